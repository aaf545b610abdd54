/*
 * Runs a card-payment flow over REST. Each public send method stores its request code in status,
 * builds one async task from its arguments and from values read from Global at call time, and
 * passes the task to executeTask. The reply handlers switch on that same status field to cast the
 * content and send it to the matching IARestWrapperIntf callback. Two values carry over between
 * calls: sendGetCardInfo stores the phone that sendInitPayment later sends, and a successful init
 * stores the PaymentVerification that sendCheckStatusPayment queries. Because status is a single
 * field, each reply is handled according to whichever request was sent last.
 */
package com.melnenia.lib.rest.wrapper;

import android.content.Context;
import android.text.TextUtils;

import com.melnenia.lib.beans.PaymentStatus;
import com.melnenia.lib.beans.PaymentVerification;
import com.melnenia.lib.logic.Global;
import com.melnenia.lib.rest.asynctask.CardInfoAsyncTask;
import com.melnenia.lib.rest.asynctask.IAPaymentAsyncTask;
import com.melnenia.lib.rest.asynctask.IAPaymentStatusAsyncTask;
import com.melnenia.lib.rest.asynctask.IARefundAsyncTask;
import com.melnenia.lib.rest.asynctask.IssuerDataAsyncTask;
import com.melnenia.lib.rest.result.CardInfoResult;
import com.melnenia.lib.utils.Utils;

public class IARestWrapper extends BaseRestWrapper{

    /**
     * Receives every result. It must be set, by the constructor or setIntf, before any reply
     * arrives, because the handlers call it without a null check.
     */
    private IARestWrapperIntf intf;

    public void setIntf(IARestWrapperIntf intf) {
        this.intf = intf;
    }

    /**
     * Set only by a START_PAYMENT reply, and set to null if that reply's content is null;
     * sendCheckStatusPayment reads its number.
     */
    private PaymentVerification paymentData;


    public static final int NONE = 0;
    public static final int GET_CARD_INFO = 1;      // Запрос получения информации о банковской карте по номеру телефона клиента
    public static final int START_PAYMENT = 2;      // Запрос на отправку платежа
    public static final int CHECK_RESULT = 3;       // Запрос на проверку статуса платежа
    public static final int GET_ISSUER_INFO = 4;    // Запрос информации о эмитенте по номеру карты
    public static final int REFUND = 5;             // Запрос на отмену платежа


    /**
     * Code of the last request sent; the reply handlers read it to decide how to treat the
     * response.
     */
    private int status = NONE;
    /**
     * Phone from the last sendGetCardInfo call. It stays null until that method runs, and
     * sendInitPayment sends it as the client phone.
     */
    private String cachePhone;

    private CardInfoResult cardInfo;

    public IARestWrapper(Context context, String login, String password, IARestWrapperIntf intf) {
        super(context, login, password);
        this.intf = intf;
    }

    /**
     * Unlike sendInitPayment, wraps the stored refund purchase list in an object: a list [a,b] is
     * sent as {"products":[a,b]}. Optional fields are set only when Global returns a non-empty
     * value; TextUtils.isEmpty treats both null and "" as empty.
     */
    public void refund(String description, double amount, String number, boolean fiscal) {
        status = REFUND;

        IARefundAsyncTask task = new IARefundAsyncTask(context, this);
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
     * The purchase string is passed through unchanged. pan and card_expired are set only when
     * non-null, so either may be left out. The client phone comes from cachePhone, not from an
     * argument.
     */
    public void sendInitPayment(String pan, String card_expired, double amount, String description, boolean fiscal) {
        status = START_PAYMENT;

        IAPaymentAsyncTask task = new IAPaymentAsyncTask(context, this);
        String purchase = Global.getPurchase(context);
        if( ! TextUtils.isEmpty(purchase))
            task.setPurchase(purchase);
        task.setUseFiscal(fiscal);
        task.setSessionKey(Global.getSessionKey(context));
        addOsAndVersionToTask(task);
        String addFields = Global.getAdditionalData(context);
        if( ! TextUtils.isEmpty(addFields))
            task.setAddFields(addFields);
        String inn = Global.getINN(context);
        if( ! TextUtils.isEmpty(inn))
            task.setInn(inn);
        task.setDescription(description);
        task.setIMEI(Utils.getImei());
        task.setUUID(Global.getUuid(context));
        task.setAmount(amount);
        task.setPhoneClient(cachePhone);
        if(pan != null)
            task.setPan(pan);
        if(card_expired != null)
            task.setExp(card_expired);
        executeTask(task);
    }

    public void sendGetCardInfo(String phone) {
        status = GET_CARD_INFO;

        CardInfoAsyncTask task = new CardInfoAsyncTask(context, this);
        task.setSessionKey(Global.getSessionKey(context));
        task.setPhone(phone);
        // Cached so that a later sendInitPayment can reuse it; the value is stored even if this
        // request later fails.
        this.cachePhone = phone;
        executeTask(task);
    }

    public void sendGetIssuerInfo(String pan) {
        status = GET_ISSUER_INFO;

        IssuerDataAsyncTask task = new IssuerDataAsyncTask(context, this);
        task.setSessionKey(Global.getSessionKey(context));
        task.setBin(pan);
        executeTask(task);
    }

    public void sendCheckStatusPayment() {
        status = CHECK_RESULT;

        IAPaymentStatusAsyncTask task = new IAPaymentStatusAsyncTask(context, this);
        task.setSessionKey(Global.getSessionKey(context));
        // Throws NullPointerException if no START_PAYMENT reply has stored paymentData yet, so
        // this call must come after onInitReturned.
        task.setNumberTransaction(paymentData.getNumber());
        executeTask(task);
    }



    @Override
    protected void onError(Object retObj, int type, String message, Object content) {
        // Only status-check failures separate connection errors from other errors. Issuer-lookup
        // failures are dropped with no callback, and every other request reports onError.
        switch(status) {
            case CHECK_RESULT:
                // 1 — ошибка интернет-соединения
                if(type == 1)
                    intf.onInternetConnectionErrorAtTheCheckTime();
                else
                    intf.onError(message);
                break;
            case GET_ISSUER_INFO: break;
            default:
                intf.onError(message);
        }

    }

    @Override
    protected void onSuccess(Object retObj, int statusCode, Object content) {
        // Each case casts content to the type its request returns and calls back only when the
        // result is non-null, so a null reply produces no callback. The default branch is reached
        // only when status is NONE, because every code the send methods set has its own case.
        switch(status) {
            case GET_CARD_INFO: {
                cardInfo = convert(content);
                if(cardInfo != null)
                    intf.onGetCardInfo(cardInfo);
                break;
            }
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
            case GET_ISSUER_INFO: {
                CardInfoResult ret = convert(content);
                if(ret != null)
                    intf.onIssuerInfo(ret);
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
     * Unchecked cast: because of type erasure nothing is checked here, so a reply of the wrong
     * type throws ClassCastException at the typed assignment in onSuccess.
     */
    private <T> T convert(Object content) {
        T ret = (T) content;
        return ret;

    }

    public interface IARestWrapperIntf {
        void onGetCardInfo(CardInfoResult cardInfo);

        void onIssuerInfo(CardInfoResult cardInfo);

        void onInitReturned(PaymentVerification content);

        void onCheckReturned(PaymentStatus content);

        void onInternetConnectionErrorAtTheCheckTime();

        void onError(String message);

        void onAuthError(String message);

        void onRefundReturned(PaymentVerification content);
    }





}
