/*
 * Callback given to y() in ConfirmClickListener's chain; it only dismisses the l_2 it receives.
 */
package com.vw.mobioptical;

import t0.l_2;

class CancelListener implements l_2.c_2{
    final ConfirmClickListener owner;

    CancelListener(ConfirmClickListener l){ owner = l;}

    @Override
    public void a(l_2 dialog){
        dialog.dismiss();
    }
}
