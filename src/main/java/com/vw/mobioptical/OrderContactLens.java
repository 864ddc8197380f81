/*
 * Builds a lens order form as a list of numbered rows, fills it from a cached JSON array when one
 * is passed in, and saves the finished form as a JPEG image. onCreate picks titles and labels from
 * the "whichway" extra, creates enough rows for any cached data, and then restoreFields copies the
 * cached values into them. Row views get ids counting up from 5001, and the next free id is kept
 * both in the static nextRowId and in the "Cheli" preferences, which addRow, removeRow, the reset
 * menu item and saveOrder all read and update. Saving goes through ensureStoragePermission and
 * then SaveOrderTask, which calls saveOrder to total the row prices, draw the layout into a
 * bitmap, write it to storage and open OrderFinal. An optional order number under key "lo" in the
 * "tax" preferences names the file and goes up by one after each numbered save.
 */
package com.vw.mobioptical;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.UriPermission;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.text.InputFilter;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.documentfile.provider.DocumentFile;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import app.ui.BaseLocalizedActivity;
import app.ui.ConfigValues;
import app.ui.DatabaseHelper;
import app.ui.DatePickerFragment;
import app.ui.JsonCache;

import org.json.JSONArray;

import dialog.LoadingDialog;

/**
 * Screen for entering and saving a lens order; it also handles its own add and remove row buttons.
 */
public class OrderContactLens extends BaseLocalizedActivity implements View.OnClickListener {
    // id given to the next added row view; row ids start at 5001
    static int nextRowId = 5001;
    /**
     * Container that holds the row views; each row added here has an id from 5001 upward.
     */
    LinearLayout rowsLayout;
    /**
     * Whole order area that saveOrder draws into the bitmap, so whatever it shows at that moment
     * ends up in the image.
     */
    LinearLayout orderLayout;
    ImageButton addRowButton;
    ImageButton removeRowButton;
    EditText lensTypeEdit;
    EditText pdnEdit;
    EditText acldEdit;
    EditText lplocEdit;
    EditText warpEdit;
    EditText remarkEdit;
    TextView totalText;
    TextView headerText;
    TextView subHeaderText;
    TextView materialLabel;
    TextView lensTypeLabel;
    /**
     * Last captured image of the order; saveOrder recycles the old one before making a new one.
     */
    Bitmap orderBitmap;
    /**
     * Editor for the "Cheli" preferences, where the next free row id is stored.
     */
    SharedPreferences.Editor rowPrefsEditor;
    /**
     * Progress dialog shown while saving; onResume dismisses it when the user comes back from
     * OrderFinal.
     */
    LoadingDialog savingDialog;
    Bundle extras;
    /**
     * Mode read from the "whichway" extra: 1, 2 and 3 start an empty form, 50 and 51 also load the
     * cached JSON array.
     */
    int whichWay;
    /**
     * Cached order from JsonCache; it stays null in modes that don't load it.
     */
    JSONArray orderData;
    TextView calculationText;
    AdView adView;
    InterstitialAd interstitialAd;
    /**
     * Permissions found missing on the last pre-Android 11 check and asked for in one request.
     */
    List<String> missingPermissions;
    SharedPreferences.Editor taxEditor;
    SharedPreferences taxPrefs;
    LinearLayout controlsLayout;
    TextView orderNoText;
    TextView dateText;
    Button dateButton;
    LoadingDialog noInternetDialog;
    Toolbar toolbar;
    /**
     * Sum of the row prices, worked out again from zero on each save.
     */
    float total = 0.0f;
    /**
     * Set by ensureStoragePermission or by the permission result; it decides whether a save may
     * start.
     */
    boolean permissionsGranted = false;

