/*
 * Cancel-button listener for the A5 PDF result dialog; clicking it only dismisses the dialog that
 * was clicked.
 */
package com.vw.mobioptical;

import dialog.LoadingDialog;

class A5DismissListener implements LoadingDialog.ButtonClickListener {
    final A5PrintCallback callback;

    A5DismissListener(A5PrintCallback callback) {
        this.callback=callback;
    }
    @Override
    public void onClick(LoadingDialog dialog) {
        dialog.dismiss();
    }
}
