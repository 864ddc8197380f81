/*
 * Lists one supplier's stock dates for one year, each with its quantity, and opens SearchStockL12
 * for the date the user taps. onCreate reads the supplier and year from the launching intent and
 * sets up the toolbar. Every onResume then runs LoadStockByYearTask, which queries the local
 * database on a worker thread and hands the rows to a DateQtyAdapter on the UI thread. The items
 * and listState fields are shared by the activity, the task and the click listener, so the list
 * keeps its scroll position when the user returns from the next screen.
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
import app.ui.DateQtyAdapter;
import app.ui.DatabaseHelper;
import app.ui.IdRes;
import app.ui.LayoutIds;
import app.ui.StringIds;

import dialog.LoadingDialog;

public class SearchStockL11 extends BaseLocalizedActivity {

	Toolbar toolbar;
	ListView listView;
	DateQtyAdapter adapter;
	/**
	 * Filled by the task, then read by the adapter and the click listener; each element is cast to
	 * HashMap<String, String> and read by its "date" and "qty" keys.
	 */
	ArrayList items;
	Bundle extras;
	/**
	 * Null until the first tap. After that it holds the list position saved at the tap, and each
	 * reload puts that position back.
	 */
	Parcelable listState;

	LoadingDialog progressDialog;
	
	String supplierCompany;
	String year;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.activity_search_stock_l11);
		toolbar = (Toolbar)findViewById(IdRes.toolbar_search_stock_l11);
		extras = getIntent().getExtras();
		// The launching intent must carry extras: with none, getExtras returns null and this line
		// throws.
		supplierCompany = extras.getString("suppliercompany");
		year = extras.getString("year");
		
		setSupportActionBar(toolbar);

		listView = (ListView) findViewById(IdRes.list_search_stock_l11);
		
		getSupportActionBar().setTitle(supplierCompany);
		getSupportActionBar().setSubtitle(year);
		
		// Make the toolbar title and subtitle scroll as a marquee
		try {
    		// The title and subtitle were set just above, so the toolbar's text views exist by
    		// now. If a field is missing or still null, the exception is swallowed and the toolbar
    		// keeps its default truncation.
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

    		Field mSubtitleTextField = toolbar.getClass().getDeclaredField("mSubtitleTextView");
    		mSubtitleTextField.setAccessible(true);
			TextView mSubtitleTextView = (TextView) mSubtitleTextField.get(toolbar);
    		mSubtitleTextView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
    		mSubtitleTextView.setFocusable(true);
    		mSubtitleTextView.setFocusableInTouchMode(true);
    		mSubtitleTextView.requestFocus();
    		mSubtitleTextView.setSingleLine(true);
    		mSubtitleTextView.setSelected(true);
    		mSubtitleTextView.setMarqueeRepeatLimit(-1);
    	} catch (Exception e) {
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// A fresh list is made on every resume, so coming back from the next screen reloads the
		// rows from empty.
		this.items = new ArrayList();
		// No arguments are passed, because the task reads the supplier and year from the
		// activity's fields.
		new LoadStockByYearTask().execute(new String[0]);
	}

	class LoadStockByYearTask extends AsyncTask<String, String, String> {
		@Override
		protected String doInBackground(String... params) {
			// Open the local database and load the rows
			try {
				// If opening or querying the database throws, the error is printed and items stays
				// the empty list made in onResume, so the screen shows no rows.
				DatabaseHelper myDbHelper = new DatabaseHelper(SearchStockL11.this);
				myDbHelper.openDatabase();
				items = myDbHelper.getStockDates(supplierCompany, year, items);
				myDbHelper.closeDatabase();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The result is always null, and showResults does not use it.
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			showResults(result);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// This runs on the UI thread before doInBackground. Because the dialog cannot be
			// cancelled, the screen is blocked until showResults dismisses it.
			progressDialog = new LoadingDialog(SearchStockL11.this, LoadingDialog.PROGRESS_TYPE);
			progressDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
			progressDialog.setTitleText(getString(StringIds.loading));
			progressDialog.setCancelable(false);
			progressDialog.show();
		}

		private void showResults(String result) {
			try {

				adapter = new DateQtyAdapter(
						SearchStockL11.this, items, supplierCompany);
				listView.setAdapter(adapter);
				
				// On the first load there is nothing saved, so the list opens at the top.
				if (listState != null) {
					listView.deferNotifyDataSetChanged();
					listView.onRestoreInstanceState(listState);
				}

				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {

						HashMap<String, String> listItem = new HashMap<String, String>();
						// The click position is used directly as an index into items, so the
						// adapter must show rows in the list's order.
						listItem = (HashMap<String, String>) items.get(position);

						// Save ListView state
						listState = listView.onSaveInstanceState();

						Intent i = new Intent(SearchStockL11.this,
								SearchStockL12.class);
						i.putExtra("suppliercompany", supplierCompany);
						// The row's date is sent under the "year" key, and SearchStockL12 reads
						// that key as its eight-character date.
						i.putExtra("year", listItem.get("date"));
						i.putExtra("qty", listItem.get("qty"));
						startActivity(i);

					}
				});

			} catch (Exception e) {
				e.printStackTrace();
			}
			// This sits after the try block, so the dialog closes even when setting up the list
			// failed.
			progressDialog.dismiss();
		}
	}

}
