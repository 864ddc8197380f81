/*
 * Robolectric tests that open the print screens for a seeded visit and check what each one
 * renders, starts and saves: the eye prescription, the bill or advance receipt, and the money
 * receipt. Before each test, grant takes a storage folder through TestSupport. visit writes a
 * visit, an item and its money through DatabaseHelper, start opens a screen with one string extra,
 * and waitFor polls the main looper because the screens fill their views and start the next screen
 * only after setup returns. The last test releases the folder permission and checks that each
 * screen waits in StorageHelp rather than closing.
 */
package com.vw.mobioptical;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import java.io.File;
import java.util.HashMap;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import app.ui.DatabaseHelper;
import app.ui.IdRes;

@RunWith(RobolectricTestRunner.class)
public class PrintsTest {
    /**
     * Robolectric's application, shared by the seeding helper and the storage grant.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Folder returned by the grant; saved prints are looked up under it, e.g. "Eye
     * Prescriptions/Asha Rao Eye.jpg".
     */
    private File storage;

    /**
     * Runs before every test, so each print has a granted folder until a test releases it.
     */
    @Before
    public void grant() {
        storage = TestSupport.grantStorage(app);
    }

    /**
     * Polls up to 500 times, idling the main looper and sleeping 10 ms each round, so it waits
     * about 5 s. The final idle runs work posted on the last round, and the assert makes a timeout
     * fail the test instead of letting the next assert run on half-loaded views.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(done.getAsBoolean());
    }

    /** A visit with a prescription, a frame+glass item and its money, written through the app's own data layer. */
    static int visit(Application app, String ino, String ostatus) {
        // Opened and closed here, so the screen under test reads the rows through its own helper.
        DatabaseHelper db = new DatabaseHelper(app);
        db.open();
        HashMap<String, String> v = new HashMap<>();
        v.put("fn", "Asha");
        v.put("ln", "Rao");
        v.put("city", "Pune");
        v.put("mo1", "9800011122");
        v.put("age", "34");
        v.put("vdate", "20240105");
        // Values are "*"-separated; the first field of rx1, -1.25, is asserted in right_dist_sph.
        v.put("rx1", "-1.25*-0.50*90*");
        v.put("rx2", "-1.00*-0.25*80*");
        // The prescription screen turns this into the pd_total "63.0" asserted below, i.e. 32 +
        // 31.
        v.put("pd", "*32_._.31");
        v.put("ono", "41");
        // ino and ostatus pick the bill kind: "17"/"1" gives the A4 bill client, while ""/"0"
        // gives billType "2", the advance receipt with the A5 client.
        v.put("ino", ino);
        v.put("ostatus", ostatus);
        // The remainder is the total less the advance, 1500 − 500 = 1000; the bill shows 1500.00
        // and 1000.00, and the receipt shows 500.00 and 1000.00.
        v.put("tamount", "1500");
        v.put("adv", "500");
        v.put("remamt", "1000");
        int id = db.insertVisit(v);
        HashMap<String, String> item = new HashMap<>();
        // A frame and glass item; the bill shows the frame price 900.00 and joins gcompany and
        // gproduct as "Zeiss Single vision".
        item.put("kind", "1");
        item.put("fname", "Aviator");
        item.put("fprice", "900");
        item.put("gcompany", "Zeiss");
        item.put("gproduct", "Single vision");
        item.put("gprice", "600");
        db.insertItem(id, item);
        db.close();
        return id;
    }

