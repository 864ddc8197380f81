/*
 * Closes the PDF-saved dialog and then runs the back-press handling of the activity reached
 * through pdfSaveCallback, so the user leaves the export screen.
 */
package com.vw.mobioptical;

import dialog.LoadingDialog;

class DismissAndExitListener implements LoadingDialog.ButtonClickListener {
    final PdfSaveCallback pdfSaveCallback;

    DismissAndExitListener(PdfSaveCallback pdfSaveCallback) {
        this.pdfSaveCallback = pdfSaveCallback;
    }

    @Override
    public void onClick(LoadingDialog dialog) {
        dialog.dismiss();
        pdfSaveCallback.printingClient.exportTask.stock.onBackPressed();
    }
}
