/*
 * Picks the payment model for the given params. For TERMINAL, the terminal type chooses between
 * the DRD50 and POS models, and CASH gives the cash model. Every other payment method or terminal
 * type returns null, so callers must check for null.
 */
package com.melnenia.lib.models;

import com.melnenia.lib.rest.params.PaymentParams;

public class PaymentModelFactory
{
    public static PaymentModelIntf createPaymentModel(PaymentParams params)
    {
        switch (params.getPaymentMethod())
        {
            case TERMINAL:
                switch (params.getTerminalType())
                {
                    case DATECS_DRD50:
                        return DRD50PaymentModel.getInstance();

                    case POS:
                        return POSPaymentModel.getInstance();

                    default:
                        return null;
                }

            case CASH:
                return CashPaymentModel.getInstance();

            default:
                return null;
        }
    }
}
