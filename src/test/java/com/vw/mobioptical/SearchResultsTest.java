/*
 * Robolectric tests of the customer search screens, from direct searches by name, city and mobile
 * to the doctor, frame, lens and lens-power lists that end in SearchResult. saveVisits seeds three
 * visits: two single-vision Zeiss Clear buyers of Aero frames with doctors, and a bifocal Hoya
 * buyer. search builds a SearchResult intent from an int "whichwaysearch" code and string extras,
 * results opens it and waits for a row count, names reads the shown names, and tapFirst clicks the
 * first row of a list screen to get the next intent. Another test seeds 24 more visits to check
 * that results load in pages.
 */
package com.vw.mobioptical;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.ui.DatabaseHelper;
import app.ui.IdRes;

/** Customer searches over three visits saved with DatabaseHelper's visit write API (the one NewUser uses). */
@RunWith(RobolectricTestRunner.class)
public class SearchResultsTest {
    /**
     * Row ids from insertVisit; the mobile search expects bala back in the record intent's "ID".
     */
    private int asha, bala, chitra;

    private static HashMap<String, String> map(String... kv) {
        HashMap<String, String> m = new HashMap<>();
        // Reads key/value pairs; an odd count throws ArrayIndexOutOfBoundsException on kv[i + 1].
        for (int i = 0; i < kv.length; i += 2) m.put(kv[i], kv[i + 1]);
        return m;
    }

