/*
 * Shows the detail rows for one lens group: a supplier, a date and six lens attributes that
 * SearchStockL12 sent from the tapped row. onCreate reads those extras, shows a notice for some
 * display modes and sets up the toolbar. Every onResume runs LoadStockDetailTask, which passes all
 * eight filters to the local database on a worker thread and builds a PrescriptionAdapter3 on the
 * UI thread. Tapping a row opens nothing; it only saves the list position so that the next reload
 * can restore it.
 */
package com.vw.mobioptical;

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
import app.ui.PrescriptionAdapter3;
import app.ui.StringIds;

import dialog.LoadingDialog;

public class SearchStockL13 extends BaseLocalizedActivity {

	Toolbar toolbar;
	ListView listView;
	PrescriptionAdapter3 adapter;
	ArrayList items;
	Bundle extras;
	Parcelable listState;

	LoadingDialog progressDialog;
	
	String supplierCompany;
	String date;
	String qty;
	String displayMode;
	String type;
	String companyName;
	String productName;
	String index;
	String diameter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.activity_search_stock_l13);
		toolbar = (Toolbar)findViewById(IdRes.toolbar_search_stock_l13);
		extras = getIntent().getExtras();
		supplierCompany = extras.getString("suppliercompany");
		date = extras.getString("date");
		qty = extras.getString("qty");
		// The display mode comes from the "lfor" extra. It must not be null, because it is
		// compared with equals below.
		displayMode = extras.getString("lfor");
		type = extras.getString("ltype");
		companyName = extras.getString("lcname");
		productName = extras.getString("lpname");
		index = extras.getString("lindex");
		diameter = extras.getString("ldia");

		setSupportActionBar(toolbar);

		// Only the codes "2" and "4" make the notice visible; for any other code it keeps the
		// visibility set in the layout.
		if (displayMode.equals("2") || displayMode.equals("4"))  {
			((TextView) findViewById(IdRes.lfor_notice)).setVisibility(View.VISIBLE);
		}

		listView = (ListView) findViewById(IdRes.list_search_stock_l13);
		
		// The title shows the lens company name from the row, not the supplier passed down from
		// the earlier screens.
		getSupportActionBar().setTitle(companyName);
		getSupportActionBar().setSubtitle(productName + " (" + qty + ")");	
		
		// Make the toolbar title and subtitle scroll as a marquee
		try {
    		// The title and subtitle are already set, so their views exist. Any reflection failure
    		// is swallowed and leaves the default toolbar.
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
		// A fresh list on each resume keeps a reload from adding to the rows already shown.
		this.items = new ArrayList();
		new LoadStockDetailTask().execute(new String[0]);
	}

	class LoadStockDetailTask extends AsyncTask<String, String, String> {
		@Override
		protected String doInBackground(String... params) {
			// Open the local database and load the rows
			try {
				DatabaseHelper myDbHelper = new DatabaseHelper(SearchStockL13.this);
				myDbHelper.openDatabase();
				// The eight filters are passed in the order the helper's parameters take them. If
				// anything throws, the error is printed and the list stays empty.
				items = myDbHelper.getStockLensDetails(supplierCompany, date, displayMode, type, companyName, productName, index, diameter, items);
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
			progressDialog = new LoadingDialog(SearchStockL13.this, LoadingDialog.PROGRESS_TYPE);
			progressDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
			progressDialog.setTitleText(getString(StringIds.loading));
			progressDialog.setCancelable(false);
			progressDialog.show();
		}

		private void showResults(String result) {
			try {

				adapter = new PrescriptionAdapter3(
				SearchStockL13.this, items, displayMode);
				listView.setAdapter(adapter);
				
				// A position saved by an earlier tap is restored over the reloaded rows.
				if (listState != null) {
					listView.deferNotifyDataSetChanged();
					listView.onRestoreInstanceState(listState);
				}

				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {

						HashMap<String, String> listItem = new HashMap<String, String>();
						listItem = (HashMap<String, String>) items.get(position);

						// Save ListView state
						listState = listView.onSaveInstanceState();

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
