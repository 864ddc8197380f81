/*
 * Lets the user pick, on Android 11 and later, the storage folder the app writes into, and plays
 * two looping help videos. The folder button opens the system tree picker with request code 1.
 * onActivityResult rejects folders whose name matches one of the app's own output folders.
 * Otherwise it releases the first existing persisted grant and takes a persistable read/write
 * grant on the new tree; the PDF callback and listeners later read the first persisted grant. The
 * chosen folder's name is shown in statusText, both after picking and when the activity is
 * created.
 */
package com.vw.mobioptical;

import androidx.documentfile.provider.DocumentFile;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.widget.Toolbar;

import app.ui.BaseLocalizedActivity;
import app.ui.DimenResources;
import app.ui.IdRes;
import app.ui.LayoutIds;
import app.ui.StringIds;

import dialog.LoadingDialog;

public class StorageHelp extends BaseLocalizedActivity {

    private TextView statusText;
    private Button chooseFolderButton;
    private VideoView firstVideo, secondVideo;

    /**
     * Wraps the most recently picked or restored tree; it is only used here for its display name.
     */
    private DocumentFile documentFile;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Request code 1 matches the one passed with the picker intent in onCreate; any other
        // result, a cancel or a null intent is ignored.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                if (intent != null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {

                        Uri treeUri = intent.getData();
                        // The tree's display name is what both the folder-name check and the
                        // status text use.
                        documentFile = DocumentFile.fromTreeUri(this, treeUri);

                        // The app's own output folders cannot be chosen as the storage root
                        if (documentFile.getName().equals("Eye Prescriptions") || documentFile.getName().equals("Mobi Optical Lens Order")
                                || documentFile.getName().equals("Mobi Optical Bill") || documentFile.getName().equals("Barcode")
                                || documentFile.getName().equals("Mobi Optical Advance Receipt")
                                || documentFile.getName().equals("Financial Report") || documentFile.getName().equals("Data BackUp")
                                || documentFile.getName().equals("Job") || documentFile.getName().equals("Medicine")
                                || documentFile.getName().equals("Mobi Optical Money Receipt") || documentFile.getName().equals("Mobi Optical Profile Photo")) {
                            LoadingDialog loading = new LoadingDialog(this, LoadingDialog.ERROR_TYPE);
                            loading.setTitleText(this.getString(StringIds.invalid_folder_title));
                            loading.setContentText(this.getString(StringIds.invalid_folder_message));
                            loading.setConfirmButton(getString(StringIds.ok_label), null);
                            loading.show();
                        } else {
                            // Only the first existing grant is released before the new one is
                            // taken. If releasing throws, a short toast appears and the new grant
                            // is still taken.
                            if (this.getContentResolver().getPersistedUriPermissions().size() > 0) {
                                try {
                                    Uri uri = this.getContentResolver().getPersistedUriPermissions().get(0).getUri();
                                    this.getContentResolver().releasePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                                } catch (Exception r) {
                                    Toast.makeText(this, "Failed", Toast.LENGTH_SHORT).show();
                                }
                            }
                            // Persisting the grant keeps read and write access to the tree across
                            // restarts, where it is read back through getPersistedUriPermissions.
                            this.getContentResolver().takePersistableUriPermission(treeUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            statusText.setText(documentFile.getName());
                        }
                    }
                }
            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutIds.activity_storage_help);

        Toolbar toolbar = findViewById(IdRes.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getString(StringIds.storage_help_title));

        statusText = findViewById(IdRes.folder_name_text);

        chooseFolderButton = findViewById(IdRes.choose_folder_button);
        chooseFolderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {

                    // Both branches launch the same picker, so an existing grant does not change
                    // what the button does; below Android 11 a click has no effect.
                    if (getContentResolver().getPersistedUriPermissions().size() == 0) {
                        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        startActivityForResult(intent, 1);
                    } else {

                        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        startActivityForResult(intent, 1);
                    }

                }
            }
        });

        firstVideo = findViewById(IdRes.first_video_view);
        // The video URI is built from the package name and the value of
        // DimenResources.first_help_video.
        Uri uri1 = Uri.parse("android.resource://com.vw.mobioptical/" + DimenResources.first_help_video);
        firstVideo.setVideoURI(uri1);
        firstVideo.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Looping is switched on once the player is prepared, so the video repeats without
                // stopping.
                mp.setLooping(true);
            }
        });
        secondVideo = findViewById(IdRes.second_video_view);
        Uri uri2 = Uri.parse("android.resource://com.vw.mobioptical/" + DimenResources.second_help_video);
        secondVideo.setVideoURI(uri2);
        secondVideo.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.setLooping(true);
            }
        });

        // At creation, shows the name of an already persisted folder, so the current choice is
        // visible without picking again.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {

            if (this.getContentResolver().getPersistedUriPermissions().size() != 0) {
                Uri treeUri = this.getContentResolver().getPersistedUriPermissions().get(0).getUri();
                documentFile = DocumentFile.fromTreeUri(this, treeUri);
                statusText.setText(documentFile.getName());
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starting in onResume restarts both videos each time the activity comes back to the
        // foreground.
        firstVideo.start();
        secondVideo.start();
    }
}
