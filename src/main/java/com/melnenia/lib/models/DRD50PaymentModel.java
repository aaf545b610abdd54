/*
 * Drives a card payment or refund on the DRD50 reader and relays messages between the reader and
 * the server through DRD50RestWrapper. The reader interface reacts to reader events by sending
 * init, process, refund, final-advice or Msr requests; the wrapper interface hands server answers
 * back to the reader or ends the transaction. workStage records how far the exchange got. An
 * unplug or failure in BEGIN is reported as a disconnect or an error, one while the process
 * request is pending waits for the server answer, and one in any other stage counts as success.
 * Success is reported at most once per startPayment reset.
 */
package com.melnenia.lib.models;

import android.content.Context;

import com.melnenia.lib.MelneNiaApi;
import com.melnenia.lib.beans.DRD50EmvInitData;
import com.melnenia.lib.beans.PaymentVerification;
import com.melnenia.lib.beans.TransactionEx;
import com.melnenia.lib.logic.Global;
import com.melnenia.lib.models.utils.OrderHelper;
import com.melnenia.lib.models.utils.TransactionResult;
import com.melnenia.lib.reader.DRD50Reader;
import com.melnenia.lib.rest.params.PaymentParams;
import com.melnenia.lib.rest.wrapper.DRD50RestWrapper;

import java.util.Date;

public class DRD50PaymentModel extends BaseDefaultPaymentModel {

    private final static String OPERATION_TYPE_PAYMENT = "payment";
    private final static String OPERATION_TYPE_REFUND = "refund";

    protected static final String TAG = DRD50PaymentModel.class.getSimpleName();


    private static DRD50PaymentModel instance = new DRD50PaymentModel();
    public static DRD50PaymentModel getInstance() {
        return instance;
    }
    private DRD50PaymentModel() {

    }
    private DRD50RestWrapper drd50RestWrapper;

    /**
     * Set when the reader is unplugged or fails while a process request is pending; the server
     * answer then completes the transaction without going back to the reader.
     */
    private boolean isErrorAfterProcessSended;
    /**
     * Makes transactionSuccess act only once between startPayment resets, although several reader
     * and server events lead to it.
     */
    private boolean isTransactionSuccessProcessed;

    private WorkStage workStage;

    @Override
    protected DRD50RestWrapper getRestWrapper() {
        if (drd50RestWrapper == null) {
            // The callbacks keep this local reference: after stop sets the field to null and a new
            // wrapper is built, init answers from the old one fail the identity check.
            final DRD50RestWrapper wrapper = new DRD50RestWrapper(context,
                    params.getLogin(), params.getPassword());
            DRD50RestWrapper.DRD50RestWrapperIntf intf = new DRD50RestWrapper.DRD50RestWrapperIntf() {
                @Override
                public void onInitReturned(DRD50EmvInitData data) {
                    // ignore answers of a wrapper that has been replaced
                    if (drd50RestWrapper == wrapper)  {
                        DRD50Reader.getInstance().sendEMVInitAnswer(data.getMsg());
                    }
                }

                @Override
                public void onProcessReturned(PaymentVerification verification) {
                    // The verification is saved first so onEMVFinalAdvice can read its need-advice
                    // flag later.
                    savePaymentResult(verification);
                    workStage = WorkStage.PROCESS_RECEIVED;
                    // If the reader went away while this request was pending, the saved answer is
                    // treated as final.
                    if (isErrorAfterProcessSended) {
                        transactionSuccess();
                    } else {
                        DRD50Reader.getInstance().sendEMVProcessAnswer(verification.getIccRelatedData());    
                    }
                }

                @Override
                public void onRefundReturned(PaymentVerification verification) {
                    // A refund answer ends the transaction at once and sends no process answer to
                    // the reader.
                    saveRefundResult(verification);
                    workStage = WorkStage.PROCESS_RECEIVED;

                    transactionSuccess();
                }

                @Override
                public void onMsrProcessReturned(PaymentVerification verification) {
                    savePaymentResult(verification);
                    transactionSuccess();
                }

                @Override
                public void onMsrRefundReturned(PaymentVerification verification) {
                    saveRefundResult(verification);
                    transactionSuccess();
                }

                @Override
                public void onApplicationSelection(PaymentVerification data) {
                    callback.applicationSelection(data.getAid_labels());
                }

                @Override
                public void onFallback(String s) {
                    wrapper.setFallback();
                    callback.fallback(s);
                }

                @Override
                public void onError(String error) {
                    transactionError(error);
                }

                @Override
                public void onAuthError(String error) {
                    callback.authError(error);
                }
            };
            wrapper.setintf(intf);
            drd50RestWrapper = wrapper;
        }
        return drd50RestWrapper;
    }

    private void savePaymentResult(PaymentVerification verification) {
        Global.setPaymentVerification(context, verification);
    }

    private void saveRefundResult(PaymentVerification verification) {
        Global.setPaymentVerification(context, verification);
        TransactionEx transaction = Global.getTransactionEx(context);
        // After a refund the stored transaction is written back with type "2", so the shared
        // transaction reflects the refund.
        transaction.setType("2");
        Global.setTransactionEx(context, transaction);
    }

    private void transactionSuccess() {
        // Ends the reader's EMV session and marks the order finished even when no callback is set,
        // so a later startPayment replays success.
        if (!isTransactionSuccessProcessed) {
            isTransactionSuccessProcessed = true;
            DRD50Reader.getInstance().endEMV();
            OrderHelper.setOrderFinished(context, params.getOperationType());
            if (callback != null) {
                callback.transactionSuccess(new TransactionResult(context));
            }
        }
    }

