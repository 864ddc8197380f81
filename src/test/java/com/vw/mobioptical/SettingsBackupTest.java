/*
 * Checks the shop settings and backup screens under Robolectric, with storage access granted
 * before each test. Settings are typed into ShopSettings, saved through its menu action, read back
 * through DatabaseHelper and shared preferences, and reopened. They are then looked for on the
 * PrintEP and Bill screens for a visit made by PrintsTest.visit. The backup test backs up, adds a
 * visit, restores and expects the count from before that visit. The waits go through
 * PrintsTest.waitFor, polling until a loading dialog closes or a success dialog shows.
 */
package com.vw.mobioptical;

import static com.vw.mobioptical.PrintsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.ui.DatabaseHelper;
import app.ui.IdRes;
import cn.pedant.SweetAlert.SweetAlertDialog;
import com.simplify.ink.InkView;

@RunWith(RobolectricTestRunner.class)
public class SettingsBackupTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Root of the granted storage, where the signature file and the backup folder are checked.
     */
    private File storage;

    @Before
    public void grant() {
        storage = TestSupport.grantStorage(app);
    }

    private static ShopSettings openSettings() throws Exception {
        ShopSettings settings = Robolectric.buildActivity(ShopSettings.class).setup().get();
        // Waits until the latest dialog, the one ShopSettings shows while loading, is no longer
        // showing before the test types anything.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        return settings;
    }

    private static void type(ShopSettings s, int id, String text) {
        ((EditText) s.findViewById(id)).setText(text);
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The latest dialog is the success dialog of a save, backup or restore. */
    private static boolean succeeded() {
        // Both the class and the alert type are checked, so a progress or error SweetAlertDialog
        // does not count as success.
        return ShadowDialog.getLatestDialog() instanceof SweetAlertDialog
                && ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getAlertType() == SweetAlertDialog.SUCCESS_TYPE;
    }

    private static void save(ShopSettings s) throws Exception {
        shadowOf(s).clickMenuItem(IdRes.actionSave);
        waitFor(() -> succeeded());
    }

    @Test
    public void savedSettingsComeBackAndHeadThePrints() throws Exception {
        ShopSettings settings = openSettings();
        type(settings, IdRes.shopNameInput, "Vision Care");
        type(settings, IdRes.addressLine1Input, "12 Main Road");
        type(settings, IdRes.cityInput, "Pune");
        type(settings, IdRes.phoneInput, "020-5550101");
        type(settings, IdRes.doctorNameInput, "Dr. Mehta");
        type(settings, IdRes.doctorLicenseInput, "L-77");
        type(settings, IdRes.taxIdInput, "GST123");
        type(settings, IdRes.npiInput, "N9");
        type(settings, IdRes.emailInput, "care@vision.example");
        type(settings, IdRes.framePriceInput, "900");
        type(settings, IdRes.taxLocationInput, "101");
        ((Spinner) settings.findViewById(IdRes.taxSpinner)).setSelection(3);
        ((RadioButton) settings.findViewById(IdRes.exemptRadio)).setChecked(true);

        // The signature drawn on the pad is saved at the storage root.
        settings.findViewById(IdRes.signatureButton).performClick();
        // The pad is the AlertDialog the signature button has just opened.
        AlertDialog pad = (AlertDialog) ShadowDialog.getLatestDialog();
        InkView ink = pad.findViewById(IdRes.inkView);
        long t = SystemClock.uptimeMillis();
        // A down and an up event 10 ms apart draw one stroke from (5, 5) to (40, 20).
        ink.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        ink.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 40, 20, 0));
        pad.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A non-empty file shows the drawing was written on OK, before the settings themselves are
        // saved.
        assertTrue(new File(storage, "shop_signature.png").length() > 0);
        save(settings);

        DatabaseHelper db = new DatabaseHelper(app);
        db.open();
        // Tax id and NPI come back together in one joined string.
        assertEquals("GST123._._._N9", db.getTaxInfo());
        assertEquals("care@vision.example", db.getEmail());
        // Spinner position 3 and the checked exempt radio are stored as the strings "3" and "1".
        assertEquals("3", db.getTaxIndex());
        assertEquals("1", db.getExemptFlag());
        assertEquals("900", db.getPriceSettings().getString("frame"));
        db.close();
        // The tax location is read from the shared preferences named "tax", under key "lo", not
        // from the database.
        assertEquals("101", app.getSharedPreferences("tax", 0).getString("lo", ""));

        ShopSettings again = openSettings();
        assertEquals("Vision Care", text(again, IdRes.shopNameInput));
        assertEquals("Dr. Mehta", text(again, IdRes.doctorNameInput));
        assertEquals(3, ((Spinner) again.findViewById(IdRes.taxSpinner)).getSelectedItemPosition());

        int id = PrintsTest.visit(app, "17", "1");
        PrintEP ep = Robolectric.buildActivity(PrintEP.class, new Intent(app, PrintEP.class).putExtra("id", "" + id)).setup().get();
        // As asserted, PrintEP shows the shop name and address in customer_name and
        // customer_address, and the doctor name and license in shop_name and shop_address.
        waitFor(() -> text(ep, IdRes.customer_name).equals("Vision Care"));
        assertEquals("12 Main Road", text(ep, IdRes.customer_address));
        assertEquals("Dr. Mehta", text(ep, IdRes.shop_name));
        assertEquals("L-77", text(ep, IdRes.shop_address));

        Bill bill = Robolectric.buildActivity(Bill.class, new Intent(app, Bill.class).putExtra("id", "" + id)).setup().get();
        WebView web = bill.findViewById(IdRes.billWebView);
        // Bill loads its HTML into the WebView after a delay, so the test polls until the shadow
        // records a load.
        waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        String html = shadowOf(web).getLastLoadDataWithBaseURL().data;
        assertTrue(html.contains("Vision Care") && html.contains("GST: GST123") && html.contains("care@vision.example")
                && html.contains(app.getString(R.string.billTaxExempt)));
    }

    @Test
    public void emptyShopNameIsStoredBlankAndPrintsTheDefault() throws Exception {
        ShopSettings settings = openSettings();
        type(settings, IdRes.cityInput, "Pune");
        save(settings);
        DatabaseHelper db = new DatabaseHelper(app);
        db.open();
        // The empty shop name and the other unset fields before the city are stored as single
        // spaces, as the expected prefix shows.
        assertTrue(db.getShopInfo().startsWith(" ._._ ._._ ._._Pune._._"));
        db.close();

        // On reopening, the stored space is shown back as an empty field.
        assertEquals("", text(openSettings(), IdRes.shopNameInput));
        int id = PrintsTest.visit(app, "", "0");
        PrintEP ep = Robolectric.buildActivity(PrintEP.class, new Intent(app, PrintEP.class).putExtra("id", "" + id)).setup().get();
        // Waiting for the patient name ensures the print has loaded before the default shop name
        // is checked.
        waitFor(() -> text(ep, IdRes.patient_name).equals("Asha Rao"));
        assertEquals(app.getString(R.string.default_shop_name), text(ep, IdRes.customer_name));
    }

    private static void click(BackupRestore screen, int id) {
        screen.findViewById(id).performClick();
    }

    @Test
    public void backupThenRestoreBringsTheEarlierDataBack() throws Exception {
        PrintsTest.visit(app, "", "0");
        PrintsTest.visit(app, "18", "1");
        BackupRestore screen = Robolectric.buildActivity(BackupRestore.class).setup().get();
        // Before any backup, the last backup line ends with the never text.
        assertTrue(text(screen, IdRes.lastBackupText).endsWith(app.getString(R.string.never)));

        click(screen, IdRes.backupButton);
        File backup = new File(storage, "Data BackUp/OpticalData");
        File companion = new File(storage, "Data BackUp/OpticalData.crypt12");
        // The backup is done when both the companion file exists and the success dialog shows.
        waitFor(() -> companion.exists() && succeeded());
        // The companion holds a fixed prefix followed by the backup file's modification time in
        // milliseconds, read as UTF-8 text.
        assertEquals("2hfkjsd" + backup.lastModified(), new String(Files.readAllBytes(companion.toPath()), "UTF-8"));
        DatabaseHelper db = new DatabaseHelper(app);
        db.open();
        assertTrue(db.getLastBackupTime() > 0);
        HashMap<String, String> later = new HashMap<>();
        later.put("fn", "Later");
        db.insertVisit(later);
        // The two visits from before the backup plus the later one make 3.
        assertEquals(3, db.getTotalRecords());
        db.close();

        click(screen, IdRes.restoreButton);
        // Restore asks for confirmation in a SweetAlertDialog; its confirm button is clicked
        // directly.
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        waitFor(() -> succeeded());
        db = new DatabaseHelper(app);
        db.open();
        // The count drops back to 2, so the restored data no longer holds the later visit, and the
        // last backup time is still set after restoring.
        assertEquals(2, db.getTotalRecords());
        assertTrue(db.getLastBackupTime() > 0);
        db.close();
    }
}
