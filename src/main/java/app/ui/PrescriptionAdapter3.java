/*
 * Shows prescription rows in which lp1, and lp12 when it is not empty, are "*"-separated value
 * groups split across three columns with whitespace removed. In modes "2" and "4" the row also
 * shows the signed difference between the first group of lp2 and the first group of lp1, and a
 * left or right side label from lside. formatDifference builds that difference text, and getView
 * is the only caller.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

public class PrescriptionAdapter3 extends BaseAdapter{

	private Activity activity;
	private LayoutInflater inflater;
	/**
	 * Each element must be a HashMap<String, String> holding at least lp1, lp12 and pqty, and in
	 * modes "2" and "4" also lp2 and lside.
	 */
	private ArrayList items;
	/**
	 * The mode this adapter was created with.
	 */
	private String mode;
	
	public PrescriptionAdapter3(Activity a, ArrayList d1, String m) {
        this.activity = a;
        this.items=d1;
        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mode=m;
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
		// For example, temp1 "-1.00" and temp2 "1.50" give 2.5, whose text "2.5" splits into "2"
		// and "5".
		s1=s2-s1;
		String u[]=(s1+"").split("\\.");
		if(s1>=0) {
			// A one-character integer part is padded, so "2" becomes "+02", and a two-character
			// part such as "12" becomes "+12". Longer parts are kept unchanged.
			if(u[0].length()==1) u[0]="+0"+u[0];
			else if(u[0].length()==2) {
				if(u[0].substring(0,1).equals("-")) u[0]="-0"+u[0].substring(1,2);
				else u[0]="+"+u[0];
			}
			// One decimal digit is padded to two, so the example above ends as "+02.50".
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
        return position;
    }
 
    @Override
    public long getItemId(int position) {
        return position;
    }
    
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
    	View vi=convertView;
        if(convertView==null)
            vi = inflater.inflate(LayoutIds.prescriptionItem, null);
        
        TextView lbd1=(TextView)vi.findViewById(IdRes.rxValue1Text);
        TextView lbd2=(TextView)vi.findViewById(IdRes.rxValue2Text);
        TextView lbd3=(TextView)vi.findViewById(IdRes.rxValue3Text);
        TextView lbd4=(TextView)vi.findViewById(IdRes.rxDifferenceText);

        TextView lcost=(TextView)vi.findViewById(IdRes.rxQtyText);
        TextView ldate=(TextView)vi.findViewById(IdRes.rxSideText);
        
        HashMap<String, String> lens=new HashMap<String, String>();
        lens=(HashMap<String, String>)items.get(position);

        // lp1 needs at least two groups because t1[1] is read without a check. For example, "-1.25
        // * -0.50" puts "-1.25" in the first column and "-0.50" in the second.
        String t1[]=lens.get("lp1").split("\\*"); 
        // A non-empty lp12 adds a second line in each column. The third column is filled only when
        // both lp1 and lp12 have a third group.
        if(!lens.get("lp12").equals("")) {
	       	 String ty[]=lens.get("lp12").split("\\*");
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
        // In other modes the difference and side views keep the visibility they were given by the
        // layout or by an earlier row.
        if(mode.equals("2") || mode.equals("4")) {
        	lbd4.setVisibility(View.VISIBLE);
        	String ty[]=lens.get("lp2").split("\\*");
			// Only the first group of each side is compared, and whitespace is stripped first so
			// that Float.parseFloat sees plain digits.
			t2=formatDifference(t1[0].replaceAll("\\s", ""),ty[0].replaceAll("\\s", ""));
			lbd4.setText(t2);
			if(!lens.get("lp12").equals("")) {
		       	 ty=lens.get("lp12").split("\\*");
		    	lbd1.setText(t1[0].replaceAll("\\s", "")+"\n"+ty[0].replaceAll("\\s", ""));
		    	lbd2.setText(t1[1].replaceAll("\\s", "")+"\n"+ty[1].replaceAll("\\s", ""));
		    	if(t1.length>2 && ty.length>2) {
		    		lbd3.setText(t1[2].replaceAll("\\s", "")+"\n"+ty[2].replaceAll("\\s", ""));
		    	}
				else {
		    		lbd3.setText("");
		    	}
		    	// With a second line present, the same difference is shown on both lines.
		    	lbd4.setText(t2+"\n"+t2);
		    }
			// "0" hides the side label, "1" shows the left label, and any other value shows the
			// right label.
			if(!lens.get("lside").equals("0")) {
				if(lens.get("lside").equals("1")) 
					ldate.setText(activity.getString(StringIds.leftSideLabel));
				else ldate.setText(activity.getString(StringIds.rightSideLabel));
				ldate.setVisibility(View.VISIBLE);
			}
			else ldate.setVisibility(View.GONE);
        } 

			lcost.setText(lens.get("pqty"));

        return vi;
    }
}
