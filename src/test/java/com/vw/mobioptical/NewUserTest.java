/*
 * Drives the NewUser form under Robolectric and checks what its save writes through
 * DatabaseHelper. Small helpers type into fields, find buttons by text, add item blocks through
 * the Add item dialog and locate prescription rows by label. createVisit uses these helpers to
 * save one complete visit and returns its id. The tests read that visit back through several
 * DatabaseHelper queries, print it through PrintEP and reopen it for editing; a last test checks
 * that a form without a first name saves nothing.
 */
package com.vw.mobioptical;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.ui.DatabaseHelper;
import cn.pedant.SweetAlert.SweetAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class NewUserTest {
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Runs the activity through create, start and resume, so its views exist and their listeners
     * are set before the test touches them.
     */
    private static NewUser open(Intent intent) {
        return Robolectric.buildActivity(NewUser.class, intent).setup().get();
    }

    private static void type(NewUser form, int id, String text) {
        ((EditText) form.findViewById(id)).setText(text);
    }

    /**
     * Depth-first search of the view tree for a Button whose label equals text exactly; returns
     * the first match in child order, or null when nothing matches.
     */
    private static Button button(View view, String text) {
        if (view instanceof Button && ((Button) view).getText().toString().equals(text)) return (Button) view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button b = button(((ViewGroup) view).getChildAt(i), text);
                if (b != null) return b;
            }
        return null;
    }

    /** Fills an item block: column, value pairs (a list column takes the position). */
    private static void fill(View row, String... values) {
        // Walks the varargs two at a time, so values must have an even length or reading the last
        // value throws; an input that is neither a Spinner nor an EditText fails the cast.
        for (int i = 0; i < values.length; i += 2) {
            View input = row.findViewWithTag(values[i]);
            if (input instanceof Spinner) ((Spinner) input).setSelection(Integer.parseInt(values[i + 1]));
            else ((EditText) input).setText(values[i + 1]);
        }
    }

    /** Adds an item through the Add item dialog and fills the block it put above the button. */
    private static void addItem(NewUser form, String option, String... values) {
        View add = form.findViewById(R.id.addItemButton);
        add.performClick();
        // The option button lives in the dialog's decor view, not the activity's, so the search
        // starts from the newest dialog.
        button(ShadowDialog.getLatestDialog().getWindow().getDecorView(), option).performClick();
        ViewGroup items = (ViewGroup) add.getParent();
        // The new block is inserted just before the Add item button in the same parent, so the
        // child at the button's index minus one is the block just added.
        fill(items.getChildAt(items.indexOfChild(add) - 1), values);
    }

    /** The prescription row whose label is the given text. */
    private static TableRow rxRow(NewUser form, String label) {
        ViewGroup table = form.findViewById(R.id.rxTable);
        for (int i = 0; i < table.getChildCount(); i++) {
            TableRow row = (TableRow) table.getChildAt(i);
            // Column 0 of each row holds the label; an unknown label ends in an AssertionError
            // that names it.
            if (((TextView) row.getChildAt(0)).getText().toString().equals(label)) return row;
        }
        throw new AssertionError(label);
    }

    /**
     * Returns an opened helper; the caller must close it.
     */
    private DatabaseHelper db() {
        DatabaseHelper db = new DatabaseHelper(app);
        db.open();
        return db;
    }

    private int createVisit() {
        // whichway 1 opens the form for a new entry.
        NewUser form = open(new Intent(app, NewUser.class).putExtra("whichway", 1));
        type(form, R.id.firstNameInput, "Asha");
        type(form, R.id.lastNameInput, "Rao");
        type(form, R.id.mobileInput, "98765");
        type(form, R.id.ageInput, "42");
        type(form, R.id.cityInput, "Pune");
        type(form, R.id.addressInput, "Main Road");
        type(form, R.id.doctorNameInput, "Dr Mehta");
        ((EditText) rxRow(form, "R dist").getChildAt(1)).setText("-1.25");
        ((EditText) rxRow(form, "L dist").getChildAt(1)).setText("+0.75");
        addItem(form, "Frame", "ftype", "1", "fname", "Aviator", "fcode", "A12", "fstock", "F1", "fprice", "1200");
        addItem(form, "Lens", "gfor", "1", "gtype", "1", "gcompany", "Zeiss", "gproduct", "Single vision", "gindex", "1.5", "gsph", "-1.25",
                "gcyl", "-0.50", "gprice", "800");
        // This frame block also fills lens columns (gfor, gtint, gcompany, gprice), so one block
        // carries a frame and its lens together.
        addItem(form, "Frame", "ftype", "2", "fname", "Round", "fprice", "700", "gfor", "2", "gtint", "2", "gcompany", "Hoya", "gprice", "300");
        // The item prices total 1200 + 800 + 700 + 300 = 3000; after a discount of 1000 and an
        // advance of 500, the balance is 3000 - 1000 - 500 = 1500, the values asserted later.
        type(form, R.id.discountInput, "1000");
        type(form, R.id.advanceInput, "500");
        type(form, R.id.orderNoInput, "7");
        form.findViewById(R.id.saveButton).performClick();
        // A successful save finishes the activity; a refused one leaves it open.
        assertTrue(form.isFinishing());
        ArrayList rows = db().searchCustomers(12, "Asha", "Rao", null, null, null, null, null, null, null, 0, new ArrayList(), 0);
        assertEquals(1, rows.size());
        // Exactly one match is required before its ID column is parsed, so a duplicate save would
        // fail here.
        return Integer.parseInt(((HashMap<String, String>) rows.get(0)).get("ID"));
    }

    @Test
    public void newVisitIsSavedWithItsItems() throws Exception {
        int id = createVisit();
        DatabaseHelper db = db();
        HashMap<String, String> visit = db.getVisit(id);
        assertEquals("Pune", visit.get("city"));
        assertEquals("Dr Mehta", visit.get("drname"));
        assertEquals("-1.25***", visit.get("rx1"));
        assertEquals("3000", visit.get("tamount"));
        assertEquals("1500", visit.get("remamt"));
        // The item details sit as a JSON string at position 13 of the first visit's "1" array.
        JSONObject items = new JSONObject(db.getVisits("Asha", "Rao").getJSONObject(0).getJSONArray("1").getString(13));
        assertEquals("[[\"Aviator\",\"A12\",\"1200.00\"]]", items.getJSONArray("fdetail").toString());
        assertEquals("[[\"Zeiss Single vision\",\"1.5\",\"800.00\",\"\"]]", items.getJSONArray("gdetail").toString());
        // The combined frame and lens block lands in the job's fsdetail, with its two prices
        // summed: 700 + 300 = 1000.00.
        assertEquals("[[\"2\",\"Round\",\"\",\"\",\"\",\"2\",\"0\",\"2\",\"Hoya\",\"\",\"1000.00\",\"\"]]",
                db.getJob(id).getJSONArray("fsdetail").toString());
        // Position 3 of cdetail holds the age typed into the form.
        assertEquals("42", db.getPrescription(id).getJSONArray("cdetail").getString(3));
        // Powers are matched as sphere and cylinder joined by "*", the same pair entered in the
        // lens block; the count in the pair's second value must be 1.
        assertEquals(1, (int) db.searchByGlassPower("1", "1", "Zeiss", "Single vision", "1.5", "", "", new ArrayList(), 0, "-1.25*-0.50", null).second);
        // Inserting 3 pieces under the frame name and code sold in the visit gives row id 1 and a
        // listed stock of 2, and both are checked together as one string.
        long stock = db.insertStock(20240101, "Optix", "", "1", "Aviator", "A12", "52", 3, "", "", "500", "1200");
        HashMap<String, String> stockRow = (HashMap<String, String>) db.getStockList("1", "Aviator", new ArrayList()).get(0);
        assertEquals("1/2", stock + "/" + stockRow.get("stock"));
        ArrayList pending = db.getPendingOrders(new ArrayList(), 0);
        assertEquals("98765", ((HashMap<String, String>) pending.get(0)).get("mos"));
        ArrayList payments = db.loadPendingPage(new ArrayList(), 0);
        assertEquals("1500.00", ((HashMap<String, String>) payments.get(0)).get("remamt"));
        db.close();
    }

    @Test
    public void typedPowersAndBlankPdPrintInTheEyePrescription() throws Exception {
        // Storage is granted before PrintEP opens; the test waits for PrintEP's save dialog title
        // before it reads the fields.
        TestSupport.grantStorage(app);
        String id = "" + createVisit();
        PrintEP ep = Robolectric.buildActivity(PrintEP.class, new Intent(app, PrintEP.class).putExtra("id", id)).setup().get();
        PrintsTest.waitFor(() -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog
                && ep.getString(R.string.save_dialog_title).equals(((SweetAlertDialog) ShadowDialog.getLatestDialog()).getTitleText()));
        assertEquals("-1.25", ((TextView) ep.findViewById(R.id.right_dist_sph)).getText().toString());
        assertEquals("+0.75", ((TextView) ep.findViewById(R.id.left_dist_sph)).getText().toString());
        // No PD is typed in createVisit, and the blank value prints as 0.0.
        assertEquals("0.0", ((TextView) ep.findViewById(R.id.pd_total)).getText().toString());
    }

    @Test
    public void reopenedVisitSavesTheChangedRemainingAmount() throws Exception {
        int id = createVisit();
        // Snapshot of the item data before editing, compared after the save to show that the edit
        // leaves items untouched.
        String items = db().getVisits("Asha", "Rao").toString();
        // whichway 2 with the visit ID reopens the saved visit for editing.
        NewUser form = open(new Intent(app, NewUser.class).putExtra("ID", id).putExtra("whichway", 2));
        EditText remaining = form.findViewById(R.id.remainingInput);
        assertEquals("1500", remaining.getText().toString());
        remaining.setText("0");
        form.findViewById(R.id.saveButton).performClick();

        DatabaseHelper db = db();
        assertEquals("0", db.getVisit(id).get("remamt"));
        assertEquals(0, db.getPendingCount());
        assertEquals(items, db.getVisits("Asha", "Rao").toString());
        // There is still one record, so saving an edited visit updates it instead of inserting
        // another.
        assertEquals(1, db.getTotalRecords());
        db.close();
    }

    @Test
    public void emptyNameIsRefused() {
        NewUser form = open(new Intent(app, NewUser.class).putExtra("whichway", 1));
        type(form, R.id.cityInput, "Pune");
        form.findViewById(R.id.saveButton).performClick();
        // Only the city is typed; the missing first name gets an error on its field and nothing is
        // stored.
        assertNotNull(((EditText) form.findViewById(R.id.firstNameInput)).getError());
        DatabaseHelper db = db();
        assertEquals(0, db.getTotalRecords());
        db.close();
    }
}
