/*
 * Shows a saved order, prescription, job, receipt, medicine or bill image full screen and lets the
 * user share it, then cleans up a temporary folder on back. onCreate reads the file name ("no")
 * and the document kind ("whichway") from the intent. It resolves the file through the persisted
 * document tree on Android R and later, or through a plain File under external storage before R.
 * It then stores the result in u, the single URI used for display, media scanning and sharing. The
 * share menu logs an analytics event keyed by the same kind before sending the image. The layout's
 * animation restarts itself on every end, so it loops.
 */
package com.vw.mobioptical;

import android.content.Intent;
import android.content.UriPermission;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.Menu;
import android.view.MenuItem;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.File;

import androidx.documentfile.provider.DocumentFile;
import app.ui.BaseLocalizedActivity;
import app.ui.ImageResources;
import app.ui.LayoutIds;
import app.ui.StringIds;
import app.ui.ThemeResources;
import app.ui.IdRes;

/**
 * Implements the animation listener only so that onAnimationEnd can restart the layout animation.
 * The start and repeat callbacks stay empty.
 */
public class OrderFinal extends BaseLocalizedActivity implements
        Animation.AnimationListener {
    /**
     * Created near the end of onCreate. The share menu can only run after that, so
     * logPrintSelection always sees a set instance.
     */
    private FirebaseAnalytics firebaseAnalytics;

    Toolbar l;
    TouchImageView iv;
    TextView tv;
    LinearLayout ll;
    Animation animation;

    /**
     * st is the file name taken from the "no" extra. fp is the absolute file path, set only before
     * Android R, and the share path for those versions reads it.
     */
    String st, fp;
    /**
     * Pre-R file handle built from the kind's folder plus st. It stays null on R and later.
     */
    File f;
    /**
     * URI of the shown image, either the document's URI or a file URI. The same value is later
     * scanned and shared.
     */
    Uri u;

    /**
     * Document for the shown image on Android R and later, found by name inside the kind's
     * subfolder of the granted tree.
     */
    DocumentFile df;

    Bundle b;
    /**
     * Document kind selector. It is "1" for lens order, "3" to "7" for the other kinds, and
     * anything else is treated as a bill. The "1" default also applies when the intent has no
     * "whichway" extra.
     */
    String e = "1";

    @Override
    public void onBackPressed() {
        // Remove the temporary "Glass Order" folder on older Android versions
        if(e.equals("1")) {
            // Only before Android R, and only for the lens-order kind, the "Glass Order" folder
            // under external storage is emptied and removed.
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                File d = new File(Environment.getExternalStorageDirectory()
                        + File.separator + "Glass Order");
                if (d.exists()) {
                    if (d.isDirectory()) {
                        // Deletes only the direct entries of the folder. Subfolders are not
                        // walked, and File.delete on a directory that still holds entries returns
                        // false.
                        String[] c = d.list();
                        for (int i = 0; i < c.length; i++) {
                            new File(d, c[i]).delete();
                        }
                    }
                    // Attempts to remove the folder itself after its files are gone. The boolean
                    // result is ignored either way.
                    d.delete();
                }
            }
        }
        // Calls the default back handling after the cleanup, so the screen finishes as usual.
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle s)
    {
        super.onCreate(s);

        setContentView(LayoutIds.activityOrderFinal);
        l = findViewById(IdRes.toolbarOrderFinal);
        setSupportActionBar(l);
        iv = findViewById(IdRes.imageOrderFinal);
        tv = findViewById(IdRes.textOrderFinal);
        ll = findViewById(IdRes.layoutOrderFinal);

        // The launching intent must carry extras. "no" gives the file name and "whichway" picks
        // the folder, title and message.
        b = getIntent().getExtras();
        st = b.getString("no");
        e = b.getString("whichway","1");

        // Every branch follows one pattern: set the title, locate file st inside a kind-specific
        // folder, then set the caption. For example, whichway "4" uses the "Job" folder with the
        // job title and job message.
        if(e.equals("1")) {
            getSupportActionBar().setTitle(getString(StringIds.titleLensOrder));
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                // On R and later, the first persisted URI grant is taken as the root tree. The
                // kind's subfolder and then file st are looked up inside it by name.
                UriPermission up = getContentResolver().getPersistedUriPermissions().get(0);
                Uri uri = up.getUri();
                DocumentFile df1 = DocumentFile.fromTreeUri(this, uri);
                df = df1.findFile("Mobi Optical Lens Order").findFile(st);
            } else {
                // Before R, the path is external storage, then "MobiOptical", then the kind's
                // folder, then st. The File is only built here; its existence is not checked.
                File d = new File(Environment.getExternalStorageDirectory()
                        + File.separator + "MobiOptical" + File.separator + "Mobi Optical Lens Order");
                f = new File(d, st);
            }
            tv.setText(getString(StringIds.messageLensOrder));
        } else if(e.equals("3")) {
            getSupportActionBar().setTitle(getString(StringIds.titleEyePrescription));
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                UriPermission up = getContentResolver().getPersistedUriPermissions().get(0);
                Uri uri = up.getUri();
                DocumentFile df1 = DocumentFile.fromTreeUri(this, uri);
                df = df1.findFile("Eye Prescriptions").findFile(st);
            } else {
                File d = new File(Environment.getExternalStorageDirectory()
                        + File.separator + "MobiOptical" + File.separator + "Eye Prescriptions");
                f = new File(d, st);
            }
            tv.setText(getString(StringIds.messageFinal));
        } else if(e.equals("4")) {
            getSupportActionBar().setTitle(getString(StringIds.titleJob));
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                UriPermission up = getContentResolver().getPersistedUriPermissions().get(0);
                Uri uri = up.getUri();
                DocumentFile df1 = DocumentFile.fromTreeUri(this, uri);
                df = df1.findFile("Job").findFile(st);
            } else {
                File d = new File(Environment.getExternalStorageDirectory()
                        + File.separator + "MobiOptical" + File.separator + "Job");
                f = new File(d, st);
            }
            tv.setText(getString(StringIds.messageJob));
        } else if(e.equals("5")) {
            getSupportActionBar().setTitle(getString(StringIds.titleAdvanceReceipt));
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                UriPermission up = getContentResolver().getPersistedUriPermissions().get(0);
                Uri uri = up.getUri();
                DocumentFile df1 = DocumentFile.fromTreeUri(this, uri);
                df = df1.findFile("Mobi Optical Advance Receipt").findFile(st);
            } else {
                File d = new File(Environment.getExternalStorageDirectory()
                        + File.separator + "MobiOptical" + File.separator + "Mobi Optical Advance Receipt");
                f = new File(d, st);
            }
            tv.setText(getString(StringIds.messageFinal));
        } else if(e.equals("6")) {
            getSupportActionBar().setTitle(getString(StringIds.titleMoneyReceipt));
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                UriPermission up = getContentResolver().getPersistedUriPermissions().get(0);
                Uri uri = up.getUri();
                DocumentFile df1 = DocumentFile.fromTreeUri(this, uri);
                df = df1.findFile("Mobi Optical Money Receipt").findFile(st);
            } else {
                File d = new File(Environment.getExternalStorageDirectory()
                        + File.separator + "MobiOptical" + File.separator + "Mobi Optical Money Receipt");
                f = new File(d, st);
            }
            tv.setText(getString(StringIds.messageFinal));
        } else if(e.equals("7")) {
            getSupportActionBar().setTitle(getString(StringIds.titleMedicine));
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                UriPermission up = getContentResolver().getPersistedUriPermissions().get(0);
                Uri uri = up.getUri();
                DocumentFile df1 = DocumentFile.fromTreeUri(this, uri);
                df = df1.findFile("Medicine").findFile(st);
            } else {
                File d = new File(Environment.getExternalStorageDirectory()
                        + File.separator + "MobiOptical" + File.separator + "Medicine");
                f = new File(d, st);
            }
            tv.setText(getString(StringIds.messageFinal));
        } else {
            // Bill kind. It covers "2" and any value not matched above.
            getSupportActionBar().setTitle(getString(StringIds.titleBill));
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                UriPermission up = getContentResolver().getPersistedUriPermissions().get(0);
                Uri uri = up.getUri();
                DocumentFile df1 = DocumentFile.fromTreeUri(this, uri);
                df = df1.findFile("Mobi Optical Bill").findFile(st);
            } else {
                File d = new File(Environment.getExternalStorageDirectory()
                        + File.separator + "MobiOptical" + File.separator + "Mobi Optical Bill");
                f = new File(d, st);
            }
            tv.setText(getString(StringIds.messageFinal));
        }

        // fp is assigned only on the pre-R branch, which matches the only place it is read in
        // onOptionsItemSelected.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            u = df.getUri();
        } else {
            u = Uri.fromFile(f);
            fp = f.getAbsolutePath();
        }

        // Loads the image straight from the resolved URI into the zoomable image view.
        iv.setImageURI(u);

        try {
            // Asks the media scanner to index the URI's path component. The completion callback
            // ignores the result.
            MediaScannerConnection.scanFile(this,
                    new String[]{u.getPath()},
                    null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String p, Uri uri) {
                            // Do nothing
                        }
                    });
        } catch(Exception e) {
            e.printStackTrace();
        }

        firebaseAnalytics = FirebaseAnalytics.getInstance(this);

        // Animation
        animation = AnimationUtils.loadAnimation(
                getApplicationContext(), R.anim.blink);

        // Registering this activity as listener makes onAnimationEnd restart the same animation,
        // so the layout animates in a loop.
        animation.setAnimationListener(this);
        ll.startAnimation(animation);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu m) {
        getMenuInflater().inflate(ImageResources.menuOrderFinal, m);
        // Returns the superclass result after adding this screen's items to the menu.
        return super.onCreateOptionsMenu(m);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem i) {
        final int id = i.getItemId();
        Uri uri;

        if (id == IdRes.actionShare) {
            try {
                // Maps the kind string to the analytics code logPrintSelection expects. Any
                // unmatched kind, such as "2", logs code 2, the bill label.
                if(e.equals("1")) {
                    logPrintSelection(1);
                } else if (e.equals("3")) {
                    logPrintSelection(3);
                } else if (e.equals("4")) {
                    logPrintSelection(4);
                } else if (e.equals("5")) {
                    logPrintSelection(5);
                } else if (e.equals("6")) {
                    logPrintSelection(6);
                } else if (e.equals("7")) {
                    logPrintSelection(7);
                } else {
                    logPrintSelection(2);
                }

                // On R and later, u is already a content URI from the document tree and is sent as
                // is, with a read grant for the receiving app.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    uri = u;
                    Intent s = new Intent();
                    s.setAction(Intent.ACTION_SEND);
                    s.putExtra(Intent.EXTRA_STREAM, uri);
                    s.setType("image/jpg");
                    s.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity(Intent.createChooser(s,
                            getSupportActionBar().getTitle()));
                } else {
                    // Before R, a content URI is built through the FileProvider authority from fp
                    // rather than sharing the file URI directly.
                    uri = FileProvider.getUriForFile(this,
                            getString(StringIds.fileProviderAuthority),
                            new File(fp));
                    Intent s = new Intent();
                    s.setAction(Intent.ACTION_SEND);
                    s.putExtra(Intent.EXTRA_STREAM, uri);
                    s.setType("image/jpg");
                    s.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity(Intent.createChooser(s,
                            getSupportActionBar().getTitle()));
                }
            } catch (Exception e) {
                // Any failure while logging, building the URI or starting the chooser is printed
                // and swallowed, so the menu call still completes.
                e.printStackTrace();
            }
        }
        // Defers to the superclass for every item, including after a share.
        return super.onOptionsItemSelected(i);
    }

    @Override
    public void onAnimationEnd(Animation a) {
        // Restart the animation so it keeps looping
        if (a == animation) {
            // Only the stored animation is restarted, which keeps the loop tied to the layout
            // animation started in onCreate.
            ll.startAnimation(animation);
        }
    }

    /**
     * Turns a kind code into a fixed item name and logs it as a "print" button selection. For
     * example, code 6 logs "printfinalmoney".
     */
    private void logPrintSelection(int i) {
        // A code outside 1 to 7 leaves the item name empty but the event is still logged.
        String v = "";
        switch (i) {
            case 1: {
                v = "printfinalorder";
                break;
            }
            case 2: {
                v = "printfinalbill";
                break;
            }
            case 3: {
                v = "printfinaleye";
                break;
            }
            case 4: {
                v = "printfinaljob";
                break;
            }
            case 5: {
                v = "printfinaladvance";
                break;
            }
            case 6: {
                v = "printfinalmoney";
                break;
            }
            case 7: {
                v = "printfinalmed";
                break;
            }
        }
        Bundle bundle =
                new Bundle();
        bundle.putString(
                FirebaseAnalytics.Param.ITEM_ID, "print");
        bundle.putString(
                FirebaseAnalytics.Param.ITEM_NAME, v);
        bundle.putString(
                FirebaseAnalytics.Param.CONTENT_TYPE, "button");
        // Sent as the standard select-content event, with item id "print" and content type
        // "button".
        this.firebaseAnalytics.logEvent(
                FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
    }

    /**
     * Required by the listener interface; nothing happens when the animation starts.
     */
    @Override
    public void onAnimationStart(Animation a) {
    }

    @Override
    public void onAnimationRepeat(Animation a) {
    }

}
