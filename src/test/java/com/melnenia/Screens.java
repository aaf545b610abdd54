package com.melnenia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.melnenia.lib.logic.Global;
import com.melnenia.ui.activities.InitActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Arrays;

import stubs.devices.lifehub.LifehubBox;
import stubs.server.VendorServer;

/** Runs the app as a user does: from its launcher, answering permission requests, screen after screen. */
public final class Screens {

    private Screens() {
    }

    /** The stand-in server, started once for the test JVM. */
    public static VendorServer server() {
        return VendorServer.start();
    }

    /**
     * The LifeHub box stand-in, started once for the test JVM, with the device's Wi-Fi address set to
     * the box's loopback address: the hub search scans that subnet, so every probe stays on loopback.
     */
    public static LifehubBox lifehub() {
        LifehubBox box = LifehubBox.start();
        wifi(box.address());
        return box;
    }

    /** Puts the device on a Wi-Fi network with the address, so the hub searches probe its subnet. */
    public static void wifi(String address) {
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi.getConnectionInfo();
        try {
            shadowOf(info).setInetAddress(InetAddress.getByName(address));
        } catch (UnknownHostException e) {
            throw new IllegalStateException(e);
        }
        shadowOf(wifi).setConnectionInfo(info);
    }

    /** Starts the launcher, the splash, with the given intent (null for a plain start). */
    public static Activity start(Intent intent) {
        server();
        // A new start is a new process: Global's cached device type goes with the old one.
        ReflectionHelpers.setStaticField(Global.class, "DeviceType", 0);
        // The first start of a test is a new process (see newProcess); the printers' link flags and the waiting
        // task of an earlier test and the location service go with the old one too.
        if (RuntimeEnvironment.getApplication() != lastApplication) {
            lastApplication = RuntimeEnvironment.getApplication();
            newProcess();
            clearStatics(true, "com.melnenia.controller.printer.devices.BasePrinterAtol",
                    "com.melnenia.controller.printer.devices.PrinterMeshera", "com.melnenia.utils.asynctasks.BaseWaitingTask",
                    "com.melnenia.lib.location.GeoLocationManager");
        }
        return intent == null
                ? Robolectric.buildActivity(InitActivity.class).setup().get()
                : Robolectric.buildActivity(InitActivity.class, intent).setup().get();
    }

    private static Application lastApplication;

