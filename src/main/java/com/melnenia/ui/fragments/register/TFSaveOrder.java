/*
 * Lets the user name the current basket order and save it, or cancel. init pre-fills the field
 * with the basket's order name, focuses it and shows the keyboard. Both buttons hide the keyboard,
 * call basketController.onOrderSaved and then the FSaveOrderIntf given to setIntf, which must be
 * set before either button is tapped.
 */
package com.melnenia.ui.fragments.register;

import android.text.TextUtils;
import android.widget.EditText;

import com.melnenia.ui.activities.base.BaseFragmentActivity;
import com.melnenia.ui.activities.fragments.base.BaseFragment;

public class TFSaveOrder extends BaseFragment {
    protected EditText etOrderName;
    private FSaveOrderIntf intf;

    public interface FSaveOrderIntf {
        void onFinished();
    }

    public void setIntf(FSaveOrderIntf fSaveOrderIntf) {
        this.intf = fSaveOrderIntf;
    }

    public void onSaveBtnClicked() {
        String orderName = this.etOrderName.getText().toString();
        // An empty name skips saveOrder, but the rest of the steps still run, so the result
        // matches pressing cancel.
        if (!TextUtils.isEmpty(orderName)) {
            this.basketController.saveOrder(this.context, orderName);
        }
        ((BaseFragmentActivity) getActivity()).hideKeyboard();
        // Called on both paths, whether or not saveOrder ran.
        this.basketController.onOrderSaved(this.context);
        this.intf.onFinished();
    }

    public void onCancelBtnClicked() {
        ((BaseFragmentActivity) getActivity()).hideKeyboard();
        this.basketController.onOrderSaved(this.context);
        this.intf.onFinished();
    }

    public void init() {
        if (this.context != null) {
            // Starts from the order name the basket controller already holds, so reopening keeps
            // the earlier name.
            this.etOrderName.setText(this.basketController.getOrderName());
            this.etOrderName.setFocusable(true);
            this.etOrderName.setFocusableInTouchMode(true);
            // Making the field focusable in touch mode is what lets requestFocus succeed, so the
            // keyboard shown next types into it.
            this.etOrderName.requestFocus();
            ((BaseFragmentActivity) getActivity()).showKeyboard(this.etOrderName);
        }
    }
}
