/*
 * Shows an order form as one scrolling list and keeps a shared JSONArray in step with every edit.
 * The JSONArray has a customer row first, one row per item, and a detail row last. Each row holder
 * gets its own listener objects when it is created. On each bind the adapter points those
 * listeners at the row's index in the data, then fills the fields. The listeners write each
 * keystroke, spinner choice and picked date straight back into the JSONArray. Changes to quantity
 * or rate recompute that line's amount and the totals, and deleting an item rebuilds the item
 * array and rebinds everything.
 */
package app.ui;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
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
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import org.json.JSONArray;
import org.json.JSONException;

import dialog.LoadingDialog;

public class OrderFormAdapter extends RecyclerView.Adapter {

    private Activity activity;
    // [0]: customer (name, address, yyyyMMdd date), [1]: item rows, [2]: extra detail
    private JSONArray orders;
    /**
     * Totals views are written by refreshTotals; the item count view is only updated after a
     * delete.
     */
    private TextView totalQtyView, totalAmountView, itemCountView;

    /**
     * Holder for adapter position 0, the customer row; its three listeners live as long as the
     * holder and are re-targeted on bind.
     */
    public class CustomerHolder extends RecyclerView.ViewHolder {
        TextInputEditText nameEdit, addressEdit;
        TextInputLayout dateLayout;
        TextView dateView;
        Button dateButton;
        DatePickerClickListener dateListener;
        NameWatcher nameWatcher;
        AddressWatcher addressWatcher;

        /**
         * Watchers stay attached for the holder's whole life, so every setText done later in
         * onBindViewHolder also fires them and writes back into orders.
         */
        public CustomerHolder(View itemView, DatePickerClickListener dateListener, NameWatcher nameWatcher, AddressWatcher addressWatcher) {
            super(itemView);
            this.dateListener = dateListener;
            this.nameWatcher = nameWatcher;
            this.addressWatcher = addressWatcher;
            dateView = (TextView)itemView.findViewById(IdRes.dateText);
            dateButton = (Button)itemView.findViewById(IdRes.dateButton);
            dateLayout = (TextInputLayout)itemView.findViewById(IdRes.dateLayout);
            nameEdit = (TextInputEditText)itemView.findViewById(IdRes.nameEdit);
            addressEdit = (TextInputEditText)itemView.findViewById(IdRes.addressEdit);
            dateButton.setOnClickListener(dateListener);
            nameEdit.addTextChangedListener(nameWatcher);
            addressEdit.addTextChangedListener(addressWatcher);
        }
    }

    /**
     * Holder for each item row; each holder owns one instance of every item listener, re-pointed
     * to its item index each time it is bound.
     */
    public class ItemHolder extends RecyclerView.ViewHolder {
        TextInputEditText modelNameEdit, modelCodeEdit, modelColorEdit, modelSizeEdit;
        TextInputEditText amountEdit, rateEdit, priceEdit;
        TextView numberView, amountView;
        RelativeLayout amountRow;
        TextInputLayout modelNameLayout, modelCodeLayout, modelColorLayout, modelSizeLayout;
        Button deleteButton;
        Spinner typeSpinner;
        DeleteClickListener deleteListener;
        ModelNameWatcher modelNameWatcher;
        ModelCodeWatcher modelCodeWatcher;
        ModelColorWatcher modelColorWatcher;
        ModelSizeWatcher modelSizeWatcher;
        AmountWatcher amountWatcher;
        SpinnerListener spinnerListener;
        HideKeyboardTouchListener touchListener;
        RateWatcher rateWatcher;
        PriceWatcher priceWatcher;

