package com.melnenia.controller.printer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.view.View;
import android.widget.Spinner;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.melnenia.Screens;
import com.melnenia.eventbus_events.subscribe.OnSubscribeUpdateEvent;
import com.melnenia.lib.logic.Global;
import com.melnenia.services.AccessUpdaterService;
import com.melnenia.ui.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowBluetoothDevice;

import java.io.ByteArrayOutputStream;
import java.io.PipedOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

import de.greenrobot.event.EventBus;

/** The printer screens driven as a user does, and the devices around them (Bluetooth, Wi-Fi). */
public final class PrinterScreens {

    public static final String TABLET = "sw800dp-w1280dp-h800dp-land";

    private PrinterScreens() {
    }

    /** Opens the phone menu and picks the item (scrolling the list as needed); returns the screen it opens. */
    public static Activity menu(Activity screen, String item) {
        if (!Screens.menuItem(screen, item)) throw new AssertionError("no menu item " + item);
        return Screens.follow(screen, 5000);
    }

    /** Whether the open menu lists the item. */
    public static boolean hasMenuItem(Activity screen, String item) {
        RecyclerView list = Screens.visible(screen, R.id.rvMenu);
        for (int i = 0; i < 10; i++) {
            if (Screens.texts(list).contains(item)) return true;
            list.scrollBy(0, list.getHeight() / 2);
            Screens.idle();
        }
        return false;
    }

    /** Chooses the entry with the label in the visible spinner. */
    public static void select(Activity screen, int spinnerId, String label) {
        Spinner spinner = Screens.visible(screen, spinnerId);
        for (int i = 0; i < spinner.getCount(); i++) {
            Object item = spinner.getAdapter().getItem(i);
            if (label.equals(item instanceof Integer ? screen.getString((Integer) item) : String.valueOf(item))) {
                spinner.setSelection(i);
                Screens.idle();
                return;
            }
        }
        throw new AssertionError("no " + label + " in " + Screens.texts(spinner));
    }

    /** The view of the dialog fragment the screen shows (device list, cloud print status). */
    public static View shownDialog(Activity screen) {
        for (Fragment f : ((FragmentActivity) screen).getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null) {
                return ((DialogFragment) f).getDialog().getWindow().getDecorView();
            }
            for (Fragment child : f.getChildFragmentManager().getFragments()) {
                if (child instanceof DialogFragment && ((DialogFragment) child).getDialog() != null) {
                    return ((DialogFragment) child).getDialog().getWindow().getDecorView();
                }
            }
        }
        throw new AssertionError("no dialog on " + Screens.texts(screen));
    }

    /** Bluetooth discovery finds a device with the address and name. */
    public static void found(String mac, String name) {
        BluetoothDevice device = ShadowBluetoothDevice.newInstance(mac);
        shadowOf(device).setName(name);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
        Screens.idle();
    }

    /**
     * The paper of a Bluetooth printer: what the app writes to the next RFCOMM socket it opens. Each print
     * job opens and closes its own socket, so call it before each job.
     */
    public static ByteArrayOutputStream bluetoothPaper() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(android.Manifest.permission.BLUETOOTH_CONNECT);
        ShadowBluetoothDevice.reset();
        final ByteArrayOutputStream paper = new ByteArrayOutputStream();
        try {
            BluetoothSocket socket = ShadowBluetoothDevice.newInstance("00:00:00:00:00:00")
                    .createRfcommSocketToServiceRecord(UUID.randomUUID());
            shadowOf(socket).setOutputStream(new PipedOutputStream() {
                @Override
                public void write(int b) {
                    synchronized (paper) {
                        paper.write(b);
                    }
                }

                @Override
                public void write(byte[] b, int off, int len) {
                    synchronized (paper) {
                        paper.write(b, off, len);
                    }
                }
            });
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        return paper;
    }

    /**
     * Phone printer settings: picks the model and Bluetooth, then the device that discovery finds in the
     * dialog. Returns when the connection status shows.
     */
    public static void connectBluetooth(Activity settings, String model, String mac, String name) {
        select(settings, R.id.sPrinters, model);
        select(settings, R.id.sConnections, "Bluetooth");
        Screens.tap(settings, R.id.btnConnectPrinter);
        found(mac, name);
        View dialog = shownDialog(settings);
        Screens.clickIn(dialog, name);
        dialog.findViewById(R.id.btnSelect).performClick();
        awaitStatus(settings);
    }

    /** Waits for the connection status of the printer settings. */
    public static void awaitStatus(Activity settings) {
        Screens.waitFor(30000, () -> Screens.visible(settings, R.id.llPrinterStatus) != null);
    }

    /** Phone: closes the status and the printer settings; returns the screen the app goes back to. */
    public static Activity leaveSettings(Activity settings) {
        if (Screens.visible(settings, R.id.btnPrinterStatusOk) != null) Screens.tap(settings, R.id.btnPrinterStatusOk);
        settings.onBackPressed();
        return Screens.follow(settings, 5000);
    }

    private static Intent lastPoll;

    /**
     * Runs the subscription poll the app started (AccessUpdaterService) as the system does, until its
     * answer is stored; the service then stops. Without a new start it is the service's next poll.
     */
    public static void pollSubscription() {
        Application app = RuntimeEnvironment.getApplication();
        Intent started = null;
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            if (AccessUpdaterService.class.getName().equals(i.getComponent().getClassName())) started = i;
        }
        if (started == null) started = lastPoll;
        if (started == null) throw new AssertionError("the app started no subscription poll");
        lastPoll = started;
        SubscriptionAnswer answer = new SubscriptionAnswer();
        EventBus.getDefault().register(answer);
        ServiceController<AccessUpdaterService> service = Robolectric.buildService(AccessUpdaterService.class, started).create().startCommand(0, 1);
        Screens.waitFor(10000, () -> answer.heard);
        EventBus.getDefault().unregister(answer);
        service.destroy();
        if (!answer.heard) throw new AssertionError("no subscription answer");
    }

    /** Hears that the app stored the subscription server's answer. */
    public static final class SubscriptionAnswer {
        volatile boolean heard;

        public void onEvent(OnSubscribeUpdateEvent event) {
            heard = true;
        }
    }

    /** A cash sale of the logged-in account registered on the server (as another till of the shop does); its number. */
    public static String sale(String amount, String purchase) {
        try {
            com.google.gson.JsonObject o = new com.google.gson.JsonObject();
            o.addProperty("session_key", Global.getSessionKey(RuntimeEnvironment.getApplication()));
            o.addProperty("amount", amount);
            o.addProperty("description", "Продажа");
            o.addProperty("uuid", UUID.randomUUID().toString());
            o.addProperty("purchase", purchase);
            HttpURLConnection c = (HttpURLConnection) new URL("https://api.vendor.example/v1/payment/cash").openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            c.getOutputStream().write(o.toString().getBytes(StandardCharsets.UTF_8));
            String body = new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            return com.google.gson.JsonParser.parseString(body).getAsJsonObject().getAsJsonObject("data").get("number").getAsString();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
