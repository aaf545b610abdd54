/*
 * Tracks whether a wired headset is plugged in by listening for ACTION_HEADSET_PLUG broadcasts,
 * and leaves the rest of the lifecycle to subclasses. onCreate registers the receiver before
 * calling _OnCreate, and onDestroy unregisters it before _onDestroy. The inner receiver writes
 * pluggedIn and calls onNoDevicePluggedIn on unplug.
 */
package com.melritra.audio;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;

public abstract class AudioActivity extends Activity {

    private HeadsetPlugReceiver receiver;
    /**
     * Stays false until the first broadcast that carries a state extra arrives.
     */
    private boolean pluggedIn = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        receiver = new HeadsetPlugReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_HEADSET_PLUG);
        // The headset broadcast is sticky, so the current state usually arrives right after
        // registering. Even so, onReceive runs on the main thread only after onCreate has
        // returned.
        registerReceiver(receiver, filter);

        _OnCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);

        _onDestroy();
    }

    protected abstract void _OnCreate(final Bundle savedInstanceState);

    protected abstract void _onDestroy();

    public boolean getPluggedInState() {
        return pluggedIn;
    }

    public abstract void onNoDevicePluggedIn();

    public class HeadsetPlugReceiver extends BroadcastReceiver {

        private AudioActivity activity;

        public HeadsetPlugReceiver() {
            super();
            this.activity = AudioActivity.this;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.hasExtra("state")) {
                // Any state other than 1 counts as unplugged and fires onNoDevicePluggedIn on
                // every such broadcast. Broadcasts without the extra change nothing.
                if (intent.getIntExtra("state", 0) == 1) {
                    // plugged in
                    activity.pluggedIn = true;
                    Log.d("AudioActivity", "state = " + intent.getIntExtra("state", 0));
                } else {
                    // un-plugged
                    activity.pluggedIn = false;
                    activity.onNoDevicePluggedIn();
                    Log.d("AudioActivity", "state = " + intent.getIntExtra("state", 0));
                }
            }

        }
    }
}
