package com.vw.mobioptical;

import dialogs.LoadingDialog;

class A4DismissListener implements LoadingDialog.ClickListener {
    final A4PrintCallback callback;

    A4DismissListener(A4PrintCallback callback) {
        this.callback=callback;
    }
    @Override
    public void onClick(LoadingDialog dialog) {
        dialog.dismiss();
    }
}
