/*
 * Holds the context and payment parameters shared by the payment models and formats the amount for
 * requests.
 */
package com.melnenia.lib.models;

import android.content.Context;

import com.melnenia.lib.rest.params.PaymentParams;

import java.util.Locale;

abstract class BasePaymentModel {
    protected static final String TAG = BasePaymentModel.class.getSimpleName();

    protected PaymentParams params;
    protected Context context;

    protected String getTransactionAmount() {
        // Locale.US always gives a dot and two decimals, so 12.5 becomes "12.50"; params must be
        // set before this is called.
        return String.format(Locale.US, "%.2f", params.getAmount()).replace(",", ".");
    }

    public void setParams (PaymentParams params) {
        this.params = params;
    }
    public void setContext(Context context) {this.context = context; }
}
