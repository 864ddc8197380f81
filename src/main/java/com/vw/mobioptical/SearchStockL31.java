/*
 * Lists rows, each with product, index, diameter and quantity entries, for a lookup category, type
 * and company, and opens the next screen for a tapped row. onCreate turns the lfor and ltype codes
 * from the intent into toolbar labels and swaps codes 3 and 4. The swapped code is what the query,
 * the adapter and the next screen receive. Each onResume resets items and runs LoadTask, which
 * queries on a worker thread behind a progress dialog, binds the list on the UI thread, and shows
 * the exception text as a toast if the query failed.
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

import app.ui.ArrayResources;
import app.ui.BaseLocalizedActivity;
import app.ui.DatabaseHelper;
import app.ui.IdRes;
import app.ui.LayoutIds;
import app.ui.ProductLotAdapter;
import app.ui.StringIds;

import dialog.LoadingDialog;

public class SearchStockL31 extends BaseLocalizedActivity {
	Bundle extras;
	Toolbar toolbar;	
	LoadingDialog progressDialog;
	ListView listView;
	ProductLotAdapter adapter;

	/**
	 * lookupFor holds the code after the swap below, not the value that arrived in the intent.
	 */
	String lookupFor, lookupType, companyName;
	ArrayList items;
	Parcelable listState;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.searchStockL31);		
		toolbar = (Toolbar) findViewById(IdRes.toolbarStockL31);

		extras = getIntent().getExtras();
		lookupFor = extras.getString("lfor");
		lookupType = extras.getString("ltype");
		companyName = extras.getString("lcname");
		// Stays empty when lfor is none of "1" to "4"; lookupFor is then passed on unchanged.
		String lookupName="";

		// Codes 3 and 4 are swapped for the query
		if(lookupFor.equals("1")){
			
			lookupName = getString(StringIds.lookupForLabel1);
		}
		else if(lookupFor.equals("2")){
			
			lookupName = getString(StringIds.lookupForLabel2);
		}
		else if(lookupFor.equals("3")){
			
			lookupName = getString(StringIds.lookupForLabel3);
			// A received "3" is labelled with label 3 but is queried and forwarded as "4"; a
			// received "4" works the other way round.
			lookupFor = "4";
		}
		else if(lookupFor.equals("4")){
			
			lookupName = getString(StringIds.lookupForLabel4);
			lookupFor = "3";
		}

		// ltype must be a numeric string; parseInt throws otherwise, and onCreate fails.
		int s1 = Integer.parseInt(lookupType);
		String lookupNameType;
		String s2w[] = getResources().getStringArray(ArrayResources.attrId6);
		// Types below 4 index the array directly and types from 4 up are shifted down by one. So
		// ltype "3" and "4" both read entry 3, and "5" reads entry 4. The result must stay inside
		// the array bounds.
		if(s1 >= 4){		
			lookupNameType = s2w[s1-1];
		}
		else{
			
			lookupNameType = s2w[s1];
		}
		
		setSupportActionBar(toolbar);

		// After the swap, "3" here means the intent carried "4"; only that case shows the category
		// without the type label.
		if(!lookupFor.equals("3")){
			getSupportActionBar().setTitle(lookupName+" -> "+lookupNameType);
		}
		else{
			getSupportActionBar().setTitle(lookupName);
		}
		// The company name is always the subtitle, whatever the category.
		getSupportActionBar().setSubtitle(companyName);

        listView = (ListView)findViewById(IdRes.listStockL31);

        // Let the toolbar title and subtitle scroll as a marquee
        try {
            // Both text views are private Toolbar fields, reached by reflection. Any failure is
            // ignored: the toolbar keeps its default truncation, or only the title scrolls if the
            // subtitle lookup fails.
            Field titleField = toolbar.getClass().getDeclaredField("mTitleTextView");
            titleField.setAccessible(true);
            TextView barTitleView = (TextView)titleField.get(toolbar);
            barTitleView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            barTitleView.setFocusable(true);
            barTitleView.setFocusableInTouchMode(true);
            barTitleView.requestFocus();
            barTitleView.setSingleLine(true);
            // The marquee scrolls only while the view is selected or focused; a repeat limit of -1
            // makes it run indefinitely.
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
		
		// A new list each time the screen resumes, so returning from the power list reloads the
		// rows.
		items = new ArrayList();		
		new LoadTask().execute(new String[0]);  
	}

	/**
	 * Threading: onPreExecute and onPostExecute run on the UI thread, and doInBackground on a
	 * worker thread. items is written in the background and read by the adapter only after
	 * completion.
	 */
	class LoadTask extends AsyncTask {	
		@Override
		protected void onPreExecute() {			
			super.onPreExecute();		
			
			progressDialog = new LoadingDialog(SearchStockL31.this,LoadingDialog.PROGRESS_TYPE);
			progressDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
			progressDialog.setTitleText(getString(StringIds.loadingMessage));
			progressDialog.setCancelable(false);
			progressDialog.show();
		}
		@Override
		protected Object doInBackground(Object[] params) {
			// params is the String[] given to execute, so the cast holds.
			return loadItems((String[]) params);
		}
		protected String loadItems(String... f_url) { 
			
			try{
				DatabaseHelper dbOpt = new DatabaseHelper(SearchStockL31.this);
				dbOpt.openDatabase();				
				// The query uses the swapped code; a failure is printed, shown to the user and
				// leaves items as they were.
				items = dbOpt.loadLensProducts(lookupFor, lookupType, companyName, items);
				dbOpt.closeDatabase();
			}catch(Exception e){
				
				e.printStackTrace();
				// The exception's text becomes the result, and showResults shows it as a toast;
				// items stays as it was before the call.
				return e.toString();
			}
			
			// null means success, and no toast appears.
			return null;
		}
		protected void showResults(String result)
		{	
			try 
			{				
			    // The adapter also receives the swapped category code.
			    adapter = new ProductLotAdapter(SearchStockL31.this, items, lookupFor);
				listView.setAdapter(adapter);
				// Scroll position from the last tap is reapplied only after the new adapter is
				// set.
				if (listState != null) {
					listView.deferNotifyDataSetChanged();
					listView.onRestoreInstanceState(listState);
				}

				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() { 
				    @Override 
				    public void onItemClick(AdapterView parent, View v, int position, long id) {
				    		Map<String, String> map = new HashMap<String, String>();
				    		map = (HashMap<String, String>) items.get(position);
				    		
				    		// Saved before navigating so the next reload returns to this position.
				    		listState = listView.onSaveInstanceState();
				    		// The next screen gets the swapped lookupFor, the original type and
				    		// company, and the tapped row's product, index, diameter and quantity
				    		// entries.
				    		Intent intent = new Intent(SearchStockL31.this, SearchStockL32.class); 
				    		intent.putExtra("lfor", lookupFor);
					        intent.putExtra("ltype", lookupType);
					        intent.putExtra("lcname", companyName);
					        intent.putExtra("lproduct", map.get("lproduct"));
					        intent.putExtra("lindex", map.get("lindex"));
					        intent.putExtra("ldia", map.get("ldia"));
					        intent.putExtra("pqty", map.get("pqty"));
					        startActivity(intent);
				    }
				});
			}			
			catch (Exception e) { e.printStackTrace(); }

			// Dismissed first, even if binding threw, then the error text, if any, is shown.
			progressDialog.dismiss();
			if (result != null) {
				Toast.makeText(SearchStockL31.this, result, Toast.LENGTH_LONG).show();
			}
		}
		@Override
		protected void onPostExecute(Object result)
		{
			showResults((String)result);
		}
	}
}
