/*
 * Cancel-button listener for the A4 PDF result dialog; clicking it only dismisses the dialog that
 * was clicked.
 */
package com.vw.mobioptical;

import dialog.LoadingDialog;

class A4DismissListener implements LoadingDialog.ButtonClickListener {
    final A4PrintCallback callback;

    A4DismissListener(A4PrintCallback callback) {
        this.callback=callback;
    }
    @Override
    public void onClick(LoadingDialog dialog) {
        dialog.dismiss();
    }
}
