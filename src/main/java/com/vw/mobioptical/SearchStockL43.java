/*
 * Lists the rows returned by getStockCategoryList for a date key, purpose and type, and opens
 * SearchStockL44 for the tapped row. The purpose extra holds the type picked on SearchStockL41:
 * either SearchStockL42's type code or "3" for the direct jump. onCreate names the title from a
 * string array indexed by the type code. Each onResume reloads through LoadPartListTask and
 * restores the list position saved at the last tap.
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

import app.ui.ArrayResources;
import app.ui.BaseLocalizedActivity;
import app.ui.CategoryStockAdapter;
import app.ui.DatabaseHelper;
import app.ui.IdRes;
import app.ui.LayoutIds;
import app.ui.StringIds;

import dialog.LoadingDialog;

public class SearchStockL43 extends BaseLocalizedActivity {
	private static final String EXTRA_YEAR_MONTH = "yearmonth";
	private static final String EXTRA_PURPOSE = "for";
	private static final String EXTRA_TYPE_CODE = "type";
	private static final String EXTRA_STOCK_CODE = "pstock";

	Toolbar toolbar;
	Bundle extras;
	LoadingDialog progressDialog;
	ListView listView;
	CategoryStockAdapter adapter;
	Parcelable listState;

	String yearMonth;
	String purpose;
	String typeCode;
	/**
	 * Only shown in the subtitle; a tap forwards the row's own pstock instead.
	 */
	String stockCode;
	ArrayList items;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(LayoutIds.searchStockL43);
		
		toolbar = (Toolbar) findViewById(IdRes.toolbarSearchStockL43);
		setSupportActionBar(toolbar);
		
		extras = getIntent().getExtras();
		yearMonth = extras.getString(EXTRA_YEAR_MONTH);
		purpose = extras.getString(EXTRA_PURPOSE);
		typeCode = extras.getString(EXTRA_TYPE_CODE);
		stockCode = extras.getString(EXTRA_STOCK_CODE);
		
		listView = (ListView) findViewById(IdRes.listSearchStockL43);
		
		// typeCode is a zero-based index, so "2" selects the third entry. A missing, non-numeric
		// or out-of-range code throws here in onCreate, outside any try.
		String typeName = getResources().getStringArray(ArrayResources.stockTypeNames)[Integer.parseInt(typeCode)];

		getSupportActionBar().setTitle(typeName);
		getSupportActionBar().setSubtitle("("+stockCode+")");
		
		// 스탁타입명 타이틀 Marquee처리 
        try {
            // Toolbar builds each private view only for non-empty text, so the title and subtitle
            // must be set first. Any failure is swallowed and leaves plain text.
            Field f = toolbar.getClass().getDeclaredField("mTitleTextView"); //NoSuchFieldException
            f.setAccessible(true);
            TextView mTitleTextView = (TextView) f.get(toolbar); //IllegalAccessException
            mTitleTextView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            mTitleTextView.setFocusable(true);
            mTitleTextView.setFocusableInTouchMode(true);
            mTitleTextView.requestFocus();        
            mTitleTextView.setSingleLine(true);
            mTitleTextView.setSelected(true);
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
            // -1 makes the marquee loop forever; setSelected(true) runs it without focus.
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
		new LoadPartListTask().execute();
	}


	class LoadPartListTask extends AsyncTask<String, String, String> {

		protected String doInBackground(String...params) {
			try {
				DatabaseHelper db = new DatabaseHelper(SearchStockL43.this);
				db.open();

				// The finally closes the database even when the query throws. The outer catch then
				// prints the error; items is not reassigned, so showResult binds the list from
				// onResume.
				try {
					items = db.getStockCategoryList(yearMonth, purpose, typeCode, items);
				} finally {
					db.close();
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

			return null;
		}

		/**
		 * Runs on the UI thread first; the non-cancelable dialog stays until showResult dismisses
		 * it.
		 */
		protected void onPreExecute() {
			super.onPreExecute();

			progressDialog = new LoadingDialog(SearchStockL43.this, LoadingDialog.PROGRESS_TYPE);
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
				adapter = new CategoryStockAdapter(SearchStockL43.this, items);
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

						// Saved so that the reload after returning can restore this position.
						listState = listView.onSaveInstanceState();
						Intent intent = new Intent(SearchStockL43.this, SearchStockL44.class);
						// for and type pass through unchanged, while pstock and cname come from
						// the tapped row; SearchStockL44 reads all of these.
						intent.putExtra("yearmonth", yearMonth);
						intent.putExtra("pstock", (String)info.get("pstock"));
						intent.putExtra("for", purpose);
						intent.putExtra("type", typeCode);
						intent.putExtra("cname", (String)info.get("cname"));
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
