/*
 * Collects a lens order (bifocal, progressive or contact-lens, chosen by the "whichway" extra),
 * renders the on-screen order page to a JPEG, saves it to storage and then opens OrderFinal with
 * the saved file name. onCreate resets the row counter, builds the first row, may prefill it from
 * JsonCache.jsonArray, and starts LoadDetailsTask to fill the amount, phone and last-order labels.
 * Rows are found again by their ids 5001 up to the static e, which is kept in step with the
 * "cheli" entry of the "Cheli" preferences; the "lo" entry of the "tax" preferences holds the next
 * order number. Saving runs from the menu through checkPermissions (or the permission result) into
 * SaveImageTask, whose post-execute step calls saveOrderImage.
 */
package com.vw.mobioptical;

import android.Manifest;
import android.content.Context;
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
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;

import androidx.documentfile.provider.DocumentFile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import app.ui.ArrayResources;
import app.ui.BaseLocalizedActivity;
import app.ui.ConfigValues;
import app.ui.DatabaseHelper;
import app.ui.DatePickerFragment;
import app.ui.IdRes;
import app.ui.JsonCache;
import app.ui.LayoutIds;
import app.ui.ImageResources;
import app.ui.StringIds;
import app.ui.StyleIds;

import org.json.JSONArray;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import dialog.LoadingDialog;

public class OrderBiFocal extends BaseLocalizedActivity implements OnClickListener {

    /**
     * Parent of the order rows; each inflated row is added here and later found by id.
     */
    LinearLayout rowsLayout;
    /**
     * The whole order page; its width and height set the size of the saved image.
     */
    LinearLayout page;
    TextView dateshow;
    // Row views get consecutive ids starting at 5001; the next free id is also kept in prefs
    static int e = 5001;
    Bundle extras;
    String which;
    /**
     * Order array from JsonCache used by fillFromOrderData; it stays null for the "1" and "2"
     * modes.
     */
    JSONArray jstt;
    ImageButton addRowButton, removeRowButton;
    LoadingDialog savingDialog;
    /**
     * Sum of all right and left quantities, rebuilt on every save.
     */
    float value = 0;
    EditText edx;
    EditText et, et1, et2, et3, et4, et5;
    /**
     * Last rendered page; it is recycled and replaced each time an order is saved.
     */
    Bitmap bmp;
    SharedPreferences.Editor editor;
    /**
     * Permission state returned by checkPermissions; set by the check itself and by
     * onRequestPermissionsResult.
     */
    boolean check = false;
    AdView mAdView;
    InterstitialAd mInterstitialAd;
    TextView headerText;

    TextView totalText, amountText, phoneText, lastOrder;

    LinearLayout controlsLayout;

    Button dateClick;

    /**
     * Permissions still missing below Android 11, rebuilt on each check and on resume.
     */
    List<String> store_permission;

    /**
     * Preferences named "tax"; only the "lo" order-number entry is read and written here.
     */
    SharedPreferences pref;
    SharedPreferences.Editor editor1;
    /**
     * Connection dialog; kept so that a second call can dismiss the first instead of stacking
     * them.
     */
    LoadingDialog dialog1;
    Toolbar toolbar;

    /**
     * Returns false when there is no active network, when it is not connected, or when the lookup
     * throws; otherwise true. "connectivity" is the value of Context.CONNECTIVITY_SERVICE.
     */
    private boolean isNetworkConnected() {
        boolean flag = true;
        try {
            NetworkInfo networkinfo = ((ConnectivityManager) getSystemService("connectivity")).getActiveNetworkInfo();
            if (networkinfo == null || !networkinfo.isConnected())
                flag = false;
        } catch (Exception exception) {
            flag = false;
        }
        return flag;
    }

