/*
 * The customer and visit entry screen. Pilot's New Entry opens it with whichway 1 for a new visit;
 * PendingOrder, PendingPaymentReceived, SearchResult and Directory2 open it with whichway 2 and the
 * int extra ID of the visit to show and edit. Save writes the visit and its items through
 * DatabaseHelper's visit write API (insertVisit/updateVisit, deleteItems/insertItem), which the
 * search, pending-order, pending-payment and visit-book screens read back. "Add item" asks through
 * ConfirmClickListener whether a frame or a lens is sold; each item is a row of inputs above it.
 */
package com.vw.mobioptical;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import app.ui.BaseLocalizedActivity;
import app.ui.DatabaseHelper;
import app.ui.DatePickerFragment;
import app.ui.IdRes;
import app.ui.LayoutIds;
import app.ui.StringIds;

public class NewUser extends BaseLocalizedActivity
{
    /** Profile columns held by the plain text inputs, in the order of INPUT_IDS. */
    static final String[] INPUT_KEYS = {"fn", "ln", "mo1", "mo2", "city", "address", "drname", "drhospital", "drcity", "diag", "obs",
            "tamount", "adv", "remamt", "ono", "ino"};
    static final int[] INPUT_IDS = {IdRes.firstNameInput, IdRes.lastNameInput, IdRes.mobileInput, IdRes.mobile2Input, IdRes.cityInput,
            IdRes.addressInput, IdRes.doctorNameInput, IdRes.doctorHospitalInput, IdRes.doctorCityInput, IdRes.diagnosisInput,
            IdRes.observationInput, IdRes.totalInput, IdRes.advanceInput, IdRes.remainingInput, IdRes.orderNoInput, IdRes.invoiceNoInput};
    /** Item columns of a frame row and a lens row: the text inputs, then the price last. */
    static final String[] FRAME_KEYS = {"fname", "fcode", "fprice"};
    static final String[] LENS_KEYS = {"gcompany", "gproduct", "gprice"};

