/*
 * Shows a paged list of customer, frame, glass, model or lens records for one of many search
 * modes, chosen by the integer extra "whichwaysearch". onCreate copies the extras that mode needs
 * into fields, then builds the toolbar, loading dialog, adapter and scroll listener. onResume and
 * the scroll listener both call loadResults. It queries DatabaseHelper on a worker thread, then on
 * the UI thread sets the toolbar title, hands the rows to the adapter and re-enables paging.
 * Paging state (pageOffset, maxOffset, totalCount, canLoadMore) and the results list are fields
 * shared by the listener, the worker thread and the UI callback.
 */
package com.vw.mobioptical;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;

import app.invoice.SimpleInvoiceAdapter;
import app.ui.BaseLocalizedActivity;
import app.ui.DatabaseHelper;
import app.ui.IdRes;
import app.ui.LayoutIds;
import app.ui.StringIds;
import cn.pedant.SweetAlert.SweetAlertDialog;

import org.json.JSONArray;

/**
 * Every query parameter is a field filled once in onCreate, so loadResults can rerun the same
 * search on each resume or scroll without rereading the intent, except type 7, which rereads its
 * power values.
 */
public class SearchResult extends BaseLocalizedActivity {
    private RecyclerView recyclerView;
    private SimpleInvoiceAdapter adapter;
    /**
     * Raw list whose elements the click handler casts to HashMap<String,String> and reads by "ID";
     * each load replaces the whole list rather than clearing it.
     */
    ArrayList results;
    Toolbar toolbar;
    /**
     * Search mode from the "whichwaysearch" extra; it decides which extras are read, which query
     * runs and which title is shown.
     */
    int searchType;
    /**
     * Parsed from "cid" only for type 17, and passed to every countCustomers/searchCustomers call;
     * stays 0 for other types.
     */
    int customerId;
    String lastName;
    String firstName;
    String city;
    String mobile;
    String invoice;
    String orderNo;
    /**
     * Record id lists parsed from the "allfids" extra for types 19 and 21.
     */
    JSONArray fidArray19, fidArray21;
    String drName;
    String drHospital;
    String drCity;
    String patientCount;
    String frameType;
    String frameTypeName;
    String frameName;
    String frameCode;
    String frameColor;
    String frameSize;
    String frameQuantity;
    String year;
    String glassFor;
    String glassType;
    String glassCompany;
    String glassProduct;
    String glassQuantity;
    String glassIndex;
    String glassDia;
    String whichGlass;
    String power;
    String powerDistance;
    String powerNear;
    String whichWaySub;
    String yearMonth;
    String modelYearMonth;
    String modelType;
    String modelName;
    String modelCode;
    String modelColor;
    String modelSize;
    String lensYearMonth;
    String lensFor;
    String lensType;
    String lensCustomerName;
    String lensProductName;
    String lensIndex;
    String lensDiopter;

    String supplierCompany;
    String date;
    /**
     * Non-cancelable progress dialog shown for the length of each load.
     */
    SweetAlertDialog loadingDialog;
    private String listFor;
    private String listType;
    private String listCustomerName;
    private String listProductName;
    private String listIndex;
    private String listDiopter;
    private String listParam1;
    private String listParam2;
    private String listSide;
    /**
     * Gate that keeps the scroll listener from starting a second load while one is running;
     * cleared before a load starts and set again only in the UI callback once the adapter has the
     * new rows.
     */
    private boolean canLoadMore = true;
    /**
     * Start row of the page being queried, in steps of 20; the reload loop overwrites it, so after
     * a load it equals the last page start.
     */
    int  pageOffset=0;
    /**
     * totalCount is the full match count used to decide whether more pages exist; maxOffset is the
     * highest page start to reload, so a reload rebuilds every page the user has already scrolled
     * through.
     */
    int totalCount=0, maxOffset=0;
    /**
     * These three are written by the scroll listener from the layout manager and only compared
     * there.
     */
    private int totalItems;
    private int firstVisibleItem;
    private int visibleCount;

