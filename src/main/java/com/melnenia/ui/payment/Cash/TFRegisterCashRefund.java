/*
 * Layout-less cash refund fragment; each onStart also starts the refund transaction.
 */
package com.melnenia.ui.payment.Cash;

import org.androidannotations.annotations.EFragment;

@EFragment
public class TFRegisterCashRefund extends FBaseCashRefund {

    @Override
    public void onStart() {
        super.onStart();
        startTransaction();
    }
}
