/*
 * An activity that builds an order as a list of item rows plus five text fields, then saves a JPEG
 * snapshot of the capture layout and opens OrderFinal with the saved file name. Item rows use view
 * ids counting up from 5001, and the next free id is kept both in the static itemCounter and under
 * key "cheli" in the "Cheli" preferences. AddItem, RemoveItem, the reset action, onCreate and
 * onResume all read or write that pair, so they must stay in step. A save runs from the menu
 * through CheckPermission (and, below API 30, possibly onRequestPermissionsResult) to
 * SaveOrderTask and then saveOrderImage, using and advancing the order number stored under "lo" in
 * the "tax" preferences.
 */
package com.vw.mobioptical;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.UriPermission;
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
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.documentfile.provider.DocumentFile;

import cn.pedant.SweetAlert.SweetAlertDialog;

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
import app.ui.IdRes;
import app.ui.ImageResources;
import app.ui.LayoutIds;
import app.ui.StringIds;

public class OrderPlano extends BaseLocalizedActivity implements View.OnClickListener {
    AdView adView;
    LinearLayout actionLayout;
    LinearLayout captureLayout;
    TextView dateText;
    Button datePickerButton;
    ImageButton removeButton;
    ImageButton addButton;
    SharedPreferences taxPrefs;
    TextView orderNumberText;
    /**
     * Filled by CheckPermission below API 30 with the permissions still missing; onResume and
     * onRequestPermissionsResult replace it with an empty list.
     */
    List pendingPermissions;
    SharedPreferences.Editor prefsEditor;
    TextView secondInfoText;
    LinearLayout itemList;
    /**
     * Recomputed from zero at each save, so it reflects only the amounts present at that moment.
     */
    float total = 0;
    TextView totalText;
    /**
     * Holds the latest snapshot; the previous one is recycled before a new capture so only one
     * bitmap is held at a time.
     */
    Bitmap captureBitmap;
    EditText inputField1;
    EditText inputField2;
    EditText inputField3;
    EditText inputField4;
    EditText inputField5;
    /**
     * Set by the load callback in onCreate and reset to null when loading fails; onBackPressed
     * shows it only when non-null.
     */
    InterstitialAd interstitialAd;
    SweetAlertDialog progressDialog;
    SweetAlertDialog connectionDialog;
    SharedPreferences.Editor taxEditor;
    TextView firstInfoText;
    Toolbar toolbar;
    /**
     * Set true below API 30 when nothing is missing or every requested permission was granted, and
     * set false after a denial.
     */
    boolean storagePermissionGranted = false;
    // Item rows get view ids counting up from 5001; this holds the next free id.
    static int itemCounter = 5001;