    /**
     * Sets the non-final static fields of the classes to null, 0 or false; with keepCapitalized, those named
     * like constants stay.
     */
    private static void clearStatics(boolean keepCapitalized, String... classNames) {
        for (String name : classNames) {
            Class<?> cls;
            try {
                cls = Class.forName(name);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            for (java.lang.reflect.Field field : cls.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (!java.lang.reflect.Modifier.isStatic(modifiers) || java.lang.reflect.Modifier.isFinal(modifiers)) continue;
                if (keepCapitalized && Character.isUpperCase(field.getName().charAt(0))) continue;
                Class<?> type = field.getType();
                Object zero = !type.isPrimitive() ? null : type == boolean.class ? (Object) false
                        : type == long.class ? (Object) 0L : type == double.class ? (Object) 0d : type == float.class ? (Object) 0f : (Object) 0;
                ReflectionHelpers.setStaticField(field, zero);
            }
        }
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
                // The answer ends the pending request, as the framework's dispatch does; else a request made
                // from this callback is answered at once with an empty result and the chain runs twice.
                ReflectionHelpers.setField(activity, "mHasCurrentPermissionsRequest", false);
                activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
            }
            idle();
            Intent started = shadowOf(app).getNextStartedActivity();
            if (started == null) started = shadow.getNextStartedActivity();
            if (started != null && started.getComponent() != null) return open(started);
            // A waiting dialog (login, loading) is not an answer the user must give: keep following.
            if (dialog() != null && !(dialog() instanceof ProgressDialog)) return null;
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

    /**
     * Like waitFor, but the main looper's clock runs on with real time, so what the app posts with a delay
     * (retries, refreshes) runs when it is due.
     */
    public static void elapse(long millis, java.util.function.BooleanSupplier done) {
        long end = System.nanoTime() + millis * 1_000_000L;
        while (!done.getAsBoolean() && System.nanoTime() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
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
        // The latest one still showing: an alert shown before a waiting dialog outlives it.
        java.util.List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) if (shown.get(i).isShowing()) return shown.get(i);
        return null;
    }

    /** Waits up to the given time for an alert (a waiting dialog doesn't count) and returns it, or null. */
    public static Dialog alert(long millis) {
        waitFor(millis, () -> dialog() != null && !(dialog() instanceof ProgressDialog));
        Dialog d = dialog();
        return d instanceof ProgressDialog ? null : d;
    }

    /** The message of an alert. */
    public static String message(Dialog alert) {
        TextView message = alert.findViewById(android.R.id.message);
        return message == null ? null : message.getText().toString();
    }

    /** Presses a button of an alert (DialogInterface.BUTTON_POSITIVE, ...) and runs what it posts. */
    public static void press(Dialog alert, int which) {
        ((android.app.AlertDialog) alert).getButton(which).performClick();
        idle();
    }

    /** Clicks the first visible view showing the text (or its nearest clickable parent); false if there is none. */
    public static boolean click(Activity activity, String text) {
        return clickIn(activity.getWindow().getDecorView(), text);
    }

    /** Clicks the first visible view under root showing the text (or its nearest clickable parent); false if there is none. */
    public static boolean clickIn(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return false;
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            View target = view;
            while (!target.isClickable() && target.getParent() instanceof View) target = (View) target.getParent();
            target.performClick();
            idle();
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) if (clickIn(group.getChildAt(i), text)) return true;
        }
        return false;
    }

    /**
     * Forgets what the app keeps in static fields, as a new process would: the caches of Global and DataHelper,
     * the default EventBus with the subscribers that screens of an earlier test left registered, and the
     * click debouncing of ButterKnife. Call it
     * before {@link #start} when a test must not see an earlier test's basket, flags or screens.
     */
    public static void newProcess() {
        clearStatics(false, Global.class.getName(), com.melnenia.utils.DataHelper.class.getName());
        ReflectionHelpers.setStaticField(de.greenrobot.event.EventBus.class, "defaultInstance", null);
        // ButterKnife's click listeners ignore clicks until a frame re-enables them; a test that ended
        // in between (its queued frame dropped) would leave every later click ignored.
        ReflectionHelpers.setStaticField(butterknife.internal.DebouncingOnClickListener.class, "enabled", true);
    }

    /** The first visible view under root with the id (an id repeats when hidden fragments keep their views), or null. */
    public static <T extends View> T visible(View root, int id) {
        if (root.getVisibility() != View.VISIBLE) return null;
        if (root.getId() == id) {
            @SuppressWarnings("unchecked") T found = (T) root;
            return found;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = visible(group.getChildAt(i), id);
                if (found != null) return found;
            }
        }
        return null;
    }

    public static <T extends View> T visible(Activity activity, int id) {
        return visible(activity.getWindow().getDecorView(), id);
    }

    /** Clicks the visible view with the id and runs what it posts. */
    public static void tap(Activity activity, int id) {
        // What the app shows after work on its own threads may take a moment to appear.
        View[] shown = new View[1];
        waitFor(5000, () -> (shown[0] = visible(activity, id)) != null);
        View view = shown[0];
        if (view == null) throw new AssertionError("no visible view " + activity.getResources().getResourceEntryName(id));
        view.performClick();
        idle();
    }

    /** The item of a list (RecyclerView, ListView ...) whose visible texts include the text, or null. */
    public static View row(ViewGroup list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View item = list.getChildAt(i);
            if (texts(item).contains(text)) return item;
        }
        return null;
    }

    /**
     * Waits up to the given time for the screen the app starts next (waiting dialogs aside) and opens it. The
     * screen it came from pauses first and stops after, as the system does; it ends when it finished or the
     * intent clears the task (the app's own navigation always does), so it no longer hears EventBus events.
     */
    public static Activity follow(Activity from, long millis) {
        Application app = RuntimeEnvironment.getApplication();
        Intent[] started = new Intent[1];
        waitFor(millis, () -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        if (started[0] == null) return null;
        boolean running = !from.isDestroyed();
        android.app.Instrumentation system = androidx.test.platform.app.InstrumentationRegistry.getInstrumentation();
        if (running && ReflectionHelpers.<Boolean>getField(from, "mResumed")) system.callActivityOnPause(from);
        Activity next = open(started[0]);
        if (running) {
            if (from.isFinishing() || (started[0].getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
                end(from);
            } else {
                system.callActivityOnStop(from);
                from.getWindow().getDecorView().setVisibility(View.INVISIBLE);
            }
        }
        idle();
        return next;
    }

    /** Ends a screen as the system does when its task is cleared: it pauses (unless paused), stops, is destroyed and its window goes. */
    public static void end(Activity activity) {
        if (activity.isDestroyed()) return;
        android.app.Instrumentation system = androidx.test.platform.app.InstrumentationRegistry.getInstrumentation();
        if (ReflectionHelpers.<Boolean>getField(activity, "mResumed")) system.callActivityOnPause(activity);
        if (!ReflectionHelpers.<Boolean>getField(activity, "mStopped")) system.callActivityOnStop(activity);
        system.callActivityOnDestroy(activity);
        View decor = activity.getWindow().getDecorView();
        if (decor.isAttachedToWindow()) activity.getWindowManager().removeViewImmediate(decor);
        idle();
    }

    /**
     * Starts the app, logs in and, when the server asks for a terminal choice, keeps the default one: returns
     * the start screen (catalogue or free amount) with the screens before it ended.
     */
    public static Activity logInToStart(String phone, String password) {
        Activity splash = start(null);
        Activity login = next(splash);
        end(splash);
        ((EditText) login.findViewById(com.melnenia.ui.R.id.etLogin)).setText(phone);
        ((EditText) login.findViewById(com.melnenia.ui.R.id.etPassword)).setText(password);
        login.findViewById(com.melnenia.ui.R.id.btnLogin).performClick();
        Activity screen = follow(login, 10000);
        View keep = screen == null ? null : screen.findViewById(com.melnenia.ui.R.id.btnContinue);
        if (keep != null) {
            keep.performClick();
            screen = follow(screen, 5000);
        }
        return screen;
    }

    /**
     * Touches the view as a finger does (down, then up, inside it once it is laid out), for buttons that act on
     * touch events rather than clicks.
     */
    public static void touch(View view) {
        elapse(1000, () -> view.getWidth() > 1 && view.getHeight() > 1);
        long now = android.os.SystemClock.uptimeMillis();
        android.view.MotionEvent down = android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0);
        android.view.MotionEvent up = android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, 1, 1, 0);
        view.dispatchTouchEvent(down);
        view.dispatchTouchEvent(up);
        down.recycle();
        up.recycle();
        idle();
    }

    /**
     * Brings the device's Wi-Fi network up (connected, with internet) or takes every network down, and
     * sends the connectivity broadcast the system sends on such a change.
     */
    public static void network(boolean up) {
        Application app = RuntimeEnvironment.getApplication();
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        Intent change = new Intent(android.net.ConnectivityManager.CONNECTIVITY_ACTION);
        if (up) {
            android.net.NetworkInfo wifi = org.robolectric.shadows.ShadowNetworkInfo.newInstance(android.net.NetworkInfo.DetailedState.CONNECTED,
                    android.net.ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.CONNECTED);
            shadowOf(cm).setActiveNetworkInfo(wifi);
            android.net.NetworkCapabilities caps = org.robolectric.shadows.ShadowNetworkCapabilities.newInstance();
            shadowOf(caps).addTransportType(android.net.NetworkCapabilities.TRANSPORT_WIFI);
            shadowOf(caps).addCapability(android.net.NetworkCapabilities.NET_CAPABILITY_INTERNET);
            shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
            change.putExtra(android.net.ConnectivityManager.EXTRA_NETWORK_INFO, wifi);
        } else {
            shadowOf(cm).setActiveNetworkInfo(null);
            change.putExtra(android.net.ConnectivityManager.EXTRA_NO_CONNECTIVITY, true);
        }
        app.sendBroadcast(change);
        idle();
    }

    /** Types on the keypad: a click on the key of each character. */
    public static void keys(View keypad, String keys) {
        for (char c : keys.toCharArray()) {
            if (!clickIn(keypad, String.valueOf(c))) throw new AssertionError("no key " + c);
        }
    }

    /** A keyboard-wedge scanner: each character as a key press, then Enter, in one burst. */
    public static void scan(Activity activity, String code) {
        for (char c : (code + "\n").toCharArray()) {
            int key = c == '\n' ? android.view.KeyEvent.KEYCODE_ENTER : android.view.KeyEvent.KEYCODE_0 + (c - '0');
            activity.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, key));
            activity.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, key));
        }
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
    }

    /**
     * Adds a free position to the basket of the catalogue (phone) or register (tablet): the amount typed
     * on the keypad (digits, ',' for the point) and its description.
     */
    public static void addFreeAmount(Activity catalogue, String amount, String description) {
        boolean phone = visible(catalogue, com.melnenia.ui.R.id.fabFreePosition) != null;
        tap(catalogue, phone ? com.melnenia.ui.R.id.fabFreePosition : com.melnenia.ui.R.id.fabCustomAmount);
        tap(catalogue, phone ? com.melnenia.ui.R.id.tvDescription : com.melnenia.ui.R.id.btnDescription);
        EditText field = phone
                ? ((com.melnenia.ui.view.common.MelneNiaEditText) catalogue.findViewById(com.melnenia.ui.R.id.descriptionEditText)).getEditField()
                : catalogue.findViewById(com.melnenia.ui.R.id.etDescription);
        field.setText(description);
        tap(catalogue, com.melnenia.ui.R.id.btnSaveDescription);
        for (char c : amount.toCharArray()) {
            tap(catalogue, c == ',' ? com.melnenia.ui.R.id.btnPoint
                    : catalogue.getResources().getIdentifier("btn" + c, "id", catalogue.getPackageName()));
        }
        if (phone) tap(catalogue, com.melnenia.ui.R.id.btnAdd);
        else touch(visible(catalogue, com.melnenia.ui.R.id.btnAdd));
    }

    /** Opens the basket's payment choice and presses the card (TERMINAL) button, on the phone or the tablet register. */
    public static void payByCard(Activity catalogue) {
        tap(catalogue, com.melnenia.ui.R.id.btnPay);
        View phone = visible(catalogue, com.melnenia.ui.R.id.btnCardDuplicate);
        if (phone != null) tap(catalogue, com.melnenia.ui.R.id.btnCardDuplicate);
        else touch(visible(catalogue, com.melnenia.ui.R.id.sbtnCard).findViewById(com.melnenia.ui.R.id.btn));
    }

    /**
     * Opens the basket's payment choice and presses a method's button: the phone's (btnCardMC, btnCardIa ...)
     * or, on the tablet register, the shadow button's (sbtnCardMC, sbtnCardIa ...).
     */
    public static void payWith(Activity catalogue, int phoneButton, int tabletButton) {
        tap(catalogue, com.melnenia.ui.R.id.btnPay);
        waitFor(5000, () -> visible(catalogue, phoneButton) != null || visible(catalogue, tabletButton) != null);
        if (visible(catalogue, phoneButton) != null) tap(catalogue, phoneButton);
        else touch(visible(catalogue, tabletButton).findViewById(com.melnenia.ui.R.id.btn));
    }

    /**
     * Opens the side menu (the phone's, or the tablet register's) and clicks its item with the text,
     * scrolling the list as a finger does; false (menu left open) if the list has no such item.
     */
    public static boolean menuItem(Activity screen, String item) {
        if (visible(screen, com.melnenia.ui.R.id.rvMenu) == null) {
            View register = visible(screen, com.melnenia.ui.R.id.ivMenuBtn);
            tap(screen, register != null ? com.melnenia.ui.R.id.ivMenuBtn : com.melnenia.ui.R.id.ivMenu);
        }
        androidx.recyclerview.widget.RecyclerView list = visible(screen, com.melnenia.ui.R.id.rvMenu);
        for (int i = 0; i < 10; i++) {
            if (clickIn(list, item)) return true;
            list.scrollBy(0, list.getHeight() / 2);
            idle();
        }
        return false;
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
