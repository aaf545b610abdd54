package com.melnenia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.melnenia.ui.activities.InitActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import stubs.server.VendorServer;

/** Runs the app as a user does: from its launcher, answering permission requests, screen after screen. */
public final class Screens {

    private Screens() {
    }

    /** The stand-in server, started once for the test JVM. */
    public static VendorServer server() {
        return VendorServer.start();
    }

    /** Starts the launcher, the splash, with the given intent (null for a plain start). */
    public static Activity start(Intent intent) {
        server();
        return intent == null
                ? Robolectric.buildActivity(InitActivity.class).setup().get()
                : Robolectric.buildActivity(InitActivity.class, intent).setup().get();
    }

    /** Starts the launcher with the given intent (null for a plain start) and returns the first screen it opens. */
    public static Activity launch(Intent intent) {
        return next(start(intent));
    }

    /** Answers the activity's permission requests as a user who allows them and opens the next screen it starts, or returns null. */
    public static Activity next(Activity activity) {
        Application app = RuntimeEnvironment.getApplication();
        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.PermissionsRequest answered = null;
        for (int i = 0; i < 150; i++) {
            ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
            if (request != null && request != answered) {
                answered = request;
                shadowOf(app).grantPermissions(request.requestedPermissions);
                int[] granted = new int[request.requestedPermissions.length];
                Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
                activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
            }
            idle();
            Intent started = shadowOf(app).getNextStartedActivity();
            if (started == null) started = shadow.getNextStartedActivity();
            if (started != null && started.getComponent() != null) return open(started);
            if (dialog() != null) return null;
            sleep(100);
        }
        return null;
    }

    /** Opens the activity an intent names, through its whole start. */
    @SuppressWarnings("unchecked")
    public static Activity open(Intent intent) {
        try {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
            idle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs what the main looper holds, waiting up to the given time for work of other threads to arrive. */
    public static void waitFor(long millis, java.util.function.BooleanSupplier done) {
        long end = System.nanoTime() + millis * 1_000_000L;
        while (!done.getAsBoolean() && System.nanoTime() < end) {
            idle();
            sleep(50);
        }
        idle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Logs in on the login screen and returns the screen the app opens next. */
    public static Activity logIn(Activity login, String phone, String password) {
        EditText etLogin = login.findViewById(com.melnenia.ui.R.id.etLogin);
        EditText etPassword = login.findViewById(com.melnenia.ui.R.id.etPassword);
        etLogin.setText(phone);
        etPassword.setText(password);
        login.findViewById(com.melnenia.ui.R.id.btnLogin).performClick();
        return next(login);
    }

    /** The dialog on screen, if any. */
    public static Dialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d : null;
    }

    /** The texts and hints of the visible views, in layout order. */
    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString().trim();
    }

    public static String texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            CharSequence text = tv.getText();
            if (text.length() == 0 && view instanceof EditText && tv.getHint() != null) text = "<" + tv.getHint() + ">";
            if (text.length() > 0) out.append(" | ").append(text.toString().replace('\n', ' '));
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), out);
        }
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
