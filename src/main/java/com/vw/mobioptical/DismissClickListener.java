/*
 * Click handler for the saved dialog built in PdfSaveCallback.onSuccess; it only dismisses the
 * dialog it receives.
 */
package com.vw.mobioptical;

import t0.l_2;

class DismissClickListener implements l_2.c_2
{
    final SearchResultReport.PdfSaveCallback callback;

    DismissClickListener(SearchResultReport.PdfSaveCallback callback){
        this.callback = callback;
    }

    @Override
    public void a(l_2 sweetAlertDialog)
    {
        sweetAlertDialog.dismiss();
    }
}
