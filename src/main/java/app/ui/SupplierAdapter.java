/*
 * Shows one row per supply record, with a reformatted date and a quantity. A click on a row opens
 * the Stock activity for the supplier company given to the constructor and for that row's date.
 * getView reuses or inflates the row, rebinds it and attaches a new click listener on each bind.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vw.mobioptical.Stock;

import java.util.ArrayList;
import java.util.HashMap;

public class SupplierAdapter extends BaseAdapter{

    private ArrayList items;
    private Activity activity;
    private LayoutInflater inflater=null;

    /**
     * Supplier company name, fixed at construction and sent with the click on every row.
     */
    private String supplier;

    public SupplierAdapter(Activity context,ArrayList d,String suppliercompany)
    {
        activity=context;
        items=d;
        supplier=suppliercompany;

        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi=convertView;

        if(convertView==null)
            vi = inflater.inflate(LayoutIds.supplierRow, null);

        TextView supplierDateView=(TextView) vi.findViewById(IdRes.supplierDateView); // date
        TextView supplierQtyView=(TextView) vi.findViewById(IdRes.supplierQtyView); // qty

        // This local name hides the field supplier, which is why the listener reaches the company
        // string through SupplierAdapter.this.supplier.
        HashMap<String, String> supplier = new HashMap<String, String>();
        supplier=(HashMap<String, String>) items.get(position);

        final HashMap<String, String> go = supplier;
        // The raw date string is captured for the intent, before it is reformatted for display.
        final String check=go.get("date");

        LinearLayout supplierLayout=(LinearLayout) vi.findViewById(IdRes.supplierLayout);

        supplierLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                    Intent next = new Intent(activity, Stock.class);
                    // Sends the constant "2" under "whichway", plus the company and the
                    // unformatted date.
                    next.putExtra("whichway", "2");
                    next.putExtra("suppliercompany", SupplierAdapter.this.supplier);
                    next.putExtra("date", check);
                    activity.startActivity(next);
            }
        });

        // Needs a date of at least eight characters, reordered as characters 7-8, 5-6 and 1-4, so
        // "12345678" shows as "78/56/1234".
        supplierDateView.setText(supplier.get("date").substring(6,8)+"/"+supplier.get("date").substring(4,6)+"/"+supplier.get("date").substring(0,4));
        supplierQtyView.setText(supplier.get("qty"));


        return vi;
    }
}
