/*
 * Keeps a refund-reason text field in step with the TransactionEx held by Global: the saved reason
 * is loaded into the field on resume and show, and written back on pause. The refund action checks
 * the fields, sets the payment method and description on basketController, starts the refund and
 * then notifies intf. Subclasses must assign lpetRefundReason and call init before use, and cancel
 * and refund need intf to be set, since neither checks it for null.
 */
package com.melnenia.ui.activities.fragments.base;

import android.text.TextUtils;

import com.melnenia.lib.beans.PaymentMethod;
import com.melnenia.lib.beans.TransactionEx;
import com.melnenia.lib.logic.Global;
import com.melnenia.ui.R;
import com.melnenia.ui.view.common.MelneNiaEditText;
import com.melnenia.utils.AlertHelper;

public abstract class FBaseRefundReason extends BaseFragment {

    //
    ////USE VARIABLES
    //
    protected Intf intf;
    protected MelneNiaEditText lpetRefundReason;
    double refundAmount = 0;

    //
    ////BASE LOGIC
    //
    @Override
    public void onResume() {
        super.onResume();
        updateData();
    }

    public void init() {
        if (context == null) return;

        //default view
        lpetRefundReason.setIntf(new MelneNiaEditText.MelneNiaEditTextIntf() {
            @Override
            public MelneNiaEditText.MelneNiaEditTextState checkTextState() {
                return MelneNiaEditText.MelneNiaEditTextState.SUCCESS;
            }
        });


        TransactionEx transaction = Global.getTransactionEx(context);
        if(transaction == null)
        {
        }
    }

    @Override
    public void show() {
        super.show();
        updateData();
    }

    public void onClickMainFrame() {
        hideKeyBoard();
    }

    private void hideKeyBoard() {
        if (lpetRefundReason != null) {
            lpetRefundReason.tryHideKeyboard(context);
        }
    }

    public void updateData() {
        TransactionEx transaction = Global.getTransactionEx(context);
        if(transaction == null) return;
        if (lpetRefundReason != null) {
            // Focus is requested on every reload, so each time the fragment is shown or resumed
            // the field is ready for typing.
            lpetRefundReason.requestEditTextFocus();
            if(!TextUtils.isEmpty(transaction.getRefund_reason())) {
                lpetRefundReason.setText(transaction.getRefund_reason());
            }
            else
            {
                // The field is cleared explicitly when the stored reason is null or empty, so text
                // left over from an earlier transaction is not shown.
                lpetRefundReason.setText("");
            }
        }
    }

    public void setIntf(Intf intf) {
        this.intf = intf;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Saving on pause keeps the typed reason in the stored transaction, so updateData can
        // restore it when the fragment comes back.
        saveReason();
    }

    private void saveReason() {
        if (lpetRefundReason != null) {
            TransactionEx transaction = Global.getTransactionEx(context);
            if(transaction != null) {
                transaction.setRefund_reason(lpetRefundReason.getText());
                // The edited transaction is written back through Global so later reads of the
                // transaction see the new reason.
                Global.setTransactionEx(context, transaction);
            }
        }
    }

    //
    ////BUTTONS LOGIC
    //

    public void cancel() {
        intf.cancel();
    }

    public void refund()
    {
        if(lpetRefundReason != null){
            lpetRefundReason.tryHideKeyboard(context);
        }

        if(checkFields()){


            // The payment method is rebuilt from the stored transaction's server string; the
            // transaction is not null-checked here, and checkFields has already dereferenced it.
            basketController.setPaymentMethod(context, PaymentMethod.fromServerString
                    (Global.getTransactionEx(context).
                            getMethod()));

            basketController.setRefundDescription(context, lpetRefundReason.getText());

            // The payment method and description are set on basketController before startRefund,
            // so the refund starts with both values in place.
            basketController.startRefund(context, printerController, lifehubTerminalPaymentController);

            intf.refund();
        }
    }

    private boolean checkFields()
    {
        // Only an exactly empty string is rejected; a reason made only of spaces passes.
        if(lpetRefundReason.getText().toString().equals("")){
            AlertHelper.showAlert(context,getString(R.string.message_bad_desc_refund));
            return false;
        }
        TransactionEx transactionEx = Global.getTransactionEx(context);
        // The amount checks run only for a partial reversal; a full refund needs nothing beyond a
        // non-empty reason.
        if(transactionEx.getPartialReversal())
        {
            refundAmount = 0;
            double totalAmount = 0;
            // An amount_rest that Double.valueOf cannot parse, such as null or "abc", shows the
            // partial-amount alert and blocks the refund.
            try {
                totalAmount = Double.valueOf((transactionEx.getAmount_rest()));
            }
            catch (Exception e)
            {
                AlertHelper.showAlert(context,getString(R.string.message_bad_partial_amount_refund));
                return false;
            }

            // Because refundAmount was just set to 0, this branch is taken only for a negative
            // rest amount; for example, "-5" gives 0 > -5 and shows the alert.
            if(refundAmount > totalAmount)
            {
                AlertHelper.showAlert(context,getString(R.string.message_bad_partial_amount_refund));
                return false;
            }
        }
        return true;
    }

    //
    ////INTF
    //

    public interface Intf {
        void cancel();
        void refund();
    }
}
