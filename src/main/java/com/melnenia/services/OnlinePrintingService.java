package com.melnenia.services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;

import com.melnenia.controller.SocketController;
import com.melnenia.lib.logic.Global;
import com.melnenia.utils.DaggerUtils;
import com.melnenia.utils.DataHelper;

import java.util.Timer;
import java.util.TimerTask;

import javax.inject.Inject;

/**
 * Keeps cloud printing running while it is enabled. Injecting the service builds the shared
 * SocketController, which connects by itself when cloud printing is on; after that the service
 * checks once a minute and starts a new handshake when the controller has neither a socket, a
 * stored socket URL to reconnect to, nor a handshake under way. All network traffic is the
 * controller's own.
 */
public class OnlinePrintingService extends IntentService {

    private static final String SERVICE_NAME = "com.melnenia.lifepayregister_service.online_printing_service";
    /**
     * One minute in milliseconds: 60 * 1000 = 60000.
     */
    private static final int CHECK_TIMEOUT = 60 * 1000;

    private Timer timer;
    private Context context;
    @Inject
    SocketController socketController;

    public OnlinePrintingService() {
        super(SERVICE_NAME);
    }

    /**
     * Runs on the main thread, so a SocketController built by this injection opens its Realm
     * there.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        DaggerUtils.injectDependencies(this, this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Repeated start commands reuse the running timer, so only one check schedule exists.
        if (timer == null) {
            timer = new Timer();
            final TimerTask timerTask = new TimerTask() {
                @Override
                public void run() {
                    checkCloudPrinting();
                }
            };
            timer.schedule(timerTask, 0, CHECK_TIMEOUT);
        }
        // Sticky, so the system starts the service again after killing it and the checks go on.
        return START_STICKY;
    }

    /**
     * The controller's state and its Realm belong to the main thread, so the check runs there
     * whichever thread asks for it.
     */
    private void checkCloudPrinting() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                tryKeepCloudPrinting();
            }
        });
    }

    private void tryKeepCloudPrinting() {
        // Nothing to keep while cloud printing is off or nobody is logged in; a handshake without
        // a session key would only be refused.
        if (socketController == null || !Global.getCloudPrintEnabled(context)
                || TextUtils.isEmpty(Global.getSessionKey(context)))
            return;

        // An open socket, a pending reconnect, a running command or a handshake in progress need
        // nothing. A refused handshake leaves the status at CONNECTING, so it is not retried here
        // until a new login starts cloud printing again.
        if (socketController.isOnline() || socketController.isRecconnecting()
                || socketController.getCloudPrintStatus() != SocketController.SocketControllerStatus.STOP)
            return;

        // A stored URL means the controller is connecting to it or will retry it by itself. An
        // empty one is left by a failed handshake or a stop, and nothing else starts a new one.
        if (!TextUtils.isEmpty(DataHelper.getSocketURL(context)))
            return;

        socketController.tryStartCloudPrinting();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * onStartCommand is overridden without calling super, so the IntentService queue normally
     * delivers nothing here; an intent that does arrive runs the same check as the timer.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        checkCloudPrinting();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
