/*
 * Tests the customer directory screens against a local database that is seeded before each test
 * with two visits for Anil Kumar and one for Bina Shah. Directory1 is expected to list one entry
 * per customer, index them by first letter, open Directory2 for a chosen name and send a single
 * SMS to every distinct phone number. Directory2 is expected to show one card per visit and to
 * start the bill screen or the edit screen for the matching visit id, editing only when the online
 * check succeeds. Screens load their data asynchronously, so each test polls the main looper with
 * idleUntil before it asserts.
 */
package com.vw.mobioptical;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import java.time.Duration;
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

import app.ui.DatabaseHelper;
import app.ui.IdRes;

/** The visit book: Directory1's A-Z customer list and Directory2's visit cards, on visits written through DatabaseHelper's visit API. */
@RunWith(RobolectricTestRunner.class)
public class DirectoryTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Ids returned by insertVisit, used to check which visit the print and edit buttons pass on.
     */
    private int anilFirst, anilSecond;

    /** Saves a visit with its items as NewUser does; each item is kind, name, price. */
    private int visit(String fn, String ln, String mo1, String vdate, String[]... items) {
        HashMap<String, String> v = new HashMap<>();
        v.put("fn", fn);
        v.put("ln", ln);
        v.put("city", "Pune");
        v.put("mo1", mo1);
        v.put("vdate", vdate);
        // Prescriptions are asterisk-separated fields; the card test expects the first field,
        // -1.00, in the rightFarFirst view.
        v.put("rx1", "-1.00*-0.50*90*");
        v.put("rx2", "+1.00*-0.50*90*");
        v.put("diag", "Myopia");
        DatabaseHelper db = new DatabaseHelper(app);
        db.open();
        int id = db.insertVisit(v);
        for (String[] item : items) {
            HashMap<String, String> i = new HashMap<>();
            i.put("kind", item[0]);
            i.put("fname", item[1]);
            i.put("fprice", item[2]);
            // gprice is stored only when given, so the card totals are 1200 + 800 = 2000 for
            // Anil's first visit and 1500 for his second.
            if (item.length > 3) i.put("gprice", item[3]);
            db.insertItem(id, i);
        }
        // Closed after each visit, so every save is finished before the screens under test open
        // the database.
        db.close();
        return id;
    }

    @Before
    public void twoCustomers() {
        // Both of Anil's visits share a name and phone number, so the directory must merge them
        // into one entry, while the two visits still produce two cards.
        anilFirst = visit("Anil", "Kumar", "9800000001", "20240102", new String[] {"1", "Ray", "1200", "800"});
        anilSecond = visit("Anil", "Kumar", "9800000001", "20240305", new String[] {"2", "Aviator", "1500"});
        visit("Bina", "Shah", "9800000002", "20240201", new String[] {"2", "Round", "900"});
    }

    /**
     * Tries up to 500 times, sleeping 10 ms and then advancing the main looper clock by 20 ms, so
     * background loads and their posted results can finish; the final assert fails the test if the
     * condition never held.
     */
    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertTrue(done.getAsBoolean());
    }

    private static Intent next(Activity a, Class<?> screen) {
        // getNextStartedActivity removes the intent it returns, so each started screen can be
        // checked only once.
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(screen.getName(), i.getComponent().getClassName());
        return i;
    }

    private static TextView text(Dialog d, int id) {
        return d.findViewById(id);
    }

    @Test
    public void directory1ListsNamesUnderTheirLettersAndOpensOne() throws Exception {
        Directory1 screen = Robolectric.buildActivity(Directory1.class).setup().get();
        ListView list = screen.findViewById(IdRes.listViewId);
        // Waiting for Bina at index 1 as well as for the count ensures the sorted list has been
        // fully loaded, not just partly filled.
        idleUntil(() -> list.getAdapter().getCount() == 2 && "Bina Shah".equals(list.getAdapter().getItem(1)));
        assertEquals("Anil Kumar", list.getAdapter().getItem(0));
        SectionIndexer index = (SectionIndexer) list.getAdapter();
        // Section 1 is A, and it maps to row 0 (Anil); section 2 maps to row 1 (Bina).
        assertEquals("A", index.getSections()[1]);
        assertEquals(0, index.getPositionForSection(1));
        assertEquals(1, index.getPositionForSection(2));
        assertEquals(1, index.getPositionForSection(3)); // no C: the nearest letter before it

        list.performItemClick(null, 1, 1);
        // Directory2 receives the first and last name joined by |_|.
        assertEquals("Bina|_|Shah", next(screen, Directory2.class).getStringExtra("cname"));
    }

    @Test
    public void directory1SendsAnSmsToEveryCustomer() throws Exception {
        Directory1 screen = Robolectric.buildActivity(Directory1.class).setup().get();
        ListView list = screen.findViewById(IdRes.listViewId);
        idleUntil(() -> list.getAdapter().getCount() == 2 && "Bina Shah".equals(list.getAdapter().getItem(1)));
        shadowOf(screen).clickMenuItem(IdRes.sendItemId);
        // The first confirm accepts the send prompt; the loop then waits for the dialog titled
        // sendTitle, whose confirm starts the SMS intent.
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        idleUntil(() -> screen.getString(R.string.sendTitle).equals(text(ShadowDialog.getLatestDialog(), cn.pedant.SweetAlert.R.id.title_text).getText().toString()));
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        Intent sms = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        String to = sms.getData().getSchemeSpecificPart();
        // The recipients are comma-joined and either order is accepted; Anil's duplicate number
        // appears only once.
        assertTrue(to, to.equals("9800000001,9800000002") || to.equals("9800000002,9800000001"));
    }

    /** Directory2 for Anil Kumar once both visit cards are shown. */
    private Directory2 anil() throws InterruptedException {
        // Opens the directory for Anil and waits until both of his visit cards have been added.
        Directory2 screen = Robolectric.buildActivity(Directory2.class,
                new Intent(app, Directory2.class).putExtra("cname", "Anil|_|Kumar")).setup().get();
        LinearLayout cards = screen.findViewById(IdRes.cardContainer);
        idleUntil(() -> cards.getChildCount() == 2);
        return screen;
    }

    /**
     * Cards are expected in visit date order: child 0 is the January visit and child 1 the March
     * visit.
     */
    private static LinearLayout card(Activity screen, int i) {
        return (LinearLayout) ((LinearLayout) screen.findViewById(IdRes.cardContainer)).getChildAt(i);
    }

    private static String text(LinearLayout card, int id) {
        return ((TextView) card.findViewById(id)).getText().toString();
    }

    @Test
    public void directory2ShowsOneCardPerVisitWithItsTotal() throws Exception {
        Directory2 screen = anil();
        assertEquals("Anil Kumar", ((TextView) screen.findViewById(IdRes.nameText)).getText().toString());
        // The stored date 20240102 is shown as day/month/year.
        assertEquals("02/01/2024", text(card(screen, 0), IdRes.visitDateText));
        assertEquals("Myopia", text(card(screen, 0), IdRes.diagText));
        assertEquals("-1.00", text(card(screen, 0), IdRes.rightFarFirst));
        assertEquals("Total2000.0", text(card(screen, 0), IdRes.totalText));
        assertEquals("05/03/2024", text(card(screen, 1), IdRes.visitDateText));
        assertEquals("Total1500.0", text(card(screen, 1), IdRes.totalText));
    }

    @Test
    public void directory2PrintsTheVisitsBill() throws Exception {
        Directory2 screen = anil();
        // Prints the March card and confirms, so the Bill screen must receive anilSecond as a
        // string extra.
        card(screen, 1).findViewById(IdRes.printButton).performClick();
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        assertEquals("" + anilSecond, next(screen, Bill.class).getStringExtra("id"));
    }

    private void onlineCheck(boolean up) {
        // Points the screen's online check at the reachable or unreachable URL that TestSupport
        // returns; commit writes it before the screen starts.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("online_check_url", TestSupport.onlineCheck(up)).commit();
    }

    @Test
    public void directory2EditsAVisitWhenOnline() throws Exception {
        onlineCheck(true);
        Directory2 screen = anil();
        card(screen, 0).findViewById(IdRes.editButton).performClick();
        // The edit click starts an asynchronous online check, so the test waits until an activity
        // has been started before taking its intent.
        idleUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent edit = next(screen, NewUser.class);
        assertEquals(anilFirst, edit.getIntExtra("ID", 0));
        // whichway 2 is the value the screen is expected to send NewUser when it edits an existing
        // visit.
        assertEquals(2, edit.getIntExtra("whichway", 0));
    }

    @Test
    public void directory2RefusesToEditOffline() throws Exception {
        onlineCheck(false);
        Directory2 screen = anil();
        card(screen, 0).findViewById(IdRes.editButton).performClick();
        idleUntil(() -> screen.getString(R.string.connectionErrorTitle).equals(
                text(ShadowDialog.getLatestDialog(), cn.pedant.SweetAlert.R.id.title_text).getText().toString()));
        // When the check fails, an error dialog titled connectionErrorTitle is shown and no screen
        // is started.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void directory2CallsTheEditedNumberAfterReturning() throws Exception {
        // Keeps the controller so the same screen can be paused and resumed after the database
        // changes.
        ActivityController<Directory2> screen = Robolectric.buildActivity(Directory2.class,
                new Intent(app, Directory2.class).putExtra("cname", "Anil|_|Kumar")).setup();
        LinearLayout cards = screen.get().findViewById(IdRes.cardContainer);
        idleUntil(() -> cards.getChildCount() == 2);
        DatabaseHelper db = new DatabaseHelper(app);
        db.open();
        HashMap<String, String> edited = new HashMap<>();
        edited.put("mo1", "9800000009");
        // The map holds only mo1, and both visits are changed so that no visit keeps the old
        // number.
        db.updateVisit(anilFirst, edited);
        db.updateVisit(anilSecond, edited);
        db.close();
        // Pausing and resuming must make Directory2 reload its data; the test then expects exactly
        // one entry, the new number, even though two visits carry it.
        screen.pause().resume();
        idleUntil(() -> cards.getChildCount() == 2 && screen.get().phoneNumbers.contains("9800000009"));
        assertEquals(java.util.List.of("9800000009"), screen.get().phoneNumbers);
    }
}