    /**
     * Finds the views, shows today's date, starts loading the summary, resets the row counter,
     * applies the mode, creates the rows and fills them, then sets up ads. The counter must be
     * reset to 5001, both in memory and in preferences, before any addRow call, because addRow
     * reads its starting id from preferences.
     */
    @Override
    protected void onCreate(Bundle mBundle) {
        super.onCreate(mBundle);
        setContentView(R.layout.lower_m);
        toolbar = (Toolbar) findViewById(R.id.main_toolbar);
        setSupportActionBar(toolbar);
        getWindow().setSoftInputMode(2);
        extras = getIntent().getExtras();
        whichWay = extras.getInt("whichway");
        lensTypeEdit = (EditText) findViewById(R.id.mobioptical_lens_type);
        pdnEdit = (EditText) findViewById(R.id.mobioptical_pdn);
        acldEdit = (EditText) findViewById(R.id.mobioptical_acld);
        lplocEdit = (EditText) findViewById(R.id.mobioptical_lploc);
        warpEdit = (EditText) findViewById(R.id.mobioptical_warp);
        remarkEdit = (EditText) findViewById(R.id.mobioptical_remark);
        totalText = (TextView) findViewById(R.id.textViewTotal);
        calculationText = (TextView) findViewById(R.id.Tvrmb);
        materialLabel = (TextView) findViewById(R.id.tvMaterialLabel);
        lensTypeLabel = (TextView) findViewById(R.id.tvLensTypeLabel);
        headerText = (TextView) findViewById(R.id.tvHeader);
        subHeaderText = (TextView) findViewById(R.id.tvSubHeader);
        controlsLayout = (LinearLayout) findViewById(R.id.pain_got);
        orderNoText = (TextView) findViewById(R.id.TvOrdNo);
        dateText = (TextView) findViewById(R.id.TvDate);
        dateButton = (Button) findViewById(R.id.btnDate);
        Calendar c2 = Calendar.getInstance();
        int year = c2.get(Calendar.YEAR);
        int month = c2.get(Calendar.MONTH);
        int day = c2.get(Calendar.DAY_OF_MONTH);
        // Calendar.MONTH counts from zero, so one is added: a MONTH value of 0 shows as "1".
        dateText.setText(day + "/" + (month + 1) + "/" + year);
        dateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePickerFragment mDatePickerFragment = new DatePickerFragment();
                // The picker writes the chosen date into dateText, which replaces the default date
                // set above.
                mDatePickerFragment.setTargetView(dateText);
                mDatePickerFragment.show(getFragmentManager().beginTransaction(), "DatePicker");
            }
        });
        // Runs in the background; its result fills the header, sub-header and order number when it
        // finishes, possibly after the rows below have been built.
        new LoadSummaryTask().execute();
        rowsLayout = (LinearLayout) findViewById(R.id.secondlayout);
        orderLayout = (LinearLayout) findViewById(R.id.mainlayout);
        addRowButton = (ImageButton) findViewById(R.id.imageButton1);
        removeRowButton = (ImageButton) findViewById(R.id.imageButton2);
        addRowButton.setOnClickListener(this);
        removeRowButton.setOnClickListener(this);
        // Starts numbering over so the first row gets id 5001 and the label "1", even if an
        // earlier screen left a higher count in memory or in preferences.
        nextRowId = 5001;
        rowPrefsEditor = getSharedPreferences("Cheli", 0).edit();
        rowPrefsEditor.putInt("cheli", nextRowId);
        rowPrefsEditor.commit();
        if (whichWay == 1) {
            getSupportActionBar().setTitle(getString(R.string.lens_order_principle));
            calculationText.setText(getString(R.string.principle_calculation));
        } else if (whichWay == 2) {
            getSupportActionBar().setTitle(getString(R.string.lens_order_principle));
            calculationText.setText(getString(R.string.calculation_principle));
        } else if (whichWay == 3) {
            getSupportActionBar().setTitle(getString(R.string.contact_lens_order_title));
            lensTypeLabel.setText(
                    getString(R.string.lense_types));
            materialLabel.setText(
                    getString(R.string.material));
            calculationText.setText(getString(R.string.principle_calculation));
            // Limits the lploc field to at most 5 characters in this mode.
            InputFilter[] mFilter = {new InputFilter.LengthFilter(5)};
            lplocEdit.setFilters(mFilter);
        } else if (whichWay == 50) {
            try {
                getSupportActionBar().setTitle(getString(R.string.contact_lens_order_title));
                lensTypeLabel.setText(getString(R.string.lense_types));
                materialLabel.setText(getString(R.string.material));
                calculationText.setText(getString(R.string.principle_calculation));
                InputFilter[] mFilter = new InputFilter[]{new InputFilter.LengthFilter(5)};
                lplocEdit.setFilters(mFilter);
                orderData = JsonCache.jsonArray;
                // Only a cached array tagged "sv" creates extra rows; with 3 rows in entry 1, two
                // rows are added here and the third by the addRow call after the branches.
                if (orderData.getString(0).equals("sv")) {
                    String mList[] = orderData.getString(1).split("\\._._");
                    // Starts at 1 because the unconditional addRow below creates the first row, so
                    // the number of rows equals the number of segments.
                    for (int n = 1; n < mList.length; n++) {
                        addRow();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (whichWay == 51) {
            try {
                getSupportActionBar().setTitle(getString(R.string.lens_order_principle));
                lensTypeLabel.setText(
                        getString(R.string.toric_lens));
                orderData = JsonCache.jsonArray;
                // Same row count rule as mode 50, but the array must be tagged "cl".
                if (orderData.getString(0).equals("cl")) {
                    if (orderData.getString(2).equals("1")) {
                        calculationText.setText(getString(R.string.principle_calculation));
                    } else {
                        calculationText.setText(getString(R.string.principle_calculation));
                    }

                    String mList[] = orderData.getString(1).split("\\._._");
                    for (int n = 1; n < mList.length; n++) {
                        addRow();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Always adds one row, so the form never starts without a row at id 5001.
        addRow();
        // Must run after every row exists, because it finds rows by id 5001 upward.
        restoreFields();
        adView = (AdView) findViewById(R.id.adView);
        // ads are shown only when the configured values match the second check
        if ((ConfigValues.value161 - ConfigValues.value6) == (ConfigValues.value149 + ConfigValues.value1 + ConfigValues.value5)) {
            adView.setVisibility(View.GONE);
        } else if ((ConfigValues.value150 + ConfigValues.value6) == (ConfigValues.value149 + ConfigValues.value1 + ConfigValues.value5)) {
            AdRequest bannerRequest = new AdRequest.Builder().build();
            adView.loadAd(bannerRequest);
            AdRequest interstitialRequest = new AdRequest.Builder().build();
            // Loads in the background; onBackPressed shows the interstitial only if this callback
            // has already stored it.
            InterstitialAd.load(this,
                    getString(R.string.interstitial_ad_id), interstitialRequest, new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            // Code to be invoked if an ad request fails.
                            interstitialAd = null;

                        }

                        @Override
                        public void onAdLoaded(InterstitialAd loadedAd) {
                            // The interstitialAd reference stays null until an ad is loaded.
                            interstitialAd = loadedAd;
                        }
                    });

        } else {
            adView.setVisibility(View.GONE);
        }
    }

    /**
     * Runs on first start and again after returning from OrderFinal or settings, so it puts back
     * the buttons and controls that a save hid. It also clears the total, reloads the order number
     * and the row counter from preferences, and shows the offline dialog when no network is
     * connected.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (savingDialog != null) {
            savingDialog.dismiss();
        }
        addRowButton.setVisibility(View.VISIBLE);
        removeRowButton.setVisibility(View.VISIBLE);
        controlsLayout.setVisibility(View.VISIBLE);
        taxPrefs = getSharedPreferences("tax", 0);
        if (taxPrefs.getString("lo", "").equals("")) {
            orderNoText.setText(getString(R.string.order_no) + "\n Not Set");
        } else {
            orderNoText.setText(getString(R.string.order_no) + "\n" + taxPrefs.getString("lo", ""));
        }
        totalText.setText("");
        missingPermissions = new ArrayList<>();
        // Reads the counter back from preferences so it matches the rows that addRow and removeRow
        // last stored.
        nextRowId = getSharedPreferences("Cheli", 0).getInt("cheli", 5001);
        if (adView != null) {
            adView.resume();
        }
        if (!isNetworkAvailable()) {
            showNoInternetDialog();
        }
    }


    /**
     * Pauses the banner before the activity pauses, when a banner exists.
     */
    @Override
    public void onPause() {
        AdView bannerView = adView;
        if (bannerView != null) {
            bannerView.pause();
        }
        super.onPause();
    }

    /**
     * Releases the banner before the activity is destroyed.
     */
    @Override
    public void onDestroy() {
        AdView bannerView = adView;
        if (bannerView != null) {
            bannerView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater mMenuInflater = getMenuInflater();
        mMenuInflater.inflate(R.menu.menu_surgerycardlens, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * The svg item resets the form and the buat item starts a save. A save starts at once only if
     * ensureStoragePermission already returns true; otherwise it starts from the permission
     * result, or not at all on Android 11 and up.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem mItem) {
        if (mItem.getItemId() == R.id.svg) {
            // Removes every row from id 5001 up to the counter; for example, with nextRowId at
            // 5004 it removes 5001, 5002 and 5003.
            int h1 = 5001;
            while (h1 < nextRowId) {
                View mView = findViewById(h1);
                rowsLayout.removeView(mView);
                h1 = h1 + 1;
            }

            rowPrefsEditor = getSharedPreferences("Cheli", 0).edit();
            rowPrefsEditor.putInt("cheli", 5001);
            rowPrefsEditor.commit();
            lensTypeEdit.setText("");
            pdnEdit.setText("");
            acldEdit.setText("");
            lplocEdit.setText("");
            warpEdit.setText("");
            remarkEdit.setText("");
            // A reset counter plus this call leaves exactly one empty row, with id 5001.
            addRow();
            addRowButton.setVisibility(View.VISIBLE);
            removeRowButton.setVisibility(View.VISIBLE);
            controlsLayout.setVisibility(View.VISIBLE);
            totalText.setText("");
        } else if (mItem.getItemId() == R.id.buat) {
            if (ensureStoragePermission()) {
                // Hides the controls before capture so they don't appear in the saved image.
                controlsLayout.setVisibility(View.GONE);
                OrderContactLens.this.new SaveOrderTask().execute();
            }
        }
        return super.onOptionsItemSelected(mItem);
    }

    /**
     * Returns true only when an active network exists and is connected; any exception while
     * checking gives false.
     */
    private boolean isNetworkAvailable() {
        boolean available = false;
        try {
            NetworkInfo networkInfo = ((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE))
                    .getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isConnected())
                available = true;
        } catch (Exception e) {
        }
        return available;
    }

    /**
     * Shows the interstitial if one has loaded, then goes on with the normal back action.
     */
    @Override
    public void onBackPressed() {
        if (interstitialAd != null) {
            interstitialAd.show(this);
        }
        super.onBackPressed();
    }

    /**
     * Returns whether a save may go ahead. On Android 11 and up, any persisted URI permission is
     * enough; with none, it opens StorageHelp and returns the current value of permissionsGranted.
     * On older versions it collects the ungranted permissions and asks for them all under request
     * code 10, so the save then starts in onRequestPermissionsResult rather than here.
     */
    boolean ensureStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // Android 11 (API 30)+ uses Storage Access Framework - permissions handled via SAF
            List<UriPermission> uriPermission = getContentResolver().getPersistedUriPermissions();
            if (uriPermission.size() > 0) {
                return true;
            } else {
                Intent i = new Intent(this, StorageHelp.class);
                startActivity(i);
            }
        } else {
            // A fresh list on each call, so permissions granted since the last check are not asked
            // for again.
            List<String> list = new ArrayList<>();
            missingPermissions = list;
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                missingPermissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                missingPermissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            }
            if (checkSelfPermission(Manifest.permission.ACCESS_NETWORK_STATE) != PackageManager.PERMISSION_GRANTED) {
                missingPermissions.add(Manifest.permission.ACCESS_NETWORK_STATE);
            }
            if (missingPermissions.isEmpty()) {
                permissionsGranted = true;
            } else {
                String[] mPermissionStringsList = missingPermissions.toArray(new String[missingPermissions.size()]);
                requestPermissions(mPermissionStringsList, 10);
            }
        }
        return permissionsGranted;
    }

    /**
     * Request code 10 is the one used by ensureStoragePermission. The save starts only if the
     * result is not empty and every permission was granted. An empty result, for example a
     * cancelled request, or any denial leads to a toast and the app's details screen in system
     * settings.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        if (requestCode == 10) {
            int indexer = 0;
            // Counts grants; the save needs this count to equal the number of results.
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    indexer++;
                }
            }
            if (grantResults.length > 0 && indexer == grantResults.length) {
                permissionsGranted = true;
                controlsLayout.setVisibility(View.GONE);
                OrderContactLens.this.new SaveOrderTask().execute();
            } else {
                Toast.makeText(this, "Enable Permissions from settings",
                        Toast.LENGTH_LONG).show();
                Intent settingsIntent = new Intent();
                settingsIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                settingsIntent.addCategory(Intent.CATEGORY_DEFAULT);
                settingsIntent.setData(Uri.parse("package:" + getPackageName()));
                settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                settingsIntent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                startActivity(settingsIntent);
                permissionsGranted = false;
            }
        } else {
            // Results for any other request code reset the missing list and go to the default
            // handling.
            missingPermissions = new ArrayList<>();
            super.onRequestPermissionsResult(requestCode, permissions,
                    grantResults);
        }
    }

    /**
     * Runs saveOrder in onPostExecute, on the main thread, after an empty background step;
     * saveOrder touches views, so it has to run on that thread.
     */
    class SaveOrderTask extends
            AsyncTask<String, Integer, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }


        @Override
        protected String doInBackground(String... param) {
            return "";
        }


        @Override
        protected void onPostExecute(String result) {
            saveOrder();
        }
    }

    /**
     * Reads the details string from the database off the main thread, then shows its parts in the
     * header views.
     */
    class LoadSummaryTask extends
            AsyncTask<String, Integer, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Returns the details string, or "" if opening or reading fails; the helper is closed in
         * every case.
         */
        @Override
        protected String doInBackground(String... param) {
            String s = "";
            DatabaseHelper mDatabaseHelper = null;
            try {
                mDatabaseHelper = new DatabaseHelper(OrderContactLens.this);
                mDatabaseHelper.open();
                s = mDatabaseHelper.getDetails();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (mDatabaseHelper != null) {
                    mDatabaseHelper.close();
                }
            }
            return s;
        }

        /**
         * The result is split first on the longer separator, then its first part on the shorter
         * one. Part 0 is the header and part 2 the sub-header, and a single space means none was
         * set. For an empty result, the header shows "" and the sub-header shows the no string,
         * because there is only one part.
         */
        @Override
        protected void onPostExecute(String result) {
            String summaryParts[] = result.split("\\._._._");
            String headerParts[] = summaryParts[0].split("\\._._");
            if (headerParts[0].equals(" ")) {
                headerText.setText(getString(R.string.normally));
            } else {
                headerText.setText(headerParts[0]);
            }
            // Checks the length first, so a summary with fewer than three parts never reads index
            // 2.
            if (headerParts.length < 3 || headerParts[2].equals(" ")) {
                subHeaderText.setText(getString(R.string.no));
            } else {
                subHeaderText.setText(headerParts[2]);
            }
            taxPrefs = getSharedPreferences("tax", 0);
            if (taxPrefs.getString("lo", "").equals("")) {
                orderNoText.setText(getString(R.string.order_no) + "\n Not Set");
            } else {
                orderNoText.setText(getString(R.string.order_no) + "\n" + taxPrefs.getString("lo", ""));
            }
        }
    }

    /**
     * Handles the two image buttons: one adds a row at the end, the other removes the last one.
     */
    @Override
    public void onClick(View mView) {
        if (mView.getId() == R.id.imageButton1) {
            addRow();
        } else if (mView.getId() == R.id.imageButton2) {
            removeRow();
        }
    }

    /**
     * Takes the next id from preferences rather than from memory, inflates a row with that id,
     * numbers it from one (id 5003 is labelled "3"), hooks both fields to the pickers, then stores
     * id plus one. Because the stored counter is what later calls read, it must be committed
     * before the next addRow, removeRow or save.
     */
    void addRow() {
        nextRowId = getSharedPreferences("Cheli", 0).getInt("cheli", 5001);
        final View mView = getLayoutInflater().inflate(R.layout.lower_a_i, rowsLayout, false);
        mView.setId(nextRowId);
        rowsLayout.addView(mView);
        TextView mTextViewRowNum = (TextView) mView.findViewById(R.id.textView_num);
        mTextViewRowNum.setText("" + (nextRowId - 5000));
        final EditText mEditTextLeftPhy = (EditText) mView.findViewById(R.id.editTextLeftPhy);
        final EditText mEditTextRightPhy = (EditText) mView.findViewById(R.id.editTextRightPhy);
        mEditTextLeftPhy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPicker(1, mEditTextLeftPhy);
            }
        });
        mEditTextRightPhy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPicker(2, mEditTextRightPhy);
            }
        });
        nextRowId = nextRowId + 1;
        rowPrefsEditor = getSharedPreferences("Cheli", 0).edit();
        rowPrefsEditor.putInt("cheli", nextRowId);
        rowPrefsEditor.commit();
    }


    /**
     * Opens a three-wheel dialog (sign, whole number, quarter step) and writes the chosen value
     * into targetSet. Source 1 offers PLANO, + or - and 0 to 24, and pads the whole number to two
     * digits. Source 2 offers + or - and 0 to 12 without padding. For both, cancel clears the
     * field.
     */
    void showPicker(int source, final EditText targetSet) {
        final String[] str_sign_phy = new String[]{
                "PLANO",
                "+",
                "-"};

        final String[] str_phy = new String[]{
                ".00",
                ".25",
                ".50",
                ".75"};
        if (source == 1) {
            View mViewPhy = getLayoutInflater().inflate(R.layout.number_picker_dialog, null);
            final NumberPicker mNpSignPhy = mViewPhy.findViewById(R.id.np_sign);
            mNpSignPhy.setMaxValue(2);
            mNpSignPhy.setMinValue(0);
            mNpSignPhy.setDisplayedValues(str_sign_phy);
            mNpSignPhy.setValue(1);
            final NumberPicker mNpIntPhy = mViewPhy.findViewById(R.id.np_integer);
            mNpIntPhy.setMaxValue(24);
            mNpIntPhy.setMinValue(0);
            final NumberPicker mNpFracPhy = mViewPhy.findViewById(R.id.np_fractional);
            mNpFracPhy.setMaxValue(3);
            mNpFracPhy.setMinValue(0);
            mNpFracPhy.setDisplayedValues(str_phy);
            // Sets the wheels from the current text: "-03.25" gives sign -, whole number 3 and the
            // fraction wheel at ".25". Text that can't be parsed is caught, and the wheels keep
            // their defaults.
            String mValue = targetSet.getText().toString();
            if (mValue.length() != 0) {
                try {
                    if (targetSet.getText().toString().equals("PLANO")) {
                        mNpSignPhy.setValue(0);
                    } else {
                        String signStr = targetSet.getText().toString().substring(0, 1);
                        String intFracStr = targetSet.getText().toString().substring(1, (targetSet.getText().toString().length()));
                        String mIntFracStrH[] = intFracStr.split("\\.");
                        if (signStr.equals("-")) {
                            mNpSignPhy.setValue(2);
                        }
                        mNpIntPhy.setValue(Integer.parseInt(mIntFracStrH[0]));
                        // Chooses the fraction entry that contains the digits after the point, so
                        // "50" chooses ".50".
                        for (int s2 = 0; s2 < 4; s2++) {
                            if (str_phy[s2].contains(mIntFracStrH[1])) {
                                mNpFracPhy.setValue(s2);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            AlertDialog.Builder mBuilder = new AlertDialog.Builder(this, R.style.AppTheme_RoundedCornerMaterialDialog);
            mBuilder.setView(mViewPhy);
            mBuilder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(final DialogInterface dialogInterface, final int j) {
                    // Sign index 0 writes only "PLANO"; otherwise sign +, 3 and ".25" give
                    // "+03.25".
                    if (mNpSignPhy.getValue() == 0) {
                        targetSet.setText(str_sign_phy[mNpSignPhy.getValue()]);
                    } else {
                        String intStr = "" + mNpIntPhy.getValue();
                        if (intStr.length() == 1) {
                            intStr = "0" + intStr;
                        }
                        // Combines sign, padded whole number and fraction, for example "-" + "07"
                        // + ".50".
                        targetSet.setText(str_sign_phy[mNpSignPhy.getValue()] + intStr + str_phy[mNpFracPhy.getValue()]);
                    }
                }
            });
            mBuilder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(final DialogInterface mDialogInterface, final int mInt) {
                    targetSet.setText("");
                }
            });
            mBuilder.show();
        }
        if (source == 2) {
            final String[] str_sign_cyl = new String[]{
                    "+",
                    "-"};
            View mViewCyl = getLayoutInflater().inflate(R.layout.number_picker_dialog, null);
            final NumberPicker mNpSignCyl = mViewCyl.findViewById(R.id.np_sign);
            mNpSignCyl.setMaxValue(1);
            mNpSignCyl.setMinValue(0);
            mNpSignCyl.setDisplayedValues(str_sign_cyl);
            final NumberPicker mNpIntCyl = mViewCyl.findViewById(R.id.np_integer);
            mNpIntCyl.setMaxValue(12);
            mNpIntCyl.setMinValue(0);
            final NumberPicker mNpFracCyl = mViewCyl.findViewById(R.id.np_fractional);
            mNpFracCyl.setMaxValue(3);
            mNpFracCyl.setMinValue(0);
            mNpFracCyl.setDisplayedValues(str_phy);
            String mValue = targetSet.getText().toString();
            // Same parsing as the first picker, except there is no PLANO case and the minus sign
            // is wheel value 1.
            if (mValue.length() != 0) {
                try {
                    String signStr = targetSet.getText().toString().substring(0, 1);
                    String intFracStr = targetSet.getText().toString().substring(1, (targetSet.getText().toString().length()));
                    String mIntFracStrH[] = intFracStr.split("\\.");
                    if (signStr.equals("-")) {
                        mNpSignCyl.setValue(1);
                    }
                    mNpIntCyl.setValue(Integer.parseInt(mIntFracStrH[0]));
                    for (int s2 = 0; s2 < 4; s2++) {
                        if (str_phy[s2].contains(mIntFracStrH[1])) {
                            mNpFracCyl.setValue(s2);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            AlertDialog.Builder mBuilder = new AlertDialog.Builder(this, R.style.AppTheme_RoundedCornerMaterialDialog);
            mBuilder.setView(mViewCyl);
            mBuilder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(final DialogInterface dialogInterface, final int j) {
                    // The whole number is not padded here: -, 2 and ".50" give "-2.50".
                    targetSet.setText(str_sign_cyl[mNpSignCyl.getValue()] + mNpIntCyl.getValue() + str_phy[mNpFracCyl.getValue()]);
                }
            });
            mBuilder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(final DialogInterface mDialogInterface, final int mInt) {
                    targetSet.setText("");
                }
            });
            mBuilder.show();
        }
    }

    /**
     * Removes only the last row, and only when at least two exist, so row 5001 is never removed.
     * For example, with nextRowId at 5003 it removes 5002 and stores 5002.
     */
    void removeRow() {
        if (nextRowId > 5002) {
            nextRowId = nextRowId - 1;
            final View mView = findViewById(nextRowId);
            rowsLayout.removeView(mView);
            rowPrefsEditor = getSharedPreferences("Cheli", 0).edit();
            rowPrefsEditor.putInt("cheli", nextRowId);
            rowPrefsEditor.commit();
        }
    }

    /**
     * Shows a progress dialog and writes the total, hides the row buttons, draws the order area
     * into a bitmap, picks a file name, and writes a JPEG. On Android 11 and up it writes into the
     * first persisted tree URI; on older versions it writes into a folder on external storage. On
     * success it opens OrderFinal with the file name. On failure it dismisses the dialog and shows
     * the controls again.
     */
    void saveOrder() {
        savingDialog = new LoadingDialog(this, LoadingDialog.PROGRESS_TYPE);
        savingDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        savingDialog.setTitleText(getString(R.string.saving_message));
        savingDialog.setCancelable(false);
        savingDialog.show();
        total = 0;
        // Adds the price of every row from 5001 to the counter. Empty fields and a lone "." are
        // skipped, so "12.5", "" and "7" give 19.5.
        for (int i2 = 5001; i2 < nextRowId; i2++) {
            View mViewPrice = findViewById(i2);
            EditText mEditTextPrice = (EditText) mViewPrice.findViewById(R.id.editTextItemPrice);
            String priceStr = mEditTextPrice.getText().toString();
            if (priceStr.length() == 0) {
                continue;
            } else if (priceStr.equals(".")) {
                continue;
            } else {
                total += Float.parseFloat(priceStr);
            }
        }
        totalText.setText(getString(R.string.total) + ":" + total + " ");
        // Hidden before drawing so the buttons don't appear in the image; onResume or the failure
        // path shows them again.
        addRowButton.setVisibility(View.INVISIBLE);
        removeRowButton.setVisibility(View.INVISIBLE);
        try {
            if (orderBitmap != null) {
                orderBitmap.recycle();
                orderBitmap = null;
            }
            // The bitmap takes the current size of the order area; a failure here is only logged,
            // and orderBitmap stays null.
            orderBitmap = Bitmap.createBitmap(orderLayout.getWidth(), orderLayout.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas mCanvas = new Canvas(orderBitmap);
            orderLayout.layout(0, 0, mCanvas.getWidth(), mCanvas.getHeight());
            orderLayout.draw(mCanvas);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String buildDateStr = new SimpleDateFormat("dd-MM-yyyy_hh:mm:ss a").format(new Date());
        String finalFilename;
        taxPrefs = getSharedPreferences("tax", 0);
        // Without an order number, the name comes from the current date and time; with one, the
        // name is "Order No " plus the number, and the stored number goes up by one, so "7" gives
        // "Order No 7.jpg" and stores "8".
        if (taxPrefs.getString("lo", "").equals("")) {
            finalFilename = "Order " + buildDateStr + ".jpg";
        } else {
            finalFilename = "Order No " + taxPrefs.getString("lo", "") + ".jpg";
            int orderNumber = Integer.parseInt(taxPrefs.getString("lo", ""));
            orderNumber = orderNumber + 1;
            taxEditor = getSharedPreferences("tax", 0).edit();
            taxEditor.putString("lo", "" + orderNumber);
            taxEditor.commit();
        }
        // Replaces the colons in the time part with dots before the name is used on either storage
        // path.
        finalFilename = finalFilename.replaceAll(":", ".");
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                String folderName = "Mobi Optical Lens Order";
                List<UriPermission> uriPermission = getContentResolver().getPersistedUriPermissions();
                // Uses the first persisted tree URI, the same list that ensureStoragePermission
                // checked before letting a save start.
                DocumentFile rootDir = DocumentFile.fromTreeUri(this, uriPermission.get(0).getUri());
                DocumentFile orderDir;
                // Reuses the order folder if it exists and creates it otherwise.
                if (rootDir.findFile(folderName) == null) {
                    orderDir = rootDir.createDirectory(folderName);
                } else {
                    orderDir = rootDir.findFile(folderName);
                }
                DocumentFile existingDoc = orderDir.findFile(finalFilename);
                // Deletes a file with the same name first, so a repeated order number writes a new
                // file in its place.
                if (existingDoc != null) {
                    existingDoc.delete();
                }
                DocumentFile newDoc = orderDir.createFile("image/jpg", finalFilename);
                OutputStream outStr = getContentResolver().openOutputStream(newDoc.getUri());
                try {
                    orderBitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStr);
                    outStr.flush();
                } finally {
                    // Closes the stream even when compress or flush throws; the outer catch then
                    // handles the error.
                    outStr.close();
                }
            } else {
                File sdCardDirectory = Environment.getExternalStorageDirectory();
                // On older versions nothing is written when external storage cannot be written,
                // and the save fails.
                if (sdCardDirectory.canWrite()) {
                    String dirStr = File.separator + "MobiOptical" + File.separator + "Mobi Optical Lens Order";
                    File imgDirectoryFile = new File(sdCardDirectory + dirStr);
                    // Creates the folder path if needed; a folder that already exists is left as
                    // it is.
                    imgDirectoryFile.mkdirs();
                    File imageFile = new File(imgDirectoryFile, finalFilename);
                    OutputStream fOutput = new FileOutputStream(imageFile);
                    try {
                        orderBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOutput);
                        fOutput.flush();
                    } finally {
                        fOutput.close();
                    }
                } else {
                    throw new IOException("External storage is not writable");
                }
            }
            // Reached only after a write finishes without an exception; the progress dialog stays
            // up until onResume dismisses it.
            Intent mOp1 = new Intent(this, OrderFinal.class);
            mOp1.putExtra("no", finalFilename);
            startActivity(mOp1);
        } catch (final Exception mException) {
            mException.printStackTrace();
            // Undoes the hidden state so the user can edit and try again.
            savingDialog.dismiss();
            addRowButton.setVisibility(View.VISIBLE);
            removeRowButton.setVisibility(View.VISIBLE);
            controlsLayout.setVisibility(View.VISIBLE);
        }
    }

    // rows are separated by "._._", the values of one row by "*"
    void restoreFields() {
        // Copies the cached array into the form. Entry 1 holds the rows; for "sv", entries 2 to 6
        // fill the lens type and four fields, and for "cl", entries 4 to 7 fill the four fields.
        // Row i goes to the view with id 5001 + i, with all whitespace removed from each value, so
        // " +1.25 * -0.50 * +0.75 * 20 " fills the four row fields as "+1.25", "-0.50", "+0.75"
        // and "20". When no array was loaded, orderData is null, and the exception is caught, so
        // the fields stay empty.
        try {
            if (orderData.getString(0).equals("sv")) {
                String rowStrs[] = orderData.getString(1).split("\\._._");
                for (int i2 = 0; i2 < rowStrs.length; i2++) {
                    View mView = findViewById(i2 + 5001);
                    EditText s1 = (EditText) mView.findViewById(R.id.editTextLeftPhy);
                    EditText s2 = (EditText) mView.findViewById(R.id.editTextRightPhy);
                    EditText s3 = (EditText) mView.findViewById(R.id.editTextLeftCyl);
                    EditText s4 = (EditText) mView.findViewById(R.id.editTextItemPrice);
                    String rowValues[] = rowStrs[i2].split("\\*");
                    s1.setText(rowValues[0].replaceAll("\\s", ""));
                    s2.setText(rowValues[1].replaceAll("\\s", ""));
                    s3.setText(rowValues[2].replaceAll("\\s", ""));
                    s4.setText(rowValues[3].replaceAll("\\s", ""));
                }
                // Entry 2 is a position in the types_of_contact_lenses array, so "1" shows the
                // second type.
                lensTypeEdit.setText(getResources().getStringArray(R.array.types_of_contact_lenses)[Integer.parseInt(orderData.getString(2))]);
                pdnEdit.setText(orderData.getString(3));
                acldEdit.setText(orderData.getString(4));
                lplocEdit.setText(orderData.getString(5));
                warpEdit.setText(orderData.getString(6));
            } else if (orderData.getString(0).equals("cl")) {
                String rowStrs[] = orderData.getString(1).split("\\._._");
                for (int i2 = 0; i2 < rowStrs.length; i2++) {
                    View mView = findViewById(i2 + 5001);
                    EditText s1 = (EditText) mView.findViewById(R.id.editTextLeftPhy);
                    EditText s2 = (EditText) mView.findViewById(R.id.editTextRightPhy);
                    EditText s3 = (EditText) mView.findViewById(R.id.editTextLeftCyl);
                    EditText s4 = (EditText) mView.findViewById(R.id.editTextItemPrice);
                    String rowValues[] = rowStrs[i2].split("\\*");
                    s1.setText(rowValues[0].replaceAll("\\s", ""));
                    s2.setText(rowValues[1].replaceAll("\\s", ""));
                    s3.setText(rowValues[2].replaceAll("\\s", ""));
                    s4.setText(rowValues[3].replaceAll("\\s", ""));
                }
                pdnEdit.setText(orderData.getString(4));
                acldEdit.setText(orderData.getString(5));
                lplocEdit.setText(orderData.getString(6));
                warpEdit.setText(orderData.getString(7));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces any open offline dialog with a new one that can't be cancelled. Its OK button
     * checks the connection again and leaves the screen through onBackPressed if it is still
     * offline. Errors while building the dialog are ignored.
     */
    void showNoInternetDialog() {
        try {
            // Dismisses the previous dialog first so repeated onResume calls don't stack dialogs.
            if (noInternetDialog != null) {
                noInternetDialog.dismiss();
            }
            noInternetDialog = new LoadingDialog(this, LoadingDialog.ERROR_TYPE);
            noInternetDialog.setCancelable(false);
            noInternetDialog.setTitleText(getString(R.string.no_connection))
                    .setContentText(getString(R.string.please_check_your_connection))
                    .setConfirmText(getString(R.string.ok)).setConfirmClickListener(new LoadingDialog.ButtonClickListener() {
                @Override
                public void onClick(LoadingDialog dialog) {
                    dialog.dismiss();
                    if (!isNetworkAvailable()) {
                        onBackPressed();
                    }
                }
            }).show();
        } catch (Exception e2) {
        }
    }

}
