/*
 * Runs a cash payment or cash refund through CashRestWrapper. start stores the inputs and calls
 * sendRequest. sendRequest first replays an outcome that OrderHelper already recorded for this
 * operation type; otherwise it sends a new request unless one is still in flight. The wrapper's
 * callbacks record the server verification or the error through Global and OrderHelper, then
 * report a TransactionResult to the model's callback. The instance is a lazily created singleton,
 * so context, params and callback belong to the most recent start.
 */
package com.melnenia.lib.models;

import android.content.Context;

import com.melnenia.lib.MelneNiaApi;
import com.melnenia.lib.beans.PaymentVerification;
import com.melnenia.lib.logic.Global;
import com.melnenia.lib.models.utils.OrderHelper;
import com.melnenia.lib.models.utils.TransactionResult;
import com.melnenia.lib.rest.params.PaymentParams;
import com.melnenia.lib.rest.wrapper.CashRestWrapper;

public class CashPaymentModel extends BaseDefaultPaymentModel {

    protected static final String TAG = CashPaymentModel.class.getSimpleName();

    private static CashPaymentModel instance;
    public static CashPaymentModel getInstance() {
        if (instance == null) {
            instance = new CashPaymentModel();
        }
        return instance;
    }
    private CashPaymentModel() {
    }

    private CashRestWrapper cashRestWrapper;
    @Override
    protected CashRestWrapper getRestWrapper() {
        if (cashRestWrapper == null) {
            // The wrapper takes login and password from params when it is built; its callbacks
            // read context, params and callback from this model when they fire, so they see the
            // latest start.
            cashRestWrapper = new CashRestWrapper(
                    context,
                    params.getLogin(),
                    params.getPassword(),
                    new CashRestWrapper.CashRestWrapperIntf() {
                        @Override
                        public void onSuccess(PaymentVerification data) {
                            Global.setPaymentVerification(context, data);
                            // Marking the order finished lets a later sendRequest report success
                            // without resending.
                            OrderHelper.setOrderFinished(context, params.getOperationType());
                            callback.transactionSuccess(new TransactionResult(context));
                        }

                        @Override
                        public void onError(int status, String error) {
                            OrderHelper.setError(context, status, error, params.getOperationType());
                            callback.transactionError(new TransactionResult(context));
                        }
                    });
        }
        return cashRestWrapper;
    }

    @Override
    public void start(Context context, PaymentParams params, PaymentModelCallback callback) {
        super.start(context, params, callback);
        sendRequest();
    }

    public void sendRequest() {
        // A recorded finish or error ends the call with the stored outcome and sends no new
        // request.
        if (OrderHelper.isFinished(context, params.getOperationType())) {
            callback.transactionSuccess(new TransactionResult(context));
            return;
        }
        if (OrderHelper.getError(context, params.getOperationType()) != null) {
            callback.transactionError(new TransactionResult(context));
            return;
        }

        if (!getRestWrapper().inProgress()) {
            // An idle wrapper is discarded and rebuilt by the next getRestWrapper call, so each
            // new request uses the credentials of the current params; a busy wrapper is kept and
            // nothing is resent.
            cashRestWrapper = null;
            if (params.getOperationType().equals(MelneNiaApi.OperationType.PAYMENT)) {
                getRestWrapper().sendCashPayment(
                        Global.getClient(context),
                        Global.getOrder(context));
            } else {
                getRestWrapper().sendCashRefund(params.getTransaction().getRefund_reason(),
                        params.getTransaction().getNumber(),
                        params.getAmount());
            }
        }
        // Runs in both cases, so a call made during a pending request only sends requestSended
        // again and restarts the progress clock.
        onRequestStarted();
    }


    /**
     * Cash uses no reader or card application, so these two calls do nothing.
     */
    @Override
    public void applicationSelection(int app) {
        return;
    }
    @Override
    public void stop() {
        return;
    }
}
