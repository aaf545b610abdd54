/*
 * Runs a phone-based payment flow over REST. Each send method records a request code in status,
 * builds a task from its arguments and from values read from Global, and passes it to executeTask.
 * The reply handlers switch on status to send the result to MPRestWrapperIntf. The
 * PaymentVerification from a successful init is kept so that sendCheckStatusPayment can query its
 * number. Because status is one shared field, each reply is handled according to the most recently
 * sent request.
 */
package com.melnenia.lib.rest.wrapper;

import android.content.Context;
import android.text.TextUtils;

import com.melnenia.lib.beans.PaymentStatus;
import com.melnenia.lib.beans.PaymentVerification;
import com.melnenia.lib.logic.Global;
import com.melnenia.lib.rest.asynctask.MPPaymentAsyncTask;
import com.melnenia.lib.rest.asynctask.MPPaymentStatusAsyncTask;
import com.melnenia.lib.rest.asynctask.MPRefundAsyncTask;

public class MPRestWrapper extends BaseRestWrapper {

    private MPRestWrapperIntf intf;

    public void setIntf(MPRestWrapperIntf intf) {
        this.intf = intf;
    }

    /**
     * Overwritten by every START_PAYMENT reply, including a null one; read by
     * sendCheckStatusPayment.
     */
    private PaymentVerification paymentData;


    public static final int NONE = 0;
    public static final int START_PAYMENT = 2;      // Запрос на отправку платежа
    public static final int CHECK_RESULT = 3;       // Запрос на проверку статуса платежа
    public static final int REFUND = 5;             // Запрос отмены платежа


    private int status = NONE;

    public MPRestWrapper(Context context, String login, String password, MPRestWrapperIntf intf) {
        super(context, login, password);
        this.intf = intf;
    }

    /**
     * Sends the stored refund purchase list wrapped as {"products":<list>}, whereas
     * sendInitPayment sends its purchase string as stored. Optional values are skipped when they
     * are empty.
     */
    public void refund(String description, double amount, String number, boolean fiscal) {
        status = REFUND;

        MPRefundAsyncTask task = new MPRefundAsyncTask(context, this);
        task.setUseFiscal(fiscal);
        task.setSessionKey(Global.getSessionKey(context));
        addOsAndVersionToTask(task);
        String addFields = Global.getAdditionalData(context);
        if( ! TextUtils.isEmpty(addFields))
            task.setAddFields(addFields);
        String purchase = Global.getRefundPurchase(context);
        if( ! TextUtils.isEmpty(purchase))
            task.setPurchase("{\"products\":"+purchase+"}");
        task.setDescription(description);
        task.setUUID(Global.getUuid(context));
        task.setAmount(amount);
        task.setNumber(number);
        executeTask(task);
    }

    /**
     * Here the client phone comes from the caller rather than from a cached lookup. Purchase, INN
     * and additional fields are set only when non-empty.
     */
    public void sendInitPayment(String cachePhone, double amount, String description, boolean fiscal) {
        status = START_PAYMENT;

        MPPaymentAsyncTask task = new  MPPaymentAsyncTask(context, this);
        task.setUseFiscal(fiscal);
        String purchase = Global.getPurchase(context);
        if( ! TextUtils.isEmpty(purchase))
            task.setPurchase(purchase);
        String inn = Global.getINN(context);
        if( ! TextUtils.isEmpty(inn))
            task.setInn(inn);
        task.setSessionKey(Global.getSessionKey(context));
        addOsAndVersionToTask(task);
        String addFields = Global.getAdditionalData(context);
        if( ! TextUtils.isEmpty(addFields))
            task.setAddFields(addFields);
        task.setDescription(description);
        task.setUUID(Global.getUuid(context));
        task.setAmount(amount);
        task.setPhoneClient(cachePhone);
        executeTask(task);
    }

    public void sendCheckStatusPayment() {
        status = CHECK_RESULT;

        MPPaymentStatusAsyncTask task = new MPPaymentStatusAsyncTask(context, this);
        task.setSessionKey(Global.getSessionKey(context));
        // Requires a prior successful init; while paymentData is still null this throws
        // NullPointerException.
        task.setNumber(paymentData.getNumber());
        executeTask(task);
    }



    @Override
    protected void onError(Object retObj, int type, String message, Object content) {
        // During a status check, a failure of type 1 goes to its own callback. Every other
        // failure, for any request, reaches onError.
        switch(status) {
            case CHECK_RESULT:
                // 1 — ошибка интернет-соединения
                if(type == 1)
                    intf.onInternetConnectionErrorAtTheCheckTime();
                else
                    intf.onError(message);
                break;
            default:
                intf.onError(message);
        }

    }

    @Override
    protected void onSuccess(Object retObj, int statusCode, Object content) {
        // Callbacks fire only for non-null content. The default branch is reached only when status
        // is NONE, since each request code set here has its own case.
        switch(status) {
            case START_PAYMENT: {
                paymentData = convert(content);
                if(paymentData != null)
                    intf.onInitReturned(paymentData);
                break;
            }
            case CHECK_RESULT: {
                PaymentStatus ret = convert(content);
                if(ret != null)
                    intf.onCheckReturned(ret);
                break;
            }
            case REFUND: {
                PaymentVerification ret = convert(content);
                if(ret != null)
                    intf.onRefundReturned(ret);
                break;
            }
            default:
                status = NONE;
        }
    }

    @Override
    protected void onAuthError(String error) {
        intf.onAuthError(error);
    }


    /**
     * Erased unchecked cast: a reply of the wrong type fails with ClassCastException where the
     * result is assigned in onSuccess, not here.
     */
    private <T> T convert(Object content) {
        T ret = (T) content;
        return ret;

    }

    public interface MPRestWrapperIntf {
        void onInitReturned(PaymentVerification content);

        void onCheckReturned(PaymentStatus content);

        void onRefundReturned(PaymentVerification content);

        void onInternetConnectionErrorAtTheCheckTime();

        void onError(String message);

        void onAuthError(String message);
    }

}
