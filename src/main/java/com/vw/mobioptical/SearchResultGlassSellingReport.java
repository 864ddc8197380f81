/*
 * Shows a glass sales report for the period in yearmonth, with each row carrying a month, and
 * opens the frame report for a tapped month. Each onResume resets items and runs
 * LoadGlassSellingReportTask, which loads the rows in the background, binds them with
 * LensTypeAdapter and sets the tap handler. A plain ProgressDialog covers the load. A tap saves
 * the scroll state in listState and passes on yearmonth extended by the row's two-digit month.
 */
package com.vw.mobioptical;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;

import java.util.ArrayList;
import java.util.HashMap;

import app.ui.BaseLocalizedActivity;
import app.ui.DatabaseHelper;
import app.ui.IdRes;
import app.ui.LayoutIds;
import app.ui.LensTypeAdapter;

public class SearchResultGlassSellingReport extends BaseLocalizedActivity {
	ListView listView;
	LensTypeAdapter adapter;
	ArrayList items;
	Bundle extras;
	String yearMonth;
	ProgressDialog progressDialog;
	Toolbar toolbar;
	Parcelable listState;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.glassSellingReport);
		toolbar = (Toolbar) findViewById(IdRes.toolbarGlassReport);
		setSupportActionBar(toolbar);

		// The title is a fixed English string and is not taken from the localized string ids.
		getSupportActionBar().setTitle("Glass Report");

		extras = getIntent().getExtras();
		yearMonth = extras.getString("yearmonth");

		listView = (ListView) findViewById(IdRes.listGlassReport);

	}

	class LoadGlassSellingReportTask extends AsyncTask<String, Integer, String> {
		@Override
		protected String doInBackground(String... arg0) {

			try {
				DatabaseHelper mydb = new DatabaseHelper(
						SearchResultGlassSellingReport.this);
				mydb.openDatabase();
				// If the query throws, items keeps the empty list from onResume.
				items = mydb.getGlassSellingReport(yearMonth, items);
				mydb.closeDatabase();
			} catch (Exception e) {
				e.printStackTrace();
			}

			return null;
		}

		protected void onPostExecute(String result) {

			// Errors while binding are only printed, and the progress dialog is still dismissed
			// afterwards.
			try {
				// bikin adapter nya dulu hohooo...
				adapter = new LensTypeAdapter(
						SearchResultGlassSellingReport.this, items);

				// view set adapter dong
				listView.setAdapter(adapter);

				// restore
				if (listState != null) {
					// The scroll position is restored only after the adapter is set, and only if
					// an earlier tap saved one.
					listView.deferNotifyDataSetChanged();
					listView.onRestoreInstanceState(listState);
				}

				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView parent, View view,
							int position, long id) {
						HashMap<String, String> itemData = new HashMap<String, String>();
						itemData = (HashMap<String, String>) items
								.get(position);

						// save ur state
						listState = listView.onSaveInstanceState();

						Intent intent = new Intent(
								SearchResultGlassSellingReport.this,
								SearchResultFrameSellingReportMonth.class);
						// One-digit months get a leading zero so the result keeps its length. With
						// yearmonth "1234", month "3" gives "123403", which the month screen shows
						// as "03/1234", and month "11" gives "123411".
						intent.putExtra(
								"yearmonth",
								yearMonth
										+ (itemData.get("month").toString()
												.length() == 1 ? "0"
												+ itemData.get("month")
														.toString() : itemData
												.get("month").toString()));
						startActivity(intent);
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}

			// stop progress spinner
			progressDialog.dismiss();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = new ProgressDialog(
					SearchResultGlassSellingReport.this);
			progressDialog.setMessage("Generating....");
			progressDialog.setIndeterminate(false);
			// The dialog cannot be cancelled, so it stays up until onPostExecute dismisses it.
			progressDialog.setCancelable(false);
			progressDialog.show();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A new list and task on each resume reload the report after returning from the month
		// screen.
		items = new ArrayList();
		new LoadGlassSellingReportTask().execute();
	}
}
