package com.vw.mobioptical;

import android.os.Build;
import android.widget.Toast;

import pdf.PdfPrinter;

import java.io.File;

import app.ui.StringIds;

import dialog.LoadingDialog;

class PrintMED$PdfTask$PdfWebViewClient$PdfSaveCallback implements PdfPrinter.Callback {


    final PdfWebViewClient posInnerPdfWebViewClient;

    PrintMED$PdfTask$PdfWebViewClient$PdfSaveCallback(PdfWebViewClient innerPdfWebViewClient) {
        this.posInnerPdfWebViewClient = innerPdfWebViewClient;
    }

    @Override
    public void onSuccess(String param1) {
        if (Build.VERSION.SDK_INT >= 30) {
            // Copy the generated PDF into the granted document tree, then clear the temp folder
            this.posInnerPdfWebViewClient.pdfTask.printMed.copyPdfToStorage(this.posInnerPdfWebViewClient.tempFile.getPath(), this.posInnerPdfWebViewClient.jobName, this.posInnerPdfWebViewClient.pdfTask.printMed.getContentResolver().getPersistedUriPermissions().get(0).getUri());
            File storagePath = this.posInnerPdfWebViewClient.pdfTask.printMed.getExternalFilesDir(null);
            File folder_temp = new File(storagePath + File.separator + "Temp");
            this.posInnerPdfWebViewClient.pdfTask.printMed.deleteRecursively(folder_temp);
        }

        if (!this.posInnerPdfWebViewClient.pdfTask.printMed.isFinishing()) {
            this.posInnerPdfWebViewClient.pdfTask.progressDialog.dismiss();
        } else {
            this.posInnerPdfWebViewClient.pdfTask.printMed.busy = false;
            return;
        }
        PrintMED$PdfTask$PdfWebViewClient$PdfSaveCallback$ViewClickListener listener = new PrintMED$PdfTask$PdfWebViewClient$PdfSaveCallback$ViewClickListener(this);
        PrintMED$PdfTask$PdfWebViewClient$PdfSaveCallback$ShareClickListener listener2 = new PrintMED$PdfTask$PdfWebViewClient$PdfSaveCallback$ShareClickListener(this);
        PrintMED$PdfTask$PdfWebViewClient$PdfSaveCallback$DismissClickListener listener3 = new PrintMED$PdfTask$PdfWebViewClient$PdfSaveCallback$DismissClickListener(this);
        LoadingDialog dialog = new LoadingDialog(this.posInnerPdfWebViewClient.pdfTask.printMed.webView.getContext(), 0);
        dialog.setCancelable(false);
        dialog.setTitleText("PDF").setContentText(this.posInnerPdfWebViewClient.pdfTask.printMed.webView.getContext().getString(StringIds.pdfDialogMessage)).setCancelText(this.posInnerPdfWebViewClient.pdfTask.printMed.webView.getContext().getString(StringIds.pdfDialogCancelText)).setConfirmText(this.posInnerPdfWebViewClient.pdfTask.printMed.webView.getContext().getString(StringIds.pdfDialogConfirmText)).setNeutralText(this.posInnerPdfWebViewClient.pdfTask.printMed.webView.getContext().getString(StringIds.pdfDialogNeutralText)).setCancelClickListener(listener).setConfirmClickListener(listener2).setNeutralClickListener(listener3).show();
        this.posInnerPdfWebViewClient.pdfTask.printMed.busy = false;
    }

    @Override
    public void onFailure(Exception param1) {
        this.posInnerPdfWebViewClient.pdfTask.printMed.busy = false;
        this.posInnerPdfWebViewClient.pdfTask.progressDialog.dismiss();
        Toast.makeText(this.posInnerPdfWebViewClient.pdfTask.printMed.getApplicationContext(), "Failed", Toast.LENGTH_LONG).show();
    }

}
