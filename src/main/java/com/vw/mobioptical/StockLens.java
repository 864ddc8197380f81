/*
 * Runs a stock-lens entry screen that either starts a blank sheet (mode 1) or loads a stored one
 * for a supplier and date (mode 2). The sheet is shown through LensOrderAdapter in a RecyclerView
 * and is saved, updated or deleted through DatabaseHelper. The sheet is one JSONArray, rows, with
 * a head row at index 0, a list of lens rows at index 1 and a one-field total at index 2. The
 * adapter edits that data, and the activity re-reads it with getData before adding, validating or
 * saving. Menu taps first pass validateRows, then start an AsyncTask that opens the database off
 * the main thread and closes it in a finally block; on success a dialog leaves the screen.
 * lensType (1 to 4) picks the subtitle, the checks that apply and how powers become stored codes,
 * and ads load only when a ConfigValues comparison holds.
 */
package com.vw.mobioptical;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import app.ui.ConfigValues;
import app.ui.LensOrderAdapter;
import app.ui.BaseLocalizedActivity;
import app.ui.DatabaseHelper;

import org.json.JSONArray;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * Every background task below is an inner class that reads and writes this activity's fields
 * directly, so those fields are shared between the main thread and the task threads.
 */
public class StockLens extends BaseLocalizedActivity
{
    Toolbar toolbar;

    /**
     * These three views are handed to LensOrderAdapter together with the data; itemCountView is
     * also written here by updateCount.
     */
    TextView firstTotalView,secondTotalView,itemCountView;
    /**
     * Each tap appends one empty lens row to the sheet.
     */
    ImageView addButton;
    RecyclerView recyclerView;
    WebView webView;

    private LensOrderAdapter adapter;

    /**
     * Working sheet: [head row, lens rows, total]. Before adding, validating or saving, it is
     * reassigned from adapter.getData(). In mode 2 it is first assigned on the LoadDataTask
     * background thread.
     */
    private JSONArray rows;
    /**
     * Sheet as loaded in mode 2, passed to updateStockLens together with rows and to
     * deleteStockLens on its own; it stays null in mode 1, where the delete item is hidden.
     */
    private JSONArray savedRows;
    /**
     * Current no-network dialog, kept so that a new one replaces the old one instead of stacking
     * on top of it.
     */
    SweetAlertDialog dialog;

    Bundle extras;
    /**
     * 1 builds a new sheet and saves with SaveRowsTask; 2 loads a stored sheet and saves with
     * UpdateRowsTask. Read from the whichway extra.
     */
    int mode=1;
    /**
     * Expected to be 1 to 4; any other value gets no subtitle and, when saving, goes through the
     * same branch as types 1 and 3.
     */
    int lensType;
    /**
     * Set only in mode 2 and used as query keys by LoadDataTask.
     */
    String supplierCompany;
    String date;


    /**
     * Filter values read from extras only in mode 2 and passed unchanged to getStockLens; they
     * stay null in mode 1.
     */
    String lensKind;
    String companyName;
    String productName;
    String lensIndex;
    String diameter;

    /**
     * Ids of the stored records: SaveRowsTask appends one insert id per lens row, and
     * UpdateRowsTask replaces the whole list with what updateStockLens returns.
     */
    ArrayList savedIds;

    List pendingRows=new ArrayList();
    boolean dataLoaded=false;
    /**
     * Both are captured in onCreateOptionsMenu. tintSaveIconRed checks only saveIcon, which stays
     * null until the menu is built.
     */
    Drawable saveIcon;
    MenuItem saveItem;

    AdView adView;

    /**
     * Null until the load callback delivers an ad, and reset to null if loading fails;
     * onBackPressed shows it only when it is set.
     */
    InterstitialAd interstitialAd;

