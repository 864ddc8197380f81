/*
 * Click handler that hides the soft keyboard for NewUser's focused view, then builds and shows a
 * non-cancelable LoadingDialog with localized title, cancel label and two option labels. The three listener
 * objects each keep this instance as owner, which is how their callbacks reach newUser and
 * anchorView.
 */
package com.vw.mobioptical;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import app.ui.StringIds;

import dialog.LoadingDialog;

class ConfirmClickListener implements View.OnClickListener
{
    final NewUser newUser;
    final View anchorView;

    ConfirmClickListener(NewUser user, View view)
    {
        newUser = user;
        anchorView = view;
    }

    @Override
    public void onClick(View v)
    {
        // The keyboard is closed through the focused view's window token; with no focused view
        // this step is skipped.
        View focus = newUser.getCurrentFocus();
        if (focus != null) {
            InputMethodManager ims = (InputMethodManager) newUser.getSystemService(Context.INPUT_METHOD_SERVICE);
            ims.hideSoftInputFromWindow(focus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        LoadingDialog confirmDialog = new LoadingDialog(newUser, LoadingDialog.NORMAL_TYPE);
        confirmDialog.setCancelable(false);
        confirmDialog.setTitleText(newUser.getString(StringIds.confirm_title)).hideConfirmButton().setCancelText(newUser.getString(StringIds.confirm_message)).setFirstOptionText(newUser.getString(StringIds.confirm_option_two)).setSecondOptionText(newUser.getString(StringIds.confirm_option_one)).setFirstOptionClickListener(new SecondChoiceListener(this)).setSecondOptionClickListener(new FirstChoiceListener(this)).setCancelClickListener(new CancelListener(this)).show();
    }
}
