package com.melnenia.ui;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.melnenia.dagger.components.ApplicationComponent;
import com.melnenia.dagger.components.DaggerApplicationComponent;
import com.melnenia.dagger.moduls.AppModule;
import com.melnenia.eventbus_events.OnUserPresent;
import com.melnenia.eventbus_events.network.OnNetworkConnected;
import com.melnenia.eventbus_events.network.OnNetworkDisconnected;

import de.greenrobot.event.EventBus;

import io.realm.Realm;

import javax.inject.Inject;

/**
 * Owns the application's dependency graph, which DaggerUtils reaches through the application
 * context, and turns connectivity and unlock broadcasts into EventBus events for the controllers
 * and screens that wait for them.
 */
public class MelneNiaApp extends Application {

    /**
     * No connected network; the types ConnectivityManager reports for a network are zero or above.
     */
    private static final int NO_NETWORK = -1;

    @Inject
    ApplicationComponent applicationComponent;

    private BroadcastReceiver systemEventsReceiver;

    /**
     * Type of the network seen at the last connectivity broadcast, or NO_NETWORK.
     */
    private int lastNetworkType = NO_NETWORK;

    @Override
    public void onCreate() {
        super.onCreate();

        // AppModule opens the default Realm when something first asks for it, so Realm is set up
        // before the graph exists.
        Realm.init(this);

        // The field is set before anything is injected: constructors such as PrinterController's
        // inject themselves through DaggerUtils and so need the component already in place.
        applicationComponent = DaggerApplicationComponent.builder()
                .appModule(new AppModule(this))
                .build();
        applicationComponent.inject(this);

        registerSystemEventsReceiver();
    }

    public ApplicationComponent getApplicationComponent() {
        return applicationComponent;
    }

    /**
     * Connectivity broadcasts post OnNetworkConnected when a network comes up or the active one
     * is replaced by another, and OnNetworkDisconnected when none is left; a broadcast that
     * changes nothing, such as the sticky one replayed on registration, posts nothing. Unlocking
     * the device posts OnUserPresent.
     */
    private void registerSystemEventsReceiver() {
        lastNetworkType = getActiveNetworkType(this);

        systemEventsReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                    onConnectivityChanged(getActiveNetworkType(context));
                } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
                    EventBus.getDefault().post(new OnUserPresent());
                }
            }
        };

        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        registerReceiver(systemEventsReceiver, filter);
    }

    private void onConnectivityChanged(int networkType) {
        if (networkType == lastNetworkType)
            return;

        lastNetworkType = networkType;
        if (networkType == NO_NETWORK) {
            EventBus.getDefault().post(new OnNetworkDisconnected());
        } else {
            EventBus.getDefault().post(new OnNetworkConnected());
        }
    }

    /**
     * The type of the active network when it is connected, otherwise NO_NETWORK.
     */
    private static int getActiveNetworkType(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null)
            return NO_NETWORK;

        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo == null || !networkInfo.isConnected())
            return NO_NETWORK;

        return networkInfo.getType();
    }

    @Override
    public void onTerminate() {
        if (systemEventsReceiver != null) {
            unregisterReceiver(systemEventsReceiver);
            systemEventsReceiver = null;
        }
        super.onTerminate();
    }
}
