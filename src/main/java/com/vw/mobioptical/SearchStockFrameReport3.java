/*
 * Shows the size and colour rows for one model within a period and type number, reached from
 * SearchStockFrameReport2. The toolbar shows the model as the title and the quantity in
 * parentheses as the subtitle. Each resume starts a ReportModelLoadTask. It shows a loading
 * dialog, fills modelItems from DatabaseHelper in the background, then binds a
 * TypeSizeColorAdapter. Tapping a row only records the scroll position; nothing is opened from
 * this screen.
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
import app.ui.StringIds;
import app.ui.TypeSizeColorAdapter;

import dialog.LoadingDialog;

public class SearchStockFrameReport3 extends BaseLocalizedActivity {

    Bundle extras;
    String yearMonth, typeNo, model, qty;
    ListView listView;
    Toolbar toolbar;
    /**
     * HashMap rows from getReportModels. The list is reset on each resume.
     */
    ArrayList modelItems;
    TypeSizeColorAdapter adapter;
    LoadingDialog progressDialog;
    Parcelable listState;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.resV);

        toolbar = (Toolbar) findViewById(IdRes.stockReport3Toolbar);
        setSupportActionBar(toolbar);

        extras = getIntent().getExtras();
        yearMonth = extras.getString("yearmonth");
        typeNo = extras.getString("type");
        qty = extras.getString("qty");
        model = extras.getString("model");

        listView = (ListView) findViewById(IdRes.stockReport3List);

        getSupportActionBar().setTitle(model);
        // qty is only displayed. A missing qty extra shows as "(null)", because string
        // concatenation turns null into that text.
        getSupportActionBar().setSubtitle("(" + qty + ")");

        // Let the toolbar's title and subtitle scroll as a marquee
        try {
            // Any reflection failure is swallowed, and the toolbar text keeps its normal display.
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

        // A fresh empty list per resume is handed to getReportModels, so the rows are reloaded
        // each time the screen returns.
        modelItems = new ArrayList();

        ReportModelLoadTask task = new ReportModelLoadTask();
        task.execute();
    }


    class ReportModelLoadTask extends AsyncTask<String, Float, String> {

        /**
         * Holds the dialog this task showed, so the dismissal targets it even if a later task
         * replaces the activity's progressDialog.
         */
        LoadingDialog taskDialog;

        /**
         * Runs on the background thread. If opening or querying throws, the trace is printed and
         * modelItems stays empty, so no rows are listed.
         */
        protected String loadReportModels(String... params) {
            try {
                DatabaseHelper mydb = new DatabaseHelper(SearchStockFrameReport3.this);
                mydb.open();

                // This query narrows the previous screen's filter, period and type number, by the
                // model name as well.
                modelItems = mydb.getReportModels(yearMonth, typeNo, model, modelItems);

                mydb.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Runs on the UI thread after the load completes.
         */
        protected void showReportModels(String res) {
            try {
                adapter = new TypeSizeColorAdapter(SearchStockFrameReport3.this, modelItems);

                listView.setAdapter(adapter);

                // listState is only set by a tap on this screen. It is reapplied when the list is
                // rebuilt on a later resume.
                if (listState != null) {
                    listView.deferNotifyDataSetChanged();
                    listView.onRestoreInstanceState(listState);
                }

                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    public void onItemClick(AdapterView parent, View view,
                                            int position, long id) {
                        HashMap hm = new HashMap();

                        hm = (HashMap) modelItems.get(position);

                        // Tapping only saves the scroll state; the row fetched above is not used
                        // to open anything.
                        listState = listView.onSaveInstanceState();
                    }
                });
            } catch (final Exception e) {
                e.printStackTrace();
            }
            // Dismissed outside the try, so the dialog closes even if binding the adapter fails.
            taskDialog.dismiss();
        }

        protected String doInBackground(String... params) {
            return loadReportModels(params);
        }

        protected void onPostExecute(String result) {
            showReportModels(result);
        }

        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new LoadingDialog(SearchStockFrameReport3.this, LoadingDialog.PROGRESS_TYPE);
            // The dialog is not cancelable, so the screen stays blocked until showReportModels
            // dismisses it through taskDialog.
            taskDialog = progressDialog;
            progressDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
            progressDialog.setTitleText(getString(StringIds.progressTitle));
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }
}
