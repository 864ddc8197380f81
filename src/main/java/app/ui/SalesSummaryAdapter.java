/*
 * List adapter for a sales summary made of string-map entries, each tagged by its "which" key.
 * "row" entries show a name with the purchased quantity and amount and the sold quantity and
 * amount, and a "last" entry shows the totals. One layout holds both sections, and every call
 * shows one and hides the other because ListView hands back rows of either kind. Sold figures turn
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
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

public class SalesSummaryAdapter extends BaseAdapter {
    private Activity activity;
    private ArrayList items;
    private LayoutInflater inflater=null;

    public SalesSummaryAdapter(Activity activity, ArrayList items) {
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
        // Rows are recycled, so every text and colour below is written again rather than taken
        // from a fresh inflate.
        if(vi==null)
            vi=inflater.inflate(LayoutIds.salesSummaryItem, null);
        LinearLayout row=vi.findViewById(IdRes.summaryRow);
        LinearLayout last=vi.findViewById(IdRes.summaryLast);
        HashMap<String,String> item=new HashMap<String,String>();
        // item.get("which") must not be null, and a tag other than "row" or "last" leaves the
        // recycled row exactly as it was.
        item=(HashMap<String, String>)items.get(i);
        // "row" entries show one line, the "last" entry shows the totals
        if((item.get("which")).equals("row")){
            last.setVisibility(View.GONE);
            row.setVisibility(View.VISIBLE);
            TextView namet=(TextView)vi.findViewById(IdRes.summaryName);
            TextView qtyt=(TextView)vi.findViewById(IdRes.summaryQty);
            TextView amountt=(TextView)vi.findViewById(IdRes.summaryAmount);
            TextView soldqtyt=(TextView)vi.findViewById(IdRes.summarySoldQty);
            TextView soldamtt=(TextView)vi.findViewById(IdRes.summarySoldAmount);
            namet.setText(item.get("cname"));
            qtyt.setText(item.get("qty"));
            amountt.setText(item.get("amount"));
            soldqtyt.setText(item.get("soldqty"));
            soldamtt.setText(item.get("soldamount"));
            // soldqty must be an integer string, or parseInt throws; since <=0 and >0 cover every
            // int, one colour is always applied, for example "-2" red and "5" green.
            if(Integer.parseInt(item.get("soldqty"))<=0){
                soldqtyt.setTextColor(Color.RED);
                soldamtt.setTextColor(Color.RED);}
            else if(Integer.parseInt(item.get("soldqty"))>0){
                soldqtyt.setTextColor(Color.argb(255,20,160,0));
                soldamtt.setTextColor(Color.argb(255,20,160,0));}
        }else if ((item.get("which")).equals("last")){
            row.setVisibility(View.GONE);
            last.setVisibility(View.VISIBLE);
            TextView tqtyt=(TextView)vi.findViewById(IdRes.summaryTotalQty);
            TextView ttamtt=(TextView)vi.findViewById(IdRes.summaryTotalAmount);
            TextView tsqtyt=(TextView)vi.findViewById(IdRes.summaryTotalSoldQty);
            TextView tsamtt=(TextView)vi.findViewById(IdRes.summaryTotalSoldAmount);
            // Totals read "totalqty" and "total" for purchases but reuse the rows' "soldqty" key
            // for the sold count, next to "soldtotal".
            tqtyt.setText(item.get("totalqty"));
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
