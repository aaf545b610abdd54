/*
 * Base class for pinpad-backed payments. Subclasses implement PinpadRestWrapperIntf by choosing
 * reader-specific tasks and passing them to the protected helpers here. The helpers fill shared
 * fields from Global, record the request kind in status and start the task. Replies come back
 * through onSuccess, onError and onAuthError, which switch on status to call
 * PinpadRestWrapperCallback. After a handled error, status stays ERROR until refresh or a new
 * request replaces it.
 */
package com.melnenia.lib.rest.wrapper;

import android.content.Context;
import android.text.TextUtils;

import com.melnenia.lib.beans.Client;
import com.melnenia.lib.beans.Order;
import com.melnenia.lib.beans.PaymentVerification;
import com.melnenia.lib.logic.Global;
import com.melnenia.lib.reader.BasePinpadReader;
import com.melnenia.lib.rest.asynctask.BasePaymentAsyncTask;
import com.melnenia.lib.rest.asynctask.BaseRefundAsyncTask;
import com.melnenia.lib.rest.result.PinpadSessionKeyLoadingResult;
import com.melnenia.lib.utils.encrypt.Base64;

public abstract class PinpadRestWrapper extends BaseRestWrapper implements PinpadRestWrapperIntf {

    /**
     * Receives all results; it is set once in the constructor and has no setter.
     */
    private PinpadRestWrapperCallback intf;


    public static final int NONE = 0;
    public static final int PROCESS_SENDED = 3;     // Выполняется обработка платежа.
    public static final int FINAL_ADVICE_SENDED = 4;// Выполняется отправка финального Advice-запроса.
    public static final int KEY_FIRMWARE_SENDED = 5;// Выполняется обработка запроса на установку сессионного ключа на пин-паде.
    public static final int REFUND_SENDED = 10;     // Выполняется обработка запроса на возврат платежа.

    public static final int ERROR = 100;            // Произошла ошибка во время последней операции.

    /**
     * Kind of request in flight, or ERROR after a failure. A successful final-advice reply resets
     * it to NONE.
     */
    private int status = NONE;

    public PinpadRestWrapper(Context context, String login, String password, PinpadRestWrapperCallback intf) {
        super(context, login, password);
        this.intf = intf;
    }

    @Override
    public void refresh() {
        status = NONE;
    }

    /**
     * NFC and ICC transactions go through executePaymentTask and every other method goes through
     * prepareExecutePaymentTask. Both receive the client, order and UUID from Global. When a
     * signature is present it is sent Base64-encoded, and kcv is set only when non-null.
     */
    protected void sendProcessPaymentWithTask(BasePaymentAsyncTask task, String dol, String serial, String kcv, BasePinpadReader.TransactionMethod transactionMethodID, byte[] signature) {
        status = PROCESS_SENDED;
        Order order = Global.getOrder(context);
        Client client = Global.getClient(context);
        task.setDOLList(dol);
        task.setTerminalSerialNumber(serial);
        if(kcv != null)
            task.setKcv(kcv);
        if(signature != null)
            task.setSignature(Base64.encodeBytes(signature));

        if (transactionMethodID == BasePinpadReader.TransactionMethod.NFC || transactionMethodID== BasePinpadReader.TransactionMethod.ICC){
            executePaymentTask(task, client, order, Global.getUuid(context));
        }else{
            prepareExecutePaymentTask(task, client, order, Global.getUuid(context));
        }
    }

    /**
     * Sets the UUID and session key on the task itself and starts it with executeTask.
     */
    protected void sendAdviceWithTask(BasePaymentAsyncTask task, String dol, String serial, String number){
        status = FINAL_ADVICE_SENDED;
        task.setUUID(Global.getUuid(context));
        task.setSessionKey(Global.getSessionKey(context));
        task.setDOLList(dol);
        task.setTerminalSerialNumber(serial);
        task.setTransactionNumber(number);
        executeTask(task);
    }

