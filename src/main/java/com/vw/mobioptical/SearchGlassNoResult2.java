/*
 * Shows the powers stocked for one product, index and diameter chosen in SearchGlassNoResult, and
 * opens SearchResult for a tapped power. onCreate reads the extras and shows one of two panels
 * according to the lens kind. Each onResume runs a DetailResultLoader, which queries
 * DatabaseHelper off the UI thread and then picks an adapter matching that same lens kind, sets
 * the toolbar text and wires row taps. A tap turns the row's power values into "*"-joined strings
 * and passes them on with numeric "whichglass" and "whichwaysearch" codes. listState keeps the
 * scroll position across returns from SearchResult.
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;

import app.ui.BaseLocalizedActivity;
import app.ui.PrescriptionAdapter;
import app.ui.DatabaseHelper;
import app.ui.LayoutIds;
import app.ui.PowerAdapter;
import app.ui.StringIds;
import app.ui.PrescriptionAdapter2;
import app.ui.IdRes;

import dialog.LoadingDialog;

public class SearchGlassNoResult2 extends BaseLocalizedActivity {

    Toolbar toolbar;

    Bundle extras;
    String whichWay;
    String lensFor, lensType, lensCompany, lensProduct, lensIndex, lensDia, quantity, year;

    LoadingDialog progressDialog;

    ListView listView;

    PowerAdapter sphericalAdapter;
    PrescriptionAdapter bifocalAdapter;
    PrescriptionAdapter2 toricAdapter;

    ArrayList results;

    int resultCount = 0;

    /*---------------On Create-------------------*/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_search_glass_no_result2);

        // The keys match those SearchGlassNoResult puts; "lenscompany" is put only when "whichway"
        // is "1", so lensCompany is null on the by-type path.
        extras = getIntent().getExtras();

        whichWay = extras.getString("whichway");

        lensFor = extras.getString("lensfor");
        lensType = extras.getString("lenstype");
        lensCompany = extras.getString("lenscompany");
        lensProduct = extras.getString("lensproduct");
        lensIndex = extras.getString("index");
        lensDia = extras.getString("dia");
        quantity = extras.getString("quantity");
        year = extras.getString("year");

        toolbar = findViewById(IdRes.toolbar_no_result2);
        setSupportActionBar(toolbar);

        listView = findViewById(IdRes.list_no_result2);

        primaryPanel = findViewById(IdRes.primary_panel);
        secondaryPanel = findViewById(IdRes.secondary_panel);

        // Single-vision type "3" and every lensFor other than "1" use the secondary panel; only
        // single-vision lenses of any other type use the primary panel. onPostExecute splits
        // adapters the same way.
        if(lensFor.equals("1")) {
            if(lensType.equals("3")) {
                secondaryPanel.setVisibility(View.VISIBLE);
            } else {
                primaryPanel.setVisibility(View.VISIBLE);
            }
        } else {
            secondaryPanel.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Assigned in onCreate from the layout.
     */
    LinearLayout primaryPanel, secondaryPanel;


    /*-------------On Resume------------------*/
    @Override
    protected void onResume() {
        super.onResume();

        // A new task is needed on each resume, because an AsyncTask instance runs only once; this
        // also reloads the list after returning from SearchResult.
        DetailResultLoader newresLoader = new DetailResultLoader();
        newresLoader.execute();
    }

    /*---------------Load Detail Result--------------*/
    class DetailResultLoader extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new LoadingDialog(SearchGlassNoResult2.this, LoadingDialog.PROGRESS_TYPE);
            progressDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
            progressDialog.setTitleText(getString(StringIds.loading));

            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {

            try {
                DatabaseHelper dbSearchHelper = new DatabaseHelper(SearchGlassNoResult2.this);
                dbSearchHelper.open();

                // Same split as the product screen, with product, index and diameter added to the
                // filter.
                if (whichWay.equals("1")) {
                    results = dbSearchHelper.getPowersByCompany(lensFor, lensType, lensCompany, lensProduct, lensIndex, lensDia, year);
                }

                if (whichWay.equals("2")) {
                    results = dbSearchHelper.getPowersByType(lensFor, lensType, lensProduct, lensIndex, lensDia, year);
                }

                resultCount = results.size();

                dbSearchHelper.close();

            } catch (Exception e) {
                // The exception is only logged, and null is returned, so no toast is shown.
                // onPostExecute then builds its adapter from whatever results holds, and
                // resultCount keeps its earlier value (0 on the first load).
                e.printStackTrace();
            }

            return null;
        }
        protected void onPostExecute(String result) {
            try {
                // lensFor "1" with type "3" gets PrescriptionAdapter2 and any other single-vision
                // type gets PowerAdapter. "2" and "3" get PrescriptionAdapter, and any other
                // lensFor leaves the list without a new adapter.
                if (lensFor.equals("1")) {
                    if(lensType.equals("3")) {
                        toricAdapter = new PrescriptionAdapter2(SearchGlassNoResult2.this, results);
                        listView.setAdapter(toricAdapter);
                    }
                    else {
                        sphericalAdapter = new PowerAdapter(SearchGlassNoResult2.this, results);
                        listView.setAdapter(sphericalAdapter);
                    }
                }

                if (lensFor.equals("2")
                        || lensFor.equals("3")) {
                    bifocalAdapter = new PrescriptionAdapter(SearchGlassNoResult2.this, results);
                    listView.setAdapter(bifocalAdapter);
                }

                // Restores the position saved by the last tap; on the first load listState is null
                // and the list starts at the top.
                if (listState != null) {
                    listView.deferNotifyDataSetChanged();
                    listView.onRestoreInstanceState(listState);
                }

                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    HashMap resultMap = new HashMap();

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Each row is a HashMap of power strings whose keys depend on the lens
                        // kind, matching the adapter chosen above.
                        resultMap = (HashMap) results.get(position);

                        //LAST POSTION
                        listState = listView.onSaveInstanceState();

                        Intent newIntent = new Intent(SearchGlassNoResult2.this, SearchResult.class);
                        // Put as an int, while the other codes in this Intent are strings; the
                        // receiver has to read it with the matching type.
                        newIntent.putExtra("whichwaysearch", 7);
                        newIntent.putExtra("glassfor", lensFor);
                        newIntent.putExtra("glasstype", lensType);
                        newIntent.putExtra("glassproduct", lensProduct);
                        newIntent.putExtra("glassindex", lensIndex);
                        newIntent.putExtra("glassdia", lensDia);

                        if (lensFor.equals("1")) {
                            if(lensType.equals("3")) {
                                newIntent.putExtra("whichglass", "2");

                                // Empty fields become a single space so the value always has three
                                // "*"-separated parts: sph "-1.00", cyl "" and axis "90" give
                                // "-1.00* *90".
                                newIntent.putExtra("power", (((String) resultMap.get("sph")).length() == 0 ? " " :  (String) resultMap.get("sph")) + "*"
                                        + (((String) resultMap.get("cyl")).length() == 0 ? " " :  (String) resultMap.get("cyl")) + "*"
                                        + (((String) resultMap.get("axis")).length() == 0 ? " " :  (String) resultMap.get("axis")));

                            } else {
                                newIntent.putExtra("whichglass", "1");

                                // Two parts only, sphere and cylinder: sph "+2.00" with an empty
                                // cyl gives "+2.00* ".
                                newIntent.putExtra("power", (((String) resultMap.get("sph")).length() == 0 ? " " :  (String) resultMap.get("sph")) + "*"
                                        + (((String) resultMap.get("cyl")).length() == 0 ? " " :  (String) resultMap.get("cyl")));
                            }
                        }

                        if (lensFor.equals("2")
                                || lensFor.equals("3")) {
                            // Bifocal and multifocal rows carry two sets of values, sent as
                            // "powerd" from the d keys and "powern" from the n keys, each in the
                            // same three-part form.
                            newIntent.putExtra("whichglass", "3");

                            newIntent.putExtra("powerd",  (((String) resultMap.get("dsph")).length() == 0 ? " " :  (String) resultMap.get("dsph")) + "*"
                                    + (((String) resultMap.get("dcyl")).length() == 0 ? " " :  (String) resultMap.get("dcyl")) + "*"
                                    + (((String) resultMap.get("daxis")).length() == 0 ? " " :  (String) resultMap.get("daxis")));

                            newIntent.putExtra("powern",  (((String) resultMap.get("nsph")).length() == 0 ? " " :  (String) resultMap.get("nsph")) + "*"
                                    + (((String) resultMap.get("ncyl")).length() == 0 ? " " :  (String) resultMap.get("ncyl")) + "*"
                                    + (((String) resultMap.get("naxis")).length() == 0 ? " " :  (String) resultMap.get("naxis")));
                        }

                        newIntent.putExtra("year", year);

                        // Passed on under the key "whichwaysub"; the company goes with it only on
                        // the by-company path.
                        if(whichWay.equals("1")) {
                            newIntent.putExtra("whichwaysub", "1");
                            newIntent.putExtra("glasscompany", lensCompany);
                        }

                        if(whichWay.equals("2")) {
                            newIntent.putExtra("whichwaysub", "2");
                        }
                        startActivity(newIntent);
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }

            // Runs after the try, so the dialog closes even if list setup threw.
            progressDialog.dismiss();

            // Gives, for example, "<product> --> <index> --> <dia>" with the subtitle "(8)".
            getSupportActionBar().setTitle(lensProduct + " --> " + lensIndex + " --> " + lensDia);
            getSupportActionBar().setSubtitle("(" + resultCount + ")");

            // TOOLBAR ANIMATION
            try {
                // The same reflection-based marquee as on the product screen. A failure here is
                // ignored without logging, so the toolbar text simply does not scroll.
                Field f1 = toolbar.getClass().getDeclaredField("mTitleTextView");
                f1.setAccessible(true);
                TextView toolbarTextView = (TextView) f1.get(toolbar);
                toolbarTextView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                toolbarTextView.setFocusable(true);
                toolbarTextView.setFocusableInTouchMode(true);
                toolbarTextView.requestFocus();
                toolbarTextView.setSingleLine(true);
                toolbarTextView.setSelected(true);
                toolbarTextView.setMarqueeRepeatLimit(-1);

                Field f1sub = toolbar.getClass().getDeclaredField("mSubtitleTextView");
                f1sub.setAccessible(true);
                TextView toolbarSubtitleTextView = (TextView) f1sub.get(toolbar);
                toolbarSubtitleTextView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                toolbarSubtitleTextView.setFocusable(true);
                toolbarSubtitleTextView.setFocusableInTouchMode(true);
                toolbarSubtitleTextView.requestFocus();
                toolbarSubtitleTextView.setSingleLine(true);
                toolbarSubtitleTextView.setSelected(true);
                toolbarSubtitleTextView.setMarqueeRepeatLimit(-1);
            } catch (Exception e) {

            }
        }
    }

    /**
     * Written by the row click listener and read by the next load; it is kept only in memory for
     * this activity instance.
     */
    Parcelable listState;

   }
