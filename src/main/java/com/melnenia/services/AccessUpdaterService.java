/*
 * Polls a server every ten minutes for this device's access expiration and broadcasts when access
 * turns on or off. onStartCommand starts a single Timer whose task calls tryUpdateAccess. That
 * method stops the timer when the printer reports no connected device; otherwise it builds a
 * signed parameter map and enqueues at most one checkSubscribe call at a time. The response stores
 * the new expiration, posts an OnSubscribeUpdateEvent and compares the new value with the
 * previously stored one to choose a broadcast. melneNiaAPI and printerController are injected in
 * onCreate and must be set before the first timer run.
 */
package com.melnenia.services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.IBinder;

import com.melnenia.controller.printer.PrinterController;
import com.melnenia.eventbus_events.subscribe.OnSubscribeUpdateEvent;
import com.melnenia.lib.logic.Global;
import com.melnenia.lib.retrofit.MelneniaResponse;
import com.melnenia.lib.utils.DeviceId;
import com.melnenia.lib.utils.NetUtils;
import com.melnenia.models.ExpirationServerResponse;
import com.melnenia.rest.MelneNiaAPI;
import com.melnenia.utils.DaggerUtils;
import com.melnenia.utils.DataHelper;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import javax.inject.Inject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AccessUpdaterService extends IntentService {

    public static final int SECONDS_IN_DAY = 24 * 60 * 60;

    public static final String GRANT_ACCESS_BROADCAST_ACTION = "com.melnenia.lifepayregister_service.grant_access_broadcast";
    public static final String DENY_ACCESS_BROADCAST_ACTION = "com.melnenia.lifepayregister_service.deny_access_broadcast";

    private static final String SERVICE_NAME = "com.melnenia.lifepayregister_service.access_updater_service";
    /**
     * Ten minutes in milliseconds: 10 * 60 * 1000 = 600000.
     */
    private static final int UPDATE_TIMEOUT = 10 * 60 * 1000;

    private Timer timer;
    private Context context;
    /**
     * Non-null while a request is pending; tryUpdateAccess sends nothing new until one of the
     * callbacks clears it.
     */
    Call<MelneniaResponse<ExpirationServerResponse>> subscribeRequest;
    @Inject
    PrinterController printerController;
    @Inject
    MelneNiaAPI melneNiaAPI;

    public AccessUpdaterService() {
        super(SERVICE_NAME);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        // Fills printerController and melneNiaAPI, which tryUpdateAccess uses as soon as the timer
        // first fires.
        DaggerUtils.injectDependencies(this, this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Repeated start commands reuse the running timer instead of scheduling a second one; the
        // first check runs immediately with delay 0.
        if(timer == null){
            timer = new Timer();
            final TimerTask timerTask = new TimerTask() {
                @Override
                public void run() {
                    tryUpdateAccess();
                }
            };
            timer.schedule(timerTask, 0, UPDATE_TIMEOUT);
        }
        // super.onStartCommand is not called, so onHandleIntent never runs. START_NOT_STICKY means
        // the system does not recreate the service after killing it.
        return START_NOT_STICKY;
    }

    private void tryUpdateAccess() {
        // With no connected device the polling stops and timer is cleared, so the next start
        // command creates a fresh timer.
        if(!printerController.getPrinter().isDeviceConnected(context)){
            if(timer != null){
                timer.cancel();
                timer = null;
            }
            return;
        }

        String appVersion;
        try {
            appVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // If the package is not found, the check still goes out with an empty app version
            // instead of being skipped.
            appVersion = "";
        }

        HashMap<String,String> params = new HashMap<>();
        params.put("session_key", Global.getSessionKey(context));
        params.put("pid", new DeviceId().get(context));
        params.put("app_version", appVersion);
        params.put("os", "android");
        // The signature covers the four entries already in the map, so any new parameter must be
        // put before this line.
        params.put("sig", NetUtils.getSig(params));

        if(melneNiaAPI != null && subscribeRequest == null) {
            subscribeRequest = melneNiaAPI.checkSubscribe(params);
            subscribeRequest.enqueue(new Callback<MelneniaResponse<ExpirationServerResponse>>() {
                @Override
                public void onResponse(Call<MelneniaResponse<ExpirationServerResponse>> call, Response<MelneniaResponse<ExpirationServerResponse>> response) {
                    if(response.isSuccessful() && response.body().getCode() == 0){
                        long expiration = response.body().getData().getExpiration();

                        // compare against the stored value before it is overwritten
                        long previousExpiration = DataHelper.getAccessExpiration(context);
                        DataHelper.setAccessExpiration(context, expiration);
                        EventBus.getDefault().post(new OnSubscribeUpdateEvent());

                        // Examples: stored 0 and new 1 grants access; stored 5 and new 0 denies
                        // it; stored 0 and new 0 also denies, since 0 meets both bounds of the
                        // second test; stored -1 and new 0 sends nothing.
                        if(previousExpiration <= 0 && expiration > 0 ) {
                            Intent intent = new Intent(GRANT_ACCESS_BROADCAST_ACTION);
                            AccessUpdaterService.this.sendBroadcast(intent);
                        }else if(previousExpiration >= 0 && expiration <= 0 ) {
                            Intent intent = new Intent(DENY_ACCESS_BROADCAST_ACTION);
                            AccessUpdaterService.this.sendBroadcast(intent);
                        }
                    }
                    // Cleared after every response, successful or not, so the next timer tick can
                    // send again.
                    subscribeRequest = null;
                }

                @Override
                public void onFailure(Call<MelneniaResponse<ExpirationServerResponse>> call, Throwable t) {
                    subscribeRequest = null;
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the polling when the service is destroyed.
        if(timer != null){
            timer.cancel();
            timer = null;
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {

    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
