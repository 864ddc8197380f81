/*
 * Shows a stock report in which each map's "which" value chooses a type title row ("title") or a
 * lens detail row ("row"), both held in one layout with the unused half hidden. Detail rows split
 * the "*"-separated lp1 and lp12 values across three columns. When isBF is "1", they also show a
 * formatted difference between lp2 and lp1 built by formatDifference. Sold quantity and sold
 * amount are coloured red or green by the sign of sqty, and typeno chooses both the title text and
 * a per-row type label.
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

public class StockDetailAdapter extends BaseAdapter {
	
	private Activity activity;
	private LayoutInflater inflater;
	/**
	 * Each element must be a HashMap<String, String>. Title rows need typeno, qty and amt, and
	 * detail rows need lp1, lp12, isBF, sqty, typeno and the other displayed keys.
	 */
	private ArrayList items;
	
	public StockDetailAdapter(Activity a, ArrayList d) {
        this.activity = a;
        this.items=d;
        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	// Signed difference temp2 - temp1 ("PLANO" counts as 0) with two decimals; empty if an input is empty or the difference is negative
	private String formatDifference(String temp1, String temp2) {
		String diff="";
		if(temp2.equals("") || temp1.equals("")) return diff;
		Float s1, s2;
		if(temp2.equals("PLANO")) s2=(float)0;
		else s2=Float.parseFloat(temp2);
		if(temp1.equals("PLANO")) s1=(float)0;
		else s1=Float.parseFloat(temp1);
		// For example, temp1 "0.75" and temp2 "12.25" give 11.5. Its text splits into "11" and
		// "5", which become "+11" and "50", so the result is "+11.50".
		s1=s2-s1;
		String u[]=(s1+"").split("\\.");
		if(s1>=0) {
			if(u[0].length()==1) u[0]="+0"+u[0];
			else if(u[0].length()==2) {
				// Inside this branch the value is non-negative, so the sign-prefix case is reached
				// only when the integer part has two characters.
				if(u[0].substring(0,1).equals("-")) u[0]="-0"+u[0].substring(1,2);
				else u[0]="+"+u[0];
			}
			if(u[1].length()==1) u[1]=u[1]+"0";
			diff=u[0]+"."+u[1];
		}
		return diff;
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
            vi = inflater.inflate(LayoutIds.stockDetailItem, null);
        
        LinearLayout l1=(LinearLayout)vi.findViewById(IdRes.stockTitleLayout);
		LinearLayout l2=(LinearLayout)vi.findViewById(IdRes.stockRowLayout);
        
        TextView cname, qty, amount, mrate;
        HashMap<String, String> sd=new HashMap<String, String>();
        sd=(HashMap<String, String>)items.get(position);
       
		// A "which" value other than "title" or "row" changes nothing, so a reused view keeps its
		// previous content.
		if(sd.get("which").equals("title")) {
			l2.setVisibility(View.GONE);
			l1.setVisibility(View.VISIBLE);
	        cname=(TextView)vi.findViewById(IdRes.stockTypeText);
	        qty=(TextView)vi.findViewById(IdRes.stockTitleQtyText);
			amount=(TextView)vi.findViewById(IdRes.stockTitleAmountText);
	       
	        
	        // typeno must parse as an int that is a valid index into the lens type array,
	        // otherwise parsing or indexing throws.
	        cname.setText(activity.getResources().getStringArray(ArrayResources.lensTypes)[Integer.parseInt(sd.get("typeno"))]);
	        qty.setText(sd.get("qty"));
	        amount.setText(sd.get("amt"));
	        
		} else if(sd.get("which").equals("row")) {
			l1.setVisibility(View.GONE);
			l2.setVisibility(View.VISIBLE);
			TextView cl1,cl2,cl3,cl4;
			cl1=(TextView)vi.findViewById(IdRes.stockCompanyText);
	        cl2=(TextView)vi.findViewById(IdRes.stockProductText);
			cl3=(TextView)vi.findViewById(IdRes.stockIndexText);
			cl4=(TextView)vi.findViewById(IdRes.stockDiaText);
	        qty=(TextView)vi.findViewById(IdRes.stockQtyText);
	        mrate=(TextView)vi.findViewById(IdRes.stockRateText);
	        TextView mamount=(TextView)vi.findViewById(IdRes.stockAmountText);
	        TextView sqty=(TextView)vi.findViewById(IdRes.stockSoldQtyText);
	        TextView samount=(TextView)vi.findViewById(IdRes.stockSoldAmountText);

	      
	        TextView lblBd=(TextView)vi.findViewById(IdRes.stockDiffLabel);
	        TextView lbd=(TextView)vi.findViewById(IdRes.stockDiffText);
	        TextView lbd1=(TextView)vi.findViewById(IdRes.stockValue1Text);
	        TextView lbd2=(TextView)vi.findViewById(IdRes.stockValue2Text);
	        TextView lbd3=(TextView)vi.findViewById(IdRes.stockValue3Text);
	       
	        // isBF controls both the difference label and the difference value. Any value other
	        // than "1" hides them.
	        if(sd.get("isBF").equals("1")) {
	        	lblBd.setVisibility(View.VISIBLE);
	        	lbd.setVisibility(View.VISIBLE);
	        } else {
	        	lblBd.setVisibility(View.GONE);
	        	lbd.setVisibility(View.GONE);
	        }

	        // lp1 needs at least two "*"-separated groups because t1[1] is read without a check.
	        // Whitespace is removed from every group.
	        String t1[]=sd.get("lp1").split("\\*"); 
	        // A non-empty lp12 adds a second line in each column. The third column is filled only
	        // when both values have a third group, and otherwise it is cleared so that text from a
	        // reused view does not remain.
	        if(!sd.get("lp12").equals("")) {
		       	 String ty[]=sd.get("lp12").split("\\*");
		    	lbd1.setText(t1[0].replaceAll("\\s", "")+"\n"+ty[0].replaceAll("\\s", ""));
		    	lbd2.setText(t1[1].replaceAll("\\s", "")+"\n"+ty[1].replaceAll("\\s", ""));
		    	if(t1.length>2 && ty.length>2) {
		    		lbd3.setText(t1[2].replaceAll("\\s", "")+"\n"+ty[2].replaceAll("\\s", ""));
		    	}
				else {
		    		lbd3.setText("");
		    	}
		    } else {
		    	lbd1.setText(t1[0].replaceAll("\\s", ""));
		    	lbd2.setText(t1[1].replaceAll("\\s", ""));
		    	if(t1.length>2) {
		    		lbd3.setText(t1[2].replaceAll("\\s", ""));
		    	}
				else {
		    		lbd3.setText("");
		    	}
		    }
	        String t2="";
	        if(sd.get("isBF").equals("1")) {
	        	lbd.setVisibility(View.VISIBLE);
	        	String ty[]=sd.get("lp2").split("\\*");
				// Only the first groups are compared. lp2 must be present when isBF is "1", and an
				// empty first group gives an empty difference.
				t2=formatDifference(t1[0].replaceAll("\\s", ""),ty[0].replaceAll("\\s", ""));
				lbd.setText(t2);
				if(!sd.get("lp12").equals("")) {
			       	 ty=sd.get("lp12").split("\\*");
			    	lbd1.setText(t1[0].replaceAll("\\s", "")+"\n"+ty[0].replaceAll("\\s", ""));
			    	lbd2.setText(t1[1].replaceAll("\\s", "")+"\n"+ty[1].replaceAll("\\s", ""));
			    	if(t1.length>2 && ty.length>2) {
			    		lbd3.setText(t1[2].replaceAll("\\s", "")+"\n"+ty[2].replaceAll("\\s", ""));
			    	}
					else {
			    		lbd3.setText("");
			    	}
			    	// With a second line present, the same difference is repeated on both lines.
			    	lbd.setText(t2+"\n"+t2);
			    }
	        } 
	        
			cl1.setText(sd.get("lcname"));
	        cl2.setText(sd.get("lpname"));
	        cl3.setText(sd.get("lindex"));
	        cl4.setText(sd.get("ldia"));
	        qty.setText(sd.get("mqty"));
	        mrate.setText(sd.get("mrate"));
	        mamount.setText(sd.get("mtotal"));
	        sqty.setText(sd.get("sqty"));
	        samount.setText(sd.get("stotal"));
	        
	        // Zero or negative sold quantity is drawn red and positive is drawn opaque green. A
	        // value that is not numeric throws NumberFormatException.
	        if(Float.parseFloat(sd.get("sqty")) <= 0) {
	        	sqty.setTextColor(Color.RED);
	        	samount.setTextColor(Color.RED);
	        } else if(Float.parseFloat(sd.get("sqty")) > 0) {
	        	sqty.setTextColor(Color.argb(255,20,160,0));
	        	samount.setTextColor(Color.argb(255,20,160,0));
	        }

	        
	        // Type "3" shows the no-value text in the type label, and every other type shows the
	        // other-type label.
	        if(sd.get("typeno").equals("3")) {
	        	TextView typeLabel = (TextView)vi.findViewById(IdRes.stockTypeLabel);
	        	typeLabel.setText(activity.getResources().getString(StringIds.noValueText));
	        } else {
	        	TextView typeLabel = (TextView)vi.findViewById(IdRes.stockTypeLabel);
	        	typeLabel.setText(activity.getResources().getString(StringIds.otherTypeLabel));	
	        }
		}
        return vi;
    }
}
