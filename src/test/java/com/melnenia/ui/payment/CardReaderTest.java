package com.melnenia.ui.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melnenia.Screens;
import com.melnenia.lib.beans.TerminalType;
import com.melnenia.lib.logic.Global;
import com.melnenia.lib.reader.DRD50Reader;
import com.melnenia.lib.reader.utils.PinpadBluetoothDevice;
import com.melnenia.lib.reader.utils.qpos.QPOSHelper;
import com.melnenia.lib.reader.utils.rp750x.KCVDevices;
import com.melnenia.ui.R;
import com.melnenia.ui.activities.SelectReaderActivity_;
import com.melnenia.ui.activities.tablet.TCatalogsActivity_;
import com.melnenia.ui.infoPayment.InfoPaymentActivity_;
import com.melnenia.ui.infoPayment.TInfoPaymentActivity_;
import com.melnenia.ui.payment.DRD50.DRD50PaymentActivity_;
import com.melnenia.ui.payment.DRD50.TDRD50PaymentActivity_;
import com.melnenia.ui.payment.rp750x.RP750xPaymentActivity_;
import com.melnenia.ui.payment.rp750x.loadfirmware.QPOSLoadFirmwareActivity_;
import com.melnenia.ui.payment.rp750x.loadfirmware.QPOSLoadFirmwarePincodeActivity_;
import com.melnenia.ui.receipt.BillPaymentActivity_;
import com.melnenia.ui.view.common.MelneNiaEditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Collections;
import java.util.HashSet;

import stubs.server.VendorServer;

/**
 * Card payments on the audio-jack reader and the two Bluetooth PIN pads, and the reader settings:
 * terminal type, pairing, QPOS firmware and session keys. Every test starts the app from its
 * launcher and logs in; the readers are the stand-ins of stubs/.
 */
@RunWith(RobolectricTestRunner.class)
public class CardReaderTest {

    private static final String TABLET = "sw800dp-w1280dp-h800dp-land";
    private static final String RP750X = "RP750x-75000001", RP750X_MAC = "00:11:22:33:44:55", RP750X_SERIAL = "75000001";
    private static final String QPOS = "MPOS2103250001", QPOS_MAC = "00:11:22:33:44:66", QPOS_SERIAL = "20000000000000000001";
    private static final String APPROVED = "Оплата прошла успешно";

    /** The screen opened last by follow, which the next one sends to the background. */
    private static ActivityController<? extends Activity> current;

    /** The audio reader is one per process: one that an earlier test's screen left listening is stopped. */
    @Before
    public void stopAudioReader() {
        DRD50Reader.getInstance().stop();
    }

    @After
    public void resetServer() {
        current = null;
        Screens.server().reset();
    }

    // ------------------------------------------------------------------ P3: DRD50 audio-jack reader

    @Test
    public void drd50PaymentOnPhoneSignsAndReachesReceipt() {
        Activity pay = phoneCardPayment(R.id.ivDRD50);
        assertTrue(pay instanceof DRD50PaymentActivity_);
        plugAudioReader();
        sign(pay);
        Activity bill = follow(15000);
        assertTrue(bill instanceof BillPaymentActivity_);
        assertTrue(Screens.texts(bill), Screens.texts(bill).contains(APPROVED) && Screens.texts(bill).contains("120.00"));
        assertEquals(120.0, Screens.server().refundableRest(VendorServer.PLAIN_PHONE, paidNumber()), 0.001);
    }

    /** N3: a lost network shows the banner on the payment screen; its return hides it. */
    @Test
    public void networkLossShowsBannerOnPaymentScreen() {
        Activity pay = phoneCardPayment(R.id.ivDRD50);
        View banner = pay.findViewById(R.id.tvConnectionError);
        Screens.network(false);
        assertEquals(View.VISIBLE, banner.getVisibility());
        Screens.network(true);
        assertEquals(View.GONE, banner.getVisibility());
    }

    @Test
    public void drd50PaymentInTabletRegister() {
        Activity register = registerCardPayment(R.id.ivDRD50);
        plugAudioReader();
        sign(register);
        waitText(register, APPROVED, 15000);
        assertEquals(60.0, Screens.server().refundableRest(VendorServer.SHOP_PHONE, paidNumber()), 0.001);
    }