    /**
     * Runs the search for searchType on a background thread and publishes results and totalCount
     * on the UI thread. Callers must set maxOffset and pageOffset first. onResume keeps the
     * reached depth in maxOffset and resets pageOffset to 0, and the scroll listener raises both
     * by 20.
     */
    private void loadResults() {

        // Showing a dialog for an activity that is already finishing is skipped, since its window
        // is going away.
        if (!isFinishing()) loadingDialog.show();

        Thread t5 = new Thread(new Runnable() {
            public void run() {
                try {
                    // A new helper is opened for each load and closed at the end of the try block,
                    // so no connection outlives one load.
                    DatabaseHelper dBH = new DatabaseHelper(SearchResult.this);
                    dBH.open();
                    // A fresh list per load; the old one stays in the adapter until setInvoices
                    // swaps it on the UI thread.
                    results = new ArrayList();

                    // Types 19, 20 and 21 run one query and set totalCount to the number of rows
                    // returned. Because results.size() then equals totalCount, the scroll listener
                    // never asks for another page in these modes.
                    if(searchType==19){
                        results = dBH.searchByIdList(fidArray19, results, pageOffset);
                        totalCount = results.size();
                    } else if (searchType == 20) {
                        // Type 20 takes no offset, so the whole list comes back in one call.
                        results = dBH.searchLensList(listFor, listType, listCustomerName, listProductName, listIndex, listDiopter, listParam1, listParam2, listSide, results);
                        totalCount = results.size();
                    } else if(searchType==21){
                        results = dBH.searchLensesByIdList(fidArray21, results, pageOffset);
                        totalCount = results.size();
                    } else {
                        // reload every page up to the last loaded offset
                        for (int fa=0; fa<=maxOffset; fa+=20) {

                            // Example: with maxOffset 40 the loop queries offsets 0, 20 and 40 and
                            // leaves pageOffset at 40. Each query receives the list built so far,
                            // and its return value replaces results.
                            pageOffset = fa;

                            // The customer modes share countCustomers and searchCustomers,
                            // differing only in which argument slot holds their search value; the
                            // count runs first and the search fetches the page at pageOffset.
                            if(searchType==17){
                                totalCount = dBH.countCustomers(searchType, null, null, null, null, null, drName, drHospital, drCity, null, customerId);
                                results = dBH.searchCustomers(searchType, null, null, null, null, null, null, null, null, null, customerId, results, pageOffset);
                            }
                            if(searchType==11) {
                                totalCount = dBH.countCustomers(searchType, null, lastName, null, null, null, drName, drHospital, drCity, null, customerId);
                                results = dBH.searchCustomers(searchType, null, lastName, null, null, null, null, null, null, null, customerId, results, pageOffset);
                            }
                            if(searchType==13){
                                totalCount = dBH.countCustomers(searchType, firstName, null, null, null, null, drName, drHospital, drCity, null, customerId);
                                results = dBH.searchCustomers(searchType, firstName, null, null, null, null, null, null, null, null, customerId, results, pageOffset);
                            }
                            if(searchType==12) {
                                totalCount = dBH.countCustomers(searchType, firstName, lastName, null, null, null, drName, drHospital, drCity, null, customerId);
                                results = dBH.searchCustomers(searchType, firstName, lastName, null, null, null, null, null, null, null, customerId, results, pageOffset);
                            }
                            if(searchType==10) {
                                totalCount = dBH.countCustomers(searchType, null, null, city, mobile, null, drName, drHospital, drCity, null, customerId);
                                results = dBH.searchCustomers(searchType, null, null, city, mobile, null, null, null, null, null, customerId, results, pageOffset);
                            }
                            if(searchType==2) {
                                totalCount = dBH.countCustomers(searchType, null, null, null, mobile, null, drName, drHospital, drCity, null, customerId);
                                results = dBH.searchCustomers(searchType, null, null, null, mobile, null, null, null, null, null, customerId, results, pageOffset);
                            }
                            if(searchType==16) {
                                totalCount = dBH.countCustomers(searchType, null, null, null, mobile, null, drName, drHospital, drCity, invoice, customerId);
                                results = dBH.searchCustomers(searchType, null, null, null, mobile, null, null,null, null, invoice, customerId, results, pageOffset);
                            }
                            if(searchType==18){
                                totalCount = dBH.countCustomers(searchType, null, null, null, mobile, null, drName, drHospital, drCity, orderNo, customerId);
                                results = dBH.searchCustomers(searchType, null, null, null, mobile, null, null,null, null, orderNo, customerId, results, pageOffset);
                            }
                            // Type 3 searches before counting and passes the doctor name, hospital
                            // and city into the search itself, unlike the other customer modes.
                            if(searchType==3){
                                results = dBH.searchCustomers(searchType, null, null, null, null, null, drName, drHospital, drCity, null, customerId, results, pageOffset);
                                totalCount = dBH.countCustomers(searchType, null, null, null, mobile, null, drName, drHospital, drCity, null, customerId);
                            }
                            if (searchType == 4) {
                                // Frame search filters by type, name, code, size, year and color;
                                // the color comes last in searchByFrame but last in countByFrame
                                // too.
                                totalCount = dBH.countByFrame(frameType, frameName, frameCode, frameSize, year, frameColor);
                                results = dBH.searchByFrame(frameType, frameName, frameCode, frameSize, year, results, pageOffset, frameColor);
                            }
                            if (searchType == 5) {
                                totalCount = dBH.countByGlass(glassFor, glassType, glassCompany, glassProduct, glassIndex, glassDia, year);
                                results = dBH.searchByGlass(glassFor, glassType, glassCompany, glassProduct, glassIndex, glassDia, year, results, pageOffset);
                            }
                            // Type 7 returns rows and count together as a Pair. whichGlass "1" or
                            // "2" searches by a single power; "3" searches by distance and near
                            // power. whichWaySub "1" includes the glass company; "2" uses the
                            // variant without it.
                            if (searchType == 7) {
                                if (whichGlass.equals("1") || whichGlass.equals("2")) {
                                    // The power value is reread from the retained extras on every
                                    // page, so it always matches what onCreate read.
                                    power = extras.getString("power");
                                    if (whichWaySub.equals("1")) {
                                        Pair<ArrayList, Integer> pair = dBH.searchByGlassPower(glassFor, glassType, glassCompany, glassProduct, glassIndex, glassDia, year, results, pageOffset, power, null);
                                        results = pair.first;
                                        totalCount = pair.second;
                                    }
                                    if (whichWaySub.equals("2")) {
                                        Pair<ArrayList, Integer> pair = dBH.searchByGlassPowerNoCompany(glassFor, glassType, glassProduct, glassIndex, glassDia, year, results, pageOffset, power, null);
                                        results = pair.first;
                                        totalCount = pair.second;
                                    }
                                }
                                if (whichGlass.equals("3")) {
                                    powerDistance = extras.getString("powerd");
                                    powerNear = extras.getString("powern");
                                    if (whichWaySub.equals("1")) {
                                        Pair<ArrayList, Integer> pair = dBH.searchByGlassPower(glassFor, glassType, glassCompany, glassProduct, glassIndex, glassDia, year, results, pageOffset, powerDistance, powerNear);
                                        results = pair.first;
                                        totalCount = pair.second;
                                    }
                                    if (whichWaySub.equals("2")) {
                                        Pair<ArrayList, Integer> pair = dBH.searchByGlassPowerNoCompany(glassFor, glassType, glassProduct, glassIndex, glassDia, year, results, pageOffset, powerDistance, powerNear);
                                        results = pair.first;
                                        totalCount = pair.second;
                                    }
                                }

                            }
                            // Type 6 filters customers by the yearMonth string from the intent.
                            if(searchType==6){
                                totalCount = dBH.countCustomers(searchType, null, null, null, null, yearMonth, drName, drHospital, drCity, null, customerId);
                                results = dBH.searchCustomers(searchType, null, null, null, null, yearMonth, null, null, null, null, customerId, results, pageOffset);
                            }
                            if (searchType == 8) {
                                totalCount = dBH.countByModel(modelYearMonth, modelType, modelName,modelCode,modelSize,modelColor);
                                results = dBH.searchByModel(modelYearMonth, modelType, modelName,modelCode,modelSize, results, pageOffset, modelColor);
                            }
                            if (searchType == 9) {
                                totalCount = dBH.countByLens(lensYearMonth, lensFor, lensType,lensCustomerName,lensProductName,lensIndex,lensDiopter);
                                results = dBH.searchByLens(lensYearMonth, lensFor, lensType,lensCustomerName,lensProductName,lensIndex,lensDiopter, results, pageOffset);
                            }
                            // Type 15 reuses the frame queries with an empty year string in place
                            // of a year filter.
                            if (searchType == 15) {
                                totalCount = dBH.countByFrame(frameType, frameName, frameCode, frameSize, "", frameColor);
                                results = dBH.searchByFrame(frameType, frameName, frameCode, frameSize, "", results, pageOffset, frameColor);
                            }
                        }
                    }

                    dBH.close();
                } catch (Exception e) {
                    // A failure only prints the stack trace; the UI callback below still runs,
                    // dismissing the dialog and showing whatever results and totalCount hold.
                    e.printStackTrace();
                }


                // Titles and adapter changes must happen on the UI thread, so the worker posts
                // them back here.
                SearchResult.this.runOnUiThread(new Runnable() {
                    public void run() {

                        // The dismiss is skipped when the activity is finishing, matching the
                        // check before show.
                        if (!isFinishing()) if (loadingDialog != null) loadingDialog.dismiss();
                        // Each mode shows its search value as the title and the match count as
                        // "(n)" in the subtitle. Types 9, 15 and 17 have no branch here, so they
                        // keep the title set earlier.
                        if(searchType==11) {
                            setTitles(SearchResult.this.getString(StringIds.last_name)+": "+ lastName, "("+totalCount+")");
                        }
                            if(searchType==13){
                                setTitles(SearchResult.this.getString(StringIds.first_name)+": "+firstName, "("+totalCount+")");
                            }
                        if(searchType==12){
                            setTitles(SearchResult.this.getString(StringIds.full_name)+": "+ firstName+" "+lastName, "("+totalCount+")");
                        }
                        if(searchType==10){
                            setTitles(SearchResult.this.getString(StringIds.city)+": "+city, "("+totalCount+")");
                        }
                        if(searchType==2){
                            setTitles(SearchResult.this.getString(StringIds.mobile)+": "+mobile, "("+totalCount+")");
                        }
                        if(searchType==16){
                            setTitles(SearchResult.this.getString(StringIds.invoice)+": "+invoice, "("+totalCount+")");
                        }
                        if(searchType==18){
                            setTitles(SearchResult.this.getString(StringIds.order)+": "+orderNo, "("+totalCount+")");
                        }
                        if(searchType==3){
                            setTitles(drName, "("+totalCount+")");
                        }
                        if(searchType==4){
                            setTitles(""+frameCode+" --> "+frameSize, ""+frameColor+" ("+totalCount+")");
                        }
                        if(searchType==5){
                            setTitles(""+glassIndex+" --> "+glassDia, "("+totalCount+")");
                        }

                        // Modes without one search value share the generic results title.
                        if(searchType==7||searchType==19||searchType==20||searchType==21){
                            setTitles(""+getString(StringIds.search_results), "("+totalCount+")");
                        }
                        // An 8-character yearMonth is shown as day/month/year, so "12345678"
                        // becomes "78/56/1234". A 4-character value is shown unchanged. Any other
                        // length is shown as characters 4–5, a slash, then characters 0–3, and
                        // needs at least 6 characters or substring throws.
                        if(searchType==6){
                            if(yearMonth.length()==8){
                                setTitles(""+yearMonth.substring(6,8)+"/"+yearMonth.substring(4,6)+"/"+yearMonth.substring(0,4), "("+totalCount+")");
                            } else if(yearMonth.length()==4){
                                setTitles(""+yearMonth, "("+totalCount+")");
                            } else {
                                setTitles(""+yearMonth.substring(4,6)+"/"+yearMonth.substring(0,4), "("+totalCount+")");
                            }
                        }
                        if(searchType==8){
                            setTitles(modelCode+" --> "+modelSize, ""+modelColor+" ("+totalCount+")");
                        }

                        int offsetyet = 0;
                        if(searchType==11){
                            offsetyet=0;
                        }
                        // The adapter receives the list built by this load, replacing what it
                        // showed before.
                        adapter.setInvoices(results);

                        // Paging is re-enabled only after the adapter holds the new rows, so the
                        // next scroll compares against the updated list.
                        canLoadMore=true;
                    }
                });


            }
        });

        t5.start();

    }