        public ItemHolder(View itemView,
                          AmountWatcher amountWatcher,
                          RateWatcher rateWatcher,
                          DeleteClickListener deleteListener,
                          ModelNameWatcher modelNameWatcher,
                          ModelCodeWatcher modelCodeWatcher,
                          ModelColorWatcher modelColorWatcher,
                          ModelSizeWatcher modelSizeWatcher,
                          SpinnerListener spinnerListener,
                          HideKeyboardTouchListener touchListener,
                          PriceWatcher priceWatcher
                          ) {
            super(itemView);
            this.deleteListener = deleteListener;
            this.modelNameWatcher = modelNameWatcher;
            this.modelCodeWatcher = modelCodeWatcher;
            this.modelColorWatcher = modelColorWatcher;
            this.modelSizeWatcher = modelSizeWatcher;
            this.amountWatcher = amountWatcher;
            this.rateWatcher = rateWatcher;
            this.spinnerListener = spinnerListener;
            this.touchListener = touchListener;
            this.priceWatcher = priceWatcher;
            numberView = (TextView)itemView.findViewById(IdRes.numberText);
            deleteButton = (Button)itemView.findViewById(IdRes.deleteButton);
            modelNameEdit = (TextInputEditText)itemView.findViewById(IdRes.modelNameEdit);
            modelCodeEdit = (TextInputEditText)itemView.findViewById(IdRes.modelCodeEdit);
            modelColorEdit = (TextInputEditText)itemView.findViewById(IdRes.modelColorEdit);
            modelSizeEdit = (TextInputEditText)itemView.findViewById(IdRes.modelSizeEdit);
            amountEdit = (TextInputEditText)itemView.findViewById(IdRes.amountEdit);
            rateEdit = (TextInputEditText)itemView.findViewById(IdRes.rateEdit);
            priceEdit = (TextInputEditText)itemView.findViewById(IdRes.priceEdit);
            modelNameLayout = (TextInputLayout)itemView.findViewById(IdRes.modelNameLayout);
            modelCodeLayout = (TextInputLayout)itemView.findViewById(IdRes.modelCodeLayout);
            modelColorLayout = (TextInputLayout)itemView.findViewById(IdRes.modelColorLayout);
            modelSizeLayout = (TextInputLayout)itemView.findViewById(IdRes.modelSizeLayout);
            amountView = (TextView)itemView.findViewById(IdRes.amountText);
            amountRow = (RelativeLayout)itemView.findViewById(IdRes.amountRow);
            typeSpinner = (Spinner)itemView.findViewById(IdRes.typeSpinner);
            // The spinner's selected index is what gets stored, as a string, in column 0 of the
            // item row.
            ArrayAdapter<CharSequence> adapter= ArrayAdapter.createFromResource(activity, ArrayResources.itemTypes, LayoutIds.spinnerItem);
            typeSpinner.setAdapter(adapter);
            typeSpinner.setOnItemSelectedListener(spinnerListener);
            // Touching the spinner first hides the soft keyboard so it does not cover the
            // dropdown.
            typeSpinner.setOnTouchListener(touchListener);
            deleteButton.setOnClickListener(deleteListener);
            modelNameEdit.addTextChangedListener(modelNameWatcher);
            modelCodeEdit.addTextChangedListener(modelCodeWatcher);
            modelColorEdit.addTextChangedListener(modelColorWatcher);
            modelSizeEdit.addTextChangedListener(modelSizeWatcher);
            amountEdit.addTextChangedListener(amountWatcher);
            rateEdit.addTextChangedListener(rateWatcher);
            priceEdit.addTextChangedListener(priceWatcher);
        }
    }

    /**
     * Holder for the last row, bound to the single free-text value at orders[2][0].
     */
    public class DetailHolder extends RecyclerView.ViewHolder {
        TextInputEditText detailEdit;
        DetailWatcher detailWatcher;

        public DetailHolder(View itemView, DetailWatcher detailWatcher) {
            super(itemView);
            this.detailWatcher = detailWatcher;
            detailEdit = (TextInputEditText)itemView.findViewById(IdRes.detailEdit);
            detailEdit.addTextChangedListener(detailWatcher);
        }
    }

    /**
     * orders is kept by reference, not copied; the watchers mutate it in place and getOrders hands
     * back that same object.
     */
    public OrderFormAdapter(Activity activity, JSONArray orders, TextView totalQtyView, TextView totalAmountView, TextView itemCountView) {
        this.activity = activity;
        this.orders = orders;
        this.totalQtyView = totalQtyView;
        this.totalAmountView = totalAmountView;
        this.itemCountView = itemCountView;
    }

