/*
 * Declares the contract of a card-reader payment flow. `start` takes the payment parameters and a
 * callback. The callback's methods then report each stage: device and application choice, card
 * wait, processing, signature, and success, error or stop. The other methods answer prompts raised
 * through that callback, such as picking a found device, an application or a signature.
 */
package com.melnenia.lib.models;

import android.content.Context;

import com.melnenia.lib.models.utils.TransactionResult;
import com.melnenia.lib.reader.utils.PinpadBluetoothDevice;
import com.melnenia.lib.rest.params.PaymentParams;

import java.util.List;

public interface PinpadPaymentModelIntf {
    interface PaymentModelCallback {
        void selectDevice(boolean yes);
        void applicationSelection(List<String> applications);
        void terminalProcessing();
        void waitCard();
        void transactionStart();
        void transactionSuccess(final TransactionResult transactionResult);
        void transactionError(final TransactionResult transactionResult);
        void authError(String error);
        void connecting(PinpadBluetoothDevice device);
        void configuring();
        void signatureRequest();
        void stopping();
        void stopped();
    }

    void start(Context context, PaymentParams paymentParams, final PaymentModelCallback callback);
    boolean canStop();
    void stop();
    void setSignature(byte[] signature);
    void cancelSignature();
    void selectDevice(int position);
    List<String> getFoundDevices();
    void selectApplication(int position);
    void cancelSelectApplication();
}
