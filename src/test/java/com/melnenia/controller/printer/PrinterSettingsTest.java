/*
 * Drives the printer settings screen under Robolectric, using stub devices and the stub vendor
 * server. Each test logs in, opens printer settings from the menu, picks a model (and, where
 * needed, a connection), connects and then reads the status text on the screen. Hardware is
 * answered by stubs: a Bluetooth sink, a USB device put into the UsbManager shadow, the Atol hub
 * and the integral module. The hub and module tests end by waiting for the disconnect to finish or
 * by starting the module again in finally, so later tests meet those devices as before.
 */
package com.melnenia.controller.printer;

import static com.melnenia.Screens.texts;
import static com.melnenia.controller.printer.PrinterScreens.awaitStatus;
import static com.melnenia.controller.printer.PrinterScreens.menu;
import static com.melnenia.controller.printer.PrinterScreens.select;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.view.View;

import com.melnenia.Screens;
import com.melnenia.entities.PrinterType;
import com.melnenia.eventbus_events.OnNewBarcodeScanned;
import com.melnenia.lib.logic.Preferences;
import com.melnenia.ui.R;
import com.melnenia.ui.activities.tablet.TSettingsPrinterActivity_;
import com.melnenia.utils.DataHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.util.Arrays;

import de.greenrobot.event.EventBus;
import stubs.devices.atolhub.AtolHub;
import stubs.devices.umka.UmkaModule;
import stubs.server.VendorServer;

/** PR0 printer settings: choosing a model and its connection, connecting to each kind of device, disconnecting. */
@RunWith(RobolectricTestRunner.class)
public class PrinterSettingsTest {

    @Test
    public void atolOverBluetoothOnPhoneThenNoPrinter() {
        // The PLAIN account starts with no stored printer, so settings first show "Без принтера".
        Activity start = Screens.logInToStart(VendorServer.PLAIN_PHONE, VendorServer.PLAIN_PASSWORD);
        Activity settings = menu(start, "Настройки принтера");
        assertTrue(texts(settings), texts(settings).contains("Без принтера"));

        PrinterScreens.connectBluetooth(settings, "Атол", "00:11:22:33:44:55", "ATOL 30F");
        assertTrue(texts(settings), texts(settings).contains("Принтер Атол подключен"));
        // Leaving settings returns to the start screen, whose menu now follows the connected
        // fiscal printer.
        Activity back = PrinterScreens.leaveSettings(settings);
        // N3: with a fiscal printer and a subscription of under four days the menu shows its badge
        assertEquals(View.VISIBLE, back.findViewById(R.id.tvMenuNotify).getVisibility());
        Screens.tap(back, R.id.ivMenu);
        assertTrue(PrinterScreens.hasMenuItem(back, "Кассовые операции"));
        assertTrue(PrinterScreens.hasMenuItem(back, "Подписка"));

        settings = menu(back, "Настройки принтера");
        // Disconnecting is asynchronous, so the test waits for the connect button to come back
        // before it reads the stored type, which must fall back to PrinterType.NO.
        Screens.tap(settings, R.id.btnDisconnect);
        // settings is reassigned in this test, so the lambda needs this effectively final copy.
        Activity open = settings;
        Screens.waitFor(5000, () -> Screens.visible(open, R.id.btnConnectPrinter) != null);
        assertEquals(PrinterType.NO, DataHelper.getPrinterType(settings));
        back = PrinterScreens.leaveSettings(settings);
        // With no printer the badge is hidden and the reports item is missing from the menu.
        assertEquals(View.GONE, back.findViewById(R.id.tvMenuNotify).getVisibility());
        Screens.tap(back, R.id.ivMenu);
        assertFalse(PrinterScreens.hasMenuItem(back, "Отчёты"));
    }