    private void transactionError(String error) {
        // Does nothing once stop has cleared the wrapper; otherwise it refreshes the wrapper,
        // records the error for this operation type and reports it.
        if (drd50RestWrapper != null) {
            drd50RestWrapper.refresh();
            OrderHelper.setError(context, error, params.getOperationType());
            callback.transactionError(new TransactionResult(context));
        }
    }

    @Override
    public void start(Context context, PaymentParams params, PaymentModelCallback callback) {
        super.start(context, params, callback);
        // The reader gets a new event interface on each start, and that interface works on this
        // model's current params and callback.
        DRD50Reader.getInstance().startReader(context, getReaderInterface());
        startPayment();
    }

    @Override
    public int getChargeLevel() {
        return DRD50Reader.getInstance().getChargeLevel();
    }

    public void startPayment() {
        if (OrderHelper.isFinished(context, params.getOperationType())) {
            callback.transactionSuccess(new TransactionResult(context));
            return;
        }
        if (OrderHelper.getError(context, params.getOperationType()) != null) {
            callback.transactionError(new TransactionResult(context));
            return;
        }

        // Stage and flags are reset only when no request is pending; during a pending request the
        // call just notifies and restarts the progress clock.
        if (!getRestWrapper().inProgress()) {
            workStage = WorkStage.BEGIN;
            isErrorAfterProcessSended = false;
            isTransactionSuccessProcessed = false;

            DRD50Reader.getInstance().start(context);
        } else {
            onRequestStarted();
        }


    }


    private DRD50Reader.DRD50ReaderInterface getReaderInterface() {
        return new DRD50Reader.DRD50ReaderInterface() {
            @Override
            public void onUnplugged() {
                // In BEGIN the charge level is reset and a disconnect is reported; in
                // PROCESS_SENDED the outcome waits for the server; in any other stage, including
                // PROCESS_RECEIVED, the transaction closes as success.
                if (workStage == WorkStage.BEGIN) {
                    chargeLevel = 0;
                    if (callback != null) {
                        callback.disconnected();
                    }
                } else if (workStage == WorkStage.PROCESS_SENDED) {
                    isErrorAfterProcessSended = true;
                } else {
                    transactionSuccess();
                }
            }

            @Override
            public void onPlugged() {
                if (callback != null) {
                    callback.connected();
                }
            }

            @Override
            public void onMSRProcess(String data) {
                workStage = WorkStage.PROCESS_SENDED;
                // Payments send only the reader data; refunds also send the description, the
                // original transaction number and the amount.
                if (params.getOperationType() == MelneNiaApi.OperationType.PAYMENT) {
                    getRestWrapper().sendMsrProcess(data);
                } else {
                    getRestWrapper().sendMsrRefund(data,
                            params.getDescription(),
                            params.getTransaction().getNumber(),
                            params.getAmount());
                }
                onRequestStarted();
                startTransactionTimestamp = (new Date()).getTime();
            }

            @Override
            public void onFail(String error) {
                // Follows the same stage rules as onUnplugged, except that a failure in BEGIN is
                // reported as a transaction error when a callback is set.
                if (workStage == WorkStage.BEGIN) {
                    if (callback != null) {
                        transactionError(error);
                    }
                } else if (workStage == WorkStage.PROCESS_SENDED) {
                    isErrorAfterProcessSended = true;
                } else {
                    transactionSuccess();
                }
            }

            @Override
            public void onEMVStart(String emvICCData, String ksn, String data) {
                if (params.getOperationType() == MelneNiaApi.OperationType.PAYMENT) {
                    getRestWrapper().sendInit(emvICCData, ksn, OPERATION_TYPE_PAYMENT, data);
                } else {
                    getRestWrapper().sendInit(emvICCData, ksn, OPERATION_TYPE_REFUND, data);
                }
                onRequestStarted();
            }

            @Override
            public void onEMVProcess(String data) {
                // The stage is set before sending, so an unplug or failure during the request is
                // deferred to the server answer.
                workStage = WorkStage.PROCESS_SENDED;
                if (params.getOperationType() == MelneNiaApi.OperationType.PAYMENT) {
                    getRestWrapper().sendProcessPayment(data);
                } else {
                    getRestWrapper().sendRefund(data,
                            params.getDescription(),
                            params.getTransaction().getNumber()
                    );
                }
            }

            @Override
            public void onEMVFinalAdvice(String advice) {
                PaymentVerification paymentVerification = Global.getPaymentVerification(context);
                // Final advice goes to the server only when the saved verification asks for it;
                // success follows in either case.
                if (paymentVerification.isNeedAdvice()) {
                    getRestWrapper().sendFinalAdvice(advice);
                }
                transactionSuccess();
            }

            @Override
            public void onCardDetected() {
                if (callback != null) {
                    callback.cardDetected();
                }
            }

            @Override
            public String getAmount() {
                return getTransactionAmount();
            }
        };
    }

    @Override
    public void stop() {
        // Dropping the wrapper makes the next request build a new one, and makes transactionError
        // do nothing until then.
        drd50RestWrapper = null;
        DRD50Reader.getInstance().stop();
    }

    @Override
    public void applicationSelection(int index) {
        // index picks from the selection commands in the wrapper's last result, so it must lie
        // within that list's range.
        DRD50Reader.getInstance().sendEMVCardholderSelection(getRestWrapper().getResult().getAid_selection_commands().get(index));
        startTransactionTimestamp = (new Date()).getTime();
    }



    /**
     * Stages go from BEGIN to PROCESS_SENDED, when the process, refund or Msr request goes out,
     * and then to PROCESS_RECEIVED, when a process or refund answer arrives.
     */
    private enum WorkStage {
        BEGIN,
        PROCESS_SENDED,
        PROCESS_RECEIVED
    }
}
