/*
 * Callback given to setCancelClickListener() in ConfirmClickListener's chain; it only dismisses the LoadingDialog it receives.
 */
package com.vw.mobioptical;

import dialog.LoadingDialog;

class CancelListener implements LoadingDialog.ButtonClickListener{
    final ConfirmClickListener owner;

    CancelListener(ConfirmClickListener l){ owner = l;}

    @Override
    public void onClick(LoadingDialog dialog){
        dialog.dismiss();
    }
}
