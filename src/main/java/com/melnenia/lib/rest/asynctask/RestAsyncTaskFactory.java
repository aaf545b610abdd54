/*
 * Turns a server method name into the matching REST task. create compares the name against the
 * public constants in turn with exact, case-sensitive String.equals, then builds the matching task
 * from the given context and listener. Each of the 32 constants has its own branch, and each
 * branch constructs a new object, so every call returns a fresh task. A name that matches no
 * constant yields null, so callers must check the result before using it, and passing the
 * constants instead of literals keeps callers in step with the branches.
 */
package com.melnenia.lib.rest.asynctask;

import android.content.Context;

import com.melnenia.lib.rest.RestResult;

/**
 * Holds only static members, so no state is shared between calls to create.
 */
public class RestAsyncTaskFactory {

    /**
     * Method names that create accepts; a new one needs both a constant here and a branch in
     * create, or create returns null for it.
     */
    public static final String AUTH_METHOD = "auth/login";
    public static final String PAYMENTS_LIST_METHOD = "payment/list";
    /**
     * Differs from PAYMENTS_LIST_METHOD only by its suffix; because matching is exact, the two
     * names map to separate task classes.
     */
    public static final String PAYMENTS_LIST_METHOD_EX = "payment/listEx";
    /**
     * Device-specific groups follow, and each name pairs with a task class carrying the same
     * prefix, e.g. DRD50_EMV_ADVICE_METHOD with DRD50EmvFinalAdviceAsyncTask.
     */
    public static final String DRD50_EMV_INIT_METHOD = "payment/init_datecs_emv";
    public static final String DRD50_EMV_PAYMENT_METHOD = "payment/process_datecs_emv";
    public static final String DRD50_EMV_REFUND_METHOD = "payment/refund_datecs_emv";
    public static final String DRD50_EMV_ADVICE_METHOD = "payment/finaladvice_datecs_emv";
    public static final String DRD50_MSR_PAYMENT_METHOD = "payment/process_datecs_msr";
    public static final String DRD50_MSR_REFUND_METHOD = "payment/refund_datecs_msr";
    public static final String RP750X_EMV_PAYMENT_METHOD = "payment/process_ingenico_emv";
    public static final String RP750X_EMV_ADVICE_METHOD = "payment/finaladvice_ingenico_emv";
    public static final String RP750X_EMV_REFUND_METHOD = "payment/refund_ingenico_emv";
    public static final String RP750X_MSR_PAYMENT_METHOD = "payment/process_ingenico_msr";
    public static final String RP750X_MSR_REFUND_METHOD = "payment/refund_ingenico_msr";
    /**
     * Key-loading names sit under reader/ rather than payment/, yet they go through the same
     * lookup in create as every other name.
     */
    public static final String RP750X_KEY_LOADING_METHOD = "reader/ingenicoFirmwareSessionKey";
    public static final String QPOS_EMV_PAYMENT_METHOD = "payment/process_dspread_emv";
    public static final String QPOS_EMV_ADVICE_METHOD = "payment/finaladvice_dspread_emv";
    public static final String QPOS_EMV_REFUND_METHOD = "payment/refund_dspread_emv";
    public static final String QPOS_KEY_LOADING_METHOD = "reader/dspreadFirmwareSessionKey";
    public static final String QPOS_MSR_PAYMENT_METHOD = "payment/process_dspread_msr";
    public static final String QPOS_MSR_REFUND_METHOD = "payment/refund_dspread_msr";
    public static final String ISSUER_DATA = "operation/issuerData";
    public static final String PROCESS_INTERNET_ACQUIRING = "payment/process_internet_acquiring";
    public static final String REFUND_INTERNET_ACQUIRING = "payment/refund_internet_acquiring";
    public static final String CARD_INFO = "operation/cardInfo";
    public static final String CASH_PAYMENT_METHOD = "payment/cash";
    public static final String CASH_REFUND_METHOD = "payment/refund_cash";
    public static final String PAYMENT_NOTIFY_METHOD = "payment/notify";
    public static final String STATUS_IA = "payment/status_internet_acquiring";
    public static final String STATUS_MC = "payment/status_mobile_commerce";
    public static final String PROCESS_MC = "payment/process_mobile_commerce";
    public static final String REFUND_MC = "payment/refund_mobile_commerce";