    // customer row + one row per item + detail row
    @Override
    public int getItemCount() {
        // One row per item plus the customer and detail rows, so 2 items give 4 rows; if the item
        // array cannot be read the list is empty.
        try {
            return this.orders.getJSONArray(1).length()+2;
        }catch (Exception e){
            Log.d("------", "itemcount");
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Types are 1 for customer, 2 for item and 3 for detail; with 2 items, position 0 gives 1,
        // positions 1 and 2 give 2, and position 3 gives 3.
        if(position==0) return 1;
        else{
            try {
                if(position==this.orders.getJSONArray(1).length()+1) return 3;
            }catch (Exception e){
                Log.d("------", "itemviewtype");
                e.printStackTrace();
                // A failed read yields type 0, which onCreateViewHolder's default branch turns
                // into a detail holder.
                return 0;
            }
            return 2;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The holder's current adapter position replaces the passed-in one for all index math
        // below.
        position = holder.getAdapterPosition();
        switch (getItemViewType(position)){
            case 1: {
                CustomerHolder customerHolder = (CustomerHolder) holder;
                // Re-targets the shared date listener at this holder's view so the picker reads
                // and writes the bound row's date.
                customerHolder.dateListener.setDateView(customerHolder.dateView);
                try {
                    customerHolder.nameEdit.setText(this.orders.getJSONArray(0).getString(0));
                    customerHolder.addressEdit.setText(this.orders.getJSONArray(0).getString(1));
                    String val = this.orders.getJSONArray(0).getString(2);
                    // Reorders stored yyyyMMdd into dd/MM/yyyy for display; a stored value shorter
                    // than 8 characters throws here and skips the error-clearing lines below.
                    customerHolder.dateView.setText(val.substring(6,8)+"/"+val.substring(4,6)+"/"+val.substring(0,4));
                    customerHolder.dateLayout.setError(null);
                    customerHolder.dateLayout.setErrorEnabled(false);
                }catch (Exception e){
                    Log.d("------", "onBind1");
                    e.printStackTrace();
                }
                break;
            }
            case 2: {
                ItemHolder itemHolder = (ItemHolder) holder;
                // Item index is adapter position minus 1 for the customer row. Positions must be
                // set before the setText calls below, because those calls fire the watchers, which
                // write to whatever row index they currently hold.
                itemHolder.deleteListener.setPosition(position-1);
                itemHolder.modelNameWatcher.setPosition(position-1);
                itemHolder.modelCodeWatcher.setPosition(position-1);
                itemHolder.modelColorWatcher.setPosition(position-1);
                itemHolder.modelSizeWatcher.setPosition(position-1);
                itemHolder.amountWatcher.bind(position-1, itemHolder.amountView, itemHolder.amountRow);
                itemHolder.rateWatcher.bind(position-1, itemHolder.amountView, itemHolder.amountRow);
                itemHolder.priceWatcher.setPosition(position-1);
                itemHolder.spinnerListener.setPosition(position-1);
                // The label uses the adapter position, so the first item is numbered 1.
                itemHolder.numberView.setText("" + position);
                try {
                    String val = this.orders.getJSONArray(1).getJSONArray(position-1).getString(0);
                    // An empty type selects entry 0; a non-numeric value throws and leaves the
                    // rest of this row unfilled.
                    itemHolder.typeSpinner.setSelection(val.equals("")?0:Integer.parseInt(val));
                    itemHolder.modelNameEdit.setText("" + this.orders.getJSONArray(1).getJSONArray(position - 1).get(1));
                    itemHolder.modelCodeEdit.setText("" + this.orders.getJSONArray(1).getJSONArray(position - 1).get(2));
                    itemHolder.modelColorEdit.setText("" + this.orders.getJSONArray(1).getJSONArray(position - 1).get(3));
                    itemHolder.modelSizeEdit.setText("" + this.orders.getJSONArray(1).getJSONArray(position - 1).get(4));
                    // Setting amount and then rate fires both watchers, so the line amount and the
                    // totals are recomputed on every bind.
                    itemHolder.amountEdit.setText("" + this.orders.getJSONArray(1).getJSONArray(position - 1).get(5));
                    itemHolder.rateEdit.setText("" + this.orders.getJSONArray(1).getJSONArray(position - 1).get(6));
                    itemHolder.priceEdit.setText("" + this.orders.getJSONArray(1).getJSONArray(position - 1).get(7));
                    // A recycled holder may still show validation errors from a previous row, so
                    // they are cleared after filling.
                    itemHolder.modelNameLayout.setError(null);
                    itemHolder.modelNameLayout.setErrorEnabled(false);
                    itemHolder.modelCodeLayout.setError(null);
                    itemHolder.modelCodeLayout.setErrorEnabled(false);
                    itemHolder.modelColorLayout.setError(null);
                    itemHolder.modelColorLayout.setErrorEnabled(false);
                    itemHolder.modelSizeLayout.setError(null);
                    itemHolder.modelSizeLayout.setErrorEnabled(false);
                }catch (Exception e){
                    Log.d("------", "onBind2");
                    e.printStackTrace();
                }
                break;
            }
            case 3: {
                DetailHolder detailHolder = (DetailHolder) holder;
                try {
                    detailHolder.detailEdit.setText("" + this.orders.getJSONArray(2).getString(0));
                }catch (Exception e){
                    Log.d("------", "onBind3");
                    e.printStackTrace();
                }
                break;
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View types from getItemViewType pick the layout; each new holder gets fresh listener
        // instances so no two holders share state.
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType){
            case 1: {
                return new CustomerHolder(inflater.inflate(LayoutIds.customerRow, parent, false),
                        new DatePickerClickListener(),
                        new NameWatcher(),
                        new AddressWatcher());
            }
            case 2: {
                return new ItemHolder(LayoutInflater.from(parent.getContext()).inflate(LayoutIds.itemRow, parent, false),
                        new AmountWatcher(),
                        new RateWatcher(),
                        new DeleteClickListener(),
                        new ModelNameWatcher(),
                        new ModelCodeWatcher(),
                        new ModelColorWatcher(),
                        new ModelSizeWatcher(),
                        new SpinnerListener(),
                        new HideKeyboardTouchListener(),
                        new PriceWatcher());
            }
            // Handles type 3 and also the 0 returned when getItemViewType fails.
            default: {
                return new DetailHolder(LayoutInflater.from(parent.getContext()).inflate(LayoutIds.detailRow, parent, false),
                        new DetailWatcher());
            }
        }
    }

    /**
     * Returns the live structure the watchers edit, not a snapshot.
     */
    public JSONArray getOrders(){
        return orders;
    }

    /**
     * Sums quantity (column 5, integer) and quantity times rate (column 6, decimal) over all item
     * rows. For example, rows with "3"/"2.5" and ""/"4" give quantity 3 and amount 7.5, shown as
     * ":3" and ":7.5".
     */
    public void refreshTotals(){
        try {
            int qty=0;
            Double amount=0.0;
            for(int i=0;i<this.orders.getJSONArray(1).length();i++){
                JSONArray block = this.orders.getJSONArray(1).getJSONArray(i);
                // Empty strings count as zero; a value such as "1.5" in the quantity column
                // throws, and the exception is caught, so neither total view is updated.
                int bqty = Integer.parseInt(block.getString(5).equals("")?"0":block.getString(5));
                double bprice = Double.parseDouble(block.getString(6).equals("")?"0":block.getString(6));
                amount+=(bqty*bprice);
                qty+=bqty;
            }
            totalQtyView.setText(":"+qty);
            totalAmountView.setText(":"+amount);
        }catch (Exception e){
            Log.d("------", "refreshqty");
            e.printStackTrace();
        }
    }

    /**
     * Writes on every text change, including the setText done during bind.
     */
    private class DetailWatcher implements TextWatcher {

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            //fires just before a change
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
            try {
                orders.getJSONArray(2).put(0, s.toString());
            }catch (Exception e){
                Log.d("------", "EDetailEditTextListener");
                e.printStackTrace();
            }
        }

        public void afterTextChanged(Editable s) {
            //fires right after a change has occurred
        }
    }

    private class NameWatcher implements TextWatcher {

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            //fires just before a change
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
            try {
                // Customer name lives at orders[0][0]; the address watcher below uses
                // orders[0][1].
                orders.getJSONArray(0).put(0, s.toString());
            }catch (Exception e){
                Log.d("------", "CnameEditTextListener");
                e.printStackTrace();
            }
        }

        public void afterTextChanged(Editable s) {
            //fires right after a change has occurred
        }
    }

    private class AddressWatcher implements TextWatcher {

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            //fires just before a change
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
            try {
                orders.getJSONArray(0).put(1, s.toString());
            }catch (Exception e){
                Log.d("------", "CaddEditTextListener");
                e.printStackTrace();
            }
        }

        public void afterTextChanged(Editable s) {
            //fires right after a change has occurred
        }
    }

