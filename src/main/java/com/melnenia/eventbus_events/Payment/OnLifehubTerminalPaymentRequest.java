/*
 * Holds one flag that is fixed at construction, has no setter, and is read through isRefund.
 */
package com.melnenia.eventbus_events.Payment;

public class OnLifehubTerminalPaymentRequest {


    /**
     * The false initializer never survives, since the only constructor assigns this field.
     */
    private boolean isRefund = false;

    public OnLifehubTerminalPaymentRequest(boolean isRefund) {
        this.isRefund = isRefund;
    }

    public boolean isRefund() {
        return isRefund;
    }
}
