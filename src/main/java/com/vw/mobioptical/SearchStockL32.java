/*
 * Lists the rows, each with lp1, lp2 and lside entries, for one product, index and diameter chosen
 * on the product list, and opens a search result for the tapped row. onCreate reads the seven
 * extras sent by that list, may show a hint, and puts the product, index and diameter in the
 * toolbar with the quantity as subtitle. Each onResume resets items and runs LoadTask, which
 * queries on a worker thread behind a progress dialog and then binds the list on the UI thread. A
 * tap sends the full filter plus the row's entries to SearchResult as search mode 20.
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
import app.ui.LensPairAdapter;
import app.ui.StringIds;

import dialog.LoadingDialog;

public class SearchStockL32 extends BaseLocalizedActivity {
	Bundle extras;
	Toolbar toolbar;	
	LoadingDialog progressDialog;
	ListView listView;
	LensPairAdapter adapter;

	/**
	 * All come from the intent; lookupFor is the already swapped code from the product list, and
	 * quantity is used only for display.
	 */
	String lookupFor, lookupType, companyName, product, index, diameter, quantity;
	ArrayList items;
	Parcelable listState;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.searchStockL32);		
		toolbar = (Toolbar) findViewById(IdRes.toolbarStockL32);

		extras = getIntent().getExtras();
		lookupFor = extras.getString("lfor");
		lookupType = extras.getString("ltype");
		companyName = extras.getString("lcname");
		product = extras.getString("lproduct");
		index = extras.getString("lindex");
		diameter = extras.getString("ldia");
		quantity = extras.getString("pqty");

		// lookupFor arrives swapped, so "4" here is the category the product list labelled 3. The
		// hint is shown for these two codes and otherwise keeps its layout visibility.
		if(lookupFor.equals("2") || lookupFor.equals("4")){
			
			TextView text1 = (TextView)findViewById(IdRes.stockL32HintText);
			text1.setVisibility(View.VISIBLE);
		}
		setSupportActionBar(toolbar);

		// A missing extra would show as the text null in the title or subtitle, since String
		// concatenation turns null into "null".
		getSupportActionBar().setTitle(product+" -> "+index+" -> "+diameter);
		getSupportActionBar().setSubtitle("("+quantity+")");

        listView = (ListView)findViewById(IdRes.listStockL32);

        // Let the toolbar title and subtitle scroll as a marquee
        try {
            // The title and subtitle views are private Toolbar fields fetched by reflection. Any
            // failure is swallowed: the toolbar keeps its default look, or only the title scrolls
            // if the subtitle part fails.
            Field titleField = toolbar.getClass().getDeclaredField("mTitleTextView");
            titleField.setAccessible(true);
            TextView barTitleView = (TextView)titleField.get(toolbar);
            barTitleView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            barTitleView.setFocusable(true);
            barTitleView.setFocusableInTouchMode(true);
            barTitleView.requestFocus();
            barTitleView.setSingleLine(true);
            // The marquee moves only while the view is selected or focused; -1 repeats it without
            // end.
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
		
		// Reset on every resume, so coming back from the search result reloads the rows.
		items = new ArrayList();		
		new LoadTask().execute(new String[0]);  
	}

	/**
	 * onPreExecute and onPostExecute run on the UI thread and doInBackground on a worker thread;
	 * items is replaced in the background and only read once the task is done.
	 */
	class LoadTask extends AsyncTask {	
		@Override
		protected void onPreExecute() {			
			super.onPreExecute();		
			
			progressDialog = new LoadingDialog(SearchStockL32.this,LoadingDialog.PROGRESS_TYPE);
			progressDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
			progressDialog.setTitleText(getString(StringIds.loadingMessage));
			progressDialog.setCancelable(false);
			progressDialog.show();
		}
		@Override
		protected Object doInBackground(Object[] params) {
			// The cast holds because params is the String[] passed to execute.
			return loadItems((String[]) params);
		}
		protected String loadItems(String... f_url) { 
			
			try{
				DatabaseHelper dbOpt = new DatabaseHelper(SearchStockL32.this);
				dbOpt.openDatabase();				
				// Every filter from the intent goes to the query. An exception is printed and
				// leaves items as it was, and loadItems returns null either way, so no error is
				// shown.
				items = dbOpt.loadLensPowers(lookupFor, lookupType, companyName, product, index, diameter, items);
				dbOpt.closeDatabase();
			}catch(Exception e){
				
				e.printStackTrace();
			}
			
			return null;
		}
		protected void showResults(String result)
		{	
			try 
			{				
			    // The adapter gets the swapped category code as well as the rows.
			    adapter = new LensPairAdapter(SearchStockL32.this, items, lookupFor);
				listView.setAdapter(adapter);
				// Scroll position saved at the last tap is reapplied after the adapter is set.
				if (listState != null) {
					listView.deferNotifyDataSetChanged();
					listView.onRestoreInstanceState(listState);
				}

				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() { 
				    @Override 
				    public void onItemClick(AdapterView parent, View v, int position, long id) {
				    		Map<String, String> map = new HashMap<String, String>();
				    		map = (HashMap<String, String>) items.get(position);
				    		
				    		// Saved so the reload on return can scroll back to this row.
				    		listState = listView.onSaveInstanceState();
				    		Intent intent = new Intent(SearchStockL32.this, SearchResult.class);
				    		// Mode 20 carries the whole filter plus the tapped row's lp1, lp2 and
				    		// lside; the product goes under the key lpname, not lproduct.
				    		intent.putExtra("whichwaysearch",20);
				    		intent.putExtra("lfor", lookupFor);
					        intent.putExtra("ltype", lookupType);
					        intent.putExtra("lcname", companyName);
					        intent.putExtra("lpname", product);
					        intent.putExtra("lindex", index);
					        intent.putExtra("ldia", diameter);
					        intent.putExtra("lp1", map.get("lp1"));
					        intent.putExtra("lp2", map.get("lp2"));
					        intent.putExtra("lside", map.get("lside"));
					        startActivity(intent);
				    }
				});
			}			
			catch (Exception e) { e.printStackTrace(); }
			
			// Closed after the try block, so the dialog goes away even if binding the list fails.
			progressDialog.dismiss();
		}
		@Override
		protected void onPostExecute(Object result)
		{
			showResults((String)result);
		}
	}
}