    /**
     * The four model watchers differ only in the column they write: name 1, code 2, colour 3, size
     * 4 of the item row at position.
     */
    private class ModelNameWatcher implements TextWatcher {
        private int position;

        public void setPosition(int position) {
            this.position = position;
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            //fires just before a change
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
            try {
                orders.getJSONArray(1).getJSONArray(position).put(1, s.toString());
            }catch (Exception e){
                Log.d("------", "ModelnameEditTextListener");
                e.printStackTrace();
            }
        }

        public void afterTextChanged(Editable s) {
            //fires right after a change has occurred
        }
    }

    private class ModelCodeWatcher implements TextWatcher {
        private int position;

        public void setPosition(int position) {
            this.position = position;
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            //fires just before a change
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
            try {
                orders.getJSONArray(1).getJSONArray(position).put(2, s.toString());
            }catch (Exception e){
                Log.d("------", "ModelcodeEditTextListener");
                e.printStackTrace();
            }
        }

        public void afterTextChanged(Editable s) {
            //fires right after a change has occurred
        }
    }

    private class ModelColorWatcher implements TextWatcher {
        private int position;

        public void setPosition(int position) {
            this.position = position;
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            //fires just before a change
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
            try {
                orders.getJSONArray(1).getJSONArray(position).put(3, s.toString());
            }catch (Exception e){
                Log.d("------", "ModelcolorEditTextListener");
                e.printStackTrace();
            }
        }

