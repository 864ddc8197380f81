/*
 * Shows the stock-type rows stored for one date key and opens the next screen for the row tapped.
 * onCreate reads the key, builds the toolbar title from it and makes the title a scrolling
 * marquee. Each onResume starts an empty list and a LoadYearListTask, which shows a loading
 * dialog, queries the database in the background, then binds the rows. The scroll position saved
 * at a tap, held in listState, is reapplied after the reload that follows a return from the child
 * screen.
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

import app.ui.BaseLocalizedActivity;
import app.ui.DatabaseHelper;
import app.ui.IdRes;
import app.ui.LayoutIds;
import app.ui.StringIds;
import app.ui.TypeStockAdapter2;

import dialog.LoadingDialog;

public class SearchStockL41 extends BaseLocalizedActivity {
	private static final String EXTRA_YEAR_MONTH = "yearmonth";

	Toolbar toolbar;
	Bundle extras;
	LoadingDialog progressDialog;
	ListView listView;
	TypeStockAdapter2 adapter;
	/**
	 * Scroll state captured when a row is tapped; it stays null until the first tap, so the first
	 * load starts at the top.
	 */
	Parcelable listState;

	String yearMonth;
	/**
	 * Rows from the database query; the click handler reads each element as a HashMap with typeno
	 * and pstock entries.
	 */
	ArrayList items;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(LayoutIds.searchStockL41);	
		
		toolbar = (Toolbar) findViewById(IdRes.toolbarSearchStockL41);
		setSupportActionBar(toolbar);
		
		extras = getIntent().getExtras();
		yearMonth = extras.getString(EXTRA_YEAR_MONTH);
		
		listView = (ListView) findViewById(IdRes.listSearchStockL41);
		
		// The suffix stays empty when the key's length is not 8, 6 or 4; a 6-character key becomes
		// characters 4-5, a slash, then characters 0-3.
		String yearMonthDsp = "";
		
		// yyyyMMdd -> dd/MM/yyyy, yyyyMM -> MM/yyyy, yyyy -> yyyy
		if(yearMonth.length() == 8) {
			yearMonthDsp = yearMonth.substring(6, 8) + "/" + yearMonth.substring(4, 6) + "/" + yearMonth.substring(0, 4);
		} else if(yearMonth.length() == 6 || yearMonth.length() == 4) {
			if(yearMonth.length() == 4) {
				yearMonthDsp = yearMonth;
			}
			else {
				yearMonthDsp = yearMonth.substring(4, 6) + "/" + yearMonth.substring(0, 4);
			}			
		}
 
		getSupportActionBar().setTitle(getString(StringIds.searchDateLabel) + ": " + yearMonthDsp);
		
		// 타이틀 Marquee처리 
        try {
            // Toolbar keeps its title view in a private field, and creates it only for non-empty
            // text, which the title set above always is. Any failure, such as the field being
            // absent from the toolbar's runtime class, is swallowed and leaves a plain title.
            Field f = toolbar.getClass().getDeclaredField("mTitleTextView"); //NoSuchFieldException
            f.setAccessible(true);
            TextView mTitleTextView = (TextView) f.get(toolbar); //IllegalAccessException
            mTitleTextView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            mTitleTextView.setFocusable(true);
            mTitleTextView.setFocusableInTouchMode(true);
            mTitleTextView.requestFocus();        
            mTitleTextView.setSingleLine(true);
            // Being selected lets the marquee scroll without focus, and a repeat limit of -1 makes
            // it loop forever.
            mTitleTextView.setSelected(true);
            mTitleTextView.setMarqueeRepeatLimit(-1); 
        } 
        catch (Exception ignored){}   
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// The query receives this list and returns the filled one, so each resume reloads into an
		// empty list.
		items = new ArrayList();
		new LoadYearListTask().execute();
	}


	class LoadYearListTask extends AsyncTask<String, String, String> {

		/**
		 * Runs off the UI thread. Exceptions are only printed, so onPostExecute still runs and
		 * binds whatever items holds.
		 */
		protected String doInBackground(String... params) {
			try {
				DatabaseHelper db = new DatabaseHelper(SearchStockL41.this);
				db.open();
				
				items = db.getStockTypeList(yearMonth, items);

				db.close();
				
			} catch (Exception e) {
				e.printStackTrace();
			}

			return null;
		}
		
		/**
		 * Runs on the UI thread before doInBackground; the non-cancelable dialog stays until
		 * showResult dismisses it.
		 */
		protected void onPreExecute() {
			super.onPreExecute();
			
			progressDialog = new LoadingDialog(SearchStockL41.this, LoadingDialog.PROGRESS_TYPE);
			progressDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
			progressDialog.setTitleText(getString(StringIds.loading));
			progressDialog.setCancelable(false);
			progressDialog.show();
		}

		@Override
		protected void onPostExecute(String result) {
			showResult(result);
		}

		protected void showResult(String result) {
			try {
				adapter = new TypeStockAdapter2(SearchStockL41.this, items);
				listView.setAdapter(adapter);
				if(listState != null){
					listView.deferNotifyDataSetChanged();
					listView.onRestoreInstanceState(listState);    
				}
				
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                        
                        HashMap info = new HashMap();
                        info = (HashMap)items.get(position);
                        
                        // Saved before leaving so that the reload in the next onResume can scroll
                        // back here.
                        listState = listView.onSaveInstanceState();

                		String typeNo = (String)info.get("typeno");
                		
                		// 타입 3은 SearchStockL42를 거치지 않고 바로 SearchStockL43으로 이동
                		if(typeNo.equals("3")) {
                    		// for is set to "3", the value SearchStockL42 would otherwise forward
                    		// as its own type code, because SearchStockL43 reads both for and
                    		// type.
                    		Intent intent = new Intent(SearchStockL41.this, SearchStockL43.class);
                    		intent.putExtra("yearmonth", yearMonth);
                    		intent.putExtra("pstock", (String)info.get("pstock"));
                        	intent.putExtra("for", "3");
                        	intent.putExtra("type", (String)info.get("typeno"));
                            startActivity(intent);
                		}
                		else {		        		
	                        // SearchStockL42 reads only yearmonth, type and pstock, so no for
	                        // extra is sent.
	                        Intent intent = new Intent(SearchStockL41.this, SearchStockL42.class);
	                        intent.putExtra("yearmonth", yearMonth);
	                        intent.putExtra("pstock", (String)info.get("pstock"));
	                        intent.putExtra("type", (String)info.get("typeno"));
	                        startActivity(intent);
                		}
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Outside the try, so the dialog closes even if binding the list throws.
			progressDialog.dismiss();
		}
	}
}
