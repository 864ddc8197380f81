/*
 * Drives the Pilot home screen: its buttons, the online check before a new entry, the stock
 * dialogs, shop details, the language choice, the restore prompt and the update prompt. A @Before
 * points both check URLs at TestSupport.onlineCheck. waitFor, pilot, next, find and choose let
 * each test click through dialogs and wait for the resulting activity start or dialog. Background
 * work is driven by idling the main looper between short real sleeps. The update test runs a local
 * HTTP server for the version check.
 */
package com.vw.mobioptical;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;
import java.io.FileWriter;
import java.net.InetSocketAddress;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import app.ui.DatabaseHelper;

import com.sun.net.httpserver.HttpServer;

@RunWith(RobolectricTestRunner.class)
public class PilotTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void localChecks() {
        // Both URLs are read from the default preferences, so every test starts with the true form
        // of the online check and a version check that stays on the machine; single tests override
        // one of them.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("online_check_url", TestSupport.onlineCheck(true))
                .putString("version_check_url", TestSupport.onlineCheck(true)).commit();
    }

    private static void waitFor(BooleanSupplier done) {
        // Up to 1000 rounds of running due main looper tasks and sleeping 10 ms; an interrupted
        // sleep becomes an AssertionError, and the final assert fails if the condition never held.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue(done.getAsBoolean());
    }

    private Pilot pilot() {
        Pilot pilot = Robolectric.buildActivity(Pilot.class).setup().get();
        // Idles once more so that work posted during setup has run before the test clicks.
        shadowOf(Looper.getMainLooper()).idle();
        return pilot;
    }

    private static Intent next(Pilot pilot) {
        // Starts can come from background callbacks, so this waits until one is queued before
        // popping it.
        waitFor(() -> shadowOf(pilot).peekNextStartedActivity() != null);
        return shadowOf(pilot).getNextStartedActivity();
    }

    private static View find(View view, String text) {
        // Depth-first search for a shown TextView, buttons included, whose text equals text;
        // hidden views are skipped, so a label in a dismissed layout is not matched.
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the button with this text in the newest dialog. */
    private static void choose(Context context, int text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View button = find(dialog.getWindow().getDecorView(), context.getString(text));
        // When the button is missing, the failure message names its label.
        assertNotNull(context.getString(text), button);
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void eachButtonOpensItsScreen() {
        Pilot pilot = pilot();
        // The two arrays pair by index: the i-th button must start the i-th screen.
        int[] buttons = {R.id.bPOrder, R.id.bSearch, R.id.bBackup, R.id.bPPayment, R.id.bVisitBook, R.id.bOrderGlass};
        Class<?>[] screens = {PendingOrder.class, Search.class, BackupRestore.class, PendingPayment.class, Directory1.class, OrderGlassSelection.class};
        for (int i = 0; i < buttons.length; i++) {
            pilot.findViewById(buttons[i]).performClick();
            assertEquals(screens[i].getName(), next(pilot).getComponent().getClassName());
        }
        pilot.findViewById(R.id.bNewUser).performClick();
        Intent entry = next(pilot);
        assertEquals(NewUser.class.getName(), entry.getComponent().getClassName());
        // The new-entry button opens NewUser with whichway 1, the new-visit mode that NewUserTest
        // also uses.
        assertEquals(1, entry.getIntExtra("whichway", 0));
    }

    @Test
    public void newEntryStaysClosedWhenTheOnlineCheckFails() {
        // Overrides the online check with its false form; the button then shows the internet
        // dialog and starts nothing.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("online_check_url", TestSupport.onlineCheck(false)).commit();
        Pilot pilot = pilot();
        pilot.findViewById(R.id.bNewUser).performClick();
        waitFor(() -> find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), pilot.getString(R.string.internettitle)) != null);
        assertNull(shadowOf(pilot).getNextStartedActivity());
    }

    @Test
    public void stockDialogsReachTheStockScreensWithTheChosenValues() {
        DatabaseHelper db = new DatabaseHelper(app);
        db.open();
        // One frame stock and one lens stock, each from a different supplier, so each company
        // spinner later fills with two entries.
        db.insertStock(20240305, "Acme", "", "1", "Aviator", "AV1", "52", 2, "", "Gold", "10", "25");
        db.insertStockLens(20240305, "Lensco", "", 1, 1, "Lensco", "Clear", "1.5", "65", "1", "0", "", "", 2, "5", "9", "", "", "", "", false);
        db.close();
        Pilot pilot = pilot();

        pilot.findViewById(R.id.bNewStock).performClick();
        choose(pilot, R.string.newstock);
        choose(pilot, R.string.frame);
        Intent frame = next(pilot);
        assertEquals(Stock.class.getName(), frame.getComponent().getClassName());
        // New frame stock opens Stock with whichway "1"; choosing bifocal for a lens opens
        // StockLens with whichlens "2".
        assertEquals("1", frame.getStringExtra("whichway"));

        pilot.findViewById(R.id.bNewStock).performClick();
        choose(pilot, R.string.newstock);
        choose(pilot, R.string.lens);
        choose(pilot, R.string.bifocal);
        Intent lens = next(pilot);
        assertEquals(StockLens.class.getName(), lens.getComponent().getClassName());
        assertEquals("2", lens.getStringExtra("whichlens"));

        pilot.findViewById(R.id.bNewStock).performClick();
        choose(pilot, R.string.editviewstock);
        choose(pilot, R.string.frame);
        // The spinner is read after the choice, and its count is awaited before it is used.
        Spinner company = pilot.companySpinner;
        waitFor(() -> company.getCount() == 2);
        // For frames the year control stays hidden; for lenses it is shown, and the typed year
        // travels with the chosen supplier.
        assertFalse(company.getRootView().findViewById(R.id.bPilotStockYear).isShown());
        company.setSelection(1);
        find(company.getRootView(), pilot.getString(R.string.ok)).performClick();
        Intent frames = next(pilot);
        assertEquals(SearchStock1.class.getName(), frames.getComponent().getClassName());
        assertEquals("Acme", frames.getStringExtra("suppliercompany"));

        pilot.findViewById(R.id.bNewStock).performClick();
        choose(pilot, R.string.editviewstock);
        choose(pilot, R.string.lens);
        Spinner supplier = pilot.companySpinner;
        waitFor(() -> supplier.getCount() == 2);
        assertTrue(supplier.getRootView().findViewById(R.id.bPilotStockYear).isShown());
        supplier.setSelection(1);
        ((TextView) supplier.getRootView().findViewById(R.id.tvPilotStockYear)).setText("2024");
        find(supplier.getRootView(), pilot.getString(R.string.ok)).performClick();
        Intent lenses = next(pilot);
        assertEquals(SearchStockL11.class.getName(), lenses.getComponent().getClassName());
        assertEquals("Lensco", lenses.getStringExtra("suppliercompany"));
        assertEquals("2024", lenses.getStringExtra("year"));
    }

    @Test
    public void shopDetailsFromTheWelcomePreferencesKeepTheMobileNumber() {
        // Fills the Welcome preferences that Pilot reads when it is created.
        app.getSharedPreferences("Welcome", Context.MODE_PRIVATE).edit().putString("name", "Drishti Opticals")
                .putString("city", "Nashik").putString("tel", "0253-2577").putString("mo", "9822012345").commit();
        pilot();
        DatabaseHelper db = new DatabaseHelper(app);
        db.open();
        // Saved in onCreate, then moved into the shop record by the clear that every resume runs.
        waitFor(() -> db.getDetails().startsWith("Drishti Opticals._._ ._._Nashik._._ ._._0253-2577, 9822012345._._"));
        db.close();
    }

    @Test
    public void choosingALanguageStoresItAndRecreates() {
        // The controller is kept so the test can check whether it holds a new activity after the
        // language change.
        ActivityController<Pilot> controller = Robolectric.buildActivity(Pilot.class).setup();
        Pilot pilot = controller.get();
        pilot.findViewById(R.id.bLang).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.rbLanFrench).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("fr", PreferenceManager.getDefaultSharedPreferences(app).getString("LANG", "en"));
        // A different instance shows that the activity was recreated to apply the language.
        assertTrue(controller.get() != pilot);
    }

    @Test
    public void restorePromptShowsOnlyWhileNoBackupTimeIsRecorded() throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "MobiOptical/Data BackUp");
        // mkdirs must create the folder, so storage starts each test without it.
        assertTrue(dir.mkdirs());
        File backup = new File(dir, "OpticalData");
        assertTrue(backup.createNewFile());
        // The companion file ends with the backup file's modification time; with both files
        // present and no backup time recorded, Pilot must offer a restore.
        try (FileWriter companion = new FileWriter(new File(dir, "OpticalData.crypt12"))) {
            companion.write("3hfkjsd" + backup.lastModified());
        }
        Pilot pilot = pilot();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // Restore in the prompt opens BackupRestore.
        choose(pilot, R.string.brestore);
        assertEquals(BackupRestore.class.getName(), next(pilot).getComponent().getClassName());

        DatabaseHelper db = new DatabaseHelper(app);
        db.open();
        // Once a backup time is recorded, a fresh Pilot must show no dialog with the restore
        // button.
        db.setLastBackupTime(System.currentTimeMillis());
        db.close();
        // Clears the dialogs seen so far, so the latest dialog can only come from the second
        // Pilot.
        ShadowDialog.reset();
        Pilot later = pilot();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog shown = ShadowDialog.getLatestDialog();
        assertFalse(shown != null && shown.isShowing() && find(shown.getWindow().getDecorView(), later.getString(R.string.brestore)) != null);
    }

    @Test
    public void aNewerVersionOnTheServerShowsTheUpdateDialogOncePerDay() throws Exception {
        // Port 0 lets the system pick a free port, which is read back when the URL is stored.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Every request gets status 200 and the same two-byte body, with the length given
            // before the body is written.
            exchange.sendResponseHeaders(200, 2);
            exchange.getResponseBody().write("48".getBytes());
            exchange.close();
        });
        server.start();
        try {
            PreferenceManager.getDefaultSharedPreferences(app).edit()
                    .putString("version_check_url", "http://127.0.0.1:" + server.getAddress().getPort() + "/").commit();
            Pilot pilot = pilot();
            waitFor(() -> ShadowDialog.getLatestDialog() != null
                    && find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), pilot.getString(R.string.goodnews)) != null);
            ShadowDialog.reset();
            // A second launch in the same run after ShadowDialog.reset: about half a second of
            // idling must pass without the update dialog appearing.
            Pilot again = pilot();
            for (int i = 0; i < 50; i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            Dialog shown = ShadowDialog.getLatestDialog();
            assertFalse(shown != null && find(shown.getWindow().getDecorView(), again.getString(R.string.goodnews)) != null);
        } finally {
            // Stopping the server in finally frees the port even when an assertion fails.
            server.stop(0);
        }
    }
}
