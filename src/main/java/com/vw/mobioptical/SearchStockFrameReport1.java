/*
 * Shows the stock report rows for the period passed as "yearmonth", with that period formatted
 * into the toolbar title. Each resume resets reportItems and starts a ReportLoadTask. The task
 * shows a loading dialog, queries DatabaseHelper off the UI thread, then binds a TypeStockAdapter,
 * restores any saved scroll position and sets the tap handler. A tapped row opens
 * SearchStockFrameReport2 with the same period plus that row's pstock and typeno.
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
import app.ui.TypeStockAdapter;

import dialog.LoadingDialog;

public class SearchStockFrameReport1 extends BaseLocalizedActivity {

    Bundle extras;
    String yearMonth;
    ListView listView;
    Toolbar toolbar;
    /**
     * HashMap rows from getReportItems. The list is reset on each resume and indexed by list
     * position when a row is tapped.
     */
    ArrayList reportItems;
    TypeStockAdapter adapter;
    LoadingDialog progressDialog;
    Parcelable listState;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.resT);

        toolbar = (Toolbar) findViewById(IdRes.stockReport1Toolbar);
        setSupportActionBar(toolbar);

        extras = getIntent().getExtras();
        // yearmonth must be present, because its length is read below and a null value throws.
        yearMonth = extras.getString("yearmonth");

        listView = (ListView) findViewById(IdRes.stockReport1List);

        // yyyyMMdd -> dd/MM/yyyy, yyyyMM -> MM/yyyy, yyyy as is
        String lyearMonth = "";
        // For example, a six-character value ABCDEF becomes EF/ABCD. Any length other than 4, 6 or
        // 8, including empty, leaves the label empty, so the title ends with the separator.
        if (yearMonth.length() == 8) {
            lyearMonth = yearMonth.substring(6, 8) + "/" + yearMonth.substring(4, 6) + "/" + yearMonth.substring(0, 4);
        } else if (yearMonth.length() == 4 || yearMonth.length() == 6) {
            if (yearMonth.length() == 4) {
                lyearMonth = yearMonth;
            } else {
                lyearMonth = yearMonth.substring(4, 6) + "/" + yearMonth.substring(0, 4);
            }
        }

        getSupportActionBar().setTitle(getString(StringIds.stockDateLabel) + ": " + lyearMonth);

        // Let the toolbar's title scroll as a marquee
        try {
            // Any reflection failure is swallowed, and the title keeps its normal display.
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

        } catch (Exception e) {
        }

    }

    protected void onResume() {
        super.onResume();

        // A fresh empty list per resume means returning from the detail screen reloads the report
        // from the database.
        reportItems = new ArrayList();

        ReportLoadTask task = new ReportLoadTask();
        task.execute();
    }


    class ReportLoadTask extends AsyncTask<String, Float, String> {

        /**
         * Runs on the background thread. If opening or querying throws, the trace is printed and
         * reportItems stays empty, so no rows appear.
         */
        protected String loadReportItems(String... params) {
            try {
                DatabaseHelper mydb = new DatabaseHelper(SearchStockFrameReport1.this);
                mydb.open();

                // The query uses the period string exactly as received, not the reformatted label.
                reportItems = mydb.getReportItems(yearMonth, reportItems);

                mydb.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Runs on the UI thread after the background load has written reportItems.
         */
        protected void showReportItems(String res) {
            try {
                adapter = new TypeStockAdapter(SearchStockFrameReport1.this, reportItems);

                listView.setAdapter(adapter);

                // listState is non-null only after a row was tapped, so the rebuilt list scrolls
                // back to that row on return.
                if (listState != null) {
                    listView.deferNotifyDataSetChanged();
                    listView.onRestoreInstanceState(listState);
                }

                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    public void onItemClick(AdapterView parent, View view,
                                            int position, long id) {
                        HashMap hm = new HashMap();

                        hm = (HashMap) reportItems.get(position);

                        listState = listView.onSaveInstanceState();

                        Intent myIntent = new Intent(SearchStockFrameReport1.this, SearchStockFrameReport2.class);

                        myIntent.putExtra("yearmonth", yearMonth);
                        // The row's pstock and typeno become the next screen's pstock and type
                        // extras. SearchStockFrameReport2 parses type as an array index, so typeno
                        // must hold a numeric String.
                        myIntent.putExtra("pstock", (String) hm.get("pstock"));
                        myIntent.putExtra("type", (String) hm.get("typeno"));

                        SearchStockFrameReport1.this.startActivity(myIntent);

                    }
                });
            } catch (final Exception e) {
                e.printStackTrace();
            }
            // This sits outside the try, so the dialog closes even if binding fails.
            progressDialog.dismiss();
        }

        protected String doInBackground(String... params) {
            return loadReportItems(params);
        }

        protected void onPostExecute(String result) {
            showReportItems(result);
        }

        protected void onPreExecute() {
            super.onPreExecute();
            // A new non-cancelable dialog is created per load and kept in the activity field for
            // showReportItems to dismiss.
            progressDialog = new LoadingDialog(SearchStockFrameReport1.this, LoadingDialog.PROGRESS_TYPE);
            progressDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
            progressDialog.setTitleText(getString(StringIds.progressTitle));
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }
}
