/*
 * Second step of the stock drill-down: lists stock types for one supplier company on one date.
 * onCreate reads suppliercompany, date and qty from the Intent. It titles the toolbar with the
 * company and the formatted date and shows the count as the subtitle. Each onResume runs a
 * TypeLoadTask that shows a progress dialog, loads items from DatabaseHelper in the background,
 * then binds a TypeNameAdapter. Tapping a row saves the scroll state and opens SearchStock3 with
 * company, date, typeno and qty.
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
import app.ui.StringIds;
import app.ui.TypeNameAdapter;

import cn.pedant.SweetAlert.SweetAlertDialog;

public class SearchStock2 extends BaseLocalizedActivity {

    ListView listView;
    /**
     * Entries are HashMaps from which the tap handler reads typeno and qty.
     */
    ArrayList items;
    TypeNameAdapter adapter;
    Bundle extras;
    String supplierCompany;
    String date;
    String qty;
    /**
     * Saved on a row tap and restored after the reload that follows returning from SearchStock3.
     */
    Parcelable listState;
    Toolbar toolbar;
    SweetAlertDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_search_stock2);
        toolbar = findViewById(IdRes.toolbar_search_stock2);
        extras = getIntent().getExtras();
        supplierCompany = extras.getString("suppliercompany");
        // A missing date key gives null, and the substring calls below would then throw.
        date = extras.getString("date");
        qty = extras.getString("qty");
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(supplierCompany);
        listView = findViewById(IdRes.list_search_stock2);
        // date is stored as yyyyMMdd; show it as dd/MM/yyyy
        String d = date.substring(6,8)+"/"+date.substring(4,6)+"/"+date.substring(0,4);
        // Replaces the plain company title set above.
        getSupportActionBar().setTitle(supplierCompany+": "+d);
        // A qty of 12 gives the subtitle (12).
        getSupportActionBar().setSubtitle("("+qty+")");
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

            Field subtitleField = toolbar.getClass().getDeclaredField("mSubtitleTextView");
            subtitleField.setAccessible(true);
            TextView barSubTitleView = (TextView)subtitleField.get(toolbar);
            barSubTitleView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            barSubTitleView.setFocusable(true);
            barSubTitleView.setFocusableInTouchMode(true);
            // This second requestFocus takes focus from the title view, so the title keeps
            // scrolling only because setSelected(true) was set on it.
            barSubTitleView.requestFocus();
            barSubTitleView.setSingleLine(true);
            barSubTitleView.setSelected(true);
            barSubTitleView.setMarqueeRepeatLimit(-1);
        } catch (Exception e) {
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // A fresh list on each resume makes the task read the database again.
        items = new ArrayList();

        //execute the async task
        TypeLoadTask task_tran = new TypeLoadTask();
        task_tran.execute();
    }

    class TypeLoadTask extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new SweetAlertDialog(SearchStock2.this, SweetAlertDialog.PROGRESS_TYPE);
            progressDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
            progressDialog.setTitleText(getString(StringIds.loading));
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        /**
         * Background step; an exception is only logged, so items stays the empty list and the
         * screen shows no rows.
         */
        protected String loadItems(String... args) {
            try {
                DatabaseHelper db = new DatabaseHelper(SearchStock2.this);
                db.openDatabase();
                // Filters by both supplier company and date; the list passed in is replaced by the
                // one returned.
                items = db.getStockTypes(supplierCompany,date,items);
                db.closeDatabase();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        protected void showItems(String file_url) {
            try {
                adapter = new TypeNameAdapter(SearchStock2.this,items);
                listView.setAdapter(adapter);
                if(listState != null) {
                    listView.deferNotifyDataSetChanged();
                    listView.onRestoreInstanceState(listState);
                }

                listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
                    @Override
                    public void onItemClick(AdapterView parent, View view, int position, long id) {
                        HashMap<String,String> data = new HashMap<String,String>();
                        data = (HashMap)items.get(position);
                        // Stored before leaving so the reload in onResume can put the list back at
                        // this position.
                        listState = listView.onSaveInstanceState();
                        Intent intent = new Intent(SearchStock2.this, SearchStock3.class);
                        intent.putExtra("suppliercompany",supplierCompany);
                        // Forwards date in its stored yyyyMMdd form, not the dd/MM/yyyy text shown
                        // in the title.
                        intent.putExtra("date",date);
                        intent.putExtra("typeno",data.get("typeno"));
                        intent.putExtra("qty",data.get("qty"));
                        startActivity(intent);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Outside the try so the progress dialog closes even if binding fails.
            progressDialog.dismiss();
        }

        @Override
        protected String doInBackground(String... args) {
            return loadItems(args);
        }

        @Override
        protected void onPostExecute(String file_url) {
            showItems(file_url);
        }
    }
}
