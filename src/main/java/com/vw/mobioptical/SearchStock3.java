/*
 * Third step of the stock drill-down: lists stock models for one supplier, date and type number.
 * The toolbar title is taken from the typeQty string array at the typeno index, and the subtitle
 * is the count. Each onResume runs an MnameLoadTask that shows a progress dialog, loads items from
 * DatabaseHelper in the background, then binds a TypeQtyAdapter. Tapping a row saves the scroll
 * state and opens SearchStock4, passing on company, date and typeno plus the row's type as mname
 * and its qty.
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
import app.ui.StringIds;
import app.ui.TypeQtyAdapter;

import cn.pedant.SweetAlert.SweetAlertDialog;

public class SearchStock3 extends BaseLocalizedActivity{

    ListView listView;
    /**
     * Entries are HashMaps from which the tap handler reads type and qty.
     */
    ArrayList items;
    TypeQtyAdapter adapter;
    Bundle extras;
    String supplierCompany;
    String date;
    String qty;
    String typeno;
    /**
     * Scroll state saved on a row tap and restored after the reload on return from SearchStock4.
     */
    Parcelable listState;
    Toolbar toolbar;
    SweetAlertDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_search_stock3);
        toolbar = findViewById(IdRes.toolbar_search_stock3);
        extras = getIntent().getExtras();
        supplierCompany = extras.getString("suppliercompany");
        date = extras.getString("date");
        qty = extras.getString("qty");
        typeno = extras.getString("typeno");
        setSupportActionBar(toolbar);
        // This company title is replaced two lines below by the type name.
        getSupportActionBar().setTitle(supplierCompany);
        listView = findViewById(IdRes.list_search_stock3);
        // typeno is parsed as an index into the typeQty array, so "2" selects the third entry; a
        // non-numeric value throws NumberFormatException and one past the array end throws
        // ArrayIndexOutOfBoundsException, both inside onCreate.
        getSupportActionBar().setTitle(getResources().getStringArray(ArrayResources.typeQty)[Integer.parseInt(typeno)]);
        getSupportActionBar().setSubtitle("("+qty+")");
        // If either private field is missing, the empty catch leaves the plain title and subtitle;
        // a failure on the title lookup also skips the subtitle.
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
            // Focus ends on the subtitle, so setSelected(true) is what keeps both marquees moving.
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
        // A fresh list each resume makes the task reload from the database.
        items = new ArrayList();

        //execute the async task
        MnameLoadTask task_tran = new MnameLoadTask();
        task_tran.execute();
    }

    class MnameLoadTask extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new SweetAlertDialog(SearchStock3.this, SweetAlertDialog.PROGRESS_TYPE);
            progressDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
            progressDialog.setTitleText(getString(StringIds.loading));
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        /**
         * Background step; an exception is only logged and items stays empty, so the list shows no
         * rows.
         */
        protected String loadItems(String... args) {
            try {
                DatabaseHelper db = new DatabaseHelper(SearchStock3.this);
                db.openDatabase();
                // Filters by supplier company, date and type number; the returned list replaces
                // the one passed in.
                items = db.getStockModels(supplierCompany,date,typeno,items);
                db.closeDatabase();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        protected void showItems(String file_url) {
            try {
                adapter = new TypeQtyAdapter(SearchStock3.this,items);
                listView.setAdapter(adapter);
                // Null until a row is tapped, so the first load starts at the top.
                if(listState != null) {
                    listView.deferNotifyDataSetChanged();
                    listView.onRestoreInstanceState(listState);
                }

                listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
                    @Override
                    public void onItemClick(AdapterView parent, View view, int position, long id) {
                        HashMap<String,String> data = new HashMap<String,String>();
                        data = (HashMap)items.get(position);
                        listState = listView.onSaveInstanceState();
                        Intent intent = new Intent(SearchStock3.this, SearchStock4.class);
                        intent.putExtra("suppliercompany",supplierCompany);
                        intent.putExtra("date",date);
                        intent.putExtra("typeno",typeno);
                        // The next screen's mname comes from this row's type key.
                        intent.putExtra("mname",data.get("type"));
                        intent.putExtra("qty",data.get("qty"));
                        startActivity(intent);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Kept outside the try so the dialog always closes once the task ends.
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
