/*
 * Tests the frame stock screens under Robolectric: Stock creates, edits and deletes a supplier's
 * dated sheet of frames and then prints QR labels, while the SearchStock screens drill down from
 * suppliers, types or months to individual frames. AsyncTasks run inline, and idle drains the main
 * looper after each step, so database work has finished before an assertion reads it back. Sheets
 * are either seeded directly through DatabaseHelper or entered through the RecyclerView form, and
 * are read back with getStock. The label tests press the dialogs in sequence and call the web
 * client and PDF callback directly in place of a real print.
 */
package com.vw.mobioptical;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.DatabaseHelper;
import app.ui.IdRes;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class FrameStockTest {
    /**
     * Today's date as yyyyMMdd, for example 20240305, which is the key a new sheet is saved under.
     */
    private static final String TODAY = String.format(Locale.US, "%1$tY%1$tm%1$td", Calendar.getInstance());

    @Before
    public void runTasksInline() {
        // Runs every AsyncTask on the calling thread, so a task finishes before the click or menu
        // call that started it returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @Test
    public void stockSavesANewSheetOfTwoFrames() throws Exception {
        Stock stock = saveNewSheet();
        JSONArray rows = readSheet("Acme", TODAY).getJSONArray(1);
        assertEquals(2, rows.length());
        // The regex drops the last field of the row and its closing bracket, so the comparison
        // covers the eight entered values: type, name, code, color, size, quantity, rate, price.
        assertEquals("[\"1\",\"Aviator\",\"AV1\",\"Gold\",\"52\",\"2\",\"10\",\"25\"]", rows.getJSONArray(0).toString().replaceAll(",[^,]*]$", "]"));
        assertEquals("Round", rows.getJSONArray(1).getString(1));
        assertEquals("3", rows.getJSONArray(1).getString(5));
        assertNotNull(ShadowDialog.getLatestDialog());
        // One barcode value is expected for each saved frame row.
        assertTrue(stock.barcodeValues.size() == 2);
    }

    @Test
    public void supplierRowOpensTheSheetAndAnEditChangesAQuantity() throws Exception {
        seed();
        SearchStock1 list = start(SearchStock1.class, new Intent().putExtra("suppliercompany", "Acme"));
        ListView listView = list.findViewById(IdRes.list_search_stock1);
        // Builds row 0 directly from the adapter, so the test does not depend on the ListView
        // having laid out its children.
        View row = listView.getAdapter().getView(0, null, listView);
        row.findViewById(IdRes.supplierLayout).performClick();
        Intent edit = shadowOf(list).getNextStartedActivity();
        // whichway 2 and the seeded date open the existing sheet for editing instead of a blank
        // one.
        assertEquals("2", edit.getStringExtra("whichway"));
        assertEquals("20240305", edit.getStringExtra("date"));
        Stock stock = start(Stock.class, edit);
        RecyclerView rv = stock.findViewById(IdRes.recyclerView);
        // Adapter position 0 is the supplier header, so frame rows start at position 1.
        assertEquals("Aviator", ((EditText) holder(rv, 1).findViewById(IdRes.modelNameEdit)).getText().toString());
        ((EditText) holder(rv, 1).findViewById(IdRes.amountEdit)).setText("7");
        shadowOf(stock).clickMenuItem(IdRes.actionSave);
        idle();
        JSONArray rows = readSheet("Acme", "20240305").getJSONArray(1);
        assertEquals(2, rows.length());
        // The edited row changes its quantity from 2 to 7, and the sheet still has two rows, so
        // saving replaced the old rows instead of appending to them.
        assertEquals("7", rows.getJSONArray(0).getString(5));
        assertEquals("3", rows.getJSONArray(1).getString(5));
    }

    @Test
    public void deleteRemovesTheSheet() throws Exception {
        seed();
        Stock stock = start(Stock.class, new Intent().putExtra("whichway", "2")
                .putExtra("suppliercompany", "Acme").putExtra("date", "20240305"));
        shadowOf(stock).clickMenuItem(IdRes.actionDelete);
        idle();
        // This test presses the dialog's cancel_button and then expects the sheet to be gone or
        // left with no rows.
        click(ShadowDialog.getLatestDialog(), cn.pedant.SweetAlert.R.id.cancel_button);
        JSONArray sheet = readSheet("Acme", "20240305");
        assertTrue(sheet == null || sheet.getJSONArray(1).length() == 0);
    }

    @Test
    public void saveWithoutSupplierIsRefused() throws Exception {
        Stock stock = start(Stock.class, new Intent().putExtra("whichway", "1"));
        // The supplier field at position 0 is left empty, so the save must be refused.
        fillRow(stock.findViewById(IdRes.recyclerView), 1, 1, "Aviator", "AV1", "Gold", "52", "2", "10", "25");
        shadowOf(stock).clickMenuItem(IdRes.actionSave);
        // Advances the clock by 300 ms rather than only idling, so delayed posts run before the
        // toast is read.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
        assertEquals(stock.getString(app.ui.StringIds.supplierRequired), ShadowToast.getTextOfLatestToast());
        JSONArray sheet = readSheet("", TODAY);
        assertTrue(sheet == null || sheet.getJSONArray(1).length() == 0);
    }

    @Test
    public void offlineStockEntryIsClosedFromTheNoInternetDialog() {
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        // With no active network, Stock is expected to show its no-internet dialog as soon as it
        // starts.
        shadowOf(cm).setActiveNetworkInfo(null);
        Stock stock = start(Stock.class, new Intent().putExtra("whichway", "1"));
        click(ShadowDialog.getLatestDialog(), cn.pedant.SweetAlert.R.id.confirm_button);
        assertTrue(stock.isFinishing());
    }

    @Test
    public void qrLabelsReachThePdfPrinterWithBothCodes() throws Exception {
        // Grants storage access so the label images and the PDF folder can be written.
        TestSupport.grantStorage(RuntimeEnvironment.getApplication());
        Stock stock = saveNewSheet();
        click(ShadowDialog.getLatestDialog(), cn.pedant.SweetAlert.R.id.confirm_button); // Saved: OK
        click(ShadowDialog.getLatestDialog(), cn.pedant.SweetAlert.R.id.confirm_button); // labels: yes
        click(ShadowDialog.getLatestDialog(), cn.pedant.SweetAlert.R.id.confirm_button); // prices: yes
        ShadowWebView web = shadowOf((android.webkit.WebView) stock.findViewById(IdRes.webView));
        String html = web.getLastLoadDataWithBaseURL().data;
        File temp = new File(stock.getExternalFilesDir(null), "Temp");
        // Every barcode value needs a matching image in the Temp folder and an img reference in
        // the label HTML.
        for (Object id : stock.barcodeValues) {
            assertTrue(html.contains(id + ".jpg"));
            assertTrue(new File(temp, id + ".jpg").exists());
        }
        // The bold 25 is Aviator's price, which appears because prices were chosen.
        assertTrue(html.contains("Aviator") && html.contains("Round") && html.contains("<br/>25</b>"));
        PrintingWebViewClient client = (PrintingWebViewClient) web.getWebViewClient();
        client.onPageFinished(client.exportTask.stock.webView, "file:///android_asset/");
        idle();
        assertEquals("Failed", ShadowToast.getTextOfLatestToast()); // Robolectric's WebView gives no print adapter
    }

    @Test
    public void savedLabelPdfGoesToTheBarcodeFolderWithItsChoices() throws Exception {
        File folder = TestSupport.grantStorage(RuntimeEnvironment.getApplication());
        Stock stock = saveNewSheet();
        click(ShadowDialog.getLatestDialog(), cn.pedant.SweetAlert.R.id.confirm_button);
        click(ShadowDialog.getLatestDialog(), cn.pedant.SweetAlert.R.id.confirm_button);
        click(ShadowDialog.getLatestDialog(), cn.pedant.SweetAlert.R.id.cancel_button); // prices: no
        PrintingWebViewClient client = (PrintingWebViewClient) shadowOf(stock.webView).getWebViewClient();
        // With prices declined, the label HTML must not contain the price.
        assertFalse(shadowOf(stock.webView).getLastLoadDataWithBaseURL().data.contains("<br/>25</b>"));
        File pdf = new File(client.pdfFile, client.fileName);
        // Writes a minimal PDF header into the file the print step would produce, so the save
        // callback has a file to copy.
        java.nio.file.Files.write(pdf.toPath(), "%PDF-1.4".getBytes());
        // Calls the PDF callback directly, as PdfPrinter would on success.
        new PdfSaveCallback(client).onSuccess(pdf.getPath());
        // The copy is named after the supplier and the date as dd-MM-yyyy; 20240305 becomes Acme
        // 05-03-2024.pdf.
        assertTrue(new File(folder, "Barcode/Acme " + TODAY.substring(6) + "-" + TODAY.substring(4, 6) + "-" + TODAY.substring(0, 4) + ".pdf").exists());
        Dialog choices = ShadowDialog.getLatestDialog();
        assertTrue(choices.isShowing());
        clickText(choices, stock.getString(app.ui.StringIds.help_label));
        assertEquals(HelpQR.class.getName(), shadowOf(stock).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void stockBySupplierDrillsDownToTheFrames() throws Exception {
        seed();
        Activity a = start(SearchStock1.class, new Intent().putExtra("suppliercompany", "Acme"));
        a = next(a, IdRes.list_search_stock1, 0);
        a = next(a, IdRes.list_search_stock2, 0);
        String models = texts(a.findViewById(IdRes.list_search_stock3));
        // Rows are flattened by texts, so 2|Aviator| is a quantity followed by a model name.
        assertTrue(models, models.contains("2|Aviator|") && models.contains("3|Round|"));
        a = next(a, IdRes.list_search_stock3, 0);
        // Expected code, color label, quantity and size of the first frame, separated by |.
        assertTrue(texts(a.findViewById(IdRes.list_search_stock4)).contains("AV1|Color: Gold|2|52"));
    }

    @Test
    public void stockByTypeAndModelOpensTheSearchResult() throws Exception {
        seed();
        // typeno 1 and mname Aviator match the first seeded frame.
        SearchStockFrame1 a = start(SearchStockFrame1.class, new Intent().putExtra("typeno", "1").putExtra("mname", "Aviator"));
        ListView list = a.findViewById(IdRes.searchStockList);
        assertTrue(texts(list).contains("AV1"));
        shadowOf(list).performItemClick(0);
        Intent result = shadowOf(a).getNextStartedActivity();
        // 15 is the whichwaysearch value this screen is expected to send, along with the chosen
        // code.
        assertEquals(15, result.getIntExtra("whichwaysearch", 0));
        assertEquals("AV1", result.getStringExtra("mcode"));
    }

    @Test
    public void stockReportDrillsDownToTheFrames() throws Exception {
        seed();
        // 202403 is the year and month of the seeded date 20240305.
        Activity a = start(SearchStockFrameReport1.class, new Intent().putExtra("yearmonth", "202403"));
        a = next(a, IdRes.stockReport1List, 0);
        a = next(a, IdRes.stockReport2List, 0);
        assertTrue(texts(a.findViewById(IdRes.stockReport3List)).contains("AV1"));
    }

    @Test
    public void stockStatementDrillsDownToTheFrames() throws Exception {
        seed();
        Activity a = start(SearchStockStatement0.class, new Intent().putExtra("yearmonth", "202403"));
        a = next(a, IdRes.stockStatement0List, 0);
        a = next(a, IdRes.stockStatement1List, 0);
        ListView list = a.findViewById(IdRes.stockStatement2List);
        String shown = texts(list);
        assertTrue(shown, shown.contains("AV1") && shown.contains("RD2"));
        // Clicks row 1, which the screen is expected to answer with whichwaysearch 19 and a list
        // of frame ids.
        shadowOf(list).performItemClick(1);
        Intent result = shadowOf(a).getNextStartedActivity();
        assertEquals(19, result.getIntExtra("whichwaysearch", 0));
        assertNotNull(result.getStringExtra("allfids"));
    }

    // Two frames from supplier Acme on 5 March 2024, written with the data layer's stock insert.
    private static void seed() {
        DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());
        db.openDatabase();
        // The int argument is the quantity: the edit test reads back 3 at index 5 for the
        // untouched Round row.
        db.insertStock(20240305, "Acme", "", "1", "Aviator", "AV1", "52", 2, "", "Gold", "10", "25");
        db.insertStock(20240305, "Acme", "", "1", "Round", "RD2", "48", 3, "", "Black", "12", "30");
        db.closeDatabase();
    }

    /**
     * Opens and closes the database around each read, so it sees whatever a screen has committed;
     * returns null when no sheet exists, which the delete and refusal tests accept.
     */
    private static JSONArray readSheet(String supplier, String date) {
        DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());
        db.openDatabase();
        // Element 1 of the returned array holds the frame rows, each as an array of strings.
        JSONArray sheet = db.getStock(supplier, date);
        db.closeDatabase();
        return sheet;
    }

    /**
     * Fills the supplier header, fills row 1, adds row 2, fills it and saves; the idle after
     * adding lets the RecyclerView lay out the new row before it is read.
     */
    private Stock saveNewSheet() {
        Stock stock = start(Stock.class, new Intent().putExtra("whichway", "1"));
        RecyclerView rv = stock.findViewById(IdRes.recyclerView);
        ((EditText) holder(rv, 0).findViewById(IdRes.nameEdit)).setText("Acme");
        fillRow(rv, 1, 1, "Aviator", "AV1", "Gold", "52", "2", "10", "25");
        stock.findViewById(IdRes.addRowButton).performClick();
        idle();
        fillRow(rv, 2, 2, "Round", "RD2", "Black", "48", "3", "12", "30");
        shadowOf(stock).clickMenuItem(IdRes.actionSave);
        idle();
        return stock;
    }

    /**
     * Sets the type spinner by position and then the seven edit fields in the order of ids; fields
     * must have at least seven entries.
     */
    private static void fillRow(RecyclerView rv, int position, int type, String... fields) {
        View row = holder(rv, position);
        ((Spinner) row.findViewById(IdRes.typeSpinner)).setSelection(type);
        int[] ids = {IdRes.modelNameEdit, IdRes.modelCodeEdit, IdRes.modelColorEdit, IdRes.modelSizeEdit,
                IdRes.amountEdit, IdRes.rateEdit, IdRes.priceEdit};
        for (int i = 0; i < ids.length; i++) {
            ((EditText) row.findViewById(ids[i])).setText(fields[i]);
        }
        // Lets text-change handlers and posted updates run before the caller goes on.
        idle();
    }

    private static View holder(RecyclerView rv, int position) {
        // Scrolling and idling make sure the row has a bound holder; for a position that is not
        // laid out, findViewHolderForAdapterPosition returns null and the next call throws.
        rv.scrollToPosition(position);
        idle();
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setClass aims the intent at the given screen, so blank intents and intents taken from
        // getNextStartedActivity both work.
        T activity = Robolectric.buildActivity(type, intent.setClass(RuntimeEnvironment.getApplication(), type)).setup().get();
        idle();
        return activity;
    }

    // Taps a row of the list and starts the screen it asked for.
    private static Activity next(Activity from, int listId, int position) {
        ListView list = from.findViewById(listId);
        // The list must already have a row at position, which also confirms its data has loaded.
        assertTrue(list.getAdapter().getCount() > position);
        shadowOf(list).performItemClick(position);
        Intent intent = shadowOf(from).getNextStartedActivity();
        return start(activityClass(intent), intent);
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            // A class name that cannot be loaded becomes an AssertionError, so the test fails
            // instead of throwing a checked exception.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Inflates each row fresh with no recycled view and joins every TextView's text depth-first,
     * each followed by |; a row showing 2 and Aviator gives 2|Aviator|.
     */
    private static String texts(ListView list) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            collect(list.getAdapter().getView(i, null, list), out);
        }
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view instanceof TextView) {
            // EditText and Button are TextViews, so their text is included too.
            out.append(((TextView) view).getText()).append('|');
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private static void click(Dialog dialog, int buttonId) {
        // Fails early if an earlier step has already closed the dialog.
        assertTrue(dialog.isShowing());
        dialog.findViewById(buttonId).performClick();
        idle();
    }

    private static void clickText(Dialog dialog, String text) {
        List<View> found = new ArrayList<>();
        // Searches the dialog's whole window for views whose text matches and presses the first
        // one found; it throws if none is found.
        dialog.getWindow().getDecorView().findViewsWithText((ArrayList<View>) found, text, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        idle();
    }

    private static void idle() {
        // Runs only tasks that are already due and does not advance the looper clock.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
