/*
 * Shares the saved PDF through the system chooser, using an ACTION_SEND intent of type
 * application/pdf with temporary read access. On Android 11 and later, the file is looked up by
 * name in the Barcode subfolder of the first persisted storage tree. Before Android 11, a
 * FileProvider URI is built for the export task's PDF file. The dialog is left open.
 */
package com.vw.mobioptical;

import androidx.documentfile.provider.DocumentFile;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import java.io.File;

import app.ui.StringIds;

import dialog.LoadingDialog;

class SharePdfListener implements LoadingDialog.ButtonClickListener {
    final PdfSaveCallback pdfSaveCallback;

    SharePdfListener(PdfSaveCallback pdfSaveCallback) {
        this.pdfSaveCallback = pdfSaveCallback;
    }

    @Override
    public void onClick(LoadingDialog dialog) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // The tree of the first persisted permission is the folder the user picked in
            // StorageHelp.
            Uri uri = pdfSaveCallback.printingClient.exportTask.stock.getContentResolver().getPersistedUriPermissions().get(0).getUri();

            DocumentFile documentFile = DocumentFile.fromTreeUri(pdfSaveCallback.printingClient.exportTask.stock, uri);
            // The file is expected at Barcode/<fileName> directly under the picked tree, found by
            // display name.
            documentFile = documentFile.findFile("Barcode");
            documentFile = documentFile.findFile(pdfSaveCallback.printingClient.fileName);

            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_STREAM, documentFile.getUri());
            intent.setType("application/pdf");
            // Lets the receiving app read the content URI without holding a permission of its own.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            pdfSaveCallback.printingClient.exportTask.stock.webView.getContext().startActivity(Intent.createChooser(intent, pdfSaveCallback.printingClient.exportTask.stock.webView.getContext().getString(StringIds.share_chooser_title)));
        } else {
            // The authority comes from a string resource, and FileProvider only maps files inside
            // the paths that provider is configured for.
            Uri uri = FileProvider.getUriForFile(pdfSaveCallback.printingClient.exportTask.stock.webView.getContext(),
                    pdfSaveCallback.printingClient.exportTask.stock.webView.getContext().getString(StringIds.file_provider_authority),
                    new File(pdfSaveCallback.printingClient.exportTask.pdfFile.getAbsolutePath()));
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            intent.setType("application/pdf");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            pdfSaveCallback.printingClient.exportTask.stock.webView.getContext().startActivity(Intent.createChooser(intent, pdfSaveCallback.printingClient.exportTask.stock.webView.getContext().getString(StringIds.share_chooser_title)));
        }
    }
}
