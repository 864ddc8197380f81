/*
 * Runs the hub screen. All nine buttons and eight hint views go through one click handler. That
 * handler opens a screen directly, shows a help dialog, or walks the user through nested stock
 * dialogs; the entry and stock screens open only after an online check. Each resume stores today's
 * date number in preferences, checks the server version when that number grows, and reads the last
 * backup time in the background; the result shows either a restore prompt or an evening backup
 * reminder. Dialog choices reach the background tasks through shared fields such as
 * selectedAction, lensType, companySpinner and lastBackupTime.
 */
package com.vw.mobioptical;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;

import app.ui.BaseLocalizedActivity;
import app.ui.DatabaseHelper;

import cn.pedant.SweetAlert.SweetAlertDialog;
import dialog.LoadingDialog;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * The activity is its own click listener: onCreate hands this to every button and hint view, and
 * onClick tells them apart by view id.
 */
public class Pilot extends BaseLocalizedActivity implements View.OnClickListener {

    Toolbar toolbar;
    /**
     * One warning dialog, created in onCreate and refilled by checkLastBackup on every backup
     * check. It must exist before onResume runs that check; a null here throws inside
     * checkLastBackup's try and is only printed.
     */
    SweetAlertDialog alertDialog;
    /**
     * Points to different preference files (dm, Welcome, PilotU) depending on which method ran
     * last. Each method reads it right after assigning it, so none relies on the file it held
     * before.
     */
    SharedPreferences prefs;
    /**
     * Reassigned to a fresh editor before each group of writes and committed at once, so no edits
     * are carried between methods.
     */
    SharedPreferences.Editor editor;

    /**
     * Compared with the integer the server returns. The update dialog appears only when the server
     * value is larger, e.g. 48 shows it and 47 does not.
     */
    int currentVersion = 47;
    /**
     * Tells ConnectionCheckTask which screen to open: 1 new entry, 2 frame stock, 3 lens stock. It
     * is read when the task finishes, so the last value set before then wins.
     */
    int selectedAction;
    /**
     * Lens category 1 to 4 (single vision, bifocal, contact, progressive). It is used only when
     * selectedAction is 3 and is passed on as the whichlens extra.
     */
    int lensType;
    /**
     * Filled by BackupCheckTask from the database. While it is 0, checkLastBackup may offer a
     * restore; once positive, only checkBackupReminder runs.
     */
    long lastBackupTime = 0;
    /**
     * Set in onCreate and used by logSelection for every logged click, so logSelection must not
     * run before onCreate.
     */
    private FirebaseAnalytics analytics;

    // find by supplier Company
    Spinner companySpinner;
    /**
     * Written by CompanyLoadTask on a worker thread and wrapped in companyAdapter only in that
     * task's onPostExecute on the UI thread.
     */
    String[] companyList;
    ArrayAdapter<String> companyAdapter;

    /**
     * Written by YearLoadTask on a worker thread and wrapped in yearAdapter in its onPostExecute.
     */
    String[] yearList;
    ArrayAdapter<String> yearAdapter;

    // Buttons
    Button newUserButton;
    Button pendingOrderButton;
    Button searchButton;
    Button backupButton;
    Button orderGlassButton;
    Button newStockButton;
    Button visitBookButton;
    Button langButton;
    Button pendingPaymentButton;

    // Hints
    TextView newEntryHint;
    TextView pendingOrderHint;
    TextView stockHint;
    TextView searchHint;
    TextView visitBookHint;
    TextView orderHint;
    TextView dataHint;
    TextView pendingPaymentHint;

