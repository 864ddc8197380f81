/*
 * Binds each lens map in the list to a list row, turning the numeric lfor and ltype codes into
 * resource strings and showing the other fields as they are. Tapping the row's move area opens
 * StockLens with "whichway" set to "2", the adapter's supplier company and date, and the lens's
 * identifying fields. The date label's inflated text is kept in its tag so that a reused row can
 * get it back after lfor "3" has replaced it.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vw.mobioptical.StockLens;

import java.util.ArrayList;
import java.util.HashMap;

public class LensSummaryAdapter extends BaseAdapter {
	
	private Activity activity;
	/**
	 * Per instance, so each adapter uses the inflater of the activity that built it.
	 */
	private LayoutInflater inflater;
	/**
	 * Untyped list; each element must be a HashMap<String, String>, because getView casts it
	 * without checking.
	 */
	private ArrayList items;
	private String supplierCompany;
	/**
	 * Passed to StockLens as the "date" extra; the date label in each row comes from the layout,
	 * not from this value.
	 */
	private String date;
	
	public LensSummaryAdapter(Activity a, ArrayList d, String supplierCompany,String date) {
        this.activity = a;
        this.items=d;
        this.supplierCompany=supplierCompany;
        this.date=date;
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
            vi = inflater.inflate(LayoutIds.lensSummaryItem, null);
        
        LinearLayout l2=(LinearLayout)vi.findViewById(IdRes.lensDetailLayout);
        
        TextView date=(TextView)vi.findViewById(IdRes.lensDateText);
        // Only a freshly inflated row still holds the layout's own date text, so the tag is saved
        // just once per view. Saving it on a reused row would store the no-value text left there
        // by lfor "3".
        if(convertView==null)
            date.setTag(date.getText());
		TextView lname=(TextView)vi.findViewById(IdRes.lensForText);
        TextView pqty=(TextView)vi.findViewById(IdRes.lensQtyText);
		TextView ltype=(TextView)vi.findViewById(IdRes.lensTypeText);
		TextView lcname=(TextView)vi.findViewById(IdRes.lensCompanyText);
		TextView lpname=(TextView)vi.findViewById(IdRes.lensProductText);
		TextView lindex=(TextView)vi.findViewById(IdRes.lensIndexText);
		TextView ldia=(TextView)vi.findViewById(IdRes.lensDiaText);
		
        // Declared final so the click listener below can read this row's map.
        final HashMap<String, String> lens=(HashMap<String, String>)items.get(position);

        LinearLayout move=(LinearLayout)vi.findViewById(IdRes.lensMoveLayout);
		move.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent myIntent=new Intent(activity, StockLens.class);
				myIntent.putExtra("whichway", "2");
				myIntent.putExtra("suppliercompany", supplierCompany);
				// The qualified name is needed because the local TextView named date shadows the
				// field here.
				myIntent.putExtra("date", LensSummaryAdapter.this.date);
				myIntent.putExtra("lfor", lens.get("lfor"));
				myIntent.putExtra("ltype", lens.get("ltype"));
				myIntent.putExtra("lcname", lens.get("lcname"));
				myIntent.putExtra("lpname", lens.get("lpname"));
				myIntent.putExtra("lindex", lens.get("lindex"));
				myIntent.putExtra("ldia", lens.get("ldia"));
				activity.startActivity(myIntent);
			}
		});

		// A reused view may have been hidden by an earlier lfor "3" row, so the detail area is
		// shown and the date reset before the branch runs.
		l2.setVisibility(View.VISIBLE);
		date.setText((CharSequence)date.getTag());
		// Each branch calls get("lfor") again, so a missing key throws a NullPointerException. A
		// value other than "1" to "4" sets no text, and the row keeps whatever label it had
		// before.
		if(lens.get("lfor").equals("1")) 
			lname.setText(activity.getString(StringIds.lfor1));
		else if(lens.get("lfor").equals("2")) 
			lname.setText(activity.getString(StringIds.lfor2));
		else if(lens.get("lfor").equals("3")) {
			lname.setText(activity.getString(StringIds.lfor3));
			// Code "3" hides the detail area and shows the no-value text instead of the date.
			l2.setVisibility(View.GONE);
		    date.setText(activity.getString(StringIds.noValueText));
		} else if(lens.get("lfor").equals("4")) 
			lname.setText(activity.getString(StringIds.lfor4));
		
		// ltype must parse as an int that is a valid index into the lens type array. For example,
		// "2" selects the third entry, while a non-numeric value throws NumberFormatException.
		ltype.setText(activity.getResources().getStringArray(ArrayResources.lensTypes)[Integer.parseInt(lens.get("ltype"))]);
		pqty.setText(lens.get("pqty"));
		lcname.setText(lens.get("lcname"));
		lpname.setText(lens.get("lpname"));
		lindex.setText(lens.get("lindex"));
		ldia.setText(lens.get("ldia"));

        return vi;
    }
}
