/*
 * List adapter that shows each string-map entry as a type row with its "pstock" quantity and its
 * "selling" figure, the latter coloured red at zero or below and green above zero.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

public class TypeSellingAdapter extends BaseAdapter {
    private Activity activity;
    private ArrayList items;
    private LayoutInflater inflater=null;

    public TypeSellingAdapter(Activity activity, ArrayList items) {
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
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }


    @Override
    public View getView(int i, View vi, ViewGroup parent) {
        if(vi==null)
            vi=inflater.inflate(LayoutIds.typeSellingItem, null);
        // Looks up the typeStock ids that TypeStockAdapter and TypeSizeColorAdapter also use; the
        // inflated layout has to contain them, or these lookups return null.
        TextView typeh=(TextView)vi.findViewById(IdRes.typeStockType);
        TextView qtyh=(TextView)vi.findViewById(IdRes.typeStockQty);
        TextView sellingh=(TextView)vi.findViewById(IdRes.typeStockSelling);
        HashMap<String,String> item=new HashMap<String,String>();
        item=(HashMap<String,String>)items.get(i);
        typeh.setText(item.get("type"));
        qtyh.setText(item.get("pstock"));
        // "selling" must parse as an integer. The two branches cover every int, so a recycled row
        // always gets a new colour; for example "0" gives red and "7" gives green.
        if(Integer.parseInt(item.get("selling"))<=0)
            sellingh.setTextColor(Color.RED);
        else if(Integer.parseInt(item.get("selling"))>0)
            sellingh.setTextColor(Color.argb(255,20,160,0));
        sellingh.setText(item.get("selling"));
        return vi;
    }
}
