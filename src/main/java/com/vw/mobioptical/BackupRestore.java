/*
 * Runs each local backup or restore on an AsyncTask behind a progress dialog the user cannot
 * cancel. Both local tasks and the Drive transfers report through finished, which refreshes the
 * last-backup label and shows success or a failure toast. On Android 11 and later, local storage
 * is reached through the persisted storage tree; before that, it is the legacy external folder.
 * hasStorage must pass before either local task starts. A Drive transfer spans several calls:
 * drive stores the direction in driveUpload, the account chooser's result returns to
 * onActivityResult, and the token callback hands a Drive client to driveTransfer, which stages the
 * file in the cache directory.
 */
package com.vw.mobioptical;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.documentfile.provider.DocumentFile;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.api.client.http.FileContent;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestInitializer;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.DriveScopes;
import com.google.api.services.drive.model.FileList;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import app.ui.BaseLocalizedActivity;
import app.ui.DatabaseHelper;
import app.ui.DriveFileService;
import app.ui.IdRes;
import app.ui.LayoutIds;
import app.ui.StringIds;

import dialog.LoadingDialog;

/**
 * Backs up and restores the database (opened from Pilot's Data button, its restore prompt and its evening reminder).
 * A backup records the time that getLastBackupTime returns, copies OpticalData into the "Data BackUp" folder of the
 * MobiOptical storage and writes the companion OpticalData.crypt12 as "<order count>hfkjsd<backup lastModified>",
 * which Pilot reads. A restore copies that backup back over the database. The Drive buttons keep the same data as
 * the Drive file "OpticalData" through DriveFileService.
 */
public class BackupRestore extends BaseLocalizedActivity {

