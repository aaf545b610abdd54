/*
 * Runs a phone-based payment through the same steps: init, status checks at the server's interval
 * on a background thread, then success, error or stop. sendInit takes the phone, amount,
 * description and credentials together. Refunds share the callback and error handling. The REST
 * wrapper is built lazily, and fullClear drops it so the next request builds it again with the
 * current context and credentials. If the init response has no interval, it falls back to 5
 * seconds.
 */
package com.melnenia.lib.models;

import android.content.Context;
import android.text.TextUtils;

import com.melnenia.lib.MelneNiaApi;
import com.melnenia.lib.beans.PaymentStatus;
import com.melnenia.lib.beans.PaymentVerification;
import com.melnenia.lib.logic.Global;
import com.melnenia.lib.models.utils.OrderHelper;
import com.melnenia.lib.models.utils.TransactionResult;
import com.melnenia.lib.rest.wrapper.MPRestWrapper;

import java.util.Date;

/**
 * Модель процедуры выполнения платежа ( MP)
 */

public class MPModel {

    /**
     * A single shared instance; all payment state lives in its fields.
     */
    private static MPModel instance = new MPModel();

    private MPRestWrapper restWrapper;

    /**
     * isRunning guards against a second payment; needStop asks polling to end; isRefundProgress
     * blocks duplicate refunds.
     */
    private boolean isRunning = false;
    private boolean needStop = false;
    private boolean isRefundProgress = false;

    private double customerAmount;
    private String customerDescription;
    private String customerPhone;
    private PaymentVerification paymentVerification;
    private Callback callback;
    private int interval;

    private String login;
    private String password;


    Context context;

    private MPModel(){}

    public static MPModel getInstance(){
        return instance;
    }

    /**
     * The callback must already be set, because startPaymentinitial calls startProcess on it.
     */
    public void sendInit(String phone, double amount, String description, String login, String password, boolean sync){
        synchronized (this){
            if (isRunning) return;
        }
        startPaymentinitial();
        customerPhone = phone;
        customerAmount = amount;
        customerDescription = description;
        // Credentials are stored before getRestWrapper so that a newly built wrapper receives
        // them.
        this.login = login;
        this.password = password;
        getRestWrapper().sendInitPayment(customerPhone, customerAmount, customerDescription, sync);
    }

    public void setPhone(String phone){
        customerPhone = phone;
    }

    public String getPhone(){
        return customerPhone;
    }

    /**
     * Discarding restWrapper makes the next request build a new one from the current context,
     * login and password.
     */
    public void fullClear() {
        customerAmount = 0;
        callback = null;
        stopPayment();
        customerPhone = null;
        restWrapper = null;
    }

    public PaymentVerification getPaymentVerification() {
        return paymentVerification;
    }

    public void updateCallbackAndContext(Context context, Callback callback){
        this.context = context;
        this.callback = callback;
    }

    /**
     * Ignored while a refund is pending; onRefundReturned, onError or onAuthError clears the flag.
     */
    public void refund(String login, String password, String orderId, double amount, String reason, boolean sync){

        if(isRefundProgress) return;

        isRefundProgress = true;

        this.login = login;
        this.password = password;

        getRestWrapper().refund(orderId, amount, reason, sync);

    }

    public void stopRefund(){
        // needStop is read only by the polling loop and the init and check handlers.
        if(isRefundProgress){
            needStop = true;
        }
    }
    // Остановить выполнение проверки пплатежа в фоновом потоке
    public void stopPayment(){
        // Only sets a flag; the background loop or the next server response performs the stop.
        if(isRunning){
            needStop = true;
        }
    }

    private void startPaymentinitial(){
        synchronized (this){
            if (isRunning) return;
            clearStatus();
            isRunning = true;
        }
        // Default 5 s interval until the init response sets one.
        interval = 5000;

        callback.startProcess();
    }

    private void checkState(){
        if(isRunning){
            callback.startProcess();
        }
    }

    private void processCheckStatus(PaymentVerification pv){
        // An empty or null interval counts as 5, so it becomes 5000 ms; "3" becomes 3000 ms.
        interval = (TextUtils.isEmpty(pv.getInterval()) ? 5 : Integer.parseInt(pv.getInterval())) * 1000;
        this.paymentVerification = pv;
        sendCheckRequestWithDelay(interval);
    }

    /**
     * Starts a new thread that waits in 400 ms steps so a stop is seen quickly, then sends one
     * status check and exits.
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
     * A Waiting result schedules another check; Approved and Declined end the payment.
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
     * "20" maps to Declined and "10" to Approved; every other value means keep waiting.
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
     * Reads the flag under the lock so a request from another thread is seen; a stop also resets
     * the flags and reports stopped().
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
     * Callers hold the model's lock or use clearStatusSync.
     */
    private void clearStatus(){
        isRunning = false;
        needStop = false;
    }

    /**
     * Persists the verification from the init response and marks the payment order finished before
     * notifying.
     */
    private void success(){
        clearStatusSync();

        customerPhone = "";

        savePaymentResult(paymentVerification);

        OrderHelper.setOrderFinished(context, MelneNiaApi.OperationType.PAYMENT);

        // The callback is assumed to be a PaymentCallback here.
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
     * Built once, until fullClear drops it; its handlers feed responses back into the polling
     * steps.
     */
    private MPRestWrapper getRestWrapper(){

        if(restWrapper == null) {
            restWrapper = new MPRestWrapper(context, login, password, new MPRestWrapper.MPRestWrapperIntf() {
                @Override
                public void onInitReturned(PaymentVerification pv) {
                    // A stop requested during the init request ends the payment instead of
                    // starting to poll.
                    if(checkStopAndStopIfNeed()) return;
                        processCheckStatus(pv);


                }

                @Override
                public void onCheckReturned(PaymentStatus pv) {
                    if(checkStopAndStopIfNeed()) return;
                        handleCheckResponse(pv);

                }

                @Override
                public void onRefundReturned(PaymentVerification pv) {
                        isRefundProgress = false;
                        if(callback!= null && callback instanceof RefundCallback) ((RefundCallback)callback).success(pv);

                }

                @Override
                public void onError(String error) {
                        // One handler for payment and refund errors: it releases the refund flag
                        // and fail resets the payment flags.
                        isRefundProgress = false;
                        fail(error);
                }

                @Override
                public void onAuthError(String error){
                    isRefundProgress = false;
                    clearStatusSync();
                    if(callback!= null) callback.authError(error);
                }

                @Override
                public void onInternetConnectionErrorAtTheCheckTime() {
                    // A lost connection during a check triggers another check after the same
                    // interval.
                    if(checkStopAndStopIfNeed()) return;
                        sendCheckRequestWithDelay(interval);
                }
            });
        }
        return restWrapper;
    }

    /**
     * An interrupt is logged and ignored, so the loop continues.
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
     * Shared notifications; RefundCallback and PaymentCallback add the results of each operation.
     */
    public interface Callback{
        void startProcess();
        void error(String error);
        void authError(String error);
    }

    public interface RefundCallback extends MPModel.Callback{
        void success(PaymentVerification pv);
    }

    public interface PaymentCallback extends MPModel.Callback{
        void stopped();
        void success(TransactionResult transactionResult);
    }
}
