/*
 * List adapter that shows stock per product type. Each string-map entry's "typeno" picks a name
 * from the productTypes array, shown next to its "pstock" quantity and a "selling" figure coloured
 * red at zero or below and green above zero.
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

public class TypeStockAdapter extends BaseAdapter {
    private Activity activity;
    private ArrayList items;
    private LayoutInflater inflater=null;

    public TypeStockAdapter(Activity activity, ArrayList items) {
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
            vi=inflater.inflate(LayoutIds.typeStockItem, null);
        TextView typeh=vi.findViewById(IdRes.typeStockType);
        TextView qtyh=vi.findViewById(IdRes.typeStockQty);
        TextView sellingh=vi.findViewById(IdRes.typeStockSelling);
        HashMap<String,String> item=new HashMap<String,String>();
        item=(HashMap<String,String>)items.get(i);
        // the type name is looked up by its index in the type array
        String[] attrs2 = activity.getResources().getStringArray(ArrayResources.productTypes);
        typeh.setText(attrs2[Integer.parseInt(item.get("typeno"))]);
        qtyh.setText(item.get("pstock"));
        // Every int meets one of the two tests, so a recycled row's old colour is always replaced;
        // "selling" must be an integer string.
        if(Integer.parseInt(item.get("selling"))<=0)
            sellingh.setTextColor(Color.RED);
        else if(Integer.parseInt(item.get("selling"))>0)
            sellingh.setTextColor(Color.argb(255,20,160,0));
        sellingh.setText(item.get("selling"));
        return vi;
    }
}