    @Test
    public void atolOfdOverUsbOnTablet() {
        // Tablet qualifiers make the menu open the tablet settings activity, which is checked
        // right after opening.
        RuntimeEnvironment.setQualifiers(PrinterScreens.TABLET);
        // The UsbDevice is built through Shadow without a constructor, its name and ids are
        // written into its fields, and it is added to the UsbManager shadow with the true flag,
        // which gives the app permission for it.
        UsbDevice device = Shadow.newInstanceOf(UsbDevice.class);
        ReflectionHelpers.setField(device, "mName", "/dev/bus/usb/001/002");
        ReflectionHelpers.setField(device, "mVendorId", 0x2912);
        ReflectionHelpers.setField(device, "mProductId", 0x0005);
        shadowOf((UsbManager) RuntimeEnvironment.getApplication().getSystemService(Context.USB_SERVICE)).addOrUpdateUsbDevice(device, true);

        Activity settings = menu(Screens.logInToStart(VendorServer.PLAIN_PHONE, VendorServer.PLAIN_PASSWORD), "Настройки принтера");
        assertTrue(String.valueOf(settings), settings instanceof TSettingsPrinterActivity_);
        select(settings, R.id.sPrinters, "Атол Ф");
        select(settings, R.id.sConnections, "USB");
        Screens.tap(settings, R.id.btnConnectPrinter);
        // The device dialog fills in asynchronously, so the test waits until it lists the device
        // as vendor:product in hex.
        Screens.waitFor(2000, () -> texts(PrinterScreens.shownDialog(settings)).contains("2912:0005"));
        View dialog = PrinterScreens.shownDialog(settings);
        // Each entry reads "USB" above the ids; picking it and pressing select starts the
        // connection.
        Screens.clickIn(dialog, "USB\n2912:0005");
        dialog.findViewById(R.id.btnSelect).performClick();
        awaitStatus(settings);

        assertTrue(texts(settings), texts(settings).contains("Принтер Атол Ф подключен"));
        // The Atol driver settings are kept as XML in preferences. Worked through: 0x2912 is
        // 2·4096 + 9·256 + 16 + 2 = 10514, and 0x0005 is 5.
        String driverSettings = (String) Preferences.instance(settings).getParamPref("settings_printer_atol_settings", "");
        // the list shows the ids in hex; the driver gets them in decimal
        assertTrue(driverSettings, driverSettings.contains("<value name=\"Vid\">10514</value>") && driverSettings.contains("<value name=\"Pid\">5</value>"));
    }

    @Test
    public void atolHubFoundOnTheWifiNetworkAndItsScanner() {
        // The hub stub runs first and the Wi-Fi is put on the hub's address, so the connection
        // search has something to find.
        AtolHub hub = AtolHub.start();
        Screens.wifi(AtolHub.address());
        Activity settings = menu(Screens.logInToStart(VendorServer.PLAIN_PHONE, VendorServer.PLAIN_PASSWORD), "Настройки принтера");
        select(settings, R.id.sPrinters, "Атол Ф");
        select(settings, R.id.sConnections, "Атол HUB");
        Screens.tap(settings, R.id.btnConnectPrinter);
        awaitStatus(settings);
        // A hub connection shows the hub's address in brackets after the model name.
        assertTrue(texts(settings), texts(settings).contains("Принтер Атол Ф (" + AtolHub.address() + ") подключен"));

        // greenrobot EventBus calls onEvent by its name for each posted OnNewBarcodeScanned, so
        // registering this object is enough to hear the scanners.
        Scanned listener = new Scanned();
        EventBus.getDefault().register(listener);
        // The barcode is pushed only once the app's scanner has connected to the hub; pushed
        // earlier, it would reach no client.
        Screens.waitFor(5000, () -> hub.scannerClients() > 0);
        hub.pushBarcode("4600000000017");
        Screens.waitFor(5000, () -> listener.barcode != null);
        // The listener is unregistered before the assertion, so it leaves the shared default bus
        // even when the assertion fails.
        EventBus.getDefault().unregister(listener);
        assertEquals("4600000000017", listener.barcode);
        // The status panel is closed first, then the printer is disconnected.
        Screens.tap(settings, R.id.btnPrinterStatusOk);
        Screens.tap(settings, R.id.btnDisconnect);
        // the printer is released on the app's thread; the test ends when it is done
        Screens.waitFor(5000, () -> Screens.visible(settings, R.id.btnConnectPrinter) != null);
    }

    /** Hears the barcodes the app's scanners report. */
    public static final class Scanned {
        /**
         * volatile, because it may be written on a thread other than the one polling it in
         * waitFor.
         */
        volatile String barcode;

