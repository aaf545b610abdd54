/*
 * Keeps one shared, process-wide payment session for a customer: the phone, amount and
 * description, the card data, and flags for a running payment, a card-info request and a refund.
 * startPayment marks the session as running and sends an init request. The wrapper's
 * onInitReturned reads the server's polling interval and schedules a status check on a new thread.
 * Each check result either schedules another check, finishes with success (verification saved,
 * order marked finished) or reports an error. stopPayment only raises needStop, which the polling
 * loop and the init and check handlers act on. updateCallbackAndContext must be called first,
 * because the start methods call the callback and the REST wrapper is built from the context.
 */
package com.melnenia.lib.models;

import android.content.Context;

import com.melnenia.lib.MelneNiaApi;
import com.melnenia.lib.beans.PaymentStatus;
import com.melnenia.lib.beans.PaymentVerification;
import com.melnenia.lib.logic.Global;
import com.melnenia.lib.models.utils.OrderHelper;
import com.melnenia.lib.models.utils.TransactionResult;
import com.melnenia.lib.rest.result.CardInfoResult;
import com.melnenia.lib.rest.wrapper.IARestWrapper;

import java.util.Date;
import java.util.Locale;

/**
 * Модель процедуры выполнения платежа ( IA)
 */
public class IAModel {

    /**
     * Created eagerly, so every caller of getInstance shares all fields below.
     */
    private static IAModel instance = new IAModel();

    private IARestWrapper restWrapper;

    /**
     * True from startPaymentinitial until success, fail, stop or an auth error clears it; it
     * blocks a second payment from starting.
     */
    private boolean isRunning = false;
    /**
     * Set by stopPayment and read by checkStopAndStopIfNeed; clearStatus resets it together with
     * isRunning.
     */
    private boolean needStop = false;
    /**
     * Prevents overlapping card-info requests; onGetCardInfo, onError and onAuthError clear it.
     */
    private boolean isCardInfoInProcess = false;
    private boolean isRefundProgress = false;


    private double customerAmount;
    private String customerDescription;
    private String customerPhone;
    private String customerPan;
    private String customerExpDate;
    private PaymentVerification paymentVerification;
    private Callback callback;
    /**
     * Milliseconds between status checks: 5000 at start, then taken from the init response.
     */
    private int interval;
    private CardInfoResult cardInfoResult;

    private String login;
    private String password;

    Context context;

    private IAModel(){}

    public static IAModel getInstance(){
        return instance;
    }

    /**
     * Stores the values that the next startPayment sends with its init request.
     */
    public void setPhoneAmountDesc(String phone, double amount, String description){
        customerPhone = phone;
        customerAmount = amount;
        customerDescription = description;
    }

    public void setPhone(String phone){
        customerPhone = phone;
    }

    public String getPhone(){
        return customerPhone;
    }

    /**
     * Unlike clear, also forgets the phone by setting it to null.
     */
    public void fullClear() {
        clear();
        customerPhone = null;
    }

    /**
     * The callback is nulled before stopPayment, so when a poll later sees the stop flag, stop()
     * finds no callback and no stopped() is delivered unless a new callback was set in between.
     */
    public void clear() {
        customerAmount = 0;
        callback = null;
        stopPayment();
    }

    /**
     * The decimal separator follows the default locale, e.g. 150.5 gives "150.50 руб." or "150,50
     * руб.".
     */
    public String getAmount(){
        return String.format(Locale.getDefault(), "%.2f руб.", customerAmount);
    }

    public String getPan(){
        return  customerPan;
    }

    public String getExpDate() {
        return customerExpDate;
    }

    public PaymentVerification getPaymentVerification() {
        return paymentVerification;
    }

    public CardInfoResult getCardInfoResult(){
        return cardInfoResult;
    }

    public void updateCallbackAndContext(Context context, Callback callback){
        this.context = context;
        this.callback = callback;
    }



    /**
     * The result arrives in onGetCardInfo, which stores cardInfoResult only when the current
     * callback is a CardInfoCallback.
     */
    public void getCardStatus(String login, String password){
        if(isCardInfoInProcess) return;

        isCardInfoInProcess = true;

        // These credentials reach the REST wrapper only if this call is the first to build it.
        this.login = login;
        this.password = password;

        customerPan = "";
        customerExpDate = "";

        callback.startProcess();
        getRestWrapper().sendGetCardInfo(customerPhone);
    }



