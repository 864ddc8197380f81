package app.ui;

import com.vw.mobioptical.R;

/**
 * Layout identifiers in static non-final ints; adapters pass them straight to inflate.
 */
public abstract class LayoutIds {
                public static int resA=0x7f0c0036;
            public static int resA0=0x7f0c0080;
           public static int resA1=0x7f0c00fa;
           public static int resB=0x7f0c0037;
           public static int resB0=0x7f0c0081;
           public static int resB1=0x7f0c00fb;
           public static int resC=0x7f0c0038;
           public static int resC0=0x7f0c0082;
           public static int resC1=0x7f0c00fc;
           public static int resD=0x7f0c0039;
           public static int resD0=0x7f0c0083;
           public static int resD1=0x7f0c00fd;
           public static int resE=0x7f0c003a;
           public static int resE0=0x7f0c0084;
           public static int resE1=0x7f0c00fe;
           public static int resF=0x7f0c003b;
           public static int resF0=0x7f0c0085;
           public static int resF1=0x7f0c00ff;
           public static int resG=0x7f0c003c;
           public static int resG0=0x7f0c0086;
           public static int resG1=0x7f0c0102;
           public static int resH=0x7f0c003d;
           public static int resH0=0x7f0c0087;
           public static int resH1=0x7f0c0107;
           public static int resI=0x7f0c003e;
           public static int resI0=0x7f0c0088;
           public static int resI1=0x7f0c0108;
           public static int resJ=0x7f0c003f;
           public static int resJ0=0x7f0c0089;
           public static int resJ1=0x7f0c0109;
           public static int resK=0x7f0c0040;
           public static int resK0=0x7f0c008a;
           public static int resK1=0x7f0c010a;
           public static int resL=0x7f0c0041;
           /**
            * Row layout used by RecordListAdapter.
            */
           public static int resL0=0x7f0c008c;
           public static int resL1=0x7f0c010b;
           public static int resM=0x7f0c0042;
           /**
            * Row layout used by DoctorListAdapter2.
            */
           public static int resM0=0x7f0c008d;
           public static int resM1=0x7f0c010c;
           public static int resN=0x7f0c0043;
           public static int resN0=0x7f0c008e;
           public static int resN1=0x7f0c010d;
           public static int resO=0x7f0c0044;
           public static int resO0=0x7f0c008f;
           public static int resO1=0x7f0c010e;
           public static int resP=0x7f0c0045;
           public static int resP0=0x7f0c0090;
           public static int resP1=0x7f0c010f;
           public static int resQ=0x7f0c0046;
           public static int resQ0=0x7f0c0091;
           public static int resQ1=0x7f0c0110;
           public static int resR=0x7f0c0047;
           public static int resR0=0x7f0c0092;
           public static int resR1=0x7f0c0111;
           public static int resS=0x7f0c0048;
           public static int resS0=0x7f0c0093;
           public static int resS1=0x7f0c0112;
           public static int resT=0x7f0c0049;
           public static int resT0=0x7f0c0094;
           public static int resT1=0x7f0c0115;
           public static int resU=0x7f0c004a;
           public static int resU0=0x7f0c0095;
           public static int resV=0x7f0c004b;
           public static int resV0=0x7f0c0096;
           public static int resW=0x7f0c004c;
           public static int resW0=0x7f0c0097;
           public static int resX=0x7f0c004d;
           public static int resX0=0x7f0c0098;
           public static int resY=0x7f0c004e;
           public static int resY0=0x7f0c0099;
           public static int resZ=0x7f0c004f;
           public static int resZ0=0x7f0c009a;
           public static int resLowerA=0x7f0c001c;
           public static int resLowerA0=0x7f0c0050;
           public static int resLowerA1=0x7f0c009d;
           public static int resLowerB=0x7f0c001d;
           public static int resLowerB0=0x7f0c0051;
           public static int resLowerB1=0x7f0c009e;
           public static int resLowerC=0x7f0c001e;
           public static int resLowerC0=0x7f0c0052;
           public static int resLowerC1=0x7f0c009f;
           public static int resLowerD=0x7f0c001f;
           public static int resLowerD0=0x7f0c0053;
           public static int resLowerD1=0x7f0c00a0;
           public static int resLowerE=0x7f0c0020;
           public static int resLowerE0=0x7f0c0054;
           public static int resLowerE1=0x7f0c00a1;
           public static int resLowerF=0x7f0c0021;
           public static int resLowerF0=0x7f0c0055;
           public static int resLowerF1=0x7f0c00a2;
           public static int resLowerG=0x7f0c0022;
           public static int resLowerG0=0x7f0c0056;
           public static int resLowerG1=0x7f0c00a3;
           public static int resLowerH=0x7f0c0023;
           public static int resLowerH0=0x7f0c0057;
           public static int resLowerH1=0x7f0c00a4;
           public static int resLowerI=0x7f0c0024;
           public static int resLowerI0=0x7f0c0058;
           public static int resLowerI1=0x7f0c00a5;
           public static int resLowerJ=0x7f0c0025;
           public static int resLowerJ0=0x7f0c0059;
           public static int resLowerJ1=0x7f0c00a6;
           public static int resLowerK=0x7f0c0026;
           public static int resLowerK0=0x7f0c005a;
           public static int resLowerK1=0x7f0c00a7;
           public static int resLowerL=0x7f0c0027;
           public static int resLowerL0=0x7f0c005b;
           public static int resLowerL1=0x7f0c00a8;
           public static int resLowerM=0x7f0c0028;
           public static int resLowerM0=0x7f0c005c;
           public static int resLowerM1=0x7f0c00a9;
           public static int resLowerN=0x7f0c0029;
           public static int resLowerN0=0x7f0c005d;
           public static int resLowerN1=0x7f0c00aa;
           public static int resLowerO=0x7f0c002a;
           public static int resLowerO0=0x7f0c005e;
           public static int resLowerO1=0x7f0c00ab;
           public static int resLowerP=0x7f0c002b;
           public static int resLowerP0=0x7f0c0062;
           public static int resLowerP1=0x7f0c00ac;
           public static int resLowerQ=0x7f0c002c;
           public static int resLowerQ0=0x7f0c0063;
           public static int resLowerQ1=0x7f0c00ad;
           public static int resLowerR=0x7f0c002d;
           public static int resLowerR0=0x7f0c0064;
           public static int resLowerR1=0x7f0c00ae;
           public static int resLowerS=0x7f0c002e;
           public static int resLowerS0=0x7f0c0065;
           public static int resLowerS1=0x7f0c00af;
           public static int resLowerT=0x7f0c002f;
           public static int resLowerT0=0x7f0c0068;
           public static int resLowerT1=0x7f0c00b0;
           public static int resLowerU=0x7f0c0030;
           public static int resLowerU0=0x7f0c0069;
           public static int resLowerU1=0x7f0c00b1;
           public static int resLowerV=0x7f0c0031;
           public static int resLowerV0=0x7f0c007a;
           public static int resLowerV1=0x7f0c00f5;
           public static int resLowerW=0x7f0c0032;
           public static int resLowerW0=0x7f0c007b;
           public static int resLowerW1=0x7f0c00f6;
           public static int resLowerX=0x7f0c0033;
           public static int resLowerX0=0x7f0c007c;
           public static int resLowerX1=0x7f0c00f7;
           public static int resLowerY=0x7f0c0034;
           public static int resLowerY0=0x7f0c007e;
           public static int resLowerY1=0x7f0c00f8;
           public static int resLowerZ=0x7f0c0035;
           public static int resLowerZ0=0x7f0c007f;
           public static int resLowerZ1=0x7f0c00f9;
           public static int about=R.layout.about;
           public static int activity_job=R.layout.activity_job;
           public static int activity_print_ep=R.layout.activity_print_ep;
           public static int activity_search_glass_no_result=R.layout.activity_search_glass_no_result;
           public static int activity_search_glass_no_result2=R.layout.activity_search_glass_no_result2;
           public static int activity_search_result=R.layout.activity_search_result;
           public static int activity_search_stock1=R.layout.activity_search_stock1;
           public static int activity_search_stock2=R.layout.activity_search_stock2;
           public static int activity_search_stock3=R.layout.activity_search_stock3;
           public static int activity_search_stock4=R.layout.activity_search_stock4;
           public static int activity_search_stock_l11=R.layout.activity_search_stock_l11;
           public static int activity_search_stock_l12=R.layout.activity_search_stock_l12;
           public static int activity_search_stock_l13=R.layout.activity_search_stock_l13;
           public static int activity_search_stock_l21=R.layout.activity_search_stock_l21;
           public static int activity_storage_help=R.layout.activity_storage_help;
           public static int activityDirectory2=R.layout.activity_directory2;
           public static int activityOrderCosmeticLens=R.layout.activity_order_cosmetic_lens;
           public static int activityOrderFinal=R.layout.activity_order_final;
           public static int activityOrderGlassSelection=R.layout.activity_order_glass_selection;
           public static int activityOrderPlano=R.layout.activity_order_plano;
           public static int activityPendingOrder=R.layout.activity_pending_order;
           public static int activityPendingPaymentReceived=R.layout.activity_pending_payment_received;
           public static int activityPrintMed=R.layout.activity_print_med;
           public static int activitySearch=R.layout.activity_search;
           public static int activitySearchResultReport=R.layout.activity_search_result_report;
           public static int activitySearchStockL45=R.layout.activity_search_stock_l45;
           public static int activitySearchStockStatement0=R.layout.activity_search_stock_statement0;
           public static int activitySearchStockStatement1=R.layout.activity_search_stock_statement1;
           public static int activitySearchStockStatement2=R.layout.activity_search_stock_statement2;
           public static int activityShopSettings=R.layout.activity_shop_settings;
           public static int activityStock=R.layout.activity_stock;
           public static int amountRow=R.layout.amount_row;
           public static int categoryStockItem=R.layout.category_stock_item;
           public static int checkedListItemLayout=R.layout.checked_list_item_layout;
           public static int contactListDialog=R.layout.contact_list_dialog;
           public static int contactListRow=R.layout.contact_list_row;
           public static int customerItem=R.layout.customer_item;
           public static int customerRow=R.layout.customer_row;
           public static int datedSalesItem=R.layout.dated_sales_item;
           public static int dateQtyItem=R.layout.date_qty_item;
           public static int detail_row=R.layout.detail_row;
           public static int detailRow=R.layout.order_detail_row;
           public static int dialogCallList=R.layout.dialog_call_list;
           public static int dialogInput=R.layout.dialog_input;
           public static int dialogSignature=R.layout.dialog_signature;
           public static int directoryLayout=R.layout.directory_layout;
           public static int doctorListItem=R.layout.doctor_list_item;
           public static int fileItem=R.layout.file_item;
           public static int filesMain=R.layout.files_main;
           public static int frameListItem=R.layout.frame_list_item;
           public static int frameSellingReport=R.layout.frame_selling_report;
           public static int frameSellingReportFinal=R.layout.frame_selling_report_final;
           public static int frameSellingReportMonth=R.layout.frame_selling_report_month;
           public static int glassesRow=R.layout.glasses_row;
           public static int glassSellingReport=R.layout.glass_selling_report;
           public static int helpQr=R.layout.help_qr;
           public static int itemCallNumber=R.layout.item_call_number;
           public static int itemRow=R.layout.item_row;
           public static int itemVisitCard=R.layout.item_visit_card;
           public static int itemVisitRow=R.layout.item_visit_row;
           public static int lensItem=R.layout.lens_item;
           public static int lensOrderRow=R.layout.lens_order_row;
           public static int lensPairItem=R.layout.lens_pair_item;
           public static int lensRow=R.layout.lens_row;
           public static int lensselector=R.layout.lensselector;
           public static int lensSummaryItem=R.layout.lens_summary_item;
           public static int lensTypeRow=R.layout.lens_type_row;
           public static int listItemLayout=R.layout.list_item_layout;
           public static int materialListItem=R.layout.material_list_item;
           public static int mobileNumberRow=R.layout.mobile_number_row;
           public static int mobileNumbersDialog=R.layout.mobile_numbers_dialog;
           public static int modelListItem=R.layout.model_list_item;
           public static int monthlySummaryRow=R.layout.monthly_summary_row;
           public static int noteItem=R.layout.note_item;
           public static int numberPickerDialog=R.layout.lens_number_picker_dialog;
           public static int orderbi=R.layout.orderbi;
           public static int orderItem=R.layout.order_item;
           public static int pendingPayment=R.layout.pending_payment;
           public static int prescriptionItem=R.layout.prescription_item;
           public static int prescriptionRow=R.layout.prescription_row;
           public static int productCodeItem=R.layout.product_code_item;
           public static int productIndexItem=R.layout.product_index_item;
           public static int productLotItem=R.layout.product_lot_item;
           public static int receiptRow=R.layout.receipt_row;
           public static int resFrameListItem=R.layout.res_frame_list_item;
           public static int resGlassIndexItem=R.layout.res_glass_index_item;
           public static int resLensListItem=R.layout.res_lens_list_item;
           public static int resPowerListItem=R.layout.res_power_list_item;
           public static int row_bi=R.layout.row_bi;
           public static int row_invoice=R.layout.row_invoice;
           public static int row_invoice_simple=R.layout.row_invoice_simple;
           public static int row_outstanding=R.layout.row_outstanding;
           public static int salesDateItem=R.layout.sales_date_item;
           public static int salesSummaryItem=R.layout.sales_summary_item;
           public static int search_daily_account=R.layout.search_daily_account;
           public static int search_dr_result=R.layout.search_dr_result;
           public static int search_frame_result=R.layout.search_frame_result;
           public static int search_result_glass_selling_report_final=R.layout.search_result_glass_selling_report_final;
           public static int search_result_glass_selling_report_month=R.layout.search_result_glass_selling_report_month;
           public static int search_result_glass_selling_report_month2=R.layout.search_result_glass_selling_report_month2;
           public static int search_result_item_report=R.layout.search_result_item_report;
           public static int searchStockL22=R.layout.search_stock_l22;
           public static int searchStockL23=R.layout.search_stock_l23;
           public static int searchStockL31=R.layout.search_stock_l31;
           public static int searchStockL32=R.layout.search_stock_l32;
           public static int searchStockL41=R.layout.search_stock_l41;
           public static int searchStockL42=R.layout.search_stock_l42;
           public static int searchStockL43=R.layout.search_stock_l43;
           public static int searchStockL44=R.layout.search_stock_l44;
           public static int shareLayout=R.layout.share_layout;
           public static int spinnerItem=R.layout.spinner_item;
           public static int stockDetailItem=R.layout.stock_detail_item;
           public static int stockItem=R.layout.stock_item;
           public static int summaryRowItem=R.layout.summary_row_item;
           public static int supplierRow=R.layout.supplier_row;
           public static int typeNameRow=R.layout.type_name_row;
           public static int typeQtyItem=R.layout.type_qty_item;
           public static int typeSellingItem=R.layout.type_selling_item;
           public static int typeSizeColorItem=R.layout.type_size_color_item;
           public static int typeStockItem=R.layout.type_stock_item;
           public static int ui_glass_result=R.layout.ui_glass_result;
           public static int yearPickerDialog=R.layout.year_picker_dialog;

    // area: output

    // area: newuser
    public static int activity_new_user = R.layout.activity_new_user;

    // area: prints
    public static int activityBill = R.layout.activity_bill;
    public static int activityPrintMoneyReceipt = R.layout.activity_print_money_receipt;

    // area: orders

    // area: pending

    // area: directory

    // area: framestock

    // area: lensstock

    // area: searchresults

    // area: reports

    // area: settings
    public static int activityBackupRestore = R.layout.activity_backup_restore;

    // area: search

    // area: pilot
}
