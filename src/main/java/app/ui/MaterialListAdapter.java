/*
 * List adapter for a grouped material list in which each string-map entry is either a "title"
 * header for a product type or a "row" for one material. Headers show the type name, looked up by
 * index in the productTypes string array, with its quantity and amount. Rows show name, code,
 * size, colour, quantity, rate, total and sold figures. Both sections live in one layout and are
 * switched by visibility on every call, since recycled views may come from either kind.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

public class MaterialListAdapter extends BaseAdapter {
    /**
     * Read only to reach the resources for the type names.
     */
    private Activity activity;
    private ArrayList items;
    private LayoutInflater inflater=null;

    public MaterialListAdapter(Activity activity, ArrayList items) {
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
            vi=inflater.inflate(LayoutIds.materialListItem, null);
        LinearLayout title=vi.findViewById(IdRes.materialTitle);
        LinearLayout row=vi.findViewById(IdRes.materialRow);
        HashMap<String,String> item=new HashMap<String,String>();
        item=(HashMap<String, String>)items.get(i);
        // A "which" value other than "title" or "row" leaves the recycled view unchanged; a
        // missing key throws on equals.
        if((item.get("which")).equals("title")){
            row.setVisibility(View.GONE);
            title.setVisibility(View.VISIBLE);
            TextView typet=vi.findViewById(IdRes.materialType);
            TextView qtyt=vi.findViewById(IdRes.materialQty);
            TextView amountt=vi.findViewById(IdRes.materialAmount);
            // typeno is a zero-based index into this array, so "0" shows the first name; a value
            // outside the array throws ArrayIndexOutOfBoundsException, and a non-integer throws
            // NumberFormatException.
            String[] attrs2 = activity.getResources().getStringArray(ArrayResources.productTypes);
            typet.setText(attrs2[Integer.parseInt(item.get("typeno"))]);
            qtyt.setText(item.get("qty"));
            amountt.setText(item.get("amt"));
        }else if ((item.get("which")).equals("row")){
            title.setVisibility(View.GONE);
            row.setVisibility(View.VISIBLE);
            TextView namet=vi.findViewById(IdRes.materialName);
            TextView codet=vi.findViewById(IdRes.materialCode);
            TextView sizet=vi.findViewById(IdRes.materialSize);
            TextView colort=vi.findViewById(IdRes.materialColor);
            TextView qtyt=vi.findViewById(IdRes.materialRowQty);
            TextView ratet=vi.findViewById(IdRes.materialRate);
            TextView totalt=vi.findViewById(IdRes.materialTotal);
            TextView soldqtyt=vi.findViewById(IdRes.materialSoldQty);
            TextView stotalt=vi.findViewById(IdRes.materialSoldTotal);
            namet.setText(item.get("mname"));
            codet.setText(item.get("mcode"));
            sizet.setText(item.get("msize"));
            colort.setText(item.get("mcolor"));
            qtyt.setText(item.get("mqty"));
            ratet.setText(item.get("mrate"));
            totalt.setText(item.get("mtotal"));
            soldqtyt.setText(item.get("sqty"));
            stotalt.setText(item.get("stotal"));
            // Every int falls into one of the two tests, so the sold quantity and sold total
            // always turn red at zero or less, or green above zero, replacing a recycled row's
            // colour.
            if(Integer.parseInt(item.get("sqty"))<=0){
                soldqtyt.setTextColor(Color.RED);
                stotalt.setTextColor(Color.RED);}
            else if(Integer.parseInt(item.get("sqty"))>0){
                soldqtyt.setTextColor(Color.argb(255,20,160,0));
                stotalt.setTextColor(Color.argb(255,20,160,0));}
        }
        return vi;
    }
}