    /**
     * The server refuses the card: its message is shown, no receipt opens and the cashier goes back
     * to the amount. A tablet without catalogue pays on the tablet's own DRD50 screen.
     */
    @Test
    public void declinedCardShowsRefusalAndNoReceipt() {
        RuntimeEnvironment.setQualifiers(TABLET);
        Screens.server().declineCards(VendorServer.PLAIN_PHONE, "Отказ эмитента: недостаточно средств.");
        Activity pay = phoneCardPayment(R.id.ivDRD50);
        assertTrue(pay instanceof TDRD50PaymentActivity_);
        plugAudioReader();
        sign(pay);
        waitText(pay, "Отказ эмитента: недостаточно средств.", 15000);
        tap(pay.getWindow().getDecorView(), "OK");
        Activity back = follow(5000);
        assertTrue(String.valueOf(back), back instanceof TInfoPaymentActivity_);
        assertNull(follow(1000));
    }

    /** The same on a QPOS: the PIN pad still hands over its batch data, for which no advice is due. */
    @Test
    public void declinedQposPaymentShowsRefusalAndNoReceipt() {
        Screens.server().declineCards(VendorServer.PLAIN_PHONE, "Отказ эмитента: недостаточно средств.");
        Activity pay = phoneCardPayment(R.id.ivDspreadPinpad);
        deviceInRange(pay, QPOS, QPOS_MAC);
        ListView list = pay.findViewById(R.id.lwPaired);
        list.performItemClick(list.getChildAt(0), 0, 0);
        Screens.waitFor(15000, () -> Screens.dialog() != null);
        View dialog = Screens.dialog().getWindow().getDecorView();
        assertTrue(Screens.texts(dialog), Screens.texts(dialog).contains("Отказ эмитента: недостаточно средств."));
        tap(dialog, "OK");
        assertTrue(follow(5000) instanceof InfoPaymentActivity_);
    }

    // ------------------------------------------------------------------ P4, P13, P15: RP750x PIN pad

    /**
     * No PIN pad is linked: the cashier pairs one in the Bluetooth settings, picks it, and its first session key is
     * loaded; the card number comes back masked. The phone knows its location; the payment screen closes before
     * the location request's second is up.
     */
    @Test
    public void rp750xPaymentOnPhonePairsPinPadAndLoadsKey() {
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(55.75);
        here.setLongitude(37.62);
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        Activity pay = phoneCardPayment(R.id.ivPinpad);
        assertTrue(pay instanceof RP750xPaymentActivity_);
        ActivityController<? extends Activity> payScreen = current;
        waitText(pay, "Нет сопряжённых терминалов", 5000);
        pairInSettings(RP750X, RP750X_MAC);
        waitText(pay, RP750X, 3000);
        ListView list = pay.findViewById(R.id.lwPaired);
        list.performItemClick(list.getChildAt(0), 0, 0);
        Activity bill = follow(15000);
        assertTrue(bill instanceof BillPaymentActivity_);
        assertTrue(Screens.texts(bill).contains(APPROVED));
        assertEquals(RP750X_MAC, PinpadBluetoothDevice.getDevice(bill, TerminalType.INGENICO_RP750X).mac);
        assertEquals(Screens.server().readerKeyCheckValue(RP750X_SERIAL), KCVDevices.get(bill, RP750X_SERIAL));
        assertEquals("476173******0010", Global.getPaymentVerification(bill).getPan());
        payScreen.destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(55.75, ReflectionHelpers.<Location>getStaticField(Global.class, "currentLocation").getLatitude(), 0.001);
    }

    @Test
    public void rp750xPaymentInTabletRegister() {
        Activity register = registerCardPayment(R.id.ivPinpad);
        waitText(register, "Выполните сопряжение", 5000);
        pairInSettings(RP750X, RP750X_MAC);
        waitText(register, RP750X, 3000);
        tap(register.findViewById(R.id.flConteiner), RP750X);
        waitText(register, APPROVED, 15000);
        assertEquals(60.0, Screens.server().refundableRest(VendorServer.SHOP_PHONE, paidNumber()), 0.001);
    }

