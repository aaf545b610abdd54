/*
 * Runs POS-terminal and cash payments through the payment library. When a non-refund transaction
 * fails with any code other than 401 or 400, and cloud printing is off, it stores the payment
 * locally and reports success. Pending payments and printed-check numbers are kept as JSON files
 * and sent later. Each round sends one batch of up to 30 payments, or, once no payments remain,
 * the list of check numbers. A successful payment round removes the batch and starts the next
 * round; failures retry after a minute, and a network-connected event also restarts sync.
 * isProceed keeps one round in flight, isInProgress one payment.
 */
package com.melnenia.controller.payment;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melnenia.controller.BasketController;
import com.melnenia.controller.TransactionCompletionController;
import com.melnenia.controller.printer.PrinterController;
import com.melnenia.eventbus_events.auth.OnAuthFailed;
import com.melnenia.eventbus_events.network.OnNetworkConnected;
import com.melnenia.eventbus_events.network.OnNetworkDisconnected;
import com.melnenia.eventbus_events.offline.OnFinishedCheckCommited;
import com.melnenia.eventbus_events.offline.OnFinishedOfflineSyncEvent;
import com.melnenia.eventbus_events.offline.OnStartCheckCommited;
import com.melnenia.lib.MelneNiaApi;
import com.melnenia.lib.MelneNiaException;
import com.melnenia.lib.beans.Order;
import com.melnenia.lib.beans.PayerInfo;
import com.melnenia.lib.beans.PaymentMethod;
import com.melnenia.lib.beans.PaymentVerification;
import com.melnenia.lib.beans.PosData;
import com.melnenia.lib.beans.TerminalType;
import com.melnenia.lib.beans.TransactionEx;
import com.melnenia.lib.logic.Global;
import com.melnenia.lib.models.PaymentModelIntf;
import com.melnenia.lib.models.utils.TransactionResult;
import com.melnenia.lib.rest.params.PaymentParams;
import com.melnenia.lib.retrofit.MelneniaResponse;
import com.melnenia.lib.utils.DeviceId;
import com.melnenia.lib.utils.FileHelper;
import com.melnenia.models.OfflinePayment;
import com.melnenia.models.OfflinePrintedCheck;
import com.melnenia.rest.MelneNiaAPI;
import com.melnenia.rest.MelneNiaApiHelper;
import com.melnenia.utils.NetworkUtils;
import com.melnenia.utils.Utils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import javax.inject.Inject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OfflineModeController {
    /**
     * Delay before retrying a failed or partial sync round, in milliseconds: 60 × 1000 = 60,000
     * ms, one minute.
     */
    private final static long REPEAT_TIMEOUT = 60 * 1000;
    /**
     * Largest number of offline payments tagged into one batch by generateBatch; with 45 pending,
     * the first round sends 30 and the next sends the remaining 15.
     */
    private final static int BATCH_SIZE = 30;
    /**
     * How long a queued printed-check number is kept after being stamped: 1000 × 60 × 60 × 24 =
     * 86,400,000 ms, one day, computed in long arithmetic because of the 1000l factor.
     */
    private final static long TIME_LIFE_PRINTED_CHECK = 1000l * 60 * 60 * 24;

    protected Context context;

    /**
     * Receives start and finish notices for the payment currently running; replaced on every
     * tryPosPayment or tryCashPayment call.
     */
    private OfflineModeControllerIntf intf;
    protected MelneNiaAPI melneNiaAPI;
    /**
     * Payments waiting for upload. New payments are appended at the end and generateBatch tags
     * from the front, so members of the batch in flight always sit at the start of the list.
     */
    private List<OfflinePayment> offlinePayments;
    /**
     * Check numbers reported printed but not yet confirmed by the server; persisted after every
     * change.
     */
    private List<OfflinePrintedCheck> offlinePrintedChecks;
    protected BasketController basketController;
    protected PrinterController printerController;
    protected TransactionCompletionController transactionCompletionController;
    /**
     * Batch id of the payments being sent; null or empty means the next generateBatch call opens a
     * new batch.
     */
    private String lastBatchId;

    /**
     * True while a payment transaction runs; a second try call meanwhile returns true but starts
     * nothing.
     */
    private boolean isInProgress = false;
    /**
     * True while a sync request is in flight, so startPaymnetsSynchronization sends no second one;
     * every result path clears it.
     */
    private boolean isProceed = false;

    /**
     * Parameters of the latest started payment; read later by the transaction callbacks and
     * getLastOperationType.
     */
    private PaymentParams paymentParams;

    /**
     * Pending retry timer; repeatPaymentSync cancels the old one before scheduling, so at most one
     * retry is pending.
     */
    Timer timer;

    @Inject
    public OfflineModeController(Context context, MelneNiaAPI melneNiaAPI, BasketController basketController,
                                 PrinterController printerController) {
        this.context = context;
        this.melneNiaAPI = melneNiaAPI;
        this.basketController = basketController;
        this.printerController = printerController;

        // Restores the queue from disk; the first entry's batch id becomes lastBatchId, so a batch
        // sent before a restart but never confirmed is resent under the same id instead of being
        // retagged.
        offlinePayments = getSavedPayments();
        if (offlinePayments.size() > 0) lastBatchId = offlinePayments.get(0).getBatchId();

        offlinePrintedChecks = getSavedPrintedChecks();

        // Registration routes network events to the onEvent methods; the constructor then tries an
        // immediate sync of anything left from earlier runs.
        EventBus.getDefault().register(this);
        startPaymnetsSynchronization();
    }

    public MelneNiaApi.OperationType getLastOperationType() {
        return paymentParams.getOperationType();
    }

    /**
     * Runs a sync round whenever connectivity returns; this is how sync resumes after
     * repeatPaymentSync skipped scheduling while offline.
     */
    public void onEvent(OnNetworkConnected event) {
        startPaymnetsSynchronization();
    }

    public void onEvent(OnNetworkDisconnected event) {
    }

    /**
     * Starts at most one round, and only with a session key, internet and something pending.
     * Payments take priority: printed checks are sent only once the payment list is empty, since
     * resolveOfflinePayments calls back here after each accepted batch.
     */
    private synchronized void startPaymnetsSynchronization() {
        if (!isProceed && !TextUtils.isEmpty(Global.getSessionKey(context))
                && NetworkUtils.isInternetAvailable(context)
                && (offlinePayments.size() > 0 || offlinePrintedChecks.size() > 0)) {
            isProceed = true;
            if (offlinePayments.size() > 0) {
                Gson gson = new Gson();
                HashMap<String, Object> params = new HashMap<>();

                params.put("session_key", Global.getSessionKey(context));
                params.put("pid", new DeviceId().get(context));
                params.put("deviceTime", Utils.formatToServerDate(Calendar.getInstance().getTime()));
                // generateBatch may tag and persist a new batch here; the whole list travels as
                // one JSON form field.
                params.put("batch", gson.toJson(generateBatch(), new TypeToken<List<OfflinePayment>>() {
                }.getType()));
                // The signature covers the entries already in the map, so it has to be added last.
                params.put("sig", NetworkUtils.getSig(params));

                melneNiaAPI.commitOfflinePayments(params).enqueue(new Callback<MelneniaResponse<Object>>() {
                    @Override
                    public void onResponse(Call<MelneniaResponse<Object>> call, Response<MelneniaResponse<Object>> response) {
                        // Only a response that is both HTTP-successful and successful by the API's
                        // own check drops the batch; anything else keeps the batch and its id for
                        // the retry.
                        if (response.isSuccessful() && MelneNiaApiHelper.isResponseSuccess(response.body())) {
                            resolveOfflinePayments();
                        } else {
                            repeatPaymentSync();
                        }
                    }

                    @Override
                    public void onFailure(Call<MelneniaResponse<Object>> call, Throwable t) {
                        repeatPaymentSync();
                    }
                });

            } else if (offlinePrintedChecks.size() > 0) {
                Gson gson = new Gson();
                HashMap<String, Object> params = new HashMap<>();

                params.put("pid", new DeviceId().get(context));
                params.put("session_key", Global.getSessionKey(context));
                params.put("numbers", gson.toJson(getOfflineCheckList(), new TypeToken<List<String>>() {
                }.getType()));
                params.put("sig", NetworkUtils.getSig(params));

                melneNiaAPI.checkPrinted(params).enqueue(new Callback<MelneniaResponse<SavePrintedChecksServerResponse>>() {
                    @Override
                    public void onResponse(Call<MelneniaResponse<SavePrintedChecksServerResponse>> call,
                                           Response<MelneniaResponse<SavePrintedChecksServerResponse>> response) {
                        if (response.isSuccessful() && MelneNiaApiHelper.isResponseSuccess(response.body())) {
                            // The server names the numbers it processed; only those are removed
                            // from the queue.
                            resolvePrintedChecks(response.body().getData().getProcessedNumbers());
                        } else {
                            repeatPaymentSync();
                        }
                    }

                    @Override
                    public void onFailure(Call<MelneniaResponse<SavePrintedChecksServerResponse>> call, Throwable t) {
                        repeatPaymentSync();
                    }
                });
            } else {
                isProceed = false;
                EventBus.getDefault().post(new OnFinishedOfflineSyncEvent());
            }
        }
    }

    /**
     * Collects the queued check ids, in queue order, for the numbers field.
     */
    private List<String> getOfflineCheckList() {
        List<String> result = new ArrayList<>();
        for (OfflinePrintedCheck check : offlinePrintedChecks) {
            result.add(check.getId());
        }
        return result;
    }

    /**
     * Ends the current round and, when online, schedules a new one after REPEAT_TIMEOUT. With no
     * internet nothing is scheduled, and the next OnNetworkConnected event restarts sync. The
     * timer thread enters the synchronized start method, so it waits for any running synchronized
     * call.
     */
    private synchronized void repeatPaymentSync() {
        isProceed = false;
        if (NetworkUtils.isInternetAvailable(context)) {
            if (timer != null) {
                timer.cancel();
            }

            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    startPaymnetsSynchronization();
                }
            }, REPEAT_TIMEOUT);
        }
    }

    /**
     * Removes the numbers the server confirmed, ages the rest and persists the list. A null list
     * leaves the queue, the file and the schedule unchanged.
     */
    private synchronized void resolvePrintedChecks(List<String> serverResponse) {
        isProceed = false;
        if (serverResponse != null) {
            for (String id : serverResponse) {
                // A fresh instance is passed to remove, so an entry is removed only if
                // OfflinePrintedCheck equality matches on the id.
                offlinePrintedChecks.remove(new OfflinePrintedCheck(id));
            }

            // Stamp new checks with the current time and drop those kept longer than their lifetime
            long currTime = System.currentTimeMillis();
            int i = 0;
            while (i < offlinePrintedChecks.size()) {
                // Example: a check first seen here at time T gets time T; at a resolve after T +
                // 86,400,000 ms it is dropped without server confirmation.
                if (offlinePrintedChecks.get(i).getTime() == 0) {
                    offlinePrintedChecks.get(i).setTime(currTime);
                } else {
                    if (currTime - offlinePrintedChecks.get(i).getTime() > TIME_LIFE_PRINTED_CHECK) {
                        offlinePrintedChecks.remove(i);
                        continue;
                    }
                }
                i++;
            }

            savePrintedChecksOffline();
            // Another round is scheduled only when the server confirmed at least one number; if it
            // confirmed none, the remaining checks wait for a later trigger, such as a new check
            // or a reconnect.
            if (serverResponse.size() > 0) {
                repeatPaymentSync();
            }
        }
    }

    /**
     * With a batch already open, it resends the leading run of tagged payments and stops at the
     * first untagged one. Otherwise it opens a batch named after the current time in milliseconds,
     * tags the first min(size, 30) payments and saves the list, so the tags survive a restart.
     */
    private synchronized List<OfflinePayment> generateBatch() {
        List<OfflinePayment> result = new ArrayList<>();
        if (!TextUtils.isEmpty(lastBatchId)) {
            for (OfflinePayment offlinePayment : offlinePayments) {
                if (TextUtils.isEmpty(offlinePayment.getBatchId())) {
                    break;
                } else {
                    result.add(offlinePayment);
                }
            }
        } else {
            lastBatchId = String.valueOf(System.currentTimeMillis());
            int max = offlinePayments.size() > BATCH_SIZE ? BATCH_SIZE : offlinePayments.size();
            for (int i = 0; i < max; i++) {
                offlinePayments.get(i).setBatchId(lastBatchId);
                result.add(offlinePayments.get(i));
            }
            saveOfflinePayments();
        }
        return result;
    }

    /**
     * Called after the server accepted the batch. It drops every payment carrying lastBatchId and
     * clears the id, so the next round opens a new batch. It then persists the list and starts the
     * next round at once; with nothing left pending, that start does nothing.
     */
    private synchronized void resolveOfflinePayments() {
        int i = 0;
        while (i < offlinePayments.size()) {
            if (!TextUtils.isEmpty(offlinePayments.get(i).getBatchId()) &&
                    offlinePayments.get(i).getBatchId().equals(lastBatchId)) {
                offlinePayments.remove(i);
            } else {
                i++;
            }
        }
        lastBatchId = null;

        isProceed = false;
        saveOfflinePayments();
        startPaymnetsSynchronization();
    }

    /**
     * Reads the persisted check queue; an empty read yields a new empty list.
     */
    private List<OfflinePrintedCheck> getSavedPrintedChecks() {
        String json = FileHelper.getInstance().getStringFromFile(FileHelper.getInstance().getOutputOfflinePrintedChecksFile());
        if (!TextUtils.isEmpty(json)) {
            return new Gson().fromJson(json, new TypeToken<ArrayList<OfflinePrintedCheck>>() {
            }.getType());
        } else {
            return new ArrayList<>();
        }
    }

    /**
     * Reads the persisted payment queue; an empty read yields a new empty list.
     */
    private List<OfflinePayment> getSavedPayments() {
        String json = FileHelper.getInstance().getStringFromFile(FileHelper.getInstance().getOutputOfflinePaymentsFile());
        if (!TextUtils.isEmpty(json)) {
            return new Gson().fromJson(json, new TypeToken<ArrayList<OfflinePayment>>() {
            }.getType());
        } else {
            return new ArrayList<>();
        }
    }

    /**
     * Returns true whenever the params describe a POS terminal payment, so the caller runs its own
     * flow only on false. If a payment is already running, it still returns true but starts
     * nothing.
     */
    public boolean tryPosPayment(Context context, PaymentParams paymentParams,
                                 TransactionCompletionController transactionCompletionController,
                                 OfflineModeControllerIntf intf) {
        this.transactionCompletionController = transactionCompletionController;
        this.intf = intf;
        boolean isTryOfflineMode = false;

        if (paymentParams != null && paymentParams.getPaymentMethod() != null
                && paymentParams.getTerminalType() != null &&
                paymentParams.getPaymentMethod().equals(PaymentMethod.TERMINAL) &&
                paymentParams.getTerminalType().equals(TerminalType.POS)) {

            isTryOfflineMode = true;

            if (!isInProgress) {
                isInProgress = true;
                this.paymentParams = paymentParams;
                try {
                    // The fiscal flag goes into the params before startTransaction receives them,
                    // so it reflects whether a fiscal printer is connected at this moment.
                    setFiscalFlag(paymentParams);
                    MelneNiaApi.getInstance().startTransaction(context, paymentParams, getPaymentCallback());
                } catch (MelneNiaException e) {
                    onFinishedPayment(false, e.getMessage());
                }
            }
        }

        return isTryOfflineMode;
    }

    /**
     * Same contract as tryPosPayment, but for cash; it also copies the basket's black-cash flag
     * into the params before the transaction starts.
     */
    public boolean tryCashPayment(Context context, PaymentParams paymentParams,
                                  TransactionCompletionController transactionCompletionController,
                                  OfflineModeControllerIntf intf) {
        this.transactionCompletionController = transactionCompletionController;
        this.intf = intf;
        boolean isTryOfflineMode = false;

        if (paymentParams != null && paymentParams.getPaymentMethod() != null &&
                paymentParams.getPaymentMethod().equals(PaymentMethod.CASH)) {
            isTryOfflineMode = true;

            if (!isInProgress) {
                isInProgress = true;
                this.paymentParams = paymentParams;
                try {
                    setFiscalFlag(paymentParams);
                    paymentParams.setBlackCash(basketController.isBlackCash(context));
                    MelneNiaApi.getInstance().startTransaction(context, paymentParams, getPaymentCallback());
                } catch (MelneNiaException e) {
                    onFinishedPayment(false, e.getMessage());
                }
            }
        }

        return isTryOfflineMode;
    }

    private void setFiscalFlag(PaymentParams paymentParams) {
        paymentParams.setFiscal(printerController.isFiscalPrinterConnected(context));
    }

    /**
     * Records that the check with this number was printed. During a sync round the number is only
     * queued, so the batch in flight is left alone. Otherwise a matching pending payment is
     * flagged directly, or the number is queued and a sync started. Blank numbers return before
     * any event is posted.
     */
    public synchronized void setCheckPrinted(String number) {
        if (TextUtils.isEmpty(number)) return;
        onStartCheckCommited();
        OfflinePayment offlinePayment = new OfflinePayment();
        offlinePayment.setNumber(number);
        if (!isProceed) {
            // indexOf compares against a fresh instance holding only the number, so a match
            // depends on OfflinePayment equality using the number.
            int index = offlinePayments.indexOf(offlinePayment);
            if (index >= 0) {
                offlinePayments.get(index).setFiscalChequePrinted(true);
                saveOfflinePayments();
                // Only this branch posts the finished event; the queueing branches post only the
                // start event from this method.
                onFinishedCheckCommited(true, "");
            } else {
                offlinePrintedChecks.add(new OfflinePrintedCheck(number));
                savePrintedChecksOffline();
                startPaymnetsSynchronization();
            }
        } else {
            offlinePrintedChecks.add(new OfflinePrintedCheck(number));
            savePrintedChecksOffline();
        }
    }

    private void onStartCheckCommited() {
        EventBus.getDefault().post(new OnStartCheckCommited());
    }

    private void onFinishedCheckCommited(boolean isSuccess, String errorMessage) {
        EventBus.getDefault().post(new OnFinishedCheckCommited(isSuccess, errorMessage));
    }

    /**
     * A new callback is built per payment, but it reads the paymentParams field when called, so it
     * follows the latest started payment.
     */
    private PaymentModelIntf.PaymentModelCallback getPaymentCallback() {
        return new PaymentModelIntf.PaymentModelCallback() {
            @Override
            public void connected() {
            }

            @Override
            public void applicationSelection(List<String> applications) {
            }

            @Override
            public void requestSended() {
                // The library's request-sent notice becomes the listener's start-of-payment
                // notice.
                onStartPayment();
            }

            @Override
            public void transactionSuccess(TransactionResult transactionResult) {
                // On online success, terminal data from the global store is added to the
                // verification before it goes to the completion controller.
                if (transactionCompletionController != null) {
                    PaymentVerification paymentVerification = transactionResult.getTransactionResult();
                    addPosDataToPaymentVerification(paymentVerification, Global.getPosData(context));
                    transactionCompletionController.update(paymentVerification);
                }

                onFinishedPayment(true, "");
            }

            @Override
            public void cardDetected() {
            }

            // Checked in order: refunds, 401 (which also posts OnAuthFailed), 400 and cloud-print
            // mode all report failure. Any other error stores the payment offline, and that path
            // reports success.
            @Override
            public void transactionError(TransactionResult transactionResult) {
                Order order = Global.getOrder(context);

                if (paymentParams.getOperationType() == MelneNiaApi.OperationType.REFUND) {
                    onFinishedPayment(false, transactionResult.getError(paymentParams.getOperationType()));
                } else if (order.getErrorCode() == 401) {
                    onFinishedPayment(false, "");
                    EventBus.getDefault().post(new OnAuthFailed());
                } else if (order.getErrorCode() == 400) {
                    onFinishedPayment(false, transactionResult.getError(paymentParams.getOperationType()));
                } else if (Global.getCloudPrintEnabled(context)) {
                    onFinishedPayment(false, transactionResult.getError(paymentParams.getOperationType()));
                } else {
                    saveOfflinePayment(context, paymentParams);
                }
                // The error is marked as read in every branch, after it has been handled.
                transactionResult.errorReaded(paymentParams.getOperationType());
            }

            @Override
            public void fallback(String newUrl) {
            }

            @Override
            public void disconnected() {
            }

            @Override
            public void authError(String errorMessage) {
                onFinishedPayment(false, errorMessage);
                EventBus.getDefault().post(new OnAuthFailed());
            }
        };
    }

    private void onStartPayment() {
        if (intf != null) intf.onStartPayment();
    }

    /**
     * isInProgress is cleared before the listener is notified, so the listener may start another
     * payment from its callback.
     */
    private void onFinishedPayment(boolean isSiccess, String errorMessage) {
        isInProgress = false;
        if (intf != null) intf.onFinishPayment(isSiccess, errorMessage);
    }

    /**
     * Builds the offline record and a matching offline PaymentVerification from the params and the
     * stored terminal data, and hands the verification to the completion controller. It then
     * appends and persists the payment, schedules a sync after REPEAT_TIMEOUT and reports success.
     */
    private synchronized void saveOfflinePayment(Context context, PaymentParams paymentParams) {
        OfflinePayment payment = new OfflinePayment();

        payment.setLogin(paymentParams.getLogin());
        payment.setAmount(paymentParams.getAmount());
        payment.setDescription(paymentParams.getDescription());
        payment.setDiscount(paymentParams.getDiscount());
        payment.setIMEI(com.melnenia.lib.utils.Utils.getImei());
        payment.setAppVersion(context);
        payment.setAdd_fields(TextUtils.isEmpty(Global.getAdditionalData(context)) ? "" : Global.getAdditionalData(context));
        payment.setPurchase(TextUtils.isEmpty(Global.getPurchase(context)) ? "" : Global.getPurchase(context));
        payment.setPhone(paymentParams.getPhone());
        payment.setEmail(paymentParams.getMail());
        // Any method other than cash is stored as card, with reader type pos.
        payment.setMethod(paymentParams.getPaymentMethod() == PaymentMethod.CASH ? "cash" : "card");
        if (paymentParams.getPaymentMethod() != PaymentMethod.CASH) {
            payment.setReader_type("pos");
        }

        String INN = Global.getINN(context);
        if (!TextUtils.isEmpty(INN)) payment.setRecipient_inn(INN);

        payment.setBlackCash(paymentParams.isBlackCash() ? 1 : 0);

        PosData posData = Global.getPosData(context);
        if (posData != null) {
            payment.setTerminal_timestamp(posData.getTerminalTimestamp());
            payment.setExp(posData.getExp());
            payment.setTvr(posData.getTvr());
            payment.setTerm_id(posData.getTermId());
            payment.setAid(posData.getAid());
            payment.setPan(posData.getPan());
            payment.setRrn(posData.getRrn());
            payment.setApproval(posData.getApproval());
            payment.setCard_label(posData.getCardLabel());
        }

        PaymentVerification paymentVerification = new PaymentVerification();
        paymentVerification.setNumber(payment.getNumber());
        paymentVerification.setOffline(true);
        paymentVerification.setOperationType(
                paymentParams.getOperationType() == MelneNiaApi.OperationType.PAYMENT ? "payment" : "refund");
        paymentVerification.setNeedUpdate("0");
        paymentVerification.setNeedUpdateCatalogue("0");
        paymentVerification.setNeedUpdateOrders("0");
        PayerInfo payerInfo = new PayerInfo();
        payerInfo.setEmail(paymentParams.getMail());
        payerInfo.setPhone(paymentParams.getPhone());
        paymentVerification.setPayerInfo(payerInfo);
        paymentVerification.setBlackCash(paymentParams.isBlackCash());

        addPosDataToPaymentVerification(paymentVerification, posData);

        if (transactionCompletionController != null) {
            transactionCompletionController.update(paymentVerification);
        }

        // Appending keeps the new payment behind any tagged batch at the front, so it cannot join
        // a batch already sent.
        offlinePayments.add(payment);
        saveOfflinePayments();

        isInProgress = false;
        repeatPaymentSync();
        onFinishedPayment(true, "");
    }

    /**
     * Does nothing when no terminal data is stored; otherwise it copies the data and marks the
     * payment as needing no signature.
     */
    private void addPosDataToPaymentVerification(PaymentVerification paymentVerification, PosData posData) {
        if (posData != null) {
            paymentVerification.setSignRequired(false);
            paymentVerification.setApproval(posData.getApproval());
            paymentVerification.setTvr(posData.getTvr());
            paymentVerification.setRrn(posData.getRrn());
            paymentVerification.setAid(posData.getAid());
            paymentVerification.setCardLabel(posData.getCardLabel());
            paymentVerification.setPan(posData.getPan());
            paymentVerification.setTermid(posData.getTermId());
            paymentVerification.setDatetimePos(posData.getDatetimePos());
            paymentVerification.setCode(posData.getResponseCode());
        }
    }

    /**
     * Rewrites the whole payments file from the in-memory list on every change.
     */
    private synchronized void saveOfflinePayments() {
        Gson gson = new Gson();
        FileHelper.getInstance().saveStringToFile(FileHelper.getInstance().getOutputOfflinePaymentsFile(),
                gson.toJson(offlinePayments, new TypeToken<List<OfflinePayment>>() {
                }.getType()).getBytes());
    }

    /**
     * Rewrites the whole printed-checks file from the in-memory list on every change.
     */
    public synchronized void savePrintedChecksOffline() {
        Gson gson = new Gson();
        FileHelper.getInstance().saveStringToFile(FileHelper.getInstance().getOutputOfflinePrintedChecksFile(),
                gson.toJson(offlinePrintedChecks, new TypeToken<List<OfflinePrintedCheck>>() {
                }.getType()).getBytes());
    }

    /**
     * Payload of the printed-check response; processedNumbers lists the numbers the server
     * accepted and feeds resolvePrintedChecks.
     */
    public class SavePrintedChecksServerResponse {
        List<String> processedNumbers;

        public List<String> getProcessedNumbers() {
            return processedNumbers;
        }

        public void setProcessedNumbers(List<String> processedNumbers) {
            this.processedNumbers = processedNumbers;
        }
    }

    /**
     * Sets the printed flag on each transaction whose number is still queued locally, so checks
     * printed before server confirmation already show as printed.
     */
    public void markPrintedChecks(List<TransactionEx> transactionExes) {
        for (TransactionEx t : transactionExes) {
            if (offlinePrintedChecks.contains(new OfflinePrintedCheck(t.getNumber()))) {
                t.setIsFiscalChequePrinted(1);
            }
        }
    }


    /**
     * Listener for the payment run; payments stored offline also arrive at onFinishPayment with
     * success true.
     */
    public interface OfflineModeControllerIntf {
        void onStartPayment();

        void onFinishPayment(boolean success, String errorMessage);
    }
}
