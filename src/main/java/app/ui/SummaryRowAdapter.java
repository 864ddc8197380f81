/*
 * Shows a per-company sales summary in which each map's "which" value chooses a company row
 * ("row") or a grand-total row ("last"). Both variants sit in one inflated layout, and the unused
 * half is hidden. Sold quantity and sold amount are coloured red when the sold quantity is zero or
 * less and green when it is positive.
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

public class SummaryRowAdapter extends BaseAdapter {
	
	private Activity activity;
	private LayoutInflater inflater;
	/**
	 * Each element must be a HashMap<String, String> with a "which" key. Company rows read cname,
	 * qty, amount, soldqty and soldamount, and the total row reads totalqty, total, soldqty and
	 * soldtotal.
	 */
	private ArrayList items;
	
	public SummaryRowAdapter(Activity a, ArrayList d) {
        this.activity = a;
        this.items=d;
        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
    @Override
    public int getCount() {
        return items.size();
    }
 
    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the map at that position.
        return position;
    }
 
    @Override
    public long getItemId(int position) {
        return position;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	View vi=convertView;
        if(convertView==null)
            vi = inflater.inflate(LayoutIds.summaryRowItem, null);
        
        LinearLayout l1=(LinearLayout)vi.findViewById(IdRes.summaryRowLayout);
        LinearLayout l2=(LinearLayout)vi.findViewById(IdRes.summaryTotalLayout);
        
        TextView cname, qty, amount, soldqty, soldamount  ;
        HashMap<String, String> enroll=new HashMap<String, String>();
        enroll=(HashMap<String, String>)items.get(position);
       
		// A "which" value other than "row" or "last" leaves a reused view showing its previous
		// content.
		if(enroll.get("which").equals("row")) {
			l2.setVisibility(View.GONE);
			l1.setVisibility(View.VISIBLE);
	        cname=(TextView)vi.findViewById(IdRes.summaryCompanyText);
	        qty=(TextView)vi.findViewById(IdRes.summaryQtyText);
	        amount=(TextView)vi.findViewById(IdRes.summaryAmountText);
	        soldqty=(TextView)vi.findViewById(IdRes.summarySoldQtyText);
	        soldamount=(TextView)vi.findViewById(IdRes.summarySoldAmountText);
	        cname.setText(enroll.get("cname"));
	        qty.setText(enroll.get("qty"));
	        amount.setText(enroll.get("amount"));
	        soldqty.setText(enroll.get("soldqty"));
	        soldamount.setText(enroll.get("soldamount"));
	        
	        // soldqty must parse as a float, or NumberFormatException is thrown. For example, "0"
	        // is drawn red and "3" is drawn opaque green.
	        if(Float.parseFloat(enroll.get("soldqty")) <= 0) {
	        	soldqty.setTextColor(Color.RED);
	        	soldamount.setTextColor(Color.RED);
	        } else if(Float.parseFloat(enroll.get("soldqty")) > 0) {
	        	soldqty.setTextColor(Color.argb(255,20,160,0));
	        	soldamount.setTextColor(Color.argb(255,20,160,0));
	        }
		} else if(enroll.get("which").equals("last")) {
			l1.setVisibility(View.GONE);
			l2.setVisibility(View.VISIBLE);
	        TextView lqty=(TextView)vi.findViewById(IdRes.summaryTotalQtyText);
	        TextView ltotal=(TextView)vi.findViewById(IdRes.summaryTotalText);
	        TextView lsoldqty=(TextView)vi.findViewById(IdRes.summaryTotalSoldQtyText);
	        TextView lsoldtotal=(TextView)vi.findViewById(IdRes.summaryTotalSoldText);
	        lqty.setText(enroll.get("totalqty"));
	        ltotal.setText(enroll.get("total"));
	        lsoldqty.setText(enroll.get("soldqty"));
	        lsoldtotal.setText(enroll.get("soldtotal"));
	        	        
	        // The total row is coloured by the same sign rule on its own soldqty.
	        if(Float.parseFloat(enroll.get("soldqty")) <= 0) {
	        	lsoldqty.setTextColor(Color.RED);
	        	lsoldtotal.setTextColor(Color.RED);
	        } else if(Float.parseFloat(enroll.get("soldqty")) > 0) {
	        	lsoldqty.setTextColor(Color.argb(255,20,160,0));
	        	lsoldtotal.setTextColor(Color.argb(255,20,160,0));
	        }
		}        	
        
        return vi;
    }
}