    /**
     * Sets the action bar title and subtitle, then makes both scroll as a marquee. The toolbar's
     * internal text views are reached by reflection through their field names. Titles are set
     * before the reflection so they show even if it fails; any exception is swallowed and only the
     * marquee styling is lost.
     */
    void setTitles(String t, String st){
        getSupportActionBar().setTitle(t);
        getSupportActionBar().setSubtitle(st);
        try {
            // getDeclaredField sees fields of the Toolbar class itself, so this depends on the
            // runtime toolbar class declaring this field.
            Field titleTextField = toolbar.getClass().getDeclaredField("mTitleTextView");
            titleTextField.setAccessible(true);
            TextView mTitleTextView = (TextView) titleTextField.get(toolbar);
            mTitleTextView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            mTitleTextView.setFocusable(true);
            mTitleTextView.setFocusableInTouchMode(true);
            mTitleTextView.requestFocus();
            mTitleTextView.setSingleLine(true);
            // A marquee only scrolls while the view is single-line and selected; a repeat limit of
            // -1 makes it repeat indefinitely.
            mTitleTextView.setSelected(true);
            mTitleTextView.setMarqueeRepeatLimit(-1);


            // Same styling for the subtitle view; its requestFocus runs last, so it ends up
            // holding focus.
            Field titleTextField1 = toolbar.getClass().getDeclaredField("mSubtitleTextView");
            titleTextField1.setAccessible(true);
            TextView mTitleTextView1 = (TextView) titleTextField1.get(toolbar);
            mTitleTextView1.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            mTitleTextView1.setFocusable(true);
            mTitleTextView1.setFocusableInTouchMode(true);
            mTitleTextView1.requestFocus();
            mTitleTextView1.setSingleLine(true);
            mTitleTextView1.setSelected(true);
            mTitleTextView1.setMarqueeRepeatLimit(-1);
    } catch (Exception e) {
    }
}

