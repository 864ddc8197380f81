/*
 * Shows the lens products that match the lens use, lens type, optional company and year passed in
 * the starting Intent, and opens SearchGlassNoResult2 for a tapped product. onCreate reads the
 * extras and picks the info text. Each onResume starts a ResultLoader, which queries
 * DatabaseHelper off the UI thread and then, on the UI thread, binds the list, sets the toolbar
 * text and wires row taps. The "whichway" extra picks a by-company query ("1") or a by-type query
 * ("2") and is passed on to the next screen. A tap stores the list position in listState, and the
 * next load restores it, so the place is kept when returning.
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

import app.ui.ArrayResources;
import app.ui.BaseLocalizedActivity;
import app.ui.DatabaseHelper;
import app.ui.GlassesAdapter;
import app.ui.LayoutIds;
import app.ui.StringIds;
import app.ui.IdRes;

import dialog.LoadingDialog;

public class SearchGlassNoResult extends BaseLocalizedActivity {

    Toolbar toolbar;

    Bundle extras;
    String whichWay;
    String lensFor, lensType, lensCompany, year;

    LoadingDialog progressDialog;

    ListView listView;
    GlassesAdapter adapter;

    ArrayList results;

    int resultCount = 0;

    /*---------------On Create-------------------*/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_search_glass_no_result);

        extras = getIntent().getExtras();

        whichWay = extras.getString("whichway");

        // lensFor and lensType must be present: both are compared with equals, and lensType is
        // also parsed as an integer in onPostExecute, so a missing value throws.
        lensFor = extras.getString("lensfor");
        lensType = extras.getString("lenstype");
        lensCompany = extras.getString("lenscompany");
        year = extras.getString("year");

        toolbar = findViewById(IdRes.toolbar_no_result);
        setSupportActionBar(toolbar);

        listView = findViewById(IdRes.list_no_result);
        TextView tvResultInfo =  findViewById(IdRes.tv_no_result_info);

        //info text depends on lens type
        if(lensType.equals("3")) {
            tvResultInfo.setText(getString(StringIds.no_result_info_toric));
        } else {
            tvResultInfo.setText(getString(StringIds.no_result_info));
        }
    }


    /*-------------On Resume------------------*/
    @Override
    protected void onResume() {
        super.onResume();

        // A fresh task is made on every resume because an AsyncTask instance can be executed only
        // once; reloading here also rebuilds the list after returning from the detail screen.
        ResultLoader newresLoader = new ResultLoader();
        newresLoader.execute();

    }

    /*---------------Load Result--------------*/
    class ResultLoader extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new LoadingDialog(SearchGlassNoResult.this, LoadingDialog.PROGRESS_TYPE);
            progressDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
            progressDialog.setTitleText(getString(StringIds.loading));

            // Not cancelable, so the dialog stays until onPostExecute dismisses it.
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
        /**
         * Runs off the UI thread and writes the fields results and resultCount, which
         * onPostExecute reads. Any exception is returned as the result for onPostExecute to show,
         * and results is then left as it was.
         */
        @Override
        protected String doInBackground(String... strings) {

            try {
                DatabaseHelper dbSearchHelper = new DatabaseHelper(SearchGlassNoResult.this);

                dbSearchHelper.open();

                // With "1" the company is part of the filter; with "2" lensCompany is not used for
                // the query.
                if (whichWay.equals("1")) {
                    results = dbSearchHelper.getProductsByCompany(lensFor,lensType,lensCompany,year);
                }
                if (whichWay.equals("2")) {
                    results = dbSearchHelper.getProductsByType(lensFor, lensType, year);
                }
                // Read later by onPostExecute for the toolbar subtitle.
                resultCount = results.size();

                dbSearchHelper.close();

            } catch (Exception e) {
                e.printStackTrace();
                return e.toString();
            }

            return null;
        }
        protected void onPostExecute(String result) {
            try {
                // Runs on the UI thread after doInBackground; if the query failed, results still
                // holds whatever an earlier load left.
                adapter = new GlassesAdapter(SearchGlassNoResult.this, results);

                listView.setAdapter(adapter);

                // listState is null until the first row tap, so the first load starts at the top
                // of the list.
                if (listState != null) {
                    listView.deferNotifyDataSetChanged();
                    listView.onRestoreInstanceState(listState);
                }

                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    HashMap resultMap = new HashMap();

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Each row is a HashMap whose "pname", "glassindex", "glassdia" and
                        // "quantity" values are cast to String and forwarded.
                        resultMap = (HashMap) results.get(position);

                        //LAST POSTION
                        listState = listView.onSaveInstanceState();

                        Intent newIntent = new Intent(SearchGlassNoResult.this, SearchGlassNoResult2.class);
                        newIntent.putExtra("lensfor", lensFor);
                        newIntent.putExtra("lenstype", lensType);
                        newIntent.putExtra("lensproduct", (String)resultMap.get("pname"));
                        newIntent.putExtra("index", (String)resultMap.get("glassindex"));
                        newIntent.putExtra("dia", (String) resultMap.get("glassdia"));
                        newIntent.putExtra("quantity", (String) resultMap.get("quantity"));
                        newIntent.putExtra("year", year);

                        // The company is forwarded only for the by-company path, because only that
                        // path has one.
                        if(whichWay.equals("1")) {
                            newIntent.putExtra("whichway", "1");
                            newIntent.putExtra("lenscompany", lensCompany);
                        }

                        if(whichWay.equals("2")) {
                            newIntent.putExtra("whichway", "2");
                        }
                        startActivity(newIntent);
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }

            // Placed after the try so the dialog closes even when building the list throws.
            progressDialog.dismiss();

            // result is non-null only when doInBackground caught an exception; its toString text
            // is shown.
            if (result != null) {
                Toast.makeText(SearchGlassNoResult.this, result, Toast.LENGTH_LONG).show();
            }

            // Only lensFor "1", "2" and "3" have names; any other value leaves this empty, so the
            // title begins with " --> ".
            String globalLensForName = "";

            if (lensFor.equals("1")) {
                globalLensForName = getString(StringIds.lens_for_single_vision);
            }
            if (lensFor.equals("2")) {
                globalLensForName = getString(StringIds.lens_for_bifocal);
            }
            if (lensFor.equals("3")) {
                globalLensForName = getString(StringIds.lens_for_multifocal);
            }

            // lensType is used as an index into the lens_types array: "3" picks the fourth entry.
            // A non-numeric value or one past the end of the array throws here.
            String globalLensTypeName =  getResources().getStringArray(ArrayResources.lens_types)[Integer.parseInt(lensType)];

            if(whichWay.equals("1")) {
                // Gives a title such as "<use name> --> <type name> : <year>" and a subtitle such
                // as "<company> (12)".
                getSupportActionBar().setTitle(globalLensForName + " --> " + globalLensTypeName + " : " + year);
                getSupportActionBar().setSubtitle(lensCompany + " (" + resultCount + ")");
            }
            if(whichWay.equals("2")) {
                getSupportActionBar().setTitle(globalLensForName + " --> " + globalLensTypeName + " : " + year);
                getSupportActionBar().setSubtitle(resultCount + "");
            }

            // TOOLBAR ANIMATION
            try {
                // Reads Toolbar's private title and subtitle TextViews through reflection to turn
                // on marquee scrolling. It runs after setTitle and setSubtitle, which create those
                // views. If a field is missing, the catch skips the effect and the text stays as
                // set.
                Field f1 = toolbar.getClass().getDeclaredField("mTitleTextView");
                f1.setAccessible(true);
                TextView toolbarTextView = (TextView) f1.get(toolbar);
                toolbarTextView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                toolbarTextView.setFocusable(true);
                toolbarTextView.setFocusableInTouchMode(true);
                toolbarTextView.requestFocus();
                toolbarTextView.setSingleLine(true);
                toolbarTextView.setSelected(true);
                // -1 repeats the marquee without limit; setSelected(true) on a single-line
                // ellipsized view is what starts it.
                toolbarTextView.setMarqueeRepeatLimit(-1);

                Field f1sub = toolbar.getClass().getDeclaredField("mSubtitleTextView");
                f1sub.setAccessible(true);
                TextView toolbarSubtitleTextView = (TextView) f1sub.get(toolbar);
                toolbarSubtitleTextView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                toolbarSubtitleTextView.setFocusable(true);
                toolbarSubtitleTextView.setFocusableInTouchMode(true);
                // Focus moves to the subtitle here, but the title keeps scrolling because it stays
                // selected.
                toolbarSubtitleTextView.requestFocus();
                toolbarSubtitleTextView.setSingleLine(true);
                toolbarSubtitleTextView.setSelected(true);
                toolbarSubtitleTextView.setMarqueeRepeatLimit(-1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shared by the click listener, which writes it, and the loader, which reads it. It lives only
     * as long as this activity instance.
     */
    Parcelable listState;

}
