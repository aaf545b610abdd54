/*
 * Keeps a WebSocket link to a cloud print service, takes print and ping commands from it, prints
 * the receipts on the local device and sends results back on the same socket. Start-up either
 * reuses a saved socket URL or first asks a REST handshake for one; the URL saved through
 * DataHelper also decides whether a Timer-driven reconnect loop may run. One status field gates
 * command handling: a message is handled only in WAIT, is processed under PROGRESS, and each
 * command path ends in onFinishedCommandProceed, which goes back to WAIT or to STOP. Network and
 * user-present events restart the connection through the same stop-then-reconnect path.
 */
package com.melnenia.controller;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.Gson;
import com.melnenia.controller.printer.PrinterController;
import com.melnenia.controller.printer.params.SnoType;
import com.melnenia.eventbus_events.OnUserPresent;
import com.melnenia.eventbus_events.auth.OnAuthFailed;
import com.melnenia.eventbus_events.chpu.OnChpuSocketResponseSended;
import com.melnenia.eventbus_events.chpu.OnFinishSocketConnecting;
import com.melnenia.eventbus_events.network.OnNetworkConnected;
import com.melnenia.lib.logic.Global;
import com.melnenia.lib.retrofit.MelneniaResponse;
import com.melnenia.models.Product;
import com.melnenia.models.SocketModels.BaseSocketResponse;
import com.melnenia.models.SocketModels.PrintResult;
import com.melnenia.models.SocketModels.PrintStatus;
import com.melnenia.models.SocketModels.ReceiptData;
import com.melnenia.models.SocketModels.RemoteCheck;
import com.melnenia.models.SocketModels.SocketCommand;
import com.melnenia.models.Tax;
import com.melnenia.realm.controllers.RealmHelper;
import com.melnenia.rest.MelneNiaSocketAPI;
import com.melnenia.ui.R;
import com.melnenia.utils.DataHelper;
import com.melnenia.utils.asynctasks.BaseWaitingTask;

import de.greenrobot.event.EventBus;

import io.realm.Realm;

import java.net.URI;
import java.util.Timer;
import java.util.TimerTask;

import javax.inject.Inject;

