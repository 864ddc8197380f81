/*
 * Handles the help button of the PDF-saved dialog. It logs a button event with code 7, then starts
 * the HelpQR activity. The dialog is not dismissed, so it is still showing when the user returns.
 */
package com.vw.mobioptical;

import android.content.Intent;

import dialog.LoadingDialog;

class OpenHelpListener implements LoadingDialog.ButtonClickListener {
    final PdfSaveCallback pdfSaveCallback;

    OpenHelpListener(PdfSaveCallback pdfSaveCallback) {
        this.pdfSaveCallback = pdfSaveCallback;
    }

    @Override
    public void onClick(LoadingDialog dialog) {
        pdfSaveCallback.printingClient.exportTask.stock.logButtonEvent(7);

        Intent intent = new Intent(pdfSaveCallback.printingClient.exportTask.stock, HelpQR.class);
        // The intent is built with the activity as its context but is started through the web
        // view's context.
        pdfSaveCallback.printingClient.exportTask.stock.webView.getContext().startActivity(intent);
    }
}
