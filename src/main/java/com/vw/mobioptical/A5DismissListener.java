package com.vw.mobioptical;

import dialogs.LoadingDialog;

class A5DismissListener implements LoadingDialog.ClickListener {
    final A5PrintCallback callback;

    A5DismissListener(A5PrintCallback callback) {
        this.callback=callback;
    }
    @Override
    public void onClick(LoadingDialog dialog) {
        dialog.dismiss();
    }
}
