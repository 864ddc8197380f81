/*
 * Shares the generated PDF through an ACTION_SEND chooser when the PDF dialog's confirm button is
 * pressed. It finds the file through saveCallback.client. On Android R and up, that is the entry
 * named jobName inside the Medicine folder of the first persisted tree grant. Below R it is
 * client.outputFile, exposed through a FileProvider. Either way the receiving app gets read access
 * to the content URI through FLAG_GRANT_READ_URI_PERMISSION.
 */
package com.vw.mobioptical;

import androidx.documentfile.provider.DocumentFile;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.File;

import app.ui.StringIds;

import dialog.LoadingDialog;

class MedSharePdfListener implements LoadingDialog.ButtonClickListener {

    final MedPrintCallback saveCallback;

    MedSharePdfListener(MedPrintCallback saveCallback) {
        this.saveCallback = saveCallback;
    }

    @Override
    public void onClick(LoadingDialog loadingDialog) {
        // On R and up there is no plain file path to share, only a document URI inside the granted
        // tree.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // The PDF was copied into the user-granted document tree
            Uri treeUri = this.saveCallback.client.pdfTask.printMed.getContentResolver().getPersistedUriPermissions().get(0).getUri();
            DocumentFile treeDir = DocumentFile.fromTreeUri(this.saveCallback.client.pdfTask.printMed, treeUri);
            // The Medicine folder is found first, then the PDF inside it by the client's jobName.
            DocumentFile file = treeDir.findFile("Medicine");
            file = file.findFile(this.saveCallback.client.jobName);
            // A missing PDF stops here with a toast instead of sending an intent without a stream.
            if (file == null) {
                Toast.makeText(this.saveCallback.client.pdfTask.printMed, "PDF file not found", Toast.LENGTH_LONG).show();
                return;
            }
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_STREAM, file.getUri());
            shareIntent.setType("application/pdf");
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // createChooser makes the system show the app picker each time, with the localized
            // title.
            this.saveCallback.client.pdfTask.printMed.webView.getContext().startActivity(Intent.createChooser(shareIntent, this.saveCallback.client.pdfTask.printMed.webView.getContext().getString(StringIds.shareChooserTitle)));

        } else {
            // getUriForFile throws IllegalArgumentException when the authority string names no
            // FileProvider of the app or the file lies outside the provider's configured paths.
            Uri pdfUri2 = FileProvider.getUriForFile(this.saveCallback.client.pdfTask.printMed.webView.getContext(), this.saveCallback.client.pdfTask.printMed.webView.getContext().getString(StringIds.fileProviderAuthority), new File(this.saveCallback.client.outputFile.getAbsolutePath()));
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_STREAM, pdfUri2);
            shareIntent.setType("application/pdf");
            // Without the read grant, the receiving app could not open the content URI.
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            this.saveCallback.client.pdfTask.printMed.webView.getContext().startActivity(Intent.createChooser(shareIntent, this.saveCallback.client.pdfTask.printMed.webView.getContext().getString(StringIds.shareChooserTitle)));

        }

    }

}
