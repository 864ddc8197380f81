/*
 * Runs a stock entry screen that creates or edits the item rows recorded for one supplier and date
 * key, saves them to the local database and can print QR code labels for them. In mode 1 onCreate
 * builds an empty form, and in mode 2 LoadStockTask reads the existing rows. Both paths hand the
 * shared currentItems array to OrderFormAdapter. The save menu item runs validateRows and then
 * SaveStockTask or UpdateStockTask, which fill barcodeValues. Success leads through prompts that
 * set showPrices, and checkStoragePermission gates PdfExportTask, which writes QR images, builds
 * label HTML and loads it into the WebView.
 */
package com.vw.mobioptical;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.documentfile.provider.DocumentFile;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.zxing.BarcodeFormat;
import com.journeyapps.barcodescanner.BarcodeEncoder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import app.ui.BaseLocalizedActivity;
import app.ui.ConfigValues;
import app.ui.DatabaseHelper;
import app.ui.IdRes;
import app.ui.ImageResources;
import app.ui.LayoutIds;
import app.ui.OrderFormAdapter;
import app.ui.StringIds;

import org.json.JSONArray;

/**
 * currentItems holds three arrays: index 0 is the header row with supplier at field 0 and the date
 * key at field 2, index 1 holds the item rows of eight strings each, and index 2 is a one-element
 * remark array. List position 0 shows the header and position i + 1 shows item row i.
 */
public class Stock extends BaseLocalizedActivity {
    TextView titleView, subtitleView, countView;
    RecyclerView recyclerView;
    AdView adView;
    List permissionsToRequest;
    Toolbar toolbar;
    private FirebaseAnalytics analytics;
    Bundle extras;
    String date, supplierCompany;
    /**
     * 1 starts an empty form and 2 edits the rows stored for supplierCompany and date. onCreate
     * sets it from the "whichway" extra. It chooses between the save and update tasks and decides
     * whether the delete item is shown.
     */
    int mode = 1;
    /**
     * These two stay null until onCreateOptionsMenu runs, which is why showErrorMenu checks the
     * drawable before touching either.
     */
    MenuItem saveMenuItem;
    Drawable menuIconDrawable;
    /**
     * Only showNoInternetDialog assigns this, so a repeated call can close the earlier dialog
     * instead of stacking a new one on top.
     */
    SweetAlertDialog currentDialog;
    /**
     * Row ids as strings. SaveStockTask appends one per inserted row, and UpdateStockTask replaces
     * the whole list with the result of updateStock. PdfExportTask draws one label per entry.
     */
    ArrayList barcodeValues;
    /**
     * Null until the load callback delivers an ad and set back to null if loading fails;
     * onBackPressed shows it only when non-null.
     */
    InterstitialAd interstitialAd;
    WebView webView;
    /**
     * Set by the price prompt just before an export is started, then read by buildBarcodeHtml
     * while it builds each label.
     */
    boolean showPrices;
    ImageView addRowButton;
    /**
     * Set when the user is sent to another screen to grant storage access. onResume clears it and
     * reopens the label prompt so the export can be retried.
     */
    private boolean needsSettingsRedirect;
    private OrderFormAdapter itemAdapter;
    /**
     * savedItems holds the rows as loaded in mode 2 and is the baseline passed to updateStock and
     * deleteStock; nothing assigns it in mode 1.
     */
    private JSONArray currentItems, savedItems;
    /**
     * Guards the save menu item against starting a second save or update; see the comment in
     * onOptionsItemSelected.
     */
    private boolean saving;


