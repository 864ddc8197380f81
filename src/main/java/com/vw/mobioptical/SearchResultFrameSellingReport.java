/*
 * Shows one frame sales list for a period and a type, and links the month screen to the per-model
 * screen. onCreate reads yearmonth, type and quantity from the intent, sets the toolbar title and
 * subtitle, and makes both scroll. Each onResume clears items and starts LoadSellingReportTask,
 * which fills items from the database on a background thread and then binds them to the list. A
 * tap on a row saves the list's scroll state in listState and opens
 * SearchResultFrameSellingReportFinal, so the reload on the next onResume can put the list back
 * where it was.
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
import app.ui.ModelListAdapter;
import app.ui.StringIds;

import dialog.LoadingDialog;

public class SearchResultFrameSellingReport extends BaseLocalizedActivity {
	ListView listView;
	ModelListAdapter adapter;
	ArrayList items;
	Bundle extras;
	String yearMonth;
	String type;
	String quantity;
	LoadingDialog loadingDialog;
	Toolbar toolbar;
	/**
	 * Scroll state taken when a row is tapped; it stays null until the first tap and is reapplied
	 * after each reload.
	 */
	Parcelable listState;

	@Override
	protected void onCreate(Bundle savedInstanceState) {


		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.frameSellingReport);
		toolbar = (Toolbar) findViewById(IdRes.toolbarFrameReport);
		setSupportActionBar(toolbar);

		// The launching intent must carry extras and a non-null type, because type.equals is
		// called on it below.
		extras = getIntent().getExtras();
		yearMonth = extras.getString("yearmonth");
		type = extras.getString("type");
		quantity = extras.getString("quantity");

		listView = (ListView) findViewById(IdRes.listFrameReport);
		// Type codes "1" to "5" each pick a localized name. Any other code leaves the title empty,
		// so "6" shows only the "(quantity)" subtitle.
		String typename = "";
		if (type.equals("1")) {
			typename = getString(StringIds.type1);
		}

		if (type.equals("2")) {
			typename = getString(StringIds.type2);
		}

		if (type.equals("3")) {
			typename = getString(StringIds.type3);
		}

		if (type.equals("4")) {
			typename = getString(StringIds.type4);
		}

		if (type.equals("5")) {
			typename = getString(StringIds.type5);
		}

		getSupportActionBar().setTitle(typename);
		getSupportActionBar().setSubtitle("(" + quantity + ")");

		// The toolbar's title and subtitle views are private fields, so they are looked up by name
		// through reflection. A failed lookup is swallowed and the rest is skipped, so the title
		// may already be changed while the subtitle is not.
		try {

			Field f = toolbar.getClass().getDeclaredField("mTitleTextView");
			f.setAccessible(true);
			TextView mActionBarTitle = (TextView) f.get(toolbar);
			mActionBarTitle.setEllipsize(TextUtils.TruncateAt.MARQUEE);
			mActionBarTitle.setFocusable(true);
			mActionBarTitle.setFocusableInTouchMode(true);
			mActionBarTitle.requestFocus();
			mActionBarTitle.setSingleLine(true);
			// A MARQUEE ellipsize only scrolls while the view is selected, and a repeat limit of
			// -1 keeps it scrolling without end.
			mActionBarTitle.setSelected(true);
			mActionBarTitle.setMarqueeRepeatLimit(-1);

			Field f2 = toolbar.getClass().getDeclaredField("mSubtitleTextView");
			f2.setAccessible(true);
			TextView mActionBarSubTitle = (TextView) f2.get(toolbar);

			mActionBarSubTitle.setEllipsize(TextUtils.TruncateAt.MARQUEE);
			mActionBarSubTitle.setFocusable(true);
			mActionBarSubTitle.setFocusableInTouchMode(true);
			mActionBarSubTitle.requestFocus();
			mActionBarSubTitle.setSingleLine(true);
			mActionBarSubTitle.setSelected(true);
			mActionBarSubTitle.setMarqueeRepeatLimit(-1);

		} catch (Exception e) {
		}
	}

	/**
	 * The query runs on a background thread and the list is built on the main thread. The dialog
	 * shown in onPreExecute is dismissed in onPostExecute.
	 */
	class LoadSellingReportTask extends AsyncTask<String, Integer, String> {
		@Override
		protected String doInBackground(String... arg0) {

			try {
				DatabaseHelper mydb = new DatabaseHelper(
						SearchResultFrameSellingReport.this);
				mydb.openDatabase();
				// The helper receives the empty list made in onResume and returns the list to
				// show. If it throws, items keeps that empty list and the screen shows no rows.
				items = mydb.getFrameSellingReport(yearMonth, type, items);
				mydb.closeDatabase();
			} catch (Exception e) {
				e.printStackTrace();
			}

			return null;
		}

		protected void onPostExecute(String result) {

			// Errors here are only printed. The dismissal after the try still runs, so the
			// non-cancelable dialog is always closed.
			try {
				// bikin adapter nya dulu hohooo...
				adapter = new ModelListAdapter(
						SearchResultFrameSellingReport.this, items);

				// view set adapter dong
				listView.setAdapter(adapter);

				// restore
				if (listState != null) {
					// The adapter is set first, so the saved scroll position has rows to land on.
					listView.deferNotifyDataSetChanged();
					listView.onRestoreInstanceState(listState);
				}

				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView parent, View view,
							int position, long id) {
						HashMap<String, String> itemData = new HashMap<String, String>();
						// The row is read from the same items list the adapter shows, so position
						// maps directly to the tapped row.
						itemData = (HashMap<String, String>) items.get(position);

						// save ur state
						listState = listView.onSaveInstanceState();

						Intent intent = new Intent(
								SearchResultFrameSellingReport.this,
								SearchResultFrameSellingReportFinal.class);
						// The row's own quantity is passed on, not the quantity this screen
						// received, and it becomes the next screen's subtitle.
						intent.putExtra("yearmonth", yearMonth);
						intent.putExtra("type", type);
						intent.putExtra("modelname", itemData.get("modelname"));
						intent.putExtra("quantity", itemData.get("quantity"));
						startActivity(intent);
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}

			// stop progress spinner
			loadingDialog.dismiss();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			loadingDialog = new LoadingDialog(
					SearchResultFrameSellingReport.this,
					LoadingDialog.PROGRESS_TYPE);

			loadingDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
			loadingDialog.setTitleText(getString(StringIds.loadingMessage));

			loadingDialog.setCancelable(false);
			loadingDialog.show();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each resume creates a new list and a new task, so coming back from the detail screen
		// reloads the report rather than adding to the old rows.
		items = new ArrayList();
		new LoadSellingReportTask().execute();
	}
}
