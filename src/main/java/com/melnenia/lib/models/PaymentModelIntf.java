/*
 * Contract shared by the payment models: start begins a run, and progress and outcomes come back
 * to the caller through PaymentModelCallback.
 */
package com.melnenia.lib.models;

import android.content.Context;

import com.melnenia.lib.models.utils.TransactionResult;
import com.melnenia.lib.rest.params.PaymentParams;

import java.util.List;

public interface PaymentModelIntf
{
    /**
     * Events are pushed to the caller; of these, POSPaymentModel uses transactionSuccess,
     * transactionError and authError.
     */
    interface PaymentModelCallback
    {
        void authError(String error);
        void connected();
        void disconnected();
        void fallback(String error);
        void requestSended();
        void transactionSuccess(TransactionResult result);
        void transactionError(TransactionResult result);
        void applicationSelection(List<String> applications);
        void cardDetected();
    }

    void start(Context context, PaymentParams params, PaymentModelCallback callback);
    void stop();
    int getChargeLevel();
    double getProgress();
    void applicationSelection(int selectedIndex);
}
