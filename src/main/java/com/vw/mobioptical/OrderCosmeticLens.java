/*
 * Builds a cosmetic-lens order form whose lens rows can be added and removed, then totals the row
 * values, renders the form into a bitmap and saves it as a JPEG before opening OrderFinal with the
 * file name. The row counter lives both in the static lensCount and in the "Cheli" preferences
 * under "cheli", and row views are looked up by id from 5001 to lensCount minus one, so every
 * change to the rows must keep the two in step. Saving runs from the save menu item through
 * ensureStorageAccess, sometimes through the permission callback, then SaveOrderTask, which calls
 * saveOrderImage. The order number, two info texts and ads load alongside, and each resume checks
 * the network.
 */
package com.vw.mobioptical;

import android.Manifest;
import android.content.Context;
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
import android.provider.Settings;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.BaseAdView;
import com.google.android.gms.ads.LoadAdError;

import app.ui.BaseLocalizedActivity;
import app.ui.ConfigValues;
import app.ui.DatabaseHelper;
import app.ui.DatePickerFragment;
import app.ui.IdRes;
import app.ui.ImageResources;
import app.ui.LayoutIds;
import app.ui.StringIds;

import androidx.documentfile.provider.DocumentFile;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import dialog.LoadingDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class OrderCosmeticLens extends BaseLocalizedActivity implements View.OnClickListener {
    EditText inputOne, inputTwo, inputThree, inputFour, inputFive;
    TextView totalText, firstInfoText, secondInfoText;
    Toolbar toolbar;
    /**
     * Order kind read from the "whichway" extra; 1 and 2 pick the title text, any other value
     * leaves the title as laid out.
     */
    int whichWay;
    LinearLayout lensContainer, orderLayout, actionLayout;
    ImageButton addButton, removeButton;
    // Lens rows use consecutive view ids starting at 5001; this holds the next free id
    static int lensCount = 5001;
    /**
     * Sum of the lens row values, rebuilt from zero on each save.
     */
    float total = 0;
    AdView adView;
    InterstitialAd interstitialAd;
    /**
     * Rendered image of orderLayout; the previous bitmap is recycled before a new one is made.
     */
    Bitmap snapshot;
    SharedPreferences.Editor prefEditor, taxEditor;
    TextView titleText;
    LoadingDialog progressDialog;
    LoadingDialog networkDialog;
    TextView orderNumberText;
    SharedPreferences taxPrefs;
    /**
     * Set true once the storage permissions below API 30 are all granted; ensureStorageAccess
     * returns it after it has started a request or shown help.
     */
    boolean permissionsGranted = false;
    List missingPermissions;
    TextView dateText;
    Button datePickerButton;
    Bundle extras;

    /**
     * Returns false on any exception, such as a SecurityException when the network-state
     * permission is not held, so callers treat an error as offline.
     */
    private boolean isNetworkConnected() {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
            return activeNetwork != null && activeNetwork.isConnected();
        } catch (Exception exception) {
            return false;
        }
    }

    /**
     * From API 30 on, access means at least one persisted tree URI exists, and saveOrderImage
     * writes under the first one; with none, StorageHelp opens and the current flag is returned,
     * so the save waits for a later tap.
     */
    boolean ensureStorageAccess() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            List<UriPermission> persistedPermissions = getContentResolver().getPersistedUriPermissions();
            if (persistedPermissions.size() > 0) {
                return true;
            }
            startActivity(new Intent(this, StorageHelp.class));
            return permissionsGranted;
        }

        // Rebuilt on each call so it lists only permissions still denied at this moment.
        missingPermissions = new ArrayList<>();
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
            String[] permissionArray = new String[missingPermissions.size()];
            // Request code 10 must match the check in onRequestPermissionsResult, which starts the
            // save once all are granted; until then this method returns false and no save runs
            // now.
            requestPermissions(
                    (String[]) missingPermissions.toArray(permissionArray),
                    10
            );
        }

        return permissionsGranted;
    }

    void addLensRow() {
        // The preference, not the field, decides the next id, so a row added after reset or resume
        // follows the stored count; for example a stored 5003 gives a row with id 5003 shown as
        // number 3, and 5004 is stored.
        lensCount = getSharedPreferences("Cheli", MODE_PRIVATE).getInt("cheli", 5001);
        View lensRow = getLayoutInflater().inflate(LayoutIds.lensRow, lensContainer, false);
        lensRow.setId(lensCount);
        lensContainer.addView(lensRow);
        ((TextView) lensRow.findViewById(IdRes.lensRowNumber)).setText(String.valueOf(lensCount - 5000));
        lensCount++;

        // commit writes synchronously, so the next read of "cheli" already sees the new count.
        prefEditor = getSharedPreferences("Cheli", MODE_PRIVATE).edit();
        prefEditor.putInt("cheli", lensCount);
        prefEditor.commit();
    }

    /**
     * Removes only when lensCount is above 5002, that is when rows 5001 and 5002 both exist, so
     * row 5001 is never removed; for example with lensCount 5003 row 5002 is dropped and 5002 is
     * stored.
     */
    void removeLensRow() {
        if (lensCount > 5002) {
            lensCount--;
            View lensRow = findViewById(lensCount);
            lensContainer.removeView(lensRow);

            prefEditor = getSharedPreferences("Cheli", MODE_PRIVATE).edit();
            prefEditor.putInt("cheli", lensCount);
            prefEditor.commit();
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == IdRes.addButton) {
            addLensRow();
        } else if (view.getId() == IdRes.removeButton) {
            removeLensRow();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activityOrderCosmeticLens);
        toolbar = findViewById(IdRes.toolbar);
        setSupportActionBar(toolbar);

        // getSupportActionBar is non-null here because setSupportActionBar was just given the
        // toolbar.
        getSupportActionBar().setTitle(getString(StringIds.cosmeticLensTitle));
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        extras = getIntent().getExtras();
        // The starting intent must carry extras, since getInt is called on the bundle without a
        // null check.
        whichWay = extras.getInt("whichway");

        inputOne = findViewById(IdRes.inputOne);
        inputTwo = findViewById(IdRes.inputTwo);
        inputThree = findViewById(IdRes.inputThree);
        inputFour = findViewById(IdRes.inputFour);
        inputFive = findViewById(IdRes.inputFive);
        totalText = findViewById(IdRes.totalText);
        titleText = findViewById(IdRes.titleText);
        firstInfoText = findViewById(IdRes.firstInfoText);
        secondInfoText = findViewById(IdRes.secondInfoText);
        actionLayout = findViewById(IdRes.actionLayout);
        orderNumberText = findViewById(IdRes.orderNumberText);
        dateText = (TextView) findViewById(IdRes.dateText);
        datePickerButton = (Button) findViewById(IdRes.datePickerButton);

        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        // Calendar.MONTH counts from zero, hence the plus one; the text reads day/month/year and
        // the picker fragment overwrites it later.
        dateText.setText(day + "/" + (month + 1) + "/" + year);
        datePickerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePickerFragment fragment = new DatePickerFragment();
                // Then show the DatePickerFragment by creating a FragmentTransaction
                fragment.setTargetView(dateText);
                fragment.show(getFragmentManager().beginTransaction(), "DatePicker");
            }
        });

        // The task's onPostExecute runs later on the UI thread, after onCreate has found every
        // view it sets.
        new OrderInfoTask().execute();

        lensContainer = findViewById(IdRes.lensContainer);
        orderLayout = findViewById(IdRes.orderLayout);
        addButton = findViewById(IdRes.addButton);
        removeButton = findViewById(IdRes.removeButton);
        addButton.setOnClickListener(this);
        removeButton.setOnClickListener(this);
        // Each new screen starts from a single row: the counter and its preference go back to 5001
        // before addLensRow reads them.
        lensCount = 5001;
        prefEditor = getSharedPreferences("Cheli", MODE_PRIVATE).edit();
        prefEditor.putInt("cheli", lensCount);
        prefEditor.commit();

        if (whichWay == 1) {
            titleText.setText(getString(StringIds.firstOrderType));
        }

        if (whichWay == 2) {
            titleText.setText(getString(StringIds.secondOrderType));
        }

        addLensRow();

        adView = findViewById(IdRes.adView);
        // Ads are shown only when the configured codes match
        if (ConfigValues.value161 - ConfigValues.value6 == ConfigValues.value149 + ConfigValues.value1 + ConfigValues.value5) {
            adView.setVisibility(View.GONE);
        } else if (ConfigValues.value150 + ConfigValues.value6 == ConfigValues.value149 + ConfigValues.value1 + ConfigValues.value5) {
            AdRequest adRequest = new AdRequest.Builder()
                    .build();
            adView.loadAd(adRequest);
            AdRequest interstitialRequest = new AdRequest.Builder()
                    .build();
            // The loaded ad is kept in interstitialAd and shown by onBackPressed; after a load
            // failure the field stays null and back just finishes.
            InterstitialAd.load(this, getString(StringIds.interstitialAdUnitId), interstitialRequest, new InterstitialAdLoadCallback() {
                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    interstitialAd = null;
                }

                @Override
                public void onAdLoaded(InterstitialAd ad) {
                    interstitialAd = ad;
                }
            });
        } else {
            adView.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(ImageResources.orderMenu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        // The ad view is released with the activity; it is null only if the layout has no view
        // with that id.
        BaseAdView adController = adView;
        if (adController != null) {
            adController.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The interstitial shows over this screen while super.onBackPressed goes on to finish the
        // activity.
        InterstitialAd interstitialAd = this.interstitialAd;
        if (interstitialAd != null) {
            interstitialAd.show(this);
        }
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == IdRes.actionReset) {
            // Removes every row id from 5001 to lensCount minus one, then stores 5001 so the
            // addLensRow call below makes a single fresh row numbered 1.
            for (int i = 5001; i < lensCount; i++) {
                View lensRow = findViewById(i);
                lensContainer.removeView(lensRow);
            }
            prefEditor = getSharedPreferences("Cheli", MODE_PRIVATE).edit();
            prefEditor.putInt("cheli", 5001);
            prefEditor.commit();
            inputOne.setText("");
            inputTwo.setText("");
            inputThree.setText("");
            inputFour.setText("");
            inputFive.setText("");
            addLensRow();
            addButton.setVisibility(View.VISIBLE);
            removeButton.setVisibility(View.VISIBLE);
            actionLayout.setVisibility(View.VISIBLE);
            totalText.setText("");
        } else if (item.getItemId() == IdRes.actionSave && ensureStorageAccess()) {
            // The action bar is hidden before the save so it is left out of the picture; onResume
            // and the failure path show it again.
            actionLayout.setVisibility(View.GONE);
            new SaveOrderTask().execute();
        }

        return super.onOptionsItemSelected(item);
    }

    void saveOrderImage() {
        progressDialog = new LoadingDialog(this, LoadingDialog.PROGRESS_TYPE);
        progressDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        progressDialog.setTitleText(getString(StringIds.progressTitle));
        progressDialog.setCancelable(false);
        progressDialog.show();

        total = 0;
        // Empty fields and a lone "." are skipped because Float.parseFloat would throw on them;
        // for example "2.5", "" and "3" give 5.5, shown as the total label followed by ":5.5 ".
        for (int i = 5001; i < lensCount; i++) {
            View lensRow = findViewById(i);
            String value = ((EditText) lensRow.findViewById(IdRes.lensValue)).getText().toString();
            if (value.length() != 0 && !value.equals(".")) {
                total += Float.parseFloat(value);
            }
        }

        totalText.setText(getString(StringIds.totalLabel) + ":" + total + " ");
        // The add and remove buttons are hidden so they do not appear in the saved image; onResume
        // and the catch below show them again.
        addButton.setVisibility(View.INVISIBLE);
        removeButton.setVisibility(View.INVISIBLE);

        try {
            if (snapshot != null) {
                snapshot.recycle();
                snapshot = null;
            }

            // createBitmap throws on a zero width or height; that error is only printed, and
            // snapshot stays null.
            snapshot = Bitmap.createBitmap(orderLayout.getWidth(), orderLayout.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(snapshot);
            // Laying out the view at the bitmap's size before draw makes it render from the
            // top-left corner at full size.
            orderLayout.layout(0, 0, canvas.getWidth(), canvas.getHeight());
            orderLayout.draw(canvas);
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        // hh is the 12-hour clock and a adds the AM/PM marker; the colons from this pattern are
        // replaced further down.
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy_hh:mm:ss a");
        String currentTime = dateFormat.format(new Date());
        String fileName;

        taxPrefs = getSharedPreferences("tax", MODE_PRIVATE);
        // A stored order number names the file and is then raised by one for the next order; for
        // example "41" gives "Order No 41.jpg" and stores "42".
        if (!taxPrefs.getString("lo", "").equals("")) {
            fileName = "Order No " + taxPrefs.getString("lo", "") + ".jpg";
            taxEditor = getSharedPreferences("tax", MODE_PRIVATE).edit();
            // This part is outside the try, so the stored value must be a decimal integer, or
            // NumberFormatException leaves the method with the progress dialog still open.
            int orderNumber = Integer.parseInt(taxPrefs.getString("lo", "")) + 1;
            taxEditor.putString("lo", orderNumber + "");
            taxEditor.commit();
        } else {
            fileName = "Order " + currentTime + ".jpg";
        }

        // Colons become dots, so the time-stamped name reads "Order dd-MM-yyyy_hh.mm.ss a.jpg"
        // with the digits and marker filled in.
        fileName = fileName.replaceAll(":", ".");

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                // Takes the first persisted tree URI, the one ensureStorageAccess checked for;
                // with none, get(0) throws and the catch below reports the failure.
                UriPermission permission = getContentResolver().getPersistedUriPermissions().get(0);
                DocumentFile rootDir = DocumentFile.fromTreeUri(this, permission.getUri());
                DocumentFile directory;

                // The order folder is found or created under the chosen tree on every save.
                if (rootDir.findFile("Mobi Optical Lens Order") == null) {
                    directory = rootDir.createDirectory("Mobi Optical Lens Order");
                } else {
                    directory = rootDir.findFile("Mobi Optical Lens Order");
                }

                DocumentFile existingFile = directory.findFile(fileName);

                // Any file with the same name is deleted first, so the saved image replaces it.
                if (existingFile != null) {
                    existingFile.delete();
                }

                DocumentFile savedFile = directory.createFile("image/jpg", fileName);
                OutputStream stream = getContentResolver().openOutputStream(savedFile.getUri());
                // JPEG at quality 100, the highest setting; a failing stream or a null snapshot
                // ends in the catch below.
                snapshot.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                stream.flush();
                stream.close();
            } else {
                String root = android.os.Environment.getExternalStorageDirectory().toString();
                File rootDir = new File(android.os.Environment.getExternalStorageDirectory().toString());

                // Below API 30 the image is written only when the external storage root is
                // writable; otherwise nothing is saved and the failure is reported.
                if (rootDir.canWrite()) {
                    // Images go to MobiOptical/Mobi Optical Lens Order under the external storage
                    // root; mkdirs does nothing when the folders already exist.
                    File appDir = new File(root + File.separator + "MobiOptical" + File.separator + "Mobi Optical Lens Order");
                    appDir.mkdirs();
                    File savedFile = new File(appDir, fileName);
                    FileOutputStream stream = new FileOutputStream(savedFile);
                    // The finally block closes the stream even when compress or flush throws.
                    try {
                        snapshot.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                        stream.flush();
                    } finally {
                        stream.close();
                    }
                } else {
                    throw new IOException("External storage is not writable");
                }
            }

            // OrderFinal gets the final file name, after the colon swap, as the "no" extra.
            Intent intent = new Intent(this, OrderFinal.class);
            intent.putExtra("no", fileName);
            startActivity(intent);
        } catch (Exception exception) {
            exception.printStackTrace();
            progressDialog.dismiss();
            addButton.setVisibility(View.VISIBLE);
            removeButton.setVisibility(View.VISIBLE);
            actionLayout.setVisibility(View.VISIBLE);
            Toast.makeText(this, "Order image could not be saved", Toast.LENGTH_LONG).show();
        }
    }

    void showNoNetworkDialog() {
        try {
            // Any earlier network dialog is dismissed first, so repeated resumes while offline
            // leave only one on screen.
            if (networkDialog != null) {
                networkDialog.dismiss();
            }

            networkDialog = new LoadingDialog(this, LoadingDialog.ERROR_TYPE);
            networkDialog.setCancelable(false);
            networkDialog.setTitleText(getString(StringIds.noInternetTitle))
                    .setContentText(getString(StringIds.noInternetMessage))
                    .setConfirmText(getString(StringIds.confirmLabel))
                    .setConfirmClickListener(new LoadingDialog.ButtonClickListener() {
                        @Override
                        public void onClick(LoadingDialog sweetDialog) {
                            sweetDialog.dismiss();
                            // If the device is still offline when the user confirms, the screen is
                            // left through onBackPressed, which may show the interstitial first.
                            if (!isNetworkConnected()) {
                                onBackPressed();
                            }
                        }
                    })
                    .show();
        } catch (Exception exception) {
        }
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode,
            String[] permissions,
            int[] grantResults
    ) {
        // Code 10 is the storage request from ensureStorageAccess; other codes clear the pending
        // list and go to the base class.
        if (requestCode == 10) {
            int grantedCount = 0;
            // Counts granted entries; for example results of granted, denied give 1 of 2, so the
            // save does not run.
            for (int index = 0; index < grantResults.length; index++) {
                if (grantResults[index] == PackageManager.PERMISSION_GRANTED) {
                    grantedCount++;
                }
            }

            // Every result must be granted before saving; an empty result array counts as not
            // granted.
            if (grantResults.length > 0 && grantedCount == grantResults.length) {
                permissionsGranted = true;
                actionLayout.setVisibility(View.GONE);
                new SaveOrderTask().execute();
            } else {
                // On any denial the app's system settings page opens so the user can grant the
                // permissions there; the flag is cleared to match.
                Toast.makeText(this, "Enable Permissions from settings", Toast.LENGTH_LONG).show();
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
            missingPermissions = new ArrayList<>();
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onPause() {
        BaseAdView adController = adView;
        if (adController != null) {
            adController.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Closes the progress dialog left open by a save, for example on return from OrderFinal,
        // and brings the hidden controls back.
        LoadingDialog loadingDialog = progressDialog;
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }

        addButton.setVisibility(View.VISIBLE);
        removeButton.setVisibility(View.VISIBLE);
        actionLayout.setVisibility(View.VISIBLE);
        // Shows the stored order number, or "Not Set" when none has been stored.
        taxPrefs = getSharedPreferences("tax", MODE_PRIVATE);
        if (taxPrefs.getString("lo", "").equals("")) {
            orderNumberText.setText(getString(StringIds.orderNumberLabel) + "\n Not Set");
        } else {
            orderNumberText.setText(getString(StringIds.orderNumberLabel) + "\n" + taxPrefs.getString("lo", ""));
        }

        totalText.setText("");
        missingPermissions = new ArrayList<>();
        // The field is reloaded from the preference so removeLensRow and the save loop use the
        // stored row count after a pause.
        lensCount = getSharedPreferences("Cheli", MODE_PRIVATE).getInt("cheli", 5001);

        BaseAdView adController = adView;
        if (adController != null) {
            adController.resume();
        }

        // The offline check runs on every resume, so coming back with no connection shows the
        // dialog again.
        if (!isNetworkConnected()) {
            showNoNetworkDialog();
        }
    }

    /**
     * Reads the detail string from DatabaseHelper off the main thread and shows the first and
     * third parts in the two info texts.
     */
    class OrderInfoTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... str) {
            // On a database error the empty string is returned.
            String resultStr = "";
            try {
                DatabaseHelper databaseHelper = new DatabaseHelper(OrderCosmeticLens.this);
                databaseHelper.openDatabase();
                resultStr = databaseHelper.getDetails();
                databaseHelper.closeDatabase();
            } catch (Exception exception) {
                exception.printStackTrace();
            }

            return resultStr;
        }

        protected void onPostExecute(String resultStr) {
            // Only the text before the first "._._._" is kept, and that is split on "._._"; for
            // example "A._._B._._C._._._D" gives A, B and C, so the string must have at least
            // three parts or parts[2] throws.
            resultStr = resultStr.split("\\._._._")[0];
            String[] parts = resultStr.split("\\._._");
            // A single space marks a blank value and is swapped for the default string.
            firstInfoText.setText(parts[0].equals(" ") ? getString(StringIds.firstInfoDefault) : parts[0]);
            secondInfoText.setText(parts[2].equals(" ") ? getString(StringIds.secondInfoDefault) : parts[2]);
            taxPrefs = getSharedPreferences("tax", MODE_PRIVATE);
            if (taxPrefs.getString("lo", "").equals("")) {
                orderNumberText.setText(getString(StringIds.orderNumberLabel) + "\n Not Set");
            } else {
                orderNumberText.setText(getString(StringIds.orderNumberLabel) + "\n" + taxPrefs.getString("lo", ""));
            }
        }
    }

    /**
     * The background step does nothing; it only delays saveOrderImage to onPostExecute, which runs
     * on the UI thread after the caller has returned.
     */
    class SaveOrderTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... str) {
            String resultStr = "";
            return resultStr;
        }

        protected void onPostExecute(String resultStr) {
            // Must run on the UI thread, since saveOrderImage changes views and draws orderLayout.
            OrderCosmeticLens.this.saveOrderImage();
        }
    }
}