    // Firebase Analytics instance
    private FirebaseAnalytics firebaseAnalytics;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stock_lens);
        toolbar=findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getString(R.string.stocklens));
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        extras=getIntent().getExtras();

        // extras must carry whichway as a numeric string. A missing bundle throws a
        // NullPointerException here, and a missing or non-numeric value makes parseInt throw, so
        // the screen fails to open.
        mode=Integer.parseInt(extras.getString("whichway"));
        if (mode==1)
        {
            // In mode 1 only the lens type is passed. In any other mode the type comes from lfor,
            // and the five filter strings are read as well.
            lensType=Integer.parseInt(extras.getString("whichlens"));
        }
        else
        {
            lensType=Integer.parseInt(extras.getString("lfor"));
            lensKind=extras.getString("ltype");
            companyName=extras.getString("lcname");
            productName=extras.getString("lpname");
            lensIndex=extras.getString("lindex");
            diameter=extras.getString("ldia");
        }
        // Picks the toolbar subtitle from the lens type; a value outside 1 to 4 leaves the
        // subtitle unset.
        if (lensType==1)
        {
            getSupportActionBar().setSubtitle(getString(R.string.monofocal));
        }
        else if (lensType==2)
        {
            getSupportActionBar().setSubtitle(getString(R.string.bifocaltophat));
        }
        else if (lensType==3)
        {
            getSupportActionBar().setSubtitle(getString(R.string.addicolens));
        }
        else if (lensType==4)
        {
            getSupportActionBar().setSubtitle(getString(R.string.progressivelens));
        }

        firstTotalView=findViewById(R.id.ordersheet_firsttotal);
        secondTotalView=findViewById(R.id.ordersheet_secondtotal);
        itemCountView=findViewById(R.id.ordersheet_itemcount);
        addButton=findViewById(R.id.ordersheet_add);

        recyclerView=findViewById(R.id.ordersheet_recycler);
        // Vertical list with dividers; the head row sits at position 0, and lens row i sits at
        // position i + 1.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));

        webView=findViewById(R.id.ordersheet_web);
        // Mode 1 builds an empty in-memory sheet and an adapter at once. Mode 2 leaves adapter
        // null until LoadDataTask finishes.
        if (mode==1)
        {
            //---------------today date
            int month;
            int year;
            int day;
            Calendar calendar=Calendar.getInstance();
            year=calendar.get(Calendar.YEAR);
            month=calendar.get(Calendar.MONTH);
            day=calendar.get(Calendar.DAY_OF_MONTH);

            // Calendar.MONTH is zero-based, hence month + 1. The string is built as day/month/year
            // and split back so single-digit parts can be zero-padded. Day 7 of the first month
            // gives parts "07" and "01", and the result is the year followed by "0107".
            // SaveRowsTask later parses this as an int.
            String todayDate=""+day+"/"+(month+1)+"/"+year;
            String parts[]=todayDate.split("/");
            if (parts[1].length()==1)
            {
                parts[1]="0"+parts[1];
            }
            if (parts[0].length()==1)
            {
                parts[0]="0"+parts[0];
            }
            todayDate=""+parts[2]+parts[1]+parts[0];

            // Blank head row of eight strings, with the date at index 2. Index 3 holds "0", which
            // validateRows treats as unset for every lens type except 3.
            rows=new JSONArray();
            JSONArray _1row=new JSONArray();
            _1row.put("");
            _1row.put("");
            _1row.put(todayDate);
            _1row.put("0");
            _1row.put("");
            _1row.put("");
            _1row.put("");
            _1row.put("");
            rows.put(_1row);

            // One empty lens row to start with. Its last field defaults to "0", which validateRows
            // rejects as an unset category for type 4, and for type 2 once a cylinder is entered.
            JSONArray lensArray=new JSONArray();
            JSONArray lens=new JSONArray();
            lens.put("");
            lens.put("");
            lens.put("");
            lens.put("");
            lens.put("");
            lens.put("");
            lens.put("");
            lens.put("0");
            lensArray.put(lens);
            rows.put(lensArray);

            // Index 2 holds a single string that SaveRowsTask copies into every inserted record.
            JSONArray total=new JSONArray();
            total.put("");
            rows.put(total);

            // The adapter receives the same rows array built above, plus the three total views.
            adapter=new LensOrderAdapter(this,lensType,rows,firstTotalView,secondTotalView,itemCountView);
            recyclerView.setAdapter(adapter);
            updateCount();

        }
        // Mode 2 loads the stored sheet in the background; the screen stays behind a progress
        // dialog until it arrives.
        if (mode==2)
        {
            supplierCompany=extras.getString("suppliercompany");
            date=extras.getString("date");
            new LoadDataTask().execute();
        }

        addButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                try
                {
                    // Same eight-field empty row as the initial one, with its last field set to
                    // "0".
                    JSONArray data=new JSONArray();
                    data.put("");
                    data.put("");
                    data.put("");
                    data.put("");
                    data.put("");
                    data.put("");
                    data.put("");
                    data.put("0");
                    // Points rows at the adapter's current data before appending. If there is no
                    // adapter yet (mode 2 still loading, or a failed load), this throws and the
                    // catch below swallows it, so the tap does nothing.
                    rows=adapter.getData();
                    rows.getJSONArray(1).put(data);
                    // notifyDataSetChanged is posted to the RecyclerView's queue, so the list
                    // refresh runs on a later pass of the main thread rather than inside this
                    // click.
                    recyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            adapter.notifyDataSetChanged();
                        }
                    });
                    // After appending, the lens count n is also the new row's position. The head
                    // takes position 0, so lens index n − 1 is shown at position n.
                    recyclerView.scrollToPosition(rows.getJSONArray(1).length());
                    // Keeps the item count in step with the row just added.
                    updateCount();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });

        // Starts empty for this screen; it only fills once a save or update runs.
        savedIds=new ArrayList();
        firebaseAnalytics = FirebaseAnalytics.getInstance(this);

        // Initialize AdMob
        adView = findViewById(R.id.adView);
        // Which ad path runs depends only on these ConfigValues sums. The first test and the final
        // else both hide the banner; only the middle branch loads a banner and an interstitial.
        int total = ConfigValues.value161;
        int used = ConfigValues.value6;

        if (total - used == ConfigValues.value149 + ConfigValues.value1 + ConfigValues.value5)
        {
            adView.setVisibility(View.GONE);
        }
        else if (ConfigValues.value150 + used == ConfigValues.value149 + ConfigValues.value1 + ConfigValues.value5)
        {
            // Load banner ad
            AdRequest adRequest = new AdRequest.Builder().build();

            adView.loadAd(adRequest);
            AdRequest interstitialRequest = new AdRequest.Builder().build();
            // The interstitial is requested alongside the banner, and the result lands in
            // interstitialAd asynchronously. A back press before the load completes therefore
            // shows no ad.
            InterstitialAd.load(this, getString(R.string.app_interstitial_ad_id), interstitialRequest, new InterstitialAdLoadCallback()
            {
                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError)
                {
                    interstitialAd = null;
                    // Interstitial ad failed to load
                }

                @Override
                public void onAdLoaded(InterstitialAd ad)
                {
                    interstitialAd = ad;
                    // Interstitial ad loaded
                }
            });
        }
        else
        {
            // Hide banner ad
            adView.setVisibility(View.GONE);
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Delete is shown only for a stored sheet (mode 2). The alertorderlens item starts hidden;
        // tintSaveIconRed reveals it in red when a check fails.
        getMenuInflater().inflate(R.menu.orderlensmenu, menu);
        if (mode == 1)
        {
            menu.findItem(R.id.deleteorderlens).setVisible(false);
        }

        if (mode == 2)
        {
            menu.findItem(R.id.deleteorderlens).setVisible(true);
        }
        saveItem = menu.findItem(R.id.alertorderlens);
        // Keeps the drawable so it can be tinted later without looking the item up again.
        saveIcon = menu.findItem(R.id.alertorderlens).getIcon();
        saveItem.setVisible(false);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Blocks a second save or update while one is running. It is set just before the task starts
     * and cleared only on failure, because a successful task leaves the screen through the result
     * dialog.
     */
    private boolean saving = false;
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Save and update both validate first. A failed check still returns true, so the tap
        // counts as handled but nothing is written.
        if (item.getItemId() == R.id.saveorderlens)
        {
            if (!saving)
            {
                if (mode==1)
                {
                    boolean validated=validateRows();
                    if (validated)
                    {
                        logButtonEvent(1); // Log save button press
                        saving=true;
                        new SaveRowsTask().execute();
                    }
                }
                if (mode==2)
                {
                    boolean validated=validateRows();
                    if (validated)
                    {
                        logButtonEvent(2); // Log update button press
                        saving=true;
                        new UpdateRowsTask().execute();
                    }
                }
            }
            return true;
        }
        // Delete has no guard of its own; it always goes through the confirmation dialog first.
        if (item.getItemId() == R.id.deleteorderlens)
        {
            logButtonEvent(3); // Log delete button press
            confirmDelete();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Checks the sheet and stops at the first problem. It scrolls to the failing row and returns
     * false at once; 200 ms later it marks the field, shows a toast and tints the alert icon red.
     * Head checks run before any lens row. A JSON error while reading the head returns true. An
     * error inside the lens loop ends the loop and also returns true, so parse failures do not
     * block saving.
     */
    private boolean validateRows()
    {
        // With no adapter, nothing is loaded (mode 2 before a load, or after a failed load), so
        // saving is refused.
        if (adapter == null)
        {
            return false;
        }
        // Takes the adapter's data; the save and update tasks read rows after this, so they work
        // on what was validated.
        rows=adapter.getData();

        try
        {
            JSONArray head=rows.getJSONArray(0);
            // Head field 0 must not be empty; the failure is reported on the doctor-name input.
            if (head.getString(0).equals(""))
            {
                recyclerView.scrollToPosition(0);
                // The delay gives the RecyclerView time to lay out the row it just scrolled to. If
                // the row view is still not bound, findViewByPosition returns null, the marking
                // throws and is caught, and the toast and red icon still appear.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run()
                    {
                        try
                        {
                            View rowView = recyclerView.getLayoutManager().findViewByPosition(0);
                            TextInputLayout inputLayout = rowView.findViewById(R.id.orderlens_doctorlayout);
                            inputLayout.setError(getString(R.string.enterdoctorname));
                            inputLayout.setErrorEnabled(true);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        Toast.makeText(StockLens.this, getString(R.string.enterdoctorname), Toast.LENGTH_SHORT).show();
                        tintSaveIconRed();
                    }
                }, 200);
                return false;
            }
            else if ((head.getString(3).equals("") || head.getString(3).equals("0")) && lensType != 3)
            {                    recyclerView.scrollToPosition(0);
                // Field 3 must be neither "" nor "0" unless lensType is 3, which never asks for
                // it; SaveRowsTask stores "3" in its place for that type. The spinner's selected
                // view is rewritten in red because the spinner itself has no error text.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            View view = recyclerView.getLayoutManager().findViewByPosition(0);
                            Spinner categorySpinner = view.findViewById(R.id.orderlens_radt);
                            TextView t = (TextView) categorySpinner.getSelectedView();
                            t.setError("");
                            t.setTextColor(Color.RED);//just to highlight that this is an error
                            t.setText(getString(R.string.enterindex));//changes the selected item text to this
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        Toast.makeText(StockLens.this, getString(R.string.selectives), Toast.LENGTH_SHORT).show();
                        tintSaveIconRed();
                    }
                }, 200);
                return false;
            }
            else if (head.getString(4).equals(""))
            {                    recyclerView.scrollToPosition(0);
                // Field 4 must not be empty; the failure is reported on the patient-name input.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run()
                    {
                        try
                        {
                            View rowView = recyclerView.getLayoutManager().findViewByPosition(0);
                            TextInputLayout inputLayout = rowView.findViewById(R.id.orderlens_patientnamelayout);
                            inputLayout.setError(getString(R.string.enterpatientname));
                            inputLayout.setErrorEnabled(true);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        Toast.makeText(StockLens.this, getString(R.string.enterpatientname), Toast.LENGTH_SHORT).show();
                        tintSaveIconRed();
                    }
                }, 200);
                return false;
            }
            else if (head.getString(5).equals(""))
            {                    recyclerView.scrollToPosition(0);
                // Field 5 must not be empty; the failure is reported on the patient-id input.
                new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run()
                        {
                            try
                            {
                                View rowView = recyclerView.getLayoutManager().findViewByPosition(0);
                                TextInputLayout inputLayout = rowView.findViewById(R.id.orderlens_patientidlayout);
                                inputLayout.setError(getString(R.string.enterpatientid));
                                inputLayout.setErrorEnabled(true);
                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                            }
                            Toast.makeText(StockLens.this, getString(R.string.enterpatientid), Toast.LENGTH_SHORT).show();
                            tintSaveIconRed();
                        }
                    }, 200);
                    return false;
            }
            else if (head.getString(6).equals("") && !head.getString(3).equals("1"))
            {                    recyclerView.scrollToPosition(0);
                // Field 6 is required only when field 3 is not "1". The message wording depends on
                // whether the lens type is 3.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            View rowView = recyclerView.getLayoutManager().findViewByPosition(0);
                            TextInputLayout inputLayout = rowView.findViewById(R.id.orderlens_vtypelayout);
                            if (lensType == 3) {
                                inputLayout.setError(getString(R.string.enteratype));
                            } else {
                                inputLayout.setError(getString(R.string.entervtype));
                            }
                            inputLayout.setErrorEnabled(true);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (lensType == 3) {
                            Toast.makeText(StockLens.this, getString(R.string.enteratype), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(StockLens.this, getString(R.string.entervtype), Toast.LENGTH_SHORT).show();
                        }
                        tintSaveIconRed();
                    }
                }, 200);
                return false;
            }
            else if (head.getString(7).equals(""))
            {                    recyclerView.scrollToPosition(0);
                // Field 7 is the last head check; it must not be empty.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            View rowView = recyclerView.getLayoutManager().findViewByPosition(0);
                            TextInputLayout inputLayout = rowView.findViewById(R.id.orderlens_prescriptionlayout);
                            inputLayout.setError(getString(R.string.enterprescriptionby));
                            inputLayout.setErrorEnabled(true);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        Toast.makeText(StockLens.this, getString(R.string.enterprescriptionby), Toast.LENGTH_SHORT).show();
                        tintSaveIconRed();
                    }
                }, 200);
                return false;
            }
        }
        catch (Exception e)
        {
            // A JSON error reading the head is logged and treated as a pass, so the save task runs
            // on whatever rows holds.
            e.printStackTrace();
            Log.d("-----","checkallframe");
            return true;
        }

        // Lens rows are checked in order, and the first row that fails decides the message.
        int i=0;
        try
        {
            while (i<rows.getJSONArray(1).length())
            {
                JSONArray lens=rows.getJSONArray(1).getJSONArray(i);

                // Quantity (field 3) is required for every lens type. Types 1 and 3 show it in the
                // linear row layout, and the other types in the double layout. Only emptiness is
                // checked here, but SaveRowsTask parses it as a float.
                if (lens.getString(3).equals(""))
                {

                    recyclerView.scrollToPosition(i+1);

                    final int finalI = i;
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                View rowView = recyclerView.getLayoutManager().findViewByPosition(finalI + 1);
                                EditText enterpower = null;
                                if (lensType == 1 || lensType == 3) {
                                    enterpower = rowView.findViewById(R.id.orderlens_linearlensquantity);
                                } else {
                                    enterpower = rowView.findViewById(R.id.orderlens_doubletophatlensquantity);
                                }
                                enterpower.setError(getString(R.string.enterquantity));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            Toast.makeText(StockLens.this, getString(R.string.enterquantity), Toast.LENGTH_SHORT).show();
                            tintSaveIconRed();
                        }
                    }, 200);

                    return false;
                }
                else if (lensType==2 && !lens.getString(1).equals("") && (lens.getString(7).equals("0") || lens.getString(7).equals("")))
                {

                    // Type 2 needs a category in field 7 (not "" or "0"), but only when a cylinder
                    // is entered in field 1.
                    recyclerView.scrollToPosition(i+1);

                    final int finalI = i;
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                View rowView = recyclerView.getLayoutManager().findViewByPosition(finalI + 1);
                                Spinner categorySpinner = rowView.findViewById(R.id.orderlens_linearcategory);

                                TextView t = (TextView) categorySpinner.getSelectedView();
                                t.setError("");
                                t.setTextColor(Color.RED);//just to highlight that this is an error
                                t.setText(getString(R.string.selectcategory));//changes the selected item text to this

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            Toast.makeText(StockLens.this, getString(R.string.selectcategory), Toast.LENGTH_SHORT).show();
                            tintSaveIconRed();
                        }
                    }, 200);

                    return false;
                }
                else if (lensType==4 && (lens.getString(7).equals("0") || lens.getString(7).equals("")))
               {

                   // Type 4 needs a category for every lens row, cylinder or not.
                   recyclerView.scrollToPosition(i+1);

                   final int finalI = i;
                   new Handler().postDelayed(new Runnable() {
                       @Override
                       public void run() {
                           try {
                               View rowView = recyclerView.getLayoutManager().findViewByPosition(finalI + 1);
                               Spinner categorySpinner = rowView.findViewById(R.id.orderlens_linearcategory);

                               TextView t = (TextView) categorySpinner.getSelectedView();
                               t.setError("");
                               t.setTextColor(Color.RED);//just to highlight that this is an error
                               t.setText(getString(R.string.selectcategory));//changes the selected item text to this

                           } catch (Exception e) {
                               e.printStackTrace();
                           }
                           Toast.makeText(StockLens.this, getString(R.string.selectcategory), Toast.LENGTH_SHORT).show();
                           tintSaveIconRed();
                       }
                   }, 200);

                   return false;
               }
                else if (lens.getString(0).equals("") && lens.getString(1).equals(""))
                {

                    // Sphere (field 0) and cylinder (field 1) are both empty. No input is marked,
                    // only a toast is shown.
                    recyclerView.scrollToPosition(i+1);

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(StockLens.this, getString(R.string.entersphecyl), Toast.LENGTH_SHORT).show();
                            tintSaveIconRed();
                        }
                    }, 200);

                    return false;
                }
                else if ((lensType==2 || lensType==4) && lens.getString(6).equals(""))
                {
                    // Types 2 and 4 need an add power in field 6, which SaveRowsTask parses as a
                    // float to build finalSph.
                    recyclerView.scrollToPosition(i+1);

                    final int finalI = i;
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                View rowView = recyclerView.getLayoutManager().findViewByPosition(finalI + 1);
                                final EditText enterpower = rowView.findViewById(R.id.orderlens_doubletophatlensaddpower);
                                enterpower.setError(getString(R.string.enterlensaddpower));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            Toast.makeText(StockLens.this, getString(R.string.enterlensaddpower), Toast.LENGTH_SHORT).show();
                            tintSaveIconRed();
                        }
                    }, 200);
                    return false;
                }
                else if ((lensType==2 || lensType==4) && lens.getString(2).equals("") && !lens.getString(1).equals(""))
                {
                    // For types 2 and 4, an axis (field 2) is needed whenever a cylinder is given.
                    recyclerView.scrollToPosition(i+1);

                    final int finalI = i;
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run()
                        {
                            try
                            {
                                View rowView = recyclerView.getLayoutManager().findViewByPosition(finalI + 1);
                                final EditText enterpower = rowView.findViewById(R.id.orderlens_doubletophatlensaxis);
                                enterpower.setError(getString(R.string.enteraxis));
                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                            }
                            Toast.makeText(StockLens.this, getString(R.string.enteraxis), Toast.LENGTH_SHORT).show();
                            tintSaveIconRed();
                        }
                    }, 200);
                    return false;
                }

                else if (lensType==3 && lens.getString(2).equals("") && !lens.getString(1).equals(""))
                {
                    // Type 3 has the same axis rule, using the linear layout's axis input. Type 1
                    // has no axis check, and its stored codes leave the axis out.
                    recyclerView.scrollToPosition(i+1);

                    final int finalI = i;
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try
                            {
                                View rowView = recyclerView.getLayoutManager().findViewByPosition(finalI + 1);
                                EditText enterpower = rowView.findViewById(R.id.orderlens_linearlensaxis);
                                enterpower.setError(getString(R.string.enteraxis));
                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                            }
                            Toast.makeText(StockLens.this, getString(R.string.enteraxis), Toast.LENGTH_SHORT).show();
                            tintSaveIconRed();
                        }
                    }, 200);
                    return false;
                }
                // Moves to the next lens row only after all checks for this one pass.
                i++;

            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            Log.d("-----","checkallframe");
        }
        // Also reached after a JSON error in the lens loop, which counts as valid.
        return true;
    }




    /**
     * Loads the stored sheet for mode 2 off the main thread, then builds the adapter on the main
     * thread.
     */
    class LoadDataTask extends AsyncTask<String,Float,String>
    {
        SweetAlertDialog progressDialog=new SweetAlertDialog(StockLens.this,SweetAlertDialog.PROGRESS_TYPE);


        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            progressDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));

            progressDialog.setTitleText(getString(R.string.loading));
            // The spinner cannot be dismissed, so the screen cannot be used while adapter is still
            // null.
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... strings)
        {
            try
            {
                DatabaseHelper databaseHelper=new DatabaseHelper(StockLens.this);
                databaseHelper.openDatabase();
                try
                {
                    // The same query runs twice, so rows (the data the adapter edits) and
                    // savedRows (the data update and delete receive) come from separate calls.
                    rows=databaseHelper.getStockLens(supplierCompany,date,""+lensType,lensKind,companyName,productName,lensIndex,diameter);
                    savedRows=databaseHelper.getStockLens(supplierCompany,date,""+lensType,lensKind,companyName,productName,lensIndex,diameter);
                }
                finally
                {
                    // Closing happens in finally, so the database is released even when a query
                    // throws.
                    databaseHelper.closeDatabase();
                }
                return "1";
            }
            catch (Exception e)
            {
                e.printStackTrace();
                // On failure, no adapter is created, the list stays empty, and no message is
                // shown.
                return "0";
            }

        }

        @Override
        protected void onPostExecute(String s)
        {
            progressDialog.dismiss();
            if (s.equals("1"))
            {

                // The adapter is created only here in mode 2; add and save stay inert until this
                // runs.
                adapter=new LensOrderAdapter(StockLens.this,lensType,rows,firstTotalView,secondTotalView,itemCountView);
                recyclerView.setAdapter(adapter);
                // Sets the item count from the loaded lens rows; refreshTotals then fills the two
                // total views.
                updateCount();
                // Shows the totals of the loaded sheet.
                adapter.refreshTotals();

            }

        }
    }

    /**
     * Mode 1 only: inserts one database record per lens row. Each record repeats the head fields
     * and the sheet total.
     */
    class SaveRowsTask extends AsyncTask<String, Float, String>
    {
        SweetAlertDialog progressDialog = new SweetAlertDialog(StockLens.this, SweetAlertDialog.PROGRESS_TYPE);

        private boolean saveSucceeded = false;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
            progressDialog.setTitleText(getString(R.string.piiwait));
            progressDialog.setCancelable(false);
            progressDialog.show();

            // Hides the keyboard from whichever view has focus, so it does not sit over the
            // progress dialog.
            View v = getCurrentFocus();
            if (v != null)
            {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }

        @Override
        protected String doInBackground(String... strings)
        {
            try
            {
                // Get head row data
                JSONArray headRow = rows.getJSONArray(0);
                // id1 is head field 2, the yyyyMMdd string built in onCreate, and it is parsed
                // with Integer.parseInt below. The other head fields follow in head order,
                // skipping index 2.
                String id1 = headRow.getString(2);
                String id2 = headRow.getString(0);
                String id3 = headRow.getString(1);
                String id4 = headRow.getString(3);
                String id5 = headRow.getString(4);
                String id6 = headRow.getString(5);
                String id7 = headRow.getString(6);
                String id8 = headRow.getString(7);

                // For type 3, head field 3 is never validated, so a fixed "3" is stored in its
                // place. Any other type stores the field, which is parsed as an int below.
                String typeToSave = (lensType == 3) ? "3" : id4;

                // The single total string is copied into every record.
                String _pquantity = rows.getJSONArray(2).getString(0);
                JSONArray lensRows = rows.getJSONArray(1);

                DatabaseHelper databaseHelper = new DatabaseHelper(StockLens.this);
                databaseHelper.openDatabase();
                try {

                // Each lens row produces up to four power codes. sphWithCyl is the entered power;
                // the others are derived from it with buildLensCode or the add power.
                for (int lensIndex = 0; lensIndex < lensRows.length(); lensIndex++) {
                    JSONArray lensData = lensRows.getJSONArray(lensIndex);
                    String sph = "";
                    String finalSph;
                    String cyl = "";
                    String axis = "";
                    String sphWithCyl = "";
                    String finalSphWithCyl = "";
                    String finalSphWithCylAxis = "";
                    String _poldql = "0";
                    boolean isSphericalOnly = false;
                    // Overwritten on every path below; this value never reaches the insert.
                    String finalSphForRecord = "+00.00";

                    // Types 2 and 4 also compute finalSph, the sphere plus the add power in field
                    // 6.
                    if (lensType == 2 || lensType == 4) {
                        // An empty or "PLANO" sphere becomes "+00.00". An empty cylinder or axis
                        // becomes a single space, which later tests use as the "absent" marker.
                        sph = (lensData.getString(0).length() == 0 || lensData.getString(0).equals("PLANO"))
                                ? "+00.00" : lensData.getString(0);
                        cyl = (lensData.getString(1).length() == 0) ? " " : lensData.getString(1);
                        axis = (lensData.getString(2).length() == 0) ? " " : lensData.getString(2);

                        // Without a cylinder the code is sphere*space. With one, it is
                        // sphere*cyl*axis* with a trailing star.
                        if (cyl.equals(" ")) {
                            sphWithCyl = sph + "*" + cyl;
                            isSphericalOnly = true;
                        } else {
                            sphWithCyl = sph + "*" + cyl + "*" + axis + "*";
                            isSphericalOnly = false;
                        }

                        // Calculate finalSph
                        if (sph.equals(" ") || sph.equals("PLANO")) {
                            finalSph = lensData.getString(6);
                        } else {
                            // Adds field 6 to the sphere and formats the sum the same way
                            // buildLensCode does. Example: sphere "-02.00" plus add "+02.50" gives
                            // 0.5, printed "0.5"; the parts are "0" and "5", so finalSph is
                            // "+00.50".
                            float sphFloat = Float.parseFloat(sph);
                            float addFloat = Float.parseFloat(lensData.getString(6));
                            float combined = addFloat + sphFloat;
                            String[] parts = ("" + combined).split("\\.");
                            // A one-character integer part is a lone digit and gets "+0". Two
                            // characters are either "-d", padded to "-0d", or two digits, prefixed
                            // with "+". Longer parts such as "-12" are kept as they are.
                            String signedInt = (parts[0].length() == 1)
                                    ? "+0" + parts[0]
                                    : (parts[0].length() == 2)
                                        ? (parts[0].substring(0, 1).equals("-")
                                                ? "-0" + parts[0].substring(1, 2)
                                                : "+" + parts[0])
                                        : "" + parts[0];
                            // A single decimal digit, as Float's string gives for 2.0 ("2.0"), is
                            // padded to two digits, so 2.0 ends as "+02.00".
                            finalSph = (parts[1].length() == 1)
                                    ? signedInt + "." + parts[1] + "0"
                                    : signedInt + "." + parts[1];
                        }

                        // Without a cylinder, neither transposed code is stored. With one,
                        // finalSphWithCylAxis transposes the entered sphere, and finalSphForRecord
                        // transposes the sphere plus add.
                        if (cyl.equals(" ")) {
                            finalSphWithCyl = finalSph + "*" + cyl;
                            finalSphWithCylAxis = "";
                            finalSphForRecord = "";
                        } else {
                            finalSphWithCyl = finalSph + "*" + cyl + "*" + axis + "*";
                            finalSphWithCylAxis = buildLensCode(sph, cyl, axis);
                            finalSphForRecord = buildLensCode(finalSph, cyl, axis);
                        }

                        // Field 7 (the category) is stored only for types 2 and 4; other types
                        // keep "0".
                        _poldql = lensData.getString(7);
                    } else {
                        // Types 1 and 3, and any other value, store no add-based codes:
                        // finalSphWithCyl and finalSphForRecord stay empty.
                        sph = (lensData.getString(0).length() == 0 || lensData.getString(0).equals("PLANO"))
                                ? "+00.00" : lensData.getString(0);
                        cyl = (lensData.getString(1).length() == 0) ? " " : lensData.getString(1);
                        axis = (lensData.getString(2).length() == 0) ? " " : lensData.getString(2);

                        if (cyl.equals(" ")) {
                            sphWithCyl = sph + "*" + cyl;
                            finalSphWithCyl = "";
                            finalSphWithCylAxis = "";
                            finalSphForRecord = "";
                            isSphericalOnly = true;
                        } else {
                            // Type 1 drops the axis from both codes, passing a space so
                            // buildLensCode appends none. Type 3 keeps the axis in both.
                            if (lensType == 1) {
                                sphWithCyl = sph + "*" + cyl;
                                finalSphWithCyl = "";
                                finalSphWithCylAxis = buildLensCode(sph, cyl, " ");
                                finalSphForRecord = "";
                            } else {
                                sphWithCyl = sph + "*" + cyl + "*" + axis + "*";
                                finalSphWithCyl = "";
                                finalSphWithCylAxis = buildLensCode(sph, cyl, axis);
                                finalSphForRecord = "";
                            }
                        }
                    }

                    // Validation only checks that quantity is non-empty. A non-numeric value
                    // throws here and fails the whole task, showing "Failed To Save".
                    float quantity = Float.parseFloat(lensData.getString(3));

                    // Ints are parsed from the date and the type field, and two fixed empty
                    // strings fill the slots between the total and the category.
                    long inserted = databaseHelper.insertStockLens(
                            Integer.parseInt(id1),
                            id2,
                            id3,
                            lensType,
                            Integer.parseInt(typeToSave),
                            id5,
                            id6,
                            id7,
                            id8,
                            sphWithCyl,
                            finalSphWithCyl,
                            finalSphWithCylAxis,
                            finalSphForRecord,
                            quantity,
                            lensData.getString(4),
                            lensData.getString(5),
                            _pquantity,
                            "",
                            "",
                            _poldql,
                            isSphericalOnly
                    );
                    // Stores each insert id as a string, in lens-row order.
                    savedIds.add("" + inserted);
                }
                } finally {
                    databaseHelper.closeDatabase();
                }
                // Reached only if every row is inserted without an exception.
                saveSucceeded = true;
            }
            catch (Exception e)
            {
                e.printStackTrace();
                saveSucceeded = false;
            }
            // The outcome travels in saveSucceeded, not in the return value.
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            progressDialog.dismiss();
            // On success, saving stays true, because the result dialog leaves the screen.
            if (saveSucceeded)
                showResultDialog(1);
            else
            {
                saving = false;
                Toast.makeText(StockLens.this, "Failed To Save", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Mode 2 only: sends the loaded snapshot and the edited sheet to updateStockLens, which
     * returns the new id list.
     */
    class UpdateRowsTask extends AsyncTask<String,Float,String>
    {
        SweetAlertDialog progressDialog=new SweetAlertDialog(StockLens.this,SweetAlertDialog.PROGRESS_TYPE);
        private boolean updateSucceeded=false;

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            progressDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));

            progressDialog.setTitleText(getString(R.string.updating));
            progressDialog.setCancelable(false);
            progressDialog.show();

            View v = getCurrentFocus();
            if (v != null)
            {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }

        }

        @Override
        protected String doInBackground(String... strings)
        {
            try
            {
                DatabaseHelper databaseHelper=new DatabaseHelper(StockLens.this);
                databaseHelper.openDatabase();
                try
                {
                    // savedRows and rows are compared inside the helper; lensType is passed so it
                    // can read the lens rows for this type.
                    savedIds = databaseHelper.updateStockLens(savedRows, rows, lensType);
                }
                finally
                {
                    databaseHelper.closeDatabase();
                }
                updateSucceeded=true;

            }
            catch (Exception e)
            {
                e.printStackTrace();
                updateSucceeded=false;
                return null;

            }

            return null;
        }

        @Override
        protected void onPostExecute(String s)
        {
            progressDialog.dismiss();
            // Failure clears saving, so the user can retry the update.
            if (updateSucceeded)
            {
                showResultDialog(2);
            }
            else
            {
                saving=false;
                Toast.makeText(StockLens.this,"Failed To Update",Toast.LENGTH_LONG).show();
            }

        }
    }

    /**
     * Asks before deleting. The delete task is wired to the cancel button, which carries the yes
     * label; the confirm button carries the no label and gets no listener here.
     */
    void confirmDelete()
    {
        new SweetAlertDialog(StockLens.this,SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.st)).setContentText(getString(R.string.stpno)).setConfirmText(getString(R.string.no)).setCancelButton(getString(R.string.yes), new SweetAlertDialog.OnSweetClickListener()
        {
            @Override
            public void onClick(SweetAlertDialog loadingDialog)
            {
                loadingDialog.dismiss();
               // The question dialog is dismissed before the task opens its own progress dialog.
               new DeleteRowsTask().execute();
            }
        }).show();
    }


    /**
     * Deletes the records as loaded (savedRows), so edits made after loading have no effect on
     * what is removed.
     */
    class DeleteRowsTask extends AsyncTask<String,Float,String>
    {

        SweetAlertDialog progressDialog=new SweetAlertDialog(StockLens.this,SweetAlertDialog.PROGRESS_TYPE);
        private boolean deleteSucceeded=false;

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            progressDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));

            progressDialog.setTitleText(getString(R.string.deleting));

            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... strings)
        {
            try
            {
                DatabaseHelper databaseHelper=new DatabaseHelper(StockLens.this);
                databaseHelper.openDatabase();
                try
                {
                    // Only savedRows is passed; lensType and the edited rows play no part.
                    databaseHelper.deleteStockLens(savedRows);
                }
                finally
                {
                    databaseHelper.closeDatabase();
                }
                deleteSucceeded=true;
            }
            catch (Exception e)
            {
                e.printStackTrace();
                deleteSucceeded=false;

            }
            return null;
        }

        @Override
        protected void onPostExecute(String s)
        {
            progressDialog.dismiss();
            if (deleteSucceeded)
            {
                // On success, the confirmation's OK button leaves the screen through
                // onBackPressed. On failure, a toast appears and the screen stays.
                new SweetAlertDialog(StockLens.this,SweetAlertDialog.SUCCESS_TYPE).setTitleText(getString(R.string.dfy)).setContentText(getString(R.string.pisudfy)).setConfirmText(getString(R.string.ok)).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener()
                {
                    @Override
                    public void onClick(SweetAlertDialog loadingDialog)
                    {
                        loadingDialog.dismiss();
                        onBackPressed();
                    }
                }).show();
            }
            else
            {
                Toast.makeText(StockLens.this,"Failed To Delete",Toast.LENGTH_LONG).show();
            }

        }
    }

    /**
     * Holds the HTML pieces of a label page. It is started only from onRequestPermissionsResult,
     * after the storage permission is granted.
     */
    private class PrintLabelsTask extends AsyncTask<String,Float,String>
    {
        SweetAlertDialog progressDialog=new SweetAlertDialog(StockLens.this,SweetAlertDialog.PROGRESS_TYPE);
        private boolean printSucceeded=false;

        /**
         * The pieces are meant to be joined in field order: head, styles, body start, content,
         * body end.
         */
        private String headHtml="<!DOCTYPE html><html><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\"/><title>Page Title</title>";

        private String printStyles="<style>@page{margin: 0px;padding:0px;}</style><style type=\"text/css\" media=\"print\">@page{margin: 0px;padding:0px;}html{background-color: #FFFFFF;margin: 0px;}body{margin: 0mm;}</style>";

        /**
         * The page container is sized to A4 (210 × 297 mm) with 1 mm top and bottom padding.
         */
        private String pageStyle="<style>*{ margin:0px;padding:0px;box-sizing:border-box;} #container {width:210mm;height:297mm;position:relative;padding: 1mm 0mm 1mm 0mm;}";

        /**
         * Label cells are a quarter of the page wide and 24 mm high. font-size 0 on these
         * inline-block cells stops whitespace between them from adding gaps.
         */
        private String barcodeCellStyle=".barcodemain {font-size: 0px;display:inline-block;vertical-align:top;width:25%;height:24mm;border-right: 1px solid #000000;border-bottom: 1px dotted #000000;}";

        private String detailCellStyle=".detailmain {font-size: 0px;display:inline-block;vertical-align:top;width:25%;height:24mm;border-bottom: 1px dotted #000000;padding-top:5px;}";

        private String barcodeStyle=".barcode {max-width:100%;max-height:100%;display:inline-block;position:relative;padding-left:5px;}";

        /**
         * The price block takes half of its cell's width and sits beside the barcode.
         */
        private String mrpStyle=".mrp {position:relative;word-wrap: break-word;font-size:15px;text-align: center;display:inline-block;width:50%;height:100%;vertical-align:top;padding-top:5%;}";

        private String subdetailStyle=".subdetail {font-size:12px;text-align: center;overflow: hidden;white-space: nowrap;} #middleborder {border-right: 1px dotted #000000;}</style></head>";

        private String bodyStartHtml="<body><div id='container'>";

        private String emptyText="";

        private String bodyEndHtml="</body></html>";

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            progressDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));

            progressDialog.setTitleText(getString(R.string.loading));
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... strings)
        {

            return null;
        }

        @Override
        protected void onPostExecute(String s)
        {


        }
    }

    // Adds the cylinder to the sphere and returns the power in the opposite cylinder form
    private String buildLensCode(String sph, String cyl, String axis)
    {
        // Example: sphere "-01.50", cylinder "+00.75" and axis "90" sum to −0.75, printed "-0.75".
        // The integer part "-0" is padded to "-00", giving "-00.75", then "*-00.75" and "*180*"
        // are appended.
        String toSave = "";
        float _tosaveFloat = 0;
        // A space or "PLANO" sphere counts as zero, so the result is just the cylinder, re-signed.
        if (sph.equals(" ") || sph.equals("PLANO"))
        {
            _tosaveFloat = 0;
        }
        else
        {
            _tosaveFloat = Float.parseFloat(sph);
        }
        // cyl must parse as a number; both callers pass it only when it is not the space marker.
        float cylF = Float.parseFloat(cyl);
        _tosaveFloat = _tosaveFloat + cylF;

        toSave = "" + _tosaveFloat;
        String requiredSph = "";
        String sphParts[] = toSave.split("\\.");
        // Same padding as finalSph. A sum of 10.5 gives "10", prefixed to "+10.50". −10.5 gives
        // "-10", which has three characters and stays, making "-10.50".
        if (sphParts[0].length() == 1)
        {
            requiredSph = "+0" + sphParts[0];
        }
        else if (sphParts[0].length() == 2)
        {
            if (sphParts[0].substring(0, 1).equals("-"))
            {
                requiredSph = "-0" + sphParts[0].substring(1, 2);
            }
            else
            {
                requiredSph = "+" + sphParts[0];
            }
        }
        else
        {
            requiredSph = "" + sphParts[0];
        }
        if (sphParts[1].length() == 1)
        {
            requiredSph = requiredSph + "." + sphParts[1] + "0";

        }
        else
        {
            requiredSph = requiredSph + "." + sphParts[1];
        }
        // The first character of cyl is taken as its sign and replaced: "+00.75" becomes "-00.75".
        // Anything not starting with "+" gets "+" in place of its first character.
        if (cyl.substring(0, 1).equals("+"))
        {
            requiredSph = requiredSph + "*" + "-" + cyl.substring(1, cyl.length());
        }
        else
        {
            requiredSph = requiredSph + "*" + "+" + cyl.substring(1, cyl.length());
        }
        if (!axis.equals(" "))
        {
            // The axis is turned 90 degrees and wrapped above 180: 90 becomes 180, 120 becomes 30,
            // 180 becomes 90 and 0 becomes 90. A non-numeric axis throws, and the calling save
            // fails.
            int _axis = Integer.parseInt(axis);
            _axis = _axis + 90;
            if (_axis > 180)
            {
                _axis = _axis - 180;
            }
            requiredSph = requiredSph + "*" + _axis + "*";
        }
        return requiredSph;
    }

    /**
     * Reports true only when an active network exists and is connected; any exception counts as
     * offline.
     */
    private boolean isNetworkAvailable() {
        try {
            ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            return networkInfo != null && networkInfo.isConnected();
        } catch (Exception e) {
            return false;
        }
    }

    private void showNoNetworkDialog() {
        try
        {
            // Dismisses the previous dialog first, so repeated resumes do not pile up dialogs.
            if (dialog != null) dialog.dismiss();
            dialog = new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE);
            dialog.setCancelable(false);
            dialog.setTitleText(getString(R.string.noconnection))
                    .setContentText(getString(R.string.connecttointernetandtry))
                    .setConfirmText(getString(R.string.ok))
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog loadingDialog)
                        {
                            loadingDialog.dismiss();
                            // Re-checks on OK. The screen closes only if still offline; if the
                            // network came back, the user stays.
                            if (!isNetworkAvailable()) {
                                onBackPressed();
                            }
                        }
                    }).show();
        }
        catch (Exception ee){}
    }

    /**
     * Set when the permission is refused and the app settings screen is opened; onResume clears it
     * on return.
     */
    private boolean permissionDenied = false;

    /**
     * Resumes the banner and re-tests the network on every resume, including the first one after
     * onCreate and returns from settings.
     */
    @Override
    public void onResume()
    {
        super.onResume();

        if (adView != null) {
            adView.resume();
        }

        if (!isNetworkAvailable()) {
            showNoNetworkDialog();
        }
        if (permissionDenied)
        {
            permissionDenied = false;
        }
    }

    /**
     * Shows the interstitial if one has loaded, then leaves the screen regardless. The save,
     * update and delete success dialogs also exit through here.
     */
    @Override
    public void onBackPressed() {
        if (interstitialAd != null) {
            interstitialAd.show(this);
        }
        super.onBackPressed();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 10 is the only code handled. A grant starts PrintLabelsTask; a denial shows
        // a toast.
        if (requestCode == 10) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                new PrintLabelsTask().execute();
            } else {
                Toast.makeText(this, "Please Allow the Permission to Store Barcode", Toast.LENGTH_SHORT).show();
                // After a denial, this returns false when the system will no longer prompt. In
                // that case the app's settings page is opened, so the permission can be switched
                // on there.
                if (!shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    permissionDenied = true;
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.fromParts("package", getPackageName(), null);
                    intent.setData(uri);
                    startActivity(intent);
                }
            }
        }
    }

    /**
     * Needs the menu to exist, since saveItem and saveIcon come from onCreateOptionsMenu. mutate
     * gives this drawable its own state, so the red filter does not spread to other users of the
     * same resource.
     */
    void tintSaveIconRed() {
        if (saveIcon != null) {
            saveItem.setVisible(true);
            saveIcon.mutate();

            saveIcon.setColorFilter(Color.RED, PorterDuff.Mode.SRC_ATOP);
        }
    }

    /**
     * Maps a fixed id to an event name; an id outside 1 to 7 logs an empty name.
     */
    private void logButtonEvent(int buttonId) {
        String buttonName = "";
        switch (buttonId) {
            case 1:
                buttonName = "stlenssave";
                break;
            case 2:
                buttonName = "stlensupdate";
                break;
            case 3:
                buttonName = "stlensdelete";
                break;
            case 4:
                buttonName = "stlensqryes";
                break;
            case 5:
                buttonName = "stlensqrpyes";
                break;
            case 6:
                buttonName = "stlensqrpno";
                break;
            case 7:
                buttonName = "stlensqrhelp";
                break;
        }

        // Log to Firebase
        Bundle params = new Bundle();
        // Every event uses the same item id and content type; only the name tells the buttons
        // apart.
        params.putString(FirebaseAnalytics.Param.ITEM_ID, "stocklens");
        params.putString(FirebaseAnalytics.Param.ITEM_NAME, buttonName);
        params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "button");
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);
    }

    /**
     * The parameter shadows the mode field: 1 picks the saved texts, and any other value picks the
     * updated texts. The dialog cannot be cancelled, and OK leaves through onBackPressed.
     */
    private void showResultDialog(int mode)
    {
        SweetAlertDialog orderDialog = new SweetAlertDialog(StockLens.this, SweetAlertDialog.SUCCESS_TYPE);
        orderDialog.setCancelable(false);
        orderDialog.setTitleText(getString(mode == 1 ? R.string.lockydate : R.string.pidataupdated))
                .setContentText(getString(mode == 1 ? R.string.pidatastored : R.string.pidataupdatedmsg))
                .setConfirmText(getString(R.string.ok))
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog loadingDialog) {
                        loadingDialog.dismiss();
                        onBackPressed();
                    }
                }).show();
    }
    /**
     * Shows the number of lens rows in rows[1]. If rows is not yet usable, the exception is
     * printed and the text is left unchanged.
     */
    private void updateCount()
    {
        try
        {
            itemCountView.setText("" + rows.getJSONArray(1).length());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {

        // Pauses the banner with the activity, matching the resume in onResume.
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Clean up the ad views
        if (adView != null) {
            // Releases the banner before the activity is torn down.
            adView.destroy();
        }
        super.onDestroy();
    }
}
