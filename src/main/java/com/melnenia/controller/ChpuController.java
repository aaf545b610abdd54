/*
 * Tracks the state of a print queue for the current session and turns it into formatted text for
 * display. updateQueue fetches the status and caches it in queueResponse. When the server asks to
 * reconnect, it restarts cloud printing through SocketController, then posts OnChpuQueueUpdated.
 * repeatLastReceipt asks the server to reprint and updates the cached receipt on success.
 * getContent builds HTML from the cached status, the cloud-print setting and the socket state, so
 * it returns empty text until updateQueue has succeeded once. Both requests post
 * OnChpuRequestStarted first and report results only through EventBus.
 */
package com.melnenia.controller;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;

import com.melnenia.eventbus_events.chpu.OnChpuQueueUpdated;
import com.melnenia.eventbus_events.chpu.OnChpuRequestStarted;
import com.melnenia.lib.logic.Global;
import com.melnenia.lib.retrofit.MelneniaResponse;
import com.melnenia.models.QueueStatusAction;
import com.melnenia.models.QueueStatusResponse;
import com.melnenia.rest.MelneNiaApiHelper;
import com.melnenia.rest.MelneNiaSocketAPI;
import com.melnenia.utils.Utils;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Locale;

import javax.inject.Inject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChpuController {

    private Context context;
    private MelneNiaSocketAPI melneNiaSocketAPI;
    private SocketController socketController;

    /**
     * Last successful queue status; null until the first successful updateQueue, and changed in
     * place by both request callbacks.
     */
    private QueueStatusResponse queueResponse;

    @Inject public ChpuController(Context context,
                                  MelneNiaSocketAPI melneNiaSocketAPI,
                                  SocketController socketController) {
        this.context = context;
        this.melneNiaSocketAPI = melneNiaSocketAPI;
        this.socketController = socketController;
    }

    // Запрос на получение статуса очереди
    public void updateQueue() {
        EventBus.getDefault().post(new OnChpuRequestStarted("Обновление данных..."));

        melneNiaSocketAPI.queueStatus(Global.getSessionKey(context))
                .enqueue(new Callback<MelneniaResponse<QueueStatusResponse>>() {
                    @Override
                    public void onResponse(
                            Call<MelneniaResponse<QueueStatusResponse>> call,
                            Response<MelneniaResponse<QueueStatusResponse>> response) {
                        if (response.isSuccessful() && MelneNiaApiHelper.isResponseSuccess(response.body())) {

                            queueResponse = response.body().getData();

                            boolean isCloudPrintEnabled = Global.getCloudPrintEnabled(context);

                            // A reconnect action is acted on only when cloud printing is enabled;
                            // printing is stopped and then started, in that order, so the stop
                            // request always comes before the start.
                            if (queueResponse.getAction() == QueueStatusAction.reconnect &&
                                    isCloudPrintEnabled) {
                                socketController.tryStopCloudPrinting();
                                socketController.tryStartCloudPrinting();
                            }


                            // With cloud printing disabled, the cached last receipt is marked not
                            // repeatable by setting its flag to "0".
                            if (queueResponse.getLastReceipt() != null && !isCloudPrintEnabled)
                                queueResponse.getLastReceipt().setCanRepeat("0");

                            EventBus.getDefault().post(new OnChpuQueueUpdated(true, ""));
                        } else {
                            // A 401 code in the body returns without posting any event, so
                            // listeners that saw OnChpuRequestStarted get no OnChpuQueueUpdated in
                            // this case.
                            if (response.body() != null && response.body().getCode() == 401)
                                return;

                            // A successful HTTP response with a failing body shows the server's
                            // own message; a non-2xx response gets a fixed retry text.
                            String msg = response.isSuccessful()
                                    ? response.body().getMessage()
                                    : "Не удалось получить данные. Попробуйте еще раз.";

                            EventBus.getDefault().post(new OnChpuQueueUpdated(false, msg));
                        }
                    }

                    @Override
                    public void onFailure(Call<MelneniaResponse<QueueStatusResponse>> call, Throwable t) {
                        String msg = "Не удалось получить данные. Попробуйте еще раз.";
                        EventBus.getDefault().post(new OnChpuQueueUpdated(false, msg));
                    }
                });
    }

    // Повторная печать чека
    public void repeatLastReceipt() {
        // Returns silently when cloud printing is disabled, before any start event is posted.
        if (!Global.getCloudPrintEnabled(context))
            return;

        HashMap<String, Object> body = new HashMap<>();
        body.put("session_key", Global.getSessionKey(context));

        EventBus.getDefault().post(new OnChpuRequestStarted("Запрос повторной печати..."));

        melneNiaSocketAPI.repeatLastReceipt(body)
                .enqueue(new Callback<MelneniaResponse<Object>>() {
                     @Override
                     public void onResponse(Call<MelneniaResponse<Object>> call, Response<MelneniaResponse<Object>> response) {
                     if (response.isSuccessful() && MelneNiaApiHelper.isResponseSuccess(response.body())) {

                         // On success the cached receipt is marked not repeatable locally, without
                         // a new status request; if nothing is cached, only the event is posted.
                         if (queueResponse != null && queueResponse.getLastReceipt() != null)
                             queueResponse.getLastReceipt().setCanRepeat("0");

                          EventBus.getDefault().post(new OnChpuQueueUpdated(true, ""));
                     }
                     else {
                         // Same 401 rule as in updateQueue: no event is posted.
                         if (response.body() != null && response.body().getCode() == 401)
                             return;

                         String msg = response.isSuccessful()
                                 ? response.body().getMessage()
                                 : "Не удалось отправить запрос. Попробуйте еще раз.";
                         EventBus.getDefault().post(new OnChpuQueueUpdated(false, msg));
                     }
                     }

                     @Override
                     public void onFailure(Call<MelneniaResponse<Object>> call, Throwable t) {
                         String msg = "Не удалось отправить запрос. Попробуйте еще раз.";
                         EventBus.getDefault().post(new OnChpuQueueUpdated(false, msg));
                     }
        });
    }

    public QueueStatusResponse getQueueResponse() {
        return queueResponse;
    }

    public Spanned getContent() {
        // Without a cached status, returns empty Spanned text and skips the connection checks
        // below.
        if (queueResponse == null)
            return Html.fromHtml("");

        String lastReceiptMessage;

        String errorMessage = "";
        String recommendation = "";

        // The error and recommendation lines are each added only when non-empty, each preceded by
        // two line breaks, and they follow the status and the formatted amount. For a receipt with
        // status S, error E and an empty recommendation, the message is S, two breaks, the amount
        // label and priceFormat of the amount, then two breaks and E in a colored font.
        if (queueResponse.getLastReceipt() != null) {

            if (!TextUtils.isEmpty(queueResponse.getLastReceipt().getErrorMessage())) {
                String pattern = "<br><br><font color=#ff6450>%s</font>";
                errorMessage = String.format(Locale.getDefault(),
                        pattern,
                        queueResponse.getLastReceipt().getErrorMessage());
            }

            if (!TextUtils.isEmpty(queueResponse.getLastReceipt().getRecommendation())) {
                String pattern = "<br><br><font color=#2679ff>%s</font>";
                recommendation = String.format(Locale.getDefault(),
                        pattern,
                        queueResponse.getLastReceipt().getRecommendation());
            }

            String pattern = "%s<br><br>Сумма %s%s%s";
            lastReceiptMessage = String.format(Locale.getDefault(),
                    pattern,
                    queueResponse.getLastReceipt().getStatusMessage(),
                    Utils.priceFormat(queueResponse.getLastReceipt().getAmount()),
                    errorMessage,
                    recommendation);
        }
        else {
            lastReceiptMessage = "Чеков нет";
        }


       String error = "";

        // Only one connection error is shown, chosen in this order: cloud printing disabled,
        // socket offline, then any print status other than WAIT or PROGRESS.
        if (!Global.getCloudPrintEnabled(context))
            error = "<br><br><font color=#ff6450>Печать на ЧПУ не разрешена администратором компании.</font>";
        else if (!socketController.isOnline())
            error = "<br><br><font color=#ff6450>Нет связи с сервером печати.</font>";
        else {
            switch (socketController.getCloudPrintStatus()) {
                case WAIT: case PROGRESS: break;
                default:
                    error = "<br><br><font color=#ff6450>Нет связи с сервером печати.</font>";
                    break;
            }

        }

        String pattern = "%s%s";
        // The receipt part and the connection error are joined and parsed once, so the connection
        // error always follows the receipt text.
        CharSequence res = Html.fromHtml(String.format(Locale.getDefault(), pattern, lastReceiptMessage, error));

        return (Spanned) res;
    }


}