import org.java_websocket.WebSocket;
import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SocketController {
    private Context context;

    private PrinterController printerController;
    private MelneNiaSocketAPI melneNiaSocketAPI;
    private Realm realm;
    /**
     * Only the current client; callbacks from a replaced client compare themselves against this
     * field and do nothing.
     */
    private WebSocketClient client;
    /**
     * Non-null exactly while a reconnect loop is scheduled; tryReconnectToSocket starts at most
     * one loop because it checks this for null.
     */
    private Timer timer;
    private SocketControllerStatus socketControllerStatus = SocketControllerStatus.STOP;

    /**
     * Milliseconds, used both as the delay after a close or error and as the repeat period of the
     * reconnect loop.
     */
    private static final int RECONNECT_TIMEOUT = 5000;

    @Inject
    public SocketController(Context context, MelneNiaSocketAPI melneNiaSocketAPI, PrinterController printerController, Realm realm) {
        this.context = context;
        this.melneNiaSocketAPI = melneNiaSocketAPI;
        this.printerController = printerController;
        this.realm = realm;

        // With no saved URL, a handshake must first fetch one; with a saved URL, the handshake is
        // skipped and the socket opens directly.
        if (Global.getCloudPrintEnabled(context)) {
            if (TextUtils.isEmpty(DataHelper.getSocketURL(context))) {
                tryStartCloudPrinting();
            } else
                connect(DataHelper.getSocketURL(context));
        }
        // Registered last, so onEvent handlers cannot fire before the fields above are set.
        EventBus.getDefault().register(this);
    }

    public void onEvent(OnNetworkConnected event) {
        // Passes the current URL back in, so stopping keeps the saved URL and the reconnect below
        // is still allowed to start.
        tryStopCloudPrinting(DataHelper.getSocketURL(context));
        // A delay of 0 makes the loop's first attempt run at once; if the socket is already open
        // it cancels itself on that run.
        tryReconnectToSocket(0);
    }

    public void onEvent(OnUserPresent event) {
        tryStopCloudPrinting(DataHelper.getSocketURL(context));
        tryReconnectToSocket(0);
    }

    private void connect(String url) {
        try {
            client = new WebSocketClient(URI.create(url)) {
                @Override
                public void onOpen(ServerHandshake handshakedata) {
                    // A connect call may replace client before this one opens; the stale socket
                    // closes itself so only one live connection exists.
                    if (client == null || this != client) {
                        close();
                        return;
                    }
                    updateCloudPrintStatus(SocketControllerStatus.WAIT);
                    EventBus.getDefault().post(new OnFinishSocketConnecting(true, ""));
                }

                @Override
                public void onMessage(final String message) {
                    tryStartCommand(message);
                }

                @Override
                public void onClose(int code, String reason, boolean remote) {
                    // Errors and closes of replaced or cleared clients are ignored, so they
                    // neither reset status nor start another reconnect loop.
                    if (client == null || this != client)
                        return;

                    updateCloudPrintStatus(SocketControllerStatus.STOP);
                    EventBus.getDefault().post(new OnFinishSocketConnecting(false, context.getString(R.string.socket_connection_error)));

                    // Starts the periodic retry: first attempt after 5000 ms, then every 5000 ms
                    // until the socket is open or the saved URL is cleared.
                    tryReconnectToSocket(RECONNECT_TIMEOUT);
                }

                @Override
                public void onError(Exception ex) {
                    if (client == null || this != client)
                        return;

                    updateCloudPrintStatus(SocketControllerStatus.STOP);
                    EventBus.getDefault().post(new OnFinishSocketConnecting(false, context.getString(R.string.socket_connection_error)));

                    tryReconnectToSocket(RECONNECT_TIMEOUT);
                }
            };

            // Connection is asynchronous; the result arrives in onOpen or onError, and failures
            // while building the client are only printed.
            client.connect();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void tryReconnectToSocket(int delay) {
        if (timer == null && !TextUtils.isEmpty(DataHelper.getSocketURL(context))) {
            timer = new Timer();

            TimerTask timerTask = new TimerTask() {
                @Override
                public void run() {
                    // Each run stops the loop once a connection is open or cloud printing was
                    // stopped (URL cleared); otherwise it makes a fresh client, replacing the old
                    // one.
                    if (isOnline() || TextUtils.isEmpty(DataHelper.getSocketURL(context))) {
                        if (timer != null) {
                            timer.cancel();
                            timer = null;
                        }
                    } else {
                        connect(DataHelper.getSocketURL(context));
                    }
                }
            };

            timer.schedule(timerTask, delay, RECONNECT_TIMEOUT);
        }
    }

    private void tryStartCommand(String message) {
        // Messages arriving in any other status, such as while a receipt is still printing, are
        // dropped without a reply.
        if (socketControllerStatus == SocketControllerStatus.WAIT) {
            updateCloudPrintStatus(SocketControllerStatus.PROGRESS);
            final Gson gson = new Gson();
            BaseSocketResponse response = null;
            try {
                // Malformed JSON leaves response null, which falls through to
                // onFinishedCommandProceed so the controller returns to WAIT.
                response = gson.fromJson(message, BaseSocketResponse.class);
            } catch (Exception e) {
            }

            if (response != null) {
                final SocketCommand command = SocketCommand.fromString(response.getCommand());
                switch (command) {
                    case PRINT_CHPU: {
                        final BaseSocketResponse finalResponse = response;
                        // Printing is moved to the main thread; status stays PROGRESS until the
                        // print path calls onFinishedCommandProceed itself.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                tryPrintReceipt(finalResponse.getEntity(), gson.toJson(finalResponse.getData()), command);
                            }
                        });
                        break;
                    }
                    case PING: {
                        // PONG carries no data, since trySendCommandResult builds a PrintResult
                        // only for print commands.
                        trySendCommandResult(response.getEntity(), "", PrintStatus.SUCCESS, 0, "", SocketCommand.PONG);
                        onFinishedCommandProceed();
                        break;
                    }
                    default: {
                        onFinishedCommandProceed();
                        break;
                    }
                }
            } else
                onFinishedCommandProceed();
        }
    }

    public SocketControllerStatus getCloudPrintStatus() {
        return socketControllerStatus;
    }

    /**
     * Ends every command: back to WAIT only if the socket is still open, so a message cannot be
     * accepted on a dead link.
     */
    private void onFinishedCommandProceed() {
        if (isOnline()) {
            updateCloudPrintStatus(SocketControllerStatus.WAIT);
        } else
            updateCloudPrintStatus(SocketControllerStatus.STOP);
    }

    private void tryPrintReceipt(final String entity, final String data, SocketCommand command) {
        Gson gson = new Gson();

        ReceiptData receiptData;
        try {
            receiptData = gson.fromJson(data, ReceiptData.class);
        } catch (Exception e) {
            receiptData = null;
        }

        // A receipt is printed only when it parses and has at least one product; everything else
        // takes the error branch below.
        if (receiptData != null && receiptData.getPurchase().getProducts() != null && receiptData.getPurchase().getProducts().size() > 0) {
            final Tax tax_default = receiptData.getData().getTax_default();
            final SnoType tax_system = SnoType.fromString(receiptData.getData().getTax_system());

            for (Product pr : receiptData.getPurchase().getProducts()) {
                // Each product's tax is resolved from its own value, the receipt's tax system and
                // its default tax, and the VAT number is taken from that result.
                pr.setTaxEnum(Tax.getTax(pr.getTaxEnum(), tax_system, tax_default));
                pr.setVat(pr.getTaxEnum().getTax());
            }

            switch (command) {
                case PRINT_CHPU: {
                    printChpu(entity, receiptData);
                    break;
                }
            }
        } else {
            String id = null;
            if (receiptData != null && receiptData.getId() != null) {
                id = receiptData.getId();
            } else {
                // Fall back to pulling the receipt id straight out of the raw JSON
                int indexId = data.indexOf("id");
                if (indexId > 0 && data.length() > indexId + 5 + 5) {
                    indexId += 5;
                    int quote_id = data.indexOf("\"", indexId);

                    if (quote_id > 0) {
                        try {
                            id = data.substring(indexId, quote_id);
                        } catch (Exception e) {
                        }
                    }
                }
            }

            // Without any id the server cannot match an answer to a receipt, so no error is sent;
            // the command still finishes.
            if (!TextUtils.isEmpty(id))
                trySendCommandResult(entity, id, PrintStatus.ERROR, 2, "Не удалось распознать команду. Неверный формат данных.", command);
            onFinishedCommandProceed();
        }
    }

    /**
     * Returns whether the printer accepted the job; the outcome arrives later in finished(), which
     * sends the result and ends the command.
     */
    private boolean print(final String entity, final ReceiptData receiptData, final boolean repeatIfFail) {
        return printerController.getPrinter().printFakeFiscalReceipt(context, receiptData, new BaseWaitingTask.Listener() {
            @Override
            public void finished() {
                if (printerController.getPrinter().isPrintedOk()) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            // Records the receipt id so printChpu can answer a repeated command
                            // for it with success instead of printing again.
                            RealmHelper.addRemoteCheck(realm, new RemoteCheck(receiptData.getId()));
                        }
                    });

                    onChpuPrintSuccess(entity, receiptData.getId());
                } else {
                    if (repeatIfFail) {
                        // Handler() binds to the looper of the thread calling finished(); after
                        // 400 ms one more attempt runs with retries off, so a receipt is tried at
                        // most twice here.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (!print(entity, receiptData, false)) {
                                    onChpuPrintFailed(entity, receiptData.getId(), 5, "Принтер занят");
                                    onFinishedCommandProceed();
                                }
                            }
                        }, 400);
                        // Skips the onFinishedCommandProceed below, because the retry or its
                        // result will end the command.
                        return;
                    } else {
                        raiseChpuPrintError("Не удалось подключиться к принтеру. Проверьте настройки.");
                        onChpuPrintFailed(entity, receiptData.getId(), printerController.getPrinter().getLastPrintErrorCode(), printerController.getPrinter().getLastPrintMessage());
                    }
                }
                // Runs on every outcome except when a retry was just scheduled above; the retry finishes the command.
                onFinishedCommandProceed();
            }
        });
    }

    private void printChpu(final String entity, final ReceiptData receiptData) {
        if (printerController.isChpuPrinter(context) && printerController.getPrinter().isDeviceConnected(context)) {
            // An id already stored in Realm means it was printed before, so success is reported
            // without a second print.
            if (RealmHelper.getRemoteCheck(realm, receiptData.getId()).size() == 0) {
                if (!print(entity, receiptData, true)) {
                    // If the printer refuses to start the job, one more start is tried after 400
                    // ms; a second refusal reports error code 5.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!print(entity, receiptData, true)) {
                                onChpuPrintFailed(entity, receiptData.getId(), 5, "Принтер занят");
                                onFinishedCommandProceed();
                            }
                        }
                    }, 400);
                }
                // Returning here leaves ending the command to the print listener or the delayed
                // retry.
                return;
            } else {
                onChpuPrintSuccess(entity, receiptData.getId());
            }
        } else {
            // Error code 1 means the required printer type is not selected or its device is not
            // connected.
            raiseChpuPrintError("Не удалось распечатать чек. Принтер Winbond не подключен в настройках приложения.");
            onChpuPrintFailed(entity, receiptData.getId(), 1, "Принтер Winbond не подключен в настройках приложения.");
        }
        onFinishedCommandProceed();
    }

    private void raiseChpuPrintError(final String message) {
        // Toasts must be shown on the main thread, and this may be called from the print
        // listener's thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, message, Toast.LENGTH_LONG).show();
            }
        });
    }

    private void onChpuPrintSuccess(String entity, String receiptId) {
        trySendCommandResult(entity, receiptId, PrintStatus.SUCCESS, 0, "", SocketCommand.PRINT_CHPU_RESULT);
    }

    private void onChpuPrintFailed(String entity, String receiptId, int code, String errorMessage) {
        trySendCommandResult(entity, receiptId, PrintStatus.ERROR, code, errorMessage, SocketCommand.PRINT_CHPU_RESULT);
    }

    /**
     * Results are sent only while the socket is open; otherwise they are dropped with no queue or
     * resend.
     */
    private void trySendCommandResult(String entity, String receiptId, PrintStatus status, int code, String errorMessage, SocketCommand command) {
        if (isOnline()) {
            BaseSocketResponse baseSocketResponse = new BaseSocketResponse();
            baseSocketResponse.setEntity(entity);
            baseSocketResponse.setCommand(command.getValue());

            Gson gson = new Gson();
            String json;
            PrintResult data = null;

            switch (command) {
                case PRINT_CHPU:
                case PRINT_CHPU_RESULT: {
                    // Both print commands carry a PrintResult with the receipt id, status, error
                    // code as a string, and message; other commands send null data.
                    data = new PrintResult(receiptId, "winbond", status.getValue(), String.valueOf(code), errorMessage);
                } break;
                default:
                    break;
            }

            baseSocketResponse.setData(data);

            json = gson.toJson(baseSocketResponse);
            client.send(json);

            switch (command){
                case PRINT_CHPU_RESULT:{
                    // Lets listeners know a print result went out.
                    EventBus.getDefault().post(new OnChpuSocketResponseSended());
                }break;
            }
        }
    }

    public boolean isOnline() {
        // Copied into a local so a concurrent reconnect or stop cannot swap client between the
        // null check and getReadyState.
        WebSocketClient currentClient = client;
        return currentClient != null && currentClient.getReadyState() == WebSocket.READYSTATE.OPEN;
    }

    public void tryStopCloudPrinting() {
        tryStopCloudPrinting("");
    }

    /**
     * An empty socketURL clears the saved URL, which blocks future reconnect loops; a non-empty
     * one keeps it for an immediate reconnect.
     */
    private void tryStopCloudPrinting(String socketURL) {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        // When the socket is not open only the timer is cancelled; the saved URL and status are
        // left unchanged.
        if (!isOnline())
            return;

        DataHelper.setSocketURL(context, socketURL);
        client.close();
        // After this, callbacks from the closed client fail the this != client check and do not
        // schedule a reconnect.
        client = null;

        updateCloudPrintStatus(SocketControllerStatus.STOP);
    }

    public boolean isRecconnecting() {
        return timer != null;
    }

    /**
     * Gives the printer name sent in the handshake: null when no printer is set, "unknown" for
     * types not listed.
     */
    private String getPrinterName() {
        switch (printerController.getPrinterType(context)) {
            case ATOL: {
                return "atol_old";
            }
            case ATOL_OFD_RASPBERY:
            case ATOL_OFD:
            case ATOL_OFD_USB: {
                return "atol";
            }
            case ATOL_USB: {
                return "atol_old";
            }
            case ATOL_RASBERY: {
                return "atol_old";
            }
            case LIFEHUB: {
                return "lifehub";
            }
            case MERCURY: {
                return "mercury";
            }
            case WINBOND: {
                return "winbond";
            }
            case NO: {
                return null;
            }
            default: {
                return "unknown";
            }
        }
    }

    /**
     * Returns the app's versionName for the handshake, or null if the package cannot be found.
     */
    private String getAppVersion() {
        PackageInfo pInfo = null;
        try {
            pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            String version = pInfo.versionName;
            return version;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * Does nothing while a socket is already open; otherwise clears the old URL, which also stops
     * a running reconnect loop, before asking the server for a new one.
     */
    public void tryStartCloudPrinting() {
        if (!isOnline()) {
            DataHelper.setSocketURL(context, "");
            updateCloudPrintStatus(SocketControllerStatus.CONNECTING);
            melneNiaSocketAPI.handshake(
                    Global.getSessionKey(context),
                    printerController.isOfdPrinter(context) ? "1" : "0",
                    "android",
                    getAppVersion(),
                    getPrinterName()
            ).enqueue(new Callback<MelneniaResponse<HandShakeResponse>>() {
                @Override
                public void onResponse(Call<MelneniaResponse<HandShakeResponse>> call, Response<MelneniaResponse<HandShakeResponse>> response) {
                    if (response.isSuccessful()) {
                        // On code 401 the method returns without changing status, so it stays
                        // CONNECTING.
                        if (response.body().getCode() == 401) {
                            EventBus.getDefault().post(new OnAuthFailed());
                            return;
                        } else if (response.body().getCode() == 0) {
                            // The new URL is saved before connecting, so later reconnects and
                            // network events use it.
                            DataHelper.setSocketURL(context, response.body().getData().getUrl());
                            connect(DataHelper.getSocketURL(context));
                            return;
                        }
                    }

                    // Prefers the server's own message when a body exists, else the generic
                    // connection-error string.
                    EventBus.getDefault().post(new OnFinishSocketConnecting(false, response.body() != null ? response.body().getMessage() : context.getString(R.string.socket_connection_error)));
                    updateCloudPrintStatus(SocketControllerStatus.STOP);
                }

                @Override
                public void onFailure(Call<MelneniaResponse<HandShakeResponse>> call, Throwable t) {
                    updateCloudPrintStatus(SocketControllerStatus.STOP);
                    EventBus.getDefault().post(new OnFinishSocketConnecting(false, context.getString(R.string.socket_connection_error)));
                }
            });
        }
    }

    /**
     * The only writer of the status; called from socket callbacks, timer runs and the main thread.
     */
    private void updateCloudPrintStatus(SocketControllerStatus socketControllerStatus) {
        this.socketControllerStatus = socketControllerStatus;
    }

    /**
     * Filled by the handshake's JSON payload; only url is read, to open the socket.
     */
    public class HandShakeResponse {
        private String url;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    /**
     * WAIT: ready for a command; PROGRESS: handling one; CONNECTING: handshake in flight; STOP:
     * not connected.
     */
    public enum SocketControllerStatus {
        WAIT, PROGRESS, CONNECTING, STOP
    }
}
