/*
 * List adapter that extends the type row with size and colour. Each string-map entry shows its
 * "type", its "pstock" quantity, a labelled size and colour, and a "selling" figure coloured red
 * at zero or below and green above zero.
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

public class TypeSizeColorAdapter extends BaseAdapter {
    private Activity activity;
    private ArrayList items;
    private LayoutInflater inflater=null;

    public TypeSizeColorAdapter(Activity activity, ArrayList items) {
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
            vi=inflater.inflate(LayoutIds.typeSizeColorItem, null);
        // Uses the same typeStock ids as TypeStockAdapter, plus size and colour ones, all resolved
        // in the typeSizeColorItem layout.
        TextView typeh=(TextView)vi.findViewById(IdRes.typeStockType);
        TextView qtyh=(TextView)vi.findViewById(IdRes.typeStockQty);
        TextView sellingh=(TextView)vi.findViewById(IdRes.typeStockSelling);
        TextView sizeh=(TextView)vi.findViewById(IdRes.typeStockSize);
        TextView colorh=(TextView)vi.findViewById(IdRes.typeStockColor);
        HashMap<String,String> item=new HashMap<String,String>();
        item=(HashMap<String,String>)items.get(i);
        typeh.setText(item.get("type"));
        // Size and colour use localized labels preceded by spaces; size label L and size "XL" give
        // " L: XL".
        sizeh.setText(" "+activity.getString(StringIds.sizeLabel)+": "+item.get("size"));
        qtyh.setText(item.get("pstock"));
        colorh.setText("   "+activity.getString(StringIds.colorLabel)+": "+item.get("color"));
        // The colour is chosen from "selling", not from the stock shown in qtyh; a non-integer
        // value throws NumberFormatException.
        if(Integer.parseInt(item.get("selling"))<=0)
            sellingh.setTextColor(Color.RED);
        else if(Integer.parseInt(item.get("selling"))>0)
            sellingh.setTextColor(Color.argb(255,20,160,0));
        sellingh.setText(item.get("selling"));
        return vi;
    }
}
