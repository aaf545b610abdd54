/*
 * Checks, under Robolectric, that a push broadcast with the c2dm RECEIVE action ends as a system
 * notification. The push helper sends the broadcast, drains the main looper so the receiver runs,
 * asserts that the service it started is GcmIntentService, and runs that service's handleIntent.
 * The notifications helper reads what the NotificationManager shadow holds. The tests then check
 * the notification's ticker and auto-cancel flag, the activity and payload its content intent
 * opens, and that the wake lock is not left held.
 */
package com.melnenia.ui.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.melnenia.ui.activities.InitActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPowerManager;

import java.util.List;

/** N1: a push message reaches the receiver the manifest declares, which hands it to the service that shows it. */
@RunWith(RobolectricTestRunner.class)
public class GcmBroadcastReceiverTest {

    /**
     * One application backs the broadcasts, the started-service queue and the notification manager
     * read by the helpers.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void pushShowsANotificationThatOpensTheApp() {
        // A null type adds no message_type extra, so the push is an ordinary message.
        push(null, "Касса обновлена");
        List<Notification> shown = notifications();
        assertEquals(1, shown.size());
        Notification note = shown.get(0);
        assertEquals("Message received", note.tickerText.toString());
        // With FLAG_AUTO_CANCEL set, a tap on the notification also dismisses it.
        assertTrue((note.flags & Notification.FLAG_AUTO_CANCEL) != 0);
        Intent open = shadowOf(note.contentIntent).getSavedIntent();
        assertEquals(InitActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("Касса обновлена", open.getStringExtra("payload"));
        // The latest wake lock created must no longer be held once the service has returned.
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    @Test
    public void onlyMessagesWithTextAreShownAndANewOneReplacesTheLast() {
        // The deleted_messages and send_error types, and a gcm message with empty text, must each
        // show nothing.
        push("deleted_messages", "3");
        push("send_error", "SERVICE_NOT_AVAILABLE");
        push("gcm", "");
        assertEquals(0, notifications().size());
        // The wake lock is released even when nothing was shown.
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        push("gcm", "Первое");
        push(null, "Второе");
        // Two shown pushes leave only one notification.
        assertEquals(1, notifications().size());
        // That notification carries the second payload, so the second push replaced the first.
        assertEquals("Второе", shadowOf(notifications().get(0).contentIntent).getSavedIntent().getStringExtra("payload"));
    }

    /** Broadcasts a push as the push service does and runs the service the receiver starts. */
    private void push(String type, String message) {
        // The category is the app's own package name; message_type is added only when a type is
        // given.
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(app.getPackageName()).putExtra("message", message);
        if (type != null) push.putExtra("message_type", type);
        app.sendBroadcast(push);
        // Idling the main looper delivers the broadcast, so the receiver has started its service
        // before the queue is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Each push takes one entry from the started-service queue.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(GcmIntentService.class.getName(), started.getComponent().getClassName());
        // handleIntent runs the service's work at once on the test thread.
        Robolectric.buildIntentService(GcmIntentService.class, started).create().handleIntent();
    }

    private List<Notification> notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }
}
