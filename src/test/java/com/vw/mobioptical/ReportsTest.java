/*
 * Robolectric tests of the report screens: the yearly, monthly and range financial report, frame
 * and lens sales, the item report and the daily account. Each report is checked for its totals and
 * for the drill-down chain from one screen to the next. saveVisits seeds two visits; open starts a
 * screen with any intent, rows waits for a list to fill, text renders one cell, tap clicks a row
 * and returns the intent it started, and listsOnly checks that the last screen in a chain lists a
 * single customer. Totals come from the seed: Asha's frame 1000.50 and glass 2000 plus Bala's 1500
 * and 3000 give 7500.50.
 */
package com.vw.mobioptical;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.HashMap;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import app.ui.DatabaseHelper;
import app.ui.IdRes;

/** Reports over two visits (frames and lenses sold on 10 March and 15 April 2024) saved with DatabaseHelper's visit write API. */
@RunWith(RobolectricTestRunner.class)
public class ReportsTest {
    /**
     * Row ids from insertVisit; the daily account test expects asha back as the tapped row's
     * "cid".
     */
    private int asha, bala;

    /**
     * Reads kv as key/value pairs; an odd count throws ArrayIndexOutOfBoundsException on kv[i +
     * 1].
     */
    private static HashMap<String, String> map(String... kv) {
        HashMap<String, String> m = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put(kv[i], kv[i + 1]);
        return m;
    }