    // Returns the stored permission state; a pending request finishes in onRequestPermissionsResult
    boolean checkPermissions() {
        // On Android 11 and up, storage access means any persisted tree-URI grant; without one
        // StorageHelp is opened and the current check value is returned.
        if (Build.VERSION.SDK_INT >=
                Build.VERSION_CODES.R) {
            if (getContentResolver().getPersistedUriPermissions().size() > 0) {
                return true;
            }
            startActivity(new Intent(this, StorageHelp.class));
        } else {
            // Below Android 11, each of the three permissions not yet granted is collected; an
            // empty list means check becomes true, otherwise a request with code 10 is sent and
            // check is returned unchanged.
            store_permission = new ArrayList<>();
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                store_permission.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                store_permission.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            }
            if (checkSelfPermission(Manifest.permission.ACCESS_NETWORK_STATE) != PackageManager.PERMISSION_GRANTED) {
                store_permission.add(Manifest.permission.ACCESS_NETWORK_STATE);
            }
            if (store_permission.isEmpty()) {
                check = true;
            } else {
                requestPermissions(store_permission.toArray(new String[store_permission.size()]), 10);
            }
        }
        return check;
    }

    void addRow() {
        // The next id is read from preferences rather than the static field, so the stored value
        // decides which id the new row gets.
        e = getSharedPreferences("Cheli", Context.MODE_PRIVATE).getInt("cheli", 5001);
        View view = getLayoutInflater().inflate(LayoutIds.row_bi, rowsLayout, false);
        view.setId(e);
        rowsLayout.addView(view);
        ((TextView) view.findViewById(IdRes.rowNumber)).setText("" + (e - 5000));
        final EditText et = (EditText) view.findViewById(IdRes.rightSph);
        final EditText et1 = (EditText) view.findViewById(IdRes.rightCyl);
        final EditText et2 = (EditText) view.findViewById(IdRes.rightAdd);

        final EditText et3 = (EditText) view.findViewById(IdRes.leftSph);
        final EditText et4 = (EditText) view.findViewById(IdRes.leftCyl);
        final EditText et5 = (EditText) view.findViewById(IdRes.leftAdd);

        // Sphere fields use picker mode 1, which also offers PLANO.
        et.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                showLensPicker(1, et, false);
            }
        });
        // Cylinder fields use mode 2 with a plus or minus sign.
        et1.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                showLensPicker(2, et1, false);
            }
        });
        // Add fields use mode 2 with isGreen set, which limits the sign to "+" and the whole part
        // to 0–4.
        et2.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                showLensPicker(2, et2, true);
            }
        });

        et3.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                showLensPicker(1, et3, false);
            }
        });
        et4.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                showLensPicker(2, et4, false);
            }
        });
        et5.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                showLensPicker(2, et5, true);
            }
        });

        // The counter is advanced and committed synchronously so that removeRow, saveOrderImage
        // and onResume all see the new row.
        e = e + 1;
        editor = getSharedPreferences("Cheli", Context.MODE_PRIVATE).edit();
        editor.putInt("cheli", e);
        editor.commit();
    }

    void removeRow() {
        // e > 5002 means at least two rows exist; the row with id 5001 is never removed, and the
        // highest id (e - 1) is the one taken away.
        if (e > 5002) {
            View view = findViewById(--e);
            rowsLayout.removeView(view);
            editor = getSharedPreferences("Cheli", Context.MODE_PRIVATE).edit();
            editor.putInt("cheli", e);
            editor.commit();
        }
    }

    void saveOrderImage() {
        // The progress dialog is not dismissed on success; onResume dismisses it when the user
        // comes back from OrderFinal.
        savingDialog = new LoadingDialog(OrderBiFocal.this, LoadingDialog.PROGRESS_TYPE);
        savingDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        savingDialog.setTitleText(getString(StringIds.savingOrder));
        savingDialog.setCancelable(false);
        savingDialog.show();

        // Quantities of every row from 5001 to e - 1 are summed; empty or lone "." fields are
        // skipped, e.g. right "2" and left "1.5" give 3.5.
        value = 0;
        for (int i = 5001; i < e; i++) {
            View child = findViewById(i);
            EditText e1 = (EditText) child.findViewById(IdRes.rightQuantity);
            EditText e2 = (EditText) child.findViewById(IdRes.leftQuantity);
            String val = e1.getText().toString();
            String val1 = e2.getText().toString();
            if (val.length() != 0 && !val.equals(".")) {
                value += Float.parseFloat(e1.getText().toString());
            }
            if (val1.length() != 0 && !val1.equals(".")) {
                value += Float.parseFloat(e2.getText().toString());
            }
        }
        totalText.setText(getString(StringIds.total) + ":" + value + " ");
        // The add and remove buttons are hidden before drawing so they do not appear in the saved
        // image.
        addRowButton.setVisibility(View.INVISIBLE);
        removeRowButton.setVisibility(View.INVISIBLE);
        try {
            if (bmp != null) {
                bmp.recycle();
                bmp = null;
            }
            // The page is laid out at its current size and drawn into a fresh ARGB bitmap; an
            // exception here is only printed, leaving bmp null so the compress below fails into
            // the outer catch.
            bmp = Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas cv = new Canvas(bmp);
            page.layout(0, 0, cv.getWidth(), cv.getHeight());
            page.draw(cv);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String orderFileName;
        String formattedDate = new SimpleDateFormat("dd-MM-yyyy_hh:mm:ss a").format(new Date());
        pref = getSharedPreferences("tax", Context.MODE_PRIVATE);
        // With an order number stored, the file is named after it and the number is advanced right
        // away, before the file is written: "12" gives "Order No 12.jpg" and stores "13". Without
        // one, a timestamp name is used.
        if (!pref.getString("lo", "").equals("")) {
            orderFileName = "Order No " + pref.getString("lo", "") + ".jpg";
            editor1 = getSharedPreferences("tax", Context.MODE_PRIVATE).edit();
            editor1.putString("lo", "" + (Integer.parseInt(pref.getString("lo", "")) + 1));
            editor1.commit();
        } else {
            orderFileName = "Order " + formattedDate + ".jpg";
        }
        // Colons become dots, so the hh:mm:ss part of a timestamp name turns into hh.mm.ss in the
        // file name.
        orderFileName = orderFileName.replaceAll(":", ".");
        try {

            if (Build.VERSION.SDK_INT >=
                    Build.VERSION_CODES.R) {

                // The first persisted tree grant is taken as the save location; checkPermissions
                // only lets a save start on Android 11 and up when at least one exists.
                UriPermission up = getContentResolver().getPersistedUriPermissions().get(0);

                DocumentFile pickedDir = DocumentFile.fromTreeUri(this, up.getUri());
                DocumentFile f;

                //Check for this name in children files.
                if (pickedDir.findFile("Mobi Optical Lens Order") == null)
                    f = pickedDir.createDirectory("Mobi Optical Lens Order");
                else
                    f = pickedDir.findFile("Mobi Optical Lens Order");

                // Any existing file of the same name is deleted first so that the new image
                // replaces it.
                DocumentFile file = f.findFile(orderFileName);
                if (file != null) {
                    file.delete();
                }
                file = f.createFile("image/jpg", orderFileName);
                OutputStream out = null;
                out = getContentResolver().openOutputStream(file.getUri());
                try {
                    // JPEG at quality 100; the stream is closed in finally even if compressing or
                    // flushing throws.
                    bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
                    out.flush();
                } finally {
                    out.close();
                }

            } else {
                File sd = Environment.getExternalStorageDirectory();
                File dest;
                // If external storage cannot be written, no file is saved and the save fails.
                if (sd.canWrite()) {
                    String fileName = orderFileName;
                    // Below Android 11, the image goes to a fixed two-level folder under external
                    // storage; mkdirs creates it when it is missing.
                    dest = new File(sd + File.separator + "MobiOptical" + File.separator + "Mobi Optical Lens Order");
                    dest.mkdirs();
                    File destFile = new File(dest, fileName);
                    FileOutputStream out = new FileOutputStream(destFile);
                    try {
                        bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
                        out.flush();
                    } finally {
                        out.close();
                    }
                } else {
                    throw new IOException("External storage is not writable");
                }

            }
            // Only reached when the write succeeded; OrderFinal gets the file name under the "no"
            // extra.
            Intent i = new Intent(OrderBiFocal.this, OrderFinal.class);
            i.putExtra("no", orderFileName);
            startActivity(i);

        } catch (Exception e) {
            e.printStackTrace();
            // On any failure, the dialog is closed and the controls hidden for the capture are
            // shown again.
            savingDialog.dismiss();
            addRowButton.setVisibility(View.VISIBLE);
            removeRowButton.setVisibility(View.VISIBLE);
            controlsLayout.setVisibility(View.VISIBLE);
        }
    }

    void showConnectionDialog () {
        try {
            // A previous connection dialog is closed before a new one is built.
            if (dialog1 != null)
                dialog1.dismiss();
            dialog1 = new LoadingDialog (this, 1);
            dialog1.setCancelable(false);
            dialog1
                    .setTitleText(getString(StringIds.noInternetTitle))
                    .setContentText(getString(StringIds.noInternetMessage))
                    .setConfirmText(getString(StringIds.ok))
                    .setConfirmClickListener(new LoadingDialog.ButtonClickListener() {
                        @Override
                        public void onClick(LoadingDialog sweetAlertDialog) {
                            sweetAlertDialog.dismiss();
                            // The network is checked again on confirm; if it is still down, the
                            // screen is left through onBackPressed.
                            if (!isNetworkConnected())
                                onBackPressed();
                        }
                    })
                    .show();
        } catch (Exception e)  {

        }
    }

    /**
     * Prefills the first row (id 5001) and the detail fields from jstt, whose first entry tags the
     * order type; when jstt is null the first call throws and is caught, so nothing is filled.
     */
    void fillFromOrderData () {
        try {
            // For "bi" and "pro", index 1 holds the eye measurements, index 2 an index into the
            // lens-type array, and indexes 3 to 6 the detail fields.
            if (jstt.getString(0).equals("bi") || jstt.getString(0).equals("pro")) {
                String res = jstt.getString(1);
                // The measurement string splits into a right-eye part and a left-eye part, and
                // each part is split on '*' into sphere, cylinder, axis, quantity and add.
                String[] temp = res.split("\\." + "_." + "_");
                View child = findViewById(5001);
                EditText e1 = (EditText) child.findViewById(IdRes.rightSph);
                EditText e2 = (EditText) child.findViewById(IdRes.rightCyl);
                EditText e3 = (EditText) child.findViewById(IdRes.rightAxis);
                EditText ez = (EditText) child.findViewById(IdRes.rightAdd);

                EditText e4 = (EditText) child.findViewById(IdRes.rightQuantity);
                EditText e50 = (EditText) child.findViewById(IdRes.leftSph);
                EditText e5 = (EditText) child.findViewById(IdRes.leftCyl);
                EditText e6 = (EditText) child.findViewById(IdRes.leftAxis);
                EditText e51 = (EditText) child.findViewById(IdRes.leftAdd);

                EditText ex = (EditText) child.findViewById(IdRes.leftQuantity);

                String temp0 = temp[0];
                String temp1 = temp[1];
                String[] temp11 = temp0.split("\\*");
                if (temp11.length > 1) {
                    e1.setText(temp11[0].replaceAll("\\s", ""));
                    e2.setText(temp11[1].replaceAll("\\s", ""));
                    e3.setText(temp11[2].replaceAll("\\s", ""));
                    e4.setText(temp11[3].replaceAll("\\s", ""));
                    String temp12 = temp11[4].replaceAll("\\s", "");
                    // The add value is used only when it is six characters long once whitespace is
                    // removed, and its second character is dropped: "+02.50" becomes "+2.50".
                    if (temp12.length() == 6) {
                        ez.setText(temp12.substring(0, 1) + temp12.substring(2, temp12.length()));

                    }
                }
                String[] temp22 = temp1.split("\\*");
                if (temp22.length > 1) {
                    e50.setText(temp22[0].replaceAll("\\s", ""));
                    e5.setText(temp22[1].replaceAll("\\s", ""));
                    e6.setText(temp22[2].replaceAll("\\s", ""));
                    ex.setText(temp22[3].replaceAll("\\s", ""));
                    String temp12 = temp22[4].replaceAll("\\s", "");
                    if (temp12.length() == 6) {
                        e51.setText(temp12.substring(0, 1) + temp12.substring(2, temp12.length()));

                    }
                }
                et.setText(getResources().getStringArray(ArrayResources.lensTypes)[Integer.parseInt(jstt.getString(2))]);
                et1.setText(jstt.getString(3));
                et2.setText(jstt.getString(4));
                et4.setText(jstt.getString(5));
                et5.setText(jstt.getString(6));
            } else if (jstt.getString(0).equals("clbi") || jstt.getString(0).equals("clpro")) {
                String res = jstt.getString(2);
                String[] temp = res.split("\\." + "_." + "_");
                View child = findViewById(5001);
                EditText e1 = (EditText) child.findViewById(IdRes.rightSph);
                EditText e2 = (EditText) child.findViewById(IdRes.rightCyl);
                EditText e3 = (EditText) child.findViewById(IdRes.rightAxis);
                EditText ez = (EditText) child.findViewById(IdRes.rightAdd);

                EditText e4 = (EditText) child.findViewById(IdRes.rightQuantity);
                EditText e50 = (EditText) child.findViewById(IdRes.leftSph);
                EditText e5 = (EditText) child.findViewById(IdRes.leftCyl);
                EditText e6 = (EditText) child.findViewById(IdRes.leftAxis);
                EditText e51 = (EditText) child.findViewById(IdRes.leftAdd);

                EditText ex = (EditText) child.findViewById(IdRes.leftQuantity);

                String temp0 = temp[0];
                String temp1 = temp[1];
                String[] temp11 = temp0.split("\\*");
                if (temp11.length > 1) {
                    e1.setText(temp11[0].replaceAll("\\s", ""));
                    e2.setText(temp11[1].replaceAll("\\s", ""));
                    e3.setText(temp11[2].replaceAll("\\s", ""));
                    e4.setText(temp11[3].replaceAll("\\s", ""));
                    String temp12 = temp11[4].replaceAll("\\s", "");
                    if (temp12.length() == 6) {
                        ez.setText(temp12.substring(0, 1) + temp12.substring(2, temp12.length()));

                    }
                }
                String[] temp22 = temp1.split("\\*");
                if (temp22.length > 1) {
                    e50.setText(temp22[0].replaceAll("\\s", ""));
                    e5.setText(temp22[1].replaceAll("\\s", ""));
                    e6.setText(temp22[2].replaceAll("\\s", ""));
                    ex.setText(temp22[3].replaceAll("\\s", ""));
                    String temp12 = temp22[4].replaceAll("\\s", "");
                    if (temp12.length() == 6) {
                        e51.setText(temp12.substring(0, 1) + temp12.substring(2, temp12.length()));

                    }
                }
                et1.setText(jstt.getString(4));
                et2.setText(jstt.getString(5));
                et4.setText(jstt.getString(6));
                et5.setText(jstt.getString(7));
            }

        }catch (Exception e) {
            // A short or malformed array stops filling at the first failing step; fields set
            // before that keep their values.
            e.printStackTrace();;
        }
    }

    /**
     * Mode 1 offers PLANO, + or - with whole values 0–24; mode 2 offers + or - (only + when
     * isGreen) with whole values 0–12 (0–4 when isGreen). Any other id shows nothing.
     */
    void showLensPicker(int id, final EditText budget, boolean isGreen) {
        if (id == 1) {
            final String[] temp = {"PLANO", "+", "-"};
            final String[] temp1 = {".00", ".25", ".50", ".75"};
            View view = getLayoutInflater().inflate(LayoutIds.lensselector, null);
            final NumberPicker np1 = (NumberPicker) view.findViewById(IdRes.signPicker);
            np1.setMaxValue(2);
            np1.setMinValue(0);
            np1.setDisplayedValues(temp);
            // The sign defaults to "+" for an empty field.
            np1.setValue(1);
            final NumberPicker np2 = (NumberPicker) view.findViewById(IdRes.wholePicker);
            np2.setMaxValue(24);
            np2.setMinValue(0);

            final NumberPicker np3 = (NumberPicker) view.findViewById(IdRes.fractionPicker);
            np3.setMaxValue(3);
            np3.setMinValue(0);
            np3.setDisplayedValues(temp1);

            // Existing text is read back into the pickers: "-02.25" gives sign "-", whole 2 and
            // fraction ".25". Text that does not parse leaves the defaults in place.
            if (!(budget.getText().toString().length() == 0)) {
                try {
                    if (budget.getText().toString().equals("PLANO")) {
                        np1.setValue(0);
                    } else {
                        final String str = budget.getText().toString().substring(0, 1);
                        final String[] temp11 = budget.getText().toString().substring(1, budget.getText().toString().length()).split("\\.");
                        if (str.equals("-")) {
                            np1.setValue(2);
                        }
                        np2.setValue(Integer.parseInt(temp11[0]));

                        for (int i = 0; i < 4; i++) {
                            // The fraction is matched with contains, so "25" selects ".25".
                            if (temp1[i].contains(temp11[1])) {
                                np3.setValue(i);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(this, StyleIds.AppCompatAlertDialogStyle)
                    .setView(view);
            builder.setPositiveButton(getString(StringIds.ok),
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // PLANO is written on its own; otherwise the whole part is padded to
                            // two digits, e.g. "+", 3 and ".75" give "+03.75".
                            if (np1.getValue() == 0) {
                                budget.setText(temp[np1.getValue()]);
                            } else {
                                String action = "" + np2.getValue();
                                if (action.length() == 1) {
                                    action = "0" + action;
                                }

                                budget.setText(temp[np1.getValue()]
                                        + action + temp1[np3.getValue()]);
                            }
                        }
                    });
            builder.setNegativeButton(getString(StringIds.clear),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Clear empties the field rather than writing a zero value.
                            budget.setText("");
                        }
                    });

            builder.show();


        }
        if (id == 2) {
            final String[] temp = {"+", "-"};
            final String[] temp22 = {"+"};
            final String[] temp1 = {".00", ".25", ".50", ".75"};
            View view = getLayoutInflater().inflate(LayoutIds.lensselector, null);
            final NumberPicker np1 = (NumberPicker) view.findViewById(IdRes.signPicker);
            if (isGreen) {
                np1.setMaxValue(0);
                np1.setMinValue(0);
                np1.setDisplayedValues(temp22);
            } else {
                np1.setMaxValue(1);
                np1.setMinValue(0);
                np1.setDisplayedValues(temp);
            }
            final NumberPicker np2 = (NumberPicker) view.findViewById(IdRes.wholePicker);
            if (isGreen) {
                np2.setMaxValue(4);
                np2.setMinValue(0);
            } else {
                np2.setMaxValue(12);
                np2.setMinValue(0);
            }
            final NumberPicker np3 = (NumberPicker) view.findViewById(IdRes.fractionPicker);
            np3.setMaxValue(3);
            np3.setMinValue(0);
            np3.setDisplayedValues(temp1);

            if (!(budget.getText().toString().length() == 0)) {
                try {
                    String str = budget.getText().toString().substring(0, 1);
                    String[] temp11 = budget.getText().toString().substring(1, budget.getText().toString().length()).split("\\.");
                    // A stored "-" is ignored when isGreen, so the single "+" sign stays selected.
                    if (str.equals("-") && !isGreen) {
                        np1.setValue(1);
                    }
                    np2.setValue(Integer.parseInt(temp11[0]));

                    for (int i = 0; i < 4; i++) {
                        if (temp1[i].contains(temp11[1])) {
                            np3.setValue(i);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(this, StyleIds.AppCompatAlertDialogStyle)
                    .setView(view);
            builder.setPositiveButton(getString(StringIds.ok),
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Mode 2 does not pad: "-", 1 and ".25" give "-1.25".
                            budget.setText(temp[np1.getValue()] + np2.getValue()
                                    + temp1[np3.getValue()]
                            );
                        }
                    });
            builder.setNegativeButton(getString(StringIds.clear),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            budget.setText("");
                        }
                    });

            builder.show();

        }
    }

    @Override
    public void onBackPressed() {
        // The interstitial, if one has loaded, is shown and the screen is left in the same step.
        if (mInterstitialAd != null) {
            mInterstitialAd.show(OrderBiFocal.this);
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == IdRes.addRowButton) {
            addRow();
        } else if (v.getId() == IdRes.removeRowButton) {
            removeRow();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.orderbi);

        toolbar = (Toolbar) findViewById(IdRes.toolbar);

        setSupportActionBar(this.toolbar);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        extras = getIntent().getExtras();

        // Mode codes: "1" bifocal, "2" progressive, "50" and "51" the same titles with prefill
        // data, "52" and "53" contact lens with prefill data; other codes keep the layout's
        // titles.
        which = extras.getString("whichway");
        headerText = (TextView) this.findViewById(IdRes.headerText);

        if(which.equals("1") ) {
            getSupportActionBar().setTitle(getString(StringIds.biFocalTitle));
            ((TextView) this.findViewById(IdRes.titleText)).setText(getString(StringIds.biFocalHeader));
        }
        else if(which.equals("2") ) {
            getSupportActionBar().setTitle(getString(StringIds.progressiveTitle));
            ((TextView) this.findViewById(IdRes.titleText)).setText(getString(StringIds.progressiveHeader));
        }
        else if(which.equals("50") ) {
            try {
                getSupportActionBar().setTitle(getString(StringIds.biFocalTitle));
                ((TextView) this.findViewById(IdRes.titleText)).setText(getString(StringIds.biFocalHeader));
                jstt = JsonCache.jsonArray ;
            } catch(Exception e) {
                e.printStackTrace();
            }
        }
        else if(which.equals("51") ) {
            try {
                getSupportActionBar().setTitle(getString(StringIds.progressiveTitle));
                ((TextView) this.findViewById(IdRes.titleText)).setText(getString(StringIds.progressiveHeader));
                jstt = JsonCache.jsonArray;
            } catch(Exception e) {
                e.printStackTrace();
            }
        }
        else if(which.equals("52") || which.equals("53")) {
            try {
                getSupportActionBar().setTitle(getString(StringIds.contactLensTitle));
                ((TextView) this.findViewById(IdRes.titleText)).setText(getString(StringIds.contactLensHeader));
                jstt = JsonCache.jsonArray;
                // Both branches set the same label.
                if(jstt.getString(1).equals("1") ) {
                    headerText.setText(getString(StringIds.contactLensLabel));
                } else {
                    headerText.setText(getString(StringIds.contactLensLabel));
                }
            }
            catch(Exception e) {
                e.printStackTrace();
            }

        }
        // The detail fields must be bound before fillFromOrderData runs, because it writes into
        // them.
        et = (EditText) this.findViewById(IdRes.lensTypeField);
        et1 = (EditText) this.findViewById(IdRes.detailField);
        et2 = (EditText) this.findViewById(IdRes.descriptionField);
        et3 = (EditText) this.findViewById(IdRes.remarkField);
        et4 = (EditText) this.findViewById(IdRes.noteField);
        et5 = (EditText) this.findViewById(IdRes.extraField);
        edx = (EditText) this.findViewById(IdRes.commentField);
        totalText = (TextView) this.findViewById(IdRes.totalText);
        amountText = (TextView) this.findViewById(IdRes.amountText);
        phoneText = (TextView) this.findViewById(IdRes.phoneText);
        controlsLayout = (LinearLayout) this.findViewById(IdRes.controlsLayout);
        lastOrder = (TextView) this.findViewById(IdRes.lastOrderText);
        dateshow = (TextView) this.findViewById(IdRes.dateText);
        dateClick = (Button) this.findViewById(IdRes.dateButton);
        final Calendar cal = Calendar.getInstance();
        int myear = cal.get(cal.YEAR);
        int mmonth = cal.get(cal.MONTH);
        int mday = cal.get(cal.DAY_OF_MONTH);
        // Calendar months count from zero, hence the + 1 in the day/month/year text.
        dateshow.setText(mday + "/" + (mmonth + 1) + "/" + myear);
        dateClick.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePickerFragment datePickerFragment = new DatePickerFragment();
                datePickerFragment.setTargetView(dateshow);

                datePickerFragment.show(getFragmentManager().beginTransaction(), "DatePicker");
            }
        });
        // The database read runs in the background; its labels are filled later on the main
        // thread.
        new LoadDetailsTask().execute();

        rowsLayout = (LinearLayout) findViewById(IdRes.rowsLayout);
        page = (LinearLayout) findViewById(IdRes.pageLayout);


        addRowButton = (ImageButton) findViewById(IdRes.addRowButton);
        removeRowButton = (ImageButton) findViewById(IdRes.removeRowButton);
        addRowButton.setOnClickListener(this);
        removeRowButton.setOnClickListener(this);
        // The counter is reset in both the static field and preferences before the first row,
        // since addRow reads preferences and a count left from an earlier visit would give the
        // first row a wrong id.
        e = 5001;
        editor = getSharedPreferences("Cheli", Context.MODE_PRIVATE).edit();
        editor.putInt("cheli", e);
        editor.commit();
        addRow();
        fillFromOrderData ();

        mAdView = (AdView) findViewById(IdRes.adView);
        // Ads are loaded only when the configured values match the enabled sum
        if (ConfigValues.value161 - ConfigValues.value6 == ConfigValues.value149 + ConfigValues.value1 + ConfigValues.value5) {
            // An equal first comparison hides the banner and loads neither ad.
            mAdView.setVisibility(View.GONE);
        } else {
            if (ConfigValues.value150  + ConfigValues.value6== ConfigValues.value149 + ConfigValues.value1 + ConfigValues.value5) {
                AdRequest adRequest = new AdRequest.Builder().build();
                mAdView.loadAd(adRequest);
                AdRequest adRequest1 = new AdRequest.Builder().build();
                // A loaded interstitial is kept for onBackPressed; a failed load leaves the field
                // null so nothing is shown.
                InterstitialAd.load(this, getString(StringIds.interstitialAdUnitId), adRequest1, new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        mInterstitialAd = null;
                    }

                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        setInterstitial (
                                (InterstitialAd) interstitialAd);
                    }

                    public void setInterstitial(InterstitialAd interstitial) {
                        mInterstitialAd = interstitial;
                    }
                });
            } else {
                mAdView.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(ImageResources.cheli, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        if (mAdView != null) {
            mAdView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == IdRes.clearItem) {
            // All rows up to the current counter are removed, the stored counter goes back to
            // 5001, and addRow rebuilds a single empty row with id 5001.
            for (int i = 5001; i < e; i++) {
                View child = findViewById(i);
                rowsLayout.removeView(child);
            }
            editor = getSharedPreferences("Cheli", Context.MODE_PRIVATE).edit();
            editor.putInt("cheli", 5001);
            editor.commit();
            et.setText("");
            et1.setText("");
            et2.setText("");
            et3.setText("");
            et4.setText("");
            et5.setText("");
            edx.setText("");
            addRow();
            addRowButton.setVisibility(View.VISIBLE);
            removeRowButton.setVisibility(View.VISIBLE);
            controlsLayout.setVisibility(View.VISIBLE);
            totalText.setText("");

        } else if (item.getItemId() == IdRes.saveItem) {
            // A save starts here only when permission is already in place; below Android 11 a
            // pending request starts it from onRequestPermissionsResult, and on Android 11 and up
            // without a grant this only opens StorageHelp.
            if(checkPermissions()) {
              controlsLayout.setVisibility(View.GONE);
              new SaveImageTask().execute();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        if (mAdView != null) {
            mAdView.pause();
        }
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 10:
                int count = 0;
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) count += 1;
                }
                // Every requested permission must be granted; partial results go to the app
                // settings screen, and a cancelled request (an empty array) does nothing.
                if (grantResults.length == 0) {
                    check = false;
                } else if (count == grantResults.length) {
                    // With every permission granted, the save starts the same way as from the
                    // menu.
                    check = true;
                    controlsLayout.setVisibility(View.GONE);
                    new SaveImageTask().execute();
                } else {
                    Toast.makeText(this, "Enable Permissions from settings", Toast.LENGTH_LONG).show();
                    Intent myAppSettings = new Intent();
                    myAppSettings.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    myAppSettings.addCategory(Intent.CATEGORY_DEFAULT);
                    myAppSettings.setData(Uri.parse("package:" + getPackageName()));
                    myAppSettings.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    myAppSettings.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    myAppSettings.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                    startActivity(myAppSettings);
                    check = false;
                }
                break;
            default:
                // Other request codes only reset the pending list and fall through to the default
                // handling.
                store_permission  = new ArrayList<>();
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Closes the dialog left open by a successful save and shows again the controls hidden for
        // the capture.
        if (savingDialog != null)
            savingDialog.dismiss();
        addRowButton.setVisibility(View.VISIBLE);
        removeRowButton.setVisibility(View.VISIBLE);
        controlsLayout.setVisibility(View.VISIBLE);
        pref = getSharedPreferences("tax", Context.MODE_PRIVATE);
        // The last-order label is refreshed because a save may have advanced the "lo" number.
        if (pref.getString("lo", "").equals("")) {
            lastOrder.setText(getString(StringIds.lastOrderLabel) + "\n Not Set");
        } else {
            lastOrder.setText(getString(StringIds.lastOrderLabel) + "\n" + pref.getString("lo", ""));
        }
        totalText.setText("");
        store_permission = new ArrayList<>();
        // The static counter is reloaded from preferences so that row loops use the stored row
        // count.
        e = getSharedPreferences("Cheli", Context.MODE_PRIVATE).getInt("cheli", 5001);
        if (mAdView != null) {
            this.mAdView.resume();
        }
        // Without a network the connection dialog is shown; its confirm button may close this
        // screen.
        if (!isNetworkConnected())
            showConnectionDialog();
    }

    class LoadDetailsTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... param) {
            String st = "";

            try {
                // If the database read fails, st stays "" and onPostExecute then leaves the
                // phone text unset.
                DatabaseHelper dh = new DatabaseHelper(OrderBiFocal.this);
                dh.openDatabase();
                st = dh.getDetails();
                dh.closeDatabase();
            } catch (Exception e) {
                e.printStackTrace();
            }


            return st;
        }


        @Override
        protected void onPostExecute(String s) {
            String[] split = s.split("\\." + "_." + "_." + "_");
            // The database string is split on ".___" first and then on ".__"; the phone is set
            // only when the first chunk holds at least three parts.
            String customerDetails = split[0];
            String[] details = customerDetails.split("\\." + "_." + "_");
            // A single space in the database marks an unset value and is replaced with the default
            // string.
            amountText.setText(details[0].equals(" ") ? getString(StringIds.defaultAmount) : details[0]);

            if (details.length > 2)
                phoneText.setText(details[2].equals(" ") ? getString(StringIds.defaultPhone) : details[2]);
            // Shows the stored order number, or "Not Set" when there is none.
            pref = getSharedPreferences("tax", Context.MODE_PRIVATE);
            if (pref.getString("lo", "").equals("")) {
                lastOrder.setText(getString(StringIds.lastOrderLabel) + "\n Not Set");
            } else {
                lastOrder.setText(getString(StringIds.lastOrderLabel) + "\n" + pref.getString("lo", ""));
            }
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

    /**
     * Background step does nothing, so the whole save, including the file write, runs in
     * onPostExecute on the main thread, where the page views can be read and drawn.
     */
    class SaveImageTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... param) {
            String st = "";

            return st;
        }


        @Override
        protected void onPostExecute(String s) {
            // Called after the controls have been hidden by the caller, so the captured page
            // leaves them out.
            saveOrderImage();
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }
}
