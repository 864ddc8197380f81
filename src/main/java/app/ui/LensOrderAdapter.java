/*
 * Shows one lens order in a RecyclerView and keeps it in the JSONArray `data`: position 0 shows
 * the header fields, the positions after it show one lens row each, and the last position shows
 * the note. Each view holder gets its own listeners when it is created. At bind time the adapter
 * points those listeners at the holder's row index, and they write each keystroke, spinner choice
 * or picker result straight back into `data`. Sphere, cylinder and add values are chosen in
 * number-picker dialogs from showEditDialog rather than typed. Quantity and rate edits recompute
 * the row amount and the totals. A confirmed delete rebuilds the rows array and redraws the whole
 * list. `mode` (checked against 1 to 4) decides which row fields and header controls are shown.
 */
package app.ui;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import org.json.JSONArray;
import org.json.JSONException;

import dialog.LoadingDialog;

/**
 * Reads and changes the caller's `data` in place, so the caller sees every edit through the same
 * array that getData returns.
 */
public class LensOrderAdapter extends RecyclerView.Adapter {
  private Activity activity;
  // [0] header fields, [1] lens rows, [2] note
  private JSONArray data;
  /**
   * Written only by refreshTotals, as ":" followed by the summed quantity.
   */
  private TextView qtyTotalView;
  /**
   * Written only by refreshTotals, as ":" followed by the sum of quantity times rate over all
   * rows.
   */
  private TextView amountTotalView;
  /**
   * Tested against 1, 2, 3 and 4 in onBindViewHolder and in the cylinder dialog to choose which
   * controls are visible; other values only get the shared behaviour.
   */
  private int mode;
  /**
   * Set to the new row count after a confirmed delete.
   */
  private TextView countView;

  public LensOrderAdapter(
      Activity activity,
      int mode,
      JSONArray data,
      TextView qtyTotalView,
      TextView amountTotalView,
      TextView countView) {
    this.activity = activity;
    this.data = data;
    this.qtyTotalView = qtyTotalView;
    this.amountTotalView = amountTotalView;
    this.countView = countView;
    this.mode = mode;
  }

  /**
   * Walks every lens row, reads quantity from index 3 and rate from index 4, and treats an empty
   * string as 0. Rows ("2", "50") and ("", "30") give qty 2.0 and amount 100.0, shown as ":2.0"
   * and ":100.0". A non-numeric value makes parseDouble throw; the catch then leaves both views as
   * they were.
   */
  public void refreshTotals() {
    try {
      Double qty = 0.0;
      Double amount = 0.0;
      for (int i = 0; i < data.getJSONArray(1).length(); i++) {
        JSONArray row = data.getJSONArray(1).getJSONArray(i);
        // Index 3 must hold a string or a value getString can turn into one; a row shorter than 5
        // entries throws and ends the whole pass.
        double q = Double.parseDouble(row.getString(3).equals("") ? "0" : row.getString(3));
        double r = Double.parseDouble(row.getString(4).equals("") ? "0" : row.getString(4));
        amount += q * r;
        qty += q;
      }
      qtyTotalView.setText(":" + qty);
      amountTotalView.setText(":" + amount);

    } catch (Exception e) {
      Log.e("------", "refreshqty");
      e.printStackTrace();
    }
  }

  /**
   * Returns a new array without the element at `index`, keeping the order of the rest. For source
   * [a, b, c] and index 1 the result is [a, c]. An index at or past the length matches no element,
   * so every element is kept. A negative index throws before any copying.
   */
  public JSONArray removeItem(JSONArray source, int index) throws JSONException {
    if (index < 0) {
      throw new IndexOutOfBoundsException();
    }

    JSONArray result = new JSONArray();

    for (int i = 0; i < source.length(); i++) {
      if (i != index) {
        result.put(source.get(i));
      }
    }

    return result;
  }

  /**
   * One view per lens row, plus one for the header and one for the note. Three rows give 5
   * positions, 0 to 4. If `data` has no array at index 1, the list shows nothing.
   */
  @Override
  public int getItemCount() {
    try {
      return data.getJSONArray(1).length() + 2;
    } catch (Exception e) {
      Log.e("------", "itemcount");
      e.printStackTrace();
      return 0;
    }
  }

  /**
   * Returns 1 for the header at position 0, 3 for the note at position rows + 1, and 2 for any
   * position in between. With 3 rows, positions 1 to 3 are type 2 and position 4 is type 3. If the
   * rows lookup fails, the value stays 0, which onCreateViewHolder sends to the note layout and
   * onBindViewHolder ignores.
   */
  @Override
  public int getItemViewType(int position) {
    int itemViewType = 0;
    if (position == 0) {
      itemViewType = 1;
    } else {
      try {
        if (position == data.getJSONArray(1).length() + 1) {
          itemViewType = 3;
        } else {
          itemViewType = 2;
        }
      } catch (Exception e) {
        Log.e("------", "itemviewtype");
        e.printStackTrace();
      }
    }

    return itemViewType;
  }

