/*
 * Receives the outcome of the PDF print started by PdfPageFinishedClient and drives what follows.
 * On failure it clears the activity's pdfInProgress flag, closes the progress dialog and shows a
 * toast. On success it copies the file into the document tree on newer Android, closes the
 * progress dialog and shows a dialog with view, share and cancel buttons. Each button's listener
 * is given this callback so it can reach the page client's job name and files.
 */
package com.vw.mobioptical;

import android.content.UriPermission;
import android.net.Uri;
import android.os.Build;
import android.widget.Toast;

import pdf.PdfPrinter;

import java.io.File;

import app.ui.StringIds;

import alerts.LoadingDialog;

class PdfSaveCallback implements PdfPrinter.Callback {

    final PdfPageFinishedClient pageClient;

    PdfSaveCallback(PdfPageFinishedClient pageClient){
        this.pageClient = pageClient;
    }

    @Override
    public void onFailure(Exception error) {
        pageClient.task.printEp.pdfInProgress = false;
        pageClient.task.progressDialog.dismiss();
        Toast.makeText(pageClient.task.printEp.getApplicationContext(), "Failed", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onSuccess(String path) {
        // On Android 11+ the PDF is copied into the persisted document tree and the temp folder is cleared
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R){
            UriPermission persistedUri = pageClient.task.printEp.getContentResolver()
                    .getPersistedUriPermissions().get(0);
            // The first persisted tree permission is taken as the destination, so that list must
            // not be empty.
            Uri treeUri = persistedUri.getUri();
            pageClient.task.printEp.savePdfToDocument(pageClient.pdfFile.getPath(), pageClient.jobName, treeUri);
            File dePdfFile = new File(pageClient.task.printEp.getExternalFilesDir(null) +
                    File.separator + "Temp");
            // The Temp folder under the app's external files directory is deleted only after
            // savePdfToDocument has been handed pdfFile's path, so the copy is requested before
            // its source goes away.
            pageClient.task.printEp.deleteRecursively(dePdfFile);
        }
        // A finishing activity gets no result dialog: its window may already be gone.
        if(!pageClient.task.printEp.isFinishing()) {
            pageClient.task.progressDialog.dismiss();
        } else {
            pageClient.task.printEp.pdfInProgress = false;
            return;
        }
        LoadingDialog dialog = new LoadingDialog(pageClient.task.printEp.pdfWebView.getContext(), 0);
        dialog.setCancelable(false);
        dialog.setTitleText("PDF").setContentText(pageClient.task.printEp.pdfWebView.getContext().getString(StringIds.pdfSavedMessage))
                .setConfirmText(pageClient.task.printEp.pdfWebView.getContext().getString(StringIds.viewText))
                .setNeutralText(pageClient.task.printEp.pdfWebView.getContext().getString(StringIds.shareText))
                .setCancelText(pageClient.task.printEp.pdfWebView.getContext().getString(StringIds.cancelText))
                .setConfirmClickListener(new PdfViewListener(this))
                .setNeutralClickListener(new PdfShareListener(this))
                .setCancelClickListener(new PdfDismissListener(this)).show();
        // Cleared on both outcomes; here it happens after the dialog is shown.
        pageClient.task.printEp.pdfInProgress = false;
    }
}
