/*
 * View-button listener for the A4 PDF result dialog; it asks another app to open the PDF with
 * ACTION_VIEW. On Android 11 and later the PDF is looked up by jobName in the granted document
 * tree, under the subfolder that billType selects. On older versions shareFile is exposed through
 * a FileProvider URI. When no app can open it, a toast is shown instead.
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

class A4ViewPdfListener implements LoadingDialog.ButtonClickListener {
    final A4PrintCallback callback;

    A4ViewPdfListener(A4PrintCallback callback) {
        this.callback=callback;
    }
    @Override
    public void onClick(LoadingDialog dialog) {
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.R) {
            // Depends on the first persisted tree grant, the one the callback copied into.
            Uri uri = callback.client.task.bill.getContentResolver().getPersistedUriPermissions().get(0).getUri();
            DocumentFile file = DocumentFile.fromTreeUri(callback.client.task.bill, uri);
            DocumentFile tmpdir;
            // billType "2" means the advance receipt folder; every other value means the bill
            // folder.
            if(callback.client.task.bill.billType.equals("2")) {
                tmpdir = file.findFile("Mobi Optical Advance Receipt");
            } else {
                tmpdir = file.findFile("Mobi Optical Bill");
            }
            // Lookup is by display name, so it finds the copy only if jobName is the saved file
            // name.
            DocumentFile tmppdf = tmpdir.findFile(callback.client.jobName);
            if (tmppdf == null) {
                Toast.makeText(callback.client.task.bill, "PDF file not found", Toast.LENGTH_LONG).show();
                return;
            }
            // startActivity throws when no app handles ACTION_VIEW for this URI; the catch turns
            // that into a toast.
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(tmppdf.getUri());
                // setFlags replaces any existing flags with just the read grant the viewer needs.
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                callback.client.task.bill.pdfWebView.getContext().startActivity(intent);
            } catch (Exception e) {
                Toast.makeText(callback.client.task.bill, "No application is installed to view PDF file", Toast.LENGTH_LONG).show();
            }
        } else {
            // Same FileProvider path as the share listener; the authority must match the provider
            // that covers shareFile.
            Uri uri = FileProvider.getUriForFile(callback.client.task.bill.pdfWebView.getContext(),callback.client.task.bill.pdfWebView.getContext().getString(StringIds.pdfprovider),new File(callback.client.shareFile.getAbsolutePath()));
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(uri);
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                callback.client.task.bill.pdfWebView.getContext().startActivity(intent);
            } catch (Exception e) {
                Toast.makeText(callback.client.task.bill, "No application is installed to view PDF file", Toast.LENGTH_LONG).show();
            }
        }
    }
}