        public void afterTextChanged(Editable s) {
            //fires right after a change has occurred
        }
    }

    private class ModelSizeWatcher implements TextWatcher {
        private int position;

        public void setPosition(int position) {
            this.position = position;
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            //fires just before a change
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
            try {
                orders.getJSONArray(1).getJSONArray(position).put(4, s.toString());
            }catch (Exception e){
                Log.d("------", "ModelsizeEditTextListener");
                e.printStackTrace();
            }
        }

        public void afterTextChanged(Editable s) {
            //fires right after a change has occurred
        }
    }

    /**
     * Writes the quantity text to column 5, then recomputes this line's amount from columns 5 and
     * 6 and refreshes the totals.
     */
    private class AmountWatcher implements TextWatcher {
        private int position;
        private TextView amountView;
        private RelativeLayout amountLayout;

        /**
         * bind also swaps in the holder's amount views, since a watcher may outlive one binding
         * and must update the row currently shown.
         */
        public void bind(int position, TextView amountView, RelativeLayout amountLayout) {
            this.position = position;
            this.amountView = amountView;
            this.amountLayout = amountLayout;
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            //fires just before a change
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
            try {
                orders.getJSONArray(1).getJSONArray(position).put(5, s.toString());
                // Quantity "3" and rate "2.5" give 7.5, shown as ":7.5"; an empty field counts as
                // 0, and a non-integer quantity throws before anything is displayed.
                Double value = (Integer.parseInt(orders.getJSONArray(1).getJSONArray(position).getString(5).equals("")?"0":orders.getJSONArray(1).getJSONArray(position).getString(5))*Double.parseDouble(orders.getJSONArray(1).getJSONArray(position).getString(6).equals("")?"0":orders.getJSONArray(1).getJSONArray(position).getString(6)));
                if(value>0.0) {
                    amountView.setText(":" + value);
                    amountLayout.setVisibility(View.VISIBLE);
                }else{
                    // INVISIBLE rather than GONE keeps the row's height stable when the amount
                    // drops to zero.
                    amountLayout.setVisibility(View.INVISIBLE);
                }
                // Totals are recomputed across every item on each keystroke.
                refreshTotals();
            }catch (Exception e){
                Log.d("------", "qtyedit");
                e.printStackTrace();
            }
        }

