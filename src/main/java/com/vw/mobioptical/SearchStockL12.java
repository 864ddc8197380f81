/*
 * Lists the lens groups in stock for one supplier on one date, and opens SearchStockL13 for the
 * group the user taps. onCreate reads the supplier, date and quantity sent by SearchStockL11 and
 * shows them in the toolbar. Every onResume runs LoadStockByDateTask, which queries the local
 * database on a worker thread and builds a LensSummaryAdapter on the UI thread. The shared items
 * and listState fields let the click listener find the tapped row and let the list keep its scroll
 * position after a reload.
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
import app.ui.LensSummaryAdapter;
import app.ui.StringIds;

import dialog.LoadingDialog;

public class SearchStockL12 extends BaseLocalizedActivity {

	Toolbar toolbar;
	ListView listView;
	LensSummaryAdapter adapter;
	/**
	 * Each element is a HashMap<String, String>; the click listener reads the keys pqty, lfor,
	 * ltype, lcname, lpname, lindex and ldia.
	 */
	ArrayList items;
	Bundle extras;
	Parcelable listState;

	LoadingDialog progressDialog;
	
	String supplierCompany;
	String date;
	String qty;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.activity_search_stock_l12);
		toolbar = (Toolbar)findViewById(IdRes.toolbar_search_stock_l12);
		extras = getIntent().getExtras();
		supplierCompany = extras.getString("suppliercompany");
		// The date arrives under the "year" key, which is where SearchStockL11 put it.
		date = extras.getString("year");
		qty = extras.getString("qty");
		// yyyyMMdd -> dd/MM/yyyy for display
		String displayDate = date.substring(6, 8) + "/" + date.substring(4,6) + "/" + date.substring(0, 4);
		
		setSupportActionBar(toolbar);

		listView = (ListView) findViewById(IdRes.list_search_stock_l12);
		
		getSupportActionBar().setTitle(supplierCompany);
		// The subtitle joins the display date with the quantity passed from the previous screen,
		// for example "78/56/1234 (5)".
		getSupportActionBar().setSubtitle(displayDate + " (" + qty + ")");	
		
		// Make the toolbar title and subtitle scroll as a marquee
		try {
    		// The title and subtitle are already set, so the toolbar's text views exist. If
    		// reflection fails or finds null, the exception is swallowed and the plain toolbar
    		// stays.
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
		// A fresh list on each resume means returning from SearchStockL13 reloads the rows from
		// empty.
		this.items = new ArrayList();
		new LoadStockByDateTask().execute(new String[0]);
	}

	class LoadStockByDateTask extends AsyncTask<String, String, String> {
		@Override
		protected String doInBackground(String... params) {
			// Open the local database and load the rows
			try {
				DatabaseHelper myDbHelper = new DatabaseHelper(SearchStockL12.this);
				myDbHelper.openDatabase();
				// The query uses the unformatted eight-character date, not the display form. On
				// failure the error is printed and the list stays empty.
				items = myDbHelper.getStockLenses(supplierCompany, date, items);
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
			// it after the list is built.
			progressDialog = new LoadingDialog(SearchStockL12.this, LoadingDialog.PROGRESS_TYPE);
			progressDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
			progressDialog.setTitleText(getString(StringIds.loading));
			progressDialog.setCancelable(false);
			progressDialog.show();
		}

		private void showResults(String result) {
			try {

				// The adapter receives the supplier and date along with the rows.
				adapter = new LensSummaryAdapter(
				SearchStockL12.this, items, supplierCompany, date);
				listView.setAdapter(adapter);
				
				// A position saved on an earlier tap is restored after the reload, so returning
				// from the detail screen keeps the user's place.
				if (listState != null) {
					listView.deferNotifyDataSetChanged();
					listView.onRestoreInstanceState(listState);
				}

				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {

						HashMap<String, String> listItem = new HashMap<String, String>();
						// The position indexes items directly, so the adapter must keep the list's
						// row order.
						listItem = (HashMap<String, String>) items.get(position);

						// Save ListView state
						listState = listView.onSaveInstanceState();

						Intent i = new Intent(SearchStockL12.this,
								SearchStockL13.class);
						i.putExtra("suppliercompany", supplierCompany);
						// The date comes from this screen, not from the row; the row supplies the
						// quantity and the six lens attributes.
						i.putExtra("date", date);
						// The row's "pqty" is sent as "qty", which SearchStockL13 shows in its
						// subtitle.
						i.putExtra("qty", listItem.get("pqty"));
						i.putExtra("lfor", listItem.get("lfor"));
						i.putExtra("ltype", listItem.get("ltype"));
						i.putExtra("lcname", listItem.get("lcname"));
						i.putExtra("lpname", listItem.get("lpname"));
						i.putExtra("lindex", listItem.get("lindex"));
						i.putExtra("ldia", listItem.get("ldia"));
						startActivity(i);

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
