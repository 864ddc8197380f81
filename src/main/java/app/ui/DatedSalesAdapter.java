/*
 * List adapter that renders a per-date sales list in which each string-map entry's "which" key
 * picks one of two sections in the same row layout. Ordinary "row" entries show the date, the
 * purchased quantity and amount, and the sold quantity and amount; a "last" entry shows the
 * totals. Each call sets the visibility of both sections because a recycled view may have shown
 * the other kind. Sold figures are red at zero or below and green when positive.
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

public class DatedSalesAdapter extends BaseAdapter {
    private Activity activity;
    private ArrayList items;
    private LayoutInflater inflater=null;

    public DatedSalesAdapter(Activity activity, ArrayList items) {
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
        // A recycled view is reused as is, so every field and colour it shows must be set again
        // below for the new entry.
        if(vi==null)
            vi=inflater.inflate(LayoutIds.datedSalesItem, null);
        LinearLayout row=vi.findViewById(IdRes.datedRow);
        LinearLayout last=vi.findViewById(IdRes.datedLast);
        HashMap<String,String> item=new HashMap<String,String>();
        item=(HashMap<String, String>)items.get(i);
        // "which" must be present or equals throws; a value other than "row" or "last" leaves the
        // recycled view's sections and texts unchanged.
        if((item.get("which")).equals("row")){
            last.setVisibility(View.GONE);
            row.setVisibility(View.VISIBLE);
            TextView datet=vi.findViewById(IdRes.datedDate);
            TextView pqtyt=vi.findViewById(IdRes.datedPurchaseQty);
            TextView pamountt=vi.findViewById(IdRes.datedAmount);
            TextView sqtyt=vi.findViewById(IdRes.datedSoldQty);
            TextView samtt=vi.findViewById(IdRes.datedSoldAmount);
            String s = item.get("date");
            // yyyyMMdd shown as dd/MM/yyyy
            datet.setText(s.substring(6, 8)+"/"+s.substring(4, 6)+"/"+s.substring(0, 4));
            pqtyt.setText(item.get("pqty"));
            pamountt.setText(item.get("amount"));
            sqtyt.setText(item.get("sqty"));
            samtt.setText(item.get("samount"));
            // sqty must parse as an integer. The two tests cover every int, so one colour is
            // always set, replacing whatever a recycled view carried; for example "0" gives red
            // and "3" gives green.
            if(Integer.parseInt(item.get("sqty"))<=0){
                sqtyt.setTextColor(Color.RED);
                samtt.setTextColor(Color.RED);}
            else if(Integer.parseInt(item.get("sqty"))>0){
                sqtyt.setTextColor(Color.argb(255,20,160,0));
                samtt.setTextColor(Color.argb(255,20,160,0));}
        }else if ((item.get("which")).equals("last")){
            row.setVisibility(View.GONE);
            last.setVisibility(View.VISIBLE);
            TextView tqtyt=vi.findViewById(IdRes.datedTotalQty);
            TextView ttamtt=vi.findViewById(IdRes.datedTotalAmount);
            TextView tsqtyt=vi.findViewById(IdRes.datedTotalSoldQty);
            TextView tsamtt=vi.findViewById(IdRes.datedTotalSoldAmount);
            // The totals entry uses different keys from the rows: "qty", "total", "soldqty" and
            // "soldtotal".
            tqtyt.setText(item.get("qty"));
            ttamtt.setText(item.get("total"));
            tsqtyt.setText(item.get("soldqty"));
            tsamtt.setText(item.get("soldtotal"));
            if(Integer.parseInt(item.get("soldqty"))<=0){
                tsqtyt.setTextColor(Color.RED);
                tsamtt.setTextColor(Color.RED);}
            else if(Integer.parseInt(item.get("soldqty"))>0){
                tsqtyt.setTextColor(Color.argb(255,20,160,0));
                tsamtt.setTextColor(Color.argb(255,20,160,0));}
        }
        return vi;
    }
}