        public void onEvent(OnNewBarcodeScanned event) {
            barcode = event.barcode;
        }
    }

    @Test
    public void noHubOnTheNetworkFailsWithTheAppsMessage() {
        // Starting and then stopping the hub makes its address known while nothing answers there,
        // so the search fails.
        AtolHub.start().stop();
        Screens.wifi(AtolHub.address());
        Activity settings = menu(Screens.logInToStart(VendorServer.PLAIN_PHONE, VendorServer.PLAIN_PASSWORD), "Настройки принтера");
        select(settings, R.id.sPrinters, "Атол");
        select(settings, R.id.sConnections, "Атол HUB");
        Screens.tap(settings, R.id.btnConnectPrinter);
        awaitStatus(settings);

        // The failure shows as a toast with the app's text, and the status reads not connected.
        assertEquals("Не удалось найти Атол HUB", ShadowToast.getTextOfLatestToast());
        assertTrue(texts(settings), texts(settings).contains("не подключен"));
    }

    @Test
    public void winbondInTabletRegisterPrintsItsTestPage() throws Exception {
        // The SHOP account on a tablet logs into the register screen; settings are opened there
        // with menuItem, and their spinner and buttons are then found on that same activity.
        RuntimeEnvironment.setQualifiers(PrinterScreens.TABLET);
        Activity register = Screens.logInToStart(VendorServer.SHOP_PHONE, VendorServer.SHOP_PASSWORD);
        Screens.menuItem(register, "Настройки принтера");
        select(register, R.id.sPrinters, "Winbond");
        Screens.touch(Screens.visible(register, R.id.btnConnect));
        // The sink that receives the Bluetooth printer's bytes is taken before the device is found
        // and connected.
        ByteArrayOutputStream paper = PrinterScreens.bluetoothPaper();
        // The device is announced as discovered with this address and name, and the list then
        // offers it by name.
        PrinterScreens.found("66:55:44:33:22:11", "Winbond BT");
        Screens.click(register, "Winbond BT");
        Screens.tap(register, R.id.btnConnectSelectedDevice);
        awaitStatus(register);

        assertTrue(texts(register), texts(register).contains("Принтер Winbond подключен"));
        byte[] bytes = paper.toByteArray();
        // ESC @ resets the printer, FS . leaves Kanji mode, ESC t 17 selects code page 866
        assertArrayEquals(new byte[]{0x1b, '@', 28, 46, 27, 116, 17}, Arrays.copyOf(bytes, 7));
        // The buffer is decoded as cp866, the code page the header selects; the page must hold the
        // heading, the account's phone and a name.
        String page = new String(bytes, Charset.forName("cp866"));
        assertTrue(page, page.contains("ПРИНТЕР ПОДКЛЮЧЕН") && page.contains(VendorServer.SHOP_PHONE) && page.contains("Ирина Петрова"));
    }

    @Test
    public void mesheraOnTheIntegralModuleAndWithoutIt() {
        // With the integral module stub running, the НЕВА model comes up with the built-in
        // connection, so no connection is picked.
        UmkaModule umka = UmkaModule.start();
        Activity settings = menu(Screens.logInToStart(VendorServer.PLAIN_PHONE, VendorServer.PLAIN_PASSWORD), "Настройки принтера");
        select(settings, R.id.sPrinters, "НЕВА");
        assertTrue(texts(settings), texts(settings).contains("Встроенный"));
        Screens.tap(settings, R.id.btnConnectPrinter);
        awaitStatus(settings);
        assertTrue(texts(settings), texts(settings).contains("Принтер НЕВА подключен"));

        Screens.tap(settings, R.id.btnPrinterStatusOk);
        Screens.tap(settings, R.id.btnDisconnect);
        Screens.waitFor(5000, () -> Screens.visible(settings, R.id.btnConnectPrinter) != null);
        // With the module stopped, connecting again ends in "не подключен"; finally starts a new
        // module whatever the outcome.
        umka.stop();
        try {
            select(settings, R.id.sPrinters, "НЕВА");
            Screens.tap(settings, R.id.btnConnectPrinter);
            awaitStatus(settings);
            assertTrue(texts(settings), texts(settings).contains("Принтер НЕВА не подключен"));
        } finally {
            UmkaModule.start();
        }
    }
}
