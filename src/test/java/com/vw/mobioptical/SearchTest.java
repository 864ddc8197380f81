/*
 * Drives the Search activity under Robolectric: each test saves visits or stock through
 * DatabaseHelper, opens Search, fills one group of criteria, taps the toolbar search action and
 * checks which screen Search started and the exact extras it sent. Spinners that fill in the
 * background are chosen with pick, which advances the main looper and waits out the loading
 * dialog. Searches that ask a year go through the year picker helper. For some intents, follow
 * opens the started screen with that same intent and checks the rows its list shows, so the saved
 * data, the extras and the result screen are checked together. Empty or invalid criteria must set
 * a field error or show a toast and start nothing.
 */
package com.vw.mobioptical;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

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

/**
 * Search: each group of criteria starts its screen with the extras that screen reads, and that screen, opened with
 * Search's intent, lists the saved row that matches; an empty criterion is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    /**
     * Application of the Robolectric environment; the tests rely on Search and the result screens
     * reading what saveVisit and the stock helpers write through DatabaseHelper on it.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** Runs the main looper, frames (layout, spinner selection callbacks) included. */
    private static void idle() {
        // Advancing the clock by 20 ms, rather than only running what is due now, also lets work
        // posted with a short delay inside that window run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    /**
     * Builds a map from alternating key and value arguments, so map("fn", "Asha") gives {fn=Asha};
     * the count must be even, since with an odd count the read of kv[i + 1] throws
     * ArrayIndexOutOfBoundsException.
     */
    private static HashMap<String, String> map(String... kv) {
        HashMap<String, String> m = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put(kv[i], kv[i + 1]);
        return m;
    }

    /** Saves a visit and its items through the visit write API (as NewUser does); returns the visit id. */
    @SafeVarargs
    private final int saveVisit(HashMap<String, String> visit, HashMap<String, String>... items) {
        // Opens its own helper and closes it before returning, so the rows are written before
        // Search is built and queries them.
        DatabaseHelper db = new DatabaseHelper(app);
        db.open();
        int id = db.insertVisit(visit);
        // Each item is linked to the visit through the id insertVisit returned.
        for (HashMap<String, String> item : items) db.insertItem(id, item);
        db.close();
        return id;
    }

    /**
     * setup() takes the activity through create, start, resume and visible, so its views exist
     * before a test reads or fills them.
     */
    private static Search open() {
        return Robolectric.buildActivity(Search.class).setup().get();
    }

    /**
     * Idles until the spinner lists text and no loader task of s is running (they fill the spinners off the main
     * thread, behind a loading dialog), then selects it.
     */
    private static void pick(Search s, Spinner spinner, String text) throws InterruptedException {
        // Polls up to 500 rounds, each with at least 10 ms of real sleep plus a 20 ms looper
        // advance, so a text that never appears fails with an AssertionError after several seconds
        // instead of hanging.
        for (int tries = 0; tries < 500; tries++) {
            idle();
            SpinnerAdapter a = spinner.getAdapter();
            // No item is matched while the loading dialog shows, since the loader is still filling
            // the spinners off the main thread.
            boolean loading = s.progressDialog != null && s.progressDialog.isShowing();
            for (int p = 0; !loading && a != null && p < a.getCount(); p++) {
                if (text.equals(String.valueOf(a.getItem(p)))) {
                    spinner.setSelection(p);
                    // After selecting, waits at least two rounds so the selection callback runs,
                    // then keeps waiting, up to 500 rounds, while any loader that callback started
                    // shows its dialog.
                    for (int wait = 0; wait < 500 && (wait < 2 || s.progressDialog != null && s.progressDialog.isShowing()); wait++) {
                        idle();
                        Thread.sleep(10);
                    }
                    // If the spinner no longer shows the text once loading ends, scanning
                    // continues and the outer loop retries, so a list rebuilt under the selection
                    // is picked again.
                    if (text.equals(String.valueOf(spinner.getSelectedItem()))) {
                        return;
                    }
                }
            }
            Thread.sleep(10);
        }
        throw new AssertionError(text + " never listed");
    }

    /** Taps the toolbar search action. */
    private static void search(Search s) {
        // clickMenuItem delivers the item to the activity's options handler; the idle after it
        // lets posted work, such as showing the year dialog, run before the test goes on.
        shadowOf(s).clickMenuItem(IdRes.searchAction);
        idle();
    }

    /** Picks the year in the year picker Search opened and taps OK. */
    private static void year(int year) {
        // Relies on Search having just shown an AlertDialog holding the year NumberPicker; any
        // other latest dialog makes the cast fail.
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        ((NumberPicker) d.findViewById(IdRes.yearPicker)).setValue(year);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** The screen Search started, with exactly the extras given (key, value, ...). */
    private static Intent started(Search s, Class<?> screen, Object... extras) {
        // getNextStartedActivity takes the intent off the shadow's queue, so each call checks the
        // next start and a second call for the same search finds nothing.
        Intent i = shadowOf(s).getNextStartedActivity();
        assertNotNull("nothing started", i);
        assertEquals(screen.getName(), i.getComponent().getClassName());
        Bundle b = i.getExtras();
        // Extras come in key, value pairs, so their count is half the array; the size check makes
        // any unlisted extra fail, with the key set as the message, e.g. ("fn", "Asha",
        // "whichwaysearch", 12) expects exactly two extras.
        assertEquals(b.keySet().toString(), extras.length / 2, b.size());
        // Values are compared as boxed objects, so an Integer 12 does not equal the String "12":
        // the type each extra is put with matters.
        for (int k = 0; k < extras.length; k += 2) assertEquals((String) extras[k], extras[k + 1], b.get((String) extras[k]));
        return i;
    }

    /**
     * Collects the text of every TextView in the tree, depth first in child order; EditText and
     * Button are TextViews too, so their text is collected as well.
     */
    private static void texts(View v, List<String> out) {
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
    }

    /** Opens the screen Search started with its intent; its list (listId) shows exactly one row per text given, each holding it. */
    private static void follow(Intent intent, int listId, String... rows) throws Exception {
        // Builds whatever activity class the intent names, so one check serves every result
        // screen.
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity a = Robolectric.buildActivity(screen, intent).setup().get();
        View list = a.findViewById(listId);
        List<List<String>> shown = new ArrayList<>();
        // Rebuilds the row list each round and stops once its size equals the expected count, or
        // after 500 rounds; the assertion below then reports what was last seen.
        for (int tries = 0; tries < 500 && shown.size() != rows.length; tries++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            shown.clear();
            // A RecyclerView is read through its attached child views, so only rows laid out so
            // far count; other lists are read through their adapter, which is counted as empty
            // while still null.
            int count = list instanceof RecyclerView ? ((RecyclerView) list).getChildCount()
                    : ((AdapterView<?>) list).getAdapter() == null ? 0 : ((AdapterView<?>) list).getAdapter().getCount();
            for (int i = 0; i < count; i++) {
                List<String> row = new ArrayList<>();
                // For adapter lists each row view is built fresh by getView with a null
                // convertView, so no on-screen layout is needed.
                texts(list instanceof RecyclerView ? ((RecyclerView) list).getChildAt(i)
                        : ((AdapterView<?>) list).getAdapter().getView(i, null, (ViewGroup) list), row);
                shown.add(row);
            }
        }
        assertEquals(shown.toString(), rows.length, shown.size());
        // Each expected text must equal the whole text of some TextView in the row at the same
        // position.
        for (int i = 0; i < rows.length; i++) assertTrue(shown.toString(), shown.get(i).contains(rows[i]));
    }

    /**
     * Passing null checks only that nothing started, for refusals shown as a field error rather
     * than a toast.
     */
    private static void nothingStarted(Search s, String toast) {
        assertNull(shadowOf(s).getNextStartedActivity());
        if (toast != null) assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    /**
     * Each search must start SearchResult with just the filled criteria plus a mode code, e.g.
     * first and last name give 12, first name alone 13, last name alone 11.
     */
    @Test
    public void customerFieldsOpenSearchResultWithTheirCode() throws Exception {
        saveVisit(map("fn", "Asha", "ln", "Rao", "city", "Pune"));
        saveVisit(map("fn", "Bala", "ln", "Iyer", "city", "Chennai"));
        Search s = open();
        s.firstNameInput.setText("Asha");
        s.lastNameInput.setText("Rao");
        search(s);
        started(s, SearchResult.class, "fn", "Asha", "ln", "Rao", "whichwaysearch", 12);
        // Clearing one field on the same screen, rather than reopening Search, checks that the
        // code is chosen from the fields filled at each search.
        s.lastNameInput.setText("");
        search(s);
        started(s, SearchResult.class, "fn", "Asha", "whichwaysearch", 13);
        s.firstNameInput.setText("");
        s.lastNameInput.setText("Rao");
        search(s);
        started(s, SearchResult.class, "ln", "Rao", "whichwaysearch", 11);
        // Switching the radio changes which input is read; only the city search is followed, and
        // just the Pune visit must be listed.
        s.cityRadio.performClick();
        s.cityInput.setText("Pune");
        search(s);
        follow(started(s, SearchResult.class, "city", "Pune", "whichwaysearch", 10), IdRes.recycler_view, "Asha Rao");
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
        // The date is sent as yyyyMMdd with month and day zero padded, so 2024, 3 and 7 give
        // 20240307.
        s.dateRadio.performClick();
        s.dateYearInput.setText("2024");
        s.dateMonthInput.setText("3");
        s.dateDayInput.setText("7");
        search(s);
        started(s, SearchResult.class, "yearmonth", "20240307", "whichwaysearch", 6);
        // With the day left empty only year and month are sent, 202403, under the same code 6.
        s.dateDayInput.setText("");
        search(s);
        started(s, SearchResult.class, "yearmonth", "202403", "whichwaysearch", 6);
    }

    @Test
    public void emptyCustomerFieldIsRefusedWithItsMessage() {
        // Right after opening, a search with nothing filled marks both name fields at once.
        Search s = open();
        search(s);
        assertEquals(s.getString(StringIds.firstNameRequired), String.valueOf(s.firstNameLayout.getError()));
        assertEquals(s.getString(StringIds.lastNameRequired), String.valueOf(s.lastNameLayout.getError()));
        RadioButton[] radios = {s.cityRadio, s.mobileRadio, s.invoiceRadio, s.orderRadio};
        int[] messages = {StringIds.cityRequired, StringIds.mobileRequired, StringIds.invoiceRequired, StringIds.orderRequired};
        TextInputLayout[] layouts = {s.cityLayout, s.mobileLayout, s.invoiceLayout, s.orderLayout};
        // Each other text criterion is then selected and searched empty in turn, each expecting
        // its own message on its own layout.
        for (int i = 0; i < radios.length; i++) {
            radios[i].performClick();
            search(s);
            assertEquals(s.getString(messages[i]), String.valueOf(layouts[i].getError()));
        }
        s.dateRadio.performClick();
        // A two-digit year is refused, and then month 13 is refused once the year is valid.
        s.dateYearInput.setText("24");
        search(s);
        assertEquals(s.getString(StringIds.invalidYear), String.valueOf(s.dateYearLayout.getError()));
        s.dateYearInput.setText("2024");
        s.dateMonthInput.setText("13");
        search(s);
        assertEquals(s.getString(StringIds.invalidMonth), String.valueOf(s.dateMonthLayout.getError()));
        // After all these refusals nothing may have been started.
        nothingStarted(s, null);
    }

    @Test
    public void doctorSearchSendsTheCheckupSource() throws Exception {
        saveVisit(map("fn", "Asha", "eyecheckupby", "2", "drname", "Dr Shah", "drhospital", "Eye Care", "drcity", "Pune"));
        saveVisit(map("fn", "Bala", "eyecheckupby", "1", "drname", "Dr Nair", "drhospital", "City Eye", "drcity", "Pune"));
        Search s = open();
        s.doctorRadio.performClick();
        search(s);
        // With the doctor spinner still at its first entry the search is refused with a toast.
        nothingStarted(s, s.getString(StringIds.selectEyeCheckupBy));
        // Position 2 is sent as the String "2", and only the visit saved with that value, Dr
        // Shah's, is listed.
        s.doctorSpinner.setSelection(2);
        search(s);
        follow(started(s, SearchDrResult.class, "eyecheckupby", "2"), IdRes.list_view2_search_dr_result, "Dr Shah");
    }

    @Test
    public void frameSearchListsSoldModelsAndAsksTheYear() throws Exception {
        saveVisit(map("fn", "Asha", "vdate", "20230510"), map("kind", "2", "ftype", "1", "fname", "Aero", "fcode", "A1"));
        saveVisit(map("fn", "Bala", "vdate", "20240510"), map("kind", "2", "ftype", "1", "fname", "Aero", "fcode", "A2"));
        Search s = open();
        s.frameRadio.performClick();
        pick(s, s.frameTypeSpinner, "Full frame");
        search(s);
        // With a type picked but no frame name, the search is refused with the select frame name
        // toast.
        nothingStarted(s, s.getString(StringIds.selectFrameName));
        pick(s, s.frameNameSpinner, "Aero");
        search(s);
        // A frame search asks a year before starting; 2023 keeps Asha's A1 and leaves out Bala's
        // 2024 sale.
        year(2023);
        follow(started(s, SearchFrameResult.class, "frametype", "1", "framename", "Aero", "frametypename", "Full frame", "year", "2023"),
                IdRes.list_view_search_frame_result, "A1");
    }

    @Test
    public void lensSearchChainsForTypeCompanyProduct() throws Exception {
        saveVisit(map("fn", "Asha", "vdate", "20240105"), map("kind", "3", "gfor", "1", "gtype", "2", "gcompany", "Zeiss", "gproduct", "Drive",
                "gindex", "1.67", "gdia", "65"), map("kind", "3", "gfor", "1", "gtype", "2", "gcompany", "Zeiss", "gproduct", "Office",
                "gindex", "1.5", "gdia", "70"));
        Search s = open();
        s.lensRadio.performClick();
        // The four spinners are picked in chain order, each waiting for its list to load;
        // searching before a product is picked is refused.
        pick(s, s.lensForSpinner, s.getString(StringIds.singleVision));
        pick(s, s.lensTypeSpinner, "Photochromic");
        pick(s, s.lensCompanySpinner, "Zeiss");
        search(s);
        nothingStarted(s, s.getString(StringIds.selectProduct));
        pick(s, s.lensProductSpinner, "Drive");
        search(s);
        year(2024);
        // Only the Drive item matches, so the one row shows its index 1.67 and not Office's 1.5.
        follow(started(s, SearchGlassResult.class, "lensfor", "1", "lenstype", "2", "lenscompany", "Zeiss", "lensproduct", "Drive", "year", "2024"),
                IdRes.listview, "1.67");
    }

    @Test
    public void lensPowerSearchesWithAndWithoutCompany() throws Exception {
        saveVisit(map("fn", "Asha", "vdate", "20220303"), map("kind", "3", "gfor", "2", "gtype", "1", "gcompany", "Hoya", "gproduct", "Kid"),
                map("kind", "3", "gfor", "2", "gtype", "2", "gcompany", "Hoya", "gproduct", "Sun"));
        Search s = open();
        // The company variant needs for, type and company, and starts SearchGlassNoResult with
        // whichway "1".
        s.lensCppRadio.performClick();
        pick(s, s.lensCppForSpinner, s.getString(StringIds.bifocal));
        pick(s, s.lensCppTypeSpinner, "Clear");
        search(s);
        nothingStarted(s, s.getString(StringIds.selectCompany));
        pick(s, s.lensCppCompanySpinner, "Hoya");
        search(s);
        year(2022);
        follow(started(s, SearchGlassNoResult.class, "whichway", "1", "lensfor", "2", "lenstype", "1", "lenscompany", "Hoya", "year", "2022"),
                IdRes.list_no_result, "Kid");
        // The variant without company needs only for and type and sends whichway "2"; the
        // progressive and blue cut choices go out as lensfor "3" and lenstype "5".
        s.lensPpRadio.performClick();
        pick(s, s.lensPpForSpinner, s.getString(StringIds.progressive));
        search(s);
        nothingStarted(s, s.getString(StringIds.selectLensType));
        pick(s, s.lensPpTypeSpinner, "Blue cut");
        search(s);
        year(2022);
        started(s, SearchGlassNoResult.class, "whichway", "2", "lensfor", "3", "lenstype", "5", "year", "2022");
    }

    @Test
    public void reportsTakeADateOrARange() throws Exception {
        saveVisit(map("fn", "Asha", "vdate", "20240215"), map("kind", "2", "ftype", "1", "fname", "Aero", "fprice", "1000"));
        saveVisit(map("fn", "Bala", "vdate", "20230601"), map("kind", "2", "ftype", "2", "fname", "Bolt", "fprice", "700"));
        Search s = open();
        s.frameSellingRadio.performClick();
        // With the range box checked and both dates blank, the search is refused as an invalid
        // range.
        s.frameSellingRangeCheck.performClick();
        search(s);
        nothingStarted(s, s.getString(StringIds.invalidDateRange));
        // Dates are typed as d/M/yyyy and sent as yyyyMMdd-yyyyMMdd: 1/1/2024 to 31/3/2024 gives
        // 20240101-20240331, which keeps the February sale and leaves out the June 2023 one.
        s.frameSellingFromText.setText("1/1/2024");
        s.frameSellingToText.setText("31/3/2024");
        search(s);
        // one row per frame type sold in the range, then the totals
        follow(started(s, SearchResultFrameSellingReportMonth.class, "yearmonth", "20240101-20240331"), IdRes.listFrameReportMonth,
                "Full frame", "1000.00");
        s.lensSellingRadio.performClick();
        s.lensSellingYearInput.setText("2024");
        s.lensSellingMonthInput.setText("11");
        search(s);
        // Month 11 is sent as 202411, along with whichway as the String "0".
        started(s, SearchResultGlassSellingReportMonth.class, "yearmonth", "202411", "whichway", "0");
        s.financialRadio.performClick();
        s.financialYearInput.setText("2024");
        search(s);
        // A year alone is sent as just 2024.
        started(s, SearchResultReport.class, "yearmonth", "2024");
        s.financialRangeCheck.performClick();
        s.financialToText.setText("9/2/2024");
        // The from label is set through its date picker, as the user does.
        s.financialFromButton.performClick();
        idle();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // updateDate takes a zero-based month, so (2024, 0, 5) is shown as 5/1/2024.
        picker.updateDate(2024, 0, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("5/1/2024", s.financialFromText.getText().toString());
        search(s);
        // twhich is checked as the Integer 0 here, while whichway above is the String "0".
        started(s, SearchResultReport.class, "yearmonth", "20240105-20240209", "twhich", 0);
        s.dailyAccountRadio.performClick();
        s.dailyAccountYearInput.setText("2024");
        s.dailyAccountMonthInput.setText("2");
        s.dailyAccountDayInput.setText("9");
        search(s);
        // The daily account date is zero padded the same way: 2024, 2 and 9 give 20240209.
        started(s, SearchDailyAccount.class, "date", "20240209");
        s.dailyItemRadio.performClick();
        s.dailyItemRangeCheck.performClick();
        s.dailyItemFromText.setText("28/2/2024");
        s.dailyItemToText.setText("2/3/2024");
        search(s);
        // A range crossing a month end, 28/2/2024 to 2/3/2024, is sent as 20240228-20240302.
        started(s, SearchResultItemReport.class, "date", "20240228-20240302");
    }

    /** Frame stock as Stock saves it (insertStock). */
    private void saveFrameStock() {
        DatabaseHelper db = new DatabaseHelper(app);
        db.open();
        // Stored under the date 20240305, which the supplier result lists as 05/03/2024.
        db.insertStock(20240305, "Vision Co", "B-1", "1", "Aero", "A1", "52", 3, "", "black", "500", "900");
        db.close();
    }

    @Test
    public void frameStockSearchesBySupplierModelAndPeriod() throws Exception {
        saveFrameStock();
        Search s = open();
        s.stockCompanyRadio.performClick();
        // Picking the Select placeholder counts as no choice and is refused with the supplier
        // toast.
        pick(s, s.stockCompanySpinner, "Select");
        search(s);
        nothingStarted(s, s.getString(StringIds.selectSupplierCompany));
        pick(s, s.stockCompanySpinner, "Vision Co");
        search(s);
        follow(started(s, SearchStock1.class, "suppliercompany", "Vision Co"), IdRes.list_search_stock1, "05/03/2024");
        s.stockTrademarkRadio.performClick();
        pick(s, s.stockFrameTypeSpinner, "Full frame");
        pick(s, s.stockFrameNameSpinner, "Aero");
        search(s);
        // The model search sends the type number and model name as Strings, with no year asked.
        started(s, SearchStockFrame1.class, "typeno", "1", "mname", "Aero");
        s.stockStatementRadio.performClick();
        s.stockStatementYearInput.setText("2024");
        s.stockStatementMonthInput.setText("3");
        search(s);
        // Year and month are sent padded as 202403; the frame report below takes the year alone.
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
        pick(s, s.stockL1SupplierSpinner, "Lens House");
        search(s);
        // The supplier search asks a year through the picker before starting.
        year(2024);
        started(s, SearchStockL11.class, "suppliercompany", "Lens House", "year", "2024");
        s.stockL2Radio.performClick();
        s.stockL2YearInput.setText("2024");
        search(s);
        started(s, SearchStockL21.class, "yearmonth", "2024");
        s.stockL3Radio.performClick();
        search(s);
        // With nothing picked for the lens, the toast asks for it.
        nothingStarted(s, s.getString(StringIds.selectLensFor));
        // Contact lenses have no type: type 3 is sent and the companies load at once.
        pick(s, s.stockL3LensForSpinner, s.getString(StringIds.contactLens));
        pick(s, s.stockL3CompanySpinner, "Acuvue");
        search(s);
        // Only the Acuvue stock is listed, shown by its Oasys product.
        follow(started(s, SearchStockL31.class, "lfor", "4", "ltype", "3", "lcname", "Acuvue"), IdRes.listStockL31, "Oasys");
        // Stock types skip the contact type 3: the third choice is sent as 4.
        pick(s, s.stockL3LensForSpinner, s.getString(StringIds.singleVision));
        pick(s, s.stockL3LensTypeSpinner, "Anti-reflective");
        pick(s, s.stockL3CompanySpinner, "Essilor");
        search(s);
        started(s, SearchStockL31.class, "lfor", "1", "ltype", "4", "lcname", "Essilor");
        s.stockL4Radio.performClick();
        s.stockL4YearInput.setText("2024");
        s.stockL4MonthInput.setText("3");
        search(s);
        // Month 3 is padded, giving 202403.
        started(s, SearchStockL41.class, "yearmonth", "202403");
    }
}