    public void getIssuerData(String binCode) {
        getRestWrapper().sendGetIssuerInfo(binCode);
    }

    /**
     * A second refund is ignored until onRefundReturned, onError or onAuthError clears the flag.
     */
    public void refund(String login, String password, String orderId, double amount, String reason, boolean sync){
        if(isRefundProgress) return;

        isRefundProgress = true;

        this.login = login;
        this.password = password;

        getRestWrapper().refund(orderId, amount, reason, sync);
    }

    /**
     * isRunning is checked and set under the lock, so concurrent calls cannot both start. A null
     * pan is stored as "", but the original value is what goes into the init request.
     */
    public void startPayment(String pan, String expDate, boolean sync){
        synchronized (this){
            if (isRunning) return;
            startPaymentinitial();
        }
        customerPan = pan == null? "" : pan;
        customerExpDate = expDate == null? "" : expDate;
        getRestWrapper().sendInitPayment(pan, expDate, customerAmount, customerDescription, sync);
    }

    /**
     * Charges the card from the last card-info result, so getCardStatus must have completed with a
     * CardInfoCallback first.
     */
    public void startPayment(boolean sync){
        synchronized (this){
            if (isRunning) return;
            startPaymentinitial();
        }
        customerPan = "";
        customerExpDate = "";
        getRestWrapper().sendInitPayment(cardInfoResult.getPan(),null, customerAmount, customerDescription, sync);
    }

    // Остановить выполнение проверки пплатежа в фоновом потоке
    public void stopPayment(){
        // Only a request: the polling thread notices it within about 400 ms, or the next init or
        // check response does.
        if(isRunning){
            needStop = true;
        }
    }

    /**
     * Also called while the caller holds the same lock; Java locks are re-entrant, so this inner
     * synchronized block does not deadlock.
     */
    private void startPaymentinitial(){
        synchronized (this){
            if (isRunning) return;
            clearStatus();
            isRunning = true;
        }
        // Default 5 s, used until an init response supplies its own interval.
        interval = 5000;

        callback.startProcess();
    }

    private void checkState(){
        if(isRunning){
            callback.startProcess();
        }
    }

    private void processCheckStatus(PaymentVerification pv){
        // The server interval is in seconds, e.g. "7" gives 7000 ms; parseInt throws on an empty
        // or non-numeric value.
        interval = Integer.parseInt(pv.getInterval()) * 1000;
        this.paymentVerification = pv;
        sendCheckRequestWithDelay(interval);
    }

    /**
     * Waits by polling every 400 ms rather than sleeping the whole delay, so a stop request is
     * seen quickly; with a 5000 ms delay the thread wakes about 13 times before it sends the
     * check.
     */
    private void sendCheckRequestWithDelay(final int delay){
        final long startTimestamp = new Date().getTime();

        new Thread(new Runnable() {
            @Override
            public void run() {
                while (true){
                    if(checkStopAndStopIfNeed()) return;
                    long now = new Date().getTime();
                    // время пошло
                    if((now - startTimestamp) >= delay){
                        getRestWrapper().sendCheckStatusPayment();
                        return;
                    }

                    // ждем
                    threadSleep(400);
                }
            }
        }).start();
    }

    /**
     * Waiting reschedules with the same interval, so polling continues until a final status, a
     * stop or an error.
     */
    private void handleCheckResponse(PaymentStatus status){
        CheckStatus checkStatus = getStatus(status);
        if (checkStatus == CheckStatus.Waiting) {
            sendCheckRequestWithDelay(interval);
        }else if(checkStatus == CheckStatus.Approved){
            success();
        }else{
            fail(status.getMessage());
        }
    }


    /**
     * Only "20" and "10" are final; any other status string, including an unrecognized one, keeps
     * polling.
     */
    private CheckStatus getStatus(PaymentStatus status){
        if(status.getStatus().equals("20")){
            return CheckStatus.Declined;
        }

        if(status.getStatus().equals("10")){
            return CheckStatus.Approved;
        }

        return CheckStatus.Waiting;
    }