    /**
     * Reads the stored details off the main thread in doInBackground and applies them to the
     * header views in onPostExecute on the main thread.
     */
    class LoadOrderInfoTask extends AsyncTask {
        /**
         * Any failure while opening or reading the database is printed and yields an empty string,
         * which is what showOrderInfo then parses.
         */
        protected String loadOrderInfo(String... params) {
            String string = "";
            try {
                DatabaseHelper databaseHelper = new DatabaseHelper(OrderPlano.this);
                databaseHelper.openDatabase();
                string = databaseHelper.getDetails();
                databaseHelper.closeDatabase();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return string;
        }

        protected void showOrderInfo(String result) {
            // The stored details are split into records on "._._._" and only the first record is
            // used; its fields are split on "._._". A single space marks an unset field, which
            // falls back to the default text. A missing field also falls back to the default
            // text.
            String[] parts = result.split("\\._._._")[0].split("\\._._");
            // Example: "A._._B._._C._._._D" keeps only "A._._B._._C", giving parts A, B and C; the
            // first text shows A and the second shows C, while B is not used here.
            OrderPlano.this.firstInfoText.setText(parts.length == 0 || parts[0].equals(" ") ? OrderPlano.this.getString(StringIds.defaultFirstInfo) : parts[0]);
            TextView secondText = OrderPlano.this.secondInfoText;
            String infoText = OrderPlano.this.getString(StringIds.defaultSecondInfo);
            // The second text takes the third field, index 2, so a record with fewer than three
            // fields shows the default second text.
            if (parts.length > 2 && !parts[2].equals(" ")) {
                infoText = parts[2];
            }
            secondText.setText(infoText);
            // The order number lives as a string under "lo"; an empty or absent value is shown as
            // "Not Set" instead of a number.
            OrderPlano.this.taxPrefs = OrderPlano.this.getSharedPreferences("tax", 0);
            if (OrderPlano.this.taxPrefs.getString("lo", "").equals("")) {
                OrderPlano.this.orderNumberText.setText(OrderPlano.this.getString(StringIds.orderNumberLabel) + "\n Not Set");
                return;
            }
            OrderPlano.this.orderNumberText.setText(OrderPlano.this.getString(StringIds.orderNumberLabel) + "\n" + OrderPlano.this.taxPrefs.getString("lo", ""));
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return loadOrderInfo((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            showOrderInfo((String) result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

    /**
     * The background step does no work and returns an empty string; its only effect is that
     * saveOrderImage runs in onPostExecute, on the main thread, in a later message than the menu
     * click that started the task.
     */
    class SaveOrderTask extends AsyncTask {
        protected String doBackgroundWork(String... params) {
            return "";
        }

        protected void onSaveFinished(String result) {
            OrderPlano.this.saveOrderImage();
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return doBackgroundWork((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            onSaveFinished((String) result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

    private boolean isNetworkAvailable() {
        boolean connected = false;
        try {
            // "connectivity" is the connectivity system service; a missing active network, a
            // disconnected one, or any exception while asking all count as offline.
            NetworkInfo activeNetworkInfo = ((ConnectivityManager) getSystemService("connectivity")).getActiveNetworkInfo();
            if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
                connected = true;
            }
        } catch (Exception e) {
        }
        return connected;
    }

    /**
     * On API 30 and above, any persisted URI grant counts as access; with none, the StorageHelp
     * screen is opened and the field's current value is returned. Below API 30, it returns true
     * only when all three permissions are already held; otherwise it requests the missing ones
     * with code 10 and returns the field's current value, and the save then continues from
     * onRequestPermissionsResult.
     */
    boolean CheckPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (getContentResolver().getPersistedUriPermissions().size() > 0) {
                return true;
            }
            startActivity(new Intent(this, StorageHelp.class));
        } else {
            pendingPermissions = new ArrayList();
            // A result other than 0 (PERMISSION_GRANTED) marks the permission as still needed.
            if (checkSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE") != 0) {
                pendingPermissions.add("android.permission.WRITE_EXTERNAL_STORAGE");
            }
            if (checkSelfPermission("android.permission.READ_EXTERNAL_STORAGE") != 0) {
                pendingPermissions.add("android.permission.READ_EXTERNAL_STORAGE");
            }
            if (checkSelfPermission("android.permission.ACCESS_NETWORK_STATE") != 0) {
                pendingPermissions.add("android.permission.ACCESS_NETWORK_STATE");
            }
            if (pendingPermissions.isEmpty()) {
                storagePermissionGranted = true;
            } else {
                String[] permissions = new String[pendingPermissions.size()];
                pendingPermissions.toArray(permissions);
                requestPermissions(permissions, 10);
            }
        }
        return storagePermissionGranted;
    }

    void AddItem() {
        // The next id is read from preferences rather than taken from the static field, so the
        // stored value decides which id the new row gets.
        itemCounter = getSharedPreferences("Cheli", 0).getInt("cheli", 5001);
        View itemView = getLayoutInflater().inflate(LayoutIds.orderItem, itemList, false);
        itemView.setId(itemCounter);
        itemList.addView(itemView);
        ((TextView) itemView.findViewById(IdRes.itemNumber)).setText("" + (itemCounter - 5000));
        // The advanced id is committed right away so the stored value and the static field agree
        // for RemoveItem, saving and onResume.
        itemCounter++;
        prefsEditor = getSharedPreferences("Cheli", 0).edit();
        prefsEditor.putInt("cheli", itemCounter);
        prefsEditor.commit();
    }

    void RemoveItem() {
        // The guard keeps the first row: with only row 5001 present the counter is 5002, so
        // nothing is removed. With rows 5001 to 5003 the counter is 5004; it drops to 5003 and row
        // 5003 is removed.
        if (itemCounter > 5002) {
            itemCounter--;
            itemList.removeView(findViewById(itemCounter));
            prefsEditor = getSharedPreferences("Cheli", 0).edit();
            prefsEditor.putInt("cheli", itemCounter);
            prefsEditor.commit();
        }
    }

    void saveOrderImage() {
        // The progress dialog is not dismissed on success here; onResume dismisses it when the
        // user returns to this screen.
        this.progressDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        this.progressDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        this.progressDialog.setTitleText(getString(StringIds.progressTitle));
        this.progressDialog.setCancelable(false);
        this.progressDialog.show();
        this.total = 0.0f;
        // Every row id from 5001 up to, but not including, the counter is read, so the counter
        // must match the rows actually in the list.
        for (int i = 5001; i < itemCounter; i++) {
            String amountText = ((EditText) findViewById(i).findViewById(IdRes.itemAmount)).getText().toString();
            // Empty text and a lone "." are skipped because they are not numbers; for example
            // amounts "12.5" and "7" give a total of 19.5.
            if (!(amountText.length() == 0 || amountText.equals("."))) {
                this.total += Float.parseFloat(amountText);
            }
        }
        this.totalText.setText(getString(StringIds.totalLabel) + ":" + this.total + " ");
        // The add and remove buttons are hidden before drawing so they do not appear in the saved
        // image.
        this.addButton.setVisibility(View.INVISIBLE);
        this.removeButton.setVisibility(View.INVISIBLE);
        try {
            if (this.captureBitmap != null) {
                this.captureBitmap.recycle();
                this.captureBitmap = null;
            }
            // The bitmap takes the layout's current size. A layout with zero width or height makes
            // createBitmap throw; that is only printed here, captureBitmap stays null, and the
            // later compress call fails into the catch below, which shows the failure toast.
            this.captureBitmap = Bitmap.createBitmap(this.captureLayout.getWidth(), this.captureLayout.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(this.captureBitmap);
            // The layout is laid out again at the canvas size so that drawing fills the whole
            // bitmap.
            this.captureLayout.layout(0, 0, canvas.getWidth(), canvas.getHeight());
            this.captureLayout.draw(canvas);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Without an order number the name is "Order " plus the dd-MM-yyyy_hh:mm:ss a timestamp
        // and ".jpg".
        String orderName = new SimpleDateFormat("dd-MM-yyyy_hh:mm:ss a").format(new Date());
        this.taxPrefs = getSharedPreferences("tax", 0);
        if (this.taxPrefs.getString("lo", "").equals("")) {
            orderName = "Order " + orderName + ".jpg";
        } else {
            // With an order number the name uses it and the stored number is advanced; for example
            // "17" gives "Order No 17.jpg" and stores "18" for the next save.
            orderName = "Order No " + this.taxPrefs.getString("lo", "") + ".jpg";
            this.taxEditor = getSharedPreferences("tax", 0).edit();
            this.taxEditor.putString("lo", "" + (Integer.parseInt(this.taxPrefs.getString("lo", "")) + 1));
            this.taxEditor.commit();
        }
        // Every colon from the time part becomes a dot, so the stored name contains no colons.
        String fileName = orderName.replaceAll(":", ".");
        try {
            OutputStream outputStream;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                // The first persisted tree grant is the storage root; the order folder is reused
                // when present and created when not.
                DocumentFile treeDir = DocumentFile.fromTreeUri(this, ((UriPermission) getContentResolver().getPersistedUriPermissions().get(0)).getUri());
                DocumentFile orderDir = treeDir.findFile("Mobi Optical Lens Order") == null ? treeDir.createDirectory("Mobi Optical Lens Order") : treeDir.findFile("Mobi Optical Lens Order");
                DocumentFile docf = orderDir.findFile(fileName);
                // An existing file with the same name is deleted first, so the new image replaces
                // it instead of being kept alongside it.
                if (docf != null) {
                    docf.delete();
                }
                docf = orderDir.createFile("image/jpg", fileName);
                outputStream = getContentResolver().openOutputStream(docf.getUri());
                try {
                    this.captureBitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                    outputStream.flush();
                } finally {
                    outputStream.close();
                }
            } else {
                // Below API 30 the image goes into nested folders under the external storage root.
                File externalStorageDirectory = Environment.getExternalStorageDirectory();
                // Below API 30, nothing is written when storage is not writable, and the
                // failure is reported.
                if (externalStorageDirectory.canWrite()) {
                    String dirPath = externalStorageDirectory + File.separator + "MobiOptical" + File.separator + "Mobi Optical Lens Order";
                    File file = new File(dirPath);
                    // The result of mkdirs is not checked; if the folder cannot be made, opening
                    // the stream throws into the catch below.
                    file.mkdirs();
                    file = new File(file, fileName);
                    OutputStream fileOutputStream = new FileOutputStream(file);
                    try {
                        this.captureBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                        fileOutputStream.flush();
                    } finally {
                        fileOutputStream.close();
                    }
                } else {
                    throw new IOException("External storage is not writable");
                }
            }
            // Reached only after the image was written; the bare file name is passed under "no" to
            // the next screen.
            Intent intent = new Intent(this, OrderFinal.class);
            intent.putExtra("no", fileName);
            startActivity(intent);
        } catch (Exception e2) {
            // On any failure the dialog is closed and the controls hidden for the capture are
            // shown again, so the user can edit and retry.
            e2.printStackTrace();
            this.progressDialog.dismiss();
            this.addButton.setVisibility(View.VISIBLE);
            this.removeButton.setVisibility(View.VISIBLE);
            this.actionLayout.setVisibility(View.VISIBLE);
            Toast.makeText(this, "Order could not be saved", Toast.LENGTH_LONG).show();
        }
    }

    void showNoConnectionDialog() {
        try {
            // An earlier dialog is dismissed first so repeated resumes while offline do not stack
            // dialogs.
            if (this.connectionDialog != null) {
                this.connectionDialog.dismiss();
            }
            this.connectionDialog = new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE);
            this.connectionDialog.setCancelable(false);
            this.connectionDialog.setTitleText(getString(StringIds.noConnectionTitle)).setContentText(getString(StringIds.noConnectionMessage)).setConfirmText(getString(StringIds.confirmLabel)).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog dialog) {
                    dialog.dismiss();
                    // After confirming, the screen is left only if the network is still
                    // unavailable; if it came back, the dialog simply closes.
                    if (!OrderPlano.this.isNetworkAvailable()) {
                        OrderPlano.this.onBackPressed();
                    }
                }
            }).show();
        } catch (Exception e) {
        }
    }

    @Override
    public void onBackPressed() {
        // A loaded interstitial is shown, and the back press still goes on to finish the activity.
        if (this.interstitialAd != null) {
            this.interstitialAd.show(this);
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == IdRes.addButton) {
            AddItem();
        } else if (view.getId() == IdRes.removeButton) {
            RemoveItem();
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        AdRequest adRequest;
        super.onCreate(bundle);
        setContentView(LayoutIds.activityOrderPlano);
        this.toolbar = (Toolbar) findViewById(IdRes.toolbar);
        setSupportActionBar(this.toolbar);
        getSupportActionBar().setTitle(getString(StringIds.screenTitle));
        // Mode 2 is SOFT_INPUT_STATE_HIDDEN, so the keyboard does not open by itself when the
        // screen appears.
        getWindow().setSoftInputMode(2);
        this.inputField1 = (EditText) findViewById(IdRes.inputField1);
        this.inputField2 = (EditText) findViewById(IdRes.inputField2);
        this.inputField3 = (EditText) findViewById(IdRes.inputField3);
        this.inputField4 = (EditText) findViewById(IdRes.inputField4);
        this.inputField5 = (EditText) findViewById(IdRes.inputField5);
        this.totalText = (TextView) findViewById(IdRes.totalText);
        this.firstInfoText = (TextView) findViewById(IdRes.firstInfoText);
        this.secondInfoText = (TextView) findViewById(IdRes.secondInfoText);
        this.actionLayout = (LinearLayout) findViewById(IdRes.actionLayout);
        this.orderNumberText = (TextView) findViewById(IdRes.orderNumberText);
        this.dateText = (TextView) findViewById(IdRes.dateText);
        this.datePickerButton = (Button) findViewById(IdRes.datePickerButton);
        Calendar calendar = Calendar.getInstance();
        // Calendar fields 1, 2 and 5 are YEAR, MONTH and DAY_OF_MONTH; MONTH counts from zero,
        // hence the added one.
        int year = calendar.get(1);
        int month = calendar.get(2);
        int day = calendar.get(5);
        this.dateText.setText(day + "/" + (month + 1) + "/" + year);
        this.datePickerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DatePickerFragment datePickerFragment = new DatePickerFragment();
                datePickerFragment.setTargetView(OrderPlano.this.dateText);
                datePickerFragment.show(OrderPlano.this.getFragmentManager().beginTransaction(), "DatePicker");
            }
        });
        // The header load starts before the remaining views are looked up, but it only touches
        // views already found above.
        new LoadOrderInfoTask().execute(new String[0]);
        this.itemList = (LinearLayout) findViewById(IdRes.itemList);
        this.captureLayout = (LinearLayout) findViewById(IdRes.captureLayout);
        this.addButton = (ImageButton) findViewById(IdRes.addButton);
        this.removeButton = (ImageButton) findViewById(IdRes.removeButton);
        this.addButton.setOnClickListener(this);
        this.removeButton.setOnClickListener(this);
        // Each new screen starts from id 5001 in both the static field and preferences, so the
        // following AddItem creates row 5001 and leaves the counter at 5002.
        itemCounter = 5001;
        this.prefsEditor = getSharedPreferences("Cheli", 0).edit();
        this.prefsEditor.putInt("cheli", itemCounter);
        this.prefsEditor.commit();
        AddItem();
        this.adView = (AdView) findViewById(IdRes.adView);
        // Ads are loaded only when the configured values match the enabled case.
        if (ConfigValues.value161 - ConfigValues.value6 == ConfigValues.value149 + ConfigValues.value1 + ConfigValues.value5) {
            this.adView.setVisibility(View.GONE);
        } else if (ConfigValues.value150 + ConfigValues.value6 == ConfigValues.value149 + ConfigValues.value1 + ConfigValues.value5) {
            // The banner and the interstitial are loaded from separate requests; the interstitial
            // reaches the field only through the callback below.
            adRequest = new AdRequest.Builder().build();
            this.adView.loadAd(adRequest);
            adRequest = new AdRequest.Builder().build();
            InterstitialAd.load(this, getString(StringIds.interstitialAdUnitId), adRequest, new InterstitialAdLoadCallback() {
                @Override
                public void onAdFailedToLoad(LoadAdError adError) {
                    OrderPlano.this.interstitialAd = null;
                }

                @Override
                public void onAdLoaded(InterstitialAd interstitialAd) {
                    OrderPlano.this.interstitialAd = interstitialAd;
                }
            });
        } else {
            this.adView.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(ImageResources.orderMenu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        if (this.adView != null) {
            this.adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        View itemView;
        if (menuItem.getItemId() == IdRes.actionReset) {
            // Every row by id is removed, from 5001 up to the current counter.
            for (int i = 5001; i < itemCounter; i++) {
                itemView = findViewById(i);
                this.itemList.removeView(itemView);
            }
            this.prefsEditor = getSharedPreferences("Cheli", 0).edit();
            // Storing 5001 before AddItem makes the fresh row take id 5001 and number 1, with the
            // counter ending at 5002.
            this.prefsEditor.putInt("cheli", 5001);
            this.prefsEditor.commit();
            this.inputField1.setText("");
            this.inputField2.setText("");
            this.inputField3.setText("");
            this.inputField4.setText("");
            this.inputField5.setText("");
            AddItem();
            this.addButton.setVisibility(View.VISIBLE);
            this.removeButton.setVisibility(View.VISIBLE);
            this.actionLayout.setVisibility(View.VISIBLE);
            this.totalText.setText("");
        } else if (menuItem.getItemId() == IdRes.actionSave && CheckPermission()) {
            // The action layout is hidden so it does not show in the snapshot; saveOrderImage's
            // failure path and onResume show it again.
            this.actionLayout.setVisibility(View.GONE);
            new SaveOrderTask().execute(new String[0]);
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onPause() {
        if (this.adView != null) {
            this.adView.pause();
        }
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results for other request codes reset the pending list and go to the default handling.
        if (requestCode != 10) {
            this.pendingPermissions = new ArrayList();
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }
        int grantedCount = 0;
        for (int i2 = 0; i2 < grantResults.length; i2++) {
            // A value of 0 is PERMISSION_GRANTED.
            if (grantResults[i2] == 0) {
                grantedCount++;
            }
        }
        // Only full approval continues the save. An empty result array (a cancelled request) does
        // not count as approval.
        if (grantResults.length > 0 && grantedCount == grantResults.length) {
            this.storagePermissionGranted = true;
            this.actionLayout.setVisibility(View.GONE);
            new SaveOrderTask().execute(new String[0]);
            return;
        }
        // After any denial, the app's system settings page opens so the user can grant the
        // permissions there.
        Toast.makeText(this, "Enable Permissions from settings", Toast.LENGTH_LONG).show();
        Intent intent = new Intent();
        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        intent.addCategory("android.intent.category.DEFAULT");
        intent.setData(Uri.parse("package:" + getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        startActivity(intent);
        this.storagePermissionGranted = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // On return, for example from OrderFinal, the progress dialog left open by a save is
        // closed and the controls hidden for the capture are shown again.
        if (this.progressDialog != null) {
            this.progressDialog.dismiss();
        }
        this.addButton.setVisibility(View.VISIBLE);
        this.removeButton.setVisibility(View.VISIBLE);
        this.actionLayout.setVisibility(View.VISIBLE);
        // The number is re-read because a numbered save has just advanced it.
        this.taxPrefs = getSharedPreferences("tax", 0);
        if (this.taxPrefs.getString("lo", "").equals("")) {
            this.orderNumberText.setText(getString(StringIds.orderNumberLabel) + "\n Not Set");
        } else {
            this.orderNumberText.setText(getString(StringIds.orderNumberLabel) + "\n" + this.taxPrefs.getString("lo", ""));
        }
        this.totalText.setText("");
        this.pendingPermissions = new ArrayList();
        // The counter is reloaded from preferences so adding, removing and summing continue from
        // the stored next id.
        itemCounter = getSharedPreferences("Cheli", 0).getInt("cheli", 5001);
        if (this.adView != null) {
            this.adView.resume();
        }
        // Each resume while offline shows the no-connection dialog again.
        if (!isNetworkAvailable()) {
            showNoConnectionDialog();
        }
    }
}
