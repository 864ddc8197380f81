/*
 * Lists the rows stored for one supplier on one date, loaded from the local database, and opens a
 * search result for a tapped row. onCreate takes the supplier and date from the intent and sets up
 * the toolbar. Each onResume clears items and runs LoadTask, which blocks the screen with a
 * progress dialog, queries on a worker thread and binds the list back on the UI thread. A failed
 * query comes back as a non-null result, which showResults turns into a toast after it dismisses
 * the dialog.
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
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import app.ui.BaseLocalizedActivity;
import app.ui.DatabaseHelper;
import app.ui.IdRes;
import app.ui.LayoutIds;
import app.ui.StockDetailAdapter;
import app.ui.StringIds;

import dialog.LoadingDialog;

public class SearchStockL23 extends BaseLocalizedActivity {
	Bundle extras;
	Toolbar toolbar;	
	LoadingDialog progressDialog;
	ListView listView;
	StockDetailAdapter adapter;

	/**
	 * Both come from the intent: date is cut with substring for the subtitle, and both are passed
	 * to the query.
	 */
	String supplierCompany, date;
	ArrayList items;
	Parcelable listState;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.searchStockL23);		
		toolbar = (Toolbar) findViewById(IdRes.toolbarStockL23);

		extras = getIntent().getExtras();
		supplierCompany = extras.getString("suppliercompany");
		date = extras.getString("date");
		setSupportActionBar(toolbar);		
		listView = (ListView)findViewById(IdRes.listStockL23);
					
		// date is yyyyMMdd
		String tDate = date.substring(6,8)+"/"+date.substring(4,6)+"/"+date.substring(0,4);
		getSupportActionBar().setTitle(supplierCompany);
		// The yyyyMMdd date reordered to dd/MM/yyyy, so "12345678" shows as "78/56/1234"; a date
		// shorter than eight characters throws before this point.
		getSupportActionBar().setSubtitle(tDate);

        // Let the toolbar title and subtitle scroll as a marquee
        try {
            // The title and subtitle TextViews are private Toolbar fields, so they are read by
            // reflection. Any exception is dropped: the toolbar then keeps its normal look, or
            // only the title scrolls if the subtitle part fails.
            Field titleField = toolbar.getClass().getDeclaredField("mTitleTextView");
            titleField.setAccessible(true);
            TextView barTitleView = (TextView)titleField.get(toolbar);
            barTitleView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            barTitleView.setFocusable(true);
            barTitleView.setFocusableInTouchMode(true);
            barTitleView.requestFocus();
            barTitleView.setSingleLine(true);
            // The marquee only moves while the view is selected or focused; -1 means it repeats
            // forever.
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
		
		// Reset on every resume, so returning from the search result reloads the rows.
		items = new ArrayList();		
		new LoadTask().execute(new String[0]);  
	}

	/**
	 * onPreExecute and onPostExecute run on the UI thread and doInBackground on a worker thread;
	 * items is replaced in the background and only read after the task completes.
	 */
	class LoadTask extends AsyncTask {	
		@Override
		protected void onPreExecute() {			
			super.onPreExecute();		
			
			progressDialog = new LoadingDialog(SearchStockL23.this,LoadingDialog.PROGRESS_TYPE);
			progressDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
			progressDialog.setTitleText(getString(StringIds.loadingMessage));
			// The user can't close the dialog; only showResults dismisses it.
			progressDialog.setCancelable(false);
			progressDialog.show();
		}
		@Override
		protected Object doInBackground(Object[] params) {
			// Safe cast: params is the String[] passed to execute in onResume.
			return loadItems((String[]) params);
		}
		protected String loadItems(String... f_url) { 
			
			try{
				DatabaseHelper dbOpt = new DatabaseHelper(SearchStockL23.this);
				dbOpt.openDatabase();				
				// On failure the exception is printed, the user is told, and the list shows whatever items holds.
				items = dbOpt.loadSupplierDateItems(date, supplierCompany, items);
				dbOpt.closeDatabase();
			}catch(Exception e){
				
				e.printStackTrace();
				// Any non-null string marks failure; showResults only checks for null, so this
				// text is never displayed.
				return "error";
			}
			
			// null signals success, so no toast is shown.
			return null;
		}
		protected void showResults(String result)
		{	
			try 
			{				
			    // A new adapter is built over the new items list from this load.
			    adapter = new StockDetailAdapter(SearchStockL23.this, items);
				listView.setAdapter(adapter);
				// Scroll position saved at the last tap is restored once the adapter is in place.
				if (listState != null) {
					listView.deferNotifyDataSetChanged();
					listView.onRestoreInstanceState(listState);
				}

				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() { 
				    @Override 
				    public void onItemClick(AdapterView parent, View v, int position, long id) {
				    	
		    		Map<String, String> map = new HashMap<String, String>();
		    		// Each row is a string map; taps index into items, so it must keep the same
		    		// order as the adapter's rows.
		    		map = (HashMap<String, String>) items.get(position);
		    		
		    		// Saved on every tap, including rows that open nothing.
		    		listState = listView.onSaveInstanceState();
		    		
		    		String whichRow = map.get("which");
		    		// Only rows whose which entry is "row" open a search; taps on other rows do
		    		// nothing. Every item has to carry a which entry, or this line throws.
		    		if(whichRow.equals("row")){
		    			
		    			Intent intent = new Intent(SearchStockL23.this, SearchResult.class); 
			            // Mode 21 is sent with only the allfids entry, unlike the mode 20 search
			            // from the lens power screen, which sends the full set of lens filters.
			            intent.putExtra("whichwaysearch",21);
			            intent.putExtra("allfids", map.get("allfids"));
				        startActivity(intent);		        				    		
		    		}   
				    }
				});
			}			
			catch (Exception e) { e.printStackTrace(); }
			
			// Dismissed before any toast, and even if binding the list threw.
			progressDialog.dismiss();
			if (result != null) {
				// The same fixed text for every failure, whatever the exception was.
				Toast.makeText(SearchStockL23.this, "Could not load items", Toast.LENGTH_LONG).show();
			}
		}
		@Override
		protected void onPostExecute(Object result)
		{
			showResults((String)result);
		}
	}
}
