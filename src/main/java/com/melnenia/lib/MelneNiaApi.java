/*
 * Public entry point of the payment library: callers get one shared instance and use it to start
 * and stop card-reader transactions, send payment notifications, fetch transaction lists and
 * authorize, with pinpad terminals reached through pinPad(). Each request method first checks its
 * parameters, throwing MelneNiaException with code 0 for null arguments, 1 for bad fields, 2 for
 * an unsupported method and 3 for a missing signature. The work is then handed to singleton model
 * classes. Transaction starts share readerLock, so a reader start and a pinpad start never
 * overlap. For payments, checkArgs also stores order, client and flags in Global before any model
 * starts.
 */
package com.melnenia.lib;

import android.content.Context;
import android.text.TextUtils;

import com.melnenia.lib.beans.Client;
import com.melnenia.lib.beans.Order;
import com.melnenia.lib.beans.PaymentMethod;
import com.melnenia.lib.beans.TerminalType;
import com.melnenia.lib.logic.Global;
import com.melnenia.lib.models.AuthModel;
import com.melnenia.lib.models.PaymentModelFactory;
import com.melnenia.lib.models.PaymentModelIntf;
import com.melnenia.lib.models.PaymentNotifyModel;
import com.melnenia.lib.models.PinpadPaymentModel;
import com.melnenia.lib.models.PinpadPaymentModelIntf;
import com.melnenia.lib.models.TransactionsListModel;
import com.melnenia.lib.reader.utils.PinpadBluetoothDevice;
import com.melnenia.lib.rest.params.AuthParams;
import com.melnenia.lib.rest.params.GetTransactionsListExParams;
import com.melnenia.lib.rest.params.PaymentNotifyParams;
import com.melnenia.lib.rest.params.PaymentParams;
import com.melnenia.lib.utils.FormatUtils;
import com.melnenia.lib.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class MelneNiaApi {

    /**
     * Created eagerly when the class loads, so getInstance never returns null and needs no
     * locking.
     */
    private static MelneNiaApi instance = new MelneNiaApi();

    /**
     * Written only under readerLock in startTransaction but read without it by
     * setApplicationSelected, stopTransaction, getProgress and getChargeLevel; volatile makes
     * those readers see the latest assignment.
     */
    private volatile PaymentModelIntf paymentModel;
    /**
     * Created together with the facade, so pinPad() always returns this same object; it is an
     * inner class so it can use readerLock and checkArgs.
     */
    private PinPadApi pinPadInstance = new PinPadApi();

    /**
     * Guards both startTransaction methods, this one and the pinpad one, so only one start runs at
     * a time; stop and progress calls do not take it.
     */
    private Object readerLock = new Object();
    /**
     * Separate locks let list, auth and notify requests run alongside a transaction start instead
     * of queueing behind it.
     */
    private Object transactionsLock = new Object();
    private Object authLock = new Object();
    private Object paymentNotifyLock = new Object();

    // ---------------------- //
    // --- Конструкторы ---  //
    // -------------------- //

    private MelneNiaApi() {}

    /**
     * Получить экземпляр для объекта {@link MelneNiaApi}
     *
     * @return экземпляр объекта для выполнения транзакций
     */
    public static MelneNiaApi getInstance() {
        return instance;
    }

    // ------------------- //
    // --- Транзакция --- //
    // ----------------- //

    /**
     * Старт транзакции
     *
     * @param context  контекст выполнения
     * @param pp       аргументы для проведения транзакции
     * @param callback обработчик статуса транзакции
     * @throws MelneNiaException если переданы не корректные аргументы транзакции
     */
    public void startTransaction(Context context, PaymentParams pp, PaymentModelIntf.PaymentModelCallback callback)
            throws MelneNiaException {
        synchronized (readerLock) {
            // Runs before the model is chosen, so bad parameters throw before paymentModel
            // changes; for payments it also saves order and client data into Global at this point.
            checkArgs(pp, context);
            // The assignment happens before the null check, so an unsupported payment method also
            // clears the previous model; stop, progress and charge calls then do nothing, and code
            // 2 is thrown.
            paymentModel = PaymentModelFactory.createPaymentModel(pp);
            if(paymentModel == null) throw new MelneNiaException(2,
                    StringUtils.getResourseString(context, "exception_args_unsupported_payment_method"));
            // Called while readerLock is still held, so a second start waits until this call
            // returns.
            paymentModel.start(context, pp, callback);
        }
    }

    /**
     * Уведомление о платеже
     *
     * @param pnp      аргументы для проведения проверки
     * @param context  контекст выполнения
     * @param callback обработчик успешности проверки
     * @throws MelneNiaException если переданы не корректные аргументы для проверки
     */
    public void paymentNotify(Context context, PaymentNotifyParams pnp, PaymentNotifyModel.PaymentNotifyCallback callback)
            throws MelneNiaException {
        synchronized (paymentNotifyLock) {
            // Проверка аргументов
            if (pnp == null) {
                throw new MelneNiaException(0,
                        StringUtils.getResourseString(context, "exception_args_is_null"));
            }
            // TextUtils.isEmpty counts both null and "" as empty; this check throws only when that
            // is true and FormatUtils.isNumeric also returns false. The same pattern repeats in
            // every request method.
            if (TextUtils.isEmpty(pnp.getLogin()) && !FormatUtils.isNumeric(pnp.getLogin())) {
                throw new MelneNiaException(1,
                        StringUtils.getResourseString(context, "exception_args_format_login") );
            }
            if (TextUtils.isEmpty(pnp.getPassword()) && !FormatUtils.isNumeric(pnp.getPassword())) {
                throw new MelneNiaException(1,
                        StringUtils.getResourseString(context, "exception_args_format_password") );
            }
            // Запрос
            PaymentNotifyModel.getInstance().paymnetNotify(context, callback, pnp);
        }
    }

    /**
     * Установить выбранный EMV приложение для транзакции
     *
     * @param appPosition позиция в списке доступных приложений
     */
    public void setApplicationSelected(int appPosition) {
        // Does nothing when no transaction has been started, so calling it early is harmless.
        if(paymentModel != null) {
            paymentModel.applicationSelection(appPosition);
        }
    }

    /**
     * Прервать выполнения транзакции
     */
    public void stopTransaction() {
        // Reads the volatile field once so the null check and stop() use the same model even if
        // another thread starts a new transaction meanwhile.
        PaymentModelIntf model = paymentModel;
        if (model != null) {
            model.stop();
        }
    }

    /**
     * Получить прогресс выполнения транзакции
     *
     * @return актуальный прогресс выполнения транзакции
     */
    public double getProgress() {
        // Returns 0 when no model exists, so before the first start it looks the same as zero
        // progress.
        return paymentModel != null ? paymentModel.getProgress() : 0;
    }

    /**
     * Получить уровень зарядки считывателя карт
     *
     * @return уровень зарядки считывателя карт
     */
    public int getChargeLevel() {
        return paymentModel != null ? paymentModel.getChargeLevel() : 0;
    }

    /**
     * Loads the stored order, stamps the current date and copies amount, discount and description
     * into it before writing it back. The stored client is replaced by a new Client holding only
     * email, phone and signature. The terminal type is stored only for TERMINAL payments.
     */
    private void saveArgs(PaymentParams pp, Context context) {
        Order order = Global.getOrderN(context);
        order.setDate();
        order.setAmount(pp.getAmount());
        order.setDiscount(pp.getDiscount());
        order.setDescription(pp.getDescription());
        Global.setOrder(context, order);
        // Клиент
        Client client = new Client();
        client.setEmail(pp.getMail());
        client.setPhone(pp.getPhone());
        client.setSignature(pp.getSignature());
        Global.setClient(context, client);
        // Фискализация
        Global.setUseFiscal(context, pp.isFiscal());
        // BlackCash
        Global.setBlackCash(context, pp.isBlackCash());
        // Тип терминала
        if (pp.getPaymentMethod() == PaymentMethod.TERMINAL)
            Global.setTerminalType(context, pp.getTerminalType());
    }

    /**
     * The checks run in order and the first failure wins. For example, a null pp gives code 0, and
     * a negative amount with a valid login gives code 1 with the amount message.
     */
    private void checkArgs(PaymentParams pp, Context context) throws MelneNiaException {
        // Проверка аргументов
        if (pp == null) {
            throw new MelneNiaException(0,
                    StringUtils.getResourseString(context, "exception_args_is_null") );
        }
        if (TextUtils.isEmpty(pp.getLogin()) && !FormatUtils.isNumeric(pp.getLogin())) {
            throw new MelneNiaException(1,
                    StringUtils.getResourseString(context, "exception_args_format_login") );
        }
        if (TextUtils.isEmpty(pp.getPassword()) && !FormatUtils.isNumeric(pp.getPassword())) {
            throw new MelneNiaException(1,
                    StringUtils.getResourseString(context, "exception_args_format_password") );
        }
        // Zero passes; only a null or negative amount is rejected.
        if (pp.getAmount() == null || pp.getAmount() < 0) {
            throw new MelneNiaException(1,
                    StringUtils.getResourseString(context, "exception_args_format_amount") );
        }
        // Only null is rejected, so an empty description is accepted.
        if (pp.getDescription() == null) {
            throw new MelneNiaException(1,
                    StringUtils.getResourseString(context, "exception_args_format_description"));
        }
        // Refunds must name the original transaction and skip saveArgs, so the stored order,
        // client and fiscal settings stay as they were.
        if (pp.getOperationType() == OperationType.REFUND) {
            if (pp.getTransaction() == null) {
                throw new MelneNiaException(1,
                        StringUtils.getResourseString(context, "exception_args_format_transaction"));
            }
        } else {
           saveArgs(pp, context);
        }
    }

    // ------------------------ //
    // --- Загрузка данных --- //
    // ---------------------- //

    /**
     * Получить список транзакций
     *
     * @param context  контекст выполнения
     * @param ltp      аргументы для получения списка транзакций
     * @param callback обработчик списка транзакций
     * @throws MelneNiaException если переданы не корректные аргументы для получения списка транзакций
     */
    public void getTransactionsEx(Context context, GetTransactionsListExParams ltp,
                                  TransactionsListModel.TransactionsListExCallback callback)
            throws MelneNiaException {
        synchronized (transactionsLock) {
            // Проверка аргументов
            if (ltp == null) {
                throw new MelneNiaException(0,
                        StringUtils.getResourseString(context, "exception_args_is_null"));
            }
            if (TextUtils.isEmpty(ltp.getLogin()) && !FormatUtils.isNumeric(ltp.getLogin())) {
                throw new MelneNiaException(1,
                        StringUtils.getResourseString(context, "exception_args_format_login"));
            }
            if (TextUtils.isEmpty(ltp.getPassword()) && !FormatUtils.isNumeric(ltp.getPassword())) {
                throw new MelneNiaException(1,
                        StringUtils.getResourseString(context, "exception_args_format_password"));
            }
            // Запрос
            TransactionsListModel.getInstance().startEx(context, callback, ltp);
        }
    }

    // ------------------------ //
    // --- Предварительный --- //
    // ---      Запрос      --- //
    // ---------------------- //

    /**
     * Получить авторизационные данные мерчанта
     *
     * @param context  контекст выполнения
     * @param ap       аргументы для проведения авторизации
     * @param callback обработчик параметров авторизации
     * @throws MelneNiaException если переданы не корректные аргументы для авторизации
     */
    public void auth(Context context, AuthParams ap, AuthModel.Callback callback)
            throws MelneNiaException{
        synchronized (authLock) {
            // Проверка аргументов
            if (ap == null) {
                throw new MelneNiaException(0,
                        StringUtils.getResourseString(context, "exception_args_is_null") );
            }
            if (TextUtils.isEmpty(ap.getLogin()) && !FormatUtils.isNumeric(ap.getLogin())) {
                throw new MelneNiaException(1,
                        StringUtils.getResourseString(context, "exception_args_format_login") );
            }
            if (TextUtils.isEmpty(ap.getPassword()) && !FormatUtils.isNumeric(ap.getPassword())) {
                throw new MelneNiaException(1,
                        StringUtils.getResourseString(context, "exception_args_format_password") );
            }
            // Запрос
            AuthModel.getInstance().auth(ap.getLogin(), ap.getPassword(), context, callback);
        }
    }

    /**
     * REFUND changes what checkArgs demands and whether it saves data; any other value is treated
     * as a payment.
     */
    public enum OperationType {
        PAYMENT,
        REFUND
    }

    /**
     * Pinpad-specific operations. Every method from selectDevice down uses the model that
     * startTransaction stored.
     */
    public class PinPadApi {

        /**
         * Set only in startTransaction under readerLock; the other methods read it without
         * locking.
         */
        private PinpadPaymentModelIntf pinPadPaymentModel;

        private PinPadApi() {}

        // ------------------- //
        // --- Транзакция --- //
        // ----------------- //

        public void startTransaction(Context context, PaymentParams pp, PinpadPaymentModelIntf.PaymentModelCallback callback)
                throws MelneNiaException {
            synchronized (readerLock) {
                // Runs before the terminal check, so a pinpad request rejected below has already
                // saved its order data to Global.
                checkArgs(pp, context);
                // Only a TERMINAL payment on INGENICO_RP750X or DSPREAD_QPOS gets through. For
                // example, TERMINAL with DATECS_DRD50, or any CASH payment, throws code 2.
                if (pp.getPaymentMethod() != PaymentMethod.TERMINAL
                        || (pp.getTerminalType() != TerminalType.INGENICO_RP750X && pp.getTerminalType() != TerminalType.DSPREAD_QPOS))
                    throw new MelneNiaException(2,
                            StringUtils.getResourseString(context, "exception_args_unsupported_payment_method"));
                // The model is a shared singleton, so repeated starts reuse one object.
                pinPadPaymentModel = PinpadPaymentModel.getInstance();
                pinPadPaymentModel.start(context, pp, callback);
            }
        }

        public void stopTransaction() {
            // Does nothing before the first pinpad start.
            if (pinPadPaymentModel != null) {
                pinPadPaymentModel.stop();
            }
        }

        /**
         * Static call into the model, so it works without a started transaction.
         */
        public void removeLinkedDevice(Context context, TerminalType terminalType) {
            PinpadPaymentModel.removeLinkedTerminal(context, terminalType);
        }

        public PinpadBluetoothDevice getLinkedTerminal(Context context, TerminalType terminalType) {
            return PinpadPaymentModel.getLinkedTerminal(context, terminalType);
        }

        public List<String> getFoundDevices() {
            // Returns an empty list before any pinpad start instead of null.
            if(pinPadPaymentModel == null) return new ArrayList<>();
            return pinPadPaymentModel.getFoundDevices();
        }

        public void selectDevice(int position) {
            // Needs a prior pinpad startTransaction, since pinPadPaymentModel is set only there;
            // the same holds for the methods below.
            pinPadPaymentModel.selectDevice(position);
        }

        public boolean canStop() {
            return pinPadPaymentModel.canStop();
        }

        public void selectApplication(int appPosition)
        {
            pinPadPaymentModel.selectApplication(appPosition);
        }

        public void cancelSelectApplication() {
            pinPadPaymentModel.cancelSelectApplication();
        }

        public void setSignature(byte[] signature, Context context) throws MelneNiaException {
            // A null or zero-length signature throws code 3 before the model is touched.
            if(signature == null || signature.length == 0) throw new MelneNiaException(3,
                    StringUtils.getResourseString(context, "exception_signature_is_missing"));
            pinPadPaymentModel.setSignature(signature);
        }

        public void cancelSignature() {
            pinPadPaymentModel.cancelSignature();
        }
    }

    public PinPadApi pinPad() {
        // Always the same object, created with the facade.
        return pinPadInstance;
    }

}
