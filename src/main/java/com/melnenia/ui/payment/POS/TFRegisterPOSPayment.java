/*
 * POS payment fragment with a cancel action. It stops the running transaction, posts
 * OnCancelLoading, and then notifies intf if one is set.
 */
package com.melnenia.ui.payment.POS;

import com.melnenia.eventbus_events.OnCancelLoading;

import de.greenrobot.event.EventBus;

public class TFRegisterPOSPayment extends FBasePOSPayment {

    public void onCancelBtnClick() {
        transactionControllerFabric.getTransactionController().stopTransaction();
        EventBus.getDefault().post(new OnCancelLoading());
        if (intf != null) {
            intf.onCancel();
        }
    }
}