    /**
     * Kept as a field because loadResults rereads power values from it for type 7.
     */
    Bundle extras;


    @Override
    protected void onCreate (Bundle savedInstanceState){

        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_search_result);

        toolbar = (Toolbar) findViewById(IdRes.toolbar);
        setSupportActionBar(toolbar);
        // Default title, kept by modes whose UI callback sets none.
        getSupportActionBar().setTitle(getString(StringIds.search_results));

        extras = getIntent().getExtras();
        // getExtras is dereferenced without a check, so this activity must be started with an
        // extras bundle.
        searchType = extras.getInt("whichwaysearch");

        // Only the extras for the current mode are read; fields for other modes stay null.
        if(searchType==11){
            lastName = extras.getString("ln");
        }
        if(searchType==13){
            firstName = extras.getString("fn");
        }
        if(searchType==12){
            firstName = extras.getString("fn");
            lastName = extras.getString("ln");
        }
        if(searchType==10){
            city = extras.getString("city");
        }
        if(searchType==2){
            mobile = extras.getString("mob");
        }
        if(searchType==16){
            invoice = extras.getString("inv");
        }
        if(searchType==18){
            orderNo = extras.getString("ord");
        }
        // Starting with an empty array means a missing or malformed "allfids" leaves an empty id
        // list rather than null.
        if(searchType==19){
            fidArray19 = new JSONArray();
            try {
                fidArray19 = new JSONArray(extras.getString("allfids"));
            } catch (Exception e){
                e.printStackTrace();
            }
        }

