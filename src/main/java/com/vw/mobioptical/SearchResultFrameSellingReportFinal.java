/*
 * Shows the per-model rows of a frame sales report and passes a chosen row to the general search
 * screen. onCreate reads yearmonth, type, modelname and quantity from the intent, uses the model
 * name as the title and the quantity as the subtitle, and makes both scroll. Each onResume clears
 * items and runs LoadSellingReportFinalTask, which queries by period, type and model in the
 * background and binds the rows with a LensListAdapter. A tap saves the scroll state in listState
 * and starts SearchResult with search mode 8 and the row's code, color and size.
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
import app.ui.IdRes;
import app.ui.LayoutIds;
import app.ui.LensListAdapter;
import app.ui.StringIds;

import dialog.LoadingDialog;

import app.ui.BaseLocalizedActivity;

public class SearchResultFrameSellingReportFinal extends BaseLocalizedActivity {
	ListView listView;
	LensListAdapter adapter;
	ArrayList items;
	Bundle extras;
	String yearMonth;
	String type;
	String modelName;
	String quantity;
	LoadingDialog loadingDialog;
	Toolbar toolbar;
	Parcelable listState;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.frameSellingReportFinal);
		toolbar = (Toolbar) findViewById(IdRes.toolbarFrameReportFinal);
		setSupportActionBar(toolbar);

		// The intent must carry extras. A missing quantity appears as "(null)" in the subtitle
		// because it is joined into a string.
		extras = getIntent().getExtras();
		yearMonth = extras.getString("yearmonth");
		type = extras.getString("type");
		modelName = extras.getString("modelname");
		quantity = extras.getString("quantity");

		listView = (ListView) findViewById(IdRes.listFrameReportFinal);

		getSupportActionBar().setTitle(modelName);
		getSupportActionBar().setSubtitle("(" + quantity + ")");

		// Reflection gets the toolbar's private title and subtitle views. Any failure is ignored
		// silently and leaves the views as the toolbar set them up.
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

	class LoadSellingReportFinalTask extends AsyncTask<String, Integer, String> {
		@Override
		protected String doInBackground(String... arg0) {

			try {
				DatabaseHelper mydb = new DatabaseHelper(
						SearchResultFrameSellingReportFinal.this);
				mydb.openDatabase();
				// The query is narrowed by all three keys taken from the intent. If it throws,
				// items stays the empty list made in onResume.
				items = mydb.getFrameSellingReportFinal(yearMonth, type, modelName, items);
				mydb.closeDatabase();
			} catch (Exception e) {
				e.printStackTrace();
			}

			return null;
		}

		protected void onPostExecute(String result) {

			// Errors while binding are only printed, and the dialog is still dismissed after the
			// try.
			try {
				// bikin adapter nya dulu hohooo...
				adapter = new LensListAdapter(
						SearchResultFrameSellingReportFinal.this, items);

				// view set adapter dong
				listView.setAdapter(adapter);

				// restore
				if (listState != null) {
					// The saved scroll state is restored only after the adapter is attached, and
					// only once a row tap has saved one.
					listView.deferNotifyDataSetChanged();
					listView.onRestoreInstanceState(listState);
				}

				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView parent, View view,
							int position, long id) {
						HashMap<String, String> itemData = new HashMap<String, String>();
						// position indexes the same items list the adapter displays.
						itemData = (HashMap<String, String>) items.get(position);

						// save ur state
						listState = listView.onSaveInstanceState();

						Intent intent = new Intent(
								SearchResultFrameSellingReportFinal.this,
								SearchResult.class);
						// Mode 8 tells SearchResult which search to run. Period, type and model
						// come from this screen; code, color and size come from the tapped row.
						intent.putExtra("whichwaysearch", 8);
						intent.putExtra("yearmonth", yearMonth);
						intent.putExtra("type", type);
						intent.putExtra("modelname", modelName);
						intent.putExtra("modelcode", itemData.get("code"));
						intent.putExtra("modelcolor", itemData.get("color"));
						intent.putExtra("modelsize", itemData.get("size"));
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
					SearchResultFrameSellingReportFinal.this,
					LoadingDialog.PROGRESS_TYPE);

			loadingDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
			loadingDialog.setTitleText(getString(StringIds.loadingMessage));

			// The dialog cannot be cancelled, so the user waits until onPostExecute closes it.
			loadingDialog.setCancelable(false);
			loadingDialog.show();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A fresh list and task on every resume make the report reload when the user comes back
		// from SearchResult.
		items = new ArrayList();
		new LoadSellingReportFinalTask().execute();
	}
}
