/*
 * Share-button listener for the A4 PDF result dialog; it opens the system share chooser with the
 * PDF attached as an application/pdf stream. On Android 11 and later it finds the PDF by jobName
 * inside the granted document tree, in a subfolder chosen by billType. On older versions it
 * exposes shareFile through a FileProvider content URI instead.
 */
package com.vw.mobioptical;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.File;

import app.ui.StringIds;

import dialog.LoadingDialog;

import androidx.documentfile.provider.DocumentFile;

class A4SharePdfListener implements LoadingDialog.ButtonClickListener {
    final A4PrintCallback callback;

    A4SharePdfListener(A4PrintCallback callback) {
        this.callback=callback;
    }
    @Override
    public void onClick(LoadingDialog dialog) {
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.R) {
            // Reads the first persisted tree grant, the same one A4PrintCallback copied the PDF
            // into.
            Uri uri = callback.client.task.bill.getContentResolver().getPersistedUriPermissions().get(0).getUri();
            DocumentFile file = DocumentFile.fromTreeUri(callback.client.task.bill, uri);
            DocumentFile tmpdir;
            // A billType of "2" selects the advance receipt folder; any other value selects the
            // bill folder.
            if(callback.client.task.bill.billType.equals("2")) {
                tmpdir = file.findFile("Mobi Optical Advance Receipt");
            } else {
                tmpdir = file.findFile("Mobi Optical Bill");
            }
            // findFile matches by display name, so jobName must equal the name the PDF was saved
            // under.
            DocumentFile tmppdf = tmpdir.findFile(callback.client.jobName);
            // A missing PDF ends with a toast instead of opening the chooser with nothing to send.
            if (tmppdf == null) {
                Toast.makeText(callback.client.task.bill, "PDF file not found", Toast.LENGTH_LONG).show();
                return;
            }

            final Intent emailIntent = new Intent();

            emailIntent.setAction(Intent.ACTION_SEND);
            emailIntent.putExtra(Intent.EXTRA_STREAM,tmppdf.getUri());
            emailIntent.setType("application/pdf");
            // The read grant lets the chosen app open the content URI without storage access of
            // its own.
            emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            callback.client.task.bill.pdfWebView.getContext().startActivity(Intent.createChooser(emailIntent, callback.client.task.bill.pdfWebView.getContext().getString(StringIds.share_chooser_title)));
        }
        else {
            // The authority string comes from resources and must match the FileProvider configured
            // for shareFile's directory, or getUriForFile throws.
            Uri uri= FileProvider.getUriForFile(callback.client.task.bill.pdfWebView.getContext(),callback.client.task.bill.pdfWebView.getContext().getString(StringIds.pdfprovider),new File(callback.client.shareFile.getAbsolutePath()));
            final Intent emailIntent = new Intent();

            emailIntent.setAction(Intent.ACTION_SEND);
            emailIntent.putExtra(Intent.EXTRA_STREAM, uri);
            emailIntent.setType("application/pdf");
            emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            callback.client.task.bill.pdfWebView.getContext().startActivity(Intent.createChooser(emailIntent, callback.client.task.bill.pdfWebView.getContext().getString(StringIds.share_chooser_title)));
        }
    }
}