        if(searchType==3) {
            drName = extras.getString("drname");
            drHospital = extras.getString("drhospital");
            drCity = extras.getString("drcity");
            patientCount = extras.getString("patientcount");
        }
        if(searchType==4){
            frameType = extras.getString("frametype");
            frameTypeName = extras.getString("frametypename");
            frameName = extras.getString("framename");
            frameCode = extras.getString("framecode");
            frameColor = extras.getString("framecolor");
            frameSize = extras.getString("framesize");
            frameQuantity = extras.getString("quantity");
            year = extras.getString("year");
        }
        if(searchType==5){
            glassFor = extras.getString("glassfor");
            glassType = extras.getString("glasstype");
            glassCompany = extras.getString("glasscompany");
            glassProduct = extras.getString("glassproduct");
            glassIndex = extras.getString("glassindex");
            glassDia = extras.getString("glassdia");
            glassQuantity = extras.getString("quantity");
            year = extras.getString("year");
        }
        // For type 7 both "whichglass" and "whichwaysub" must be present, because equals is called
        // on them directly.
        if(searchType==7){

            whichWaySub = extras.getString("whichwaysub");
            glassFor = extras.getString("glassfor");
            glassType = extras.getString("glasstype");
            glassProduct = extras.getString("glassproduct");
            glassIndex = extras.getString("glassindex");
            glassDia = extras.getString("glassdia");
            year = extras.getString("year");
            whichGlass = extras.getString("whichglass");
            if(whichGlass.equals("1")||whichGlass.equals("2")){
                power=extras.getString("power");
            }
            if(whichGlass.equals("3")){
                powerDistance=extras.getString("powerd");
                powerNear=extras.getString("powern");
            }

            // The glass company is read only for whichWaySub "1", the only variant whose query
            // takes it.
            if(whichWaySub.equals("1")){
                glassCompany = extras.getString("glasscompany");
            }

        }
        if(searchType==6){
            yearMonth = extras.getString("yearmonth");
        }
        if(searchType==8){
            modelYearMonth = extras.getString("yearmonth");
            modelType = extras.getString("type");
            modelName = extras.getString("modelname");
            modelCode = extras.getString("modelcode");
            modelColor = extras.getString("modelcolor");
            modelSize = extras.getString("modelsize");
        }
        if(searchType==9){
            lensYearMonth = extras.getString("yearmonth");
            lensFor = extras.getString("for");
            lensType = extras.getString("type");
            lensCustomerName = extras.getString("cname");
            lensProductName = extras.getString("pname");
            lensIndex = extras.getString("index");
            lensDiopter = extras.getString("dia");
        }