    /** The host changes the PIN pad's key: the next payment's reply hands it over and it is loaded after that payment. */
    @Test
    public void changedSessionKeyIsLoadedAfterPayment() {
        Activity pay = phoneCardPayment(R.id.ivPinpad);
        pairInSettings(RP750X, RP750X_MAC);
        waitText(pay, RP750X, 5000);
        ListView list = pay.findViewById(R.id.lwPaired);
        list.performItemClick(list.getChildAt(0), 0, 0);
        Activity bill = follow(15000);
        String first = KCVDevices.get(bill, RP750X_SERIAL);
        String changed = Screens.server().changeReaderKey(RP750X_SERIAL);
        assertFalse(changed.equals(first));

        bill.findViewById(R.id.btnContinue).performClick();
        Activity again = cardFromAmountScreen(follow(5000));
        assertTrue(again instanceof RP750xPaymentActivity_);
        assertTrue(follow(15000) instanceof BillPaymentActivity_);
        assertEquals(changed, KCVDevices.get(again, RP750X_SERIAL));
    }

    // ------------------------------------------------------------------ P5, P13: QPOS PIN pad

    /** The QPOS is found by discovery; before the payment its configuration is fetched, downloaded and loaded. */
    @Test
    public void qposPaymentOnPhoneLoadsConfigFirst() {
        Activity pay = phoneCardPayment(R.id.ivDspreadPinpad);
        waitText(pay, "Терминалы не найдены", 5000);
        deviceInRange(pay, QPOS, QPOS_MAC);
        ListView list = pay.findViewById(R.id.lwPaired);
        list.performItemClick(list.getChildAt(0), 0, 0);
        Activity bill = follow(15000);
        assertTrue(bill instanceof BillPaymentActivity_);
        assertTrue(QPOSHelper.isTerminalConfigUpdated(bill, QPOS_SERIAL));
        assertNotNull(QPOSHelper.getTerminalConfigHash(bill, QPOS_SERIAL));
        assertEquals(Screens.server().readerKeyCheckValue(QPOS_SERIAL), KCVDevices.get(bill, QPOS_SERIAL));
    }

    @Test
    public void qposPaymentInTabletRegister() {
        Activity register = registerCardPayment(R.id.ivDspreadPinpad);
        deviceInRange(register, QPOS, QPOS_MAC);
        tap(register.findViewById(R.id.flConteiner), QPOS);
        waitText(register, APPROVED, 15000);
        assertEquals(60.0, Screens.server().refundableRest(VendorServer.SHOP_PHONE, paidNumber()), 0.001);
    }

    // ------------------------------------------------------------------ P12: terminal type

    /** An account without external POS gets no POS choice; the PIN pad linked earlier is unlinked. */
    @Test
    public void terminalTypeOnPhoneUnlinksPinPad() {
        new PinpadBluetoothDevice(RP750X_MAC, RP750X).save(RuntimeEnvironment.getApplication(), TerminalType.INGENICO_RP750X);
        Activity select = loginAs(VendorServer.PLAIN_PHONE, VendorServer.PLAIN_PASSWORD);
        assertTrue(select instanceof SelectReaderActivity_);
        assertEquals(View.GONE, select.findViewById(R.id.flPos).getVisibility());
        select.findViewById(R.id.ivPinpad).performClick();
        TextView unlink = select.findViewById(R.id.btnDisconnectTerminal);
        assertTrue(unlink.getText().toString().contains(RP750X));
        unlink.performClick();
        assertEquals(View.GONE, unlink.getVisibility());
        assertNull(PinpadBluetoothDevice.getDevice(select, TerminalType.INGENICO_RP750X));
        select.findViewById(R.id.btnContinue).performClick();
        assertTrue(follow(5000) instanceof InfoPaymentActivity_);
        assertEquals(TerminalType.INGENICO_RP750X, Global.getTerminalType(select));
    }

    /** A shop with external POS gets the POS choice; the register's menu opens the same setting. */
    @Test
    public void terminalTypeInTabletRegisterMenu() {
        RuntimeEnvironment.setQualifiers(TABLET);
        Activity select = loginAs(VendorServer.SHOP_PHONE, VendorServer.SHOP_PASSWORD);
        assertEquals(View.VISIBLE, select.findViewById(R.id.flPos).getVisibility());
        select.findViewById(R.id.ivPos).performClick();
        select.findViewById(R.id.btnContinue).performClick();
        Activity register = follow(5000);
        assertTrue(register instanceof TCatalogsActivity_);
        assertEquals(TerminalType.POS, Global.getTerminalType(register));
        openRegisterTerminalType(register);
        register.findViewById(R.id.flConteiner).findViewById(R.id.ivDRD50).performClick();
        assertEquals(TerminalType.DATECS_DRD50, Global.getTerminalType(register));
    }

