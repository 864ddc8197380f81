/*
 * Shows stock search results for one product, filtered by the values passed as intent extras.
 * onCreate reads those extras once. It shows a notice when the mode is "2" or "4", and puts the
 * product name and stock code in the toolbar. Each onResume starts a fresh list and runs
 * LoadStockTask, which queries DatabaseHelper.searchL45Stock on a worker thread. When the task
 * finishes, the rows are bound to LensSummaryAdapter2 and any saved scroll position is restored. A
 * non-cancelable loading dialog covers the screen from onPreExecute until onPostExecute.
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
import app.ui.LensSummaryAdapter2;
import app.ui.StringIds;

import dialog.LoadingDialog;

public class SearchStockL45 extends BaseLocalizedActivity {
    Bundle extras;
    ListView listView;
    LensSummaryAdapter2 adapter;
    /**
     * Rows from the query, each a HashMap, as the click handler's cast requires; replaced on every
     * resume.
     */
    ArrayList results;
    LoadingDialog progressDialog;
    Toolbar toolbar;
    /**
     * Scroll state saved when a row is tapped and restored after the next reload; null until the
     * first tap.
     */
    Parcelable listState;
    /**
     * Filled from the "yearmonth", "for", "type", "cname", "pname", "pstock", "index" and "dia"
     * extras; stockCode is only displayed, the others feed the query.
     */
    String yearMonth, mode, searchType, companyName, productName, stockCode, indexKey, day;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activitySearchStockL45);
        {
            toolbar = findViewById(IdRes.searchStockL45Toolbar);
            setSupportActionBar(toolbar);
            // getExtras returns null when the intent carries no extras, so this screen must be
            // launched with them.
            extras = getIntent().getExtras();
            yearMonth = extras.getString("yearmonth");
            mode = extras.getString("for");
            searchType = extras.getString("type");
            companyName = extras.getString("cname");
            productName = extras.getString("pname");
            stockCode = extras.getString("pstock");
            indexKey = extras.getString("index");
            day = extras.getString("dia");
        }

        listView = (ListView) findViewById(IdRes.searchStockL45List);

        // mode must be non-null here, since equals is called on it directly.
        if (mode.equals("2") || mode.equals("4")) {
            ((TextView) findViewById(IdRes.searchStockL45Notice)).setVisibility(View.VISIBLE);
        }

        getSupportActionBar().setTitle(productName);
        getSupportActionBar().setSubtitle("("+stockCode+")");
        // Reads Toolbar's private title views by reflection; if a field is absent or holds null,
        // the empty catch leaves the default title look. This runs after setTitle and setSubtitle,
        // which is when Toolbar creates those views for non-empty text.
        try {
            // Make the toolbar title and subtitle scroll as a marquee
            Field titleField = toolbar.getClass().getDeclaredField("mTitleTextView");
            titleField.setAccessible(true);
            TextView barTitleView = (TextView) titleField.get(toolbar);

            barTitleView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            barTitleView.setFocusable(true);
            barTitleView.setFocusableInTouchMode(true);
            barTitleView.requestFocus();
            barTitleView.setSingleLine(true);
            // A marquee only scrolls while the view is selected or focused; setSelected keeps it
            // running even after focus moves on.
            barTitleView.setSelected(true);
            barTitleView.setMarqueeRepeatLimit(-1);

            titleField = toolbar.getClass().getDeclaredField("mSubtitleTextView");
            titleField.setAccessible(true);
            barTitleView = (TextView) titleField.get(toolbar);

            barTitleView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            barTitleView.setFocusable(true);
            barTitleView.setFocusableInTouchMode(true);
            // The subtitle now takes focus from the title, but the title keeps scrolling because
            // it stays selected.
            barTitleView.requestFocus();
            barTitleView.setSingleLine(true);
            barTitleView.setSelected(true);
            barTitleView.setMarqueeRepeatLimit(-1);

        } catch (Exception e) {
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new empty list on every resume, so each load starts from empty rather than from the
        // rows shown before.
        results = new ArrayList();
        new LoadStockTask().execute();
    }

    class LoadStockTask extends AsyncTask<String, String, String> {
        private LoadingDialog taskDialog;

        protected String doInBackground(String... strings) {
            try {
                // One helper per load, opened and closed on the worker thread. If anything throws,
                // the assignment is skipped and results stays the empty list from onResume, so the
                // screen shows no rows.
                DatabaseHelper dbCopy = new DatabaseHelper(SearchStockL45.this);
                dbCopy.open();
                results = dbCopy.searchL45Stock(yearMonth, mode, searchType, companyName, productName, indexKey, day, results);
                dbCopy.close();

            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new LoadingDialog(SearchStockL45.this, LoadingDialog.PROGRESS_TYPE);
            progressDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
            progressDialog.setTitleText(getString(StringIds.loadingMessage));
            progressDialog.setCancelable(false);
            progressDialog.show();
            // The task keeps its own handle so that it dismisses the dialog it opened, even if a
            // later task has replaced progressDialog.
            taskDialog = progressDialog;
        }


        protected void onPostExecute(String s) {

            try {
                adapter = new LensSummaryAdapter2(SearchStockL45.this, results, mode);
                listView.setAdapter(adapter);

                // Applies the scroll position from the last tap, so returning to this screen keeps
                // the user's place.
                if (listState != null) {
                    listView.deferNotifyDataSetChanged();
                    listView.onRestoreInstanceState(listState);
                }

                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        HashMap temp = new HashMap();
                        temp = (HashMap) results.get(position);
                        // Saves the scroll position so the reload in the next onResume can restore
                        // it.
                        listState = listView.onSaveInstanceState();

                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Outside the try, so the dialog closes even when adapter setup throws.
            taskDialog.dismiss();
        }
    }
}