        // Type 15 reads frame fields from its own short keys ("typeno", "mname", "mcode",
        // "mcolor", "msize") into the same fields type 4 uses, so both modes can share the frame
        // queries.
        if(searchType==15){
            supplierCompany = extras.getString("suppliercompany");
            date = extras.getString("date");
            frameType = extras.getString("typeno");
            frameName = extras.getString("mname");
            frameCode = extras.getString("mcode");
            frameColor = extras.getString("mcolor");
            frameSize = extras.getString("msize");
        }

        // "cid" must be a decimal integer string; parseInt throws otherwise and onCreate fails.
        if(searchType==17){
            customerId = Integer.parseInt(extras.getString("cid"));
        }

        // Type 20 reads its filters from "l"-prefixed keys, passed unchanged to searchLensList.
        if(searchType==20){
            listFor = extras.getString("lfor");
            listType = extras.getString("ltype");
            listCustomerName = extras.getString("lcname");
            listProductName = extras.getString("lpname");
            listIndex = extras.getString("lindex");
            listDiopter = extras.getString("ldia");
            listParam1 = extras.getString("lp1");
            listParam2 = extras.getString("lp2");
            listSide = extras.getString("lside");
        }


        // Same empty-first parsing as type 19, for type 21's id list.
        if(searchType==21){
            fidArray21 = new JSONArray();
            try {
                fidArray21 = new JSONArray(extras.getString("allfids"));
            } catch (Exception e){
                e.printStackTrace();
            }
        }

