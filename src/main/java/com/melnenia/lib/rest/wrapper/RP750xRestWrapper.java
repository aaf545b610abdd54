/*
 * Binds the shared pinpad wrapper to another reader family. Each request method creates a new task
 * of that family and hands it to the PinpadRestWrapper helper for its kind, which records status
 * and executes it.
 */
package com.melnenia.lib.rest.wrapper;

import android.content.Context;

import com.melnenia.lib.reader.BasePinpadReader;
import com.melnenia.lib.rest.asynctask.RP750xEmvAdviceAsyncTask;
import com.melnenia.lib.rest.asynctask.RP750xEmvPaymentAsyncTask;
import com.melnenia.lib.rest.asynctask.RP750xEmvRefundAsyncTask;
import com.melnenia.lib.rest.asynctask.RP750xKeyLoadingAsyncTask;
import com.melnenia.lib.rest.asynctask.RP750xMsrPaymentAsyncTask;
import com.melnenia.lib.rest.asynctask.RP750xMsrRefundAsyncTask;

public class RP750xRestWrapper extends PinpadRestWrapper {


    public RP750xRestWrapper(Context context, String login, String password, PinpadRestWrapperCallback intf) {
        super(context, login, password, intf);
    }


    @Override
    public void sendProcessPayment(String dol, String serial, String kcv, BasePinpadReader.TransactionMethod cardType, byte[] signature) {
        // An EMV card type selects the EMV payment task and any other type selects the MSR one.
        // The helper then sends NFC and ICC through executePaymentTask and the rest through
        // prepareExecutePaymentTask.
        sendProcessPaymentWithTask(cardType.isEmv() ? new RP750xEmvPaymentAsyncTask(context, this) : new RP750xMsrPaymentAsyncTask(context, this),
                dol, serial, kcv, cardType, signature);
    }

    @Override
    public void sendAdvice(String dol, String serial, String number) {
        // The advice task is the EMV one in every case.
        sendAdviceWithTask(new RP750xEmvAdviceAsyncTask(context, this), dol, serial, number);
    }

    @Override
    public void sendRefundMsr(String dol, String serial, String kcv, String description, String transactionNumber, Double amount, byte[] signature) {
        // The amount is passed only on this MSR path; the EMV refund below takes none.
        sendRefundMsrWithTask(new RP750xMsrRefundAsyncTask(context, this), dol, serial, kcv, description, transactionNumber, amount, signature);
    }

    @Override
    public void sendRefundEmv(String dol, String serial, String kcv, String description, String transactionNumber, byte[] signature) {
        sendRefundEmvWithTask(new RP750xEmvRefundAsyncTask(context, this), dol, serial, kcv, description, transactionNumber, signature);
    }

    @Override
    public void sendKeyLoading(String serial) {
        sendKeyLoadingWithTask(new RP750xKeyLoadingAsyncTask(context, this), serial);
    }

}