    // ------------------------------------------------------------------ P14: QPOS firmware

    @Test
    public void qposFirmwareUpdateOnPhone() {
        Activity select = loginAs(VendorServer.PLAIN_PHONE, VendorServer.PLAIN_PASSWORD);
        select.findViewById(R.id.ivDspreadPinpad).performClick();
        select.findViewById(R.id.btnQposFirmware).performClick();
        updateFirmware(follow(5000));
    }

    @Test
    public void qposFirmwareUpdateFromTabletRegister() {
        RuntimeEnvironment.setQualifiers(TABLET);
        Activity select = loginAs(VendorServer.SHOP_PHONE, VendorServer.SHOP_PASSWORD);
        select.findViewById(R.id.btnContinue).performClick();
        Activity register = follow(5000);
        openRegisterTerminalType(register);
        View settings = register.findViewById(R.id.flConteiner);
        settings.findViewById(R.id.ivDspreadPinpad).performClick();
        settings.findViewById(R.id.btnQposFirmware).performClick();
        updateFirmware(follow(5000));
    }

    /** The access code, then the firmware screen: the QPOS in range is picked, the image downloaded, checked and flashed with progress. */
    private void updateFirmware(Activity pincode) {
        assertTrue(pincode instanceof QPOSLoadFirmwarePincodeActivity_);
        ((MelneNiaEditText) pincode.findViewById(R.id.lpetAccessCode)).getEditField().setText("1234");
        assertNull(follow(500));
        ((MelneNiaEditText) pincode.findViewById(R.id.lpetAccessCode)).getEditField().setText("2022");
        Activity firmware = follow(5000);
        assertTrue(firmware instanceof QPOSLoadFirmwareActivity_);
        firmware.findViewById(R.id.btnStart).performClick();
        deviceInRange(firmware, QPOS, QPOS_MAC);
        ListView list = firmware.findViewById(R.id.lvTerminals);
        list.performItemClick(list.getChildAt(0), 0, 0);
        waitText(firmware, "Обновление: ", 10000);
        waitText(firmware, "Прошивка терминала успешно обновлена", 10000);
    }

    // ------------------------------------------------------------------ the cashier's steps

    /** Starts the app, logs in and returns the screen after login (the terminal type, as the server asks). */
    private static Activity loginAs(String phone, String password) {
        Activity login = Screens.launch(null);
        // The launcher may have queued the login screen twice; the one on screen is used.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) ;
        Activity next = Screens.logIn(login, phone, password);
        return next != null ? next : follow(10000);
    }

    /** Account without catalogue (phone, or tablet without the register): reader type, then 120 with a description, paid by card. */
    private static Activity phoneCardPayment(int readerId) {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        Activity select = loginAs(VendorServer.PLAIN_PHONE, VendorServer.PLAIN_PASSWORD);
        select.findViewById(readerId).performClick();
        select.findViewById(R.id.btnContinue).performClick();
        return cardFromAmountScreen(follow(5000));
    }

    /** 120 with a description on the amount screen, paid by card. */
    private static Activity cardFromAmountScreen(Activity amount) {
        for (int key : new int[]{R.id.btn1, R.id.btn2, R.id.btn0}) amount.findViewById(key).performClick();
        ((MelneNiaEditText) amount.findViewById(R.id.descriptionEditText)).setText("Заказ 17");
        amount.findViewById(R.id.btnSaveDescription).performClick();
        amount.findViewById(R.id.btnPay).performClick();
        Screens.idle();
        amount.findViewById(R.id.btnCardDuplicate).performClick();
        return follow(5000);
    }

    /** Tablet, shop account: reader type, then one water from the catalogue, paid by card in the register. */
    private static Activity registerCardPayment(int readerId) {
        RuntimeEnvironment.setQualifiers(TABLET);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        Activity select = loginAs(VendorServer.SHOP_PHONE, VendorServer.SHOP_PASSWORD);
        select.findViewById(readerId).performClick();
        select.findViewById(R.id.btnContinue).performClick();
        Activity register = follow(5000);
        waitText(register, "НАПИТКИ", 5000);
        tap(register.findViewById(R.id.flConteiner), "НАПИТКИ");
        tap(register.findViewById(R.id.flConteiner), "Вода 0,5 л");
        register.findViewById(R.id.fBasket).findViewById(R.id.btnPay).performClick();
        online(register);
        tap(register.findViewById(R.id.sbtnCard), "Оплата картой");
        return register;
    }