    @Before
    public void saveVisits() {
        DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());
        // Asha's discount of 100 is what turns the gross 7500.50 into the net 7400.50 asserted
        // below.
        asha = db.insertVisit(map("fn", "Asha", "ln", "Rao", "vdate", "20240310", "ono", "O-1", "tamount", "3000", "adv", "500",
                "pm", "2", "dis", "100"));
        db.insertItem(asha, map("kind", "1", "ftype", "1", "fname", "Aero", "fcode", "A1", "fsize", "52", "fcolor", "Black",
                "fprice", "1000.50", "gfor", "1", "gtype", "1", "gcompany", "Zeiss", "gproduct", "Clear", "gindex", "1.5",
                "gdia", "65", "gprice", "2000"));
        bala = db.insertVisit(map("fn", "Bala", "ln", "Iyer", "vdate", "20240415"));
        // gpair "2" counts Bala's lenses as two pairs, so with Asha's one pair the lens total
        // shows "3".
        db.insertItem(bala, map("kind", "1", "ftype", "2", "fname", "Bolt", "fcode", "B1", "fsize", "50", "fcolor", "Red",
                "fprice", "1500", "gfor", "2", "gtype", "1", "gcompany", "Hoya", "gproduct", "Duo", "gindex", "1.6", "gdia", "70",
                "gpair", "2", "gprice", "3000"));
        db.close();
    }

    /**
     * Up to 500 rounds of 10 ms sleep plus 20 ms of looper time, so delayed posts also run. It
     * never asserts: callers check the result themselves after it returns.
     */
    private static void until(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setClass replaces any component already on the intent, so intents captured by tap can be
        // reopened as they are.
        return Robolectric.buildActivity(screen, intent.setClass(RuntimeEnvironment.getApplication(), screen)).setup().get();
    }

    private static Intent period(String key, String value) {
        return new Intent().putExtra(key, value);
    }

    /** Waits for the list of listId to hold rows rows and returns its adapter. */
    private static ListAdapter rows(Activity screen, int listId, int rows) throws InterruptedException {
        ListView list = screen.findViewById(listId);
        until(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows);
        // Needed because until returns quietly on timeout.
        assertEquals(rows, list.getAdapter().getCount());
        return list.getAdapter();
    }

    private static String text(ListAdapter adapter, int row, int viewId) {
        // Builds a fresh row with no recycled view and no parent, so each cell is read straight
        // from the adapter's data.
        return ((TextView) adapter.getView(row, null, null).findViewById(viewId)).getText().toString();
    }

    /** Taps row of listId and returns the intent that the tap started. */
    private static Intent tap(Activity screen, int listId, int row) {
        ListView list = screen.findViewById(listId);
        // The row position is also passed as the id; the screens under test react to the click by
        // starting an activity.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        // getNextStartedActivity removes the intent it returns, so each tap is read once.
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertNotNull(next);
        return next;
    }

    /** SearchResult opened with the intent shows exactly this customer. */
    private static void listsOnly(Intent intent, String name) throws InterruptedException {
        SearchResult screen = open(SearchResult.class, intent);
        RecyclerView list = screen.findViewById(IdRes.recycler_view);
        // getChildCount counts laid-out rows, so 1 also means no other customer was bound.
        until(() -> list.getChildCount() == 1);
        assertEquals(1, list.getChildCount());
        assertEquals(name, ((TextView) list.getChildAt(0).findViewById(IdRes.cname)).getText().toString());
    }

    @Test
    public void financialReportTotalsTheYearAndDrillsDownToTheDaysVisits() throws Exception {
        SearchResultReport year = open(SearchResultReport.class, period("yearmonth", "2024"));
        // Three rows: March, April and the total row at index 2.
        ListAdapter months = rows(year, IdRes.reportList, 3);
        // Row 0's month cell is "3", i.e. March.
        assertEquals("3", text(months, 0, IdRes.monthView));
        float sum = Float.parseFloat(text(months, 0, IdRes.totalView)) + Float.parseFloat(text(months, 1, IdRes.totalView));
        // March 3000.50 (1000.50 + 2000) plus April 4500 (1500 + 3000) gives 7500.50.
        assertEquals(7500.5f, sum, 0.001f);
        assertEquals(sum, Float.parseFloat(text(months, 2, IdRes.subtotalView)), 0.001f);
        // Net is the subtotal less Asha's discount: 7500.50 − 100 = 7400.50.
        assertEquals(7400.5f, Float.parseFloat(text(months, 2, IdRes.netView)), 0.001f);

        Intent march = tap(year, IdRes.reportList, 0);
        assertEquals("202403", march.getStringExtra("yearmonth"));
        SearchResultReport month = open(SearchResultReport.class, march);
        // One day with visits (the 10th) plus the total row.
        ListAdapter days = rows(month, IdRes.reportList, 2);
        assertEquals("3000.50", text(days, 1, IdRes.subtotalView));
        Intent day = tap(month, IdRes.reportList, 0);
        // The day row passes a full yyyyMMdd date under the same "yearmonth" key, which
        // SearchResult takes as a filter.
        assertEquals("20240310", day.getStringExtra("yearmonth"));
        listsOnly(day, "Asha Rao");
    }

    @Test
    public void financialReportPdfCarriesTheTotalsToThePdfPrinter() throws Exception {
        File folder = TestSupport.grantStorage(RuntimeEnvironment.getApplication());
        SearchResultReport report = open(SearchResultReport.class, period("yearmonth", "2024"));
        rows(report, IdRes.reportList, 3);
        // The PDF action fills pdfWebView with the report's HTML.
        report.onOptionsItemSelected(new RoboMenuItem(IdRes.actionPdf));
        WebView web = report.findViewById(IdRes.pdfWebView);
        until(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        String html = shadowOf(web).getLastLoadDataWithBaseURL().data;
        // The PDF splits each amount into a whole cell and a decimal cell: 7500.50 shows as "7500"
        // then ".50".
        assertTrue(html, html.contains("<b>7500</b></td><td style='width:20%; border-bottom-style:none;'><b>.50"));
        assertTrue(html, html.contains("<b>7400</b></td><td style='width:20%; border-bottom-style:none;'><b>.5"));
        // Each month's total keeps the two decimals of its frame and glass cells: 1000.50 + 2000.00 gives .50.
        assertTrue(html, html.contains("<td style='width:15%'>.50</td></tr>"));

        // The printer reports a failure here (no print adapter under Robolectric); the printed file is then handed on
        // as the printer hands a written one: it lands in the tree's "Financial Report" folder and Temp is cleared.
        SearchResultReport.PdfExportTask.PrintPageClient client = (SearchResultReport.PdfExportTask.PrintPageClient) shadowOf(web).getWebViewClient();
        client.onPageFinished(web, "file:///android_asset/");
        until(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Failed", ShadowToast.getTextOfLatestToast());
        // The file is named after the period, here "2024".
        assertEquals("2024.pdf", client.fileName);
        // Writes the bytes that the save callback must copy into the tree folder.
        Files.write(new File(client.dir, client.fileName).toPath(), "%PDF-1.4".getBytes());
        report.new PdfSaveCallback(client).onSuccess(new File(client.dir, client.fileName).getPath());
        assertEquals("%PDF-1.4", new String(Files.readAllBytes(new File(folder, "Financial Report/2024.pdf").toPath())));
        // The temporary directory is removed once its file has been handed on.
        assertFalse(client.dir.exists());
    }

    @Test
    public void rangeReportDrillsThroughItsFirstMonthToTheDay() throws Exception {
        // A range with twhich 0 yields one row per month it touches, March and April, plus the
        // total.
        SearchResultReport range = open(SearchResultReport.class, period("yearmonth", "20240305-20240420").putExtra("twhich", 0));
        rows(range, IdRes.reportList, 3);
        Intent from = tap(range, IdRes.reportList, 0);
        // A month row from a range report opens the month with twhich 2.
        assertEquals(2, from.getIntExtra("twhich", 0));
        SearchResultReport march = open(SearchResultReport.class, from);
        ListAdapter days = rows(march, IdRes.reportList, 2);
        // Within March, the first day row is the 10th, Asha's visit.
        assertEquals("10", text(days, 0, IdRes.monthView));
        listsOnly(tap(march, IdRes.reportList, 0), "Asha Rao");
    }

    @Test
    public void frameSalesTotalByTypeAndDrillDownToTheBuyer() throws Exception {
        SearchResultFrameSellingReportMonth types = open(SearchResultFrameSellingReportMonth.class, period("yearmonth", "2024"));
        // Two frame-type rows (ftype 1 and 2) and a total row.
        ListAdapter rows = rows(types, IdRes.listFrameReportMonth, 3);
        float sum = Float.parseFloat(text(rows, 0, IdRes.frameText)) + Float.parseFloat(text(rows, 1, IdRes.frameText));
        // 1000.50 + 1500 = 2500.50, carried into the total row with quantity 2.
        assertEquals(2500.5f, sum, 0.001f);
        assertEquals(sum, Float.parseFloat(text(rows, 2, IdRes.frameText)), 0.001f);
        assertEquals("2", text(rows, 2, IdRes.frameQuantity));

        // Type row 0 holds Asha's Aero frame, so the model list has only that model.
        SearchResultFrameSellingReport models = open(SearchResultFrameSellingReport.class, tap(types, IdRes.listFrameReportMonth, 0));
        assertEquals("Aero", text(rows(models, IdRes.listFrameReport, 1), 0, IdRes.modelName));
        SearchResultFrameSellingReportFinal codes = open(SearchResultFrameSellingReportFinal.class, tap(models, IdRes.listFrameReport, 0));
        assertEquals("1000.50", text(rows(codes, IdRes.listFrameReportFinal, 1), 0, IdRes.lensPrice));
        listsOnly(tap(codes, IdRes.listFrameReportFinal, 0), "Asha Rao");
    }

    @Test
    public void lensSalesTotalByKindAndDrillDownToTheBuyer() throws Exception {
        SearchResultGlassSellingReportMonth kinds = open(SearchResultGlassSellingReportMonth.class, period("yearmonth", "2024"));
        ListAdapter rows = rows(kinds, IdRes.list_glass_selling_month, 3);
        // Glass prices 2000 + 3000 = 5000 across the two gfor kinds.
        float sum = Float.parseFloat(text(rows, 0, IdRes.amountView)) + Float.parseFloat(text(rows, 1, IdRes.amountView));
        assertEquals(5000f, sum, 0.001f);
        assertEquals(sum, Float.parseFloat(text(rows, 2, IdRes.amountView)), 0.001f);
        assertEquals("3", text(rows, 2, IdRes.pairTextView));

        // Row 1 is Bala's gfor 2 kind, whose only company is Hoya.
        SearchResultGlassSellingReportMonth2 companies = open(SearchResultGlassSellingReportMonth2.class, tap(kinds, IdRes.list_glass_selling_month, 1));
        assertEquals("Hoya", text(rows(companies, IdRes.list_glass_selling_month2, 1), 0, IdRes.nameView));
        SearchResultGlassSellingReportFinal products = open(SearchResultGlassSellingReportFinal.class, tap(companies, IdRes.list_glass_selling_month2, 0));
        // Bala's glass price 3000 in two-decimal form.
        assertEquals("3000.00", text(rows(products, IdRes.list_glass_selling_final, 1), 0, IdRes.lensTotalView));
        listsOnly(tap(products, IdRes.list_glass_selling_final, 0), "Bala Iyer");
    }

    @Test
    public void yearlyLensReportRunsFromAnIntentAndOpensTheMonthsFrameReport() throws Exception {
        SearchResultGlassSellingReport report = open(SearchResultGlassSellingReport.class, period("yearmonth", "2024"));
        ListAdapter rows = rows(report, IdRes.listGlassReport, 3);
        assertEquals("5000.00", text(rows, 2, IdRes.amountView));
        // A month row opens with "yearmonth" set to that month, 202403 for March.
        assertEquals("202403", tap(report, IdRes.listGlassReport, 0).getStringExtra("yearmonth"));
    }

    @Test
    public void itemReportTotalsThePeriod() throws Exception {
        // Both end dates are inside the range: both visits are counted, so frames total 2500.50
        // with quantity 2.
        SearchResultItemReport items = open(SearchResultItemReport.class, period("date", "20240310-20240415"));
        ListAdapter rows = rows(items, IdRes.list_item_report, 3);
        assertEquals("2500.50", text(rows, 2, IdRes.frameText));
        assertEquals("2", text(rows, 2, IdRes.frameQuantity));
    }

    @Test
    public void dailyAccountTotalsTheDayAndOpensTheVisit() throws Exception {
        SearchDailyAccount day = open(SearchDailyAccount.class, period("date", "20240310"));
        // One order on 10 March plus the day's totals row.
        ListAdapter rows = rows(day, IdRes.list_view_search_daily_account, 2);
        assertEquals("O-1", text(rows, 0, IdRes.orderNumberText));
        // With a single order, the day's total equals that order's total.
        assertEquals(text(rows, 0, IdRes.orderTotalText), text(rows, 1, IdRes.totalOrdersText));
        // Asha's advance of 500 shows as advance cash.
        assertEquals("500.00", text(rows, 1, IdRes.totalAdvanceCashText));
        Intent visit = tap(day, IdRes.list_view_search_daily_account, 0);
        // The tapped order carries its visit id as a string "cid", which SearchResult then filters
        // by.
        assertEquals(String.valueOf(asha), visit.getStringExtra("cid"));
        listsOnly(visit, "Asha Rao");
    }
}
