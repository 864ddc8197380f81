/*
 * List adapter that shows each string-map entry as a row of two text views, the "type" value and
 * the "qty" value, and inflates a row only when ListView passes no recycled one.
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

public class TypeQtyAdapter extends BaseAdapter {
    private Activity activity;
    private ArrayList items;
    /**
     * Per instance, so each adapter uses the inflater of the activity that built it.
     */
    private LayoutInflater inflater=null;

    public TypeQtyAdapter(Activity activity, ArrayList items) {
        this.activity= activity;
        this.items=items;
        inflater =(LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // items is the caller's list, assigned without copying, so the count follows its current
        // size, and changes show after notifyDataSetChanged.
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        // Hands back the position rather than the entry.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }


    @Override
    public View getView(int i, View vi, ViewGroup parent) {
        if(vi==null)
            vi=inflater.inflate(LayoutIds.typeQtyItem, null);
        TextView typeh=vi.findViewById(IdRes.typeQtyType);
        TextView qtyh=vi.findViewById(IdRes.typeQtyQty);
        HashMap<String,String> item=new HashMap<String,String>();
        item=(HashMap<String,String>) items.get(i);
        // Both values are shown as stored, with no parsing.
        typeh.setText(item.get("type"));
        qtyh.setText(item.get("qty"));
        return vi;
    }
}
