/*
 * Closes the PDF result dialog when its cancel button is pressed; the stored callback is kept but
 * never read.
 */
package com.vw.mobioptical;

import alerts.LoadingDialog;

class PdfDismissListener implements LoadingDialog.ButtonClickListener{

    final PdfSaveCallback saveCallback;

    PdfDismissListener(PdfSaveCallback saveCallback){
        this.saveCallback = saveCallback;
    }

    @Override
    public void onClick(LoadingDialog dialog) {
        dialog.dismiss();
    }
}
