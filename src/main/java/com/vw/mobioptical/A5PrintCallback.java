/*
 * Handles the result of rendering the receipt page to an A5 PDF and shows what comes next. Failure
 * closes the progress dialog, shows a toast and clears pdfInProgress. Success first copies the PDF
 * into the persisted-permission folder and removes the Temp working directory, on Android 11 and
 * later only. It then shows a View, Share and Cancel dialog whose listeners keep this callback to
 * reach the client's files and job name.
 */
package com.vw.mobioptical;

import android.os.Build;
import android.widget.Toast;

import java.io.File;

import app.ui.StringIds;

import dialog.LoadingDialog;

import pdf.PdfPrinter;

class A5PrintCallback implements PdfPrinter.Callback {
    final A5PrintWebViewClient client;
    A5PrintCallback(A5PrintWebViewClient client) {
        this.client=client;
    }
    @Override
    public void onFailure(Exception e) {
        // Unlike the A4 callback, the flag is cleared after the toast here; both methods clear it
        // on every exit path.
        client.task.progressDialog.dismiss();
        Toast.makeText(client.task.bill.getApplicationContext(), "Failed", Toast.LENGTH_LONG).show();
        client.task.bill.pdfInProgress=false;
    }

    @Override
    public void onSuccess(String writtenToDestination) {
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.R) {
            // get(0) needs at least one persisted URI permission; an empty list throws before any
            // copy happens.
            client.task.bill.copyPdfToDocuments(client.pdfFile.getPath(), client.jobName, client.task.bill.getContentResolver().getPersistedUriPermissions().get(0).getUri());
            File appDirectory;
            appDirectory = new File(client.task.bill.getExternalFilesDir(null) + File.separator + "Temp");
            client.task.bill.deleteRecursive(appDirectory);
        }
        // The finishing check runs before dismissing the progress dialog, so a closing activity
        // gets no dialog work at all.
        if(client.task.bill.isFinishing()) {
            client.task.bill.pdfInProgress=false;
            return;
        }
        client.task.progressDialog.dismiss();
        final LoadingDialog dialog=new LoadingDialog(client.task.bill.pdfWebView.getContext(),LoadingDialog.NORMAL_TYPE);
        // Non-cancelable: back or outside taps do not close it, only its buttons.
        dialog.setCancelable(false);
        dialog.setTitleText("PDF").setContentText(client.task.bill.pdfWebView.getContext().getString(StringIds.pdf_dialog_message)).setNeutralText(client.task.bill.pdfWebView.getContext().getString(StringIds.view_pdf))
                .setConfirmText(client.task.bill.pdfWebView.getContext().getString(StringIds.share_pdf)).setCancelText(client.task.bill.pdfWebView.getContext().getString(StringIds.cancel)).setNeutralClickListener(new A5ViewPdfListener(this))
                .setConfirmClickListener(new A5SharePdfListener(this)).setCancelClickListener(new A5DismissListener(this)).show();
        client.task.bill.pdfInProgress=false;
    }
}