    EditText[] inputs = new EditText[INPUT_IDS.length];
    TableLayout rxTable;
    EditText pdRightInput, pdLeftInput;
    Spinner eyeCheckupSpinner;
    CheckBox deliveredCheck;
    TextView visitDateText, promiseDateText;
    Button addItemButton;
    /** 0 until a visit is loaded (whichway 2) or inserted. */
    int visitId = 0;
    /** The stored visit (empty for a new one); its columns not on this form are kept on save. */
    HashMap<String, String> visit = new HashMap<String, String>();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_new_user);
        Toolbar toolbar = findViewById(IdRes.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getString(StringIds.nu_title));
        for (int i = 0; i < INPUT_IDS.length; i++)
            inputs[i] = findViewById(INPUT_IDS[i]);
        rxTable = findViewById(IdRes.rxTable);
        pdRightInput = findViewById(IdRes.pdRightInput);
        pdLeftInput = findViewById(IdRes.pdLeftInput);
        deliveredCheck = findViewById(IdRes.deliveredCheck);
        visitDateText = findViewById(IdRes.visitDateText);
        promiseDateText = findViewById(IdRes.promiseDateText);
        addItemButton = findViewById(IdRes.addItemButton);
        // Same choices as Search's doctor spinner: its position is the stored eyecheckupby.
        eyeCheckupSpinner = findViewById(IdRes.eyeCheckupSpinner);
        eyeCheckupSpinner.setAdapter(new ArrayAdapter<String>(this, LayoutIds.spinnerItem, new String[]{getString(StringIds.selectEyeCheckupBy),
                getString(StringIds.eyeCheckupByDoctor), getString(StringIds.eyeCheckupByOptometrist)}));
        visitDateText.setText(new SimpleDateFormat("d/M/yyyy", Locale.US).format(new Date()));
        visitDateText.setOnClickListener(this::pickDate);
        promiseDateText.setOnClickListener(this::pickDate);
        addItemButton.setOnClickListener(new ConfirmClickListener(this, addItemButton));
        findViewById(IdRes.saveButton).setOnClickListener(v -> saveVisit());
        if (getIntent().getIntExtra("whichway", 1) == 2)
            loadVisit(getIntent().getIntExtra("ID", 0));
    }

    void pickDate(View view)
    {
        // the picker starts from the date shown, so an empty label first gets today
        TextView dateText = (TextView) view;
        if (dateText.getText().length() == 0)
            dateText.setText(new SimpleDateFormat("d/M/yyyy", Locale.US).format(new Date()));
        DatePickerFragment picker = new DatePickerFragment();
        picker.setTargetView(dateText);
        picker.show(getFragmentManager(), "date");
    }

    /** Frame chosen in ConfirmClickListener's dialog: a frame row with fields text inputs and a price. */
    void showSelectionDialog(View anchor, int fields)
    {
        addItemRow(anchor, fields, "2", new HashMap<String, String>());
    }

    /** Lens chosen in ConfirmClickListener's dialog: a lens row with fields text inputs and a price. */
    void showSelectionDialog2(View anchor, int fields)
    {
        addItemRow(anchor, fields, "3", new HashMap<String, String>());
    }

    /** Puts an item row just above anchor; the row's tag is the item (kind 2 frame, 3 lens) it edits. */
    void addItemRow(View anchor, int fields, String kind, HashMap<String, String> item)
    {
        String[] keys = kind.equals("2") ? FRAME_KEYS : LENS_KEYS;
        int[] hints = {StringIds.nu_item_name, StringIds.nu_item_detail, StringIds.nu_item_price};
        item.put("kind", kind);
        LinearLayout row = new LinearLayout(this);
        row.setTag(item);
        TextView label = new TextView(this);
        label.setText(getString(kind.equals("2") ? StringIds.frameLabel : StringIds.glassLabel));
        row.addView(label);
        for (int i = 0; i <= fields; i++) {
            int k = i < fields ? i : keys.length - 1;
            EditText input = new EditText(this);
            input.setTag(keys[k]);
            input.setHint(getString(hints[k]));
            input.setText(item.containsKey(keys[k]) ? item.get(keys[k]) : "");
            row.addView(input, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        ViewGroup parent = (ViewGroup) anchor.getParent();
        parent.addView(row, parent.indexOfChild(anchor));
    }

    void loadVisit(int id)
    {
        DatabaseHelper db = new DatabaseHelper(this);
        db.open();
        visit = db.getVisit(id);
        ArrayList<HashMap<String, String>> items = db.getItems(id);
        db.close();
        if (visit.isEmpty())
            return;
        visitId = id;
        for (int i = 0; i < INPUT_KEYS.length; i++)
            inputs[i].setText(visit.get(INPUT_KEYS[i]));
        for (int r = 0; r < 6; r++) {
            String[] parts = visit.get("rx" + (r + 1)).split("\\*", -1);
            TableRow row = (TableRow) rxTable.getChildAt(r);
            for (int c = 0; c < 4; c++)
                ((EditText) row.getChildAt(c + 1)).setText(c < parts.length ? parts[c].trim() : "");
        }
        String pd = visit.get("pd");
        String[] pds = pd.substring(pd.lastIndexOf('*') + 1).split("_\\._\\.", -1);
        pdRightInput.setText(pds[0]);
        pdLeftInput.setText(pds.length > 1 ? pds[1] : "");
        eyeCheckupSpinner.setSelection(Integer.parseInt(visit.get("eyecheckupby")));
        deliveredCheck.setChecked(visit.get("ostatus").equals("1"));
        visitDateText.setText(dmy(visit.get("vdate")));
        promiseDateText.setText(dmy(visit.get("ddate")));
        for (HashMap<String, String> item : items)
            addItemRow(addItemButton, 2, item.get("kind"), item);
    }

    static String dmy(String ymd)
    {
        return ymd.length() == 8 ? ymd.substring(6, 8) + "/" + ymd.substring(4, 6) + "/" + ymd.substring(0, 4) : "";
    }

    static String ymd(TextView dateText)
    {
        try {
            return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new SimpleDateFormat("d/M/yyyy", Locale.US).parse(dateText.getText().toString()));
        } catch (Exception e) {
            return "0";
        }
    }

    static double amount(String text)
    {
        return text.trim().isEmpty() ? 0 : Double.parseDouble(text.trim());
    }

    /**
     * Refuses an empty first name with setError. A total left empty becomes the sum of the item
     * prices, and a remaining amount left empty becomes total minus advance; an invoice number given
     * for the first time is dated today.
     */
    void saveVisit()
    {
        EditText firstName = inputs[0];
        if (firstName.getText().toString().trim().isEmpty()) {
            firstName.setError(getString(StringIds.nu_name_required));
            firstName.requestFocus();
            return;
        }
        HashMap<String, String> values = new HashMap<String, String>();
        for (int i = 0; i < INPUT_KEYS.length; i++)
            values.put(INPUT_KEYS[i], inputs[i].getText().toString().trim());
        for (int r = 0; r < 6; r++) {
            TableRow row = (TableRow) rxTable.getChildAt(r);
            String rx = "";
            for (int c = 0; c < 4; c++)
                rx += (c > 0 ? "*" : "") + ((EditText) row.getChildAt(c + 1)).getText().toString().trim();
            values.put("rx" + (r + 1), rx);
        }
        values.put("pd", pdRightInput.getText().toString().trim() + "_._." + pdLeftInput.getText().toString().trim());
        values.put("eyecheckupby", "" + eyeCheckupSpinner.getSelectedItemPosition());
        values.put("ostatus", deliveredCheck.isChecked() ? "1" : "0");
        values.put("vdate", ymd(visitDateText));
        values.put("ddate", ymd(promiseDateText));
        String today = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        if (!values.get("ino").isEmpty() && (!visit.containsKey("idate") || visit.get("idate").equals("0")))
            values.put("idate", today);

        ArrayList<HashMap<String, String>> items = new ArrayList<HashMap<String, String>>();
        double sum = 0;
        ViewGroup itemsLayout = (ViewGroup) addItemButton.getParent();
        for (int i = 0; i < itemsLayout.getChildCount(); i++) {
            View row = itemsLayout.getChildAt(i);
            if (!(row.getTag() instanceof HashMap))
                continue;
            HashMap<String, String> item = (HashMap<String, String>) row.getTag();
            for (int c = 1; c < ((ViewGroup) row).getChildCount(); c++) {
                EditText input = (EditText) ((ViewGroup) row).getChildAt(c);
                item.put((String) input.getTag(), input.getText().toString().trim());
            }
            sum += amount(item.get(item.get("kind").equals("2") ? "fprice" : "gprice"));
            items.add(item);
        }
        if (values.get("tamount").isEmpty())
            values.put("tamount", String.format(Locale.US, "%.2f", sum));
        if (values.get("remamt").isEmpty())
            values.put("remamt", String.format(Locale.US, "%.2f", amount(values.get("tamount")) - amount(values.get("adv"))));

        DatabaseHelper db = new DatabaseHelper(this);
        db.open();
        if (visitId == 0) {
            visitId = db.insertVisit(values);
        } else {
            db.updateVisit(visitId, values);
            db.deleteItems(visitId);
        }
        for (HashMap<String, String> item : items) {
            item.remove("id");
            item.remove("pid");
            db.insertItem(visitId, item);
        }
        db.close();
        Toast.makeText(this, getString(StringIds.savedMessage), Toast.LENGTH_SHORT).show();
        finish();
    }
}
