/*
 * Click handler for the saved dialog built in PdfSaveCallback.onSuccess; it only dismisses the
 * dialog it receives.
 */
package com.vw.mobioptical;

import dialog.LoadingDialog;

class DismissClickListener implements LoadingDialog.ButtonClickListener
{
    final SearchResultReport.PdfSaveCallback callback;

    DismissClickListener(SearchResultReport.PdfSaveCallback callback){
        this.callback = callback;
    }

    @Override
    public void onClick(LoadingDialog sweetAlertDialog)
    {
        sweetAlertDialog.dismiss();
    }
}
