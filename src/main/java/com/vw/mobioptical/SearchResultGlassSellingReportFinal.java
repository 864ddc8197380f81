/*
 * Shows the deepest level of the glass selling drill-down: rows for one company name and pair,
 * filtered by the period, "for" code and type handed over by the previous screen. onCreate copies
 * the "yearmonth", "type", "cname", "pair" and "for" extras into fields and sets up the toolbar.
 * Each onResume starts a new FinalReportLoadTask, which shows a blocking loading dialog, fills
 * results on a worker thread, binds them to a LensOrderAdapter2 and makes each row open
 * SearchResult with the same filters plus that row's "pname", "index" and "dia". listState carries
 * the scroll position across the reload that happens on return.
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
import app.ui.LensOrderAdapter2;
import app.ui.StringIds;

import dialog.LoadingDialog;

public class SearchResultGlassSellingReportFinal extends BaseLocalizedActivity {
    LensOrderAdapter2 adapter;
    String companyName;
    String forCode;
    Bundle intentExtras;
    /**
     * Scroll position of listView, taken when a row is tapped; it stays null until the first tap,
     * so the first load starts at the top.
     */
    Parcelable listState;
    ListView listView;
    LoadingDialog loadingDialog;
    String pair;
    /**
     * Report rows as HashMap<String, String> entries; written on the worker thread, then read on
     * the main thread by showResults and the click listener.
     */
    ArrayList results;
    Toolbar toolbar;
    String type;
    String yearMonth;

    @Override // android.app.Activity
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.search_result_glass_selling_report_final);
        Toolbar toolbar = (Toolbar) findViewById(IdRes.toolbar_glass_selling_final);
        this.toolbar = toolbar;
        setSupportActionBar(toolbar);
        Bundle extras = getIntent().getExtras();
        this.intentExtras = extras;
        // Extras are read without a null check, so this screen needs an Intent that carries
        // extras.
        this.yearMonth = extras.getString("yearmonth");
        this.type = this.intentExtras.getString("type");
        this.companyName = this.intentExtras.getString("cname");
        this.pair = this.intentExtras.getString("pair");
        this.forCode = this.intentExtras.getString("for");
        this.listView = (ListView) findViewById(IdRes.list_glass_selling_final);
        getSupportActionBar().setTitle(this.companyName);
        // The pair value is shown in parentheses, so pair "A" gives the subtitle "(A)".
        getSupportActionBar().setSubtitle("(" + this.pair + ")");
        // Let the toolbar title and subtitle scroll as a marquee
        try {
            // Toolbar keeps its title TextView in a private field, so reflection is the only way
            // to reach it here; if the lookup fails, the empty catch keeps the default
            // ellipsizing.
            Field titleField = this.toolbar.getClass().getDeclaredField("mTitleTextView");
            titleField.setAccessible(true);
            TextView barTitleView = (TextView) titleField.get(this.toolbar);
            barTitleView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            barTitleView.setFocusable(true);
            barTitleView.setFocusableInTouchMode(true);
            barTitleView.requestFocus();
            barTitleView.setSingleLine(true);
            // The marquee only scrolls while the view is selected, and a repeat limit of -1 makes
            // it scroll forever.
            barTitleView.setSelected(true);
            barTitleView.setMarqueeRepeatLimit(-1);
            Field subtitleField = this.toolbar.getClass().getDeclaredField("mSubtitleTextView");
            subtitleField.setAccessible(true);
            TextView barTitleView2 = (TextView) subtitleField.get(this.toolbar);
            barTitleView2.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            barTitleView2.setFocusable(true);
            barTitleView2.setFocusableInTouchMode(true);
            barTitleView2.requestFocus();
            barTitleView2.setSingleLine(true);
            barTitleView2.setSelected(true);
            barTitleView2.setMarqueeRepeatLimit(-1);
        } catch (Exception e) {
        }
    }

    @Override // android.app.Activity
    protected void onResume() {
        super.onResume();
        // The empty list goes into the database call in loadReport, and that call's return value
        // then replaces it.
        this.results = new ArrayList();
        // The argument is a real String[], so the cast to String[] in doInBackground succeeds.
        new FinalReportLoadTask().execute(new String[0]);
    }

    class FinalReportLoadTask extends AsyncTask {
        FinalReportLoadTask() {
        }

        @Override // android.os.AsyncTask
        protected void onPreExecute() {
            super.onPreExecute();
            // Stored on the activity so showResults can dismiss it; setCancelable(false) keeps the
            // user from closing it before the rows arrive.
            SearchResultGlassSellingReportFinal.this.loadingDialog = new LoadingDialog(SearchResultGlassSellingReportFinal.this, LoadingDialog.PROGRESS_TYPE);
            SearchResultGlassSellingReportFinal.this.loadingDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
            LoadingDialog loadingDialog = SearchResultGlassSellingReportFinal.this.loadingDialog;
            SearchResultGlassSellingReportFinal searchResultGlassSellingReportFinal = SearchResultGlassSellingReportFinal.this;
            loadingDialog.setTitleText(searchResultGlassSellingReportFinal.getString(StringIds.loading_message));
            SearchResultGlassSellingReportFinal.this.loadingDialog.setCancelable(false);
            SearchResultGlassSellingReportFinal.this.loadingDialog.show();
        }

        @Override // android.os.AsyncTask
        protected Object doInBackground(Object[] objArr) {
            return loadReport((String[]) objArr);
        }

        @Override // android.os.AsyncTask
        protected void onPostExecute(Object obj) {
            // loadReport returns null on success and on failure alike, so showResults never gets
            // an error text here.
            showResults((String) obj);
        }

        protected String loadReport(String... arg) {
            try {
                // If opening or querying throws, the assignment below never runs, so results stays
                // the empty list from onResume and the screen shows no rows.
                DatabaseHelper dbhelper = new DatabaseHelper(SearchResultGlassSellingReportFinal.this);
                dbhelper.openDatabase();
                SearchResultGlassSellingReportFinal searchResultGlassSellingReportFinal = SearchResultGlassSellingReportFinal.this;
                searchResultGlassSellingReportFinal.results = dbhelper.getGlassSellingFinalReport(searchResultGlassSellingReportFinal.yearMonth, SearchResultGlassSellingReportFinal.this.forCode, SearchResultGlassSellingReportFinal.this.type, SearchResultGlassSellingReportFinal.this.companyName, SearchResultGlassSellingReportFinal.this.results);
                dbhelper.closeDatabase();
                return null;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        protected void showResults(String result) {
            try {
                SearchResultGlassSellingReportFinal searchResultGlassSellingReportFinal = SearchResultGlassSellingReportFinal.this;
                // A new adapter is built on each load because results points to a new list after
                // every reload.
                searchResultGlassSellingReportFinal.adapter = new LensOrderAdapter2(searchResultGlassSellingReportFinal, searchResultGlassSellingReportFinal.results);
                SearchResultGlassSellingReportFinal.this.listView.setAdapter(SearchResultGlassSellingReportFinal.this.adapter);
                // Applying the saved state after the new adapter is set puts the user back at the
                // row they tapped before leaving.
                if (SearchResultGlassSellingReportFinal.this.listState != null) {
                    SearchResultGlassSellingReportFinal.this.listView.deferNotifyDataSetChanged();
                    SearchResultGlassSellingReportFinal.this.listView.onRestoreInstanceState(SearchResultGlassSellingReportFinal.this.listState);
                }
                SearchResultGlassSellingReportFinal.this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override // android.widget.AdapterView.OnItemClickListener
                    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                        HashMap<String, String> map = new HashMap<>();
                        // position indexes results directly because the adapter was built from the
                        // same list.
                        HashMap<String, String> map2 = (HashMap) SearchResultGlassSellingReportFinal.this.results.get(position);
                        SearchResultGlassSellingReportFinal searchResultGlassSellingReportFinal = SearchResultGlassSellingReportFinal.this;
                        // Saved now because onResume reloads the list, and resets the scroll
                        // position, when the user comes back.
                        searchResultGlassSellingReportFinal.listState = searchResultGlassSellingReportFinal.listView.onSaveInstanceState();
                        Intent in = new Intent(SearchResultGlassSellingReportFinal.this, (Class<?>) SearchResult.class);
                        in.putExtra("whichwaysearch", 9);
                        in.putExtra("yearmonth", SearchResultGlassSellingReportFinal.this.yearMonth);
                        in.putExtra("for", SearchResultGlassSellingReportFinal.this.forCode);
                        in.putExtra("type", SearchResultGlassSellingReportFinal.this.type);
                        in.putExtra("cname", SearchResultGlassSellingReportFinal.this.companyName);
                        in.putExtra("pname", map2.get("pname"));
                        in.putExtra("index", map2.get("index"));
                        in.putExtra("dia", map2.get("dia"));
                        SearchResultGlassSellingReportFinal.this.startActivity(in);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Outside the try, so the dialog closes even if binding the list throws.
            SearchResultGlassSellingReportFinal.this.loadingDialog.dismiss();
        }
    }
}
