/*
 * Third level of the stock statement drill-down. It lists one company's rows for a single date.
 * The "date" extra must be yyyyMMdd; it is shown as dd/MM/yyyy under the company name. Each
 * onResume runs LoadRowTask, which fills a fresh list from getStockStatementRows on a worker
 * thread and binds it to MaterialListAdapter. A tap always saves the scroll position, but only
 * rows whose "which" value is "row" open SearchResult. They pass the int 19 under "whichwaysearch"
 * and the row's "allfids" string.
 */
package com.vw.mobioptical;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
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
import app.ui.MaterialListAdapter;
import app.ui.StringIds;

import dialog.LoadingDialog;

public class SearchStockStatement2 extends BaseLocalizedActivity {
    Bundle extras;
    ListView listView;
    MaterialListAdapter adapter;
    /**
     * HashMap rows; every row must hold a String under "which", and rows marked "row" also need
     * "allfids".
     */
    ArrayList items;
    LoadingDialog progressDialog;
    Toolbar toolbar;
    Parcelable listState;
    /**
     * Both come from the launching intent and are sent unchanged to the query.
     */
    String supplierCompany, date;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activitySearchStockStatement2);
        {
            toolbar = findViewById(IdRes.stockStatement2Toolbar);
            extras = getIntent().getExtras();
            supplierCompany = extras.getString("suppliercompany");
            date = extras.getString("date");
            setSupportActionBar(toolbar);
        }

        listView = (ListView) findViewById(IdRes.stockStatement2List);

        // Needs at least eight characters: chars 6–8 are the day, 4–6 the month and 0–4 the year.
        // No range form is handled here.
        String dateString = date.substring(6, 8) + "/" + date.substring(4, 6) + "/" + date.substring(0, 4);

        getSupportActionBar().setTitle(supplierCompany);
        getSupportActionBar().setSubtitle(dateString);

        // Both title views are made to scroll when reflection succeeds; otherwise the empty catch
        // leaves them as they are.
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
        // Reset on each resume, so the rows are reloaded from empty each time.
        items = new ArrayList();
        new LoadRowTask().execute();
        // Writes the company and date to the debug log on every resume.
        Log.d("-----", supplierCompany + " " + date);
    }


    class LoadRowTask extends AsyncTask<String, String, String> {

        protected String doInBackground(String... strings) {
            try {

                DatabaseHelper dbCopy = new DatabaseHelper(SearchStockStatement2.this);
                // open is called outside the try, so close only runs once open has succeeded. Any
                // exception goes to the outer catch, and items stays empty.
                dbCopy.open();
                try {
                    items = dbCopy.getStockStatementRows(date, supplierCompany, items);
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
            // Held only in the field; onPostExecute dismisses it from there.
            progressDialog = new LoadingDialog(SearchStockStatement2.this, LoadingDialog.PROGRESS_TYPE);
            progressDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
            progressDialog.setTitleText(getString(StringIds.loadingMessage));
            progressDialog.setCancelable(false);
            progressDialog.show();
        }


        protected void onPostExecute(String s) {

            try {
                adapter = new MaterialListAdapter(SearchStockStatement2.this, items);
                listView.setAdapter(adapter);

                // Restores the position saved by the last tap after each reload.
                if (listState != null) {
                    listView.deferNotifyDataSetChanged();
                    listView.onRestoreInstanceState(listState);
                }

                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Intent next;
                        HashMap temp = new HashMap();
                        temp = (HashMap) items.get(position);
                        // Saved before the type check, so even taps that do not navigate keep
                        // their scroll position.
                        listState = listView.onSaveInstanceState();
                        // The click runs later, outside onPostExecute's try, so a row without a
                        // "which" value would throw here uncaught.
                        if (((String) temp.get("which")).equals("row")) {
                            next = new Intent(SearchStockStatement2.this, SearchResult.class);
                            // Passed as an int extra together with the row's "allfids" string.
                            next.putExtra("whichwaysearch", 19);
                            next.putExtra("allfids", (String) temp.get("allfids"));
                            startActivity(next);
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Outside the try, so the dialog is dismissed even if setup fails.
            progressDialog.dismiss();
        }
    }
}
