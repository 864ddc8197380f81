/*
 * Lists the item report for a period given in the "date" extra and shows that period in the
 * toolbar title. Each onResume starts an ItemReportLoadTask, which shows a blocking dialog, loads
 * rows on a worker thread, binds them to a FrameListAdapter2 and restores any saved scroll
 * position. Tapping a row other than the last only records the scroll position; it opens no other
 * screen. The position is then reapplied on the next reload. The task keeps its own reference to
 * the dialog it opened and dismisses that one.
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
import app.ui.FrameListAdapter2;
import app.ui.IdRes;
import app.ui.LayoutIds;
import app.ui.StringIds;

import dialog.LoadingDialog;

public class SearchResultItemReport extends BaseLocalizedActivity {
    FrameListAdapter2 adapter;
    /**
     * Either yyyyMMdd, yyyy, yyyyMM or a "yyyyMMdd-yyyyMMdd" range, going by how onCreate formats
     * it below.
     */
    String date;
    Bundle intentExtras;
    Parcelable listState;
    ListView listView;
    LoadingDialog loadingDialog;
    ArrayList results;
    Toolbar toolbar;

    @Override // android.app.Activity
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.search_result_item_report);
        Toolbar toolbar = (Toolbar) findViewById(IdRes.toolbar_item_report);
        this.toolbar = toolbar;
        setSupportActionBar(toolbar);
        Bundle extras = getIntent().getExtras();
        this.intentExtras = extras;
        // Extras are read without a null check, so the launching Intent must carry them.
        this.date = extras.getString("date");
        this.listView = (ListView) findViewById(IdRes.list_item_report);
        // yyyyMMdd, yyyy, yyyyMM or a range "yyyyMMdd-yyyyMMdd"
        String showdate = "";
        if (this.date.length() == 8) {
            // An 8-character value is rebuilt from characters 6–8, 4–6 and 0–4 into dd/MM/yyyy.
            showdate = this.date.substring(6, 8) + "/" + this.date.substring(4, 6) + "/" + this.date.substring(0, 4);
        } else if (this.date.length() == 4 || this.date.length() == 6) {
            if (this.date.length() == 4) {
                showdate = this.date;
            } else {
                // A 6-character value becomes MM/yyyy, and a 4-character year stays as it is.
                showdate = this.date.substring(4, 6) + "/" + this.date.substring(0, 4);
            }
        } else {
            // Any other length is split on "-", and both parts must be at least 8 characters long
            // or substring throws outside any try.
            String[] yms = this.date.split("-");
            showdate = yms[0].substring(6, 8) + "/" + yms[0].substring(4, 6) + "/" + yms[0].substring(0, 4) + "-" + yms[1].substring(6, 8) + "/" + yms[1].substring(4, 6) + "/" + yms[1].substring(0, 4);
        }
        getSupportActionBar().setTitle(getString(StringIds.item_report_title) + ": " + showdate);
        // Let the toolbar title scroll as a marquee
        try {
            // Reflection reaches the toolbar's private title view; any failure is swallowed and
            // the title keeps its default ellipsizing.
            Field titleField = this.toolbar.getClass().getDeclaredField("mTitleTextView");
            titleField.setAccessible(true);
            ((TextView) titleField.get(this.toolbar)).setEllipsize(TextUtils.TruncateAt.MARQUEE);
            ((TextView) titleField.get(this.toolbar)).setFocusable(true);
            ((TextView) titleField.get(this.toolbar)).setFocusableInTouchMode(true);
            ((TextView) titleField.get(this.toolbar)).requestFocus();
            ((TextView) titleField.get(this.toolbar)).setSingleLine(true);
            ((TextView) titleField.get(this.toolbar)).setSelected(true);
            ((TextView) titleField.get(this.toolbar)).setMarqueeRepeatLimit(-1);
        } catch (Exception e) {
        }
    }

    @Override // android.app.Activity
    protected void onResume() {
        super.onResume();
        // This empty list is what loadItems hands to the query, and the query's result then
        // replaces it.
        this.results = new ArrayList();
        new ItemReportLoadTask().execute(new String[0]);
    }

    class ItemReportLoadTask extends AsyncTask {
        /**
         * The dialog this task opened. It is held here so the task dismisses its own dialog even
         * if a later task has already replaced the activity's loadingDialog.
         */
        LoadingDialog taskDialog;

        ItemReportLoadTask() {
        }

        @Override // android.os.AsyncTask
        protected void onPreExecute() {
            super.onPreExecute();
            SearchResultItemReport.this.loadingDialog = new LoadingDialog(SearchResultItemReport.this, LoadingDialog.PROGRESS_TYPE);
            SearchResultItemReport.this.loadingDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
            LoadingDialog loadingDialog = SearchResultItemReport.this.loadingDialog;
            SearchResultItemReport searchResultItemReport = SearchResultItemReport.this;
            loadingDialog.setTitleText(searchResultItemReport.getString(StringIds.loading_message));
            SearchResultItemReport.this.loadingDialog.setCancelable(false);
            SearchResultItemReport.this.loadingDialog.show();
            // Captured right after show(), before another onResume could start a task that
            // overwrites loadingDialog.
            this.taskDialog = SearchResultItemReport.this.loadingDialog;
        }

        @Override // android.os.AsyncTask
        protected Object doInBackground(Object[] objArr) {
            return loadItems((String[]) objArr);
        }

        @Override // android.os.AsyncTask
        protected void onPostExecute(Object obj) {
            showResults((String) obj);
        }

        protected String loadItems(String... arg) {
            try {
                DatabaseHelper dbhelper = new DatabaseHelper(SearchResultItemReport.this);
                dbhelper.openDatabase();
                SearchResultItemReport searchResultItemReport = SearchResultItemReport.this;
                // Filters only by the date value; if it throws, results stays the empty list and
                // no rows show.
                searchResultItemReport.results = dbhelper.getItemReport(searchResultItemReport.date, SearchResultItemReport.this.results);
                dbhelper.closeDatabase();
                return null;
            } catch (Exception e) {
                e.printStackTrace();
                // Both paths return null, so showResults cannot report a failure.
                return null;
            }
        }

        protected void showResults(String result) {
            try {
                SearchResultItemReport searchResultItemReport = SearchResultItemReport.this;
                // A new adapter is built because results is a different list object after each
                // reload.
                searchResultItemReport.adapter = new FrameListAdapter2(searchResultItemReport, searchResultItemReport.results);
                SearchResultItemReport.this.listView.setAdapter(SearchResultItemReport.this.adapter);
                // The position saved by the last tap is restored once the new adapter is set.
                if (SearchResultItemReport.this.listState != null) {
                    SearchResultItemReport.this.listView.deferNotifyDataSetChanged();
                    SearchResultItemReport.this.listView.onRestoreInstanceState(SearchResultItemReport.this.listState);
                }
                SearchResultItemReport.this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override // android.widget.AdapterView.OnItemClickListener
                    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                        // The last row is excluded from the tap handling, so with one row a tap
                        // does nothing.
                        if (position != SearchResultItemReport.this.results.size() - 1) {
                            HashMap<String, String> map = new HashMap<>();
                            HashMap<String, String> map2 = (HashMap) SearchResultItemReport.this.results.get(position);
                            SearchResultItemReport searchResultItemReport = SearchResultItemReport.this;
                            // Recording the scroll position is the tap's only effect; showResults
                            // reapplies it after the next reload.
                            searchResultItemReport.listState = searchResultItemReport.listView.onSaveInstanceState();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Dismissed outside the try, so the dialog closes even when binding throws.
            this.taskDialog.dismiss();
        }
    }
}
