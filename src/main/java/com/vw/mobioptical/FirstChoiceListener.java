/*
 * Callback passed to setSecondOptionClickListener(): dismisses the LoadingDialog, then calls showSelectionDialog2(anchorView, 2) on
 * owner's newUser.
 */
package com.vw.mobioptical;

import dialog.LoadingDialog;

class FirstChoiceListener implements LoadingDialog.ButtonClickListener{
    final ConfirmClickListener owner;

    FirstChoiceListener(ConfirmClickListener l){ owner = l;}

    @Override
    public void onClick(LoadingDialog dialog){
        dialog.dismiss();
        owner.newUser.showSelectionDialog2(owner.anchorView, 2);
    }
}
