/*
 * Middle level of the glass selling drill-down. It takes the period, "for" code, type and pair
 * chosen on the month screen, builds a title from "for1" and "type1", and loads amounts for those
 * filters on a worker thread into an AmountAdapter list. Tapping a row opens
 * SearchResultGlassSellingReportFinal with the same period, type and "for" code plus that row's
 * "cname" and "pair". Unlike its sibling loaders, the background step here returns the exception
 * text on failure, and showResults shows it as a long Toast after the dialog closes. Each onResume
 * reloads the rows and restores the scroll position saved on the last tap.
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
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;

import app.ui.AmountAdapter;
import app.ui.ArrayResources;
import app.ui.BaseLocalizedActivity;
import app.ui.DatabaseHelper;
import app.ui.IdRes;
import app.ui.LayoutIds;
import app.ui.StringIds;

import dialog.LoadingDialog;

public class SearchResultGlassSellingReportMonth2 extends BaseLocalizedActivity {
    AmountAdapter adapter;
    String forCode;
    Bundle intentExtras;
    Parcelable listState;
    ListView listView;
    LoadingDialog loadingDialog;
    String pair;
    ArrayList results;
    Toolbar toolbar;
    String type;
    String yearMonth;

    @Override // android.app.Activity
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.search_result_glass_selling_report_month2);
        Toolbar toolbar = (Toolbar) findViewById(IdRes.toolbar_glass_selling_month2);
        this.toolbar = toolbar;
        setSupportActionBar(toolbar);
        Bundle extras = getIntent().getExtras();
        this.intentExtras = extras;
        this.yearMonth = extras.getString("yearmonth");
        this.type = this.intentExtras.getString("type");
        this.pair = this.intentExtras.getString("pair");
        this.forCode = this.intentExtras.getString("for");
        this.listView = (ListView) findViewById(IdRes.list_glass_selling_month2);
        // for1 only chooses the title label; the query uses forCode from the "for" extra.
        String for1 = this.intentExtras.getString("for1");
        String showFor = "";
        // Starting at 65535 means any value other than "1", "2" or "3" matches no case below,
        // which leaves showFor empty.
        char c = 65535;
        // 49, 50 and 51 are the hash codes of "1", "2" and "3". The equals check confirms the
        // match before it is mapped to 0, 1 or 2. A null for1 throws here.
        switch (for1.hashCode()) {
            case 49:
                if (for1.equals("1")) {
                    c = 0;
                    break;
                }
                break;
            case 50:
                if (for1.equals("2")) {
                    c = 1;
                    break;
                }
                break;
            case 51:
                if (for1.equals("3")) {
                    c = 2;
                    break;
                }
                break;
        }
        // The mapping is 0 to the first label, 1 to the second and 2 to the third.
        switch (c) {
            case 0:
                showFor = getString(StringIds.for_label_first);
                break;
            case 1:
                showFor = getString(StringIds.for_label_second);
                break;
            case 2:
                showFor = getString(StringIds.for_label_third);
                break;
        }
        // type1 is parsed to an index into type_names, so "0" gives "<label> --> " followed by the
        // first type name. A non-numeric or out-of-range type1 throws here, outside any try.
        getSupportActionBar().setTitle(showFor + " --> " + getResources().getStringArray(ArrayResources.type_names)[Integer.parseInt(this.intentExtras.getString("type1"))]);
        // The pair is wrapped in parentheses as the subtitle, for example "(A)" for pair "A".
        getSupportActionBar().setSubtitle("(" + this.pair + ")");
        // Let the toolbar title and subtitle scroll as a marquee
        try {
            // Reflection reaches the private title and subtitle views; if either lookup fails, the
            // empty catch skips the rest of the marquee setup.
            Field titleField = this.toolbar.getClass().getDeclaredField("mTitleTextView");
            titleField.setAccessible(true);
            TextView view = (TextView) titleField.get(this.toolbar);
            view.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            view.setFocusable(true);
            view.setFocusableInTouchMode(true);
            view.requestFocus();
            view.setSingleLine(true);
            // Selecting the view starts the marquee, and a repeat limit of -1 keeps it scrolling.
            view.setSelected(true);
            view.setMarqueeRepeatLimit(-1);
            Field subtitleField = this.toolbar.getClass().getDeclaredField("mSubtitleTextView");
            subtitleField.setAccessible(true);
            TextView view2 = (TextView) subtitleField.get(this.toolbar);
            view2.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            view2.setFocusable(true);
            view2.setFocusableInTouchMode(true);
            view2.requestFocus();
            view2.setSingleLine(true);
            view2.setSelected(true);
            view2.setMarqueeRepeatLimit(-1);
        } catch (Exception e) {
        }
    }

    @Override // android.app.Activity
    protected void onResume() {
        super.onResume();
        // This empty list is passed into the query in loadMonth2Items, and the query's return
        // value then replaces it.
        this.results = new ArrayList();
        new Month2ReportLoadTask().execute(new String[0]);
    }

    class Month2ReportLoadTask extends AsyncTask {
        Month2ReportLoadTask() {
        }

        @Override // android.os.AsyncTask
        protected void onPreExecute() {
            super.onPreExecute();
            // Kept on the activity so showResults can dismiss it; it cannot be cancelled while the
            // query runs.
            SearchResultGlassSellingReportMonth2.this.loadingDialog = new LoadingDialog(SearchResultGlassSellingReportMonth2.this, LoadingDialog.PROGRESS_TYPE);
            SearchResultGlassSellingReportMonth2.this.loadingDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
            LoadingDialog loadingDialog = SearchResultGlassSellingReportMonth2.this.loadingDialog;
            SearchResultGlassSellingReportMonth2 searchResultGlassSellingReportMonth2 = SearchResultGlassSellingReportMonth2.this;
            loadingDialog.setTitleText(searchResultGlassSellingReportMonth2.getString(StringIds.loading_message));
            SearchResultGlassSellingReportMonth2.this.loadingDialog.setCancelable(false);
            SearchResultGlassSellingReportMonth2.this.loadingDialog.show();
        }

        @Override // android.os.AsyncTask
        protected Object doInBackground(Object[] objArr) {
            // Runs on a worker thread and touches only the results field, not any view.
            return loadMonth2Items((String[]) objArr);
        }

        @Override // android.os.AsyncTask
        protected void onPostExecute(Object obj) {
            showResults((String) obj);
        }

        protected String loadMonth2Items(String... arg) {
            try {
                DatabaseHelper dbhelper = new DatabaseHelper(SearchResultGlassSellingReportMonth2.this);
                dbhelper.openDatabase();
                SearchResultGlassSellingReportMonth2 searchResultGlassSellingReportMonth2 = SearchResultGlassSellingReportMonth2.this;
                // Filters by the period together with the "for" code and type received from the
                // month screen.
                searchResultGlassSellingReportMonth2.results = dbhelper.getGlassSellingMonth2Report(searchResultGlassSellingReportMonth2.yearMonth, SearchResultGlassSellingReportMonth2.this.forCode, SearchResultGlassSellingReportMonth2.this.type, SearchResultGlassSellingReportMonth2.this.results);
                dbhelper.closeDatabase();
                return null;
            } catch (Exception e) {
                e.printStackTrace();
                // The exception text becomes the result in onPostExecute, while success returns
                // null. That lets showResults tell the two apart.
                return String.valueOf(e);
            }
        }

        protected void showResults(String result) {
            try {
                SearchResultGlassSellingReportMonth2 searchResultGlassSellingReportMonth2 = SearchResultGlassSellingReportMonth2.this;
                // The list is rebound even after a failure, so an error leaves whatever results
                // holds, normally the empty list from onResume.
                searchResultGlassSellingReportMonth2.adapter = new AmountAdapter(searchResultGlassSellingReportMonth2, searchResultGlassSellingReportMonth2.results);
                SearchResultGlassSellingReportMonth2.this.listView.setAdapter(SearchResultGlassSellingReportMonth2.this.adapter);
                // The saved scroll position is reapplied only after the new adapter is in place.
                if (SearchResultGlassSellingReportMonth2.this.listState != null) {
                    SearchResultGlassSellingReportMonth2.this.listView.deferNotifyDataSetChanged();
                    SearchResultGlassSellingReportMonth2.this.listView.onRestoreInstanceState(SearchResultGlassSellingReportMonth2.this.listState);
                }
                SearchResultGlassSellingReportMonth2.this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override // android.widget.AdapterView.OnItemClickListener
                    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                        HashMap<String, String> map = new HashMap<>();
                        // position indexes results directly because the adapter wraps the same
                        // list.
                        HashMap<String, String> map2 = (HashMap) SearchResultGlassSellingReportMonth2.this.results.get(position);
                        SearchResultGlassSellingReportMonth2 searchResultGlassSellingReportMonth22 = SearchResultGlassSellingReportMonth2.this;
                        // Saved before leaving because coming back triggers onResume and a full
                        // reload.
                        searchResultGlassSellingReportMonth22.listState = searchResultGlassSellingReportMonth22.listView.onSaveInstanceState();
                        Intent in = new Intent(SearchResultGlassSellingReportMonth2.this, (Class<?>) SearchResultGlassSellingReportFinal.class);
                        in.putExtra("yearmonth", SearchResultGlassSellingReportMonth2.this.yearMonth);
                        in.putExtra("type", SearchResultGlassSellingReportMonth2.this.type);
                        in.putExtra("for", SearchResultGlassSellingReportMonth2.this.forCode);
                        // The row's cname and pair become the final screen's toolbar title and
                        // subtitle.
                        in.putExtra("cname", map2.get("cname"));
                        in.putExtra("pair", map2.get("pair"));
                        SearchResultGlassSellingReportMonth2.this.startActivity(in);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Dismissed outside the try, so it closes whether or not binding succeeded.
            SearchResultGlassSellingReportMonth2.this.loadingDialog.dismiss();
            // Non-null only when loadMonth2Items caught an exception.
            if (result != null) {
                Toast.makeText(SearchResultGlassSellingReportMonth2.this, result, Toast.LENGTH_LONG).show();
            }
        }
    }
}
