/*
 * Opens the glass selling drill-down for a period given by the "yearmonth" extra. That value is
 * turned into a readable title, and report rows for the period are loaded from the database on a
 * worker thread and listed with a LensTypeAdapter. Each onResume reloads with a fresh list and
 * restores the scroll position saved when a row was last tapped. Tapping any row except the last
 * opens SearchResultGlassSellingReportMonth2 with the period and the row's "pair", "for", "type",
 * "for1" and "type1" values.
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
import app.ui.LensTypeAdapter;
import app.ui.StringIds;

import dialog.LoadingDialog;

public class SearchResultGlassSellingReportMonth extends BaseLocalizedActivity {
    LensTypeAdapter adapter;
    Bundle intentExtras;
    Parcelable listState;
    ListView listView;
    LoadingDialog loadingDialog;
    ArrayList results;
    Toolbar toolbar;
    String yearMonth;

    @Override // android.app.Activity
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.search_result_glass_selling_report_month);
        Toolbar toolbar = (Toolbar) findViewById(IdRes.toolbar_glass_selling_month);
        this.toolbar = toolbar;
        setSupportActionBar(toolbar);
        Bundle extras = getIntent().getExtras();
        this.intentExtras = extras;
        this.yearMonth = extras.getString("yearmonth");
        // Only three lengths get special handling: 8, 4 and 6 characters; any other length is read
        // as a range of two 8-character dates.
        this.listView = (ListView) findViewById(IdRes.list_glass_selling_month);
        // yyyyMMdd, yyyy, yyyyMM or a range "yyyyMMdd-yyyyMMdd"
        String showyearmonth = "";
        if (this.yearMonth.length() == 8) {
            // An 8-character yyyyMMdd value is rebuilt from characters 6–8, 4–6 and 0–4 as
            // dd/MM/yyyy.
            showyearmonth = this.yearMonth.substring(6, 8) + "/" + this.yearMonth.substring(4, 6) + "/" + this.yearMonth.substring(0, 4);
        } else if (this.yearMonth.length() == 4 || this.yearMonth.length() == 6) {
            if (this.yearMonth.length() == 4) {
                showyearmonth = this.yearMonth;
            } else {
                // A 6-character yyyyMM value becomes MM/yyyy, and a 4-character year is shown
                // unchanged.
                showyearmonth = this.yearMonth.substring(4, 6) + "/" + this.yearMonth.substring(0, 4);
            }
        } else {
            // Each side of the "-" needs at least 8 characters. A 17-character "yyyyMMdd-yyyyMMdd"
            // becomes "dd/MM/yyyy-dd/MM/yyyy". A shorter part, or a value with no "-", throws here
            // outside any try.
            String[] yms = this.yearMonth.split("-");
            showyearmonth = yms[0].substring(6, 8) + "/" + yms[0].substring(4, 6) + "/" + yms[0].substring(0, 4) + "-" + yms[1].substring(6, 8) + "/" + yms[1].substring(4, 6) + "/" + yms[1].substring(0, 4);
        }
        getSupportActionBar().setTitle(getString(StringIds.glass_selling_report_title) + ": " + showyearmonth);
        // Let the toolbar title scroll as a marquee
        try {
            // Reflection reaches the toolbar's private title TextView; a failed lookup only prints
            // the stack trace and leaves the title unscrolled.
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
            e.printStackTrace();
        }
    }

    @Override // android.app.Activity
    protected void onResume() {
        super.onResume();
        // The new empty list is what loadMonths passes to the query; the query's return value then
        // replaces it.
        this.results = new ArrayList();
        // The task shows the dialog, queries on a worker thread, then binds rows and dismisses the
        // dialog on the main thread.
        new MonthReportLoadTask().execute(new String[0]);
    }

    class MonthReportLoadTask extends AsyncTask {
        MonthReportLoadTask() {
        }

        @Override // android.os.AsyncTask
        protected void onPreExecute() {
            super.onPreExecute();
            SearchResultGlassSellingReportMonth.this.loadingDialog = new LoadingDialog(SearchResultGlassSellingReportMonth.this, LoadingDialog.PROGRESS_TYPE);
            SearchResultGlassSellingReportMonth.this.loadingDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
            LoadingDialog loadingDialog = SearchResultGlassSellingReportMonth.this.loadingDialog;
            SearchResultGlassSellingReportMonth searchResultGlassSellingReportMonth = SearchResultGlassSellingReportMonth.this;
            loadingDialog.setTitleText(searchResultGlassSellingReportMonth.getString(StringIds.loading_message));
            SearchResultGlassSellingReportMonth.this.loadingDialog.setCancelable(false);
            SearchResultGlassSellingReportMonth.this.loadingDialog.show();
        }

        @Override // android.os.AsyncTask
        protected Object doInBackground(Object[] objArr) {
            return loadMonths((String[]) objArr);
        }

        @Override // android.os.AsyncTask
        protected void onPostExecute(Object obj) {
            showResults((String) obj);
        }

        protected String loadMonths(String... arg) {
            try {
                DatabaseHelper dbhelper = new DatabaseHelper(SearchResultGlassSellingReportMonth.this);
                dbhelper.openDatabase();
                SearchResultGlassSellingReportMonth searchResultGlassSellingReportMonth = SearchResultGlassSellingReportMonth.this;
                // This level filters only by the period; the "for" and "type" filters come from
                // the row chosen here.
                searchResultGlassSellingReportMonth.results = dbhelper.getGlassSellingMonthReport(searchResultGlassSellingReportMonth.yearMonth, SearchResultGlassSellingReportMonth.this.results);
                dbhelper.closeDatabase();
                return null;
            } catch (Exception e) {
                e.printStackTrace();
                // Failure and success both return null, so on error the list is simply shown
                // empty.
                return null;
            }
        }

        protected void showResults(String result) {
            try {
                SearchResultGlassSellingReportMonth searchResultGlassSellingReportMonth = SearchResultGlassSellingReportMonth.this;
                searchResultGlassSellingReportMonth.adapter = new LensTypeAdapter(searchResultGlassSellingReportMonth, searchResultGlassSellingReportMonth.results);
                SearchResultGlassSellingReportMonth.this.listView.setAdapter(SearchResultGlassSellingReportMonth.this.adapter);
                // The saved position is reapplied after the new adapter is set, so returning from
                // the next screen keeps the user's place.
                if (SearchResultGlassSellingReportMonth.this.listState != null) {
                    SearchResultGlassSellingReportMonth.this.listView.deferNotifyDataSetChanged();
                    SearchResultGlassSellingReportMonth.this.listView.onRestoreInstanceState(SearchResultGlassSellingReportMonth.this.listState);
                }
                SearchResultGlassSellingReportMonth.this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override // android.widget.AdapterView.OnItemClickListener
                    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                        // The last row does not open a detail screen
                        if (position != SearchResultGlassSellingReportMonth.this.results.size() - 1) {
                            HashMap<String, String> map = new HashMap<>();
                            HashMap<String, String> map2 = (HashMap) SearchResultGlassSellingReportMonth.this.results.get(position);
                            SearchResultGlassSellingReportMonth searchResultGlassSellingReportMonth = SearchResultGlassSellingReportMonth.this;
                            // Taken before leaving, because onResume rebuilds the list when the
                            // user returns.
                            searchResultGlassSellingReportMonth.listState = searchResultGlassSellingReportMonth.listView.onSaveInstanceState();
                            Intent in = new Intent(SearchResultGlassSellingReportMonth.this, (Class<?>) SearchResultGlassSellingReportMonth2.class);
                            in.putExtra("yearmonth", SearchResultGlassSellingReportMonth.this.yearMonth);
                            in.putExtra("pair", map2.get("pair"));
                            in.putExtra("for", map2.get("for"));
                            in.putExtra("type", map2.get("type"));
                            // for1 and type1 only build the next screen's title: for1 picks one of
                            // three labels and type1 indexes the type_names array.
                            in.putExtra("for1", map2.get("for1"));
                            in.putExtra("type1", map2.get("type1"));
                            SearchResultGlassSellingReportMonth.this.startActivity(in);
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Runs after the try, so the dialog closes even when binding fails.
            SearchResultGlassSellingReportMonth.this.loadingDialog.dismiss();
        }
    }
}