        recyclerView = findViewById(IdRes.recycler_view);
        // loading dialog
        loadingDialog = new SweetAlertDialog(SearchResult.this, SweetAlertDialog.PROGRESS_TYPE);
        // Bar color of the progress spinner.
        loadingDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        loadingDialog.setTitleText(getString(StringIds.loading_title));
        // Not cancelable, so the user cannot dismiss it while a load runs.
        loadingDialog.setCancelable(false);

        // An empty list lets the adapter be built before the first load finishes.
        results  = new ArrayList();

        // Tapping a row opens NewUser for the record at that position.
        adapter = new SimpleInvoiceAdapter(this, results, new SimpleInvoiceAdapter.SimpleClickListener() {

            @Override
            public void onRowClick(int position) {
                HashMap<String,String> map = new HashMap<>();
                // The position indexes the results field, which holds the same list last handed to
                // the adapter.
                map = (HashMap<String, String>) results.get(position);
                Intent intent1 = new Intent(SearchResult.this, NewUser.class);
                // The row's "ID" value must parse as an integer, or parseInt throws.
                intent1.putExtra("ID", Integer.parseInt(map.get("ID")));
                // whichway 2 is passed as an integer extra to NewUser.
                intent1.putExtra("whichway", 2);
                startActivity(intent1);

            }


        });

        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        // Loads the next page when the user scrolls down far enough to see the last row.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Only downward scrolls can trigger paging.
                if (dy > 0) {

                    // The values keep the names they are stored under: firstVisibleItem holds the
                    // count of attached children, and visibleCount holds the position of the first
                    // visible item.
                    firstVisibleItem = layoutManager.getChildCount();
                    totalItems = layoutManager.getItemCount();
                    visibleCount = layoutManager.findFirstVisibleItemPosition();

                    if (canLoadMore) {
                        // Example: 8 attached children starting at position 12 give 20, which
                        // reaches an item count of 20, so if totalCount is 35 the next page is
                        // requested. Once 35 rows are loaded, the size check stops further
                        // requests.
                        if (firstVisibleItem + visibleCount >= totalItems && results.size() < totalCount) {

                            Log.e("-----", "Scroll loaded");
                            Log.e("-----", "Scroll "+results.size());
                            // Paging is turned off before the load starts so further scroll events
                            // cannot start a parallel load.
                            canLoadMore=false;
                            results=new ArrayList();
                            // Both offsets move to the next page start; loadResults then rebuilds
                            // the list from offset 0 through this new maximum. For example, it
                            // queries pages 0 and 20 after the first scroll.
                            maxOffset=(pageOffset+=20);
                            loadResults();


                        }

                    }

                }

            }
        });

    }


    /**
     * Reloads on every resume, including the first after onCreate, so changes made in a screen
     * opened from a row show when the user returns.
     */
    @Override
    protected void onResume(){
        super.onResume();
        // Dismisses any dialog left showing before loadResults shows it again.
        if (loadingDialog != null) {loadingDialog.dismiss();}
        // Keeps the depth already scrolled to, so the reload rebuilds the same number of pages
        // from offset 0; on first resume both are 0 and one page loads.
        maxOffset = pageOffset;
        pageOffset = 0;
        // Paging stays off until the reload's UI callback sets it again.
        canLoadMore = false;
        loadResults();
    }

}
