/*
 * Lists the stocks of one type for a date key and opens SearchStockL43 for the tapped row.
 * onCreate reads the date key, type code and stock code from the intent, shows a localized type
 * name as title and the stock code as subtitle, and turns both into marquees. Each onResume runs
 * LoadStockListTask: a loading dialog on the UI thread, the query in the background, then binding
 * and a click listener. listState carries the scroll position from a tap to the next reload.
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
import app.ui.TypeNameStockAdapter;

import dialog.LoadingDialog;

public class SearchStockL42 extends BaseLocalizedActivity {
	private static final String EXTRA_YEAR_MONTH = "yearmonth";
	private static final String EXTRA_STOCK_CODE = "pstock";
	private static final String EXTRA_TYPE_CODE = "type";

	Toolbar toolbar;
	Bundle extras;
	LoadingDialog progressDialog;
	ListView listView;
	TypeNameStockAdapter adapter;
	Parcelable listState;

	String yearMonth;
	/**
	 * Type chosen on SearchStockL41; it filters the query and is forwarded as for.
	 */
	String typeCode;
	String stockCode;
	ArrayList stockItems;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.searchStockL42);
		
		toolbar = (Toolbar) findViewById(IdRes.toolbarSearchStockL42);
		setSupportActionBar(toolbar);
		
		extras = getIntent().getExtras();
		yearMonth = extras.getString(EXTRA_YEAR_MONTH);
		typeCode = extras.getString(EXTRA_TYPE_CODE);
		stockCode = extras.getString(EXTRA_STOCK_CODE);
		
		listView = (ListView) findViewById(IdRes.listSearchStockL42);
		
		// typeCode must be present because equals is called on it; only codes "1" to "4" map to a
		// name, and any other code leaves the title empty.
		String typeName = "";
		if(typeCode.equals("1")) {
			typeName = getString(StringIds.typeName1);
		}
		else if(typeCode.equals("2")) {
			typeName = getString(StringIds.typeName2);
		}
		else if(typeCode.equals("3")) {
			typeName = getString(StringIds.typeName3);
		}
		else if(typeCode.equals("4")) {
			typeName = getString(StringIds.typeName4);
		}
 
		getSupportActionBar().setTitle(typeName);
		getSupportActionBar().setSubtitle("("+stockCode+")");
		
		// 스탁타입명 타이틀 Marquee처리 
        try {
            // Both private Toolbar views are read after title and subtitle are set, since Toolbar
            // creates each only for non-empty text. With an empty title the title view is null,
            // the resulting exception is swallowed, and the subtitle is left unstyled as well.
            Field f = toolbar.getClass().getDeclaredField("mTitleTextView"); //NoSuchFieldException
            f.setAccessible(true);
            TextView mTitleTextView = (TextView) f.get(toolbar); //IllegalAccessException
            mTitleTextView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            mTitleTextView.setFocusable(true);
            mTitleTextView.setFocusableInTouchMode(true);
            mTitleTextView.requestFocus();        
            mTitleTextView.setSingleLine(true);
            mTitleTextView.setSelected(true);
            // A repeat limit of -1 loops the marquee forever; setSelected(true) starts it without
            // focus.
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
		stockItems = new ArrayList();
		new LoadStockListTask().execute();
	}


	class LoadStockListTask extends AsyncTask<String, String, String> {

		/**
		 * Runs off the UI thread; any exception is printed and stockItems is then bound as it
		 * stands.
		 */
		protected String doInBackground(String...params) {
			try {
				DatabaseHelper db = new DatabaseHelper(SearchStockL42.this);
				db.open();
				
				// Filtered by the date key and this screen's type code together.
				stockItems = db.getStockList(yearMonth, typeCode, stockItems);

				db.close();
				
			} catch (Exception e) {
				e.printStackTrace();
			}

			return null;
		}
		
		/**
		 * Runs on the UI thread before the query; the dialog cannot be cancelled and stays until
		 * showResult dismisses it.
		 */
		protected void onPreExecute() {
			super.onPreExecute();
			
			progressDialog = new LoadingDialog(SearchStockL42.this, LoadingDialog.PROGRESS_TYPE);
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
				adapter = new TypeNameStockAdapter(SearchStockL42.this, stockItems);
				listView.setAdapter(adapter);
				
				// Non-null only after a tap, so the first load keeps the list at the top.
				if(listState != null){
					listView.deferNotifyDataSetChanged();
					listView.onRestoreInstanceState(listState);    
				}
				
				
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                        
                        HashMap info = new HashMap();
                        info = (HashMap)stockItems.get(position);
                        
                        // Saved so that the reload in the next onResume can return to this scroll
                        // position.
                        listState = listView.onSaveInstanceState();
          		    
                        // for carries this screen's type code, which is the type picked on
                        // SearchStockL41, while type carries the tapped row's own typeno;
                        // SearchStockL43 reads both.
                        Intent intent = new Intent(SearchStockL42.this, SearchStockL43.class);
                        intent.putExtra("yearmonth", yearMonth);
                        intent.putExtra("pstock", (String)info.get("pstock"));
                        intent.putExtra("type", (String)info.get("typeno"));
                        intent.putExtra("for", typeCode);
                        startActivity(intent);
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Outside the try, so the dialog closes even when binding throws.
			progressDialog.dismiss();
		}
	}
}
