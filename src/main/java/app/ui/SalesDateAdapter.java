/*
 * Shows a per-date sales list in which each map's "which" value chooses between a detail row
 * ("row") and a totals row ("last"). Both variants live in one inflated layout, and the unused
 * half is hidden. Sold quantity and sold amount are coloured by the sign of the sold quantity.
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

public class SalesDateAdapter extends BaseAdapter {
	
	private Activity activity;
	private LayoutInflater inflater;
	/**
	 * Each element must be a HashMap<String, String> with a "which" key. Rows and totals read
	 * different keys: pqty, amount, sqty and samount for "row", and qty, total, soldqty and
	 * soldtotal for "last".
	 */
	private ArrayList items;
	
	public SalesDateAdapter(Activity a, ArrayList d) {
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
            vi = inflater.inflate(LayoutIds.salesDateItem, null);
        LinearLayout l1=(LinearLayout)vi.findViewById(IdRes.salesRowLayout);
        LinearLayout l2=(LinearLayout)vi.findViewById(IdRes.salesTotalLayout);
        
        HashMap<String, String> enroll=new HashMap<String, String>();
        enroll=(HashMap<String, String>)items.get(position);
       
		// A "which" value other than "row" or "last" changes nothing, so a reused view shows its
		// previous content.
		if(enroll.get("which").equals("row")) {
			l2.setVisibility(View.GONE);
			l1.setVisibility(View.VISIBLE);
	        TextView date=(TextView)vi.findViewById(IdRes.salesDateText);
	        TextView qty=(TextView)vi.findViewById(IdRes.salesQtyText);
	        TextView amount=(TextView)vi.findViewById(IdRes.salesAmountText);
	        TextView soldqty=(TextView)vi.findViewById(IdRes.salesSoldQtyText);
	        TextView soldamount=(TextView)vi.findViewById(IdRes.salesSoldAmountText);
	        // yyyyMMdd -> dd/MM/yyyy
	        String dt=enroll.get("date");
	        // The date must have at least eight characters, or substring throws
	        // StringIndexOutOfBoundsException.
	        date.setText(dt.substring(6, 8)+"/"+dt.substring(4, 6)+"/"+dt.substring(0, 4));
	        qty.setText(enroll.get("pqty"));
	        amount.setText(enroll.get("amount"));
	        soldqty.setText(enroll.get("sqty"));
	        soldamount.setText(enroll.get("samount"));
	        
	        // Zero or negative sold quantity is drawn red and positive is drawn opaque green. A
	        // value that is not numeric throws NumberFormatException.
	        if(Float.parseFloat(enroll.get("sqty")) <= 0) {
	        	soldqty.setTextColor(Color.RED);
	        	soldamount.setTextColor(Color.RED);
	        } else if(Float.parseFloat(enroll.get("sqty")) > 0) {
	        	soldqty.setTextColor(Color.argb(255,20,160,0));
	        	soldamount.setTextColor(Color.argb(255,20,160,0));
	        }
		} else if(enroll.get("which").equals("last")) {
			l1.setVisibility(View.GONE);
			l2.setVisibility(View.VISIBLE);
	        TextView lqty=(TextView)vi.findViewById(IdRes.salesTotalQtyText);
	        TextView ltotal=(TextView)vi.findViewById(IdRes.salesTotalText);
	        TextView lsoldqty=(TextView)vi.findViewById(IdRes.salesTotalSoldQtyText);
	        TextView lsoldtotal=(TextView)vi.findViewById(IdRes.salesTotalSoldText);
	        lqty.setText(enroll.get("qty"));
	        ltotal.setText(enroll.get("total"));
	        lsoldqty.setText(enroll.get("soldqty"));
	        lsoldtotal.setText(enroll.get("soldtotal"));
	        
	        // The totals row is coloured by the same sign rule, using soldqty.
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
