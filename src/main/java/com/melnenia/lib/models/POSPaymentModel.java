/*
 * Runs a card-terminal payment or refund against the server through Retrofit and reports the
 * outcome to the callback given to start. start stores the context and calls sendRequest.
 * sendRequest first replays a finished or failed outcome already stored by OrderHelper. Otherwise
 * it builds a signed parameter map with generatePaymentParams or generateRefundParams, both of
 * which end with setPosData and the signature, and enqueues posPayment or posRefund. The response
 * is written back through Global and OrderHelper before the callback is called, and a 401 code
 * triggers re-authentication followed by a fresh sendRequest.
 */
package com.melnenia.lib.models;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.melnenia.lib.MelneNiaApi;
import com.melnenia.lib.beans.Client;
import com.melnenia.lib.beans.Order;
import com.melnenia.lib.beans.PaymentVerification;
import com.melnenia.lib.beans.PosData;
import com.melnenia.lib.logic.Global;
import com.melnenia.lib.models.utils.OrderHelper;
import com.melnenia.lib.models.utils.TransactionResult;
import com.melnenia.lib.rest.params.PaymentParams;
import com.melnenia.lib.rest.wrapper.BaseRestWrapper;
import com.melnenia.lib.retrofit.LPApi;
import com.melnenia.lib.retrofit.MelneniaResponse;
import com.melnenia.lib.retrofit.MelneniaRetrofit;
import com.melnenia.lib.utils.NetUtils;
import com.melnenia.lib.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class POSPaymentModel extends BaseDefaultPaymentModel {

    /**
     * Created on the first getInstance call and then reused, so request and context carry over
     * between start calls.
     */
    private static POSPaymentModel instance;
    protected static final String TAG = POSPaymentModel.class.getSimpleName();

    /**
     * Holds the pending call from enqueue until either Retrofit callback runs; inProgress reads it
     * to avoid a second send.
     */
    private Call<MelneniaResponse<PaymentVerification>> request;
    /**
     * Set by start before sendRequest; every Global and OrderHelper lookup and both Retrofit
     * builders use it.
     */
    protected Context context;


    public static POSPaymentModel getInstance()
    {
        if(instance == null)
        {
            instance = new POSPaymentModel();
        }
        return instance;
    }

    private POSPaymentModel()
    {
        super();
    }

    @Override
    protected BaseRestWrapper getRestWrapper() {
        // Returns null because this model calls LPApi through MelneniaRetrofit directly in
        // sendRequest rather than through a rest wrapper.
        return null;
    }

    @Override
    public void start(Context context, PaymentParams params, PaymentModelCallback callback)
    {
        super.start(context, params, callback);
        // The context must be stored before sendRequest, which reads it at once.
        this.context = context;
        sendRequest();

    }

    @Override
    public void stop() {

    }

    @Override
    public void applicationSelection(int selectedIndex) {

    }

    public void sendRequest() {

        // Outcomes stored per operation type are checked before any network call, so a call after
        // completion repeats the stored success or error without sending anything.
        if(OrderHelper.isFinished(context, params.getOperationType()))
        {
            callback.transactionSuccess(new TransactionResult(context));
            return;
        }

        if(OrderHelper.getError(context, params.getOperationType()) != null)
        {
            callback.transactionError(new TransactionResult(context));
            return;
        }

        // When a call is already pending, no new request is built, though onRequestStarted below
        // still runs.
        if (!inProgress()) {
            // Any operation type other than PAYMENT takes the refund branch, which reads the
            // refund reason and number from params.getTransaction().
            if (params.getOperationType().equals(MelneNiaApi.OperationType.PAYMENT)) {
                HashMap<String, Object> paymentParams = generatePaymentParams(Global.getClient(context), Global.getOrder(context), Global.getUuid(context), params.isFiscal());
                request = new MelneniaRetrofit().create(LPApi.class, context).posPayment(paymentParams);
            }
            else {

                HashMap<String, Object> refundParams = generateRefundParams(params.getTransaction().getRefund_reason(), params.getTransaction().getNumber(), params.getAmount(), Global.getUuid(context), params.isFiscal());
                request = new MelneniaRetrofit().create(LPApi.class, context).posRefund(refundParams);
            }
            request.enqueue(new Callback<MelneniaResponse<PaymentVerification>>() {
                @Override
                public void onResponse(Call<MelneniaResponse<PaymentVerification>> call, Response<MelneniaResponse<PaymentVerification>> response) {

                    if (response.isSuccessful()) {
                        // Code 0 is success: the verification data is saved and the operation is
                        // marked finished, so a later sendRequest returns at the first check.
                        if (response.body().getCode() == 0) {
                            Global.setPaymentVerification(context, response.body().getData());
                            OrderHelper.setOrderFinished(context, params.getOperationType());
                            callback.transactionSuccess(new TransactionResult(context));
                        } else if (response.body().getCode() == 401) {
                            // On code 401 the stored session key is cleared and auth() logs in
                            // again; its success handler calls sendRequest, which rebuilds the
                            // parameters with whatever session key Global then holds.
                            Global.setSessionKey(context, null);
                            auth();
                        } else {
                            // Any other server code is stored with its message for this operation
                            // type, so later sendRequest calls report the same error.
                            OrderHelper.setError(context, response.body().getCode(), response.body().getMessage(), params.getOperationType());
                            callback.transactionError(new TransactionResult(context));
                        }
                    } else {
                        // A non-2xx HTTP response is recorded under code 500 with the HTTP reason
                        // phrase.
                        OrderHelper.setError(context, 500, response.message(), params.getOperationType());
                        callback.transactionError(new TransactionResult(context));
                    }
                    // Clearing the call lets the next sendRequest build a new request.
                    request = null;
                }

                @Override
                public void onFailure(Call<MelneniaResponse<PaymentVerification>> call, Throwable t) {
                    // Network failures are also stored under code 500, with a fixed message saying
                    // the server is unreachable.
                    OrderHelper.setError(context,  500, "Ошибка ответа от сервера. Сервер недоступен.", params.getOperationType());
                    callback.transactionError(new TransactionResult(context));
                    request = null;
                }
            });
        }
        onRequestStarted();
    }

    /**
     * Logs in again with the login and password that Global holds for this context; success
     * retries the whole sendRequest, and failure goes to callback.authError.
     */
    private void auth()
    {
        AuthModel.getInstance().auth(Global.getUser(context).getLogin(),
                Global.getUser(context).getPsw(),
                context, new AuthModel.Callback() {
                    @Override
                    public void success() {
                        sendRequest();
                    }

                    @Override
                    public void error(String message) {
                        callback.authError(message);
                    }
                });
    }

    private boolean inProgress()
    {
        return request != null;
    }

    /**
     * Builds the refund map from the amount, the reason as description, the original transaction
     * number, the current date, the fiscal flag, the uuid and the terminal data, then adds the
     * signature.
     */
    private HashMap<String, Object> generateRefundParams(String refundReason, String number, double amount, String uuid, boolean useFiscal)
    {
        HashMap<String, Object> task = new HashMap<>();
        // String.valueOf on the double keeps the decimal part, so an amount of 150 is sent as
        // "150.0".
        task.put("amount", String.valueOf(amount));
        addOsAndVersionToTask(task);

        String purchase = Global.getRefundPurchase(context);
        if(!TextUtils.isEmpty(purchase))
        {
            // The stored refund purchase is wrapped as the products value, so a stored [...] is
            // sent as {"products":[...]}.
            task.put("purchase", "{\"products\":" + purchase +"}");
        }

        task.put("session_key", Global.getSessionKey(context));
        task.put("description", refundReason);
        task.put("number", number);

        String add_fields = Global.getAdditionalData(context);
        if(!TextUtils.isEmpty(add_fields)) {
            task.put("add_fields", add_fields);
        }

        // Locale.US keeps weekday and month abbreviations in English whatever the device language;
        // the pattern gives weekday, day, month, year, 24-hour time and zone offset.
        SimpleDateFormat dt = new SimpleDateFormat("E, dd LLL yyyy HH:mm:ss Z", Locale.US);
        task.put("use_fiscal", useFiscal ? "1" : "0");
        task.put("date", dt.format(new Date()));
        task.put("uuid", uuid);

        //terminal parameters
        setPosData(task);

        // getSigg receives the map as filled so far, so any field meant to be part of it must be
        // put before this line.
        task.put("sig", NetUtils.getSigg(task));

        return task;
    }


    /**
     * Builds the payment map from the order, the client's phone and email, and the stored INN,
     * extra fields and purchase. Optional values are added only when non-empty, and the date comes
     * from the order rather than the clock.
     */
    private HashMap<String, Object> generatePaymentParams(Client credentials, Order paymentData, String uuid, boolean useFiscal)
    {
        HashMap<String, Object> task = new HashMap<>();
        task.put("amount", String.valueOf(paymentData.getAmount()));
        task.put("discount", String.valueOf(paymentData.getDiscount()));

        String inn = Global.getINN(context);

        if(!TextUtils.isEmpty(inn)) {
            task.put("recipient_inn", inn);
        }

        String add_fields = Global.getAdditionalData(context);
        if(!TextUtils.isEmpty(add_fields)) {
            task.put("add_fields", add_fields);
        }

        String purchase = Global.getPurchase(context);
        if(!TextUtils.isEmpty(purchase)) {
            // Unlike a refund, the payment purchase is sent as stored, without the products
            // wrapper.
            task.put("purchase", purchase);
        }

        task.put("use_fiscal", useFiscal ? "1" : "0");

        task.put("date", paymentData.getDate());
        task.put("session_key", Global.getSessionKey(context));
        addOsAndVersionToTask(task);

        if (!TextUtils.isEmpty(credentials.getPhone())) {
            task.put("phone", credentials.getPhone());
        }
        if (!TextUtils.isEmpty(credentials.getEmail())) {
            task.put("email", credentials.getEmail());
        }
        task.put("description", paymentData.getDescription());
        task.put("imei", Utils.getImei());
        task.put("uuid", uuid);

        //terminal parameters
        setPosData(task);

        // The signature is added last here too, after the terminal data.
        task.put("sig", NetUtils.getSigg(task));

        return task;
    }

    /**
     * Copies each non-empty terminal field from the stored PosData into the map; when there is no
     * PosData, nothing is added.
     */
    private void setPosData(HashMap<String, Object> task)
    {
        //terminal parameters
        PosData posData = Global.getPosData(context);

        if(posData != null) {
            if (!TextUtils.isEmpty(posData.getTerminalTimestamp()))
                task.put("terminal_timestamp", posData.getTerminalTimestamp());

            if (!TextUtils.isEmpty(posData.getExp()))
                task.put("exp", posData.getExp());

            if (!TextUtils.isEmpty(posData.getTvr()))
                task.put("tvr", posData.getTvr());

            if (!TextUtils.isEmpty(posData.getTermId()))
                task.put("term_id", posData.getTermId());

            if (!TextUtils.isEmpty(posData.getAid()))
                task.put("aid", posData.getAid());

            if (!TextUtils.isEmpty(posData.getPan()))
                task.put("pan", posData.getPan());

            if (!TextUtils.isEmpty(posData.getRrn()))
                task.put("rrn", posData.getRrn());

            if (!TextUtils.isEmpty(posData.getApproval()))
                task.put("approval", posData.getApproval());

            if (!TextUtils.isEmpty(posData.getCardLabel()))
                task.put("card_label", posData.getCardLabel());
        }
    }

    /**
     * Adds a fixed os value and the app's versionName; if the package lookup fails, app_version is
     * left out and the stack trace is printed.
     */
    private void addOsAndVersionToTask(HashMap<String, Object> task)
    {
        task.put("os", "android");

        try {
            task.put("app_version", context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}
