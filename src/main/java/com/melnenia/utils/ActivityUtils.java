/*
 * Starts activities by class or class name through one shared path. That path either launches the
 * target as the root of a cleared task or, while needRestart is set, schedules it with
 * AlarmManager and ends the process. If anything fails, it falls back to InitActivity. Messages
 * are handed to AlertHelper.
 */
package com.melnenia.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.melnenia.ui.activities.InitActivity;

public class ActivityUtils {
    /**
     * This flag is read on every launch, and while it is true each start call ends the process
     * instead of starting the activity directly.
     */
    public static boolean needRestart;

    public static void startActivity(Context context, Class<?> cls) {
        Intent intent = new Intent();
        intent.setClass(context, cls);
        tryStartActivity(context, intent);
    }

    private static void tryStartActivity(Context context, Intent intent) {
        try {
            if (needRestart) {
                // FLAG_CANCEL_CURRENT drops any earlier pending intent with the same request code,
                // so only the latest target is scheduled.
                PendingIntent mPendingIntent = PendingIntent.getActivity(context, 123456, intent, PendingIntent.FLAG_CANCEL_CURRENT);
                AlarmManager mgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100, mPendingIntent);
                // This runs only after the alarm is registered, and the alarm fires about 100 ms
                // later to open the activity in a new process.
                System.exit(0);
            } else {
                intent.addFlags(getFlagsClearTasks());
                context.startActivity(intent);
            }
        } catch (Exception e) {
            // Any exception, such as a class name that cannot be resolved, sends the user to
            // InitActivity in a cleared task, but an exception thrown here reaches the caller.
            Intent initIntent = new Intent(context, InitActivity.class);
            initIntent.addFlags(getFlagsClearTasks());
            context.startActivity(initIntent);
        }
    }

    public static void startActivity(Context context, String cls) {
        Intent intent = new Intent();
        intent.setClassName(context, cls);
        tryStartActivity(context, intent);
    }


    public static void showMessage(Context ctx, final String message) {
        showMessage(ctx, message, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
    }

    public static void showMessage(Context ctx, final String message, DialogInterface.OnClickListener ok) {
        AlertHelper.showAlert(ctx, message, ok);
    }

    private static int getFlagsClearTasks()
    {
        return (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_NO_ANIMATION | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    }

}