    /**
     * The range runs from 1900 to the current year, with the current year preselected. Wrap is
     * off, so scrolling stops at either end instead of jumping from 1900 to the current year. Only
     * OK writes the value, e.g. picking 1998 sets the text to 1998; closing any other way leaves
     * the view unchanged.
     */
    private void showYearPicker(final TextView textView) {  // Shows a year picker and writes the chosen year into the given view
        final int currentYear = Calendar.getInstance().get(Calendar.YEAR);
        View view1 = getLayoutInflater().inflate(R.layout.yearpickersearch, null);
        final NumberPicker picker = (NumberPicker) view1.findViewById(R.id.npSearchYearPicker);
        picker.setMaxValue(currentYear);
        picker.setMinValue(1900);
        picker.setValue(currentYear);
        picker.setWrapSelectorWheel(false);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Pilot.this, R.style.AlertDialogTheme);
        alertDialogBuilder.setView(view1);
        alertDialogBuilder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                textView.setText("" + picker.getValue());
            }
        });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * The OK button's listener is empty because AlertDialog buttons dismiss the dialog on their
     * own. setCancelable(true) also lets back or an outside touch close it.
     */
    void showHint(String title, String body) { // Function To Show Help Info
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Pilot.this, R.style.AlertDialogTheme);
        alertDialogBuilder.setTitle(title)
                .setCancelable(true)
                .setMessage(body)
                .setNegativeButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
        AlertDialog alert = alertDialogBuilder.create();
        alert.show();
    }

    /**
     * Shown by ConnectionCheckTask when the network check or the test request fails; the screen
     * the user chose is then not opened.
     */
    void showInternetError() { // Function To Show Internet Error
        SweetAlertDialog pDialog = new SweetAlertDialog(Pilot.this, SweetAlertDialog.ERROR_TYPE);
        pDialog.setTitleText(getString(R.string.internettitle));
        pDialog.setContentText(getString(R.string.internetmessage));
        pDialog.setConfirmButton(getString(R.string.ok), null);
        pDialog.show();
    }

    /**
     * Receives the number VersionCheckTask parsed from the server reply. Nothing happens unless
     * that number exceeds currentVersion.
     */
    void showUpdateDialog(int serverVersion) { // Function To Show Update DialogBox If Required
        if (currentVersion < serverVersion) {
            SweetAlertDialog pDialog = new SweetAlertDialog(Pilot.this, SweetAlertDialog.CUSTOM_IMAGE_TYPE);
            pDialog.setTitleText(getString(R.string.goodnews));
            pDialog.setContentText(getString(R.string.updatemessage));
            pDialog.setCustomImage(R.drawable.i_update);
            pDialog.setConfirmText(getString(R.string.updatebutton));
            pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sDialog) {
                    sDialog.dismissWithAnimation();
                    // First looks for the store app among the activities that handle the market
                    // intent, so the intent can be pinned to that component. The web store page
                    // for this package opens only if none is found.
                    boolean marketFound = false;
                    final Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.vw.mobioptical"));
                    final List<ResolveInfo> otherApps = getApplicationContext().getPackageManager().queryIntentActivities(marketIntent, 0);
                    for (final ResolveInfo otherApp : otherApps) {
                        if (otherApp.activityInfo.applicationInfo.packageName.equals("com.android.vending")) {
                            final ActivityInfo otherAppActivity = otherApp.activityInfo;
                            final ComponentName componentName = new ComponentName(otherAppActivity.applicationInfo.packageName, otherAppActivity.name);
                            // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started
                            // from the application context rather than from this activity.
                            marketIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            marketIntent.setComponent(componentName);
                            getApplicationContext().startActivity(marketIntent);
                            marketFound = true;
                            // Stops at the first matching store activity, so only one launch
                            // happens.
                            break;
                        }
                    }
                    // Fallback for devices without the store app: opens the store's web page,
                    // built from this app's package name.
                    if (!marketFound) {
                        final Intent otherIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id="+getApplicationContext().getPackageName()));
                        otherIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        getApplicationContext().startActivity(otherIntent);
                    }
                }
            });
            pDialog.show();
        }
    }
    // Backup Functions
    void checkLastBackup() { // Function To Show Load Backup Alert
        try {
            // The shared dialog may still be up from an earlier resume. Dismissing it first lets
            // it be refilled and shown again rather than left stale.
            if (alertDialog.isShowing()) {
                alertDialog.dismiss();
            }
            if (lastBackupTime == 0) {

                File sdCard1 = Environment.getExternalStorageDirectory();
                // The backup folder is MobiOptical/Data BackUp under the external storage root.
                // OpticalData must exist for any prompt. The second file, when present, is read
                // for an order count and a timestamp.
                sdCard1 = new File(sdCard1 + File.separator + "MobiOptical" + File.separator + "Data BackUp");
                File file = new File(sdCard1, "OpticalData");
                File file2 = new File(sdCard1, "OpticalData.crypt12");
                if (file.exists()) {
                    File sdCard = Environment.getExternalStorageDirectory();
                    // The companion file is parsed only when it exists and storage is writable,
                    // since the zero-count path deletes it. Otherwise the else branch shows the
                    // plain prompt with the backup's modified time.
                    if (file2.exists() && sdCard.canWrite()) {
                        StringBuilder text = new StringBuilder();

                        try {
                            BufferedReader br = new BufferedReader(new FileReader(file2));
                            String line;
                            // Lines are appended without separators, so the whole file becomes one
                            // string before splitting.
                            while ((line = br.readLine()) != null) {
                                text.append(line);
                            }
                            br.close();
                            // hh combined with a gives a 12-hour clock with an AM/PM marker, e.g.
                            // 14:05:00 prints as 02:05:00 PM.
                            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss a");
                            String dialogMessage = getString(R.string.alertbackupfound);
                            String tmp = text.toString();
                            // Splits on a fixed marker. Piece 0 must parse as an int order count
                            // and piece 1 as a long millisecond time. A missing or non-numeric
                            // piece throws, and the inner catch skips the dialog.
                            String[] taporder = tmp.split("hfkjsd");
                            int order = Integer.parseInt(taporder[0]);
                            // A count of 0 deletes the companion file and shows only the backup's
                            // modified time. On later resumes the outer else branch handles it.
                            if (order == 0) {
                                file2.delete();
                                sdf = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss a");
                                dialogMessage = getString(R.string.alertbackupfound);
                                dialogMessage += "\n" + sdf.format(file.lastModified());
                                alertDialog.setCancelable(false);
                                alertDialog.setTitleText(getString(R.string.alerttitle));
                                alertDialog.setConfirmText(getString(R.string.brestore));
                                alertDialog.setCancelText(getString(R.string.cancel));
                                alertDialog.setContentText(dialogMessage);
                                alertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        sDialog.dismiss();
                                        Intent resIntent = new Intent(Pilot.this, BackupRestore.class);
                                        startActivity(resIntent);
                                    }
                                });
                                alertDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        sDialog.dismiss();
                                    }
                                });
                                alertDialog.show();
                            } else {
                                String tmp1 = "";
                                // The stored count and time are shown only when the stored
                                // timestamp equals the backup file's exact lastModified. Any
                                // mismatch shows just the file's own formatted time under the
                                // found-backup message.
                                if (file.lastModified() == Long.parseLong(taporder[1])) {
                                    tmp1 = getString(R.string.totalorders) + taporder[0] + "\n" + sdf.format(new Date(Long.parseLong(taporder[1])));
                                } else {
                                    tmp1 += sdf.format(file.lastModified());
                                }
                                alertDialog.setCancelable(false);
                                alertDialog.setTitleText(getString(R.string.alerttitle));
                                alertDialog.setConfirmText(getString(R.string.brestore));
                                alertDialog.setCancelText(getString(R.string.cancel));
                                alertDialog.setContentText(dialogMessage + "\n" + tmp1);
                                alertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        sDialog.dismiss();
                                        Intent resIntent = new Intent(Pilot.this, BackupRestore.class);
                                        startActivity(resIntent);
                                    }
                                });
                                alertDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        sDialog.dismiss();
                                    }
                                });
                                alertDialog.show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else {
                        // Reached when only OpticalData exists or storage cannot be written. The
                        // prompt shows the backup's modified time and leaves the companion file
                        // alone.
                        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss a");
                        String dialogMessage = getString(R.string.alertbackupfound);
                        dialogMessage += "\n" + sdf.format(file.lastModified());
                        alertDialog.setCancelable(false);
                        alertDialog.setTitleText(getString(R.string.alerttitle));
                        alertDialog.setConfirmText(getString(R.string.brestore));
                        alertDialog.setCancelText(getString(R.string.cancel));
                        alertDialog.setContentText(dialogMessage);
                        alertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.dismiss();
                                Intent resIntent = new Intent(Pilot.this, BackupRestore.class);
                                startActivity(resIntent);
                            }
                        });
                        alertDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.dismiss();
                            }
                        });
                        alertDialog.show();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called only when BackupCheckTask found a positive lastBackupTime. Uses the PilotU
     * preferences to decide whether a reminder is due: only when the local hour is 18 or later,
     * and at most once per stored day. BUDstatus is set to 1 when it fires, and onResume resets it
     * to 0 only when the date number grows.
     */
    void checkBackupReminder() { // Function To Show Backup Reminder
        try {
            boolean remind = false;
            prefs = getSharedPreferences("PilotU", Context.MODE_PRIVATE);
            int latestDate = prefs.getInt("UD", 0);
            int BUDstatus = prefs.getInt("BUDstatus", 0);
            Calendar calendar = Calendar.getInstance();
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            int currentHour = calendar.get(Calendar.HOUR_OF_DAY);
            String finalDay = day + "";
            if (finalDay.length() == 1) {
                finalDay = "0" + day;
            }
            finalDay = finalDay + "";
            // Padding and then parsing gives back the plain day number, so fd is 1 to 31, e.g. day
            // 7 becomes "07" and then 7.
            int fd = Integer.parseInt(finalDay);

            // UD is 0 only when nothing was ever stored. onResume writes it before starting
            // BackupCheckTask, so the same-day branch below is the one normally taken.
            if (latestDate == 0) {
                if (currentHour >= 18) {
                    editor = getSharedPreferences("PilotU", Context.MODE_PRIVATE).edit();
                    editor.putInt("BUDstatus", 1);
                    editor.commit();
                    remind = true;
                }
            } else {
                // Characters 6 and 7 of the eight-digit number onResume stores are the day, e.g. a
                // value ending in 0709 gives 9. A shorter stored value would throw, and the outer
                // catch would skip the reminder.
                int tmp = Integer.parseInt((latestDate + "").substring(6, 8));
                // Same day: remind only if the flag is still 0, meaning no reminder has fired
                // since onResume last reset it.
                if (tmp == fd) {
                    if (BUDstatus == 0) {
                        if (currentHour >= 18) {
                            editor = getSharedPreferences("PilotU", Context.MODE_PRIVATE).edit();
                            editor.putInt("BUDstatus", 1);
                            editor.commit();
                            remind = true;
                        }
                    }
                } else {
                    if (currentHour >= 18) {
                        editor = getSharedPreferences("PilotU", Context.MODE_PRIVATE).edit();
                        editor.putInt("BUDstatus", 1);
                        editor.commit();
                        remind = true;
                    }
                }
            }
            // If the backup file exists, its age is shown through formatElapsed; otherwise the
            // text reads never. Confirming opens BackupRestore.
            if (remind) {
                File sdCard1 = Environment.getExternalStorageDirectory();
                sdCard1 = new File(sdCard1 + File.separator + "MobiOptical" + File.separator + "Data BackUp");
                File file = new File(sdCard1, "OpticalData");
                if (file.exists()) {
                    // The elapsed time runs from the file's last-modified time to now, both in
                    // epoch milliseconds.
                    long latestBackup = System.currentTimeMillis();
                    long lastBackup = file.lastModified();
                    View view = getLayoutInflater().inflate(R.layout.backup_reminder, null);
                    TextView tvReminder = (TextView) view.findViewById(R.id.tvBackupReminder);
                    tvReminder.setText(formatElapsed(lastBackup, latestBackup));
                    SweetAlertDialog dialog = new SweetAlertDialog(Pilot.this, SweetAlertDialog.WARNING_TYPE);
                    dialog.setTitleText(getString(R.string.reminder));
                    dialog.setConfirmText(getString(R.string.bbackup));
                    dialog.setCustomView(view);
                    dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            sDialog.dismiss();
                            Intent i = new Intent(Pilot.this, BackupRestore.class);
                            startActivity(i);
                        }
                    });
                    dialog.show();

                } else {
                    // BackupCheckTask calls this method only when lastBackupTime is positive, so
                    // from that path the never text shows whenever the backup file is missing.
                    if (lastBackupTime > 0) {
                        View view = getLayoutInflater().inflate(R.layout.backup_reminder, null);
                        TextView tvReminder = (TextView) view.findViewById(R.id.tvBackupReminder);
                        tvReminder.setText(": " + getString(R.string.never));
                        SweetAlertDialog dialog = new SweetAlertDialog(Pilot.this, SweetAlertDialog.WARNING_TYPE);
                        dialog.setTitleText(getString(R.string.reminder));
                        dialog.setConfirmText(getString(R.string.bbackup));
                        dialog.setCustomView(view);
                        dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.dismiss();
                                Intent i = new Intent(Pilot.this, BackupRestore.class);
                                startActivity(i);
                            }
                        });
                        dialog.show();
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Button Listeners
    @Override
    public void onClick(View v) {
        Intent intent;
        // Entries that need the network set selectedAction (and lensType for lens stock) and start
        // ConnectionCheckTask, which opens the screen only after the check passes. The other
        // entries log an analytics code and open their screen or hint dialog directly.
        switch (v.getId()) {
            case R.id.bNewUser:                         // New Entry
                // 1 makes ConnectionCheckTask open NewUser once the connection check succeeds.
                selectedAction = 1;
                new ConnectionCheckTask().execute();
                break;
            case R.id.bPOrder:                          // Pending Orders
                // Each number passed to logSelection maps to a fixed analytics name there, e.g. 16
                // is logged as porder.
                logSelection(16);
                intent = new Intent(Pilot.this, PendingOrder.class);
                startActivity(intent);
                break;
            case R.id.bSearch:                          // Find
                logSelection(3);
                intent = new Intent(Pilot.this, Search.class);
                startActivity(intent);
                break;
            case R.id.bBackup:                          // Data
                logSelection(6);
                intent = new Intent(Pilot.this, BackupRestore.class);
                startActivity(intent);
                break;
            case R.id.bPPayment:                        // Pending Payment
                logSelection(25);
                intent = new Intent(Pilot.this, PendingPayment.class);
                startActivity(intent);
                break;
            case R.id.bVisitBook:                       // Visit Book
                logSelection(4);
                intent = new Intent(Pilot.this, Directory1.class);
                startActivity(intent);
                break;
            case R.id.bNewStock:                        // Stock
                // The stock button opens a chain of dialogs: new versus edit/view, then frame
                // versus lens, and for new lens stock a third choice of lens type. Each level
                // dismisses itself before showing the next, and each cancel only dismisses.
                final LoadingDialog pDialog = new LoadingDialog(Pilot.this, SweetAlertDialog.NORMAL_TYPE);            // Choose New Stock or Edit/View Stock
                pDialog.setCancelable(false);
                pDialog.setTitleText(getString(R.string.choose));
                pDialog.hideConfirmButton();
                pDialog.setCancelText(getString(R.string.cancelcapital));
                pDialog.setFirstOptionText(getString(R.string.newstock));
                pDialog.setSecondOptionText(getString(R.string.editviewstock));
                // New stock path: the frame choice sets selectedAction to 2 and starts the
                // connection check. The lens choice sets it to 3 and then asks for the lens type.
                pDialog.setFirstOptionClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismiss();
                        final LoadingDialog pDialog = new LoadingDialog(Pilot.this, SweetAlertDialog.NORMAL_TYPE);
                        pDialog.setCancelable(false);
                        pDialog.setTitleText(getString(R.string.choose));
                        pDialog.hideConfirmButton();
                        pDialog.setCancelText(getString(R.string.cancelcapital));
                        pDialog.setFirstOptionText(getString(R.string.frame));
                        pDialog.setSecondOptionText(getString(R.string.lens));
                        pDialog.setFirstOptionClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismiss();
                                selectedAction = 2;                                             // Frame Selected
                                new ConnectionCheckTask().execute();
                            }
                        });
                        pDialog.setSecondOptionClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismiss();
                                selectedAction = 3;                                             // Lens Selected
                                // selectedAction is already 3 when this dialog appears. Each of
                                // its four options sets lensType before starting the check, so
                                // ConnectionCheckTask reads both.
                                final LoadingDialog pDialog = new LoadingDialog(Pilot.this, SweetAlertDialog.NORMAL_TYPE);           // Choose Lens Type
                                pDialog.setCancelable(false);
                                pDialog.setTitleText(getString(R.string.choose));
                                pDialog.hideConfirmButton();
                                pDialog.setCancelText(getString(R.string.cancelcapital));
                                pDialog.setFirstOptionText(getString(R.string.singlevision));
                                pDialog.setSecondOptionText(getString(R.string.bifocal));
                                pDialog.setThirdOptionText(getString(R.string.contactlens));
                                pDialog.setFourthOptionText(getString(R.string.progressive));
                                pDialog.setFirstOptionClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        sweetAlertDialog.dismiss();
                                        lensType = 1;                                       // Show Single Vision Lenses
                                        new ConnectionCheckTask().execute();
                                    }
                                });
                                pDialog.setSecondOptionClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        sweetAlertDialog.dismiss();
                                        lensType = 2;                                       // Show Bifocal Lenses
                                        new ConnectionCheckTask().execute();
                                    }
                                });
                                pDialog.setThirdOptionClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        sweetAlertDialog.dismiss();
                                        lensType = 3;                                       // Show Contact Lenses
                                        new ConnectionCheckTask().execute();
                                    }
                                });
                                pDialog.setFourthOptionClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        sweetAlertDialog.dismiss();
                                        lensType = 4;                                       // Show Progressive Lenses
                                        new ConnectionCheckTask().execute();
                                    }
                                });
                                pDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        sweetAlertDialog.dismiss();
                                    }
                                });
                                pDialog.show();
                            }
                        });
                        pDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismiss();
                            }
                        });
                        pDialog.show();
                    }
                });
                // Edit/view path: frame and lens both reuse the pilot_find_stock layout. They
                // differ in whether the year row is shown and which search screen opens, and no
                // connection check runs.
                pDialog.setSecondOptionClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismiss();
                        final LoadingDialog pDialog = new LoadingDialog(Pilot.this, SweetAlertDialog.NORMAL_TYPE);
                        pDialog.setCancelable(false);
                        pDialog.setTitleText(getString(R.string.choose));
                        pDialog.hideConfirmButton();
                        pDialog.setCancelText(getString(R.string.cancelcapital));
                        pDialog.setFirstOptionText(getString(R.string.frame));
                        pDialog.setSecondOptionText(getString(R.string.lens));
                        pDialog.setFirstOptionClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismiss();
                                View view = getLayoutInflater().inflate(R.layout.pilot_find_stock, null);
                                final LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.llPilotStockYear);
                                // Kept in a field rather than a local so the load task started
                                // after show() can attach its adapter to this spinner.
                                companySpinner = (Spinner) view.findViewById(R.id.spPilotStockCompany);
                                // Frame search needs only a supplier company, so the year row is
                                // hidden.
                                linearLayout.setVisibility(View.GONE);
                                final SweetAlertDialog pDialog = new SweetAlertDialog(Pilot.this, SweetAlertDialog.NORMAL_TYPE);
                                pDialog.setCancelable(false);
                                pDialog.setTitleText(getString(R.string.choose));
                                pDialog.setCustomView(view);
                                pDialog.setCancelText(getString(R.string.cancelcapital));
                                pDialog.setConfirmText(getString(R.string.ok));
                                pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        // Position 0 counts as no choice. A toast shows and the
                                        // dialog stays open, because dismiss runs only in the else
                                        // branch.
                                        if (companySpinner.getSelectedItemPosition() == 0) {
                                            Toast.makeText(Pilot.this, getString(R.string.selectsuppliercompany), Toast.LENGTH_SHORT).show();
                                        } else {
                                            pDialog.dismiss();
                                            logSelection(37);
                                            Intent intent1 = new Intent(Pilot.this, SearchStock1.class);
                                            // The selected item's text is passed as
                                            // suppliercompany for SearchStock1.
                                            intent1.putExtra("suppliercompany", companySpinner.getSelectedItem().toString());
                                            startActivity(intent1);
                                        }
                                    }
                                });
                                pDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        sweetAlertDialog.dismiss();
                                    }
                                });
                                // The dialog is shown first and filled afterwards: CompanyLoadTask
                                // shows its own progress dialog and sets the spinner's adapter
                                // when the database read finishes.
                                pDialog.show();
                                new CompanyLoadTask().execute();
                            }
                        });
                        pDialog.setSecondOptionClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismiss();
                                View view = getLayoutInflater().inflate(R.layout.pilot_find_stock, null);
                                final LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.llPilotStockYear);
                                companySpinner = (Spinner) view.findViewById(R.id.spPilotStockCompany);
                                // Lens search also needs a year, which the button fills in through
                                // showYearPicker.
                                linearLayout.setVisibility(View.VISIBLE);
                                final TextView tvOrderYear = (TextView) view.findViewById(R.id.tvPilotStockYear);
                                Button button = (Button) view.findViewById(R.id.bPilotStockYear);
                                button.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        showYearPicker(tvOrderYear);
                                    }
                                });
                                final SweetAlertDialog pDialog = new SweetAlertDialog(Pilot.this, SweetAlertDialog.NORMAL_TYPE);
                                pDialog.setCancelable(false);
                                pDialog.setTitleText(getString(R.string.choose));
                                pDialog.setCustomView(view);
                                pDialog.setCancelText(getString(R.string.cancelcapital));
                                pDialog.setConfirmText(getString(R.string.ok));
                                pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        // Both checks must pass before the dialog closes: a
                                        // spinner position past 0 and a non-empty year text.
                                        if (companySpinner.getSelectedItemPosition() == 0) {
                                            Toast.makeText(Pilot.this, getString(R.string.selectsuppliercompany), Toast.LENGTH_SHORT).show();
                                        } else if (tvOrderYear.getText().toString().length() == 0) {
                                            Toast.makeText(Pilot.this, getString(R.string.selectyear), Toast.LENGTH_SHORT).show();
                                        } else {
                                            pDialog.dismiss();
                                            logSelection(38);
                                            Intent intent1 = new Intent(Pilot.this, SearchStockL11.class);
                                            intent1.putExtra("suppliercompany", companySpinner.getSelectedItem().toString());
                                            intent1.putExtra("year", tvOrderYear.getText().toString());
                                            startActivity(intent1);
                                        }
                                    }
                                });
                                pDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        sweetAlertDialog.dismiss();
                                    }
                                });
                                pDialog.show();
                                // Loads from the database after the dialog is visible and sets its
                                // adapter on companySpinner when done.
                                new YearLoadTask().execute();
                            }
                        });
                        pDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismiss();
                            }
                        });
                        pDialog.show();
                    }
                });
                pDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismiss();
                    }
                });
                pDialog.show();
                break;
            case R.id.bLang:                            // Language
                logSelection(18);
                try {
                    View view1 = getLayoutInflater().inflate(R.layout.language, null);
                    RadioButton english = (RadioButton) view1.findViewById(R.id.rbLanEnglish);
                    RadioButton hindi = (RadioButton) view1.findViewById(R.id.rbLanHindi);
                    RadioButton gujarati = (RadioButton) view1.findViewById(R.id.rbLanGujarati);
                    RadioButton portuguese = (RadioButton) view1.findViewById(R.id.rbLanPortuguese);
                    RadioButton indonesian = (RadioButton) view1.findViewById(R.id.rbLanIndonesian);
                    RadioButton thai = (RadioButton) view1.findViewById(R.id.rbLanThai);
                    RadioButton chinesesimplefied = (RadioButton) view1.findViewById(R.id.rbLanChSi);
                    RadioButton spanish = (RadioButton) view1.findViewById(R.id.rbLanSpanish);
                    RadioButton arabic = (RadioButton) view1.findViewById(R.id.rbLanArabic);
                    RadioButton french = (RadioButton) view1.findViewById(R.id.rbLanFrench);
                    RadioButton tamil = (RadioButton) view1.findViewById(R.id.rbLanTamil);
                    RadioButton bengali = (RadioButton) view1.findViewById(R.id.rbLanBengali);
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Pilot.this, R.style.AlertDialogTheme);
                    alertDialogBuilder.setView(view1);
                    alertDialogBuilder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    final AlertDialog alertDialog = alertDialogBuilder.create();
                    // The stored code, defaulting to en, preselects its radio button. An
                    // unrecognised code leaves none checked.
                    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
                    String mLanguageCode = prefs.getString("LANG", "en");
                    switch (mLanguageCode) {
                        case "en":
                            english.setChecked(true);
                            break;
                        case "hi":
                            hindi.setChecked(true);
                            break;
                        case "gu":
                            gujarati.setChecked(true);
                            break;
                        case "pt":
                            portuguese.setChecked(true);
                            break;
                        case "in":
                            indonesian.setChecked(true);
                            break;
                        case "th":
                            thai.setChecked(true);
                            break;
                        case "zh":
                            chinesesimplefied.setChecked(true);
                            break;
                        case "es":
                            spanish.setChecked(true);
                            break;
                        case "ar":
                            arabic.setChecked(true);
                            break;
                        case "fr":
                            french.setChecked(true);
                            break;
                        case "ta":
                            tamil.setChecked(true);
                            break;
                        case "bn":
                            bengali.setChecked(true);
                            break;
                        default:
                            break;
                    }
                    // Listeners are attached after the preselection above, so marking the current
                    // language does not itself save and recreate. Picking a language logs its
                    // analytics code (21 for en), hides the dialog, and commits the code
                    // synchronously. The code is therefore stored before recreate() rebuilds the
                    // activity.
                    english.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            if (isChecked) {
                                logSelection(21);
                                alertDialog.hide();
                                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                                prefs.edit().putString("LANG", "en").commit();
                                recreate();
                            }
                        }
                    });
                    // Same steps as English with code hi and analytics code 20. Each following
                    // listener differs only in its language code and analytics number.
                    hindi.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            if (isChecked) {
                                logSelection(20);
                                alertDialog.hide();
                                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                                prefs.edit().putString("LANG", "hi").commit();
                                recreate();
                            }
                        }
                    });
                    gujarati.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            if (isChecked) {
                                logSelection(19);
                                alertDialog.hide();
                                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                                prefs.edit().putString("LANG", "gu").commit();
                                recreate();
                            }
                        }
                    });
                    portuguese.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            if (isChecked) {
                                logSelection(22);
                                alertDialog.hide();
                                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                                prefs.edit().putString("LANG", "pt").commit();
                                recreate();
                            }
                        }
                    });
                    indonesian.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            if (isChecked) {
                                logSelection(23);
                                alertDialog.hide();
                                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                                prefs.edit().putString("LANG", "in").commit();
                                recreate();
                            }
                        }
                    });
                    thai.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            if (isChecked) {
                                logSelection(24);
                                alertDialog.hide();
                                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                                prefs.edit().putString("LANG", "th").commit();
                                recreate();
                            }
                        }
                    });
                    chinesesimplefied.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            if (isChecked) {
                                logSelection(27);
                                alertDialog.hide();
                                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                                prefs.edit().putString("LANG", "zh").commit();
                                recreate();
                            }
                        }
                    });
                    spanish.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            if (isChecked) {
                                logSelection(28);
                                alertDialog.hide();
                                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                                prefs.edit().putString("LANG", "es").commit();
                                recreate();
                            }
                        }
                    });
                    arabic.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            if (isChecked) {
                                logSelection(29);
                                alertDialog.hide();
                                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                                prefs.edit().putString("LANG", "ar").commit();
                                recreate();
                            }
                        }
                    });
                    french.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            if (isChecked) {
                                logSelection(30);
                                alertDialog.hide();
                                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                                prefs.edit().putString("LANG", "fr").commit();
                                recreate();
                            }
                        }
                    });
                    tamil.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            if (isChecked) {
                                logSelection(31);
                                alertDialog.hide();
                                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                                prefs.edit().putString("LANG", "ta").commit();
                                recreate();
                            }
                        }
                    });
                    bengali.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            if (isChecked) {
                                logSelection(32);
                                alertDialog.hide();
                                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                                prefs.edit().putString("LANG", "bn").commit();
                                recreate();
                            }
                        }
                    });
                    alertDialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.bOrderGlass:                      //Glass Order
                logSelection(5);
                intent = new Intent(Pilot.this, OrderGlassSelection.class);
                startActivity(intent);
                break;
            // Hint views only log their code and open showHint, titled with the matching button's
            // text.
            case R.id.tvHNewEntry:                      // New Entry Hint
                logSelection(10);
                showHint(getString(R.string.pilot_b_neworder), getString(R.string.hint_neworder));
                break;
            case R.id.tvHPOrder:                        // Pending Order Hint
                logSelection(17);
                showHint(getString(R.string.pilot_b_pendingorder), getString(R.string.hint_pendingorder));
                break;
            case R.id.tvHStock:                         // Stock Hint
                logSelection(11);
                showHint(getString(R.string.pilot_b_framestock), getString(R.string.hint_framestock));
                break;
            case R.id.tvHSearch:                        // Search Hint
                logSelection(12);
                showHint(getString(R.string.pilot_b_find), getString(R.string.hint_find));
                break;
            case R.id.tvHVisitBook:                     // Visit Book Hint
                logSelection(13);
                showHint(getString(R.string.pilot_b_visitbook), getString(R.string.hint_visitbook));
                break;
            case R.id.tvHOrder:                         // Order Hint
                logSelection(14);
                showHint(getString(R.string.pilot_b_orderlens), getString(R.string.hint_orderlens));
                break;
            case R.id.tvHData:                          // Backup Hint
                logSelection(15);
                showHint(getString(R.string.pilot_b_data), getString(R.string.hint_data));
                break;
            // No break is needed because this is the last case; any other view id falls out of the
            // switch without action.
            case R.id.tvHPPayment:                      // Pending Payment Hint
                logSelection(26);
                showHint(getString(R.string.pilot_b_pendingpayment), getString(R.string.hint_pendingpayment));
        }

    }

    /**
     * Order matters here. The night mode comes from the stored flag before setContentView, and the
     * shared alertDialog is created so that checkLastBackup finds it once onResume starts the
     * backup check.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        prefs = getSharedPreferences("dm", MODE_PRIVATE);                                       // Load Dark Mode Preference
        // A stored hana value of ha means dark. Any other value, including the default na, means
        // light.
        if (prefs.getString("hana", "na").equals("ha")) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
            new SweetAlertDialog(this);
            SweetAlertDialog.DARK_STYLE = true;
            alertDialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
            SweetAlertDialog.DARK_STYLE = true;
        } else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
            new SweetAlertDialog(this);
            SweetAlertDialog.DARK_STYLE = false;
            alertDialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
        }
        setContentView(R.layout.activity_pilot);
        toolbar = (Toolbar) findViewById(R.id.pilot_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.mipmap.ic_launcher);

        // Buttons
        newUserButton = (Button) findViewById(R.id.bNewUser);
        pendingOrderButton = (Button) findViewById(R.id.bPOrder);
        searchButton = (Button) findViewById(R.id.bSearch);
        backupButton = (Button) findViewById(R.id.bBackup);
        orderGlassButton = (Button) findViewById(R.id.bOrderGlass);
        newStockButton = (Button) findViewById(R.id.bNewStock);
        visitBookButton = (Button) findViewById(R.id.bVisitBook);
        langButton = (Button) findViewById(R.id.bLang);
        pendingPaymentButton = (Button) findViewById(R.id.bPPayment);

        // Hints
        newEntryHint = (TextView) findViewById(R.id.tvHNewEntry);
        pendingOrderHint = (TextView) findViewById(R.id.tvHPOrder);
        stockHint = (TextView) findViewById(R.id.tvHStock);
        searchHint = (TextView) findViewById(R.id.tvHSearch);
        visitBookHint = (TextView) findViewById(R.id.tvHVisitBook);
        orderHint = (TextView) findViewById(R.id.tvHOrder);
        dataHint = (TextView) findViewById(R.id.tvHData);
        pendingPaymentHint = (TextView) findViewById(R.id.tvHPPayment);

        // Assign Buttons Listener
        newUserButton.setOnClickListener(this);
        pendingOrderButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        backupButton.setOnClickListener(this);
        orderGlassButton.setOnClickListener(this);
        newStockButton.setOnClickListener(this);
        visitBookButton.setOnClickListener(this);
        langButton.setOnClickListener(this);
        pendingPaymentButton.setOnClickListener(this);

        // Assign Hints Listeners
        newEntryHint.setOnClickListener(this);
        pendingOrderHint.setOnClickListener(this);
        stockHint.setOnClickListener(this);
        searchHint.setOnClickListener(this);
        visitBookHint.setOnClickListener(this);
        orderHint.setOnClickListener(this);
        dataHint.setOnClickListener(this);
        pendingPaymentHint.setOnClickListener(this);

        // When external storage is writable, two folders are renamed: a Bill folder at the root
        // and an Images folder under MobiOptical, both into the MobiOptical tree. Each rename runs
        // only if its source directory still exists, so later launches skip it.
        File sdCard = Environment.getExternalStorageDirectory();
        if (sdCard.canWrite()) {
            File folder = new File(sdCard + File.separator + "Bill");
            if (folder.exists() && folder.isDirectory()) {
                folder.renameTo(new File(sdCard + File.separator + "MobiOptical" + File.separator + "Mobi Optical Bill"));
            }
            folder = new File(sdCard + File.separator + "MobiOptical" + File.separator + "Images");
            if (folder.exists() && folder.isDirectory()) {
                folder.renameTo(new File(sdCard + File.separator + "MobiOptical" + File.separator + "Mobi Optical Profile Photo"));
            }

        }
        // Shop details in the Welcome preferences go to the database through ClearWelcomeTask. Its
        // onPostExecute then removes all eight keys.
        prefs = getSharedPreferences("Welcome", MODE_PRIVATE);

        if (prefs.getString("name", "") == "" && prefs.getString("address", "") == "" && prefs.getString("city", "") == "" && prefs.getString("pin", "") == "" && prefs.getString("tel", "") == "" && prefs.getString("mo", "") == "" && prefs.getString("gst", "") == "" && prefs.getString("cst", "") == "") {
            // Argument 1 makes the task clear the stored welcome record instead of saving text.
            new ClearWelcomeTask().execute("1");
        } else {
            // Empty fields become a single space, so no slot between separators is empty. For
            // example, a missing pin gives city, then ._._ followed by a space, then ._._ and tel.
            String name = prefs.getString("name", "").length() > 0 ? prefs.getString("name", "") : " ";
            String address = prefs.getString("address", "").length() > 0 ? prefs.getString("address", "") : " ";
            String city = prefs.getString("city", "").length() > 0 ? prefs.getString("city", "") : " ";
            String pin = prefs.getString("pin", "").length() > 0 ? prefs.getString("pin", "") : " ";
            String tel = prefs.getString("tel", "").length() > 0 ? prefs.getString("tel", "") : " ";
            String mo = prefs.getString("mo", "").length() > 0 ? prefs.getString("mo", "") : " ";
            String gst = prefs.getString("gst", "").length() > 0 ? prefs.getString("gst", "") : " ";
            String cst = prefs.getString("cst", "").length() > 0 ? prefs.getString("cst", "") : " ";

            // The eight fields are joined in fixed order with the ._._ separator and saved as one
            // string by saveWelcome.
            String welcomeText = name + "._._" + address + "._._" + city + "._._" + pin + "._._" + tel + "._._" + mo + "._._" + gst + "._._" + cst;
            new ClearWelcomeTask().execute(welcomeText);
        }

        // Initializes the ads SDK; the completion callback does nothing.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        // Must be set before any click reaches logSelection, which calls logEvent on it.
        analytics = FirebaseAnalytics.getInstance(this);
        new ArrayList<String>();
    }

    /**
     * The dark mode item is visible only on API level 23 and above. Below that it stays hidden, so
     * its handler cannot be reached there.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.custom_menu_pilot, menu);
        MenuItem item = menu.findItem(R.id.action_darkmode);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            item.setVisible(true);
        } else {
            item.setVisible(false);
        }
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Every case still falls through to super, and its result is returned. All cases except dark
     * mode log an analytics code first.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) { // Toolbar Options Selected
        Intent intent;
        switch (item.getItemId()) {
            case R.id.action_about:                                     // About
                logSelection(8);
                intent = new Intent(Pilot.this, About.class);
                startActivity(intent);
                break;
            case R.id.action_pilot_shopname:                            // Shop Settings
                logSelection(7);
                intent = new Intent(Pilot.this, ShopSettings.class);
                startActivity(intent);
                break;
            // Flips the stored flag between na and ha and applies the matching night mode at once.
            // commit writes it synchronously, so onCreate and onPrepareOptionsMenu read the new
            // value.
            case R.id.action_darkmode:
                prefs = getSharedPreferences("dm", MODE_PRIVATE);
                editor = prefs.edit();
                if (prefs.getString("hana", "na").equals("na")) {   // Dark Mode Enabled
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                    editor.putString("hana", "ha");
                    item.setChecked(true);
                } else {                                                     // Dark Mode Disabled
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                    editor.putString("hana", "na");
                    item.setChecked(false);
                }
                editor.commit();
                break;
            case R.id.action_email:                                     // Contact
                logSelection(9);
                // ACTION_SEND with type message/rfc822 asks the chooser for apps that accept that
                // content. The recipient and subject are filled in and the body is empty.
                Intent emailIntent = new Intent(Intent.ACTION_SEND);
                emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@optical-app.example"});
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Mobi Optical Help Android v6.0.0");
                emailIntent.putExtra(Intent.EXTRA_TEXT, "");
                emailIntent.setType("message/rfc822");
                startActivity(Intent.createChooser(emailIntent, "Choose an Email client :"));
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Runs each time the menu is about to show, so the checkmark follows the stored flag after a
     * toggle or a restart.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) { // Prepare Dark Mode Status Item
        MenuItem item = menu.findItem(R.id.action_darkmode);
        prefs = getSharedPreferences("dm", MODE_PRIVATE);
        if (prefs.getString("hana", "na").equals("ha")) {
            item.setChecked(true);
        } else {
            item.setChecked(false);
        }
        return true;
    }

    /**
     * Builds a date number from the year, the Calendar.MONTH field and the day, the last two
     * padded to two digits. For example, month field 3 and day 9 append 0309 to the four-digit
     * year. The number is stored as UD on every resume.
     */
    @Override
    protected void onResume() {
        super.onResume();

        prefs = getSharedPreferences("PilotU", MODE_PRIVATE);
        // The previous value is read before being overwritten below, so the comparison uses the
        // last stored day.
        int latestDate = prefs.getInt("UD", 0);
        Calendar c = Calendar.getInstance();
        int y = c.get(Calendar.YEAR);
        int m = c.get(Calendar.MONTH);
        int d = c.get(Calendar.DAY_OF_MONTH);
        String cy = y + "";
        String cm = m + "";
        if (cm.length() == 1) {
            cm = "0" + m;
        }
        cm = cm + "";
        String cd = d + "";
        if (cd.length() == 1) {
            cd = "0" + d;
        }
        cd = cd + "";
        int fcd = Integer.parseInt(cy + cm + cd);
        editor = getSharedPreferences("PilotU", Context.MODE_PRIVATE).edit();
        editor.putInt("UD", fcd);
        editor.commit();
        // Only a larger value than the last stored one runs the version check and resets
        // BUDstatus, so both happen at most once per new date number. UD is already updated, so
        // the backup task started next sees today's value.
        if (fcd > latestDate) { // Checks Update Once in System Day
            new VersionCheckTask().execute();
            editor = getSharedPreferences("PilotU", Context.MODE_PRIVATE).edit();
            editor.putInt("BUDstatus", 0);
            editor.commit();
        }
        // Started on every resume. Its completion runs checkLastBackup and, when a backup time
        // exists, checkBackupReminder.
        new BackupCheckTask().execute();
    }

    /**
     * Splits a millisecond difference into days, hours, minutes and seconds, each taken by
     * division with the remainder carried on.
     */
    String formatElapsed(long startTime, long endTime) {                // Formats the time elapsed between two timestamps
        long diff = endTime - startTime;

        // Worked example: 90,061,000 ms gives 1 day (86,400,000), leaving 3,661,000 for 1 hour,
        // then 61,000 for 1 minute, then 1 second.
        long days = diff / (1000 * 60 * 60 * 24);
        diff %= (1000 * 60 * 60 * 24);

        long hours = diff / (1000 * 60 * 60);
        diff %= (1000 * 60 * 60);

        long minutes = diff / (1000 * 60);
        diff %= (1000 * 60);

        long seconds = diff / (1000);

        // Days appear only when at least one; hours, minutes and seconds always appear. For
        // example, 61,000 ms gives 0 hours, 1 minutes, 1 seconds, followed by the ago string, with
        // every unit word taken from string resources.
        return ": " +(days > 0 ? days + " "+getString(R.string.days)+", " : "") + hours + " "+getString(R.string.hours)+", " + minutes + " "+getString(R.string.minutes)+", " + seconds + " "+getString(R.string.seconds) + " "+ getString(R.string.ago);
    }

    /**
     * Argument 1 clears the welcome record; any other string is saved as record 1 with four empty
     * extra fields. onPostExecute removes the eight Welcome keys whether or not the database step
     * threw, because doInBackground only prints its exceptions.
     */
    class ClearWelcomeTask extends AsyncTask<String, Void, String> {  // To Save Welcome Text in Database
        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected String doInBackground(String... prms) {
            try {
                DatabaseHelper db = new DatabaseHelper(Pilot.this);
                db.open();
                if (prms[0].equals("1")) {
                    db.clearWelcome();
                } else {
                    db.saveWelcome(1, prms[0], "", "", "", "");
                }
                db.close();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }

        protected void onPostExecute(String result) {
            try {
                editor = getSharedPreferences("Welcome", Context.MODE_PRIVATE).edit();
                editor.remove("name");
                editor.remove("address");
                editor.remove("city");
                editor.remove("pin");
                editor.remove("tel");
                editor.remove("mo");
                editor.remove("gst");
                editor.remove("cst");
                editor.commit();

            } catch (Exception e) {

            }

        }
    }

    /**
     * Reads the last backup time on a worker thread into the shared field. If the read throws, the
     * field keeps its previous value, which is 0 before the first success.
     */
    class BackupCheckTask extends AsyncTask<String, Void, String> { // Get Latest Backup Time from Database

        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected String doInBackground(String... prms) {
            try {
                DatabaseHelper db = new DatabaseHelper(Pilot.this);
                db.open();
                lastBackupTime = db.getLastBackupTime();
                db.close();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }

        /**
         * Runs on the UI thread after the read, so both checks see the fresh value:
         * checkLastBackup acts only on 0, and the reminder runs only on a positive time. It then
         * clears the welcome record on every resume.
         */
        protected void onPostExecute(String result) {
            checkLastBackup();
            if(lastBackupTime>0){
                checkBackupReminder();
            }
            new ClearWelcomeTask().execute("1");
        }
    }

    /**
     * The progress dialog is built when the task is constructed, on the UI thread inside onClick,
     * and shown in onPreExecute before the background check starts.
     */
    class ConnectionCheckTask extends AsyncTask<String, Void, String> { // Check Internet Connectivity
        SweetAlertDialog pDialog = new SweetAlertDialog(Pilot.this, SweetAlertDialog.PROGRESS_TYPE);

        protected void onPreExecute() {
            super.onPreExecute();
            pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
            pDialog.setTitle(getString(R.string.loading));
            pDialog.setCancelable(false);
            pDialog.show();
        }

        /**
         * Returns 1 only when two checks pass: the system reports an active, connected network,
         * and a test request to a fixed site answers HTTP 200 within a 5-second connect timeout. A
         * failed request leaves connected false, so the result stays 0.
         */
        protected String doInBackground(String... prms) {
            String result = "0";
            ConnectivityManager cm = (ConnectivityManager) Pilot.this.getSystemService(Activity.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            boolean connected = false;
            HttpURLConnection urlc = null;

            try {
                URL url = new URL(PreferenceManager.getDefaultSharedPreferences(Pilot.this).getString("online_check_url", "https://amazon.com/"));
                urlc = (HttpURLConnection) url.openConnection();
                urlc.setConnectTimeout(5000);
                urlc.connect();
                connected = (urlc.getResponseCode() == 200);

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                urlc.disconnect();
            }
            if (activeNetwork != null && activeNetwork.isConnected() && connected) {
                result = "1";
            }
            return result;
        }

        protected void onPostExecute(String result) {
            // Does nothing if the activity is finishing, so no dialog or screen is opened from an
            // activity being torn down.
            if (Pilot.this.isFinishing()) {
                return;
            }
            if (pDialog != null) {
                pDialog.dismiss();
            }
            if (result.equals("1")) {   // Internet Connected
                Intent intent;
                // selectedAction and lensType are read now, not when the task was started.
                if (selectedAction == 1) {      // New Entry
                    logSelection(1);
                    intent = new Intent(Pilot.this, NewUser.class);
                    // NewUser receives whichway as the int 1, while Stock and StockLens receive
                    // the String "1". Each receiver must read the type it is sent.
                    intent.putExtra("whichway", 1);
                    startActivity(intent);
                } else if (selectedAction == 2) {       // Frame Stock List
                    logSelection(2);
                    intent = new Intent(Pilot.this, Stock.class);
                    intent.putExtra("whichway", "1");
                    startActivity(intent);
                } else if (selectedAction == 3) {       // Lens Stock List
                    // All four lens branches open StockLens with whichlens set to the type as
                    // text, e.g. 2 for bifocal. They differ only in the analytics code, 33 to 36.
                    if (lensType == 1) {
                        logSelection(33);
                        intent = new Intent(Pilot.this, StockLens.class);
                        intent.putExtra("whichway", "1");
                        intent.putExtra("whichlens", lensType + "");
                        startActivity(intent);
                    } else if (lensType == 2) {
                        logSelection(34);
                        intent = new Intent(Pilot.this, StockLens.class);
                        intent.putExtra("whichway", "1");
                        intent.putExtra("whichlens", lensType + "");
                        startActivity(intent);
                    } else if (lensType == 3) {
                        logSelection(35);
                        intent = new Intent(Pilot.this, StockLens.class);
                        intent.putExtra("whichway", "1");
                        intent.putExtra("whichlens", lensType + "");
                        startActivity(intent);
                    } else if (lensType == 4) {
                        logSelection(36);
                        intent = new Intent(Pilot.this, StockLens.class);
                        intent.putExtra("whichway", "1");
                        intent.putExtra("whichlens", lensType + "");
                        startActivity(intent);
                    }
                }

            } else {                                                 // Internet Disconnected
                showInternetError();
            }
        }
    }

    /**
     * Shows a progress dialog, reads the company names on a worker thread into companyList, then
     * attaches them to whatever spinner companySpinner holds at that moment. A failure while
     * building the adapter is caught, so the progress dialog is still dismissed.
     */
    class CompanyLoadTask extends AsyncTask<String, String, String> {   // Load Supplier company List from Database
        private SweetAlertDialog pDialog;

        protected String doInBackground(String... prms) {
            try {
                DatabaseHelper db = new DatabaseHelper(Pilot.this);
                db.open();

                companyList = db.getCompanyList();
                db.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new SweetAlertDialog(Pilot.this, SweetAlertDialog.PROGRESS_TYPE);
            pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
            pDialog.setTitleText(getString(R.string.loading));
            pDialog.setCancelable(false);
            pDialog.show();
        }

        protected void onPostExecute(String result) {
            try {
                companyAdapter = new ArrayAdapter<String>(Pilot.this, R.layout.spinner_item_search, companyList);
                companySpinner.setAdapter(companyAdapter);
            } catch (Exception e) {
                e.printStackTrace();
            }
            pDialog.dismiss();
        }
    }

    /**
     * Same flow as CompanyLoadTask, but it reads yearList, builds yearAdapter and sets it on
     * companySpinner.
     */
    class YearLoadTask extends AsyncTask<String, String, String> {

        private SweetAlertDialog pDialog;

        protected String doInBackground(String... prms) {
            try {
                DatabaseHelper db = new DatabaseHelper(Pilot.this);
                db.open();

                yearList = db.getStockL1Suppliers();
                db.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new SweetAlertDialog(Pilot.this, SweetAlertDialog.PROGRESS_TYPE);
            pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
            pDialog.setTitleText(getString(R.string.loading));
            pDialog.setCancelable(false);
            pDialog.show();
        }

        protected void onPostExecute(String result) {
            try {
                yearAdapter = new ArrayAdapter<String>(Pilot.this, R.layout.spinner_item_search, yearList);
                companySpinner.setAdapter(yearAdapter);
            } catch (Exception e) {
                e.printStackTrace();
            }
            pDialog.dismiss();
        }
    }

    /**
     * Reads the whole response body as one string, only for HTTP 200. Any other status or an
     * exception leaves the result empty.
     */
    class VersionCheckTask extends AsyncTask<String, Void, String> { // Check latest version from server

        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected String doInBackground(String... prms) {
            String result = "";
            HttpURLConnection urlc = null;
            try {
                URL url = new URL(PreferenceManager.getDefaultSharedPreferences(Pilot.this).getString("version_check_url", "https://version-check.example/"));
                urlc = (HttpURLConnection) url.openConnection();
                urlc.setConnectTimeout(5000);
                urlc.connect();
                if (urlc.getResponseCode() == 200) {
                    InputStream in = new BufferedInputStream(urlc.getInputStream());
                    BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                    String line;
                    while ((line = reader.readLine()) != null) {
                        result += line;
                    }
                    in.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                urlc.disconnect();
            }
            return result;
        }

        /**
         * The body must be a plain integer. Empty or non-numeric text throws in parseInt, is
         * caught, and no dialog appears.
         */
        protected void onPostExecute(String result) {
            try {
                int serverVersion = Integer.parseInt(result);
                showUpdateDialog(serverVersion);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Maps a click code to an analytics name and a group id: buttonp for screen buttons,
     * buttonhelp for hints, lang for languages. An unknown code sends empty strings.
     */
    void logSelection(int selectedItem) { // Function to Send Analytics Data
        String id = "";
        String name = "";
        switch (selectedItem) {
            case 1:
                name = "new_entry";
                id = "buttonp";
                break;
            case 2:
                name = "stock";
                id = "buttonp";
                break;
            case 3:
                name = "find";
                id = "buttonp";
                break;
            case 4:
                name = "visitbook";
                id = "buttonp";
                break;
            case 5:
                name = "order";
                id = "buttonp";
                break;
            case 6:
                name = "data";
                id = "buttonp";
                break;
            case 7:
                name = "settingp";
                id = "buttonp";
                break;
            case 8:
                name = "about";
                id = "buttonp";
                break;
            case 9:
                name = "contact";
                id = "buttonp";
                break;
            case 10:
                name = "nehelp";
                id = "buttonhelp";
                break;
            case 11:
                name = "stockhelp";
                id = "buttonhelp";
                break;
            case 12:
                name = "findhelp";
                id = "buttonhelp";
                break;
            case 13:
                name = "visithelp";
                id = "buttonhelp";
                break;
            case 14:
                name = "orderhelp";
                id = "buttonhelp";
                break;
            case 15:
                name = "datahelp";
                id = "buttonhelp";
                break;
            case 16:
                name = "porder";
                id = "buttonp";
                break;
            case 17:
                name = "porderhelp";
                id = "buttonhelp";
                break;
            case 18:
                name = "language";
                id = "buttonp";
                break;
            case 19:
                name = "guj";
                id = "lang";
                break;
            case 20:
                name = "hin";
                id = "lang";
                break;
            case 21:
                name = "en";
                id = "lang";
                break;
            case 22:
                name = "port";
                id = "lang";
                break;
            case 23:
                name = "indon";
                id = "lang";
                break;
            case 24:
                name = "thai";
                id = "lang";
                break;
            case 25:
                name = "ppayment";
                id = "buttonp";
                break;
            case 26:
                name = "pphelp";
                id = "buttonhelp";
                break;
            case 27:
                name = "chsi";
                id = "lang";
                break;
            case 28:
                name = "spanish";
                id = "lang";
                break;
            case 29:
                name = "arabic";
                id = "lang";
                break;
            case 30:
                name = "french";
                id = "lang";
                break;
            case 31:
                name = "tamil";
                id = "lang";
                break;
            case 32:
                name = "bengali";
                id = "lang";
                break;
            case 33:
                name = "stocklsv";
                id = "buttonp";
                break;
            case 34:
                name = "stocklbi";
                id = "buttonp";
                break;
            case 35:
                name = "stocklcl";
                id = "buttonp";
                break;
            case 36:
                name = "stocklpr";
                id = "buttonp";
                break;
            case 37:
                name = "stockfedit";
                id = "buttonp";
                break;
            case 38:
                name = "stockledit";
                id = "buttonp";
                break;
        }
        // Every call logs a select_content event carrying item_id, item_name and the fixed
        // content_type button.
        Bundle params = new Bundle();
        params.putString("item_id", id);
        params.putString("item_name", name);
        params.putString("content_type", "button");
        analytics.logEvent("select_content", params);
    }

}
