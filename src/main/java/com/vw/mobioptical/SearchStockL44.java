/*
 * Lists the rows returned by getStockProductList for a date key, purpose, type code and company
 * name, and opens SearchStockL45 with the tapped row's details. onCreate reads five intent extras,
 * titles the screen with the company name and the stock code in parentheses, and turns both
 * toolbar lines into marquees. Each onResume reloads through LoadPartDetailTask, which shows a
 * loading dialog, queries in the background and binds a ProductIndexAdapter. listState restores
 * the scroll position saved at the last tap.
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
import app.ui.ProductIndexAdapter;
import app.ui.StringIds;

import dialog.LoadingDialog;

public class SearchStockL44 extends BaseLocalizedActivity {
	private static final String EXTRA_YEAR_MONTH = "yearmonth";
	private static final String EXTRA_PURPOSE = "for";
	private static final String EXTRA_TYPE_CODE = "type";
	private static final String EXTRA_COMPANY_NAME = "cname";
	private static final String EXTRA_STOCK_CODE = "pstock";

	Toolbar toolbar;
	Bundle extras;
	LoadingDialog progressDialog;
	ListView listView;
    ProductIndexAdapter adapter;    
    Parcelable listState;
	
	String yearMonth;
	String purpose;
	String typeCode;
	/**
	 * Both the title and a query filter; it comes from the cname of the row tapped on
	 * SearchStockL43.
	 */
	String companyName;
	/**
	 * Unlike on earlier screens, this value, not a row value, is forwarded as pstock.
	 */
	String stockCode;
	ArrayList items;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(LayoutIds.searchStockL44);
		
		toolbar = (Toolbar) findViewById(IdRes.toolbarSearchStockL44);
		setSupportActionBar(toolbar);
		
		extras = getIntent().getExtras();
		yearMonth = extras.getString(EXTRA_YEAR_MONTH);
		purpose = extras.getString(EXTRA_PURPOSE);
		typeCode = extras.getString(EXTRA_TYPE_CODE);
		companyName = extras.getString(EXTRA_COMPANY_NAME);
		stockCode = extras.getString(EXTRA_STOCK_CODE);
		
		listView = (ListView) findViewById(IdRes.listSearchStockL44);

		// Toolbar builds its title view only for non-empty text, so a null or empty company name
		// makes the reflection below fail; the exception is swallowed and neither line scrolls.
		getSupportActionBar().setTitle(companyName);
		getSupportActionBar().setSubtitle("("+stockCode+")");
		
		// 타이틀 Marquee처리 
        try {
            Field f = toolbar.getClass().getDeclaredField("mTitleTextView"); //NoSuchFieldException
            f.setAccessible(true);
            TextView mTitleTextView = (TextView) f.get(toolbar); //IllegalAccessException
            mTitleTextView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            mTitleTextView.setFocusable(true);
            mTitleTextView.setFocusableInTouchMode(true);
            mTitleTextView.requestFocus();        
            mTitleTextView.setSingleLine(true);
            mTitleTextView.setSelected(true);
            // -1 loops the marquee forever; setSelected(true) runs it without focus.
            mTitleTextView.setMarqueeRepeatLimit(-1);

            Field f2 = toolbar.getClass().getDeclaredField("mSubtitleTextView"); //NoSuchFieldException
            f2.setAccessible(true);
            TextView mSubTitleTextView = (TextView) f2.get(toolbar); //IllegalAccessException
            mSubTitleTextView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            mSubTitleTextView.setFocusable(true);
            mSubTitleTextView.setFocusableInTouchMode(true);
            mSubTitleTextView.requestFocus();        
            mSubTitleTextView.setSingleLine(true);
            mSubTitleTextView.setSelected(true);
            mSubTitleTextView.setMarqueeRepeatLimit(-1);
        } 
        catch (Exception ignored){}
	}

	
	@Override
	protected void onResume() {
		super.onResume();
		
		// The query receives this list and returns it filled, so each resume reloads into an empty
		// list.
		items = new ArrayList();
		new LoadPartDetailTask().execute();
	}


	class LoadPartDetailTask extends AsyncTask<String, String, String> {

		protected String doInBackground(String...params) {
			try {
				DatabaseHelper db = new DatabaseHelper(SearchStockL44.this);
				db.open();
				
				// The finally closes the database even if the query throws; the outer catch prints
				// the error, and items keeps the list from onResume.
				try {
					items = db.getStockProductList(yearMonth, purpose, typeCode, companyName, items);
				} finally {
					db.close();
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}

			return null;
		}
		
		/**
		 * Runs on the UI thread first; the dialog cannot be cancelled and stays until showResult
		 * dismisses it.
		 */
		protected void onPreExecute() {
			super.onPreExecute();
			
			progressDialog = new LoadingDialog(SearchStockL44.this, LoadingDialog.PROGRESS_TYPE);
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
                // This adapter also receives purpose, which the adapters of the earlier screens do
                // not.
                adapter = new ProductIndexAdapter(SearchStockL44.this, items, purpose);
				listView.setAdapter(adapter);

				// Non-null only after a tap, so the first load starts at the top.
				if(listState != null){
					listView.deferNotifyDataSetChanged();
					listView.onRestoreInstanceState(listState);    
				}

				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {

						HashMap info = new HashMap();
						info = (HashMap)items.get(position);

						// Saved so that the reload after returning from SearchStockL45 restores
						// this position.
						listState = listView.onSaveInstanceState();

						// Every extra this screen received is forwarded, with pstock taken from
						// this screen; pname, index and dia come from the tapped row.
						Intent intent = new Intent(SearchStockL44.this, SearchStockL45.class);
						intent.putExtra("yearmonth", yearMonth);
						intent.putExtra("pstock", stockCode);
						intent.putExtra("for", purpose);
						intent.putExtra("type", typeCode);
						intent.putExtra("cname", companyName);
						intent.putExtra("pname", (String)info.get("pname"));
						intent.putExtra("index", (String)info.get("index"));
						intent.putExtra("dia", (String)info.get("dia"));
						startActivity(intent);

					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Outside the try, so the dialog closes even if binding throws.
			progressDialog.dismiss();
		}
	}
}
