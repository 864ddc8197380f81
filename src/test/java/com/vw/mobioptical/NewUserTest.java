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
import android.widget.TableRow;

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

@RunWith(RobolectricTestRunner.class)
public class NewUserTest {
    private final Context app = RuntimeEnvironment.getApplication();

    private static NewUser open(Intent intent) {
        return Robolectric.buildActivity(NewUser.class, intent).setup().get();
    }

    private static void type(NewUser form, int id, String text) {
        ((EditText) form.findViewById(id)).setText(text);
    }

    private static Button button(View view, String text) {
        if (view instanceof Button && ((Button) view).getText().toString().equals(text)) return (Button) view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button b = button(((ViewGroup) view).getChildAt(i), text);
                if (b != null) return b;
            }
        return null;
    }

    /** Adds an item through the Add item dialog and fills the row it put above the button. */
    private static void addItem(NewUser form, String option, String... values) {
        View add = form.findViewById(R.id.addItemButton);
        add.performClick();
        button(ShadowDialog.getLatestDialog().getWindow().getDecorView(), option).performClick();
        ViewGroup items = (ViewGroup) add.getParent();
        ViewGroup row = (ViewGroup) items.getChildAt(items.indexOfChild(add) - 1);
        for (int i = 0; i < values.length; i++) ((EditText) row.getChildAt(i + 1)).setText(values[i]);
    }

    private DatabaseHelper db() {
        DatabaseHelper db = new DatabaseHelper(app);
        db.open();
        return db;
    }

    private int createVisit() {
        NewUser form = open(new Intent(app, NewUser.class).putExtra("whichway", 1));
        type(form, R.id.firstNameInput, "Asha");
        type(form, R.id.lastNameInput, "Rao");
        type(form, R.id.mobileInput, "98765");
        type(form, R.id.cityInput, "Pune");
        type(form, R.id.addressInput, "Main Road");
        type(form, R.id.doctorNameInput, "Dr Mehta");
        TableRow rightDistance = (TableRow) ((ViewGroup) form.findViewById(R.id.rxTable)).getChildAt(0);
        ((EditText) rightDistance.getChildAt(1)).setText("-1.25");
        addItem(form, "Frame", "Aviator", "A12", "1200");
        addItem(form, "Lens", "Zeiss", "Single vision", "800");
        type(form, R.id.advanceInput, "500");
        type(form, R.id.orderNoInput, "7");
        form.findViewById(R.id.saveButton).performClick();
        assertTrue(form.isFinishing());
        ArrayList rows = db().searchCustomers(12, "Asha", "Rao", null, null, null, null, null, null, null, 0, new ArrayList(), 0);
        assertEquals(1, rows.size());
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
        assertEquals("2000", visit.get("tamount"));
        assertEquals("1500", visit.get("remamt"));
        JSONObject items = new JSONObject(db.getVisits("Asha", "Rao").getJSONObject(0).getJSONArray("1").getString(13));
        assertEquals("[[\"Aviator\",\"A12\",\"1200.00\"]]", items.getJSONArray("fdetail").toString());
        assertEquals("[[\"Zeiss Single vision\",\"\",\"800.00\",\"\"]]", items.getJSONArray("gdetail").toString());
        ArrayList pending = db.getPendingOrders(new ArrayList(), 0);
        assertEquals("98765", ((HashMap<String, String>) pending.get(0)).get("mos"));
        ArrayList payments = db.loadPendingPage(new ArrayList(), 0);
        assertEquals("1500.00", ((HashMap<String, String>) payments.get(0)).get("remamt"));
        db.close();
    }

    @Test
    public void reopenedVisitSavesTheChangedRemainingAmount() {
        int id = createVisit();
        NewUser form = open(new Intent(app, NewUser.class).putExtra("ID", id).putExtra("whichway", 2));
        EditText remaining = form.findViewById(R.id.remainingInput);
        assertEquals("1500", remaining.getText().toString());
        remaining.setText("0");
        form.findViewById(R.id.saveButton).performClick();

        DatabaseHelper db = db();
        assertEquals("0", db.getVisit(id).get("remamt"));
        assertEquals(0, db.getPendingCount());
        assertEquals(2, db.getItems(id).size());
        assertEquals(1, db.getTotalRecords());
        db.close();
    }

    @Test
    public void emptyNameIsRefused() {
        NewUser form = open(new Intent(app, NewUser.class).putExtra("whichway", 1));
        type(form, R.id.cityInput, "Pune");
        form.findViewById(R.id.saveButton).performClick();
        assertNotNull(((EditText) form.findViewById(R.id.firstNameInput)).getError());
        DatabaseHelper db = db();
        assertEquals(0, db.getTotalRecords());
        db.close();
    }
}
