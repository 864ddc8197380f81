/*
 * Lists stock totals per supplier for one period, and opens SearchStockL22 for the supplier the
 * user taps. onCreate turns the period string from the intent into a readable toolbar title. Every
 * onResume runs LoadStockMonthTask, which queries the local database on a worker thread and builds
 * a SummaryRowAdapter on the UI thread. The click listener skips the last row and reads each other
 * row's supplier name and amount from the shared items list.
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
import app.ui.SummaryRowAdapter;

import dialog.LoadingDialog;

public class SearchStockL21 extends BaseLocalizedActivity {

	Toolbar toolbar;
	ListView listView;
	SummaryRowAdapter adapter;
	/**
	 * Each element is a HashMap<String, String> with "cname" and "amount" keys; the final element
	 * is the total row.
	 */
	ArrayList items;
	Bundle extras;
	Parcelable listState;

	LoadingDialog progressDialog;
	
	String yearMonth;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.activity_search_stock_l21);
		toolbar = (Toolbar)findViewById(IdRes.toolbar_search_stock_l21);
		extras = getIntent().getExtras();
		// The period string is sent on unchanged to SearchStockL22, and only the toolbar title is
		// reformatted.
		yearMonth = extras.getString("yearmonth");

		setSupportActionBar(toolbar);

		listView = (ListView) findViewById(IdRes.list_search_stock_l21);
		
		// Period is yyyy, yyyyMM, yyyyMMdd or a range yyyyMMdd-yyyyMMdd
		String monthTitle;
		// The title depends on the period's length. Eight characters, such as "12345678", become
		// "78/56/1234". Six characters, such as "123456", become "56/1234". Four characters are
		// shown as they are.
		if (yearMonth.length() == 8) {
			monthTitle = yearMonth.substring(6, 8) + "/" + yearMonth.substring(4,6) + "/" + yearMonth.substring(0, 4);
		} else if (yearMonth.length() == 4 || yearMonth.length() == 6) {
			monthTitle = yearMonth.length() == 4 ? yearMonth : yearMonth.substring(4,6) + "/" + yearMonth.substring(0, 4);
		} else {
			// Any other length must be two eight-character parts joined by a dash, or onCreate
			// throws. For example, "12345678-87654321" becomes "78/56/1234-21/43/8765".
			String[] pieces = yearMonth.split("-");
			monthTitle = pieces[0].substring(6, 8) + "/" + pieces[0].substring(4,6) + "/" + pieces[0].substring(0, 4) + "-"
					+ pieces[1].substring(6, 8) + "/" + pieces[1].substring(4,6) + "/" + pieces[1].substring(0, 4);
		}
		getSupportActionBar().setTitle(monthTitle);

		// Make the toolbar title scroll as a marquee
		try {
    		// Only the title is set on this screen, so only the title view is made to scroll. A
    		// reflection failure is swallowed and leaves the default toolbar.
    		Field mTitleTextField = toolbar.getClass().getDeclaredField("mTitleTextView");
			mTitleTextField.setAccessible(true);
			TextView mTitleTextView = (TextView) mTitleTextField.get(toolbar);
			mTitleTextView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
			mTitleTextView.setFocusable(true);
			mTitleTextView.setFocusableInTouchMode(true);
			// A marquee scrolls only while its TextView is selected or focused, and a repeat limit
			// of -1 keeps it scrolling without end.
			mTitleTextView.requestFocus();
			mTitleTextView.setSingleLine(true);
			mTitleTextView.setSelected(true);
			mTitleTextView.setMarqueeRepeatLimit(-1);

    	} catch (Exception e) {
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A fresh list on each resume means returning from SearchStockL22 reloads the rows from
		// empty.
		this.items = new ArrayList();
		new LoadStockMonthTask().execute(new String[0]);
	}

	class LoadStockMonthTask extends AsyncTask<String, String, String> {
		@Override
		protected String doInBackground(String... params) {
			// Open the local database and load the rows
			try {
				DatabaseHelper myDbHelper = new DatabaseHelper(SearchStockL21.this);
				myDbHelper.openDatabase();
				// If the query throws, the error is printed and the list stays empty.
				items = myDbHelper.getStockSuppliersByPeriod(yearMonth, items);
				myDbHelper.closeDatabase();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			showResults(result);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// The dialog cannot be cancelled, so the screen is blocked until showResults dismisses
			// it.
			progressDialog = new LoadingDialog(SearchStockL21.this, LoadingDialog.PROGRESS_TYPE);
			progressDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
			progressDialog.setTitleText(getString(StringIds.loading));
			progressDialog.setCancelable(false);
			progressDialog.show();
		}

		private void showResults(String result) {
			try {

				adapter = new SummaryRowAdapter(SearchStockL21.this, items);
				listView.setAdapter(adapter);
				
				// A position saved when a row was tapped is restored after the reload.
				if (listState != null) {
					listView.deferNotifyDataSetChanged();
					listView.onRestoreInstanceState(listState);
				}

				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						
						// The last row is the total and opens nothing
						if (position != (items.size() - 1)) {

							HashMap<String, String> listItem = new HashMap<String, String>();
							// For every row except the total, the position indexes items directly,
							// which matches the adapter built from the same list.
							listItem = (HashMap<String, String>) items.get(position);
	
							// Save ListView state
							listState = listView.onSaveInstanceState();
	
							Intent i = new Intent(SearchStockL21.this,
									SearchStockL22.class);
							i.putExtra("yearmonth", yearMonth);
							// The row's "cname" becomes the next screen's supplier, and its
							// "amount" is passed as "total".
							i.putExtra("suppliercompany", listItem.get("cname"));
							i.putExtra("total", listItem.get("amount"));
							startActivity(i);
						}
					}
				});

			} catch (Exception e) {
				e.printStackTrace();
			}
			// This runs after the try block, so the dialog closes even when setting up the list
			// failed.
			progressDialog.dismiss();
		}
	}

}
