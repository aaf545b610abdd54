/*
 * Runs one card payment or refund on a Bluetooth pinpad as a state machine with a coarse
 * modelStage and, while processing, a finer transactionStage. Reader and device-searcher events
 * move these stages, and update() turns the current pair into a single PaymentModelCallback call.
 * Card data from the reader is cached, may wait for a signature, and then goes to the server
 * through a lazily built REST wrapper. Server replies go back to the reader for ICC cards or go
 * straight to completeTransaction, which may load a session key, confirm success or stop the
 * reader. Outcomes are stored through OrderHelper, so a later start() for a finished or failed
 * operation reports at once without using the terminal.
 */
package com.melnenia.lib.models;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.text.TextUtils;

import com.melnenia.lib.MelneNiaApi;
import com.melnenia.lib.beans.PaymentVerification;
import com.melnenia.lib.beans.TerminalType;
import com.melnenia.lib.beans.TransactionEx;
import com.melnenia.lib.json.JSONText;
import com.melnenia.lib.logic.Global;
import com.melnenia.lib.models.utils.OrderHelper;
import com.melnenia.lib.models.utils.TransactionResult;
import com.melnenia.lib.reader.BasePinpadReader;
import com.melnenia.lib.reader.utils.BluetoothDeviceSearcher;
import com.melnenia.lib.reader.utils.PinpadBluetoothDevice;
import com.melnenia.lib.rest.params.PaymentParams;
import com.melnenia.lib.rest.wrapper.PinpadRestWrapperCallback;
import com.melnenia.lib.rest.wrapper.PinpadRestWrapperIntf;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PinpadPaymentModel extends BasePaymentModel implements PinpadPaymentModelIntf {
    protected final static String TAG = PinpadPaymentModel.class.getSimpleName();
    /**
     * Built lazily by getInstance and set back to null by onStop after a plain stop, so the next
     * getInstance returns a fresh model with INACTIVE stages.
     */
    private static PinpadPaymentModel instance = null;
    /**
     * INACTIVE also works as a gate: updateStage and updateTransactionStage ignore changes while
     * it holds, so only the thread started from update() moves the model out of it, by setting
     * ACTIVATING.
     */
    private ModelStage modelStage = ModelStage.INACTIVE;
    /**
     * Meaningful only while modelStage is TRANSACTION_PROCESSING; resetStage returns it to
     * REQUEST_NOT_SENDED.
     */
    private TransactionStage transactionStage = TransactionStage.REQUEST_NOT_SENDED;
    /**
     * Set by onFail when the terminal fails while a server request or signature is pending; the
     * server reply is then reported straight to the callback instead of being passed back to the
     * reader.
     */
    private boolean isTerminalErrorAfterProcessSended;
    /**
     * May be null; every use below checks it before calling.
     */
    private PaymentModelCallback callback;
    /**
     * Created on first use by getRestWrapper and cleared by start, so it always uses the login and
     * password from the latest params.
     */
    private PinpadRestWrapperIntf restWrapper;

    /**
     * Set in onConnecting and read by update() for the CONNECTING callback.
     */
    private PinpadBluetoothDevice cacheCurrentDevice;
    /**
     * Error kind and text kept until onStop, where they choose between authError and
     * transactionError.
     */
    private boolean cacheIsAuthError;
    private String cacheErrorMessage;
    /**
     * Set by onOnlineRequest. The values are kept so setSignature can send the request later, and
     * so the success and failure handlers can branch on an ICC card.
     */
    private BasePinpadReader.TransactionMethod cacheTransactionMethod;
    private Map<String, String> cacheEMVOnlineTLV;
    private String cacheTerminalSerialNumber;
    private String cacheKCV;
    private boolean cacheSignatureRequired;
    private boolean cachePinEntered;

    private boolean isNeedShowErrorAfterStopped;// если ошибку нужно показать после стопа (если ошибка произошла во время транзакции)

    /**
     * Non-null means completeTransaction must load this key before it finishes. onKeyLoaded clears
     * it, so the key is loaded only once per completion.
     */
    private BasePinpadReader.SessionKeyInfo sessionKeyInfo;

    /**
     * Creates the model on the first call and again after onStop has cleared the instance.
     */
    public static PinpadPaymentModel getInstance() {
        if(instance == null) {
            instance = new PinpadPaymentModel();
        }
        return instance;
    }

    private PinpadPaymentModel() {
    }

    /**
     * Saves context, callback and params, then re-attaches the reader and searcher to this model.
     * Unless the operation already has a stored result, it calls update(), which starts the reader
     * when the model is INACTIVE.
     */
    @Override
    public void start(Context context, PaymentParams params, PaymentModelCallback callback) {
        setContext(context);
        this.callback = callback;
        this.setParams(params);

        // Set before the getReader and getDeviceSearcher calls below, so those calls come after
        // the terminal type from these params is in place.
        PinpadFabric.setTerminalType(this.params.getTerminalType());

        // New listener objects are passed each time, so the reader and searcher report to this
        // model with the new context.
        PinpadFabric.getReader().updateContextAndIntf(context, getReaderInterface());
        PinpadFabric.getDeviceSearcher().updateContextAndIntf(context, getSearcherInterface());

        // Dropped so the next server call builds a wrapper with the new params' login and
        // password.
        restWrapper = null;

        // The stored outcome is checked first. A finished operation reports success and a stored
        // error reports an error, and in both cases the terminal is never started.
        if(OrderHelper.isFinished(context, this.params.getOperationType())) {
            // если операция уже была проведена ранее
            if(callback != null)
                callback.transactionSuccess(new TransactionResult(context));
        } else if(OrderHelper.getError(context, this.params.getOperationType()) != null) {
            // если операция завершилась ошибкой ранее
            if(callback != null)
                callback.transactionError(new TransactionResult(context));
        } else {
            // From a fresh INACTIVE model this starts the reader. If the model is already running,
            // it only re-emits the callback for the current stage.
            this.update();
        }
    }

    /**
     * Does nothing when the model is INACTIVE or when canStop is false. Otherwise it requests a
     * plain stop, which onStop later reports as stopped rather than as an error.
     */
    @Override
    public void stop() {
        if(this.modelStage != ModelStage.INACTIVE && this.canStop()) {
            // Read before updateStageStopping replaces the stage, because after that call the
            // stage is already STOPPING.
            boolean isWaitingCardInsertion = this.modelStage == ModelStage.WAITING_CARD_INSERTION;
            this.updateStageStopping(false);

            PinpadFabric.getReader().stop(isWaitingCardInsertion);
            PinpadFabric.getDeviceSearcher().stop();
        }
    }

    /**
     * Returns false during CONFIGURING, TRANSACTION_PROCESSING and STOPPING. For example, it is
     * true while waiting for a card or a device choice.
     */
    @Override
    public boolean canStop() {
        return this.modelStage != ModelStage.CONFIGURING && this.modelStage != ModelStage.TRANSACTION_PROCESSING && this.modelStage != ModelStage.STOPPING;
    }

    /**
     * Выбор Bluetooth-устройства в процессе платежа
     */
    @Override
    public void selectDevice(int index) {
        // The index refers to the searcher's list, the same order that getFoundDevices returns
        // names in.
        BluetoothDevice device = PinpadFabric.getDeviceSearcher().getDevices().get(index);
        PinpadFabric.getDeviceSearcher().stop();
        PinpadFabric.getReader().selectDevice(new PinpadBluetoothDevice(device));
    }

    /**
     * Выбор приложения
     *
     * @param index индекс выбранного приложения из списка обнаруженных терминалом
     */
    @Override
    public void selectApplication(final int index) {
        // The stage goes back to REQUEST_NOT_SENDED first, so the callback gets terminalProcessing
        // before the reader acts. The reader call then runs on a new thread, so this method
        // returns at once.
        this.updateTransactionStage(TransactionStage.REQUEST_NOT_SENDED);

        new Thread(new Runnable() {
            @Override
            public void run() {
                PinpadFabric.getReader().selectApplication(index);
            }
        }).start();
    }

    @Override
    public void cancelSelectApplication() {
        // Ignored unless the model is processing and waiting for an application choice.
        if((this.modelStage == ModelStage.TRANSACTION_PROCESSING) && (this.transactionStage == TransactionStage.APPLICATION_SELECTION)) {
            PinpadFabric.getReader().cancelSelectApplication();
        }
    }

    @Override
    public void setSignature(byte[] signature) {
        // Sends the cached online request with the signature bytes attached; ignored outside the
        // SIGNATURE stage.
        if ((this.modelStage == ModelStage.TRANSACTION_PROCESSING) && (this.transactionStage == TransactionStage.SIGNATURE)) {
            this.sendEMVOnlineRequest(this.cacheEMVOnlineTLV, this.cacheTerminalSerialNumber, this.cacheKCV, this.cacheTransactionMethod, signature);
        }
    }

    /**
     * Отмена операции подписи в случае, если пользователь отказался от ее выполнения
     */
    @Override
    public void cancelSignature() {
        // Handled like a failed server reply with no session key. It stores a non-auth error
        // message and runs handleFailedOperation on a new thread, which tells the reader of the
        // failure or stops it.
        if ((this.modelStage == ModelStage.TRANSACTION_PROCESSING) && (this.transactionStage == TransactionStage.SIGNATURE)) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    PinpadPaymentModel.this.cacheIsAuthError = false;
                    PinpadPaymentModel.this.cacheErrorMessage = "Транзакция отменена.";
                    PinpadPaymentModel.this.handleFailedOperation(null, null);
                }
            }).start();
        }
    }

    /**
     * Получить список найденных устройств
     */
    @Override
    public List<String> getFoundDevices() {
        // Names come back in list order, so a position here is the index that selectDevice
        // expects.
        List<BluetoothDevice> devices = PinpadFabric.getDeviceSearcher().getDevices();
        List<String> result = new ArrayList<>();
        for(BluetoothDevice device : devices) {
            result.add(device.getName());
        }
        return result;
    }

    /* internal implementation */
    private void sendEMVOnlineRequest(Map<String, String> tlv, String serialNumber, String KCV, BasePinpadReader.TransactionMethod transactionMethod, byte[] png) {
        // REQUEST_SENDED is set before sending. A terminal failure from now on only sets
        // isTerminalErrorAfterProcessSended, and the server reply decides the outcome.
        this.updateTransactionStage(TransactionStage.REQUEST_SENDED);
        // A payment sends the transaction method. A refund sends the description and original
        // transaction number, and a magnetic-stripe refund also sends the amount. png is null when
        // no signature was taken.
        if(this.params.getOperationType() == MelneNiaApi.OperationType.PAYMENT) // если платеж
            this.getRestWrapper().sendProcessPayment(JSONText.createJsonText(tlv), serialNumber, KCV, transactionMethod, png);
        else // если возврат
            if(transactionMethod.isEmv()) // если возврат с ЧИП-карты
                this.getRestWrapper().sendRefundEmv(JSONText.createJsonText(tlv), serialNumber, KCV, this.params.getDescription(), this.params.getTransaction().getNumber(), png);
            else // если возврат с магнитной полосы
                this.getRestWrapper().sendRefundMsr(JSONText.createJsonText(tlv), serialNumber, KCV, this.params.getDescription(), this.params.getTransaction().getNumber(), this.params.getAmount(), png);
    }

    /**
     * Called only from onICCCompleted, with the number of the stored payment verification.
     */
    private void sendEMVAdviceRequest(Map<String, String> tlv, String serialNumber, String transactionNumber) {
        this.getRestWrapper().sendAdvice(JSONText.createJsonText(tlv), serialNumber, transactionNumber);
    }

    /**
     * The server's reply arrives in onKeyLoadingReturned, which hands the key to the reader.
     */
    private void sendKeyLoadingRequest(String keyIndex) {
        this.getRestWrapper().sendKeyLoading(keyIndex);
    }

    /**
     * The flag is set before the stage changes, because onStop reads it to decide whether to
     * report the cached error or a plain stop.
     */
    private void updateStageStopping(boolean showErrorAfterStopped) {
        this.isNeedShowErrorAfterStopped = showErrorAfterStopped;
        this.updateStage(ModelStage.STOPPING);
    }

    /**
     * Resets the stages first, then merges the PIN and signature flags from the cached online
     * request into the stored verification. It marks the order finished, so a later start()
     * reports success without the terminal.
     */
    private void transactionSuccess() {
        this.resetStage();

        PaymentVerification verification = Global.getPaymentVerification(this.context);
        verification.setPinEntered(this.cachePinEntered);
        verification.setSignRequired(this.cacheSignatureRequired);
        Global.setPaymentVerification(this.context, verification);

        OrderHelper.setOrderFinished(this.context, this.params.getOperationType());

        if(this.callback != null)
            this.callback.transactionSuccess(new TransactionResult(this.context));
    }

    /**
     * Stores the error through OrderHelper, so a later start() for the same operation reports it
     * immediately.
     */
    private void transactionError(String message, boolean isTerminalNotRespond) {
        this.getRestWrapper().refresh();
        this.resetStage();
        OrderHelper.setError(this.context, message, this.params.getOperationType());
        if(this.callback != null)
            this.callback.transactionError(new TransactionResult(this.context, isTerminalNotRespond));
    }

    /**
     * Ошибка авторизации
     */
    private void authError(String error) {
        this.getRestWrapper().refresh();
        this.resetStage();

        if(this.callback != null)
            this.callback.authError(error);
    }

    /**
     * Clears the stages and the pending session key but keeps the cached card data, error text and
     * callback.
     */
    private void resetStage() {
        this.modelStage = ModelStage.INACTIVE;
        this.transactionStage = TransactionStage.REQUEST_NOT_SENDED;
        this.isTerminalErrorAfterProcessSended = false;
        this.sessionKeyInfo = null;
    }

    /**
     * Stops with the error flag set, so onStop reports cacheErrorMessage. The reader is told
     * whether a transaction was in progress.
     */
    private void stopTerminal() {
        boolean isTransactionProcess = this.modelStage == ModelStage.TRANSACTION_PROCESSING;
        this.updateStageStopping(true);

        PinpadFabric.getReader().stop(isTransactionProcess);
    }

    /**
     * Runs up to three times for one outcome. For example, after a failed reply carrying a key,
     * the first call loads the key and onKeyLoaded clears it. The second call then sees
     * TRANSACTION_FAILED and stops the terminal, and onStop reports the cached error.
     */
    private void completeTransaction() {
        if(this.sessionKeyInfo != null) {
            PinpadFabric.getReader().loadSessionKey(this.sessionKeyInfo.key, this.sessionKeyInfo.kcv, true);
        } else if(this.transactionStage == TransactionStage.TRANSACTION_SUCCESSED) {
            PinpadFabric.getReader().sendTransactionSuccessedComplete();
        } else {
            this.stopTerminal();
        }
    }

    /**
     * A null key leaves any earlier key in place; sessionKeyInfo is cleared only by resetStage and
     * onKeyLoaded.
     */
    private void cacheSessionKeyInfo(String sessionKey, String kcv) {
        if(sessionKey != null) {
            // если сервер прислал идентификаторы сессионного ключа
            // то обрабатываем сессионный ключ на сервере а потом загружаем его на пинпад и после этого завершаем сессию
            this.sessionKeyInfo = new BasePinpadReader.SessionKeyInfo(sessionKey, kcv);
        }
    }

    /**
     * Stores the verification and marks success before anything else, so the reader's backend
     * check and onFail see a processed transaction.
     */
    private void handleSuccessedRestTransactionResponse(PaymentVerification verification) {
        Global.setPaymentVerification(this.context, verification);
        this.transactionStage = TransactionStage.TRANSACTION_SUCCESSED;

        this.saveConfigProperties(verification);

        // The terminal has already failed, so success is reported directly without talking to the
        // reader.
        if(this.isTerminalErrorAfterProcessSended) {
            this.transactionSuccess();
        } else {
            this.cacheSessionKeyInfo(verification.getFw_sk(), verification.getFw_kcv());

            // For ICC the reader gets the server TLV and DOL fields, which are null when the reply
            // has no DOL. The reader's later onICCCompleted then calls completeTransaction.
            if(this.cacheTransactionMethod == BasePinpadReader.TransactionMethod.ICC) {
                PaymentVerification.DolData dol = verification.getDol();
                PinpadFabric.getReader()
                        .sendICCTransactionResult(
                                true,
                                this.params.getOperationType() == MelneNiaApi.OperationType.REFUND,
                                verification.getTlv(),
                                dol == null ? null : dol.get_89(),
                                dol == null ? null : dol.get_8A(),
                                dol == null ? null : dol.get_91(),
                                dol == null ? null : dol.get_71(),
                                dol == null ? null : dol.get_72()
                        );
            } else {
                this.completeTransaction();
            }
        }
    }

    /**
     * Mirrors the success path with a failure result and empty fields. When the terminal has
     * already failed, it reports cacheErrorMessage directly.
     */
    private void handleFailedOperation(String sessionKey, String kcv) {
        this.transactionStage = TransactionStage.TRANSACTION_FAILED;

        if(this.isTerminalErrorAfterProcessSended) {
            this.transactionError(this.cacheErrorMessage, false);
        } else {
            this.cacheSessionKeyInfo(sessionKey, kcv);
            if(this.cacheTransactionMethod == BasePinpadReader.TransactionMethod.ICC) {
                PinpadFabric.getReader()
                        .sendICCTransactionResult(
                                false,
                                this.params.getOperationType() == MelneNiaApi.OperationType.REFUND,
                                null,
                                null,
                                null,
                                null,
                                null,
                                null
                        );
            } else {
                this.completeTransaction();
            }
        }
    }

    /**
     * Settings from the reply are applied even after the model has gone INACTIVE. Only a failure
     * of a pending card request goes through handleFailedOperation; any other stage, such as key
     * loading during CONFIGURING, stops the terminal, and onStop shows the cached error.
     */
    private void handleFailedRestResponse(PaymentVerification verification, String error, boolean isAuth) {
        this.saveConfigProperties(verification);
        if(this.modelStage == ModelStage.INACTIVE) return; // выходим, если уже не находимся в рабочем состоянии

        this.cacheIsAuthError = isAuth;
        this.cacheErrorMessage = error;

        if((this.modelStage == ModelStage.TRANSACTION_PROCESSING) && (this.transactionStage == TransactionStage.REQUEST_SENDED)) {
            this.handleFailedOperation(verification != null ? verification.getFw_sk() : null, verification != null ? verification.getFw_kcv() : null);
        } else {
            this.stopTerminal();
        }
    }

    /**
     * A null verification changes nothing. Otherwise setProperties runs every time, even with an
     * empty map.
     */
    private void saveConfigProperties(PaymentVerification verification) {
        if(verification == null) return;

        if(!TextUtils.isEmpty(verification.getLog()))
            BasePinpadReader.log("log: \n" + verification.getLog());

        Map<String, String> map = new HashMap<>();
        // Terminal capabilities are forwarded only when exactly six characters long.
        if((verification.getTc() != null) && (verification.getTc().length() == 6)) {
            BasePinpadReader.log("server responded terminal capabilities: " + verification.getTc());
            map.put("KEY_TERMINAL_CAPABILITIES", verification.getTc());
        }

        // The update flag is forwarded only when it equals "1", ignoring case.
        if((verification.getNeedUpdateConfig() != null) && (verification.getNeedUpdateConfig().equalsIgnoreCase("1"))) {
            BasePinpadReader.log("server responded need update config flag");
            map.put("KEY_NEED_UPDATE_CONFIG", verification.getNeedUpdateConfig());
        }

        PinpadFabric.getReader().setProperties(map);
    }

    /**
     * Ignored while INACTIVE. From any other stage, STOPPING included, it switches to
     * TRANSACTION_PROCESSING before emitting the callback.
     */
    private void updateTransactionStage(TransactionStage stage) {
        if(this.modelStage != ModelStage.INACTIVE) { // если не находимся в стоп-стейте
            this.modelStage = ModelStage.TRANSACTION_PROCESSING;
            this.transactionStage = stage;
            this.update();
        }
    }

    /**
     * Ignored while INACTIVE, so late events after a reset do not restart callbacks.
     */
    private void updateStage(ModelStage stage) {
        if(this.modelStage != ModelStage.INACTIVE) {
            this.modelStage = stage;
            this.update();
        }
    }

    /**
     * Emits one callback for the current stage pair. ACTIVATING has no case, so nothing is
     * reported while the reader starts.
     */
    private void update() {
        switch (this.modelStage) {
            case INACTIVE:
                // The reset runs before the thread starts. The thread sets ACTIVATING before
                // starting the reader, so the reader's first events pass the INACTIVE guards.
                this.resetStage();

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        PinpadPaymentModel.this.modelStage = ModelStage.ACTIVATING;
                        PinpadFabric.getReader().start();
                    }
                }).start();
                break;

            case CONNECTING:
                // Uses the device cached by onConnecting, so that event must come before this
                // stage.
                if(this.callback != null) this.callback.connecting(new PinpadBluetoothDevice(this.cacheCurrentDevice.mac, this.cacheCurrentDevice.name));
                break;

            case WAITING_FOR_SELECTION_DEVICE:
                if(this.callback != null) this.callback.selectDevice(PinpadFabric.getReader().needPairing());
                break;

            case CONFIGURING:
                if(this.callback != null) this.callback.configuring();
                break;

            case WAITING_CARD_INSERTION:
                if(this.callback != null) this.callback.waitCard();
                break;

            case TRANSACTION_PROCESSING:
                switch (this.transactionStage) {
                    case REQUEST_NOT_SENDED:
                        if(this.callback != null) this.callback.terminalProcessing();
                        break;

                    case SIGNATURE:
                        if(this.callback != null) this.callback.signatureRequest();
                        break;

                    case APPLICATION_SELECTION:
                        if(this.callback != null) this.callback.applicationSelection(PinpadFabric.getReader().getReturnedApplications());
                        break;
                    case REQUEST_SENDED:
                    // All three stages after the card request is sent give the same
                    // transactionStart callback.
                    case TRANSACTION_SUCCESSED:
                    case TRANSACTION_FAILED:
                        if(this.callback != null) this.callback.transactionStart();
                        break;
                }
                break;

            case STOPPING:
                if(this.callback != null) this.callback.stopping();
                break;
        }
    }

    /* internal listeners */
    private BluetoothDeviceSearcher.BluetoothDeviceSearcherIntf getSearcherInterface() {
        // A change in the found-device list re-fires callback.selectDevice only while the model
        // waits for a device choice, so the list can be read again through getFoundDevices.
        return new BluetoothDeviceSearcher.BluetoothDeviceSearcherIntf() {
            @Override
            public void update() {
                if(PinpadPaymentModel.this.modelStage == ModelStage.WAITING_FOR_SELECTION_DEVICE) {
                    PinpadPaymentModel.this.update();
                }
            }
        };
    }

    /**
     * Reader events enter the model here. Most update a stage or cache and then emit a callback
     * through update().
     */
    private BasePinpadReader.PinpadReaderCallback getReaderInterface() {
        return new BasePinpadReader.PinpadReaderCallback() {
            /**
             * Подключение к терминалу
             */
            @Override
            public void onConnecting(PinpadBluetoothDevice device) {
                PinpadPaymentModel.this.cacheCurrentDevice = device;
                PinpadPaymentModel.this.updateStage(ModelStage.CONNECTING);
            }

            /**
             * Выбор терминала: запускаем процесс поиска устройств
             */
            @Override
            public void onDeviceSelection() {
                // The search starts before the stage change, so the selectDevice callback can
                // already rely on a running searcher.
                PinpadFabric.getDeviceSearcher().start();
                PinpadPaymentModel.this.updateStage(ModelStage.WAITING_FOR_SELECTION_DEVICE);
            }

            /**
             * Выбор приложения
             */
            @Override
            public void onApplicationSelection() {
                PinpadPaymentModel.this.updateTransactionStage(TransactionStage.APPLICATION_SELECTION);
            }

            /**
             * Конфигурация терминала (при конфигурации пользователь любые операции с устройством производить не может)
             */
            @Override
            public void onConfiguring() {
                PinpadPaymentModel.this.updateStage(ModelStage.CONFIGURING);
            }

            /**
             * Запрос ключа сессии
             */
            @Override
            public void onSessionKeyLoadingRequest(String keyIndex) {
                // CONFIGURING makes canStop false while the server supplies the key for the
                // reader.
                PinpadPaymentModel.this.updateStage(ModelStage.CONFIGURING);
                PinpadPaymentModel.this.sendKeyLoadingRequest(keyIndex);
            }

            /**
             * Ожидание карты
             */
            @Override
            public void onWaitCard() {
                PinpadPaymentModel.this.updateStage(ModelStage.WAITING_CARD_INSERTION);
            }

            /**
             * Считана карта
             */
            @Override
            public void onCardDetected() {
                // A detected card enters processing, which gives the terminalProcessing callback.
                PinpadPaymentModel.this.updateTransactionStage(TransactionStage.REQUEST_NOT_SENDED);
            }

            /**
             * Запрос на онлайн-обработку операции
             */
            @Override
            public void onOnlineRequest(Map<String, String> _56Tlv, String serialNumber, String kcv, BasePinpadReader.TransactionMethod transactionMethod, boolean isSignRequired, boolean isPinEntered) {
                // Everything is cached before branching, so a later setSignature can resend the
                // same data.
                PinpadPaymentModel.this.cachePinEntered = isPinEntered;
                PinpadPaymentModel.this.cacheTerminalSerialNumber = serialNumber;
                PinpadPaymentModel.this.cacheEMVOnlineTLV = _56Tlv;
                PinpadPaymentModel.this.cacheTransactionMethod = transactionMethod;
                PinpadPaymentModel.this.cacheSignatureRequired = isSignRequired;
                PinpadPaymentModel.this.cacheKCV = kcv;

                // With a signature required, the request waits until setSignature or
                // cancelSignature is called.
                if(isSignRequired) {
                    PinpadPaymentModel.this.updateTransactionStage(TransactionStage.SIGNATURE);
                } else {
                    PinpadPaymentModel.this.sendEMVOnlineRequest(_56Tlv, serialNumber, kcv, transactionMethod, null);
                }
            }

            /**
             * Транзакция с ЧИП-карты обработана полностью
             */
            @Override
            public void onICCCompleted(Map<String, String> _33Tlv, String serialNumber) {
                // если это платеж и если аквайрер требует advice. A declined payment has no
                // verification (the QPOS still hands over its batch data then).
                if((PinpadPaymentModel.this.params.getOperationType() == MelneNiaApi.OperationType.PAYMENT) && (_33Tlv != null) && (Global.getPaymentVerification(PinpadPaymentModel.this.context) != null) && (Global.getPaymentVerification(PinpadPaymentModel.this.context).isNeedAdvice())) {
                    // The advice carries the transaction number from the stored payment
                    // verification.
                    PinpadPaymentModel.this.sendEMVAdviceRequest(_33Tlv, serialNumber, Global.getPaymentVerification(PinpadPaymentModel.this.context).getNumber());
                }

                // Completion runs whether or not an advice was sent.
                PinpadPaymentModel.this.completeTransaction();
            }

            /**
             * Загружен сессионный ключ
             */
            @Override
            public void onKeyLoaded(boolean isSuccess) {
                // Cleared even when loading failed, so the next completeTransaction moves on to
                // success or stop.
                PinpadPaymentModel.this.sessionKeyInfo = null;
                PinpadPaymentModel.this.completeTransaction();
            }

            @Override
            public void onTransactionSuccessful() {
                // Acts only while processing; transactionSuccess resets the stage, so a repeated
                // event is ignored.
                if(PinpadPaymentModel.this.modelStage == ModelStage.TRANSACTION_PROCESSING) {
                    PinpadPaymentModel.this.transactionSuccess();
                }
            }

            /**
             * Пинпад остановлен
             */
            @Override
            public void onStop() {
                // Only a stop that this model requested is handled. Both branches return the model
                // to INACTIVE.
                if(PinpadPaymentModel.this.modelStage == ModelStage.STOPPING) {
                    if(PinpadPaymentModel.this.isNeedShowErrorAfterStopped) {
                        // если нужно показать сохраненную ошибку
                        if(PinpadPaymentModel.this.cacheIsAuthError)
                            PinpadPaymentModel.this.authError(PinpadPaymentModel.this.cacheErrorMessage);
                        else
                            PinpadPaymentModel.this.transactionError(PinpadPaymentModel.this.cacheErrorMessage, false);
                    } else {
                        PinpadPaymentModel.this.resetStage();
                        // A plain stop discards the singleton; an error stop keeps it.
                        PinpadPaymentModel.instance = null;
                        if(PinpadPaymentModel.this.callback != null) PinpadPaymentModel.this.callback.stopped();
                    }
                }
            }

            /**
             * Ошибка ЧИП-транзакции, которую пинпад не смог разрешить
             */
            @Override
            public void onFail(String error, boolean showDetails) {
                // During processing, the outcome depends on the server exchange. While a request
                // or signature is pending, only a flag is set, and the server reply reports the
                // result. After server success, success is reported. Before sending, the terminal
                // error is reported.
                if(PinpadPaymentModel.this.modelStage == ModelStage.TRANSACTION_PROCESSING) {
                    if((PinpadPaymentModel.this.transactionStage == TransactionStage.REQUEST_SENDED) || (PinpadPaymentModel.this.transactionStage == TransactionStage.SIGNATURE)) {
                        //
                        //  если не обработана (отправлена на сервер / отмена подписи) и ожидает ответа от сервера
                        //
                        PinpadPaymentModel.this.isTerminalErrorAfterProcessSended = true;
                    } else if(PinpadPaymentModel.this.transactionStage == TransactionStage.TRANSACTION_SUCCESSED) {
                        // если обработана, но ждет complete
                        PinpadPaymentModel.this.transactionSuccess();
                    } else {
                        // если еще не обработана
                        PinpadPaymentModel.this.transactionError(error, showDetails);
                    }
                } else {
                    // Outside processing, the reader's error is reported directly.
                    PinpadPaymentModel.this.transactionError(error, showDetails);
                }
            }

            /**
             * Ошибка авторизации на пинпаде
             */
            @Override
            public void onAuthError(String result_text) {
                // Treated like a server auth error. It usually stops the terminal, and onStop then
                // calls authError with this text.
                PinpadPaymentModel.this.handleFailedRestResponse(null, result_text, true);
            }

            @Override
            public String getAmount() {
                return PinpadPaymentModel.this.getTransactionAmount();
            }

            /**
             * Операция уже обработана сервером
             */
            @Override
            public boolean transactionRequestWasProcessedByBackend() {
                // True once the server has answered, either with success or with failure.
                return PinpadPaymentModel.this.transactionStage == TransactionStage.TRANSACTION_SUCCESSED || PinpadPaymentModel.this.transactionStage == TransactionStage.TRANSACTION_FAILED;
            }

            @Override
            public boolean waitingCardInsertion() {
                return PinpadPaymentModel.this.modelStage == ModelStage.WAITING_CARD_INSERTION;
            }

            @Override
            public BasePinpadReader.TransactionMethod transactionMethod() {
                return PinpadPaymentModel.this.cacheTransactionMethod;
            }
        };
    }

    /**
     * Получение REST-интерфейса для работы с сервером
     */
    private PinpadRestWrapperIntf getRestWrapper() {
        // Built on first use with the login and password from the current params. All server
        // replies arrive through the callback below.
        if(this.restWrapper == null) {
            this.restWrapper = PinpadFabric.createRestWrapper(this.context, this.params.getLogin(), this.params.getPassword(), new PinpadRestWrapperCallback() {
                @Override
                public void onRefundReturned(PaymentVerification model) {
                    // A refund reply marks the stored transaction with type "2", then follows the
                    // same success path as a payment.
                    TransactionEx transaction = Global.getTransactionEx(context);
                    transaction.setType("2");
                    Global.setTransactionEx(context, transaction);

                    handleSuccessedRestTransactionResponse(model);
                }

                @Override
                public void onProcessReturned(PaymentVerification model) {
                    handleSuccessedRestTransactionResponse(model);
                }

                @Override
                public void onKeyLoadingReturned(String keyValue, String kcv) {
                    // A key that arrives after the model has reset to INACTIVE is not loaded.
                    if(modelStage != ModelStage.INACTIVE)
                        PinpadFabric.getReader().loadSessionKey(keyValue, kcv, false);
                }

                @Override
                public void onError(String error, PaymentVerification model) {
                    handleFailedRestResponse(model, error, false);
                }

                @Override
                public void onAuthError(String result_text) {
                    handleFailedRestResponse(null, result_text, true);
                }
            });
        }

        return this.restWrapper;
    }
    /* end of internal listeners */

    /* internal enums */
    private enum ModelStage {
        /**
         * ACTIVATING is set only by the thread started in update(); STOPPING is set only through
         * updateStageStopping.
         */
        INACTIVE, ACTIVATING, STOPPING, WAITING_FOR_SELECTION_DEVICE, CONNECTING, CONFIGURING, WAITING_CARD_INSERTION, TRANSACTION_PROCESSING
    }

    private enum TransactionStage {
        /**
         * SIGNATURE and APPLICATION_SELECTION wait for user input; the last three are set once the
         * server request has been sent or answered.
         */
        REQUEST_NOT_SENDED, SIGNATURE, APPLICATION_SELECTION, REQUEST_SENDED, TRANSACTION_SUCCESSED, TRANSACTION_FAILED
    }

    /* other */
    public static void removeLinkedTerminal(Context context, TerminalType type) {
        // Delegates to PinpadBluetoothDevice with this context and terminal type.
        PinpadBluetoothDevice.clear(context, type);
    }

    public static PinpadBluetoothDevice getLinkedTerminal(Context context, TerminalType type) {
        // Returns whatever device PinpadBluetoothDevice gives for this context and terminal type.
        return PinpadBluetoothDevice.getDevice(context, type);
    }
}