    private static void openRegisterTerminalType(Activity register) {
        register.findViewById(R.id.ivMenuBtn).performClick();
        Screens.idle();
        tap(register.findViewById(R.id.fMenu), "Выбор терминала");
        Screens.waitFor(1000, () -> register.findViewById(R.id.flConteiner).findViewById(R.id.ivDRD50) != null);
    }

    /** The DRD50 in the headset jack. */
    static void plugAudioReader() {
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG)
                .putExtra("state", 1).putExtra("microphone", 1));
        Screens.idle();
    }

    /** A stroke on the signature pad, then "next". */
    static void sign(Activity activity) {
        Screens.waitFor(5000, () -> find(activity.getWindow().getDecorView(), "MyView") != null);
        View pad = find(activity.getWindow().getDecorView(), "MyView");
        long t = SystemClock.uptimeMillis();
        int[][] stroke = {{MotionEvent.ACTION_DOWN, 10, 10}, {MotionEvent.ACTION_MOVE, 40, 30}, {MotionEvent.ACTION_MOVE, 80, 60}, {MotionEvent.ACTION_UP, 80, 60}};
        for (int[] e : stroke) pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, e[0], e[1], e[2], 0));
        tap(activity.getWindow().getDecorView(), "Далее");
    }

    /** The PIN pad paired in the phone's Bluetooth settings. */
    private static void pairInSettings(String name, String mac) {
        BluetoothDevice device = bluetoothDevice(name, mac);
        shadowOf(device).setBondState(BluetoothDevice.BOND_BONDED);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(new HashSet<>(Collections.singletonList(device)));
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, device).putExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.BOND_BONDED));
        Screens.idle();
    }

    /** The PIN pad switched on near the phone: discovery finds it (the search restarts while it runs, so it announces itself until listed). */
    static void deviceInRange(Activity screen, String name, String mac) {
        Screens.waitFor(10000, () -> {
            if (Screens.texts(screen).contains(name)) return true;
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND)
                    .putExtra(BluetoothDevice.EXTRA_DEVICE, bluetoothDevice(name, mac)));
            return false;
        });
        waitText(screen, name, 0);
    }

    static BluetoothDevice bluetoothDevice(String name, String mac) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice device = adapter.getRemoteDevice(mac);
        shadowOf(device).setName(name);
        return device;
    }

    /** The device's network offers internet access. */
    private static void online(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
    }

    private static String paidNumber() {
        return Global.getPaymentVerification(RuntimeEnvironment.getApplication()).getNumber();
    }

    // ------------------------------------------------------------------ screen helpers

    /**
     * Opens the next screen of the app it starts, waiting through progress dialogs; null if none
     * starts in time. The screen opened before by this method goes to the background, as on a device.
     */
    @SuppressWarnings("unchecked")
    private static Activity follow(long millis) {
        Intent[] started = new Intent[1];
        Screens.waitFor(millis, () -> {
            started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            return started[0] != null && started[0].getComponent() != null;
        });
        if (started[0] == null) return null;
        if (current != null) current.pause().stop();
        try {
            current = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(started[0].getComponent().getClassName()), started[0]).setup();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        Screens.idle();
        return current.get();
    }

    private static void waitText(Activity activity, String text, long millis) {
        Screens.waitFor(millis, () -> Screens.texts(activity).toLowerCase().contains(text.toLowerCase()));
        assertTrue("no '" + text + "' in: " + Screens.texts(activity), Screens.texts(activity).toLowerCase().contains(text.toLowerCase()));
    }

    /** A finger tap on the text's view: down and up on its clickable ancestor (a list row in a RecyclerView). */
    private static void tap(View root, String text) {
        View view = findText(root, text);
        assertNotNull("no '" + text + "' on screen", view);
        while (!view.isClickable() && !(view.getParent() instanceof RecyclerView) && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        Screens.touch(view);
    }

    private static View findText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && ((TextView) view).getText().toString().equalsIgnoreCase(text)) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static View find(View view, String simpleClassName) {
        if (view.getClass().getSimpleName().equals(simpleClassName)) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), simpleClassName);
                if (found != null) return found;
            }
        }
        return null;
    }
}