    /**
     * Reads needStop inside the model's lock so a value set from another thread is seen; on a stop
     * it also resets the flags and notifies the callback.
     */
    private boolean checkStopAndStopIfNeed(){
        boolean stop = needStop;
        synchronized (this){
            stop = needStop;
        }

        if(stop) stop();
        return stop;
    }

    private void clearStatusSync(){
        synchronized (this){
            clearStatus();
        }
    }

    /**
     * Not locked itself; callers hold the lock or go through clearStatusSync.
     */
    private void clearStatus(){
        isRunning = false;
        needStop = false;
    }

    /**
     * Saves the verification kept from the init response and clears the phone to "" before
     * notifying the caller.
     */
    private void success(){
        clearStatusSync();

        customerPhone = "";

        savePaymentResult(paymentVerification);

        OrderHelper.setOrderFinished(context, MelneNiaApi.OperationType.PAYMENT);

        // Assumes the callback is a PaymentCallback.
        if(callback!= null) ((PaymentCallback)callback).success(new TransactionResult(context));
    }

    private void savePaymentResult(PaymentVerification result) {
         Global.setPaymentVerification(context, result);
    }

    private void fail(String message){
        clearStatusSync();

        if(callback!= null) callback.error(message);
    }

    private void stop(){
        clearStatusSync();
        if(callback!= null) ((PaymentCallback)callback).stopped();
    }

    /**
     * Built once and then reused; its handlers route each server response back into this model's
     * state.
     */
    private IARestWrapper getRestWrapper(){
        if(restWrapper == null) {
            restWrapper = new IARestWrapper(context, login, password, new IARestWrapper.IARestWrapperIntf() {
                @Override
                public void onGetCardInfo(CardInfoResult cardInfoResult){
                    // The flag is cleared even when the callback is not a CardInfoCallback; in
                    // that case the result is dropped and cardInfoResult keeps its old value.
                    isCardInfoInProcess = false;
                    if(callback!= null && callback instanceof CardInfoCallback) {
                        IAModel.this.cardInfoResult = cardInfoResult;
                        ((CardInfoCallback) callback).success(cardInfoResult);
                    }
                }

                @Override
                public void onInitReturned(PaymentVerification pv) {
                    // A stop requested while the request was in flight ends the payment here
                    // instead of starting to poll.
                    if(checkStopAndStopIfNeed()) return;
                    processCheckStatus(pv);
                }

                @Override
                public void onCheckReturned(PaymentStatus pv) {
                    if(checkStopAndStopIfNeed()) return;
                    handleCheckResponse(pv);
                }

                @Override
                public void onIssuerInfo(CardInfoResult data) {
                    if(callback != null && callback instanceof PaymentCallback) ((PaymentCallback)callback).issuerData(data);
                }

                @Override
                public void onRefundReturned(PaymentVerification pv) {
                    isRefundProgress = false;
                    if(callback!= null && callback instanceof RefundCallback) ((RefundCallback)callback).success(pv);
                }

                @Override
                public void onError(String error) {
                    // Shared by all operations, so both request flags are released, and fail also
                    // resets the payment flags.
                    isCardInfoInProcess = false;
                    isRefundProgress = false;
                    fail(error);
                }

                @Override
                public void onAuthError(String error) {
                    isCardInfoInProcess = false;
                    isRefundProgress = false;
                    clearStatusSync();

                    if(callback!= null) callback.authError(error);
                }

                @Override
                public void onInternetConnectionErrorAtTheCheckTime() {
                    if(checkStopAndStopIfNeed()) return;
                    sendCheckRequestWithDelay(interval);
                }
            });
        }

        return restWrapper;
    }

    /**
     * An interrupt is only logged; the polling loop keeps running.
     */
    private void threadSleep(int delay){
        try {
            Thread.sleep(delay);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    private enum CheckStatus{
        Waiting, Approved, Declined;
    }



    /**
     * Holds the notifications shared by all operations; the sub-interfaces add the result method
     * for each operation.
     */
    public interface Callback{
        void startProcess();
        void error(String error);
        void authError(String error);
    }

    public interface RefundCallback extends Callback{
        void success(PaymentVerification pv);
    }

    public interface PaymentCallback extends Callback{
        void stopped();
        void success(TransactionResult transactionResult);
        void issuerData(CardInfoResult result);
    }

    public interface CardInfoCallback extends Callback{
        void success(CardInfoResult result);
    }

}
