/*
 * Stores option texts and listeners in two slot-indexed arrays, and draws them as buttons only
 * after onCreate has built a vertical layout for them inside the library's dialog view. Each
 * setter changes one slot and redraws every option button, so setters may be called before or
 * after the dialog is shown. The inherited setters are overridden only to narrow their return
 * type, so a chain of calls can move on to the option setters.
 */
package dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * The app's alert and progress dialog: the served SweetAlertDialog plus up to four option buttons
 * (a text and a listener per slot, shown when the text is set) and a listener that receives this class.
 */
public class LoadingDialog extends SweetAlertDialog {

    /**
     * Lets callers take the dialog as a LoadingDialog; the default method adapts the library's
     * callback by casting, so a listener of this type must only be registered on a LoadingDialog
     * or the cast throws ClassCastException.
     */
    public interface ButtonClickListener extends OnSweetClickListener {
        void onClick(LoadingDialog dialog);

        @Override
        default void onClick(SweetAlertDialog dialog) {
            onClick((LoadingDialog) dialog);
        }
    }

    /**
     * Slot i of both arrays describes the same option; a null text hides that slot even when it
     * has a listener.
     */
    private final String[] optionTexts = new String[4];
    private final OnSweetClickListener[] optionListeners = new OnSweetClickListener[4];
    /**
     * Stays null until onCreate, so setters called before the dialog is created only fill the
     * arrays.
     */
    private LinearLayout optionsLayout;

    public LoadingDialog(Context context) {
        super(context);
    }

    public LoadingDialog(Context context, int alertType) {
        super(context, alertType);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Adding the layout at the button container's own index places the options directly above
        // the standard buttons and pushes those buttons down one position.
        View buttons = findViewById(cn.pedant.SweetAlert.R.id.buttons_container);
        ViewGroup parent = (ViewGroup) buttons.getParent();
        optionsLayout = new LinearLayout(getContext());
        optionsLayout.setOrientation(LinearLayout.VERTICAL);
        parent.addView(optionsLayout, parent.indexOfChild(buttons));
        // Draws any options that were set before creation, which the earlier showOptions calls
        // skipped.
        showOptions();
    }

    private void showOptions() {
        if (optionsLayout == null) {
            return;
        }
        // Clearing first makes repeated calls rebuild the same set of buttons instead of adding
        // duplicates.
        optionsLayout.removeAllViews();
        for (int i = 0; i < optionTexts.length; i++) {
            if (optionTexts[i] == null) {
                continue;
            }
            // Captured when the button is built; setting a listener later triggers another
            // rebuild, so the button always has the current listener.
            final OnSweetClickListener listener = optionListeners[i];
            Button button = new Button(getContext());
            button.setText(optionTexts[i]);
            button.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onClick(this);
                } else {
                    // With no listener for the slot, a press just closes the dialog.
                    dismiss();
                }
            });
            optionsLayout.addView(button);
        }
    }

    /**
     * Writes only the text or only the listener, depending on isText, so setting one never clears
     * the other; slot must be 0 to 3 or the array write throws.
     */
    private LoadingDialog option(int slot, String text, OnSweetClickListener listener, boolean isText) {
        if (isText) {
            optionTexts[slot] = text;
        } else {
            optionListeners[slot] = listener;
        }
        showOptions();
        return this;
    }

    /**
     * Example: setFirstOptionText("Call").setFirstOptionClickListener(l) fills slot 0 with both
     * values and redraws twice, ending with one button labelled Call that calls l.
     */
    public LoadingDialog setFirstOptionText(String text) { return option(0, text, null, true); }
    public LoadingDialog setSecondOptionText(String text) { return option(1, text, null, true); }
    public LoadingDialog setThirdOptionText(String text) { return option(2, text, null, true); }
    public LoadingDialog setFourthOptionText(String text) { return option(3, text, null, true); }
    public LoadingDialog setFirstOptionClickListener(OnSweetClickListener l) { return option(0, null, l, false); }
    public LoadingDialog setSecondOptionClickListener(OnSweetClickListener l) { return option(1, null, l, false); }
    public LoadingDialog setThirdOptionClickListener(OnSweetClickListener l) { return option(2, null, l, false); }
    public LoadingDialog setFourthOptionClickListener(OnSweetClickListener l) { return option(3, null, l, false); }

    @Override public LoadingDialog setTitleText(String text) { super.setTitleText(text); return this; }
    @Override public LoadingDialog setContentText(String text) { super.setContentText(text); return this; }
    @Override public LoadingDialog setConfirmText(String text) { super.setConfirmText(text); return this; }
    @Override public LoadingDialog setCancelText(String text) { super.setCancelText(text); return this; }
    @Override public LoadingDialog setNeutralText(String text) { super.setNeutralText(text); return this; }
    @Override public LoadingDialog showCancelButton(boolean show) { super.showCancelButton(show); return this; }
    @Override public LoadingDialog hideConfirmButton() { super.hideConfirmButton(); return this; }
    @Override public LoadingDialog setCustomImage(int resourceId) { super.setCustomImage(resourceId); return this; }
    @Override public LoadingDialog setCustomView(View view) { super.setCustomView(view); return this; }

    @Override public LoadingDialog setConfirmClickListener(OnSweetClickListener l) { super.setConfirmClickListener(l); return this; }
    @Override public LoadingDialog setCancelClickListener(OnSweetClickListener l) { super.setCancelClickListener(l); return this; }
    @Override public LoadingDialog setNeutralClickListener(OnSweetClickListener l) { super.setNeutralClickListener(l); return this; }
    @Override public LoadingDialog setConfirmButton(String text, OnSweetClickListener l) { super.setConfirmButton(text, l); return this; }
    @Override public LoadingDialog setCancelButton(String text, OnSweetClickListener l) { super.setCancelButton(text, l); return this; }
}
