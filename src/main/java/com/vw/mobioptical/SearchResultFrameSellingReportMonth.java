/*
 * Lists the frame sales for one period, with each row carrying a type and a quantity, and opens
 * the per-type report for a tapped row. onCreate reads yearmonth and turns it into a readable date
 * label for the toolbar title. Each onResume resets items and runs LoadSellingReportMonthTask,
 * which loads the rows in the background and binds them with FrameListAdapter2. A tap on any row
 * except the last saves the scroll state and passes the period, with the row's type and quantity,
 * to SearchResultFrameSellingReport.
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

import app.ui.DatabaseHelper;
import app.ui.FrameListAdapter2;
import app.ui.IdRes;
import app.ui.LayoutIds;
import app.ui.StringIds;

import dialog.LoadingDialog;

import app.ui.BaseLocalizedActivity;

public class SearchResultFrameSellingReportMonth extends
		BaseLocalizedActivity {
	ListView listView;
	FrameListAdapter2 adapter;
	ArrayList items;
	Bundle extras;
	String yearMonth;
	LoadingDialog loadingDialog;
	Toolbar toolbar;
	Parcelable listState;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.frameSellingReportMonth);
		toolbar = (Toolbar) findViewById(IdRes.toolbarFrameReportMonth);
		setSupportActionBar(toolbar);

		// The intent must carry extras with a non-null yearmonth, because its length is read just
		// below.
		extras = getIntent().getExtras();
		yearMonth = extras.getString("yearmonth");

		listView = (ListView) findViewById(IdRes.listFrameReportMonth);
		
		String dateLabelMonth = "";
		// Eight characters are read as year, month, day and reordered, so "12345678" becomes
		// "78/56/1234".
		if(yearMonth.length() == 8){ // ini utk tarik tanggal
			dateLabelMonth = yearMonth.substring(6, 8) + "/" + yearMonth.substring(4, 6) + "/" + yearMonth.substring(0, 4);			
		}else if(yearMonth.length() == 4 || yearMonth.length() == 6){ // ini utk tarik tahun dan bulan
			// Four characters are shown unchanged. Six characters are read as year and month, so
			// "123456" becomes "56/1234".
			if(yearMonth.length() == 4){ // ini utk tarik tahun
				dateLabelMonth = yearMonth;
			}else{ // ini utk tarik bulan
				dateLabelMonth = yearMonth.substring(4, 6) + "/" + yearMonth.substring(0, 4);
			}
		}else{ // diluar range -> date range (utk tarik tanggal dari - sampai)
			// Any other length is treated as two eight-character values joined by "-", so
			// "11112233-44445566" becomes "33/22/1111-66/55/4444". Without the "-", or with a part
			// shorter than eight characters, the array access or substring throws outside any try.
			String[] dateLabelMonthSplit = yearMonth.split("-");
			dateLabelMonth = dateLabelMonthSplit[0].substring(6, 8) + "/" + dateLabelMonthSplit[0].substring(4, 6) + "/" + dateLabelMonthSplit[0].substring(0, 4) + "-" + dateLabelMonthSplit[1].substring(6, 8) + "/" + dateLabelMonthSplit[1].substring(4, 6) + "/" + dateLabelMonthSplit[1].substring(0, 4);
		}
		
		getSupportActionBar().setTitle(getString(StringIds.dateLabel) +  ": " + dateLabelMonth);

		// Only the title is set to scroll, because this screen sets no subtitle.
		try {

			Field f = toolbar.getClass().getDeclaredField("mTitleTextView");
			f.setAccessible(true);
			TextView mActionBarTitle = (TextView) f.get(toolbar);
			mActionBarTitle.setEllipsize(TextUtils.TruncateAt.MARQUEE);
			mActionBarTitle.setFocusable(true);
			mActionBarTitle.setFocusableInTouchMode(true);
			mActionBarTitle.requestFocus();
			mActionBarTitle.setSingleLine(true);
			mActionBarTitle.setSelected(true);
			mActionBarTitle.setMarqueeRepeatLimit(-1);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	class LoadSellingReportMonthTask extends AsyncTask<String, Integer, String> {
		@Override
		protected String doInBackground(String... arg0) {

			try {
				DatabaseHelper mydb = new DatabaseHelper(
						SearchResultFrameSellingReportMonth.this);
				mydb.openDatabase();
				// On an exception items keeps the empty list from onResume, so the screen shows no
				// rows.
				items = mydb.getFrameSellingReportMonth(yearMonth, items);
				mydb.closeDatabase();
			} catch (Exception e) {
				e.printStackTrace();
			}

			return null;
		}

		protected void onPostExecute(String result) {

			// Binding errors are only printed, and the dialog is still dismissed after the try.
			try {
				// bikin adapter nya dulu hohooo...
				adapter = new FrameListAdapter2(
						SearchResultFrameSellingReportMonth.this, items);

				// view set adapter dong
				listView.setAdapter(adapter);

				// restore
				if (listState != null) {
					listView.deferNotifyDataSetChanged();
					listView.onRestoreInstanceState(listState);
				}

				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView parent, View view,
							int position, long id) {
						// Tapping the last row does nothing. Every other row opens the per-type
						// report.
						if (position != items.size() - 1) {
							HashMap<String, String> itemData = new HashMap<String, String>();
							itemData = (HashMap<String, String>) items
									.get(position);

							// save ur state
							listState = listView.onSaveInstanceState();

							Intent intent = new Intent(
									SearchResultFrameSellingReportMonth.this,
									SearchResultFrameSellingReport.class);
							// The period is passed on exactly as received, so the next screen
							// queries the same date, month, year or range.
							intent.putExtra("yearmonth", yearMonth);
							intent.putExtra("quantity", itemData.get("quantity"));
							intent.putExtra("type", itemData.get("type"));
							startActivity(intent);
						}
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
					SearchResultFrameSellingReportMonth.this,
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
		// Each resume rebuilds the list and reruns the query, so returning from the per-type
		// screen reloads the rows.
		items = new ArrayList();
		new LoadSellingReportMonthTask().execute();
	}
}
