/*
 * Opens the saved PDF in an external viewer when the result dialog's confirm button is pressed. It
 * finds the file the same way as PdfShareListener: through the persisted document tree on Android
 * 11 and later, or through a FileProvider URI for sharedFile before that. It shows a toast when
 * starting the viewer fails.
 */
package com.vw.mobioptical;

import documents.DocumentFileWrapper;

import android.content.Intent;
import android.content.UriPermission;
import android.net.Uri;
import android.os.Build;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.File;

import app.ui.StringIds;

import alerts.LoadingDialog;

class PdfViewListener implements LoadingDialog.ButtonClickListener {

    final PdfSaveCallback saveCallback;

    PdfViewListener(PdfSaveCallback saveCallback) {
        this.saveCallback = saveCallback;
    }

    @Override
    public void onClick(final LoadingDialog dialog) {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            UriPermission persistedUri = saveCallback.pageClient.task.printEp.getContentResolver()
                    .getPersistedUriPermissions().get(0);
            Uri treeUri = persistedUri.getUri();
            DocumentFileWrapper documentFileWrapper = DocumentFileWrapper.fromTreeUri(saveCallback.pageClient.task.printEp, treeUri);
            documentFileWrapper = documentFileWrapper.findFile("Eye Prescriptions");
            documentFileWrapper = documentFileWrapper.findFile(saveCallback.pageClient.jobName);
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(documentFileWrapper.getUri());
                // setFlags replaces any existing flags with only the read grant the viewer needs
                // for the content URI.
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                saveCallback.pageClient.task.printEp.pdfWebView.getContext().startActivity(intent);
            } catch (Exception ex) {
                Toast.makeText(saveCallback.pageClient.task.printEp, "No application is installed to view PDF file", Toast.LENGTH_LONG).show();
            }
        } else {
            String authorities = saveCallback.pageClient.task.printEp.pdfWebView.getContext().getString(StringIds.fileProviderAuthority);
            // The File is rebuilt from sharedFile's absolute path, and the authority string must
            // match the app's declared FileProvider.
            Uri contentUri = FileProvider.getUriForFile(saveCallback.pageClient.task.printEp.pdfWebView.getContext(), authorities,
                    new File(saveCallback.pageClient.sharedFile.getAbsolutePath()));
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(contentUri);
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                saveCallback.pageClient.task.printEp.pdfWebView.getContext().startActivity(intent);
            } catch (Exception ex) {
                Toast.makeText(saveCallback.pageClient.task.printEp, "No application is installed to view PDF file", Toast.LENGTH_LONG).show();
            }
        }
    }
}
