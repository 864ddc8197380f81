/*
 * Second level of the stock statement drill-down. It lists one company's entries by date for the
 * period it receives. The extras give the company, the period and a total; the title shows company
 * and total, and the subtitle shows the period in readable form. Each onResume runs
 * LoadDetailTask, which fills a fresh list from getStockStatementByDate on a worker thread and
 * binds it to DatedSalesAdapter. Tapping any row except the last saves the scroll position and
 * opens SearchStockStatement2 with the company and that row's "date".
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
import app.ui.DatedSalesAdapter;
import app.ui.IdRes;
import app.ui.LayoutIds;
import app.ui.StringIds;

import dialog.LoadingDialog;

public class SearchStockStatement1 extends BaseLocalizedActivity {
    Bundle extras;
    ListView listView;
    DatedSalesAdapter adapter;
    /**
     * Rows keyed by "date", each a HashMap; a tapped row must hold a String there.
     */
    ArrayList items;
    LoadingDialog progressDialog;
    Toolbar toolbar;
    Parcelable listState;
    /**
     * All three come from intent extras; total is only displayed, while company and period drive
     * the query.
     */
    String supplierCompany, yearMonth, total;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activitySearchStockStatement1);
        {
            toolbar = findViewById(IdRes.stockStatement1Toolbar);
            // The extras must be present: getExtras returns null otherwise and the reads below
            // would fail.
            extras = getIntent().getExtras();
            supplierCompany = extras.getString("suppliercompany");
            yearMonth = extras.getString("yearmonth");
            total = extras.getString("total");
            setSupportActionBar(toolbar);
        }

        listView = (ListView) findViewById(IdRes.stockStatement1List);

        // The period is yyyy, yyyyMM, yyyyMMdd or a yyyyMMdd-yyyyMMdd range
        String yearMonthString;
        // Same period formats as the summary screen. For yyyyMMdd, chars 6–8 are the day, 4–6 the
        // month and 0–4 the year, giving dd/MM/yyyy.
        if (yearMonth.length() == 8) {
            yearMonthString = yearMonth.substring(6, 8) + "/" + yearMonth.substring(4, 6) + "/" + yearMonth.substring(0, 4);
        } else if (yearMonth.length() == 4 || yearMonth.length() == 6) {
            if (yearMonth.length() == 4)
                yearMonthString = yearMonth;
            else
                yearMonthString = yearMonth.substring(4, 6) + "/" + yearMonth.substring(0, 4);
        } else {
            // Other lengths are a range split on "-". Both halves must be at least eight
            // characters for the substrings to work.
            String[] dates = yearMonth.split("-");
            yearMonthString = dates[0].substring(6, 8) + "/" + dates[0].substring(4, 6) + "/" + dates[0].substring(0, 4) + "-" + dates[1].substring(6, 8) + "/" + dates[1].substring(4, 6) + "/" + dates[1].substring(0, 4);
        }

        // The title joins company and total with " - ", with the period below as subtitle.
        getSupportActionBar().setTitle(supplierCompany + " - " + total);
        getSupportActionBar().setSubtitle(yearMonthString);

        // If the private title or subtitle field cannot be read or is null, the empty catch keeps
        // the standard toolbar text.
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
            barTitleView.setSelected(true);
            barTitleView.setMarqueeRepeatLimit(-1);

            titleField = toolbar.getClass().getDeclaredField("mSubtitleTextView");
            titleField.setAccessible(true);
            barTitleView = (TextView) titleField.get(toolbar);

            barTitleView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            barTitleView.setFocusable(true);
            barTitleView.setFocusableInTouchMode(true);
            // The subtitle takes focus last, but the title keeps scrolling because it stays
            // selected.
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
        // A new empty list per resume, so each reload starts clean.
        items = new ArrayList();
        new LoadDetailTask().execute();
    }


    class LoadDetailTask extends AsyncTask<String, String, String> {

        protected String doInBackground(String... strings) {
            try {

                DatabaseHelper dbCopy = new DatabaseHelper(SearchStockStatement1.this);
                // The finally runs close whether the query returns or throws. A thrown exception
                // then reaches the outer catch, and items keeps the empty list.
                try {
                    dbCopy.open();
                    items = dbCopy.getStockStatementByDate(yearMonth, supplierCompany, items);
                } finally {
                    dbCopy.close();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Only the shared field holds this dialog, and onPostExecute dismisses through that
            // field.
            progressDialog = new LoadingDialog(SearchStockStatement1.this, LoadingDialog.PROGRESS_TYPE);
            progressDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
            progressDialog.setTitleText(getString(StringIds.loadingMessage));
            progressDialog.setCancelable(false);
            progressDialog.show();
        }


        protected void onPostExecute(String s) {

            try {
                adapter = new DatedSalesAdapter(SearchStockStatement1.this, items);
                listView.setAdapter(adapter);

                // Restores the position saved by the last tap, so coming back from the date detail
                // keeps the list where it was.
                if (listState != null) {
                    listView.deferNotifyDataSetChanged();
                    listView.onRestoreInstanceState(listState);
                }

                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The last row is not clickable
                        if (position != items.size() - 1) {
                            Intent next;
                            HashMap temp = new HashMap();
                            temp = (HashMap) items.get(position);
                            // Captured before navigating, so the reload in onResume can put the
                            // list back here.
                            listState = listView.onSaveInstanceState();

                            next = new Intent(SearchStockStatement1.this, SearchStockStatement2.class);
                            next.putExtra("suppliercompany", supplierCompany);
                            // SearchStockStatement2 slices this value as yyyyMMdd, so it must be
                            // at least eight characters.
                            next.putExtra("date", (String) temp.get("date"));
                            startActivity(next);
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Runs after the try, so the dialog is dismissed even if the adapter or listener setup
            // throws.
            progressDialog.dismiss();
        }
    }
}
