/*
 * Shows the detail rows for one period and type number, reached from SearchStockFrameReport1 with
 * "yearmonth", "type" and "pstock" extras. The title comes from a string array indexed by the
 * parsed type, and pstock appears in parentheses as the subtitle. Each resume starts a
 * ReportDetailLoadTask. It shows a loading dialog, fills detailItems from DatabaseHelper in the
 * background, then binds a TypeSellingAdapter and a tap handler. A tapped row opens
 * SearchStockFrameReport3 for that row's model.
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
import app.ui.DatabaseHelper;
import app.ui.IdRes;
import app.ui.LayoutIds;
import app.ui.StringIds;
import app.ui.TypeSellingAdapter;

import dialog.LoadingDialog;

public class SearchStockFrameReport2 extends BaseLocalizedActivity {

    Bundle extras;
    String yearMonth, pstock, typeNo;
    ListView listView;
    Toolbar toolbar;
    /**
     * HashMap rows from getReportDetails. The list is reset every resume and indexed by position
     * in the tap handler.
     */
    ArrayList detailItems;
    TypeSellingAdapter adapter;
    LoadingDialog progressDialog;
    Parcelable listState;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.resU);

        toolbar = (Toolbar) findViewById(IdRes.stockReport2Toolbar);
        setSupportActionBar(toolbar);

        extras = getIntent().getExtras();
        yearMonth = extras.getString("yearmonth");
        // "type" must parse as an int that indexes the ArrayResources.attrId2 array, or line 402 throws
        // before the toolbar is set up further.
        typeNo = extras.getString("type");
        pstock = extras.getString("pstock");

        listView = (ListView) findViewById(IdRes.stockReport2List);

        // For example, a type of "3" shows the fourth array entry as the title. A non-numeric or
        // out-of-range value throws here.
        getSupportActionBar().setTitle(getResources().getStringArray(ArrayResources.attrId2)[Integer.parseInt(typeNo)]);
        // pstock is only shown; it plays no part in the query below.
        getSupportActionBar().setSubtitle("(" + pstock + ")");

        // Let the toolbar's title and subtitle scroll as a marquee
        try {
            Field f = toolbar.getClass().getDeclaredField("mTitleTextView");
            f.setAccessible(true);
            TextView mTitleTextView = (TextView) f.get(toolbar);

            mTitleTextView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            mTitleTextView.setFocusable(true);
            mTitleTextView.setFocusableInTouchMode(true);
            mTitleTextView.requestFocus();
            mTitleTextView.setSingleLine(true);
            mTitleTextView.setSelected(true);
            mTitleTextView.setMarqueeRepeatLimit(-1);

            Field f2 = toolbar.getClass().getDeclaredField("mSubtitleTextView");
            f2.setAccessible(true);
            TextView mSubtitleTextView = (TextView) f2.get(toolbar);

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

    protected void onResume() {
        super.onResume();

        // Each resume starts from an empty list, so coming back from SearchStockFrameReport3
        // reloads the rows.
        detailItems = new ArrayList();

        ReportDetailLoadTask task = new ReportDetailLoadTask();
        task.execute();
    }


    class ReportDetailLoadTask extends AsyncTask<String, Float, String> {

        /**
         * This task's own handle on the dialog it showed. The activity field progressDialog is
         * overwritten by any later task's onPreExecute, but this task still dismisses its own
         * dialog.
         */
        private LoadingDialog taskDialog;

        /**
         * Runs on the background thread. If opening or querying throws, the trace is printed and
         * detailItems stays empty, so the list shows nothing.
         */
        protected String loadReportDetails(String... params) {
            try {
                DatabaseHelper mydb = new DatabaseHelper(SearchStockFrameReport2.this);
                mydb.open();

                // Filtered by the period and type number only.
                detailItems = mydb.getReportDetails(yearMonth, typeNo, detailItems);

                mydb.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Runs on the UI thread once loadReportDetails has finished.
         */
        protected void showReportDetails(String res) {
            try {
                adapter = new TypeSellingAdapter(SearchStockFrameReport2.this, detailItems);

                listView.setAdapter(adapter);

                // Restores the scroll position saved by the last tap, so the user lands back on
                // the row they opened.
                if (listState != null) {
                    listView.deferNotifyDataSetChanged();
                    listView.onRestoreInstanceState(listState);
                }

                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    public void onItemClick(AdapterView parent, View view,
                                            int position, long id) {
                        HashMap hm = new HashMap();

                        // Each row must hold String values under type and pstock, or the casts
                        // below throw.
                        hm = (HashMap) detailItems.get(position);

                        listState = listView.onSaveInstanceState();

                        Intent myIntent = new Intent(SearchStockFrameReport2.this, SearchStockFrameReport3.class);

                        myIntent.putExtra("yearmonth", yearMonth);
                        myIntent.putExtra("type", typeNo);
                        // The row's type is passed as model and its pstock as qty. Report3 shows
                        // them as its title and as the subtitle in parentheses, and uses model in
                        // its own query.
                        myIntent.putExtra("model", (String) hm.get("type"));
                        myIntent.putExtra("qty", (String) hm.get("pstock"));

                        SearchStockFrameReport2.this.startActivity(myIntent);

                    }
                });
            } catch (final Exception e) {
                e.printStackTrace();
            }
            // Dismisses the dialog this task showed, even when binding the list fails.
            taskDialog.dismiss();
        }

        protected String doInBackground(String... params) {
            return loadReportDetails(params);
        }

        protected void onPostExecute(String result) {
            showReportDetails(result);
        }

        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new LoadingDialog(SearchStockFrameReport2.this, LoadingDialog.PROGRESS_TYPE);
            // Shows the dialog before the background work starts, and records it in taskDialog for
            // showReportDetails.
            taskDialog = progressDialog;
            progressDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
            progressDialog.setTitleText(getString(StringIds.progressTitle));
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }
}
