/*
 * List adapter that renders each stock entry, a string map, as a row showing code, quantity,
 * stock, selling figure, size and colour. Labels for stock, size and colour come from string
 * resources. The stock figure is coloured by whether any stock is left.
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

public class StockItemAdapter extends BaseAdapter {
    private Activity activity;
    private ArrayList items;
    private LayoutInflater inflater=null;

    public StockItemAdapter(Activity activity, ArrayList items) {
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
        // A fresh row is inflated only when no recycled view is passed in.
        if(vi==null) {
            vi = inflater.inflate(LayoutIds.stockItem, null);
        }
        TextView codeh = vi.findViewById(IdRes.stockItemCode);
        TextView qtyh = vi.findViewById(IdRes.stockItemQty);
        TextView stockh = vi.findViewById(IdRes.stockItemStock);
        TextView sellingh = vi.findViewById(IdRes.stockItemSelling);
        TextView sizeh = vi.findViewById(IdRes.stockItemSize);
        TextView colorh = vi.findViewById(IdRes.stockItemColor);
        HashMap<String,String> item = new HashMap<String, String>();
        // "stock" must be an integer string because it is parsed for the colour below, where "0"
        // gives red; "code", "qty" and "selling" are only displayed.
        item = (HashMap<String, String>) items.get(i);
        codeh.setText(item.get("code"));
        qtyh.setText(item.get("qty"));
        // The stock label is joined straight to the value, with a trailing space and no colon,
        // unlike size and colour; label L and stock "4" give "L4 ".
        stockh.setText(activity.getString(StringIds.stockLabel)+item.get("stock")+" ");
        sellingh.setText(item.get("selling"));
        sizeh.setText((activity.getString(StringIds.sizeLabel)+": "+item.get("size")));
        colorh.setText("  "+activity.getString(StringIds.colorLabel)+": "+ item.get("color"));
        // out of stock in red, in stock in green
        if(Integer.parseInt(item.get("stock"))<=0)
            stockh.setTextColor(Color.RED);
        else if(Integer.parseInt(item.get("stock"))>0)
            stockh.setTextColor(Color.argb(255,20,160,0));
        return vi;
    }
}