    /**
     * setup() runs create, start and resume, so the returned activity has started its load.
     */
    private static <T extends Activity> T start(Class<T> screen, String key, String value) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra(key, value);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    @Test
    public void eyePrescriptionIsSavedAsImageAndShown() throws Exception {
        int id = visit(app, "", "0");
        PrintEP ep = start(PrintEP.class, "id", "" + id);
        TextView patient = ep.findViewById(IdRes.patient_name);
        waitFor(() -> patient.getText().toString().equals("Asha Rao"));
        assertEquals("-1.25", ((TextView) ep.findViewById(IdRes.right_dist_sph)).getText().toString());
        assertEquals("63.0", ((TextView) ep.findViewById(IdRes.pd_total)).getText().toString());

        // The neutral button of the latest SweetAlert dialog starts the save, which ends by
        // opening OrderFinal.
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.neutral_button).performClick();
        waitFor(() -> shadowOf(ep).peekNextStartedActivity() != null);
        Intent shown = shadowOf(ep).getNextStartedActivity();
        assertEquals(OrderFinal.class.getName(), shown.getComponent().getClassName());
        // whichway "3" marks an eye prescription for OrderFinal, and "no" carries the saved
        // image's file name.
        assertEquals("3", shown.getStringExtra("whichway"));
        assertEquals("Asha Rao Eye.jpg", shown.getStringExtra("no"));
        assertTrue(new File(storage, "Eye Prescriptions/Asha Rao Eye.jpg").length() > 0);
    }

    @Test
    public void billOfAnInvoicedVisitReachesThePdfPrinter() throws Exception {
        int id = visit(app, "17", "1");
        Bill bill = start(Bill.class, "id", "" + id);
        WebView view = bill.findViewById(IdRes.billWebView);
        ShadowWebView web = shadowOf(view);
        waitFor(() -> web.getLastLoadDataWithBaseURL() != null);
        assertTrue(web.getWebViewClient() instanceof A4PrintWebViewClient);
        // When the page has loaded, the client prints through pdf.PdfPrinter. Robolectric's WebView gives no print
        // adapter, so the printer reports a failure, which the callback shows and clears.
        web.getWebViewClient().onPageFinished(view, null);
        assertEquals("Failed", ShadowToast.getTextOfLatestToast());
        // The failure path clears the in-progress flag, so a new print can start.
        assertTrue(!bill.pdfInProgress);
        // A PDF that is written after the user has left shows no dialog on the closing screen.
        Dialog shown = ShadowDialog.getLatestDialog();
        // Finished first, so the success callback below runs against a closing screen.
        bill.finish();
        new A4PrintCallback((A4PrintWebViewClient) web.getWebViewClient()).onSuccess("");
        // Same dialog as before, so the callback opened none.
        assertSame(shown, ShadowDialog.getLatestDialog());
        String html = web.getLastLoadDataWithBaseURL().data;
        assertTrue(html.contains("Aviator") && html.contains("Zeiss Single vision"));
        assertTrue(html.contains("900.00") && html.contains("1500.00") && html.contains("1000.00"));
    }

    @Test
    public void openOrderGetsTheAdvanceReceipt() throws Exception {
        int id = visit(app, "", "0");
        Bill bill = start(Bill.class, "id", "" + id);
        ShadowWebView web = shadowOf((WebView) bill.findViewById(IdRes.billWebView));
        waitFor(() -> web.getLastLoadDataWithBaseURL() != null);
        // An open order (ostatus "0", no invoice number) gets bill type "2".
        assertEquals("2", bill.billType);
        String html = web.getLastLoadDataWithBaseURL().data;
        assertTrue(html.contains(app.getString(R.string.titleAdvanceReceipt)) && html.contains("500.00") && html.contains("1000.00"));
        assertTrue(web.getWebViewClient() instanceof A5PrintWebViewClient);
    }

    @Test
    public void moneyReceiptIsSavedAsImageAndShown() throws Exception {
        int cid = visit(app, "", "0");
        DatabaseHelper db = new DatabaseHelper(app);
        db.open();
        // The "7" passed here reappears in the saved file name "Money Receipt 7.jpg".
        long pid = db.insertPayment(cid, 20240110, "300", 1, "1000", "7", "1000");
        db.close();
        // The receipt screen is keyed by payment id under "pid", not by visit id.
        PrintMoneyReceipt print = start(PrintMoneyReceipt.class, "pid", "" + pid);
        // No button tap is needed here: the receipt saves and opens OrderFinal by itself.
        waitFor(() -> shadowOf(print).peekNextStartedActivity() != null);
        assertTrue(((TextView) print.findViewById(IdRes.moneyReceiptCustomer)).getText().toString().contains("Asha Rao"));
        Intent shown = shadowOf(print).getNextStartedActivity();
        assertEquals(OrderFinal.class.getName(), shown.getComponent().getClassName());
        assertEquals("6", shown.getStringExtra("whichway"));
        assertEquals("Money Receipt 7.jpg", shown.getStringExtra("no"));
        assertTrue(new File(storage, "Mobi Optical Money Receipt/Money Receipt 7.jpg").length() > 0);
    }

    @Test
    public void printsWithoutAFolderWaitForTheGrant() throws Exception {
        int id = visit(app, "", "0");
        DatabaseHelper db = new DatabaseHelper(app);
        db.open();
        long pid = db.insertPayment(id, 20240110, "300", 1, "1000", "7", "1000");
        db.close();
        // Releasing the tree taken by grantStorage leaves the app with no folder to write to.
        android.net.Uri tree = app.getContentResolver().getPersistedUriPermissions().get(0).getUri();
        app.getContentResolver().releasePersistableUriPermission(tree, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        // Bill and PrintEP both take the visit under "id", so one loop covers both.
        for (Class<? extends Activity> screen : java.util.List.of(Bill.class, PrintEP.class)) {
            Activity print = start(screen, "id", "" + id);
            // The screen stays open behind StorageHelp, so it can print once the user returns.
            assertFalse(screen.getSimpleName(), print.isFinishing());
            assertEquals(StorageHelp.class.getName(), shadowOf(print).getNextStartedActivity().getComponent().getClassName());
        }
        // The controller is kept so the test can drive pause and resume after the grant.
        ActivityController<PrintMoneyReceipt> receipt = Robolectric.buildActivity(PrintMoneyReceipt.class,
                new Intent(app, PrintMoneyReceipt.class).putExtra("pid", "" + pid)).setup();
        assertFalse(receipt.get().isFinishing());
        assertEquals(StorageHelp.class.getName(), shadowOf(receipt.get()).getNextStartedActivity().getComponent().getClassName());
        // The folder is granted in StorageHelp; back on the receipt it is saved and shown.
        TestSupport.grantStorage(app);
        // Returning from StorageHelp resumes the receipt, which now finds the folder and goes on
        // to save.
        receipt.pause().resume();
        waitFor(() -> shadowOf(receipt.get()).peekNextStartedActivity() != null);
        assertEquals("Money Receipt 7.jpg", shadowOf(receipt.get()).getNextStartedActivity().getStringExtra("no"));
    }
}
