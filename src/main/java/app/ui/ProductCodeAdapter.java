/*
 * List adapter that shows each string-map entry as a product code row with quantity, size and
 * colour. getView fills four text views from the "code", "qty", "size" and "color" keys of the map
 * at the given position. It reuses a recycled row when one is passed in.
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

public class ProductCodeAdapter extends BaseAdapter {
    private Activity activity;
    private ArrayList items;
    private LayoutInflater inflater=null;

    public ProductCodeAdapter(Activity activity, ArrayList items) {
        this.activity= activity;
        this.items=items;
        inflater =(LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position, not the map, as getItem does in the other adapters here.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }


    @Override
    public View getView(int i, View vi, ViewGroup parent) {
        if(vi==null)
            vi=inflater.inflate(LayoutIds.productCodeItem, null);
        TextView codeh=vi.findViewById(IdRes.productCode);
        TextView qtyh=vi.findViewById(IdRes.productQty);
        TextView sizeh=vi.findViewById(IdRes.productSize);
        TextView colorh=vi.findViewById(IdRes.productColor);
        HashMap<String, String> item=new HashMap<String, String>();
        item=(HashMap<String,String>) items.get(i);
        codeh.setText(item.get("code"));
        qtyh.setText(item.get("qty"));
        sizeh.setText(item.get("size"));
        // Only the colour carries a label, built as the localized label, a colon and the value;
        // label L and colour "blue" give "L: blue".
        colorh.setText(activity.getString(StringIds.colorLabel)+": "+item.get("color"));
        return vi;
    }
}
