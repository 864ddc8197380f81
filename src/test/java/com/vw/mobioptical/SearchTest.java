package com.vw.mobioptical;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;

import androidx.appcompat.app.AlertDialog;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.ui.DatabaseHelper;
import app.ui.IdRes;
import app.ui.StringIds;

/** Search: each group of criteria starts its screen with the extras that screen reads; an empty criterion is refused. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static HashMap<String, String> map(String... kv) {
        HashMap<String, String> m = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put(kv[i], kv[i + 1]);
        return m;
    }

    /** Saves a visit and its items through the visit write API (as NewUser does); returns the visit id. */
    private int saveVisit(HashMap<String, String> visit, HashMap<String, String>... items) {
        DatabaseHelper db = new DatabaseHelper(app);
        db.open();
        int id = db.insertVisit(visit);
        for (HashMap<String, String> item : items) db.insertItem(id, item);
        db.close();
        return id;
    }

    private static Search open() {
        return Robolectric.buildActivity(Search.class).setup().get();
    }

    /** Idles until the spinner lists text (the loader tasks fill it off the main thread), then selects it. */
    private static void pick(Spinner spinner, String text) throws InterruptedException {
        for (int tries = 0; tries < 500; tries++) {
            idle();
            SpinnerAdapter a = spinner.getAdapter();
            for (int p = 0; p < a.getCount(); p++) {
                if (text.equals(String.valueOf(a.getItem(p)))) {
                    spinner.setSelection(p);
                    idle();
                    idle();
                    return;
                }
            }
            Thread.sleep(10);
        }
        throw new AssertionError(text + " never listed");
    }

    /** Taps the toolbar search action. */
    private static void search(Search s) {
        shadowOf(s).clickMenuItem(IdRes.searchAction);
        idle();
    }

    /** Picks the year in the year picker Search opened and taps OK. */
    private static void year(int year) {
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        ((NumberPicker) d.findViewById(IdRes.yearPicker)).setValue(year);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** The screen Search started, with exactly the extras given (key, value, ...). */
    private static Intent started(Search s, Class<?> screen, Object... extras) {
        Intent i = shadowOf(s).getNextStartedActivity();
        assertNotNull("nothing started", i);
        assertEquals(screen.getName(), i.getComponent().getClassName());
        Bundle b = i.getExtras();
        assertEquals(b.keySet().toString(), extras.length / 2, b.size());
        for (int k = 0; k < extras.length; k += 2) assertEquals((String) extras[k], extras[k + 1], b.get((String) extras[k]));
        return i;
    }

    private static void nothingStarted(Search s, String toast) {
        assertNull(shadowOf(s).getNextStartedActivity());
        if (toast != null) assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void customerFieldsOpenSearchResultWithTheirCode() {
        Search s = open();
        s.firstNameInput.setText("Asha");
        s.lastNameInput.setText("Rao");
        search(s);
        started(s, SearchResult.class, "fn", "Asha", "ln", "Rao", "whichwaysearch", 12);
        s.lastNameInput.setText("");
        search(s);
        started(s, SearchResult.class, "fn", "Asha", "whichwaysearch", 13);
        s.firstNameInput.setText("");
        s.lastNameInput.setText("Rao");
        search(s);
        started(s, SearchResult.class, "ln", "Rao", "whichwaysearch", 11);
        s.cityRadio.performClick();
        s.cityInput.setText("Pune");
        search(s);
        started(s, SearchResult.class, "city", "Pune", "whichwaysearch", 10);
        s.mobileRadio.performClick();
        s.mobileInput.setText("98220");
        search(s);
        started(s, SearchResult.class, "mob", "98220", "whichwaysearch", 2);
        s.invoiceRadio.performClick();
        s.invoiceInput.setText("I-7");
        search(s);
        started(s, SearchResult.class, "inv", "I-7", "whichwaysearch", 16);
        s.orderRadio.performClick();
        s.orderInput.setText("O-9");
        search(s);
        started(s, SearchResult.class, "ord", "O-9", "whichwaysearch", 18);
        s.dateRadio.performClick();
        s.dateYearInput.setText("2024");
        s.dateMonthInput.setText("3");
        s.dateDayInput.setText("7");
        search(s);
        started(s, SearchResult.class, "yearmonth", "20240307", "whichwaysearch", 6);
        s.dateDayInput.setText("");
        search(s);
        started(s, SearchResult.class, "yearmonth", "202403", "whichwaysearch", 6);
    }

    @Test
    public void emptyCustomerFieldIsRefusedWithItsMessage() {
        Search s = open();
        search(s);
        assertEquals(s.getString(StringIds.firstNameRequired), String.valueOf(s.firstNameLayout.getError()));
        assertEquals(s.getString(StringIds.lastNameRequired), String.valueOf(s.lastNameLayout.getError()));
        RadioButton[] radios = {s.cityRadio, s.mobileRadio, s.invoiceRadio, s.orderRadio};
        int[] messages = {StringIds.cityRequired, StringIds.mobileRequired, StringIds.invoiceRequired, StringIds.orderRequired};
        com.google.android.material.textfield.TextInputLayout[] layouts = {s.cityLayout, s.mobileLayout, s.invoiceLayout, s.orderLayout};
        for (int i = 0; i < radios.length; i++) {
            radios[i].performClick();
            search(s);
            assertEquals(s.getString(messages[i]), String.valueOf(layouts[i].getError()));
        }
        s.dateRadio.performClick();
        s.dateYearInput.setText("24");
        search(s);
        assertEquals(s.getString(StringIds.invalidYear), String.valueOf(s.dateYearLayout.getError()));
        s.dateYearInput.setText("2024");
        s.dateMonthInput.setText("13");
        search(s);
        assertEquals(s.getString(StringIds.invalidMonth), String.valueOf(s.dateMonthLayout.getError()));
        nothingStarted(s, null);
    }

    @Test
    public void doctorSearchSendsTheCheckupSource() {
        Search s = open();
        s.doctorRadio.performClick();
        search(s);
        nothingStarted(s, s.getString(StringIds.selectEyeCheckupBy));
        s.doctorSpinner.setSelection(2);
        search(s);
        started(s, SearchDrResult.class, "eyecheckupby", "2");
    }

    @Test
    public void frameSearchListsSoldModelsAndAsksTheYear() throws Exception {
        saveVisit(map("fn", "Asha", "vdate", "20230510"), map("kind", "2", "ftype", "1", "fname", "Aero", "fcode", "A1"));
        Search s = open();
        s.frameRadio.performClick();
        pick(s.frameTypeSpinner, "Full frame");
        search(s);
        nothingStarted(s, s.getString(StringIds.selectFrameName));
        pick(s.frameNameSpinner, "Aero");
        search(s);
        year(2023);
        started(s, SearchFrameResult.class, "frametype", "1", "framename", "Aero", "frametypename", "Full frame", "year", "2023");
    }

    @Test
    public void lensSearchChainsForTypeCompanyProduct() throws Exception {
        saveVisit(map("fn", "Asha"), map("kind", "3", "gfor", "1", "gtype", "2", "gcompany", "Zeiss", "gproduct", "Drive"));
        Search s = open();
        s.lensRadio.performClick();
        pick(s.lensForSpinner, s.getString(StringIds.singleVision));
        pick(s.lensTypeSpinner, "Photochromic");
        pick(s.lensCompanySpinner, "Zeiss");
        search(s);
        nothingStarted(s, s.getString(StringIds.selectProduct));
        pick(s.lensProductSpinner, "Drive");
        search(s);
        year(2024);
        started(s, SearchGlassResult.class, "lensfor", "1", "lenstype", "2", "lenscompany", "Zeiss", "lensproduct", "Drive", "year", "2024");
    }

    @Test
    public void lensPowerSearchesWithAndWithoutCompany() throws Exception {
        saveVisit(map("fn", "Asha"), map("kind", "3", "gfor", "2", "gtype", "1", "gcompany", "Hoya", "gproduct", "Kid"));
        Search s = open();
        s.lensCppRadio.performClick();
        pick(s.lensCppForSpinner, s.getString(StringIds.bifocal));
        pick(s.lensCppTypeSpinner, "Clear");
        search(s);
        nothingStarted(s, s.getString(StringIds.selectCompany));
        pick(s.lensCppCompanySpinner, "Hoya");
        search(s);
        year(2022);
        started(s, SearchGlassNoResult.class, "whichway", "1", "lensfor", "2", "lenstype", "1", "lenscompany", "Hoya", "year", "2022");
        s.lensPpRadio.performClick();
        pick(s.lensPpForSpinner, s.getString(StringIds.progressive));
        search(s);
        nothingStarted(s, s.getString(StringIds.selectLensType));
        pick(s.lensPpTypeSpinner, "Blue cut");
        search(s);
        year(2022);
        started(s, SearchGlassNoResult.class, "whichway", "2", "lensfor", "3", "lenstype", "5", "year", "2022");
    }

    @Test
    public void reportsTakeADateOrARange() {
        Search s = open();
        s.frameSellingRadio.performClick();
        s.frameSellingRangeCheck.performClick();
        search(s);
        nothingStarted(s, s.getString(StringIds.invalidDateRange));
        s.frameSellingFromText.setText("1/1/2024");
        s.frameSellingToText.setText("31/3/2024");
        search(s);
        started(s, SearchResultFrameSellingReportMonth.class, "yearmonth", "20240101-20240331");
        s.lensSellingRadio.performClick();
        s.lensSellingYearInput.setText("2024");
        s.lensSellingMonthInput.setText("11");
        search(s);
        started(s, SearchResultGlassSellingReportMonth.class, "yearmonth", "202411", "whichway", "0");
        s.financialRadio.performClick();
        s.financialYearInput.setText("2024");
        search(s);
        started(s, SearchResultReport.class, "yearmonth", "2024");
        s.financialRangeCheck.performClick();
        s.financialToText.setText("9/2/2024");
        // The from label is set through its date picker, as the user does.
        s.financialFromButton.performClick();
        idle();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(2024, 0, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("5/1/2024", s.financialFromText.getText().toString());
        search(s);
        started(s, SearchResultReport.class, "yearmonth", "20240105-20240209", "twhich", 0);
        s.dailyAccountRadio.performClick();
        s.dailyAccountYearInput.setText("2024");
        s.dailyAccountMonthInput.setText("2");
        s.dailyAccountDayInput.setText("9");
        search(s);
        started(s, SearchDailyAccount.class, "date", "20240209");
        s.dailyItemRadio.performClick();
        s.dailyItemRangeCheck.performClick();
        s.dailyItemFromText.setText("28/2/2024");
        s.dailyItemToText.setText("2/3/2024");
        search(s);
        started(s, SearchResultItemReport.class, "date", "20240228-20240302");
    }

    /** Frame stock as Stock saves it (insertStock). */
    private void saveFrameStock() {
        DatabaseHelper db = new DatabaseHelper(app);
        db.open();
        db.insertStock(20240305, "Vision Co", "B-1", "1", "Aero", "A1", "52", 3, "", "black", "500", "900");
        db.close();
    }

    @Test
    public void frameStockSearchesBySupplierModelAndPeriod() throws Exception {
        saveFrameStock();
        Search s = open();
        s.stockCompanyRadio.performClick();
        pick(s.stockCompanySpinner, "Select");
        search(s);
        nothingStarted(s, s.getString(StringIds.selectSupplierCompany));
        pick(s.stockCompanySpinner, "Vision Co");
        search(s);
        started(s, SearchStock1.class, "suppliercompany", "Vision Co");
        s.stockTrademarkRadio.performClick();
        pick(s.stockFrameTypeSpinner, "Full frame");
        pick(s.stockFrameNameSpinner, "Aero");
        search(s);
        started(s, SearchStockFrame1.class, "typeno", "1", "mname", "Aero");
        s.stockStatementRadio.performClick();
        s.stockStatementYearInput.setText("2024");
        s.stockStatementMonthInput.setText("3");
        search(s);
        started(s, SearchStockStatement0.class, "yearmonth", "202403");
        s.stockReportRadio.performClick();
        s.stockReportYearInput.setText("2024");
        search(s);
        started(s, SearchStockFrameReport1.class, "yearmonth", "2024");
    }

    /** Lens stock as StockLens saves it (insertStockLens): contact lenses (stock for 3) and single vision anti-reflective (type 4). */
    private void saveLensStock() {
        DatabaseHelper db = new DatabaseHelper(app);
        db.open();
        db.insertStockLens(20240305, "Lens House", "B-7", 3, 3, "Acuvue", "Oasys", "", "14.0", "-1.00", "", "", "", 6f, "300", "500", "",
                "", "", "0", true);
        db.insertStockLens(20240306, "Lens House", "B-8", 1, 4, "Essilor", "Crizal", "1.56", "65", "+1.00", "", "", "", 2f, "400", "800",
                "", "", "", "0", true);
        db.close();
    }

    @Test
    public void lensStockSearchesBySupplierLensAndPeriod() throws Exception {
        saveLensStock();
        Search s = open();
        s.stockL1Radio.performClick();
        pick(s.stockL1SupplierSpinner, "Lens House");
        search(s);
        year(2024);
        started(s, SearchStockL11.class, "suppliercompany", "Lens House", "year", "2024");
        s.stockL2Radio.performClick();
        s.stockL2YearInput.setText("2024");
        search(s);
        started(s, SearchStockL21.class, "yearmonth", "2024");
        s.stockL3Radio.performClick();
        search(s);
        nothingStarted(s, s.getString(StringIds.selectLensFor));
        // Contact lenses have no type: type 3 is sent and the companies load at once.
        pick(s.stockL3LensForSpinner, s.getString(StringIds.contactLens));
        pick(s.stockL3CompanySpinner, "Acuvue");
        search(s);
        started(s, SearchStockL31.class, "lfor", "4", "ltype", "3", "lcname", "Acuvue");
        // Stock types skip the contact type 3: the third choice is sent as 4.
        pick(s.stockL3LensForSpinner, s.getString(StringIds.singleVision));
        pick(s.stockL3LensTypeSpinner, "Anti-reflective");
        pick(s.stockL3CompanySpinner, "Essilor");
        search(s);
        started(s, SearchStockL31.class, "lfor", "1", "ltype", "4", "lcname", "Essilor");
        s.stockL4Radio.performClick();
        s.stockL4YearInput.setText("2024");
        s.stockL4MonthInput.setText("3");
        search(s);
        started(s, SearchStockL41.class, "yearmonth", "202403");
    }
}
