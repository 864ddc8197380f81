/*
 * Receives the outcome of a PdfPrinter job and reaches the activity, its progress dialog and its
 * busy flag through client.pdfTask. On success on Android R and up, it first moves the PDF into
 * the persisted document tree. It then offers the PDF in a dialog: the cancel button opens it
 * through MedViewPdfListener, the confirm button shares it through MedSharePdfListener, and the
 * neutral button closes the dialog. The view and share listeners hold this callback so they can
 * find the client's jobName and outputFile. On failure it clears busy, closes the progress dialog
 * and shows a toast.
 */
package com.vw.mobioptical;

import android.os.Build;
import android.widget.Toast;

import pdf.PdfPrinter;

import java.io.File;

import app.ui.StringIds;

import dialog.LoadingDialog;

class MedPrintCallback implements PdfPrinter.Callback {


    final PdfWebViewClient client;

    MedPrintCallback(PdfWebViewClient client) {
        this.client = client;
    }

    @Override
    public void onSuccess(String path) {
        // On R and up the PDF ends up in the first persisted tree grant, which is where the
        // listeners later look it up by jobName.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // Copy the generated PDF into the granted document tree, then clear the temp folder
            this.client.pdfTask.printMed.copyPdfToStorage(this.client.tempFile.getPath(), this.client.jobName, this.client.pdfTask.printMed.getContentResolver().getPersistedUriPermissions().get(0).getUri());
            // The temp folder is Temp under the app's external files directory, and it is removed
            // only after the copy has read from it.
            File storagePath = this.client.pdfTask.printMed.getExternalFilesDir(null);
            File folder_temp = new File(storagePath + File.separator + "Temp");
            this.client.pdfTask.printMed.deleteRecursively(folder_temp);
        }

        // If the activity is already finishing, no dialog is shown, but busy is still cleared
        // before returning.
        if (!this.client.pdfTask.printMed.isFinishing()) {
            this.client.pdfTask.progressDialog.dismiss();
        } else {
            this.client.pdfTask.printMed.busy = false;
            return;
        }
        MedViewPdfListener viewListener = new MedViewPdfListener(this);
        MedSharePdfListener shareListener = new MedSharePdfListener(this);
        MedDismissListener dismissListener = new MedDismissListener(this);
        // setCancelable(false) leaves the three buttons as the only way to close this dialog.
        LoadingDialog dialog = new LoadingDialog(this.client.pdfTask.printMed.webView.getContext(), LoadingDialog.NORMAL_TYPE);
        dialog.setCancelable(false);
        dialog.setTitleText("PDF").setContentText(this.client.pdfTask.printMed.webView.getContext().getString(StringIds.pdfDialogMessage)).setCancelText(this.client.pdfTask.printMed.webView.getContext().getString(StringIds.pdfDialogCancelText)).setConfirmText(this.client.pdfTask.printMed.webView.getContext().getString(StringIds.pdfDialogConfirmText)).setNeutralText(this.client.pdfTask.printMed.webView.getContext().getString(StringIds.pdfDialogNeutralText)).setCancelClickListener(viewListener).setConfirmClickListener(shareListener).setNeutralClickListener(dismissListener).show();
        // busy is cleared on both paths, here only after the dialog is showing.
        this.client.pdfTask.printMed.busy = false;
    }

    @Override
    public void onFailure(Exception e) {
        this.client.pdfTask.printMed.busy = false;
        this.client.pdfTask.progressDialog.dismiss();
        Toast.makeText(this.client.pdfTask.printMed.getApplicationContext(), "Failed", Toast.LENGTH_LONG).show();
    }

}
