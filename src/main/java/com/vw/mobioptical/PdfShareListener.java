/*
 * Shares the saved PDF through the system chooser when the result dialog's neutral button is
 * pressed. It reaches the activity, the job name and the files through the PdfSaveCallback it
 * holds. It finds the file where PdfSaveCallback.onSuccess left it: in the persisted document tree
 * on Android 11 and later, or through a FileProvider before that.
 */
package com.vw.mobioptical;

import documents.DocumentFileWrapper;

import android.content.Intent;
import android.content.UriPermission;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import java.io.File;

import app.ui.StringIds;

import alerts.LoadingDialog;

class PdfShareListener implements LoadingDialog.ButtonClickListener{

    final PdfSaveCallback saveCallback;

    PdfShareListener(PdfSaveCallback saveCallback){
        this.saveCallback = saveCallback;
    }

    @Override
    public void onClick(LoadingDialog dialog) {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // Requires at least one persisted tree permission; the first one is taken as the tree
            // the PDF was copied into.
            UriPermission persistedUri = saveCallback.pageClient.task.printEp.getContentResolver()
                    .getPersistedUriPermissions().get(0);
            Uri treeUri = persistedUri.getUri();
            DocumentFileWrapper documentFileWrapper = DocumentFileWrapper.fromTreeUri(saveCallback.pageClient.task.printEp, treeUri);
            // The file is looked up as Eye Prescriptions/jobName inside that tree, the same name
            // it was saved under.
            documentFileWrapper = documentFileWrapper.findFile("Eye Prescriptions");
            documentFileWrapper = documentFileWrapper.findFile(saveCallback.pageClient.jobName);
            Intent share = new Intent();
            share.setAction(Intent.ACTION_SEND);
            share.putExtra(android.content.Intent.EXTRA_STREAM, documentFileWrapper.getUri());
            share.setType("application/pdf");
            // The read grant lets the receiving app open the content URI without holding its own
            // storage permission.
            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            saveCallback.pageClient.task.printEp.pdfWebView.getContext().startActivity(Intent.createChooser(share,
                    saveCallback.pageClient.task.printEp.pdfWebView.getContext().getString(StringIds.shareVia)));
        } else {
            // Before Android 11, a content URI for sharedFile is built with the authority from the
            // string resources, which must match the app's declared FileProvider.
            String authorities = saveCallback.pageClient.task.printEp.pdfWebView.getContext().getString(StringIds.fileProviderAuthority);
            Uri contentUri = FileProvider.getUriForFile(saveCallback.pageClient.task.printEp.pdfWebView.getContext(), authorities,
                    new File(saveCallback.pageClient.sharedFile.getAbsolutePath()));
            Intent share = new Intent();
            share.setAction(Intent.ACTION_SEND);
            share.putExtra(android.content.Intent.EXTRA_STREAM, contentUri);
            share.setType("application/pdf");
            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            saveCallback.pageClient.task.printEp.pdfWebView.getContext().startActivity(Intent.createChooser(share,
                    saveCallback.pageClient.task.printEp.pdfWebView.getContext().getString(StringIds.shareVia)));
        }
    }
}