    /**
     * Precondition: method must not be null, because method.equals is called on it first and would
     * throw NullPointerException; context and listener are passed through unchecked. Example:
     * create(ctx, "payment/refund_cash", l) fails 26 comparisons, matches on the 27th and returns
     * a RefundCashAsyncTask, while "payment/Refund_cash" matches nothing and returns null. The
     * wildcard return type hides the concrete result and request types, so callers must cast to
     * reach subclass-specific setters.
     */
    public static BaseRestAsyncTask<?, ?> create(Context context, String method, RestResult listener) {
        if (method.equals(AUTH_METHOD)) {
            return new AuthorizationAsyncTask(context, listener);
        } else if (method.equals(PAYMENTS_LIST_METHOD)) {
            return new ListPaymentsAsyncTask(context, listener);
        } else if (method.equals(PAYMENTS_LIST_METHOD_EX)) {
            return new ListPaymentsExAsyncTask(context, listener);
        } else if (method.equals(DRD50_EMV_INIT_METHOD)) {
            return new DRD50EmvInitAsyncTask(context, listener);
        } else if (method.equals(DRD50_EMV_PAYMENT_METHOD)) {
            return new DRD50EmvPaymentAsyncTask(context, listener);
        } else if (method.equals(DRD50_EMV_REFUND_METHOD)) {
            return new DRD50EmvRefundAsyncTask(context, listener);
        } else if (method.equals(DRD50_EMV_ADVICE_METHOD)) {
            return new DRD50EmvFinalAdviceAsyncTask(context, listener);
        } else if (method.equals(DRD50_MSR_PAYMENT_METHOD)) {
            return new DRD50MsrPaymentAsyncTask(context, listener);
        } else if (method.equals(DRD50_MSR_REFUND_METHOD)) {
            return new DRD50MsrRefundAsyncTask(context, listener);
        } else if (method.equals(RP750X_EMV_PAYMENT_METHOD)) {
            return new RP750xEmvPaymentAsyncTask(context, listener);
        } else if (method.equals(RP750X_EMV_ADVICE_METHOD)) {
            return new RP750xEmvAdviceAsyncTask(context, listener);
        } else if (method.equals(RP750X_EMV_REFUND_METHOD)) {
            return new RP750xEmvRefundAsyncTask(context, listener);
        } else if (method.equals(RP750X_MSR_PAYMENT_METHOD)) {
            return new RP750xMsrPaymentAsyncTask(context, listener);
        } else if (method.equals(RP750X_MSR_REFUND_METHOD)) {
            return new RP750xMsrRefundAsyncTask(context, listener);
        } else if (method.equals(RP750X_KEY_LOADING_METHOD)) {
            return new RP750xKeyLoadingAsyncTask(context, listener);
        } else if (method.equals(QPOS_EMV_ADVICE_METHOD)) {
            return new QPOSEmvAdviceAsyncTask(context, listener);
        } else if (method.equals(QPOS_EMV_PAYMENT_METHOD)) {
            return new QPOSEmvPaymentAsyncTask(context, listener);
        } else if (method.equals(QPOS_EMV_REFUND_METHOD)) {
            return new QPOSEmvRefundAsyncTask(context, listener);
        } else if (method.equals(QPOS_KEY_LOADING_METHOD)) {
            return new QPOSKeyLoadingAsyncTask(context, listener);
        } else if (method.equals(QPOS_MSR_PAYMENT_METHOD)) {
            return new QPOSMsrPaymentAsyncTask(context, listener);
        } else if (method.equals(QPOS_MSR_REFUND_METHOD)) {
            return new QPOSMsrRefundAsyncTask(context, listener);
        } else if (method.equals(ISSUER_DATA)) {
            return new IssuerDataAsyncTask(context, listener);
        } else if (method.equals(PROCESS_INTERNET_ACQUIRING)) {
            return new IAPaymentAsyncTask(context, listener);
        } else if (method.equals(REFUND_INTERNET_ACQUIRING)) {
            return new IARefundAsyncTask(context, listener);
        } else if (method.equals(CARD_INFO)) {
            return new CardInfoAsyncTask(context, listener);
        } else if (method.equals(CASH_PAYMENT_METHOD)) {
            return new PaymentCashAsyncTask(context, listener);
        } else if (method.equals(CASH_REFUND_METHOD)) {
            return new RefundCashAsyncTask(context, listener);
        } else if (method.equals(PAYMENT_NOTIFY_METHOD)) {
            return new PaymentNotifyAsyncTask(context, listener);
        } else if (method.equals(STATUS_IA)) {
            return new IAPaymentStatusAsyncTask(context, listener);
        } else if (method.equals(STATUS_MC)) {
            return new MPPaymentStatusAsyncTask(context, listener);
        } else if (method.equals(PROCESS_MC)) {
            return new MPPaymentAsyncTask(context, listener);
        } else if (method.equals(REFUND_MC)) {
            return new MPRefundAsyncTask(context, listener);
        } else {
            return null;
        }

    }

}