    /**
     * Name of the backup folder, used both under the storage tree and in the legacy external path.
     */
    static final String FOLDER = "Data BackUp";
    /**
     * Request code that ties the account chooser's result back to onActivityResult; results with
     * other codes are ignored there.
     */
    static final int CHOOSE_ACCOUNT = 7;
    TextView lastBackupText;
    /**
     * Direction of the pending Drive transfer, true for upload. drive sets it and onActivityResult
     * reads it, because the chooser's result carries no such flag.
     */
    boolean driveUpload;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activityBackupRestore);
        Toolbar toolbar = (Toolbar) findViewById(IdRes.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getString(StringIds.pilot_b_data));
        lastBackupText = (TextView) findViewById(IdRes.lastBackupText);
        findViewById(IdRes.backupButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without storage access, hasStorage has already redirected the user and no task
                // starts.
                if (hasStorage()) new BackupTask().execute();
            }
        });
        findViewById(IdRes.restoreButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Restore asks for confirmation first because it overwrites the current database
                // file.
                if (hasStorage()) confirmRestore();
            }
        });
        findViewById(IdRes.driveBackupButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The Drive buttons skip the storage check, since they stage their copy in the
                // app's cache directory.
                drive(true);
            }
        });
        findViewById(IdRes.driveRestoreButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drive(false);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshed on each resume so the label is current whenever the screen returns to the
        // front.
        showLastBackup();
    }

    void showLastBackup() {
        DatabaseHelper db = new DatabaseHelper(this);
        // Opened just to read the stored time and closed at once.
        db.open();
        long last = db.getLastBackupTime();
        db.close();
        // A value of zero or less means no backup was recorded and shows the never text. Otherwise
        // the time uses a 12-hour clock with an AM/PM marker, so 14:05:09 reads as 02:05:09 PM.
        lastBackupText.setText(getString(StringIds.lastBackupLabel) + " " + (last > 0
                ? new SimpleDateFormat("dd/MM/yyyy hh:mm:ss a").format(new Date(last)) : getString(StringIds.never)));
    }

    /** Storage access as the other screens check it; without it StorageHelp or the permission prompt opens instead. */
    boolean hasStorage() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // Any persisted tree grant counts here, and treeFolder later uses the first one, so
            // the storage tree is expected to be the first grant.
            if (getContentResolver().getPersistedUriPermissions().size() > 0) return true;
            // This click then does nothing more; a later click passes once a grant exists.
            startActivity(new Intent(this, StorageHelp.class));
        } else {
            // Zero is PackageManager.PERMISSION_GRANTED.
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == 0) return true;
            // Request code 10. As in the Android 11 branch, this click returns false and the user
            // clicks again after granting.
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 10);
        }
        return false;
    }

    /** The backup folder of the storage tree, created when asked for; null when it does not exist. */
    DocumentFile treeFolder(boolean create) {
        // Assumes at least one persisted grant, which hasStorage has checked; get(0) throws on an
        // empty list.
        DocumentFile root = DocumentFile.fromTreeUri(this, getContentResolver().getPersistedUriPermissions().get(0).getUri());
        DocumentFile folder = root.findFile(FOLDER);
        // With create false, a missing folder stays null, which openBackup treats as no backup.
        return folder == null && create ? root.createDirectory(FOLDER) : folder;
    }

    /** The legacy folder Pilot also checks: MobiOptical/Data BackUp on external storage. */
    static File legacyFolder() {
        return new File(Environment.getExternalStorageDirectory() + File.separator + "MobiOptical" + File.separator + FOLDER);
    }

    /** A fresh document of that name in the folder (an older one is deleted first). */
    OutputStream replace(DocumentFile folder, String mime, String name) throws Exception {
        // Deleting first lets createFile use the exact name instead of the provider picking
        // another name for the clash.
        if (folder.findFile(name) != null) folder.findFile(name).delete();
        // The caller owns the returned stream; copy closes it.
        return getContentResolver().openOutputStream(folder.createFile(mime, name).getUri());
    }

    static void copy(InputStream input, OutputStream output) throws Exception {
        try {
            // Reads up to 8192 bytes at a time, so a 20000-byte file takes reads of 8192, 8192 and
            // 3616 before -1 ends the loop.
            byte[] buffer = new byte[8192];
            int read;
            while ((read = input.read(buffer)) != -1) {
                output.write(buffer, 0, read);
            }
            output.flush();
        } finally {
            // The nested finally closes the output even when closing the input throws, and both
            // streams close whether or not the copy succeeded.
            try {
                input.close();
            } finally {
                output.close();
            }
        }
    }

    /**
     * Records the backup time, then copies the closed database file (the last close closes the shared connection)
     * and writes the companion file with the order count and the backup's modification time.
     */
    boolean backup() {
        try {
            DatabaseHelper db = new DatabaseHelper(this);
            db.open();
            // The count is read in the same session that records the time, so it describes the
            // data copied next.
            long orders = db.getTotalRecords();
            // Set before the copy so the backup file itself carries this backup's time, which a
            // later restore then shows in the label.
            db.setLastBackupTime(System.currentTimeMillis());
            db.close();
            File data = getDatabasePath(DatabaseHelper.DB_NAME);
            OutputStream companion;
            long modified;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                // Android 11 and later write through the persisted document tree.
                DocumentFile folder = treeFolder(true);
                copy(new FileInputStream(data), replace(folder, "application/x-sqlite3", DatabaseHelper.DB_NAME));
                // Read back from the provider after the copy, so the companion holds the time the
                // stored document reports.
                modified = folder.findFile(DatabaseHelper.DB_NAME).lastModified();
                companion = replace(folder, "application/x-crypt12", DatabaseHelper.DB_NAME + ".crypt12");
            } else {
                File folder = legacyFolder();
                // mkdirs does nothing when the folder already exists; its result is not checked,
                // and a failure surfaces as an exception from the FileOutputStream below.
                folder.mkdirs();
                File backup = new File(folder, DatabaseHelper.DB_NAME);
                copy(new FileInputStream(data), new FileOutputStream(backup));
                // Taken after copy has closed the stream, so it is the time of the finished write.
                modified = backup.lastModified();
                companion = new FileOutputStream(new File(folder, DatabaseHelper.DB_NAME + ".crypt12"));
            }
            // For 12 orders and a modified time of 5000, the companion holds the text 12hfkjsd5000
            // encoded as UTF-8.
            companion.write((orders + "hfkjsd" + modified).getBytes("UTF-8"));
            companion.close();
            return true;
        } catch (Exception e) {
            // Any exception, including one from a missing tree folder, returns false, which
            // finished shows as the failure toast.
            e.printStackTrace();
            return false;
        }
    }

    /** The local backup, or null when there is none. */
    InputStream openBackup() throws Exception {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            DocumentFile folder = treeFolder(false);
            // A missing folder and a missing file both give null rather than an exception.
            DocumentFile backup = folder == null ? null : folder.findFile(DatabaseHelper.DB_NAME);
            return backup == null ? null : getContentResolver().openInputStream(backup.getUri());
        }
        File backup = new File(legacyFolder(), DatabaseHelper.DB_NAME);
        return backup.exists() ? new FileInputStream(backup) : null;
    }

    /** Replaces the database file with the backup; the data layer reopens it at its next use. */
    boolean restore(InputStream backup) {
        try {
            // A null stream means openBackup found no backup, and it is reported as a failure.
            if (backup == null) return false;
            File data = getDatabasePath(DatabaseHelper.DB_NAME);
            // Creates the databases directory in case it does not exist yet.
            data.getParentFile().mkdirs();
            // Overwrites the database file in place; copy closes both the backup stream and the
            // file.
            copy(backup, new FileOutputStream(data));
            // Removes the write-ahead log, shared-memory and rollback journal files of the
            // replaced database so SQLite does not apply them to the restored file when it
            // reopens.
            new File(data.getPath() + "-wal").delete();
            new File(data.getPath() + "-shm").delete();
            new File(data.getPath() + "-journal").delete();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    void confirmRestore() {
        new LoadingDialog(this, LoadingDialog.WARNING_TYPE)
                .setTitleText(getString(StringIds.brestore))
                .setContentText(getString(StringIds.restoreConfirm))
                .setCancelText(getString(StringIds.cancel))
                .setConfirmButton(getString(StringIds.brestore), new LoadingDialog.ButtonClickListener() {
                    @Override
                    public void onClick(LoadingDialog dialog) {
                        // Dismissed before the task starts so its progress dialog does not stack
                        // on this one.
                        dialog.dismiss();
                        new RestoreTask().execute();
                    }
                }).show();
    }

    /** The result dialog of a backup or restore, or a toast when it failed. */
    void finished(boolean done, int message) {
        // Refreshed first, even on failure, so the recorded time of a restored database shows at
        // once.
        showLastBackup();
        if (!done) {
            // Failure needs no message id, so callers pass 0, which this early return keeps from
            // ever being looked up.
            Toast.makeText(this, "Failed", Toast.LENGTH_LONG).show();
            return;
        }
        new LoadingDialog(this, LoadingDialog.SUCCESS_TYPE).setTitleText(getString(message)).setConfirmText(getString(StringIds.ok)).show();
    }

    class BackupTask extends AsyncTask<Void, Void, Boolean> {
        /**
         * Created with the task, so each execution gets its own dialog; an AsyncTask instance can
         * run only once.
         */
        LoadingDialog progressDialog = new LoadingDialog(BackupRestore.this, LoadingDialog.PROGRESS_TYPE);

        @Override
        protected void onPreExecute() {
            progressDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
            progressDialog.setTitleText(getString(StringIds.loading_title));
            // Not cancelable, so the user cannot dismiss it while the copy is still running.
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // Runs on a background thread, which keeps the file copy off the main thread.
            return backup();
        }

        @Override
        protected void onPostExecute(Boolean done) {
            // onPostExecute runs on the main thread, so the dialogs can be touched here.
            progressDialog.dismiss();
            finished(done, StringIds.backupDone);
        }
    }

    class RestoreTask extends AsyncTask<Void, Void, Boolean> {
        LoadingDialog progressDialog = new LoadingDialog(BackupRestore.this, LoadingDialog.PROGRESS_TYPE);

        @Override
        protected void onPreExecute() {
            progressDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
            progressDialog.setTitleText(getString(StringIds.loading_title));
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                // openBackup can throw while opening the document, so it is wrapped here; restore
                // catches its own failures and returns false.
                return restore(openBackup());
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean done) {
            progressDialog.dismiss();
            finished(done, StringIds.restoreDone);
        }
    }

    /**
     * Google Drive: the user chooses a Google account (AccountManager's chooser), then an OAuth token for it, a Drive
     * client with it, and DriveFileService lists the "OpticalData" file and uploads the database (backup) or
     * downloads it (restore).
     */
    void drive(boolean upload) {
        // Saved because the chooser's result arrives later in onActivityResult, which has no other
        // way to know the direction.
        driveUpload = upload;
        // Only accounts of type com.google are offered.
        startActivityForResult(AccountManager.newChooseAccountIntent(null, null, new String[]{"com.google"}, null, null, null, null), CHOOSE_ACCOUNT);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != CHOOSE_ACCOUNT)
            return;
        // Cancelling the chooser or returning no account name ends here with a toast and no call
        // to finished.
        if (resultCode != RESULT_OK || data == null || data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME) == null) {
            Toast.makeText(this, getString(StringIds.noGoogleAccount), Toast.LENGTH_LONG).show();
            return;
        }
        // Copied into a final local so the callback uses the direction chosen for this request.
        final boolean upload = driveUpload;
        Account account = new Account(data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME), data.getStringExtra(AccountManager.KEY_ACCOUNT_TYPE));
        // Requests a token for the drive.file scope, which reaches only files this app created or
        // opened. Passing the activity lets AccountManager show a consent screen itself.
        AccountManager.get(this).getAuthToken(account, "oauth2:" + DriveScopes.DRIVE_FILE, null, this, new AccountManagerCallback<Bundle>() {
            @Override
            public void run(AccountManagerFuture<Bundle> future) {
                try {
                    // getResult throws when no token can be obtained, for example when consent is
                    // refused, and the catch reports failure.
                    final String token = future.getResult().getString(AccountManager.KEY_AUTHTOKEN);
                    Drive drive = new Drive.Builder(new NetHttpTransport(), GsonFactory.getDefaultInstance(), new HttpRequestInitializer() {
                        @Override
                        public void initialize(HttpRequest request) {
                            // Every request the client builds carries the token as a Bearer
                            // header.
                            request.getHeaders().setAuthorization("Bearer " + token);
                        }
                    }).setApplicationName(getString(StringIds.app_name)).build();
                    driveTransfer(new DriveFileService(drive), upload);
                } catch (Exception e) {
                    e.printStackTrace();
                    finished(false, 0);
                }
            }
        }, null);
    }

    void driveTransfer(final DriveFileService service, final boolean upload) {
        // Staging copy in the cache directory: the upload reads from it and the download writes to
        // it.
        final File local = new File(getCacheDir(), DatabaseHelper.DB_NAME);
        final OnFailureListener failed = new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                e.printStackTrace();
                finished(false, 0);
            }
        };
        // Lists first to decide between creating and updating, and to find the file to download.
        service.listFilesAsync().addOnSuccessListener(new OnSuccessListener() {
            @Override
            public void onSuccess(Object result) {
                try {
                    // In either direction, only the first listed file is used.
                    List<com.google.api.services.drive.model.File> files = ((FileList) result).getFiles();
                    if (upload) {
                        DatabaseHelper db = new DatabaseHelper(BackupRestore.this);
                        db.open();
                        // Set before copying, as in backup, so the uploaded copy carries the new
                        // time.
                        db.setLastBackupTime(System.currentTimeMillis());
                        db.close();
                        // The upload reads from the cache copy rather than from the live database
                        // file.
                        copy(new FileInputStream(getDatabasePath(DatabaseHelper.DB_NAME)), new FileOutputStream(local));
                        FileContent content = new FileContent("application/x-sqlite3", local);
                        (files.isEmpty()
                                ? service.createFileAsync(new com.google.api.services.drive.model.File().setName(DatabaseHelper.DB_NAME), content)
                                : service.updateFileAsync(files.get(0).getId(), new com.google.api.services.drive.model.File(), content))
                                .addOnSuccessListener(new OnSuccessListener() {
                                    @Override
                                    public void onSuccess(Object file) {
                                        finished(true, StringIds.backupDone);
                                    }
                                }).addOnFailureListener(failed);
                    } else if (files.isEmpty()) {
                        // Having nothing on Drive to restore counts as a failure.
                        finished(false, 0);
                    } else {
                        // Opened here and closed by whichever listener runs, success or failure.
                        final OutputStream output = new FileOutputStream(local);
                        service.downloadFileAsync(output, files.get(0).getId()).addOnSuccessListener(new OnSuccessListener() {
                            @Override
                            public void onSuccess(Object nothing) {
                                try {
                                    // Closed before reading so every downloaded byte is on disk;
                                    // restore then copies the file over the database.
                                    output.close();
                                    finished(restore(new FileInputStream(local)), StringIds.restoreDone);
                                } catch (Exception e) {
                                    failed.onFailure(e);
                                }
                            }
                        }).addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(Exception e) {
                                try {
                                    // Closing errors are ignored so the download's own exception
                                    // is the one reported.
                                    output.close();
                                } catch (Exception ignored) {
                                }
                                failed.onFailure(e);
                            }
                        });
                    }
                } catch (Exception e) {
                    // Exceptions thrown while preparing the transfer, such as during the local
                    // copy, reach the same failure path.
                    failed.onFailure(e);
                }
            }
        }).addOnFailureListener(failed);
    }
}
