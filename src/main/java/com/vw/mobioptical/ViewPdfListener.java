/*
 * Opens the saved PDF in an external viewer with an ACTION_VIEW intent that carries read
 * permission. On Android 11 and later, the file is resolved as Barcode/<fileName> under the first
 * persisted storage tree. Before Android 11, the export task's PDF file is wrapped in a
 * FileProvider URI. If starting the viewer throws, a long toast reports that no PDF app is
 * installed, and the dialog stays open.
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

class ViewPdfListener implements LoadingDialog.ButtonClickListener {
    final PdfSaveCallback pdfSaveCallback;

    ViewPdfListener(PdfSaveCallback pdfSaveCallback) {
        this.pdfSaveCallback = pdfSaveCallback;
    }

    @Override
    public void onClick(LoadingDialog dialog) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {

            // The first persisted tree is the folder chosen in StorageHelp, and the file is looked
            // up by display name in its Barcode subfolder.
            Uri uri = pdfSaveCallback.printingClient.exportTask.stock.getContentResolver().getPersistedUriPermissions().get(0).getUri();

            DocumentFile documentFile = DocumentFile.fromTreeUri(pdfSaveCallback.printingClient.exportTask.stock, uri);
            documentFile = documentFile.findFile("Barcode");
            documentFile = documentFile.findFile(pdfSaveCallback.printingClient.fileName);

            try {
                // No MIME type is set, so the viewer is matched using the type the content
                // provider reports for the URI.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(documentFile.getUri());
                // setFlags replaces any earlier flags with just the read grant, which lets the
                // viewer open the content URI.
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                pdfSaveCallback.printingClient.exportTask.stock.webView.getContext().startActivity(intent);
            } catch (Exception e) {
                // Any exception from startActivity lands here, typically ActivityNotFoundException
                // when no app can handle the intent.
                Toast.makeText(pdfSaveCallback.printingClient.exportTask.stock, "No application is installed to view PDF file", Toast.LENGTH_LONG).show();
            }

        } else {

            // Same FileProvider lookup as in SharePdfListener, built from the export task's
            // pdfFile rather than the printing client's.
            Uri uri = FileProvider.getUriForFile(pdfSaveCallback.printingClient.exportTask.stock.webView.getContext(),
                    pdfSaveCallback.printingClient.exportTask.stock.webView.getContext().getString(StringIds.file_provider_authority),
                    new File(pdfSaveCallback.printingClient.exportTask.pdfFile.getAbsolutePath()));
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(uri);
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                pdfSaveCallback.printingClient.exportTask.stock.webView.getContext().startActivity(intent);
            } catch (Exception e) {
                Toast.makeText(pdfSaveCallback.printingClient.exportTask.stock, "No application is installed to view PDF file", Toast.LENGTH_LONG).show();
            }
        }
    }

}
