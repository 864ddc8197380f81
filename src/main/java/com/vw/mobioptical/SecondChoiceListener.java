/*
 * Callback passed to setFirstOptionClickListener(): dismisses the LoadingDialog, then calls showSelectionDialog(anchorView, 2) on
 * owner's newUser.
 */
package com.vw.mobioptical;

import dialog.LoadingDialog;

class SecondChoiceListener implements LoadingDialog.ButtonClickListener{
    final ConfirmClickListener owner;

    SecondChoiceListener(ConfirmClickListener l){ owner = l;}

    @Override
    public void onClick(LoadingDialog dialog){
        dialog.dismiss();
        owner.newUser.showSelectionDialog(owner.anchorView, 2);
    }
}
