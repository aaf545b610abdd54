/*
 * Receives pinpad request results: key-loading sk and kcv, payment and refund verifications,
 * errors with any verification, and auth errors.
 */
package com.melnenia.lib.rest.wrapper;

import com.melnenia.lib.beans.PaymentVerification;

public interface PinpadRestWrapperCallback{
    void onKeyLoadingReturned(String sk, String kcv);
    void onProcessReturned(PaymentVerification veryfication);
    void onRefundReturned(PaymentVerification veryfication);
    void onError(String error, PaymentVerification veryfication);
    void onAuthError(String errorType);
}
