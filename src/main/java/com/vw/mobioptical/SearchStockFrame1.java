/*
 * Shows the stock rows for one type number and name taken from the launching intent, and opens
 * SearchResult for the row the user taps. onCreate reads the extras and sets the toolbar title and
 * subtitle. onResume resets stockItems and starts a StockLoadTask. That task shows a blocking
 * loading dialog, fills stockItems from DatabaseHelper on a background thread, then binds the
 * list, restores any saved scroll position and installs the tap handler. listState, saved on a
 * tap, carries the scroll position across the trip to SearchResult and back.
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

import app.ui.ArrayResources;
import app.ui.BaseLocalizedActivity;
import app.ui.DatabaseHelper;
import app.ui.IdRes;
import app.ui.LayoutIds;
import app.ui.StockItemAdapter;
import app.ui.StringIds;

import dialog.LoadingDialog;

public class SearchStockFrame1 extends BaseLocalizedActivity {

    Bundle extras;
    String typeNo, mName;
    ListView listView;
    Toolbar toolbar;
    /**
     * Raw HashMap rows from getStockList. The list is replaced on every resume and filled off the
     * UI thread. The tap handler indexes it by list position, so its order must match the
     * adapter's.
     */
    ArrayList stockItems;
    StockItemAdapter adapter;
    LoadingDialog progressDialog;
    /**
     * Scroll state captured when a row is tapped. It is null until the first tap, then reapplied
     * each time the list is rebuilt on a later resume.
     */
    Parcelable listState;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.resS);

        toolbar = (Toolbar) findViewById(IdRes.searchStockToolbar);

        extras = getIntent().getExtras();
        // Both extras must be present. typeNo must parse as an int that indexes the
        // ArrayResources.attrId2 string array, or line 58 throws.
        typeNo = extras.getString("typeno");
        mName = extras.getString("mname");

        setSupportActionBar(toolbar);

        getSupportActionBar().setTitle(mName);

        listView = (ListView) findViewById(IdRes.searchStockList);

        // For example, a typeno of "2" selects the third entry of the array as the title,
        // replacing mName, which moves to the subtitle.
        getSupportActionBar().setTitle(getResources().getStringArray(ArrayResources.attrId2)[Integer.parseInt(typeNo)]);
        getSupportActionBar().setSubtitle(mName);

        // Let the toolbar's title and subtitle scroll as a marquee
        try {
            // Reads the toolbar's private title view by reflection. Any failure here, such as the
            // field not existing in this toolbar class, is swallowed and leaves the toolbar text
            // as it is.
            Field f = toolbar.getClass().getDeclaredField("mTitleTextView");
            f.setAccessible(true);
            TextView mTitleTextView = (TextView) f.get(toolbar);

            mTitleTextView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            mTitleTextView.setFocusable(true);
            mTitleTextView.setFocusableInTouchMode(true);
            mTitleTextView.requestFocus();
            mTitleTextView.setSingleLine(true);
            // A TextView only runs its marquee while selected or focused, and a repeat limit of -1
            // keeps it scrolling without end.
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

        // Each resume starts from an empty list, so coming back from SearchResult reloads the rows
        // from the database instead of reusing the old ones.
        stockItems = new ArrayList();

        StockLoadTask task = new StockLoadTask();
        task.execute();
    }


    class StockLoadTask extends AsyncTask<String, Float, String> {

        /**
         * Runs on the background thread. If opening or querying throws, the trace is printed and
         * stockItems stays the empty list from onResume, so the screen shows no rows. The null
         * return is not used.
         */
        protected String loadStockItems(String... params) {
            try {
                DatabaseHelper mydb = new DatabaseHelper(SearchStockFrame1.this);
                mydb.open();

                // Rows are filtered by the type number and name from the intent extras.
                stockItems = mydb.getStockList(typeNo, mName, stockItems);

                mydb.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Called on the UI thread from onPostExecute, after loadStockItems has finished writing
         * stockItems.
         */
        protected void showStockItems(String res) {
            try {
                adapter = new StockItemAdapter(SearchStockFrame1.this, stockItems);

                listView.setAdapter(adapter);

                // On the first load listState is null and the list starts at the top. After a tap
                // and return, the saved position is reapplied to the new adapter.
                if (listState != null) {
                    listView.deferNotifyDataSetChanged();
                    listView.onRestoreInstanceState(listState);
                }

                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    public void onItemClick(AdapterView parent, View view,
                                            int position, long id) {
                        HashMap hm = new HashMap();

                        // position indexes stockItems directly. Each row must hold String values
                        // under code, color, size and qty, or the casts below throw.
                        hm = (HashMap) stockItems.get(position);

                        // Saved before leaving so the reload in the next onResume can scroll back
                        // to this row.
                        listState = listView.onSaveInstanceState();

                        Intent myIntent = new Intent(SearchStockFrame1.this, SearchResult.class);

                        // SearchResult gets a fixed whichwaysearch of 15, an empty supplier and
                        // date, this screen's type and name, and the tapped row's values.
                        myIntent.putExtra("whichwaysearch", 15);

                        myIntent.putExtra("suppliercompany", "");
                        myIntent.putExtra("date", "");

                        myIntent.putExtra("typeno", typeNo);
                        myIntent.putExtra("mname", mName);
                        myIntent.putExtra("mcode", (String) hm.get("code"));
                        myIntent.putExtra("mcolor", (String) hm.get("color"));
                        myIntent.putExtra("msize", (String) hm.get("size"));
                        myIntent.putExtra("qty", (String) hm.get("qty"));

                        SearchStockFrame1.this.startActivity(myIntent);

                    }
                });
            } catch (final Exception e) {
                e.printStackTrace();
            }
            // This sits outside the try, so the dialog closes even when binding the list fails.
            progressDialog.dismiss();
        }

        protected String doInBackground(String... params) {
            return loadStockItems(params);
        }

        protected void onPostExecute(String result) {
            showStockItems(result);
        }

        protected void onPreExecute() {
            super.onPreExecute();
            // Stored in the activity field so showStockItems can dismiss it. It is not cancelable,
            // so the user waits until the load ends.
            progressDialog = new LoadingDialog(SearchStockFrame1.this, LoadingDialog.PROGRESS_TYPE);
            progressDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
            progressDialog.setTitleText(getString(StringIds.progressTitle));
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }
}