    /**
     * Type 1 selects the "saved" texts and any other value the "updated" texts. The dialog cannot
     * be cancelled, so its OK button is the only way on, and it leads directly into the label
     * prompt.
     */
    private void showResultDialog(int type) {

        SweetAlertDialog resultDialog = new SweetAlertDialog(this, SweetAlertDialog.SUCCESS_TYPE);
        resultDialog.setCancelable(false);
        resultDialog
                .setTitleText(type == 1 ? getString(StringIds.savedTitle) : getString(StringIds.updatedTitle))
                .setContentText(type == 1 ? getString(StringIds.savedMessage) : getString(StringIds.updatedMessage))
                .setConfirmText(getString(StringIds.ok))
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismiss();
                        showSaveConfirmation();
                    }
                })
                .show();
    }

    /**
     * Runs a two-step prompt: first whether to make QR labels, then whether to print prices on
     * them. Answering no to the first leaves the screen. The method is also reused after a denied
     * permission and when onResume finds needsSettingsRedirect set.
     */
    private void showSaveConfirmation() {
        SweetAlertDialog dialog = new SweetAlertDialog(this, SweetAlertDialog.NORMAL_TYPE);
        dialog.setCancelable(false);
        dialog
                .setTitleText(getString(StringIds.qrPromptTitle))
                .setContentText(getString(StringIds.qrPromptMessage))
                .setConfirmText(getString(StringIds.yes))
                .setCancelText(getString(StringIds.no))
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismiss();
                        logButtonEvent(4);
                        SweetAlertDialog priceDialog = new SweetAlertDialog(Stock.this, SweetAlertDialog.NORMAL_TYPE);
                        priceDialog.setCancelable(false);
                        priceDialog
                                .setTitleText(getString(StringIds.pricePromptTitle))
                                .setContentText(getString(StringIds.pricePromptMessage))
                                .setConfirmText(getString(StringIds.yes))
                                .setCancelText(getString(StringIds.no))
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        sweetAlertDialog.dismiss();
                                        logButtonEvent(5);
                                        // showPrices is assigned before the permission check
                                        // because, when a request has to be made, the export is
                                        // started later from onRequestPermissionsResult and reads
                                        // the field only then.
                                        showPrices = true;
                                        // A false result means a permission request or the help
                                        // screen was just started, so the export is started later
                                        // by the permission callback or by the user tapping again.
                                        if (checkStoragePermission()) {
                                            new Stock.PdfExportTask().execute();
                                        }
                                    }
                                })
                                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        sweetAlertDialog.dismiss();
                                        logButtonEvent(6);
                                        // Same flow as the yes branch, except the labels get blank
                                        // placeholders where the price would go.
                                        showPrices = false;
                                        if (checkStoragePermission()) {
                                            new Stock.PdfExportTask().execute();
                                        }
                                    }
                                })
                                .show();
                    }
                })
                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismiss();
                        // Declining labels ends the screen, and onBackPressed may show a loaded
                        // interstitial first.
                        onBackPressed();
                    }

                })
                .show();
    }

    /**
     * Shows the number of item rows, which is the length of currentItems[1]. A fresh form shows 1,
     * and one tap on the add button makes it 2. Any JSON error is only logged and leaves the old
     * text.
     */
    private void updateCount() {
        try {
            countView.setText(currentItems.getJSONArray(1).length() + "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks the header and then each item row in order, and stops at the first empty required
     * field. It scrolls the list to that row, marks the field and returns false. Item fields 3, 6
     * and 7 are never checked, so they may stay empty.
     */
    private boolean validateRows() {
        // Re-reads the rows from the adapter so the check sees the latest edits. The save and
        // update tasks then read the same currentItems.
        currentItems = itemAdapter.getOrders();

        try {
            if (currentItems.getJSONArray(0).getString(0).equals("")) {
                // The scroll happens first, and the marking is posted 200 ms later so the row's
                // view has a chance to be laid out. If findViewByPosition still returns null, the
                // exception is caught and only the toast and the red menu icon appear.
                recyclerView.scrollToPosition(0);
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        try {
                            TextInputLayout inputLayout = (TextInputLayout) recyclerView.getLayoutManager().findViewByPosition(0).findViewById(IdRes.supplierLayout);
                            inputLayout.setError(getString(StringIds.supplierRequired));
                            inputLayout.setErrorEnabled(true);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        Toast.makeText(Stock.this, getString(StringIds.supplierRequired), Toast.LENGTH_SHORT).show();
                        showErrorMenu();
                    }
                }, 200);
                return false;
            }
            // Item row i is drawn at list position i + 1 because position 0 holds the header, so
            // every scroll and lookup below adds one.
            for (int i = 0; i < currentItems.getJSONArray(1).length(); i++) {
                JSONArray item = currentItems.getJSONArray(1).getJSONArray(i);
                // Both "" and "0" in field 0 count as a missing type. The spinner's selected view
                // is then turned red and given the hint text rather than a TextInputLayout error.
                if (item.getString(0).equals("") || item.getString(0).equals("0")) {
                    recyclerView.scrollToPosition(i + 1);
                    final int position = i;
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {

                            try {
                                Spinner spinner = (Spinner) recyclerView.getLayoutManager().findViewByPosition(position + 1).findViewById(IdRes.typeSpinner);
                                TextView errorText = (TextView) spinner.getSelectedView();
                                errorText.setError("");
                                errorText.setTextColor(Color.RED);
                                errorText.setText(getString(StringIds.selectTypeHint));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            Toast.makeText(Stock.this, getString(StringIds.selectTypeError), Toast.LENGTH_SHORT).show();
                            showErrorMenu();
                        }
                    }, 200);
                    return false;
                }

                // Fields 1, 2, 4 and 5 each have their own input layout and message but follow the
                // same scroll, delay and mark steps as the header check.
                if (item.getString(1).equals("")) {
                    recyclerView.scrollToPosition(i + 1);
                    final int position = i;
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            try {
                                TextInputLayout inputLayout = (TextInputLayout) recyclerView.getLayoutManager().findViewByPosition(position + 1).findViewById(IdRes.column1Layout);
                                inputLayout.setError(getString(StringIds.column1Required));
                                inputLayout.setErrorEnabled(true);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            Toast.makeText(Stock.this, getString(StringIds.column1Required), Toast.LENGTH_SHORT).show();
                            showErrorMenu();
                        }
                    }, 200);
                    return false;
                }

                if (item.getString(2).equals("")) {
                    recyclerView.scrollToPosition(i + 1);
                    final int position = i;
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            try {
                                TextInputLayout inputLayout = (TextInputLayout) recyclerView.getLayoutManager().findViewByPosition(position + 1).findViewById(IdRes.column2Layout);
                                inputLayout.setError(getString(StringIds.column2Required));
                                inputLayout.setErrorEnabled(true);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            Toast.makeText(Stock.this, getString(StringIds.column2Required), Toast.LENGTH_SHORT).show();
                            showErrorMenu();
                        }
                    }, 200);
                    return false;
                }


                // Field 3 is skipped between fields 2 and 4, so it is optional.
                if (item.getString(4).equals("")) {
                    recyclerView.scrollToPosition(i + 1);
                    final int position = i;
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            try {
                                TextInputLayout inputLayout = (TextInputLayout) recyclerView.getLayoutManager().findViewByPosition(position + 1).findViewById(IdRes.column4Layout);
                                inputLayout.setError(getString(StringIds.column4Required));
                                inputLayout.setErrorEnabled(true);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            Toast.makeText(Stock.this, getString(StringIds.column4Required), Toast.LENGTH_SHORT).show();
                            showErrorMenu();
                        }
                    }, 200);
                    return false;
                }
                // Field 5 is only tested for emptiness here. A non-numeric quantity passes this
                // check and is caught later by the Integer.parseInt checks in saveItems.
                if (item.getString(5).equals("")) {
                    recyclerView.scrollToPosition(i + 1);
                    final int position = i;
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            try {
                                TextInputLayout inputLayout = (TextInputLayout) recyclerView.getLayoutManager().findViewByPosition(position + 1).findViewById(IdRes.quantityLayout);
                                inputLayout.setError(getString(StringIds.quantityRequired));
                                inputLayout.setErrorEnabled(true);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            Toast.makeText(Stock.this, getString(StringIds.quantityRequired), Toast.LENGTH_SHORT).show();
                            showErrorMenu();
                        }
                    }, 200);
                    return false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("-----", "checkallframe");
        }
        return true;


    }

    /**
     * Any dialog already held in currentDialog is dismissed first, so several resumes while
     * offline leave only one dialog. Exceptions while building or showing the dialog are
     * swallowed.
     */
    private void showNoInternetDialog() {
        try {
            if (currentDialog != null) {
                currentDialog.dismiss();
            }
            currentDialog = new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE);
            currentDialog.setCancelable(false);
            currentDialog
                    .setTitleText(getString(StringIds.noInternetTitle))
                    .setContentText(getString(StringIds.noInternetMessage))
                    .setConfirmText(getString(StringIds.ok))
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismiss();
                            // Connectivity is checked again when OK is tapped, so the user stays
                            // on the screen if the connection came back while the dialog was open.
                            if (!isNetworkAvailable()) {
                                onBackPressed();
                            }
                        }
                    })
                    .show();
        } catch (Exception e) {
        }
    }

    /**
     * Maps a button code to a name and logs it as a SELECT_CONTENT event with item id "stock".
     * Codes 1 to 3 come from the menu and 4 to 6 from the label and price prompts.
     */
    final void logButtonEvent(int which) {
        String buttonName = "";
        switch (which) {
            case 1:
                buttonName = "stsave";
                break;
            case 2:
                buttonName = "stupdate";
                break;
            case 3:
                buttonName = "stdelete";
                break;
            case 4:
                buttonName = "stqryes";
                break;
            case 5:
                buttonName = "stqrpyes";
                break;
            case 6:
                buttonName = "stqrpno";
                break;
            case 7:
                buttonName = "stqrhelp";
                break;

        }
        // A code with no matching case still logs an event, with an empty item name.
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.ITEM_ID, "stock");
        params.putString(FirebaseAnalytics.Param.ITEM_NAME, buttonName);
        params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "button");
        analytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);
    }

    /**
     * Copies the finished PDF from the local path into a "Barcode" folder under a tree the user
     * granted through the Storage Access Framework. An existing file with the same name is deleted
     * first, so the new copy gets that exact name. Failures are only logged, and the streams are
     * closed either way.
     */
    final void exportPdf(String dirPath, String filename, Uri rootUri) {

        // The tree URI must be one the user granted through the Storage Access Framework. The
        // "Barcode" folder is created inside it on the first export and reused after that.
        DocumentFile rootDir = DocumentFile.fromTreeUri(this, rootUri);
        DocumentFile directory = null;
        if (rootDir.findFile("Barcode") == null) {
            directory = rootDir.createDirectory("Barcode");
        } else {
            directory = rootDir.findFile("Barcode");
        }


        try {


            if (directory.findFile(filename) != null) {
                directory.findFile(filename).delete();
            }
            // The new document is created with the PDF MIME type and the same name as the local
            // file.
            DocumentFile file = directory.createFile("application/pdf", filename);

            try (OutputStream out = getContentResolver().openOutputStream(file.getUri());
                 InputStream in = new FileInputStream(dirPath + "/" + filename)) {

                // Transfer bytes from the input file to the output file
                byte[] buffer = new byte[1024];
                int length;
                // read returns -1 at end of file, and each pass writes only the bytes just read.
                // For example, a 2500-byte file is copied as 1024, 1024 and 452 bytes.
                while ((length = in.read(buffer)) != -1) {
                    out.write(buffer, 0, length);
                }
                in.close();
                // Close the streams
                out.flush();
                out.close();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true only when there is an active network that reports itself connected. A missing
     * network or any exception gives false.
     */
    private boolean isNetworkAvailable() {
        boolean availability = false;
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            availability = networkInfo != null && networkInfo.isConnected();
        } catch (Exception e) {

        }
        return availability;
    }


    /**
     * Returns true only when the export may start right away. From Android R on, any persisted URI
     * grant counts, and if there is none it opens StorageHelp and flags onResume. On older
     * versions it checks both external storage permissions and requests whichever are missing.
     */
    boolean checkStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {


            if (getContentResolver().getPersistedUriPermissions().size() > 0) {
                return true;
            } else {
                // The flag makes onResume reopen the label prompt once the user comes back from
                // StorageHelp.
                needsSettingsRedirect = true;
                startActivity(new Intent(this, StorageHelp.class));
                return false;
            }


        } else {
            permissionsToRequest = new ArrayList<>();
            permissionsToRequest.clear();
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                permissionsToRequest.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }

            if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                permissionsToRequest.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            }
            if (permissionsToRequest.isEmpty()) {
                return true;
            }
            // Request code 10 is the one case handled in onRequestPermissionsResult, which starts
            // the export when the first result is granted.
            requestPermissions((String[]) permissionsToRequest.toArray(new String[permissionsToRequest.size()]), 10);
        }

        // False is also returned right after a request has been made, because the result arrives
        // later through the callback.
        return false;
    }


    /**
     * The delete action is attached to the cancel-side button labelled yes, and it starts
     * DeleteStockTask. The confirm-side button is labelled no and gets no listener here.
     */
    void showDeleteConfirmation() {
        SweetAlertDialog pDialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
        pDialog.setTitleText(getString(StringIds.deleteTitle))
                .setContentText(getString(StringIds.deleteMessage))
                .setConfirmText(getString(StringIds.no))
                .setCancelButton(getString(StringIds.yes), new SweetAlertDialog.OnSweetClickListener() {

                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.dismiss();
                        new Stock.DeleteStockTask().execute();
                    }

                })
                .show();
    }

    /**
     * Shows the warning menu item and tints its icon red after a failed validation. Before the
     * menu exists the drawable is null and nothing happens.
     */
    void showErrorMenu() {
        if (menuIconDrawable != null) {
            saveMenuItem.setVisible(true);
            // mutate gives this drawable its own state, so the red filter does not spread to other
            // drawables loaded from the same resource.
            menuIconDrawable.mutate();
            final int errorColor = Color.RED;
            menuIconDrawable.setColorFilter(errorColor, PorterDuff.Mode.SRC_ATOP);
        }
    }

    @Override
    public void onBackPressed() {
        // A loaded interstitial is shown before the activity finishes. Without one the screen just
        // closes.
        if (interstitialAd != null) {
            interstitialAd.show(this);
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The flags and the permission list are reset before super.onCreate, so each new instance
        // starts with no pending save or redirect.
        saving = false;
        showPrices = false;
        needsSettingsRedirect = false;
        permissionsToRequest = new ArrayList<>();
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activityStock);

        toolbar = (Toolbar) findViewById(IdRes.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getString(StringIds.stockTitle));

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        extras = getIntent().getExtras();
        // The launching intent must carry "whichway" as a decimal string, since any other value
        // makes parseInt throw.
        mode = Integer.parseInt(extras.getString("whichway"));
        titleView = (TextView) findViewById(IdRes.titleText);
        subtitleView = (TextView) findViewById(IdRes.subtitleText);
        countView = (TextView) findViewById(IdRes.countText);
        addRowButton = (ImageView) findViewById(IdRes.addRowButton);
        recyclerView = (RecyclerView) findViewById(IdRes.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(this, 1));
        webView = (WebView) findViewById(IdRes.webView);
        if (mode == 1) {
            Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);
            // Builds a date key of the four-digit year, then the month and day, each padded to two
            // digits. For day 5 and Calendar month 2 the string "5/3/<year>" becomes the year
            // followed by "03" and "05". Calendar.MONTH counts from 0, hence the + 1.
            String format = day + "/" + (month + 1) + "/" + year;
            String[] dateArray = format.split("/");
            String dd = dateArray[2];
            if (dateArray[1].length() == 1) {
                dd += ("0" + dateArray[1]);
            } else {
                dd += dateArray[1];
            }
            if (dateArray[0].length() == 1) {
                dd += ("0" + dateArray[0]);
            } else {
                dd += dateArray[0];
            }
            // The new form starts with an empty supplier, an empty field 1, the date key, one
            // blank item row of eight strings and an empty remark. The empty supplier makes
            // validateRows fail until one is entered.
            currentItems = new JSONArray();
            JSONArray supplier = new JSONArray();
            supplier.put("");
            supplier.put("");
            supplier.put(dd);

            currentItems.put(supplier);

            JSONArray items = new JSONArray();
            JSONArray item = new JSONArray();
            item.put("");
            item.put("");
            item.put("");
            item.put("");
            item.put("");
            item.put("");
            item.put("");
            item.put("");
            items.put(item);
            currentItems.put(items);

            JSONArray remarks = new JSONArray();
            remarks.put("");
            currentItems.put(remarks);
            // The adapter receives the row array together with the title, subtitle and count
            // views.
            itemAdapter = new OrderFormAdapter(this, currentItems, titleView, subtitleView, countView);
            recyclerView.setAdapter(itemAdapter);
            updateCount();
        }
        // Rows for an existing entry are read off the main thread. The adapter is attached only
        // when LoadStockTask finishes, so until then the list has no adapter.
        if (mode == 2) {
            supplierCompany = extras.getString("suppliercompany");
            date = extras.getString("date");
            new Stock.LoadStockTask().execute();
        }
        // Each tap adds a blank eight-field row to the item array that getOrders returns,
        // refreshes the list, scrolls to the new row and updates the count.
        addRowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    JSONArray item = new JSONArray();
                    item.put("");
                    item.put("");
                    item.put("");
                    item.put("");
                    item.put("");
                    item.put("");
                    item.put("");
                    item.put("");

                    currentItems = itemAdapter.getOrders();
                    currentItems.getJSONArray(1).put(item);
                    // The notification is posted to the view's queue, so it runs after the current
                    // click has been handled.
                    recyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            itemAdapter.notifyDataSetChanged();
                        }
                    });
                    // After the append, the item array length equals the new row's list position.
                    // With three rows, the new row is item 3 at position 4, and the length is now
                    // 4.
                    recyclerView.scrollToPosition(currentItems.getJSONArray(1).length());
                    updateCount();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        barcodeValues = new ArrayList();
        // analytics must be set here because logButtonEvent uses it, and that is first called from
        // menu and dialog clicks after onCreate.
        analytics = FirebaseAnalytics.getInstance(this);
        adView = (AdView) findViewById(IdRes.adView);
        // Ads are loaded only when the configured values select them
        if (ConfigValues.value161 - ConfigValues.value6 == ConfigValues.value149 + ConfigValues.value1 + ConfigValues.value5) {
            adView.setVisibility(View.GONE);
        } else if ((ConfigValues.value150 + ConfigValues.value6) == ConfigValues.value149 + ConfigValues.value1 + ConfigValues.value5) {
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);

            AdRequest adRequest2 = new AdRequest.Builder().build();
            // The interstitial loads in the background, and its callback stores the ad or clears
            // the field.
            InterstitialAd.load(this, getString(StringIds.interstitialAdUnitId), adRequest2,
                    new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(InterstitialAd ad) {
                            interstitialAd = ad;
                        }

                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            interstitialAd = null;
                        }

                    });
        } else {
            adView.setVisibility(View.GONE);
        }
    }


    /**
     * Escapes HTML special characters so database text cannot break the label markup; for example
     * "A&B" becomes "A&amp;B". String.valueOf turns a null value into the text "null".
     */
    private static String htmlText(String value) {
        return TextUtils.htmlEncode(String.valueOf(value));
    }

    /**
     * Deletes depth first, removing children before their directory, because File.delete does not
     * remove a directory that still has entries.
     */
    void deleteRecursively(File source) {
        if (source.isDirectory()) {
            for (String child : source.list()) {
                deleteRecursively(new File(source, child));
            }
        }
        source.delete();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The delete item is shown only in mode 2, where there are stored rows to delete.
        getMenuInflater().inflate(ImageResources.stockMenu, menu);
        if (mode == 1) {
            menu.findItem(IdRes.actionDelete).setVisible(false);
        }
        if (mode == 2) {
            menu.findItem(IdRes.actionDelete).setVisible(true);
        }
        // The warning item starts hidden and appears only through showErrorMenu.
        saveMenuItem = menu.findItem(IdRes.actionWarning);
        Drawable drawable = menu.findItem(IdRes.actionWarning).getIcon();

        menuIconDrawable = drawable;
        saveMenuItem.setVisible(false);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Destroys the banner with the activity so it does not outlive the screen.
     */
    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The saving flag is set before the task starts and is cleared only when the save or
        // update fails, so only one successful save or update runs per screen instance.
        if (item.getItemId() == IdRes.actionSave) {
            if (!saving) {
                // The && stops validateRows from running when the mode does not match, so each tap
                // validates once. A failed check leaves saving false, so the user can correct the
                // field and tap again.
                if ((mode == 1 && validateRows())) {
                    logButtonEvent(1);
                    saving = true;
                    new Stock.SaveStockTask().execute();
                }
                if (mode == 2 && validateRows()) {
                    logButtonEvent(2);
                    saving = true;
                    new Stock.UpdateStockTask().execute();
                }
            }
            return true;
        }

        // The delete item only opens a confirmation. Deleting itself happens in DeleteStockTask.
        if (item.getItemId() == IdRes.actionDelete) {
            logButtonEvent(3);
            showDeleteConfirmation();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * The banner is paused while the screen is not in front and resumed in onResume.
     */
    @Override
    public void onPause() {
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    /**
     * Handles the storage request from checkStoragePermission. If it is granted, the export starts
     * with the showPrices value chosen earlier.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {

            case 10: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    new Stock.PdfExportTask().execute();
                } else {
                    Toast.makeText(this, "Please Allow the Permission to Store Barcode",
                            Toast.LENGTH_SHORT).show();
                    // shouldShowRequestPermissionRationale returns false once the user has chosen
                    // not to be asked again, so the app settings page is opened, and onResume
                    // reopens the prompt on return.
                    if (!shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        needsSettingsRedirect = true;
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", getPackageName(), null);
                        intent.setData(uri);
                        startActivity(intent);
                    } else {
                        // The permission can still be requested again, so the label prompt is
                        // shown again to let the user retry.
                        showSaveConfirmation();
                    }
                }
                return;
            }

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
        // Connectivity is checked on every resume, including the first one after onCreate.
        if (!isNetworkAvailable()) {
            showNoInternetDialog();
        }

        // The flag is cleared before the prompt is shown, so a later resume does not open it a
        // second time.
        if (needsSettingsRedirect) {
            needsSettingsRedirect = false;
            showSaveConfirmation();
        }
    }


    /**
     * Deletes the stored rows on a background thread behind a non-cancellable progress dialog. On
     * success it shows a dialog that leaves the screen, and on failure a toast.
     */
    class DeleteStockTask extends AsyncTask<String, Void, String> {
        SweetAlertDialog pDialog;
        private boolean deleted;


        DeleteStockTask() {
            this.pDialog = new SweetAlertDialog(Stock.this, SweetAlertDialog.PROGRESS_TYPE);
            this.deleted = false;
        }

        protected void onPreExecute() {
            super.onPreExecute();
            this.pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
            this.pDialog.setTitleText(Stock.this.getString(StringIds.deleting));
            this.pDialog.setCancelable(false);
            this.pDialog.show();
        }

        protected String deleteItems(String... strings) {
            try {
                DatabaseHelper databaseHelper = new DatabaseHelper(Stock.this);
                databaseHelper.openDatabase();
                // The rows as loaded in savedItems are passed, not the edited currentItems. What
                // is deleted is the state read at load time.
                databaseHelper.deleteStock(Stock.this.savedItems);
                databaseHelper.closeDatabase();
                this.deleted = true;
            } catch (Exception e) {
                e.printStackTrace();
                this.deleted = false;
            }
            return null;
        }

        protected void onDeleted(String s) {
            this.pDialog.dismiss();
            // deleted is written in doInBackground and read here on the main thread, and AsyncTask
            // makes the background result visible to onPostExecute.
            if (this.deleted) {
                new SweetAlertDialog(Stock.this, SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText(Stock.this.getString(StringIds.deletedTitle))
                        .setContentText(Stock.this.getString(StringIds.deletedMessage))
                        .setConfirmText(Stock.this.getString(StringIds.ok))
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismiss();
                                Stock.this.onBackPressed();
                            }
                        })
                        .show();
                return;
            }
            // On failure the screen stays open, so the user can try again.
            Toast.makeText(Stock.this, "Failed To Delete", Toast.LENGTH_LONG).show();
        }

        @Override
        protected String doInBackground(String[] strings) {
            return deleteItems(strings);
        }

        @Override
        protected void onPostExecute(String s) {
            onDeleted(s);
        }
    }

    /**
     * Writes the edited rows to the database in mode 2, passing both the loaded baseline and the
     * current rows. The row ids it returns become the label list.
     */
    class UpdateStockTask extends AsyncTask<String, Void, String> {
        SweetAlertDialog pDialog;
        private boolean updated;


        UpdateStockTask() {
            this.pDialog = new SweetAlertDialog(Stock.this, SweetAlertDialog.PROGRESS_TYPE);
            this.updated = false;
        }

        protected void onPreExecute() {
            super.onPreExecute();
            this.pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
            this.pDialog.setTitleText(Stock.this.getString(StringIds.updating));
            this.pDialog.setCancelable(false);
            this.pDialog.show();
            // The soft keyboard is hidden so it does not cover the dialogs that follow. The flag
            // value 2 is InputMethodManager.HIDE_NOT_ALWAYS.
            View currentFocus = Stock.this.getCurrentFocus();
            if (currentFocus != null) {
                ((InputMethodManager) Stock.this.getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(currentFocus.getWindowToken(), 2);
            }
        }

        protected String updateItems(String... strings) {
            try {
                DatabaseHelper databaseHelper = new DatabaseHelper(Stock.this);
                databaseHelper.openDatabase();
                // The returned list replaces barcodeValues completely, so the label export prints
                // the ids this update reports.
                Stock.this.barcodeValues = databaseHelper.updateStock(Stock.this.savedItems, Stock.this.currentItems);
                databaseHelper.closeDatabase();
                this.updated = true;
            } catch (Exception e) {
                e.printStackTrace();
                this.updated = false;
            }
            return null;
        }

        protected void onUpdated(String s) {
            this.pDialog.dismiss();
            if (this.updated) {
                Stock.this.showResultDialog(2);
                return;
            }
            // Only a failure clears saving. After a success the flag stays set, so the same screen
            // cannot update again.
            Stock.this.saving = false;
            Toast.makeText(Stock.this, "Failed To Update", Toast.LENGTH_LONG).show();
        }

        @Override
        protected String doInBackground(String[] strings) {
            return updateItems(strings);
        }

        @Override
        protected void onPostExecute(String s) {
            onUpdated(s);
        }
    }

    /**
     * Inserts every entered row in mode 1. The row ids it collects are used by the label export.
     */
    class SaveStockTask extends AsyncTask<String, Void, String> {
        SweetAlertDialog pDialog;
        private boolean saved;


        SaveStockTask() {
            this.pDialog = new SweetAlertDialog(Stock.this, SweetAlertDialog.PROGRESS_TYPE);
            this.saved = false;
        }

        protected void onPreExecute() {
            super.onPreExecute();
            this.pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
            this.pDialog.setTitleText(Stock.this.getString(StringIds.saving));
            this.pDialog.setCancelable(false);
            this.pDialog.show();
            View currentFocus = Stock.this.getCurrentFocus();
            if (currentFocus != null) {
                ((InputMethodManager) Stock.this.getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(currentFocus.getWindowToken(), 2);
            }
        }

        /**
         * Every row is inserted with the shared header and remark, in list order. Each returned
         * row id is collected for the label export. Quantity (field 5) must parse as an int, and
         * the header's date key is parsed as the int id. These are parsed before the database is
         * opened, so a parse failure inserts no rows.
         */
        protected String saveItems(String... strings) {
            try {
                JSONArray mainItem = Stock.this.currentItems.getJSONArray(0);
                String id = mainItem.getString(2);
                String supplier = mainItem.getString(0);
                String date = mainItem.getString(1);
                String remark = Stock.this.currentItems.getJSONArray(2).getString(0);
                JSONArray items = Stock.this.currentItems.getJSONArray(1);
                Integer.parseInt(id);
                for (int j = 0; j < items.length(); j++) {
                    Integer.parseInt(items.getJSONArray(j).getString(5));
                }
                DatabaseHelper databaseHelper = new DatabaseHelper(Stock.this);
                databaseHelper.openDatabase();

                for (int j = 0; j < items.length(); j++) {
                    JSONArray item = items.getJSONArray(j);
                    // Argument order differs from the field order: fields 0, 1, 2 and 4, then the
                    // parsed quantity and the remark, then fields 3, 6 and 7. Changing either side
                    // means keeping this mapping in step.
                    long barcodeId = databaseHelper.insertStock(Integer.parseInt(id), supplier, date, item.getString(0), item.getString(1), item.getString(2), item.getString(4), Integer.parseInt(item.getString(5)), remark, item.getString(3), item.getString(6), item.getString(7));
                    Stock.this.barcodeValues.add(barcodeId + "");
                }
                databaseHelper.closeDatabase();
                this.saved = true;
            } catch (Exception e) {
                e.printStackTrace();
                this.saved = false;
            }
            return null;
        }

        protected void onSaved(String s) {
            this.pDialog.dismiss();
            if (this.saved) {
                Stock.this.showResultDialog(1);
                return;
            }
            // Clearing the flag lets the user correct the data and tap save again.
            Stock.this.saving = false;
            Toast.makeText(Stock.this, "Failed To Save", Toast.LENGTH_LONG).show();
        }

        @Override
        protected String doInBackground(String[] strings) {
            return saveItems(strings);
        }

        @Override
        protected void onPostExecute(String s) {
            onSaved(s);
        }
    }

    /**
     * Reads the rows stored for supplierCompany and date on a background thread, then attaches a
     * new adapter on the main thread. It returns "1" on success and "0" after any exception.
     */
    class LoadStockTask extends AsyncTask<String, Void, String> {
        SweetAlertDialog pDialog;

        LoadStockTask() {
            this.pDialog = new SweetAlertDialog(Stock.this, SweetAlertDialog.PROGRESS_TYPE);
        }

        protected void onPreExecute() {
            super.onPreExecute();
            this.pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
            this.pDialog.setTitleText(Stock.this.getString(StringIds.loading));
            this.pDialog.setCancelable(false);
            this.pDialog.show();
        }

        protected String loadData(String... strings) {
            try {
                DatabaseHelper databaseHelper = new DatabaseHelper(Stock.this);
                databaseHelper.openDatabase();
                Stock.this.currentItems = databaseHelper.getStock(Stock.this.supplierCompany, Stock.this.date);
                // A second getStock call fills savedItems instead of assigning the currentItems
                // reference to it, so edits made through the adapter are not applied to the
                // baseline by this assignment.
                Stock.this.savedItems = databaseHelper.getStock(Stock.this.supplierCompany, Stock.this.date);
                databaseHelper.closeDatabase();
                return "1";
            } catch (Exception e) {
                e.printStackTrace();
                return "0";
            }
        }

        protected void onDataLoaded(String s) {
            this.pDialog.dismiss();
            // On "0" the progress dialog closes and no adapter is attached, so the list stays
            // empty.
            if (s.equals("1")) {
                Stock stock = Stock.this;
                stock.itemAdapter = new OrderFormAdapter(stock, stock.currentItems, stock.titleView, Stock.this.subtitleView, Stock.this.countView);
                Stock.this.recyclerView.setAdapter(Stock.this.itemAdapter);
                Stock.this.updateCount();
                // refreshTotals runs after the adapter is attached, so the totals are computed
                // from the rows just loaded.
                Stock.this.itemAdapter.refreshTotals();
            }
        }

        @Override
        protected String doInBackground(String[] strings) {
            return loadData(strings);
        }

        @Override
        protected void onPostExecute(String s) {
            onDataLoaded(s);
        }
    }

    /**
     * Renders a QR image for each id in barcodeValues, builds an HTML sheet of labels from
     * database details on a background thread, then loads it into the activity's WebView. The
     * WebView uses a PrintingWebViewClient given the task, a file name that does not exist yet and
     * the target directory.
     */
    class PdfExportTask extends AsyncTask<String, Void, String> {
        final Stock stock = Stock.this;
        SweetAlertDialog pDialog;
        File pdfFile;
        private String htmlHead = "<!DOCTYPE html><html><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\"/><title>Page Title</title>";
        /**
         * The page and body margins are set to zero so the 210 by 297 mm container fills the sheet
         * exactly.
         */
        private String printStyle = "<style>@page{margin: 0px;padding:0px;}</style>" + "<style type=\"text/css\" media=\"print\">@page{margin: 0px;padding:0px;}html{background-color: #FFFFFF;" + "margin: 0px;" + "}body{margin: 0mm;}</style>";

        /**
         * 210 mm by 297 mm is the A4 sheet size. box-sizing border-box keeps the 1 mm top and
         * bottom padding inside that height.
         */
        private String containerStyle = "<style>*{ margin:0px;padding:0px;box-sizing:border-box;}" + " #container {width:210mm;height:297mm;position:relative;" + "padding: 1mm 0mm 1mm 0mm;}";
        /**
         * Each label is one 25% barcode cell plus one 25% detail cell, so two labels fill a line.
         * font-size 0 removes the gap browsers add between inline-block elements.
         */
        private String barcodeCellStyle = ".barcodemain {font-size: 0px;display:inline-block;vertical-align:top;width:25%;height:24mm;" + "border-right: 1px solid #000000;border-bottom: 1px dotted #000000;}";
        private String detailCellStyle = ".detailmain {font-size: 0px;display:inline-block;vertical-align:top;width:25%;height:24mm;" + "border-bottom: 1px dotted #000000;padding-top:5px;}";
        private String barcodeImageStyle = ".barcode {max-width:100%;max-height:100%;display:inline-block;position:relative;padding-left:5px;}";
        /**
         * The price block takes half of the barcode cell, beside the QR image.
         */
        private String priceStyle = ".mrp {position:relative;word-wrap: break-word;font-size:15px;text-align: center;" + "display:inline-block;width:50%;height:100%;vertical-align:top;padding-top:5%;}";
        /**
         * nowrap with overflow hidden cuts long names to one line, so every label keeps its 24 mm
         * height.
         */
        private String detailTextStyle = ".subdetail {font-size:12px;text-align: center;overflow: hidden;white-space: nowrap;}" + " #middleborder {border-right: 1px dotted #000000;}</style></head>";
        /**
         * This opens the first container. labelsHtml has to close it and any container it opens
         * later.
         */
        private String bodyStart = "<body><div id='container'>";
        private String labelsHtml;
        private String htmlEnd = "</body></html>";
        private boolean success;


        private PdfExportTask() {
            this.pDialog = new SweetAlertDialog(Stock.this, SweetAlertDialog.PROGRESS_TYPE);
            this.success = false;
            this.labelsHtml = "";
        }

        protected void onPreExecute() {
            super.onPreExecute();
            this.pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
            this.pDialog.setTitleText(Stock.this.getString(StringIds.loading));
            this.pDialog.setCancelable(false);
            this.pDialog.show();
        }

        /**
         * Writes one QR image per id, reads the label details and shop text from the database,
         * then appends the markup for each label to labelsHtml. Success is reported through the
         * success flag, not through the return value.
         */
        protected String buildBarcodeHtml(String... strings) {
            try {
                int i;
                String pathv;
                // From Android R on, the images go to the app's own external files directory.
                // Older versions use a folder on shared external storage. pathv below must name
                // the same folder.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    File barcodeImagesDir = new File(getExternalFilesDir(null) + File.separator + "Temp");
                    if (!barcodeImagesDir.exists()) {
                        barcodeImagesDir.mkdirs();
                    }
                    for (i = 0; i < Stock.this.barcodeValues.size(); i++) {
                        // Each QR code encodes "F" followed by the row id, at 400 by 400 pixels,
                        // and is saved as "<id>.jpg" so the label HTML can find it by id.
                        Bitmap bitmap = new BarcodeEncoder().encodeBitmap("F" + ((String) Stock.this.barcodeValues.get(i)), BarcodeFormat.QR_CODE, 400, 400);
                        File out = new File(barcodeImagesDir, ((String) Stock.this.barcodeValues.get(i)) + ".jpg");
                        OutputStream fOut = new FileOutputStream(out);
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
                        fOut.flush();
                        fOut.close();
                    }
                } else {
                    File barcodeImagesDir = new File(Environment.getExternalStorageDirectory() + File.separator + "MobiOptical" + File.separator + "Temp");
                    if (!barcodeImagesDir.exists()) {
                        barcodeImagesDir.mkdirs();
                    }
                    for (i = 0; i < Stock.this.barcodeValues.size(); i++) {
                        Bitmap bitmap = new BarcodeEncoder().encodeBitmap("F" + ((String) Stock.this.barcodeValues.get(i)), BarcodeFormat.QR_CODE, 400, 400);
                        File out = new File(barcodeImagesDir, ((String) Stock.this.barcodeValues.get(i)) + ".jpg");
                        OutputStream fOut = new FileOutputStream(out);
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
                        fOut.flush();
                        fOut.close();
                    }
                }

                DatabaseHelper databaseHelper = new DatabaseHelper(Stock.this);
                databaseHelper.openDatabase();
                // Label details come back as maps keyed by column name. "s2id" must equal the id
                // used for the image file name, or the label shows a broken image.
                ArrayList<HashMap<String, String>> barcodeDetails = databaseHelper.getBarcodeDetails(Stock.this.barcodeValues);
                String storeName = databaseHelper.getShopDetails();
                databaseHelper.closeDatabase();
                // Only the text before the first "._._._" separator is used, and its first "._._"
                // field is printed in bold on every label.
                String handler = storeName.split("\\._._._")[0];
                String[] details = handler.split("\\._._");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    pathv = Stock.this.getExternalFilesDir(null).getAbsolutePath() + "/Temp/";
                } else {
                    pathv = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + "MobiOptical" + "/Temp/";
                }
                // Two labels per row, 24 labels per page
                int i2 = 0;
                // The loop handles two labels per pass. For 5 labels it handles pairs at 0 and 2
                // with a line break after each, then the single label at 4, which closes the
                // container.
                while (i2 < barcodeDetails.size()) {
                    HashMap<String, String> currentmap = barcodeDetails.get(i2);
                    this.labelsHtml += ("<div class='barcodemain'><img class='barcode' src=\"file://" + pathv + ((String) currentmap.get("s2id")) + ".jpg\"/>");
                    // When showPrices is false, both the label text and the price are single
                    // spaces, so the layout keeps the same shape.
                    this.labelsHtml += ("<p class='mrp'><b>" + (Stock.this.showPrices ? Stock.this.getString(StringIds.priceLabel) : " ") + "<br/>" + (Stock.this.showPrices ? htmlText((String) currentmap.get("sprice")) : " ") + "</b></p></div>");
                    this.labelsHtml += ("<div class='detailmain' id='middleborder'><p class='subdetail'>" + htmlText((String) currentmap.get("mname")) + "</p>");
                    this.labelsHtml += ("<p class='subdetail'>" + htmlText((String) currentmap.get("mcode")) + "</p>");
                    this.labelsHtml += ("<p class='subdetail'>" + htmlText((String) currentmap.get("msize")) + "</p>");
                    // An empty colour becomes &nbsp; because an empty paragraph collapses to zero
                    // height and would move the line below it up.
                    this.labelsHtml += ("<p class='subdetail'>" + (((String) currentmap.get("mcolor")).equals("") ? "&nbsp;" : htmlText((String) currentmap.get("mcolor"))) + "</p>");
                    this.labelsHtml += ("<p class='subdetail'><b>" + htmlText(details[0]) + "</b></p></div>");
                    if (barcodeDetails.size() > i2 + 1) {
                        currentmap = barcodeDetails.get(i2 + 1);
                        this.labelsHtml += ("<div class='barcodemain'><img class='barcode' src=\"file://" + pathv + ((String) currentmap.get("s2id")) + ".jpg\"/>");
                        this.labelsHtml += ("<p class='mrp'><b>" + (Stock.this.showPrices ? Stock.this.getString(StringIds.priceLabel) : " ") + "<br/>" + (Stock.this.showPrices ? htmlText((String) currentmap.get("sprice")) : " ") + "</b></p></div>");
                        this.labelsHtml += ("<div class='detailmain' id='middleborder'><p class='subdetail'>" + htmlText((String) currentmap.get("mname")) + "</p>");
                        this.labelsHtml += ("<p class='subdetail'>" + htmlText((String) currentmap.get("mcode")) + "</p>");
                        this.labelsHtml += ("<p class='subdetail'>" + htmlText((String) currentmap.get("msize")) + "</p>");
                        this.labelsHtml += ("<p class='subdetail'>" + (((String) currentmap.get("mcolor")).equals("") ? "&nbsp;" : htmlText((String) currentmap.get("mcolor"))) + "</p>");
                        this.labelsHtml += ("<p class='subdetail'><b>" + htmlText(details[0]) + "</b></p></div>");
                        // Twelve rows of 24 mm make 288 mm, which fits the 297 mm sheet. After
                        // every 24th label the container is closed and a page break added, and a
                        // new container opens only if labels remain. With exactly 24 labels no
                        // empty container follows.
                        if ((i2 + 2) % 24 == 0) {
                            this.labelsHtml += "</div><div style='page-break-before:always'></div>";
                            if (i2 + 2 < barcodeDetails.size()) {
                                this.labelsHtml += "<div id='container'>";
                            }
                        } else if (i2 + 2 == barcodeDetails.size()) {
                            this.labelsHtml += "</div>";
                        } else {
                            this.labelsHtml += "<br/>";
                        }
                        // This skips the second label of the pair, and the increment below moves
                        // past the first.
                        i2++;
                    } else {
                        // An odd last label has no partner, so the container is closed straight
                        // after it.
                        this.labelsHtml += "</div>";
                    }
                    i2++;
                }
                this.success = true;
            } catch (Exception e) {
                e.printStackTrace();
                this.success = false;
            }
            return null;
        }

        /**
         * Runs on the main thread. On success it picks a PDF name that does not exist yet and
         * loads the assembled HTML into the WebView. On failure it closes the progress dialog and
         * shows a toast.
         */
        protected void openPdfPreview(String s) {
            try {
                if (this.success) {
                    JSONArray mainItem = Stock.this.currentItems.getJSONArray(0);
                    String ss = mainItem.getString(2);
                    String supplier = mainItem.getString(0);
                    // The header's date key is read as YYYYMMDD and reordered into DD-MM-YYYY
                    // after the supplier name. A key shorter than 8 characters makes substring
                    // throw, and the exception is only logged.
                    String filename = supplier + " " + ss.substring(6, 8) + "-" + ss.substring(4, 6) + "-" + ss.substring(0, 4);
                    String pdfname = filename + ".pdf";
                    File pdfDir;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        pdfDir = new File(getExternalFilesDir(null) + File.separator + "Temp");
                        if (!pdfDir.exists()) {
                            pdfDir.mkdirs();
                        }
                        this.pdfFile = new File(pdfDir, pdfname);
                        int i = 1;
                        // An existing name gets a counter: "name DD-MM-YYYY.pdf" becomes "name
                        // DD-MM-YYYY 1.pdf", then " 2.pdf", until a free name is found.
                        while (this.pdfFile.exists()) {
                            String temp = filename + " " + i + ".pdf";
                            this.pdfFile = new File(pdfDir, temp);
                            pdfname = temp;
                            i++;
                        }
                    } else {
                        // Before Android R, the PDF is named against the shared "Barcode" folder,
                        // while the images stay in the Temp folder.
                        pdfDir = new File(Environment.getExternalStorageDirectory() + File.separator + "MobiOptical" + File.separator + "Barcode");
                        pdfDir.mkdirs();
                        this.pdfFile = new File(pdfDir, pdfname);
                        int i = 1;
                        while (this.pdfFile.exists()) {
                            String temp = filename + " " + i + ".pdf";
                            this.pdfFile = new File(pdfDir, temp);
                            pdfname = temp;
                            i++;
                        }
                    }
                    Stock.this.webView.getSettings().setAllowFileAccess(true);
                    Stock.this.webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
                    Stock.this.webView.getSettings().setAllowFileAccessFromFileURLs(true);
                    Stock.this.webView.getSettings().setAllowUniversalAccessFromFileURLs(true);
                    Stock.this.webView.getSettings().setJavaScriptEnabled(true);
                    final File currentfilename = pdfDir;
                    Stock.this.webView.setWebViewClient(new PrintingWebViewClient(this, pdfname, currentfilename));
                    // The base URL and the style blocks come first, followed by the opening body,
                    // the label markup and the closing tags. This order makes the styles apply
                    // before any label is parsed.
                    Stock.this.webView.loadDataWithBaseURL("file:///android_asset/", this.htmlHead + this.printStyle + this.containerStyle + this.barcodeCellStyle + this.detailCellStyle + this.barcodeImageStyle + this.priceStyle + this.detailTextStyle + this.bodyStart + this.labelsHtml + this.htmlEnd, "text/html", "UTF-8", null);
                } else {
                    // Only this failure path closes the progress dialog here.
                    this.pDialog.dismiss();
                    Toast.makeText(Stock.this.getApplicationContext(), "Failed", Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected String doInBackground(String[] strings) {
            return buildBarcodeHtml(strings);
        }

        @Override
        protected void onPostExecute(String s) {
            openPdfPreview(s);
        }
    }
}
