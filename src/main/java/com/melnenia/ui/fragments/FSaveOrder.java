/*
 * Fragment for naming and saving the current order. Save stores the typed name through
 * basketController when it is non-empty, then marks the order saved and notifies the listener.
 * Cancel only hides the keyboard and notifies. init fills the field from the controller's order
 * name and opens the keyboard.
 */
package com.melnenia.ui.fragments;

import android.content.Context;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.melnenia.ui.activities.fragments.base.BaseFragment;

public class FSaveOrder extends BaseFragment {
    public interface FSaveOrderIntf {
        void onFinished();
    }

    protected EditText etOrderName;

    private FSaveOrderIntf intf;

    public void setIntf(FSaveOrderIntf value) {
        intf = value;
    }

    /**
     * setIntf must be called before either button is clicked, because both handlers call intf
     * directly.
     */
    public void onSaveBtnClicked() {
        String name = etOrderName.getText().toString();

        if (!TextUtils.isEmpty(name)) {
            basketController.saveOrder(context,  name);
        }
        hideKeyboard();

        // Runs even when the name was empty and nothing was saved.
        basketController.onOrderSaved(context);
        intf.onFinished();
    }

    public void onCancelBtnClicked() {
        hideKeyboard();
        intf.onFinished();
    }

    public void init() {
        if (context == null)
            return;

        etOrderName.setText(basketController.getOrderName());

        etOrderName.setFocusable(true);
        etOrderName.setFocusableInTouchMode(true);
        etOrderName.requestFocus();
        showKeyboard();
        etOrderName.requestFocus();
    }

    @Override
    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(etOrderName.getWindowToken(), 0);
    }
}
