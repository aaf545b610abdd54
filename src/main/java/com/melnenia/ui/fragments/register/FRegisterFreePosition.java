/*
 * Screen for adding a position that is not in the catalog, made of a description and an amount
 * entered on a keypad, built on FBaseFreePosition. Add validates through checkFields and passes
 * the description and amount to the host's onAddPosition, while Cancel calls onCancel. The bottom
 * buttons are hidden while the description editor is open and shown again when it closes.
 */
package com.melnenia.ui.fragments.register;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.melnenia.ui.R;
import com.melnenia.ui.fragments.Base.FBaseFreePosition;
import com.melnenia.utils.ActivityUtils;

public class FRegisterFreePosition extends FBaseFreePosition {

    private FFreePositionIntf intf;

    protected LinearLayout llBottomBtns;

    public void setIntf(FFreePositionIntf intf) {
        this.intf = intf;
    }

    public void onCancelBtnClicked () {
        intf.onCancel();
    }

    public void onAddBtnClicked() {
        if(checkFields()) {
            intf.onAddPosition(description, amount);
        }
    }

    private boolean checkFields() {
        // An empty description stops Add with a message, and description keeps the empty text
        // afterwards.
        description = tvDescription.getText().toString();
        if(TextUtils.isEmpty(description)) {
            ActivityUtils.showMessage(context, getString(R.string.f_free_position_empty_description));
            return false;
        }

        try {
            // A comma becomes a point before parsing; an unparsable value keeps the previous
            // amount, and the check still passes.
            amount = Double.valueOf(tvAmount.getText().toString().replace(",", "."));
        } catch (NumberFormatException ignored) {
        }

        return true;
    }

    public void onSaveDescriptionBtnClicked() {
        // Copies the editor text into description, refreshes the screen, then closes the editor,
        // which also brings back the bottom buttons.
        description = descriptionEditText.getText();
        updateUI();
        hideEditDescription();
    }

    public void init() {
        if(context == null) { return; }

        baseInit();

        // Resets the keypad to zero after baseInit each time init runs.
        vKeyboard.setValue(0.0);
    }

    @Override
    protected void showEditDescription() {
        super.showEditDescription();
        llBottomBtns.setVisibility(View.GONE);
    }

    @Override
    protected void hideEditDescription() {
        super.hideEditDescription();
        llBottomBtns.setVisibility(View.VISIBLE);
    }

    public interface FFreePositionIntf {
        void onCancel ();
        void onAddPosition (String description, double sum);
    }
}
