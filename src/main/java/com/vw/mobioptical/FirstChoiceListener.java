/*
 * Callback passed to M(): dismisses the l_2, then calls showSelectionDialog2(anchorView, 2) on
 * owner's newUser.
 */
package com.vw.mobioptical;

import t0.l_2;

class FirstChoiceListener implements l_2.c_2{
    final ConfirmClickListener owner;

    FirstChoiceListener(ConfirmClickListener l){ owner = l;}

    @Override
    public void a(l_2 dialog){
        dialog.dismiss();
        owner.newUser.showSelectionDialog2(owner.anchorView, 2);
    }
}
