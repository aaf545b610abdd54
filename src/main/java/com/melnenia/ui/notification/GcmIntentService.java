package com.melnenia.ui.notification;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

/**
 * Handles the push messages that GcmBroadcastReceiver hands over, on a worker thread, and then
 * lets the receiver's wake lock go. A plain message with a text shows a notification that opens
 * the app with the text as its payload; deleted-message and send-error notices are only logged.
 */
public class GcmIntentService extends IntentService {

    private static final String TAG = "GcmIntentService";
    private static final String SERVICE_NAME = "GcmIntentService";

    /**
     * Extra that tells what kind of push this is. It is missing on messages from older senders,
     * which are plain messages.
     */
    private static final String EXTRA_MESSAGE_TYPE = "message_type";
    private static final String MESSAGE_TYPE_MESSAGE = "gcm";
    private static final String MESSAGE_TYPE_DELETED = "deleted_messages";
    private static final String MESSAGE_TYPE_SEND_ERROR = "send_error";
    /**
     * Data field with the text of a plain message.
     */
    private static final String EXTRA_MESSAGE = "message";

    public GcmIntentService() {
        super(SERVICE_NAME);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        try {
            Bundle extras = intent.getExtras();
            if (extras != null && !extras.isEmpty()) {
                String messageType = intent.getStringExtra(EXTRA_MESSAGE_TYPE);
                if (MESSAGE_TYPE_SEND_ERROR.equals(messageType)) {
                    Log.w(TAG, "send error: " + extras);
                } else if (MESSAGE_TYPE_DELETED.equals(messageType)) {
                    Log.w(TAG, "messages deleted on server: " + extras);
                } else if (messageType == null || MESSAGE_TYPE_MESSAGE.equals(messageType)) {
                    String message = extras.getString(EXTRA_MESSAGE);
                    if (!TextUtils.isEmpty(message)) {
                        new GcmBroadcastReceiver().createNotification(this, message);
                    }
                }
            }
        } finally {
            // Releases the wake lock taken by startWakefulService, whatever happened above.
            GcmBroadcastReceiver.completeWakefulIntent(intent);
        }
    }
}