  @Override
  public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
    // The view type is taken again from the holder's adapter position, so the cast in each case
    // matches the layout the holder was created with.
    int adapterPosition = holder.getAdapterPosition();
    int viewtype = getItemViewType(adapterPosition);
    switch (viewtype) {
      case 1:
        {
          CustomerViewHolder customerViewHolder = (CustomerViewHolder) holder;
          // The date listener reads its date view when clicked, so it is pointed at this holder's
          // view on every bind.
          customerViewHolder.dateListener.setDateView(customerViewHolder.dateView);
          try {
            customerViewHolder.nameEdit.setText(data.getJSONArray(0).getString(0));
            customerViewHolder.addressEdit.setText(data.getJSONArray(0).getString(1));
            // Header index 2 holds yyyyMMdd; the substrings turn it into dd/MM/yyyy, the form
            // DatePickerClickListener splits on "/". A string shorter than 8 characters throws
            // here and skips the rest of the header bind.
            String dateString = data.getJSONArray(0).getString(2);
            customerViewHolder.dateView.setText(
                dateString.substring(6, 8)
                    + "/"
                    + dateString.substring(4, 6)
                    + "/"
                    + dateString.substring(0, 4));
            // stored type codes skip 3, so codes from 4 on map one spinner slot lower
            int type = Integer.parseInt(data.getJSONArray(0).getString(3));
            // Stored "5" selects spinner slot 4 and stored "2" selects slot 2; TypeSelectListener
            // maps the slot back when the user changes it.
            customerViewHolder.typeSpinner.setSelection(type >= 4 ? type - 1 : type);
            customerViewHolder.lensCompanyEdit.setText(data.getJSONArray(0).getString(4));
            customerViewHolder.lensProductEdit.setText(data.getJSONArray(0).getString(5));
            customerViewHolder.indexEdit.setText(data.getJSONArray(0).getString(6));
            customerViewHolder.diameterEdit.setText(data.getJSONArray(0).getString(7));
            // Only mode 3 hides the type spinner and changes the hint; other modes leave both as
            // the layout or an earlier bind set them.
            if (mode == 3) {
              customerViewHolder.typeSpinner.setVisibility(View.GONE);
              customerViewHolder.hintLayout.setHint(activity.getString(StringIds.text36));
            }
            break;
          } catch (Exception e) {
            Log.e("------", "onBind1");
            e.printStackTrace();
            break;
          }
        }
      case 2:
        {
          LensItemViewHolder productViewHolder = (LensItemViewHolder) holder;
          // Holders are recycled, so every per-row listener gets the current row index (adapter
          // position minus the header) before any setText below fires the text watchers; otherwise
          // they would write into the previous row.
          productViewHolder.deleteListener.setPosition(adapterPosition - 1);
          productViewHolder.sphereListener.setPosition(adapterPosition - 1);
          productViewHolder.cylinderListener.setPosition(adapterPosition - 1);
          // The cylinder dialog shows, hides or resets this spinner, so the listener needs this
          // holder's instance.
          productViewHolder.cylinderListener.setRowView(productViewHolder.sideSpinner);
          productViewHolder.axisWatcher.setPosition(adapterPosition - 1);
          productViewHolder.addListener.setPosition(adapterPosition - 1);
          productViewHolder.sideSelectListener.setPosition(adapterPosition - 1);
          // Both watchers also get this holder's amount view and detail layout, which they update
          // on each change.
          productViewHolder.sphereQtyWatcher.bindRow(
              adapterPosition - 1, productViewHolder.amountView, productViewHolder.detailLayout);
          productViewHolder.sphereRateWatcher.bindRow(
              adapterPosition - 1, productViewHolder.amountView, productViewHolder.detailLayout);
          productViewHolder.salePriceWatcher.setPosition(adapterPosition - 1);

          // Position 1 is the first lens row, so the adapter position is already a 1-based row
          // number.
          productViewHolder.titleView.setText("" + adapterPosition);
          try {
            // Modes 2 and 4 leave the type label and left axis field as an earlier bind or the
            // layout set them.
            if (mode == 1) {
              productViewHolder.typeLabel.setVisibility(View.INVISIBLE);
              productViewHolder.axisLeftEdit.setVisibility(View.INVISIBLE);
            } else if (mode == 3) {
              productViewHolder.typeLabel.setVisibility(View.VISIBLE);
              productViewHolder.axisLeftEdit.setVisibility(View.VISIBLE);
            }

            // The left and right fields of a row show the same stored values: sphere at index 0,
            // cylinder at 1, axis at 2. The axis setText calls fire AxisWatcher, which writes the
            // same text back.
            productViewHolder.sphereLeftEdit.setText(
                "" + data.getJSONArray(1).getJSONArray(adapterPosition - 1).get(0));
            productViewHolder.sphereRightEdit.setText(
                "" + data.getJSONArray(1).getJSONArray(adapterPosition - 1).get(0));
            productViewHolder.cylinderLeftEdit.setText(
                "" + data.getJSONArray(1).getJSONArray(adapterPosition - 1).get(1));
            productViewHolder.cylinderRightEdit.setText(
                "" + data.getJSONArray(1).getJSONArray(adapterPosition - 1).get(1));
            productViewHolder.axisLeftEdit.setText(
                "" + data.getJSONArray(1).getJSONArray(adapterPosition - 1).get(2));
            productViewHolder.axisRightEdit.setText(
                "" + data.getJSONArray(1).getJSONArray(adapterPosition - 1).get(2));
            // Setting the quantity fires SphereQtyWatcher, which stores the text again, redraws
            // this row's amount and recomputes the totals.
            productViewHolder.qtyEdit.setText(
                "" + data.getJSONArray(1).getJSONArray(adapterPosition - 1).get(3));
            productViewHolder.rateEdit.setText(
                "" + data.getJSONArray(1).getJSONArray(adapterPosition - 1).get(4));
            productViewHolder.salePriceEdit.setText(
                "" + data.getJSONArray(1).getJSONArray(adapterPosition - 1).get(5));
            // Only modes 2 and 4 read add (index 6) and side (index 7). A row with fewer than 8
            // entries throws here, and the catch skips the rest of the bind, including clearing
            // the quantity error.
            if (mode == 2 || mode == 4) {
              productViewHolder.addEdit.setText(
                  "" + data.getJSONArray(1).getJSONArray(adapterPosition - 1).get(6));
              // qtyAltEdit shares SphereQtyWatcher with qtyEdit, so it shows and edits the same
              // quantity at index 3.
              productViewHolder.qtyAltEdit.setText(
                  "" + data.getJSONArray(1).getJSONArray(adapterPosition - 1).get(3));
              String sideS = data.getJSONArray(1).getJSONArray(adapterPosition - 1).getString(7);
              // Index 7 holds the side spinner slot as a decimal string, as written by
              // SideSelectListener and by the cylinder dialog's Clear button.
              productViewHolder.sideSpinner.setSelection(Integer.parseInt(sideS));
              // In mode 2 the side spinner follows the cylinder value: hidden while the right
              // cylinder field is empty, shown once it has text. The cylinder dialog keeps this
              // rule when a value is set or cleared. Mode 4 always shows it.
              if (mode == 4) {
                productViewHolder.sideSpinner.setVisibility(View.VISIBLE);
              } else if (productViewHolder.cylinderRightEdit.getText().toString().length() == 0) {
                productViewHolder.sideSpinner.setVisibility(View.INVISIBLE);
              } else {
                productViewHolder.sideSpinner.setVisibility(View.VISIBLE);
              }
              productViewHolder.sideLayout.setVisibility(View.VISIBLE);
              productViewHolder.addLayout.setVisibility(View.GONE);
            }

            // Clears any error on the quantity field so a recycled holder does not show it on
            // another row.
            productViewHolder.qtyEdit.setError(null);
            break;
          } catch (Exception e) {
            Log.e("------", "onBind2");
            e.printStackTrace();
            break;
          }
        }
      case 3:
        {
          NoteViewHolder noteViewHolder = (NoteViewHolder) holder;
          try {
            // The note is the only entry read from index 2.
            noteViewHolder.noteEdit.setText(data.getJSONArray(2).getString(0));
            break;
          } catch (Exception e) {
            Log.e("------", "onBind3");
            e.printStackTrace();
            break;
          }
        }
      default:
        break;
    }
  }

  /**
   * Each holder gets new listener instances. A listener therefore serves one holder, and only the
   * row index or views set at bind time change.
   */
  @NonNull
  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    LayoutInflater inflater = LayoutInflater.from(parent.getContext());
    switch (viewType) {
      case 1:
        {
          View itemView = inflater.inflate(LayoutIds.customerItem, parent, false);
          return new CustomerViewHolder(
              itemView,
              new DatePickerClickListener(),
              new CustomerNameWatcher(),
              new AddressWatcher(),
              new TypeSelectListener(),
              new KeyboardHideTouchListener(),
              new LensCompanyWatcher(),
              new LensProductWatcher(),
              new IndexWatcher(),
              new DiameterWatcher());
        }
      case 2:
        {
          // Same inflater source as above, created again for this case.
          LayoutInflater inflater2 = LayoutInflater.from(parent.getContext());
          View itemView2 = inflater2.inflate(LayoutIds.lensItem, parent, false);
          return new LensItemViewHolder(
              itemView2,
              new SphereQtyWatcher(),
              new SphereRateWatcher(),
              new DeleteItemClickListener(),
              new SalePriceWatcher(),
              new SphereClickListener(),
              new CylinderClickListener(),
              new AxisWatcher(),
              new AddItemClickListener(),
              new SideSelectListener(),
              new KeyboardHideTouchListener());
        }
      // Handles type 3 and also type 0, which getItemViewType returns when the rows lookup fails.
      default:
        {
          LayoutInflater inflater2 = LayoutInflater.from(parent.getContext());
          View itemView2 = inflater2.inflate(LayoutIds.noteItem, parent, false);
          return new NoteViewHolder(itemView2, new NoteWatcher());
        }
    }
  }

  /**
   * Returns the live array the listeners keep editing.
   */
  public JSONArray getData() {
    return data;
  }

  /**
   * Finds the header's views and attaches the listeners once at creation; onBindViewHolder only
   * fills in values and retargets the date listener.
   */
  public class CustomerViewHolder extends RecyclerView.ViewHolder {
    DatePickerClickListener dateListener;
    CustomerNameWatcher nameWatcher;
    AddressWatcher addressWatcher;
    TypeSelectListener typeListener;
    KeyboardHideTouchListener keyboardTouchListener;
    Button dateButton;
    TextView dateView;
    TextInputEditText nameEdit;
    TextInputEditText addressEdit;
    Spinner typeSpinner;
    LensCompanyWatcher lensCompanyWatcher;
    LensProductWatcher lensProductWatcher;
    IndexWatcher indexWatcher;
    DiameterWatcher diameterWatcher;
    TextInputEditText lensCompanyEdit;
    TextInputEditText lensProductEdit;
    TextInputEditText indexEdit;
    TextInputEditText diameterEdit;
    TextInputLayout hintLayout;

    public CustomerViewHolder(
        @NonNull View itemView,
        DatePickerClickListener dateListener,
        CustomerNameWatcher nameWatcher,
        AddressWatcher addressWatcher,
        TypeSelectListener typeListener,
        KeyboardHideTouchListener keyboardTouchListener,
        LensCompanyWatcher lensCompanyWatcher,
        LensProductWatcher lensProductWatcher,
        IndexWatcher indexWatcher,
        DiameterWatcher diameterWatcher) {
      super(itemView);
      this.dateListener = dateListener;
      this.nameWatcher = nameWatcher;
      this.addressWatcher = addressWatcher;
      this.typeListener = typeListener;
      this.keyboardTouchListener = keyboardTouchListener;
      this.lensCompanyWatcher = lensCompanyWatcher;
      this.lensProductWatcher = lensProductWatcher;
      this.indexWatcher = indexWatcher;
      this.diameterWatcher = diameterWatcher;

      dateView = itemView.findViewById(IdRes.dateView);
      dateButton = itemView.findViewById(IdRes.dateButton);
      nameEdit = itemView.findViewById(IdRes.nameEdit);
      addressEdit = itemView.findViewById(IdRes.addressEdit);
      typeSpinner = itemView.findViewById(IdRes.orderlens_radt);
      lensCompanyEdit = itemView.findViewById(IdRes.lensCompanyEdit);
      lensProductEdit = itemView.findViewById(IdRes.lensProductEdit);
      indexEdit = itemView.findViewById(IdRes.indexEdit);
      diameterEdit = itemView.findViewById(IdRes.diameterEdit);
      hintLayout = itemView.findViewById(IdRes.hintLayout);

      dateButton.setOnClickListener(dateListener);
      nameEdit.addTextChangedListener(nameWatcher);
      addressEdit.addTextChangedListener(addressWatcher);
      // The order of the entries in the resource decides the slot numbers that the type-code
      // mapping in bind and in TypeSelectListener relies on.
      ArrayAdapter<CharSequence> adapter =
          ArrayAdapter.createFromResource(
              activity, ArrayResources.customerTypes, LayoutIds.spinnerItem);
      typeSpinner.setAdapter(adapter);
      typeSpinner.setOnItemSelectedListener(typeListener);
      // Touching the spinner hides the soft keyboard before its list opens.
      typeSpinner.setOnTouchListener(keyboardTouchListener);

      lensCompanyEdit.addTextChangedListener(lensCompanyWatcher);
      lensProductEdit.addTextChangedListener(lensProductWatcher);
      indexEdit.addTextChangedListener(indexWatcher);
      diameterEdit.addTextChangedListener(diameterWatcher);
    }
  }

  /**
   * Finds a lens row's views and wires them once. One sphere listener serves both sphere fields,
   * one cylinder listener both cylinder fields and one axis watcher both axis fields, so the left
   * and right fields of a row edit the same stored value.
   */
  public class LensItemViewHolder extends RecyclerView.ViewHolder {
    DeleteItemClickListener deleteListener;
    SphereClickListener sphereListener;
    CylinderClickListener cylinderListener;
    AxisWatcher axisWatcher;
    AddItemClickListener addListener;
    SideSelectListener sideSelectListener;
    KeyboardHideTouchListener keyboardTouchListener;
    SphereQtyWatcher sphereQtyWatcher;
    SphereRateWatcher sphereRateWatcher;
    SalePriceWatcher salePriceWatcher;
    Button deleteButton;
    LinearLayout addLayout;
    LinearLayout sideLayout;
    TextView titleView;
    TextView typeLabel;
    EditText sphereLeftEdit;
    EditText cylinderLeftEdit;
    EditText axisLeftEdit;
    EditText sphereRightEdit;
    EditText cylinderRightEdit;
    EditText axisRightEdit;
    EditText addEdit;
    Spinner sideSpinner;
    EditText qtyAltEdit;
    EditText qtyEdit;
    TextInputEditText rateEdit;
    TextInputEditText salePriceEdit;
    TextView amountView;
    RelativeLayout detailLayout;

    public LensItemViewHolder(
        @NonNull View itemView,
        SphereQtyWatcher sphereQtyWatcher,
        SphereRateWatcher sphereRateWatcher,
        DeleteItemClickListener deleteListener,
        SalePriceWatcher salePriceWatcher,
        SphereClickListener sphereListener,
        CylinderClickListener cylinderListener,
        AxisWatcher axisWatcher,
        AddItemClickListener addListener,
        SideSelectListener sideSelectListener,
        KeyboardHideTouchListener keyboardTouchListener) {
      super(itemView);
      this.deleteListener = deleteListener;
      this.sphereListener = sphereListener;
      this.cylinderListener = cylinderListener;
      this.axisWatcher = axisWatcher;
      this.addListener = addListener;
      this.sideSelectListener = sideSelectListener;
      this.keyboardTouchListener = keyboardTouchListener;
      this.sphereQtyWatcher = sphereQtyWatcher;
      this.sphereRateWatcher = sphereRateWatcher;
      this.salePriceWatcher = salePriceWatcher;

      addLayout = itemView.findViewById(IdRes.addLayout);
      sideLayout = itemView.findViewById(IdRes.sideLayout);
      titleView = itemView.findViewById(IdRes.titleView);
      deleteButton = itemView.findViewById(IdRes.deleteButton);
      typeLabel = itemView.findViewById(IdRes.typeLabel);
      sphereLeftEdit = itemView.findViewById(IdRes.sphereLeftEdit);
      cylinderLeftEdit = itemView.findViewById(IdRes.cylinderLeftEdit);
      axisLeftEdit = itemView.findViewById(IdRes.axisLeftEdit);
      sphereRightEdit = itemView.findViewById(IdRes.sphereRightEdit);
      cylinderRightEdit = itemView.findViewById(IdRes.cylinderRightEdit);
      axisRightEdit = itemView.findViewById(IdRes.axisRightEdit);
      addEdit = itemView.findViewById(IdRes.addEdit);
      sideSpinner = itemView.findViewById(IdRes.sideSpinner);
      qtyAltEdit = itemView.findViewById(IdRes.qtyAltEdit);
      qtyEdit = itemView.findViewById(IdRes.qtyEdit);
      rateEdit = itemView.findViewById(IdRes.rateEdit);
      salePriceEdit = itemView.findViewById(IdRes.salePriceEdit);
      amountView = itemView.findViewById(IdRes.amountView);
      detailLayout = itemView.findViewById(IdRes.detailLayout);

      deleteButton.setOnClickListener(deleteListener);

      // Sphere, cylinder and add fields open picker dialogs on click instead of reacting to
      // typing; their stored values change only through showEditDialog.
      sphereLeftEdit.setOnClickListener(sphereListener);
      cylinderLeftEdit.setOnClickListener(cylinderListener);
      axisLeftEdit.addTextChangedListener(axisWatcher);
      sphereRightEdit.setOnClickListener(sphereListener);
      cylinderRightEdit.setOnClickListener(cylinderListener);
      axisRightEdit.addTextChangedListener(axisWatcher);
      addEdit.setOnClickListener(addListener);

      // Both quantity fields feed one watcher, so typing in either one writes index 3 and
      // recomputes amounts.
      qtyEdit.addTextChangedListener(sphereQtyWatcher);
      qtyAltEdit.addTextChangedListener(sphereQtyWatcher);
      rateEdit.addTextChangedListener(sphereRateWatcher);
      salePriceEdit.addTextChangedListener(salePriceWatcher);

      // The slot numbers from this resource are what SideSelectListener stores at index 7.
      ArrayAdapter<CharSequence> adapter =
          ArrayAdapter.createFromResource(
              activity, ArrayResources.lensSides, LayoutIds.spinnerItem);
      sideSpinner.setAdapter(adapter);
      sideSpinner.setOnItemSelectedListener(sideSelectListener);
      sideSpinner.setOnTouchListener(keyboardTouchListener);
    }
  }

  /**
   * Holds the note field; its watcher writes each change to index 0 of the note array.
   */
  public class NoteViewHolder extends RecyclerView.ViewHolder {
    NoteWatcher noteWatcher;
    TextInputEditText noteEdit;

    public NoteViewHolder(@NonNull View itemView, NoteWatcher noteWatcher) {
      super(itemView);
      this.noteWatcher = noteWatcher;
      noteEdit = itemView.findViewById(IdRes.noteEdit);
      noteEdit.addTextChangedListener(noteWatcher);
    }
  }

  /**
   * Opens a date picker set to the date shown in dd/MM/yyyy form; the month is reduced by one
   * because DatePickerDialog counts months from 0. Text that does not split into three numbers
   * throws, and the catch means no dialog appears.
   */
  private class DatePickerClickListener implements View.OnClickListener {
    private TextView dateView;

    public void setDateView(TextView dateView) {
      this.dateView = dateView;
    }

    @Override
    public void onClick(View view) {
      try {
        String[] dateArr = dateView.getText().toString().split("/");
        int cday = Integer.parseInt(dateArr[0]);
        int cmonth = Integer.parseInt(dateArr[1]) - 1;
        int cyear = Integer.parseInt(dateArr[2]);
        DatePickerDialog dialog =
            new android.app.DatePickerDialog(
                activity,
                new DatePickerDialog.OnDateSetListener() {
                  @Override
                  public void onDateSet(DatePicker arg0, int year, int month, int day) {
                    try {
                      String date = "" + day + "/" + (month + 1) + "/" + year;
                      String[] datesrc = date.split("/");
                      String dateEN = "";
                      dateEN +=
                          datesrc[2]
                              + (datesrc[1].length() == 1 ? "0" + datesrc[1] : datesrc[1])
                              + (datesrc[0].length() == 1 ? "0" + datesrc[0] : datesrc[0]);
                      dateView.setText(date);
                      // Saves the yyyyMMdd form to header index 2. The full redraw then rebinds
                      // the header, which replaces the unpadded text with the padded dd/MM/yyyy
                      // built from the stored value.
                      data.getJSONArray(0).put(2, dateEN);
                      notifyDataSetChanged();
                    } catch (Exception e) {
                      Log.e("-----", "changedatelistener");
                      e.printStackTrace();
                    }
                  }
                },
                cyear,
                cmonth,
                cday);
        // DatePickerDialog is its own button click handler, so passing `dialog` keeps the stock
        // behaviour and only swaps the button labels for the app's strings.
        dialog.setButton(
            DialogInterface.BUTTON_POSITIVE, activity.getString(StringIds.ok), dialog);
        dialog.setButton(
            DialogInterface.BUTTON_NEGATIVE, activity.getString(StringIds.cancel), dialog);
        dialog.show();
      } catch (Exception e) {
        Log.e("------", "changedate");
        e.printStackTrace();
      }
    }
  }

  /**
   * Copies the name text to header index 0 on each change; bind's setText also fires it, writing
   * the same value back.
   */
  private class CustomerNameWatcher implements TextWatcher {
    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
      try {
        // JSONArray.put at an index replaces the entry there, or pads with nulls if the array is
        // shorter.
        data.getJSONArray(0).put(0, charSequence.toString());
      } catch (Exception e) {
        Log.e("------", "CnameEditTextListener");
        e.printStackTrace();
      }
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }
  }

  /**
   * Copies the address text to header index 1 on each change.
   */
  private class AddressWatcher implements TextWatcher {
    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
      try {
        data.getJSONArray(0).put(1, charSequence.toString());
      } catch (Exception e) {
        Log.e("------", "CaddEditTextListener");
        e.printStackTrace();
      }
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }
  }

  /**
   * Turns a spinner slot into a stored type code: slots 0 to 2 store "0" to "2", and slot 3 and up
   * store the slot plus one, so slot 3 stores "4". Code "3" is never written here.
   */
  private class TypeSelectListener implements AdapterView.OnItemSelectedListener {
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long l) {
      try {
        if (position >= 3) {
          data.getJSONArray(0).put(3, "" + (position + 1));
        } else {
          data.getJSONArray(0).put(3, "" + position);
        }
      } catch (Exception e) {
        e.printStackTrace();
        Log.e("-----", "Spinnerlistener");
      }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }
  }

  /**
   * Hides the soft keyboard for whatever view has focus. Returning false leaves the touch
   * unconsumed, so the spinner still opens.
   */
  private class KeyboardHideTouchListener implements View.OnTouchListener {

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
      View currentFocus = activity.getCurrentFocus();
      if (currentFocus != null) {
        InputMethodManager imm =
            (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(
            currentFocus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
      }
      return false;
    }
  }

  /**
   * Copies the lens company text to header index 4.
   */
  private class LensCompanyWatcher implements TextWatcher {
    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
      try {
        data.getJSONArray(0).put(4, charSequence.toString());
      } catch (Exception e) {
        Log.e("------", "LensCompanyEditTextListener");
        e.printStackTrace();
      }
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }
  }

  /**
   * Copies the lens product text to header index 5.
   */
  private class LensProductWatcher implements TextWatcher {
    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
      try {
        data.getJSONArray(0).put(5, charSequence.toString());
      } catch (Exception e) {
        Log.e("------", "LensProductEditTextListener");
        e.printStackTrace();
      }
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }
  }

  /**
   * Copies the index text to header index 6.
   */
  private class IndexWatcher implements TextWatcher {
    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
      try {
        data.getJSONArray(0).put(6, charSequence.toString());
      } catch (Exception e) {
        Log.e("------", "IndexEditTextListener");
        e.printStackTrace();
      }
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }
  }

  /**
   * Copies the diameter text to header index 7.
   */
  private class DiameterWatcher implements TextWatcher {
    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
      try {
        data.getJSONArray(0).put(7, charSequence.toString());
      } catch (Exception e) {
        Log.e("------", "DiaEditTextListener");
        e.printStackTrace();
      }
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }
  }

  /**
   * Copies the note text to index 0 of the note array.
   */
  private class NoteWatcher implements TextWatcher {
    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
      try {
        data.getJSONArray(2).put(0, charSequence.toString());
      } catch (Exception e) {
        Log.e("------", "EDetailEditTextListener");
        e.printStackTrace();
      }
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }
  }

  /**
   * Stores a quantity edit in the bound row, then redraws that row's amount and the order totals;
   * bindRow must run before any text change so the right row and views are used.
   */
  private class SphereQtyWatcher implements TextWatcher {
    private int rowIndex;
    private TextView rowAmountView;
    private RelativeLayout rowDetailLayout;

    public void bindRow(int rowIndex, TextView rowAmountView, RelativeLayout rowDetailLayout) {
      this.rowIndex = rowIndex;
      this.rowAmountView = rowAmountView;
      this.rowDetailLayout = rowDetailLayout;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
      try {
        // The text is stored before parsing, so a non-numeric quantity is still saved, while the
        // amount view and totals stay as they were because parseDouble throws first.
        data.getJSONArray(1).getJSONArray(rowIndex).put(3, charSequence.toString());
        // Reads quantity and rate back from the row, with empty counted as 0: quantity "3" and
        // rate "40" give 120.0, shown as ":120.0".
        Double qty =
            Double.parseDouble(
                data.getJSONArray(1).getJSONArray(rowIndex).getString(3).equals("")
                    ? "0"
                    : data.getJSONArray(1).getJSONArray(rowIndex).getString(3));
        Double rate =
            Double.parseDouble(
                data.getJSONArray(1).getJSONArray(rowIndex).getString(4).equals("")
                    ? "0"
                    : data.getJSONArray(1).getJSONArray(rowIndex).getString(4));
        Double amount = qty * rate;
        // A zero or negative amount hides the detail layout but leaves its old text; it shows
        // again once the amount is positive.
        if (amount > 0) {
          rowAmountView.setText(":" + amount);
          rowDetailLayout.setVisibility(View.VISIBLE);
        } else {
          rowDetailLayout.setVisibility(View.INVISIBLE);
        }
        refreshTotals();

      } catch (Exception e) {
        Log.e("------", "qtyedit");
        e.printStackTrace();
      }
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }
  }

  /**
   * Works like SphereQtyWatcher, but stores the text as the rate at index 4 before recomputing the
   * row amount and totals.
   */
  private class SphereRateWatcher implements TextWatcher {
    private int rowIndex;
    private TextView rowAmountView;
    private RelativeLayout rowDetailLayout;

    public void bindRow(int rowIndex, TextView rowAmountView, RelativeLayout rowDetailLayout) {
      this.rowIndex = rowIndex;
      this.rowAmountView = rowAmountView;
      this.rowDetailLayout = rowDetailLayout;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
      try {
        data.getJSONArray(1).getJSONArray(rowIndex).put(4, charSequence.toString());
        Double qty =
            Double.parseDouble(
                data.getJSONArray(1).getJSONArray(rowIndex).getString(3).equals("")
                    ? "0"
                    : data.getJSONArray(1).getJSONArray(rowIndex).getString(3));
        Double rate =
            Double.parseDouble(
                data.getJSONArray(1).getJSONArray(rowIndex).getString(4).equals("")
                    ? "0"
                    : data.getJSONArray(1).getJSONArray(rowIndex).getString(4));
        Double amount = qty * rate;
        if (amount > 0) {
          rowAmountView.setText(":" + amount);
          rowDetailLayout.setVisibility(View.VISIBLE);
        } else {
          rowDetailLayout.setVisibility(View.INVISIBLE);
        }
        refreshTotals();

      } catch (Exception e) {
        Log.e("------", "rateedit");
        e.printStackTrace();
      }
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }
  }

  /**
   * Stores the sale price at index 5. Unlike quantity and rate it plays no part in the amount or
   * totals, so nothing is recomputed.
   */
  private class SalePriceWatcher implements TextWatcher {
    private int position;

    public void setPosition(int position) {
      this.position = position;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
      try {
        data.getJSONArray(1).getJSONArray(position).put(5, charSequence.toString());
      } catch (Exception e) {
        Log.e("------", "SPriceEditTextListener");
        e.printStackTrace();
      }
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }
  }

  /**
   * Asks for confirmation before deleting the row index it was given at bind time.
   */
  private class DeleteItemClickListener implements View.OnClickListener {
    private int position;

    public void setPosition(int position) {
      this.position = position;
    }

    @Override
    public void onClick(View view) {
      LoadingDialog dialog =
          new LoadingDialog(activity, LoadingDialog.WARNING_TYPE)
              .setTitleText(activity.getString(StringIds.text67))
              .setContentText(activity.getString(StringIds.text68))
              .setCancelText(activity.getString(StringIds.text69))
              .setConfirmButton(
                  activity.getString(StringIds.text95),
                  new LoadingDialog.ButtonClickListener() {
                    @Override
                    public void onClick(LoadingDialog dialog) {
                      dialog.dismiss();
                      try {
                        // Swaps in a new rows array without the chosen row. The count and totals
                        // are refreshed from it, and the full redraw rebinds every holder so later
                        // rows get their new indices.
                        data.put(1, removeItem(data.getJSONArray(1), position));
                        countView.setText("" + data.getJSONArray(1).length());
                        refreshTotals();
                        notifyDataSetChanged();
                      } catch (Exception e) {
                        Log.e("------", "delete");
                        e.printStackTrace();
                      }
                    }
                  });
      dialog.show();
    }
  }

  /**
   * Opens the sphere picker for whichever sphere field was clicked; both write index 0 of the
   * bound row.
   */
  private class SphereClickListener implements View.OnClickListener {
    private int position;

    public void setPosition(int position) {
      this.position = position;
    }

    @Override
    public void onClick(View view) {

      showEditDialog(1, (EditText) view, position, null);
    }
  }

  /**
   * Opens the cylinder picker, passing the row's side spinner so the dialog can show, hide or
   * reset it.
   */
  private class CylinderClickListener implements View.OnClickListener {

    private View rowView;

    public void setRowView(View rowView) {
      this.rowView = rowView;
    }

    private int position;

    public void setPosition(int position) {
      this.position = position;
    }

    @Override
    public void onClick(View view) {
      showEditDialog(2, (EditText) view, position, rowView);
    }
  }

  /**
   * Stores axis text at index 2; the left and right axis fields both feed it.
   */
  private class AxisWatcher implements TextWatcher {
    private int position;

    public void setPosition(int position) {
      this.position = position;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
      try {
        data.getJSONArray(1).getJSONArray(position).put(2, charSequence.toString());
      } catch (Exception e) {
        Log.e("------", "AXISEditTextListener");
        e.printStackTrace();
      }
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }
  }

  /**
   * Opens the add picker, which stores its result at index 6.
   */
  private class AddItemClickListener implements View.OnClickListener {
    private int position;

    public void setPosition(int position) {
      this.position = position;
    }

    @Override
    public void onClick(View view) {
      showEditDialog(3, (EditText) view, position, null);
    }
  }

  /**
   * Builds a three-wheel picker dialog (sign, whole number, quarter fraction) prefilled from the
   * field's current text. Type 1 edits sphere (index 0), type 2 cylinder (index 1) and type 3 add
   * (index 6); any other type shows nothing. OK writes the formatted text to both the field and
   * the row, and the negative button clears both. `rightButton` is used only by type 2 and must be
   * the row's side spinner there.
   */
  void showEditDialog(int pickerType, EditText targetView, int position, View rightButton) {
    if (pickerType == 1) {
      String[] lhsstr = {"PLANO", "+", "-"};
      String[] pointstr = {".00", ".25", ".50", ".75"};
      LayoutInflater inflater = activity.getLayoutInflater();
      View dialogView = inflater.inflate(LayoutIds.numberPickerDialog, null);
      NumberPicker lhs = (NumberPicker) dialogView.findViewById(IdRes.signPicker);
      lhs.setMaxValue(2);
      lhs.setMinValue(0);
      lhs.setDisplayedValues(lhsstr);
      // A field with no text opens on "+", not on PLANO.
      lhs.setValue(1);
      NumberPicker rhs = (NumberPicker) dialogView.findViewById(IdRes.degreePicker);
      rhs.setMaxValue(24);
      rhs.setMinValue(0);
      NumberPicker point = (NumberPicker) dialogView.findViewById(IdRes.fractionPicker);
      point.setMaxValue(3);
      point.setMinValue(0);
      point.setDisplayedValues(pointstr);
      // Prefills the wheels from text such as "-02.25": the first character gives the sign, the
      // rest is split at "." into whole "02" (set as 2) and fraction "25", which matches ".25" at
      // slot 1. If several fraction entries contain the digits, the last match wins. Text that
      // does not parse throws, and the wheels keep their defaults.
      if (targetView.getText().toString().length() != 0) {
        try {
          if (targetView.getText().toString().equals("PLANO")) {
            lhs.setValue(0);
          } else {
            String lhss = targetView.getText().toString().substring(0, 1);
            String[] rhss =
                targetView.getText().toString().substring(1, targetView.getText().toString().length()).split("\\.");
            if (lhss.equals("-")) {
              lhs.setValue(2);
            }
            rhs.setValue(Integer.parseInt(rhss[0]));
            for (int i = 0; i < 4; i++) {
              if (pointstr[i].contains(rhss[1])) {
                point.setValue(i);
              }
            }
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
      }

      AlertDialog.Builder builder =
          new AlertDialog.Builder(activity, ArrayResources.dialogTheme).setView(dialogView);
      builder.setPositiveButton(
          activity.getString(StringIds.ok),
          new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
              // Sign slot 0 stores just "PLANO". Otherwise the whole number is padded to two
              // digits: "-", 2 and ".25" give "-02.25".
              if (lhs.getValue() == 0) {
                targetView.setText(lhsstr[lhs.getValue()]);
              } else {
                String rhss = "" + rhs.getValue();
                targetView.setText(
                    lhsstr[lhs.getValue()]
                        + ((rhss.length() == 1) ? "0" + rhss : rhss)
                        + pointstr[point.getValue()]);
              }

              try {
                // Sphere fields have click listeners rather than text watchers, so the row has to
                // be updated here.
                data.getJSONArray(1).getJSONArray(position).put(0, targetView.getText().toString());
              } catch (Exception e) {
                e.printStackTrace();
                Log.e("-----------", "sphlistner");
              }
            }
          });
      // The negative button empties both the field and index 0; closing the dialog any other way
      // changes neither.
      builder.setNegativeButton(
          activity.getString(StringIds.clear),
          new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
              targetView.setText("");
              try {
                data.getJSONArray(1).getJSONArray(position).put(0, "");
              } catch (Exception e) {
                e.printStackTrace();
                Log.e("-----------", "sphlistner");
              }
            }
          });

      builder.show();
    }
    // Sign slot 0 is "+" and slot 1 is "-". There is no PLANO, and the whole wheel only goes up to
    // 12.
    if (pickerType == 2) {
      String[] lhsstr = {"+", "-"};
      String[] pointstr = {".00", ".25", ".50", ".75"};
      LayoutInflater inflater = activity.getLayoutInflater();
      View dialogView = inflater.inflate(LayoutIds.numberPickerDialog, null);
      NumberPicker lhs = (NumberPicker) dialogView.findViewById(IdRes.signPicker);
      lhs.setMaxValue(1);
      lhs.setMinValue(0);
      lhs.setDisplayedValues(lhsstr);
      NumberPicker rhs = (NumberPicker) dialogView.findViewById(IdRes.degreePicker);
      rhs.setMaxValue(12);
      rhs.setMinValue(0);
      NumberPicker point = (NumberPicker) dialogView.findViewById(IdRes.fractionPicker);
      point.setMaxValue(3);
      point.setMinValue(0);
      point.setDisplayedValues(pointstr);
      if (targetView.getText().toString().length() != 0) {
        try {
          String lhss = targetView.getText().toString().substring(0, 1);
          String[] rhss =
              targetView.getText().toString().substring(1, targetView.getText().toString().length()).split("\\.");
          if (lhss.equals("-")) {
            lhs.setValue(1);
          }
          rhs.setValue(Integer.parseInt(rhss[0]));
          for (int i = 0; i < 4; i++) {
            if (pointstr[i].contains(rhss[1])) {
              point.setValue(i);
            }
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
      }

      AlertDialog.Builder builder =
          new AlertDialog.Builder(activity, ArrayResources.dialogTheme).setView(dialogView);
      builder.setPositiveButton(
          activity.getString(StringIds.ok),
          new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
              // Unlike sphere and add, the whole number is not padded: "+", 1 and ".50" give
              // "+1.50".
              targetView.setText(
                  lhsstr[lhs.getValue()] + rhs.getValue() + pointstr[point.getValue()]);
              try {

                data.getJSONArray(1).getJSONArray(position).put(1, targetView.getText().toString());
                // Setting a cylinder shows the side spinner in modes 2 and 4, in line with the
                // rule in onBindViewHolder.
                if (mode == 2 || mode == 4) {
                  rightButton.setVisibility(View.VISIBLE);
                }
              } catch (Exception e) {
                e.printStackTrace();
                Log.e("-----------", "cyllistner");
              }
            }
          });
      builder.setNegativeButton(
          activity.getString(StringIds.clear),
          new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
              targetView.setText("");
              try {
                data.getJSONArray(1).getJSONArray(position).put(1, "");
                // Clearing a cylinder hides the side spinner in mode 2 only. In modes 2 and 4 it
                // also resets the spinner to slot 0 and stores "0" at index 7.
                if (mode == 2 || mode == 4) {
                  if (mode == 2) {
                    rightButton.setVisibility(View.INVISIBLE);
                  }
                  ((Spinner) rightButton).setSelection(0);
                  data.getJSONArray(1).getJSONArray(position).put(7, "0");
                }
              } catch (Exception e) {
                e.printStackTrace();
                Log.e("-----------", "cyllistner");
              }
            }
          });

      builder.show();
    }
    // The sign wheel has only "+", and the whole wheel goes from 0 to 4.
    if (pickerType == 3) {
      String[] pointstr = {".00", ".25", ".50", ".75"};
      String[] lhsstr = {"+"};
      LayoutInflater inflater = activity.getLayoutInflater();
      View dialogView = inflater.inflate(LayoutIds.numberPickerDialog, null);
      NumberPicker lhs = (NumberPicker) dialogView.findViewById(IdRes.signPicker);
      lhs.setMaxValue(0);
      lhs.setMinValue(0);
      lhs.setDisplayedValues(lhsstr);
      lhs.setValue(0);
      NumberPicker rhs = (NumberPicker) dialogView.findViewById(IdRes.degreePicker);
      rhs.setMaxValue(4);
      rhs.setMinValue(0);
      NumberPicker point = (NumberPicker) dialogView.findViewById(IdRes.fractionPicker);
      point.setMaxValue(3);
      point.setMinValue(0);
      point.setDisplayedValues(pointstr);
      if (targetView.getText().toString().length() != 0) {
        try {
          // The first character is taken as the sign and skipped without being checked, since "+"
          // is the only sign.
          String[] rhss =
              targetView.getText().toString().substring(1, targetView.getText().toString().length()).split("\\.");
          rhs.setValue(Integer.parseInt(rhss[0]));
          for (int i = 0; i < 4; i++) {
            if (pointstr[i].contains(rhss[1])) {
              point.setValue(i);
            }
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
      }

      AlertDialog.Builder builder =
          new AlertDialog.Builder(activity, ArrayResources.dialogTheme).setView(dialogView);
      builder.setPositiveButton(
          activity.getString(StringIds.ok),
          new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
              // Pads the whole number to two digits: 1 and ".75" give "+01.75".
              String rhss = "" + rhs.getValue();
              targetView.setText(
                  lhsstr[lhs.getValue()]
                      + ((rhss.length() == 1) ? "0" + rhss : rhss)
                      + pointstr[point.getValue()]);
              try {

                data.getJSONArray(1).getJSONArray(position).put(6, targetView.getText().toString());
              } catch (Exception e) {
                e.printStackTrace();
                Log.e("-----------", "addlistner");
              }
            }
          });
      builder.setNegativeButton(
          activity.getString(StringIds.clear),
          new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
              targetView.setText("");
              try {
                // The field was just emptied, so this stores an empty string at index 6.
                data.getJSONArray(1).getJSONArray(position).put(6, targetView.getText().toString());
              } catch (Exception e) {
                e.printStackTrace();
                Log.e("-----------", "addlistner");
              }
            }
          });

      builder.show();
    }
  }

  /**
   * Stores the chosen side slot as a decimal string at index 7 of the bound row, the form
   * onBindViewHolder parses back with Integer.parseInt.
   */
  private class SideSelectListener implements AdapterView.OnItemSelectedListener {
    private int position;

    public void setPosition(int position) {
      this.position = position;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int i, long l) {
      try {

        data.getJSONArray(1).getJSONArray(position).put(7, "" + i);
      } catch (Exception e) {
        e.printStackTrace();
        Log.e("-----", "Spinnersidelistener");
      }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }
  }
}
