/*
 * The customer and visit entry screen. Pilot's New Entry opens it with whichway 1 for a new visit;
 * PendingOrder, PendingPaymentReceived, SearchResult and Directory2 open it with whichway 2 and the
 * int extra ID of the visit to show and edit. Save writes the visit and its items through
 * DatabaseHelper's visit write API (insertVisit/updateVisit, deleteItems/insertItem), which the
 * search, pending-order, pending-payment and visit-book screens read back. "Add item" asks through
 * ConfirmClickListener whether a frame (with or without its lens) or a lens alone is sold; each item
 * is a block of inputs above it.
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

import app.ui.ArrayResources;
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
            "tamount", "adv", "remamt", "ono", "ino", "age", "dis", "delamt"};
    static final int[] INPUT_IDS = {IdRes.firstNameInput, IdRes.lastNameInput, IdRes.mobileInput, IdRes.mobile2Input, IdRes.cityInput,
            IdRes.addressInput, IdRes.doctorNameInput, IdRes.doctorHospitalInput, IdRes.doctorCityInput, IdRes.diagnosisInput,
            IdRes.observationInput, IdRes.totalInput, IdRes.advanceInput, IdRes.remainingInput, IdRes.orderNoInput, IdRes.invoiceNoInput,
            IdRes.ageInput, IdRes.discountInput, IdRes.deliveryAmountInput};
    /** Payment methods of the advance and of the amount paid at delivery: 1 = paymentMethodOne, 2 = the other. */
    static final String[] METHOD_KEYS = {"pm", "delamtmethod"};
    static final int[] METHOD_IDS = {IdRes.advanceMethodSpinner, IdRes.deliveryMethodSpinner};
    /**
     * Item columns, hinted by the nu_item_hints array: a frame block has them all (kind 1 when a lens
     * column other than the pair count is filled, else 2), a lens block (kind 3) those from FIRST_LENS_KEY.
     * ftype, gfor, gtype and gtint are lists whose position is stored (Search's and Job's meanings).
     */
    static final String[] ITEM_KEYS = {"ftype", "fname", "fcode", "fsize", "fcolor", "fstock", "fprice", "gfor", "gtype", "gtint",
            "gcompany", "gproduct", "gindex", "gdia", "gsph", "gcyl", "gaxis", "gnsph", "gncyl", "gnaxis", "gpair", "extra", "gprice"};
    static final int FIRST_LENS_KEY = 7;

    EditText[] inputs = new EditText[INPUT_IDS.length];
    Spinner[] methodSpinners = new Spinner[METHOD_IDS.length];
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
        for (int i = 0; i < METHOD_IDS.length; i++) {
            methodSpinners[i] = findViewById(METHOD_IDS[i]);
            methodSpinners[i].setAdapter(new ArrayAdapter<String>(this, LayoutIds.spinnerItem, new String[]{getString(StringIds.paymentMethodOther),
                    getString(StringIds.paymentMethodOne)}));
        }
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

    /** Frame chosen in ConfirmClickListener's dialog: a frame block (the frame, then its lens if any). */
    void showSelectionDialog(View anchor, int fields)
    {
        addItemRow(anchor, "2", new HashMap<String, String>());
    }

    /** Lens chosen in ConfirmClickListener's dialog: a lens block. */
    void showSelectionDialog2(View anchor, int fields)
    {
        addItemRow(anchor, "3", new HashMap<String, String>());
    }

    String[] choices(String key)
    {
        switch (key) {
            case "ftype": return getResources().getStringArray(ArrayResources.frameTypes);
            case "gfor": return new String[]{getString(StringIds.selectLensFor), getString(StringIds.singleVision), getString(StringIds.bifocal),
                    getString(StringIds.progressive)};
            case "gtype": return getResources().getStringArray(ArrayResources.lensTypes);
            case "gtint": return getResources().getStringArray(ArrayResources.color_labels);
            default: return null;
        }
    }

    /** Puts an item block just above anchor; the block's tag is the item (kind 1/2 frame, 3 lens) it edits. */
    void addItemRow(View anchor, String kind, HashMap<String, String> item)
    {
        String[] hints = getResources().getStringArray(ArrayResources.nu_item_hints);
        item.put("kind", kind);
        LinearLayout row = new LinearLayout(this);
        row.setOrientation(LinearLayout.VERTICAL);
        row.setTag(item);
        TextView label = new TextView(this);
        label.setText(getString(kind.equals("3") ? StringIds.glassLabel : StringIds.frameLabel));
        row.addView(label);
        for (int k = kind.equals("3") ? FIRST_LENS_KEY : 0; k < ITEM_KEYS.length; k++) {
            String value = item.containsKey(ITEM_KEYS[k]) ? item.get(ITEM_KEYS[k]) : "", choices[] = choices(ITEM_KEYS[k]);
            View input;
            if (choices != null) {
                if (choices[0].isEmpty())
                    choices[0] = hints[k];
                Spinner list = new Spinner(this);
                list.setAdapter(new ArrayAdapter<String>(this, LayoutIds.spinnerItem, choices));
                list.setSelection(value.isEmpty() ? 0 : Integer.parseInt(value));
                input = list;
            } else {
                EditText text = new EditText(this);
                text.setHint(hints[k]);
                text.setText(value.equals("0") && ITEM_KEYS[k].matches("fstock|fprice|gprice") ? "" : value);
                input = text;
            }
            input.setTag(ITEM_KEYS[k]);
            row.addView(input, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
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
        pdRightInput.setText(pds[0].trim());
        pdLeftInput.setText(pds.length > 1 ? pds[1].trim() : "");
        eyeCheckupSpinner.setSelection(Integer.parseInt(visit.get("eyecheckupby")));
        for (int i = 0; i < METHOD_KEYS.length; i++)
            methodSpinners[i].setSelection(visit.get(METHOD_KEYS[i]).equals("1") ? 1 : 0);
        deliveredCheck.setChecked(visit.get("ostatus").equals("1"));
        visitDateText.setText(dmy(visit.get("vdate")));
        promiseDateText.setText(dmy(visit.get("ddate")));
        for (HashMap<String, String> item : items)
            addItemRow(addItemButton, item.get("kind"), item);
    }

    // a blank side is stored as one space, so the printers' split keeps both sides
    static String pdSide(EditText input)
    {
        String side = input.getText().toString().trim();
        return side.isEmpty() ? " " : side;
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
        try {
            return text == null || text.trim().isEmpty() ? 0 : Double.parseDouble(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Refuses an empty first name with setError. A total left empty becomes the sum of the item
     * prices, and a remaining amount left empty becomes total minus discount, advance and the amount
     * paid at delivery; an invoice number given for the first time is dated today. An item input left
     * empty keeps the column's default (pairs 1); a stock code may be typed as on its QR label, "F"+id.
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
        values.put("pd", pdSide(pdRightInput) + "_._." + pdSide(pdLeftInput));
        values.put("eyecheckupby", "" + eyeCheckupSpinner.getSelectedItemPosition());
        for (int i = 0; i < METHOD_KEYS.length; i++)
            values.put(METHOD_KEYS[i], methodSpinners[i].getSelectedItemPosition() == 1 ? "1" : "2");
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
                View input = ((ViewGroup) row).getChildAt(c);
                String value = input instanceof Spinner ? "" + ((Spinner) input).getSelectedItemPosition() : ((EditText) input).getText().toString().trim();
                value = input.getTag().equals("fstock") ? value.replaceFirst("^[Ff]", "") : value;
                if (value.isEmpty() || value.equals("0") && input instanceof Spinner)
                    item.remove(input.getTag());
                else
                    item.put((String) input.getTag(), value);
            }
            if (!item.get("kind").equals("3")) {
                item.put("kind", "2");
                for (int k = FIRST_LENS_KEY; k < ITEM_KEYS.length; k++)
                    if (!ITEM_KEYS[k].equals("gpair") && item.containsKey(ITEM_KEYS[k]))
                        item.put("kind", "1");
            }
            sum += amount(item.get("fprice")) + amount(item.get("gprice"));
            items.add(item);
        }
        if (values.get("tamount").isEmpty())
            values.put("tamount", String.format(Locale.US, "%.2f", sum));
        if (values.get("remamt").isEmpty())
            values.put("remamt", String.format(Locale.US, "%.2f", amount(values.get("tamount")) - amount(values.get("dis"))
                    - amount(values.get("adv")) - amount(values.get("delamt"))));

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
