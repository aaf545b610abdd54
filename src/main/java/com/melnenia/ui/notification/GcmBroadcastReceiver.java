/*
 * Push broadcasts are handed to GcmIntentService while the device is kept awake. Separately,
 * createNotification posts one auto-cancelling notification whose tap opens InitActivity with the
 * payload attached.
 */
package com.melnenia.ui.notification;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import androidx.legacy.content.WakefulBroadcastReceiver;

import com.melnenia.ui.R;
import com.melnenia.ui.activities.InitActivity;

public class GcmBroadcastReceiver extends WakefulBroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Explicitly specify that GcmIntentService will handle the intent.
        ComponentName comp = new ComponentName(context.getPackageName(),
                GcmIntentService.class.getName());
        // Start the service, keeping the device awake while it is launching.
        startWakefulService(context, (intent.setComponent(comp)));
        // Reports success back to the sender when the broadcast was delivered as an ordered
        // broadcast.
        setResultCode(Activity.RESULT_OK);
    }

    public void createNotification(Context context, String payload) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        Notification notification = new Notification(R.mipmap.ic_launcher, "Message received", System.currentTimeMillis());

        // Hide the notification after its selected
        notification.flags |= Notification.FLAG_AUTO_CANCEL;

        Intent intent = new Intent(context, InitActivity.class);
        // InitActivity reads the message text from the "payload" extra.
        intent.putExtra("payload", payload);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses any existing matching pending intent and
        // swaps in the newest payload extra.
        notification.contentIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        // Fixed id 0 makes each new message replace the previous notification instead of stacking.
        notificationManager.notify(0, notification);
    }
}
