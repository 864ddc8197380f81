/*
 * Receives the outcome of a PDF print job started by PrintingWebViewClient. On failure it
 * dismisses the progress dialog and shows a toast. On success it dismisses that dialog, passes the
 * printed file to exportPdf (Android 11 and later only) and deletes the temporary print folder.
 * Then, unless the activity is finishing, it shows a dialog whose view, share, help and back
 * buttons go to four listeners. Each listener reaches the activity and file data back through this
 * callback's printingClient.
 */
package com.vw.mobioptical;

import android.os.Build;
import android.os.Environment;
import android.widget.Toast;

import pdf.PdfPrinter;

import java.io.File;

import app.ui.StringIds;

import dialog.LoadingDialog;

class PdfSaveCallback implements PdfPrinter.Callback {
    /**
     * Holds the export task, file name and printed file that this callback and every dialog
     * listener read.
     */
    final PrintingWebViewClient printingClient;

    PdfSaveCallback(PrintingWebViewClient printingClient) {
        this.printingClient = printingClient;
    }

    @Override
    public void onFailure(Exception ex) {
        printingClient.exportTask.pDialog.dismiss();
        Toast.makeText(printingClient.exportTask.stock.getApplicationContext(), "Failed", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onSuccess(String path) {
        printingClient.exportTask.pDialog.dismiss();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {

            // On Android 11 and later, exportPdf gets the printed file's path, its name and the
            // tree URI of the first persisted permission, which StorageHelp takes when the user
            // picks a folder.
            printingClient.exportTask.stock.exportPdf(printingClient.pdfFile.getPath(), printingClient.fileName, printingClient.exportTask.stock.getContentResolver().getPersistedUriPermissions().get(0).getUri());

            // Remove the temporary folder used while printing
            File file1 = printingClient.exportTask.stock.getExternalFilesDir(null);
            File create = new File(file1 + File.separator + "Temp");
            printingClient.exportTask.stock.deleteRecursively(create);

        } else {
            // Before Android 11 the temporary folder is MobiOptical/Temp on shared external
            // storage, and no exportPdf call is made on this branch.
            File file = Environment.getExternalStorageDirectory();

            File create = new File(file + File.separator + "MobiOptical" + File.separator + "Temp");
            printingClient.exportTask.stock.deleteRecursively(create);
        }

        // Returns early while the activity is closing, so no result dialog is attached to it.
        if (printingClient.exportTask.stock.isFinishing()) {
            return;
        }
        LoadingDialog loading = new LoadingDialog(printingClient.exportTask.stock.webView.getContext(), LoadingDialog.NORMAL_TYPE);
        // Not cancelable, so the dialog stays until a button acts; of the four listeners, only
        // DismissAndExitListener dismisses it.
        loading.setCancelable(false);
        loading.setTitleText("PDF");
        loading.setContentText(printingClient.exportTask.stock.webView.getContext().getString(StringIds.pdf_saved_message));
        loading.setConfirmText(printingClient.exportTask.stock.webView.getContext().getString(StringIds.view_label));
        loading.setNeutralText(printingClient.exportTask.stock.webView.getContext().getString(StringIds.share_label));
        loading.setCancelText(printingClient.exportTask.stock.webView.getContext().getString(StringIds.back_label));
        loading.setFirstOptionText(printingClient.exportTask.stock.getString(StringIds.help_label));
        loading.setConfirmClickListener(new ViewPdfListener(this));
        loading.setNeutralClickListener(new SharePdfListener(this));
        loading.setFirstOptionClickListener(new OpenHelpListener(this));
        loading.setCancelClickListener(new DismissAndExitListener(this));
        loading.show();
    }
}
