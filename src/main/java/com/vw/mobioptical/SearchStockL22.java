/*
 * Shows the dates recorded for one supplier within one period, read from the local database, and
 * opens the per-date screen for a tapped row. onCreate reads the supplier, period and total from
 * the intent and sets up the toolbar. Each onResume starts a new empty items list and runs
 * LoadTask: it shows a blocking progress dialog, queries on a worker thread, then binds the list
 * on the UI thread. items and listState are shared by the task, the click listener and later
 * resumes, so returning from the next screen reloads the rows and restores the scroll position.
 */
package com.vw.mobioptical;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import app.ui.BaseLocalizedActivity;
import app.ui.DatabaseHelper;
import app.ui.IdRes;
import app.ui.LayoutIds;
import app.ui.SalesDateAdapter;
import app.ui.StringIds;

import dialog.LoadingDialog;

public class SearchStockL22 extends BaseLocalizedActivity {
	Bundle extras;
	Toolbar toolbar;	
	LoadingDialog progressDialog;
	ListView listView;
	SalesDateAdapter adapter;

	/**
	 * All three come from the intent extras; yearMonth is dereferenced below without a null check,
	 * so the launching screen has to supply it.
	 */
	String supplierCompany, yearMonth, total;
	ArrayList items;
	/**
	 * Scroll state captured when a row is tapped and reapplied after the next reload; it stays
	 * null until the first tap.
	 */
	Parcelable listState;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.searchStockL22);		
		toolbar = (Toolbar) findViewById(IdRes.toolbarStockL22);

		extras = getIntent().getExtras();
		supplierCompany = extras.getString("suppliercompany");
		yearMonth = extras.getString("yearmonth");
		total = extras.getString("total");
		
		String tYearMonth;
		
		setSupportActionBar(toolbar);
				
		listView = (ListView)findViewById(IdRes.listStockL22);
		
		// yearMonth is yyyyMMdd, yyyy, yyyyMM or a yyyyMMdd-yyyyMMdd range
		if(yearMonth.length() == 8){			
			
			// Reorders yyyyMMdd into dd/MM/yyyy, so "12345678" is shown as "78/56/1234".
			tYearMonth = yearMonth.substring(6,8)+"/"+yearMonth.substring(4,6)+"/"+yearMonth.substring(0,4);
		}
		else if(yearMonth.length() == 4 || yearMonth.length() == 6){
			
			if(yearMonth.length() == 4){
				
				tYearMonth = yearMonth;	
			}
			else{
				
				// "123456" is shown as "56/1234"; a four-character year is shown unchanged.
				tYearMonth = yearMonth.substring(4,6)+"/"+yearMonth.substring(0,4);
			}
		}
		else{
			
            // Any other length is split at the hyphen and each half is reformatted as above, so
            // "12345678-87654321" gives "78/56/1234-21/43/8765". Fewer than two parts, or a part
            // under eight characters, throws here.
            String[] whichMonth = yearMonth.split("-");
			tYearMonth = whichMonth[0].substring(6,8)+"/"+whichMonth[0].substring(4,6)+"/"+whichMonth[0].substring(0,4)+"-"+whichMonth[1].substring(6,8)+"/"+whichMonth[1].substring(4,6)+"/"+whichMonth[1].substring(0,4);
		}
		// The total sits next to the supplier in the title; the formatted period is the subtitle.
		getSupportActionBar().setTitle(supplierCompany+" - "+total);
		getSupportActionBar().setSubtitle(tYearMonth);

        // Let the toolbar title and subtitle scroll as a marquee
        try {
            // Toolbar keeps its title and subtitle TextViews in private fields, so they are
            // fetched by reflection. Any failure is swallowed: the toolbar keeps its normal
            // truncation, or only the title scrolls if the subtitle part fails.
            Field titleField = toolbar.getClass().getDeclaredField("mTitleTextView");
            titleField.setAccessible(true);
            TextView barTitleView = (TextView)titleField.get(toolbar);
            barTitleView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            barTitleView.setFocusable(true);
            barTitleView.setFocusableInTouchMode(true);
            barTitleView.requestFocus();
            barTitleView.setSingleLine(true);
            // A TextView marquee runs only while the view is selected or focused, hence the focus
            // calls and setSelected; -1 repeats it without limit.
            barTitleView.setSelected(true);
            barTitleView.setMarqueeRepeatLimit(-1);

            Field subTitleField = toolbar.getClass().getDeclaredField("mSubtitleTextView");
            subTitleField.setAccessible(true);
            TextView barSubTitleView = (TextView)subTitleField.get(toolbar);
            barSubTitleView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            barSubTitleView.setFocusable(true);
            barSubTitleView.setFocusableInTouchMode(true);
            barSubTitleView.requestFocus();
            barSubTitleView.setSingleLine(true);
            barSubTitleView.setSelected(true);
            barSubTitleView.setMarqueeRepeatLimit(-1);
        } catch (Exception e) {
        }
	}
	
	@Override
    protected void onResume() {
		super.onResume();
		
		// A fresh list on every resume, so coming back from the next screen reloads from the
		// database instead of showing the earlier rows.
		items = new ArrayList();		
		// The empty array only satisfies the varargs call; the task reads its inputs from the
		// activity's fields.
		new LoadTask().execute(new String[0]);  
	}

	/**
	 * onPreExecute and onPostExecute run on the UI thread and doInBackground on a worker thread,
	 * so items is replaced off the UI thread but read by the adapter only after the task finishes.
	 */
	class LoadTask extends AsyncTask {	
		@Override
		protected void onPreExecute() {			
			super.onPreExecute();		
			
			progressDialog = new LoadingDialog(SearchStockL22.this,LoadingDialog.PROGRESS_TYPE);
			progressDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
			progressDialog.setTitleText(getString(StringIds.loadingMessage));
			// Not cancelable, so the user can't dismiss it before showResults closes it.
			progressDialog.setCancelable(false);
			progressDialog.show();
		}
		@Override
		protected Object doInBackground(Object[] params) {
			// The cast holds because execute hands the String[] from onResume through as params.
			return loadItems((String[]) params);
		}
		protected String loadItems(String... f_url) { 
			
			try{
				DatabaseHelper dbOpt = new DatabaseHelper(SearchStockL22.this);
				dbOpt.openDatabase();				
				// The list returned by the helper replaces items. On an exception the stack trace
				// is printed and items stays as it was, which gives an empty list with no message.
				items = dbOpt.loadSupplierDates(yearMonth, supplierCompany, items);
				dbOpt.closeDatabase();
			}catch(Exception e){
				
				e.printStackTrace();
			}
			
			// Always null, so showResults has no error case here.
			return null;
		}
		protected void showResults(String result)
		{	
			try 
			{				
			    // A new adapter is built on each reload because items is a new list each time.
			    adapter = new SalesDateAdapter(SearchStockL22.this, items);
				listView.setAdapter(adapter);
				// The saved scroll state is reapplied only after the new adapter is set, since it
				// positions within that adapter's rows.
				if (listState != null) {
					listView.deferNotifyDataSetChanged();
					listView.onRestoreInstanceState(listState);
				}

				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() { 
				    @Override 
				    public void onItemClick(AdapterView parent, View v, int position, long id) {
				    	// The last row never opens the next screen; any other row passes its date
				    	// entry along with the supplier.
				    	if(position != items.size()-1){
				    		Map<String, String> map = new HashMap<String, String>();
				    		map = (HashMap<String, String>) items.get(position);
				    		
				    		// Saved before leaving so the reload in the next onResume can return
				    		// to the same scroll position.
				    		listState = listView.onSaveInstanceState();
				    		Intent intent = new Intent(SearchStockL22.this, SearchStockL23.class); 
				    		intent.putExtra("suppliercompany", supplierCompany);
					        intent.putExtra("date", map.get("date"));
					        startActivity(intent);
				    	}
				    }
				});
			}			
			catch (Exception e) { e.printStackTrace(); }
			
			// Runs after the try block, so the dialog closes even when binding the list throws.
			progressDialog.dismiss();
		}
		@Override
		protected void onPostExecute(Object result)
		{
			showResults((String)result);
		}
	}
}
