/*
 * Handles the neutral button of the dialog that MedPrintCallback shows after a PDF is written, by
 * dismissing that dialog.
 */
package com.vw.mobioptical;

import dialog.LoadingDialog;

class MedDismissListener implements LoadingDialog.ButtonClickListener {


    final MedPrintCallback saveCallback;

    MedDismissListener(MedPrintCallback saveCallback) {
        this.saveCallback = saveCallback;
    }

    @Override
    public void onClick(LoadingDialog loadingDialog) {
        loadingDialog.dismiss();
    }
}