        public void afterTextChanged(Editable s) {
            //fires right after a change has occurred
        }
    }

    /**
     * Same as AmountWatcher but stores the rate in column 6 before recomputing.
     */
    private class RateWatcher implements TextWatcher {
        private int position;
        private TextView amountView;
        private RelativeLayout amountLayout;

        public void bind(int position, TextView amountView, RelativeLayout amountLayout) {
            this.position = position;
            this.amountView = amountView;
            this.amountLayout = amountLayout;
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            //fires just before a change
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
            try {
                orders.getJSONArray(1).getJSONArray(position).put(6, s.toString());
                Double value = (Integer.parseInt(orders.getJSONArray(1).getJSONArray(position).getString(5).equals("")?"0":orders.getJSONArray(1).getJSONArray(position).getString(5))*Double.parseDouble(orders.getJSONArray(1).getJSONArray(position).getString(6).equals("")?"0":orders.getJSONArray(1).getJSONArray(position).getString(6)));
                if(value>0.0) {
                    amountView.setText(":" + value);
                    amountLayout.setVisibility(View.VISIBLE);
                }else{
                    amountLayout.setVisibility(View.INVISIBLE);
                }
                refreshTotals();
            }catch (Exception e){
                Log.d("------", "rateedit");
                e.printStackTrace();
            }
        }

        public void afterTextChanged(Editable s) {
            //fires right after a change has occurred
        }
    }

    /**
     * Stores column 7 only; this value takes no part in the line amount or the totals.
     */
    private class PriceWatcher implements TextWatcher {
        private int position;

        public void setPosition(int position) {
            this.position = position;
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            //fires just before a change
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
            try {
                orders.getJSONArray(1).getJSONArray(position).put(7, s.toString());
            }catch (Exception e){
                Log.d("------", "SPriceEditTextListener");
                e.printStackTrace();
            }
        }

        public void afterTextChanged(Editable s) {
            //fires right after a change has occurred
        }
    }

    /**
     * Deletes the item at position after the user confirms in a warning dialog; cancelling leaves
     * the data untouched.
     */
    private class DeleteClickListener implements View.OnClickListener {
        private int position;
        public DeleteClickListener(){}

        public void setPosition(int position){
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            final LoadingDialog alert = new LoadingDialog(activity, LoadingDialog.WARNING_TYPE);
            alert.setTitleText(activity.getString(StringIds.deleteTitle))
                    .setContentText(activity.getString(StringIds.deleteMessage))
                    .setCancelText(activity.getString(StringIds.deleteCancel))
                    .setConfirmButton(activity.getString(StringIds.deleteConfirm), new LoadingDialog.ButtonClickListener() {
                        @Override
                        public void onClick(LoadingDialog alert) {
                            alert.dismiss();
                            try {
                                // removeItem returns a new array, so orders[1] is replaced rather
                                // than edited. The count, the totals and a full rebind follow, and
                                // the rebind gives every remaining row its new index.
                                orders.put(1, removeItem(orders.getJSONArray(1), position));
                                itemCountView.setText(""+orders.getJSONArray(1).length());
                                refreshTotals();
                                OrderFormAdapter.this.notifyDataSetChanged();
                            }catch (Exception e){
                                Log.d("------", "delete");
                                e.printStackTrace();
                            }
                        }
                    }).show();
        }
    }

