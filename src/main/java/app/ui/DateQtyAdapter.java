/*
 * List adapter that shows each entry of a list of string maps as a row with a date and a quantity.
 * getView reads the "date" and "qty" keys from the map at the given position. It reformats the
 * date and fills two text views in a recycled or freshly inflated row.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

public class DateQtyAdapter extends BaseAdapter {
    private Activity activity;
    private ArrayList items;
    private LayoutInflater inflater=null;
    private String key;


    public DateQtyAdapter(Activity activity, ArrayList items,String key) {
        this.activity= activity;
        this.items=items;
        this.key=key;
        inflater =(LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position itself rather than the map; getItemId does the same.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }


    @Override
    public View getView(int i, View vi, ViewGroup parent) {
        if(vi==null)
            vi=inflater.inflate(LayoutIds.dateQtyItem, null);

        TextView date=vi.findViewById(IdRes.dateQtyDate);
        TextView qty=vi.findViewById(IdRes.dateQtyQty);
        HashMap<String, String> item=new HashMap<String, String>();
        item=(HashMap<String,String>)items.get(i);
        // The date must have at least eight characters, or substring throws; for "ABCDEFGH" the
        // row shows "GH/EF/ABCD".
        String s = (item.get("date"));
        // yyyyMMdd shown as dd/MM/yyyy
        String p = s.substring(6, 8)+"/"+s.substring(4, 6)+"/"+s.substring(0, 4);

        date.setText(p);
        qty.setText(item.get("qty"));

        return vi;
    }
}