    @Before
    public void saveVisits() {
        DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());
        db.open();
        asha = db.insertVisit(map("fn", "Asha", "ln", "Rao", "city", "Pune", "mo1", "9811111111", "vdate", "20240310",
                "eyecheckupby", "1", "drname", "Dr Mehta", "drhospital", "City Eye", "drcity", "Pune"));
        db.insertItem(asha, map("kind", "1", "ftype", "1", "fname", "Aero", "fcode", "A1", "fsize", "52", "fcolor", "Black",
                "fprice", "1000", "gfor", "1", "gtype", "1", "gcompany", "Zeiss", "gproduct", "Clear", "gindex", "1.5",
                "gdia", "65", "gsph", "-1.00", "gcyl", "-0.50", "gprice", "2000"));
        bala = db.insertVisit(map("fn", "Bala", "ln", "Iyer", "city", "Chennai", "mo1", "9822222222", "vdate", "20240415",
                "eyecheckupby", "1", "drname", "Dr Nair", "drhospital", "Eye Care", "drcity", "Chennai"));
        db.insertItem(bala, map("kind", "1", "ftype", "1", "fname", "Aero", "fcode", "A2", "fsize", "50", "fcolor", "Red",
                "fprice", "1500", "gfor", "1", "gtype", "1", "gcompany", "Zeiss", "gproduct", "Clear", "gindex", "1.5",
                "gdia", "65", "gsph", "-2.00", "gcyl", "", "gprice", "2500"));
        chitra = db.insertVisit(map("fn", "Chitra", "ln", "Das", "city", "Mumbai", "mo1", "9833333333", "vdate", "20240415"));
        // A kind 3 item with no frame fields; its near sphere gnsph feeds the bifocal "powern"
        // search.
        db.insertItem(chitra, map("kind", "3", "gfor", "2", "gtype", "1", "gcompany", "Hoya", "gproduct", "Duo", "gindex", "1.6",
                "gdia", "70", "gsph", "+1.00", "gnsph", "+3.00", "gprice", "3000"));
        db.close();
    }

    /**
     * Advances looper time as well as idling, so delayed posts run; it never asserts, so callers
     * check afterwards.
     */
    private static void until(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens SearchResult with the intent, waits for its rows and returns it. */
    private static SearchResult results(Intent intent, int rows) throws InterruptedException {
        intent.setClass(RuntimeEnvironment.getApplication(), SearchResult.class);
        SearchResult screen = Robolectric.buildActivity(SearchResult.class, intent).setup().get();
        RecyclerView list = screen.findViewById(IdRes.recycler_view);
        // Waits for both the adapter count and the laid-out child count, so names can read every
        // row.
        until(() -> list.getChildCount() == rows && list.getAdapter().getItemCount() == rows);
        assertEquals(rows, list.getChildCount());
        return screen;
    }

    private static List<String> names(SearchResult screen) {
        RecyclerView list = screen.findViewById(IdRes.recycler_view);
        List<String> names = new ArrayList<>();
        // Reads only laid-out children, in screen order.
        for (int i = 0; i < list.getChildCount(); i++)
            names.add(((TextView) list.getChildAt(i).findViewById(IdRes.cname)).getText().toString());
        return names;
    }

    /** Waits for a list screen's rows, taps row 0 and returns the intent it started. */
    private static Intent tapFirst(Activity screen, int listId, int rows) throws InterruptedException {
        ListView list = screen.findViewById(listId);
        until(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows);
        assertEquals(rows, list.getAdapter().getCount());
        // Clicks row 0 with its position as id; the start is read from the screen's shadow.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertNotNull(next);
        return next;
    }

    private static Intent search(int code, String... extras) {
        // The search kind is an int extra; the rest are string extras given as key/value pairs.
        Intent i = new Intent().putExtra("whichwaysearch", code);
        for (int k = 0; k < extras.length; k += 2) i.putExtra(extras[k], extras[k + 1]);
        return i;
    }

    @Test
    public void byNameCityAndMobileListsTheMatchingVisitAndATapOpensItsRecord() throws Exception {
        // Code 12 searches first and last name, 10 city, and 2 mobile under the key "mob".
        assertEquals(List.of("Asha Rao"), names(results(search(12, "fn", "Asha", "ln", "Rao"), 1)));
        assertEquals(List.of("Chitra Das"), names(results(search(10, "city", "Mumbai"), 1)));
        SearchResult byMobile = results(search(2, "mob", "9822222222"), 1);
        assertEquals(List.of("Bala Iyer"), names(byMobile));

        RecyclerView list = byMobile.findViewById(IdRes.recycler_view);
        // A click on the row view opens the visit in NewUser with its int id and whichway 2.
        list.getChildAt(0).findViewById(IdRes.row).performClick();
        Intent record = shadowOf(byMobile).getNextStartedActivity();
        assertEquals(NewUser.class.getName(), record.getComponent().getClassName());
        assertEquals(bala, record.getIntExtra("ID", 0));
        assertEquals(2, record.getIntExtra("whichway", 0));
    }

    @Test
    public void rowsComeTwentyAtATimeAndScrollingToTheEndLoadsTheRest() throws Exception {
        DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());
        // 24 matching visits, more than one page.
        for (int i = 0; i < 24; i++) db.insertVisit(map("fn", "P" + i, "city", "Nashik", "vdate", "20240101"));
        db.close();
        Intent intent = search(10, "city", "Nashik").setClass(RuntimeEnvironment.getApplication(), SearchResult.class);
        SearchResult screen = Robolectric.buildActivity(SearchResult.class, intent).setup().get();
        RecyclerView list = screen.findViewById(IdRes.recycler_view);
        // The first page holds 20 rows, while the subtitle shows the full match count, 24.
        until(() -> list.getAdapter().getItemCount() == 20);
        assertEquals("(24)", String.valueOf(screen.getSupportActionBar().getSubtitle()));
        // Scrolling past the end triggers the next page, which brings in the last 4 rows.
        list.scrollBy(0, 100000);
        until(() -> list.getAdapter().getItemCount() == 24);
        assertEquals(24, list.getAdapter().getItemCount());
    }

    @Test
    public void doctorListLeadsToThatDoctorsPatients() throws Exception {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), SearchDrResult.class).putExtra("eyecheckupby", "1");
        SearchDrResult doctors = Robolectric.buildActivity(SearchDrResult.class, start).setup().get();
        // Two doctor rows (Dr Mehta and Dr Nair); the first leads to one patient.
        Intent next = tapFirst(doctors, IdRes.list_view2_search_dr_result, 2);
        assertEquals("1", next.getStringExtra("patientcount"));
        assertEquals(List.of("Asha Rao"), names(results(next, 1)));
    }

    @Test
    public void frameListLeadsToItsBuyers() throws Exception {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), SearchFrameResult.class).putExtra("frametype", "1")
                .putExtra("framename", "Aero").putExtra("frametypename", "Full frame").putExtra("year", "2024");
        SearchFrameResult frames = Robolectric.buildActivity(SearchFrameResult.class, start).setup().get();
        // Two rows for the Aero full-frame search; the first leads to Asha alone.
        assertEquals(List.of("Asha Rao"), names(results(tapFirst(frames, IdRes.list_view_search_frame_result, 2), 1)));
    }

    @Test
    public void lensListLeadsToItsBuyers() throws Exception {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), SearchGlassResult.class).putExtra("lensfor", "1")
                .putExtra("lenstype", "1").putExtra("lenscompany", "Zeiss").putExtra("lensproduct", "Clear").putExtra("year", "2024");
        SearchGlassResult lenses = Robolectric.buildActivity(SearchGlassResult.class, start).setup().get();
        // One Zeiss Clear product row whose buyers are both single-vision visits, listed Bala
        // first.
        assertEquals(List.of("Bala Iyer", "Asha Rao"), names(results(tapFirst(lenses, IdRes.listview, 1), 2)));
    }

    /** By company and single-vision power (whichway 1), then without company and bifocal powers (whichway 2). */
    @Test
    public void lensPowerListsLeadToTheVisitWithThatPower() throws Exception {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), SearchGlassNoResult.class).putExtra("whichway", "1")
                .putExtra("lensfor", "1").putExtra("lenstype", "1").putExtra("lenscompany", "Zeiss").putExtra("year", "2024");
        Intent products = tapFirst(Robolectric.buildActivity(SearchGlassNoResult.class, start).setup().get(), IdRes.list_no_result, 1);
        // The product row leads to two power rows, Asha's and Bala's.
        Intent powers = tapFirst(Robolectric.buildActivity(SearchGlassNoResult2.class, products).setup().get(), IdRes.list_no_result2, 2);
        assertEquals("-1.00*-0.50", powers.getStringExtra("power"));
        assertEquals(List.of("Asha Rao"), names(results(powers, 1)));

        // Same intent switched to bifocals with no company filter, which leaves only Chitra's Hoya
        // item.
        start.putExtra("whichway", "2").putExtra("lensfor", "2").removeExtra("lenscompany");
        products = tapFirst(Robolectric.buildActivity(SearchGlassNoResult.class, start).setup().get(), IdRes.list_no_result, 1);
        powers = tapFirst(Robolectric.buildActivity(SearchGlassNoResult2.class, products).setup().get(), IdRes.list_no_result2, 1);
        // The bifocal row carries the near power under "powern" instead of "power".
        assertEquals("+3.00* * ", powers.getStringExtra("powern"));
        assertEquals(List.of("Chitra Das"), names(results(powers, 1)));
    }
}