    /**
     * Only the MSR refund sets an amount; the EMV path leaves it unset.
     */
    protected void sendRefundMsrWithTask(BaseRefundAsyncTask task,String dol, String serial, String kcv, String description, String transactionNumber, Double amount, byte[] signature){
        task.setAmount(amount);
        sendRefund(task,  dol,  serial,  kcv, description, transactionNumber, signature);
    }

    protected void sendRefundEmvWithTask(BaseRefundAsyncTask task,String dol, String serial, String kcv, String description, String transactionNumber, byte[] signature){
        sendRefund(task,  dol,  serial,  kcv, description, transactionNumber, signature);
    }

    /**
     * Fiscal use is read from Global rather than taken as a caller argument. A stored purchase
     * list is wrapped as {"products":<list>} before it is sent.
     */
    private void sendRefund(BaseRefundAsyncTask task,String dol, String serial, String kcv, String description, String transactionNumber, byte[] signature){
        status = REFUND_SENDED;
        String purchase = Global.getRefundPurchase(context);
        if( ! TextUtils.isEmpty(purchase))
            task.setPurchase("{\"products\":"+purchase+"}");
        task.setUseFiscal(Global.getUseFiscal(context));
        task.setUUID(Global.getUuid(context));
        task.setSessionKey(Global.getSessionKey(context));
        task.setDescription(description);
        task.setNumberTransaction(transactionNumber);
        task.setDOLList(dol);
        task.setTerminalSerialNumber(serial);
        if(kcv != null)
            task.setKcv(kcv);
        if(signature != null)
            task.setSignature(Base64.encodeBytes(signature));
        addOsAndVersionToTask(task);
        executeTask(task);
    }

    /**
     * Sends only the session key and terminal serial; the reply's sk and kcv go to
     * onKeyLoadingReturned.
     */
    protected void sendKeyLoadingWithTask(BasePaymentAsyncTask task, String serial){
        status = KEY_FIRMWARE_SENDED;
        task.setSessionKey(Global.getSessionKey(context));
        task.setTerminalSerialNumber(serial);
        executeTask(task);
    }

    @Override
    protected void onError(Object retObj, int type, String message, Object content) {
        // Final-advice failures are ignored and leave status unchanged. Payment and refund
        // failures pass along a PaymentVerification when the content is one, and null otherwise.
        // All other handled failures set status to ERROR.
        switch (status){
            case FINAL_ADVICE_SENDED:
                break;
            case PROCESS_SENDED:
            case REFUND_SENDED:
                PaymentVerification verification = null;
                if(content != null && content instanceof PaymentVerification)
                    verification=(PaymentVerification)content;
                intf.onError(message, verification);
                status = ERROR;
                break;
            default:
                intf.onError(message, null);
                status = ERROR;

        }
    }

    @Override
    protected void onSuccess(Object retObj, int statusCode, Object content) {
        // Non-null content is cast to the type its request returns and passed to the callback.
        // Final-advice replies, like replies that arrive while status is NONE or ERROR, fall to
        // the default branch and reset status to NONE without any callback.
        switch(status) {
            case KEY_FIRMWARE_SENDED: {
                PinpadSessionKeyLoadingResult result = convert(content);
                if(result != null)
                    intf.onKeyLoadingReturned(result.getSk(), result.getKcv());
                break;
            }
            case PROCESS_SENDED: {
                PaymentVerification result = convert(content);
                if(result != null)
                    intf.onProcessReturned(result);
                break;
            }
            case REFUND_SENDED: {
                PaymentVerification result = convert(content);
                if(result != null)
                    intf.onRefundReturned(result);
                break;
            }
            default:
                status = NONE;
        }
    }

    @Override
    protected void onAuthError(String error) {
        // Status becomes ERROR after the callback returns, so a refresh or new request made inside
        // onAuthError is overwritten.
        intf.onAuthError(error);
        status = ERROR;
    }


    /**
     * Unchecked, erased cast: a reply of the wrong type throws ClassCastException at the typed
     * assignment in onSuccess.
     */
    private <T> T convert(Object content) {
        T ret = (T) content;
        return ret;

    }
}