    /**
     * Stores the chosen type index as a string in column 0; setSelection during bind can also
     * trigger this.
     */
    private class SpinnerListener implements AdapterView.OnItemSelectedListener {

        private int position;

        public void setPosition(int position) {
            this.position = position;
        }

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
            try {
                orders.getJSONArray(1).getJSONArray(position).put(0, ""+pos);
            } catch (Exception e) {
                e.printStackTrace();
                Log.d("-----", "Spinnerlistener");
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }

    }

    /**
     * Hides the soft keyboard from whichever view holds focus when the spinner is touched.
     */
    private class HideKeyboardTouchListener implements View.OnTouchListener{
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            View focus = activity.getCurrentFocus();
            if(focus!=null) {
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(focus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
            // Returning false leaves the touch unconsumed, so the spinner still opens.
            return false;
        }
    }

    /**
     * Opens a date picker seeded from the displayed date and stores the chosen date back into
     * orders[0][2].
     */
    private class DatePickerClickListener implements View.OnClickListener {
        private TextView dateView;

        public void setDateView(TextView dateView) {
            this.dateView = dateView;
        }

        @Override
        public void onClick(View v) {
            try {
                // Reads the displayed dd/MM/yyyy text; the month is lowered by 1 because
                // DatePickerDialog counts months from 0. A display not in this shape throws, and
                // no picker is shown.
                String[] date = dateView.getText().toString().split("/");
                int day = Integer.parseInt(date[0]);
                int month = Integer.parseInt(date[1])-1;
                int year = Integer.parseInt(date[2]);

                DatePickerDialog dpd = new DatePickerDialog(activity,
                        new DatePickerDialog.OnDateSetListener() {
                            public void onDateSet(DatePicker view, int year_, int month_, int day_) {
                                try {
                                    // Day 5 and month index 2 display as "5/3/" plus the year, and
                                    // are stored as the year followed by "03" and "05".
                                    String display = "" + day_ + "/" + (month_ + 1) + "/" + year_;
                                    String[] date_ = display.split("/");
                                    // stored as yyyyMMdd
                                    String value = "" + date_[2] + (date_[1].length() == 1 ? "0" + date_[1] : date_[1]) + (date_[0].length() == 1 ? "0" + date_[0] : date_[0]);
                                    dateView.setText(display);
                                    orders.getJSONArray(0).put(2, value);
                                    // Rebinding reformats the customer row from the stored value,
                                    // so the display becomes zero-padded.
                                    OrderFormAdapter.this.notifyDataSetChanged();
                                }catch (Exception e){
                                    Log.d("-----", "changedatelistener");
                                    e.printStackTrace();
                                }
                            }
                        }, year, month, day);
                // Passing the dialog as its own button listener keeps DatePickerDialog's built-in
                // handling, where positive reports the date and negative closes the dialog.
                dpd.setButton(DatePickerDialog.BUTTON_POSITIVE, activity.getString(StringIds.datePositive), dpd);
                dpd.setButton(DatePickerDialog.BUTTON_NEGATIVE, activity.getString(StringIds.dateNegative), dpd);
                dpd.show();
            }catch (Exception e){
                Log.d("------", "changedate");
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds a new array with every element except the one at posToRemove and leaves args
     * unchanged; an index at or past the end simply copies all elements.
     */
    public JSONArray removeItem(JSONArray args, int posToRemove) throws JSONException {
        // check params
        if (posToRemove < 0) {
            throw new IndexOutOfBoundsException();
        }

        JSONArray ret = new JSONArray();

        // copy every element except the one at posToRemove
        for (int i = 0; i < args.length(); i++) {
            if(i!=posToRemove){
                ret.put(args.get(i));
            }
        }
        return ret;
    }
}
