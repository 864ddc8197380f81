/*
 * Callback passed to K(): dismisses the l_2, then calls showSelectionDialog(anchorView, 2) on
 * owner's newUser.
 */
package com.vw.mobioptical;

import t0.l_2;

class SecondChoiceListener implements l_2.c_2{
    final ConfirmClickListener owner;

    SecondChoiceListener(ConfirmClickListener l){ owner = l;}

    @Override
    public void a(l_2 dialog){
        dialog.dismiss();
        owner.newUser.showSelectionDialog(owner.anchorView, 2);
    }
}
