/*
 * Requests a pinpad wrapper must offer: key loading, payment processing, a final advice, and MSR
 * or EMV refunds, plus refresh to clear the request state.
 */
package com.melnenia.lib.rest.wrapper;

import com.melnenia.lib.reader.BasePinpadReader;

public interface PinpadRestWrapperIntf {
    void refresh();
    void sendKeyLoading(String serial);
    void sendProcessPayment(String dol, String serial, String kcv, BasePinpadReader.TransactionMethod cardType, byte[] signature);
    void sendAdvice(String dol, String serial, String number);
    void sendRefundMsr(String dol, String serial, String kcv, String description, String transactionNumber, Double amount, byte[] signature);
    void sendRefundEmv(String dol, String serial, String kcv, String description, String transactionNumber, byte[] signature);
}
