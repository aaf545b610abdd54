/*
 * Shows the refund amount in the toolbar and gives the refund reason fragment a callback: refund
 * starts the refund flow, and cancel returns to refund details. On resume, a stored transaction of
 * type 2 skips straight to the post-transaction screen.
 */
package com.melnenia.ui.activities.base;

import com.melnenia.lib.logic.Global;
import com.melnenia.ui.activities.fragments.base.FBaseRefundReason;
import com.melnenia.utils.Utils;

import java.util.Locale;

public abstract class BaseRefundReasonActivity extends BaseFragmentActivity {

    protected FBaseRefundReason fRefundReason;

    public void init() {
        if (context == null) {
            return;
        }
        fToolbar.showBackBtn();
        fToolbar.updateHeader(String.format(Locale.getDefault(), "Возврат на сумму %s", Utils.priceFormat(basketController.getRefundAmount())));
        fRefundReason.setIntf(new FBaseRefundReason.Intf() {
            @Override
            public void refund() {
                // The boolean passed is true only when the stored transaction's method is exactly
                // "card".
                navigationController.navigateToRefund(context, Global.getTransactionEx(context).getMethod().equals("card"), printerController, lifehubTerminalPaymentController);
            }

            @Override
            public void cancel() {
                back();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (Global.getTransactionEx(context).getType().equals(2)) nextActivity();
    }

    private void nextActivity() {
        navigationController.navigateAfterSuccessTransaction(context);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Finishing on pause keeps this screen out of the back stack once another screen opens.
        finish();
    }

    @Override
    public void saveActivity() {

    }

    @Override
    public void back() {
        navigationController.navigateToRefundDetails(context);
    }

    @Override
    public void save() {

    }
}
