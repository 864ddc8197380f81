/*
 * First level of a stock statement drill-down. It lists a summary per company for the period
 * passed as "yearmonth". onCreate turns that period into a readable toolbar title. Each onResume
 * runs LoadSummaryTask, which fills a fresh list from getStockStatementSummary on a worker thread
 * and binds it to SalesSummaryAdapter. Tapping any row except the last saves the scroll position
 * and opens SearchStockStatement1, passing the period plus the row's "cname" and "amount" values.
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
import app.ui.SalesSummaryAdapter;
import app.ui.StringIds;

import dialog.LoadingDialog;

public class SearchStockStatement0 extends BaseLocalizedActivity {
    Bundle extras;
    ListView listView;
    SalesSummaryAdapter adapter;
    /**
     * Summary rows as HashMaps. A tapped row must carry String values under "cname" and "amount".
     */
    ArrayList items;
    LoadingDialog progressDialog;
    Toolbar toolbar;
    Parcelable listState;
    /**
     * Period key used both for the query and as an extra for the next screen.
     */
    String yearMonth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activitySearchStockStatement0);
        {
            toolbar = findViewById(IdRes.stockStatement0Toolbar);
            extras = getIntent().getExtras();
            yearMonth = extras.getString("yearmonth");
            setSupportActionBar(toolbar);
        }

        listView = (ListView) findViewById(IdRes.stockStatement0List);

        // The period is yyyy, yyyyMM, yyyyMMdd or a yyyyMMdd-yyyyMMdd range
        String yearMonthString;
        // Eight characters are read as yyyyMMdd: chars 6–8 are the day, 4–6 the month and 0–4 the
        // year, giving dd/MM/yyyy.
        if (yearMonth.length() == 8) {
            yearMonthString = yearMonth.substring(6, 8) + "/" + yearMonth.substring(4, 6) + "/" + yearMonth.substring(0, 4);
        } else if (yearMonth.length() == 4 || yearMonth.length() == 6) {
            // A four-character year is shown as is; a six-character yyyyMM becomes MM/yyyy.
            if (yearMonth.length() == 4)
                yearMonthString = yearMonth;
            else
                yearMonthString = yearMonth.substring(4, 6) + "/" + yearMonth.substring(0, 4);
        } else {
            // Any other length is treated as two dates joined by "-". Each half needs at least
            // eight characters, and a missing "-" leaves no dates[1].
            String[] dates = yearMonth.split("-");
            yearMonthString = dates[0].substring(6, 8) + "/" + dates[0].substring(4, 6) + "/" + dates[0].substring(0, 4) + "-" + dates[1].substring(6, 8) + "/" + dates[1].substring(4, 6) + "/" + dates[1].substring(0, 4);
        }

        getSupportActionBar().setTitle(yearMonthString);

        // Only the title is made to scroll here, because this screen sets no subtitle. If
        // reflection fails, the catch keeps the default look.
        try {
            // Make the toolbar title scroll as a marquee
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

        } catch (Exception e) {
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Fresh list per resume, so returning from the next screen reloads from empty.
        items = new ArrayList();
        new LoadSummaryTask().execute();
    }


    class LoadSummaryTask extends AsyncTask<String, String, String> {
        /**
         * The task's own handle to the dialog it opened, used for the dismiss at the end.
         */
        private LoadingDialog dialog;

        protected String doInBackground(String... strings) {
            try {

                // If open or the query throws, the exception is printed and items stays the empty
                // list from onResume.
                DatabaseHelper dbCopy = new DatabaseHelper(SearchStockStatement0.this);
                dbCopy.open();
                items = dbCopy.getStockStatementSummary(yearMonth, items);
                dbCopy.close();

            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Assigns both the shared field and the task's own handle in one step.
            progressDialog = dialog = new LoadingDialog(SearchStockStatement0.this, LoadingDialog.PROGRESS_TYPE);
            progressDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
            progressDialog.setTitleText(getString(StringIds.loadingMessage));
            progressDialog.setCancelable(false);
            progressDialog.show();
        }


        protected void onPostExecute(String s) {

            try {
                adapter = new SalesSummaryAdapter(SearchStockStatement0.this, items);
                listView.setAdapter(adapter);

                // listState is set by the click handler below, so the scroll position comes back
                // after returning from SearchStockStatement1.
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
                            // Saved before leaving; the reload in onResume on return restores it.
                            listState = listView.onSaveInstanceState();

                            // SearchStockStatement1 shows the company and total in its title and
                            // reuses the same period to query by date.
                            next = new Intent(SearchStockStatement0.this, SearchStockStatement1.class);
                            next.putExtra("yearmonth", yearMonth);
                            next.putExtra("suppliercompany", (String) temp.get("cname"));
                            next.putExtra("total", (String) temp.get("amount"));
                            startActivity(next);
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Dismissed after the try, so the dialog closes even if binding the list fails.
            dialog.dismiss();
        }
    }
}
