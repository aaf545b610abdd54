/*
 * Adapts the shared pinpad wrapper to one reader family by supplying that family's task classes.
 * Each method builds a fresh task and delegates to the matching PinpadRestWrapper helper, which
 * sets status and starts the task.
 */
package com.melnenia.lib.rest.wrapper;

import android.content.Context;

import com.melnenia.lib.reader.BasePinpadReader;
import com.melnenia.lib.rest.asynctask.QPOSEmvAdviceAsyncTask;
import com.melnenia.lib.rest.asynctask.QPOSEmvPaymentAsyncTask;
import com.melnenia.lib.rest.asynctask.QPOSEmvRefundAsyncTask;
import com.melnenia.lib.rest.asynctask.QPOSKeyLoadingAsyncTask;
import com.melnenia.lib.rest.asynctask.QPOSMsrPaymentAsyncTask;
import com.melnenia.lib.rest.asynctask.QPOSMsrRefundAsyncTask;

public class QPOSRestWrapper extends PinpadRestWrapper {
    public QPOSRestWrapper(Context context, String login, String password, PinpadRestWrapperCallback intf) {
        super(context, login, password, intf);
    }

    @Override
    public void sendProcessPayment(String dol, String serial, String kcv, BasePinpadReader.TransactionMethod cardType, byte[] signature) {
        // cardType.isEmv() selects the EMV or MSR payment task. cardType is also passed on so the
        // helper can choose between executing and preparing the task, based on NFC or ICC.
        sendProcessPaymentWithTask(cardType.isEmv() ? new QPOSEmvPaymentAsyncTask(context, this) : new QPOSMsrPaymentAsyncTask(context, this),
                dol, serial, kcv, cardType, signature);
    }

    @Override
    public void sendAdvice(String dol, String serial, String number) {
        // Always uses the EMV advice task, whatever the payment's card type.
        sendAdviceWithTask(new QPOSEmvAdviceAsyncTask(context, this), dol, serial, number);
    }

    @Override
    public void sendRefundMsr(String dol, String serial, String kcv, String description, String transactionNumber, Double amount, byte[] signature) {
        sendRefundMsrWithTask(new QPOSMsrRefundAsyncTask(context, this), dol, serial, kcv, description, transactionNumber, amount, signature);
    }

    @Override
    public void sendRefundEmv(String dol, String serial, String kcv, String description, String transactionNumber, byte[] signature) {
        sendRefundEmvWithTask(new QPOSEmvRefundAsyncTask(context, this), dol, serial, kcv, description, transactionNumber, signature);
    }

    @Override
    public void sendKeyLoading(String serial) {
        // Only the serial is needed here; the helper fills in the session key.
        sendKeyLoadingWithTask(new QPOSKeyLoadingAsyncTask(context, this), serial);
    }
}
