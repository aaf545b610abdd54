package com.melnenia.controller;

import static com.melnenia.Screens.texts;
import static com.melnenia.controller.printer.PrinterScreens.menu;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.melnenia.Screens;
import com.melnenia.controller.printer.PrinterScreens;
import com.melnenia.ui.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;

import stubs.server.VendorServer;

/** PR7 cloud printing: receipts the server pushes over the websocket are printed on the Winbond printer and answered. */
@RunWith(RobolectricTestRunner.class)
public class SocketControllerTest {

    static final String CUP = "[{\"id\":\"102\",\"name\":\"Капучино\",\"price\":180,\"quantity\":2,\"unit\":\"piece\",\"vat\":20,\"discountTotal\":0},"
            + "{\"id\":\"201\",\"name\":\"Круассан\",\"price\":120,\"quantity\":1,\"unit\":\"piece\",\"vat\":20,\"discountTotal\":0}]";
    static final Charset CP866 = Charset.forName("cp866");

    /** The shop's other tills (apps of earlier tests) leave: their sessions end and their sockets close. */
    @Before
    public void onlyThisTill() {
        Screens.server().expireSessions(VendorServer.SHOP_PHONE);
        Screens.server().dropCloudPrint(VendorServer.SHOP_PHONE);
    }

    /** Phone: a pushed receipt is printed and reported printed; the cloud print screen shows it and repeats it. */
    @Test
    public void pushedReceiptPrintsOnWinbondAndRepeats() {
        Activity start = withWinbond();
        ByteArrayOutputStream paper = PrinterScreens.bluetoothPaper();
        String receipt = Screens.server().queueReceipt(VendorServer.SHOP_PHONE, PrinterScreens.sale("480.00", CUP));
        Screens.elapse(10000, () -> "printed".equals(Screens.server().receiptState(receipt)));

        assertEquals("printed", Screens.server().receiptState(receipt));
        String text = new String(paper.toByteArray(), CP866);
        assertTrue(text, text.contains("ООО Ромашка") && text.contains("Капучино") && text.contains("2.000 X 180.00") && text.contains("НДС 20%"));
        // "=" is printed from code page 0 (ESC t 0, 0xF0), then code page 866 again (ESC t 17)
        assertTrue(text, text.contains("ИТОГ") && text.contains(new String(new byte[]{0x1b, 't', 0, (byte) 0xF0, 0x1b, 't', 17}, CP866) + "480.00"));

        Activity cloud = menu(start, "Облачная печать");
        Screens.elapse(5000, () -> texts(cloud).contains("Чек напечатан"));
        assertTrue(texts(cloud), texts(cloud).contains("Сумма 480.00"));
        ByteArrayOutputStream again = PrinterScreens.bluetoothPaper();
        Screens.tap(cloud, R.id.btnPrintRepeat);
        Screens.elapse(10000, () -> again.size() > 0);
        assertTrue(new String(again.toByteArray(), CP866).contains("Капучино"));
    }

    /** A receipt the server sends again (its answer got lost) is answered printed, from RemoteCheck, and not printed twice. */
    @Test
    public void receiptSentAgainIsNotPrintedTwice() {
        withWinbond();
        PrinterScreens.bluetoothPaper();
        String receipt = Screens.server().queueReceipt(VendorServer.SHOP_PHONE, PrinterScreens.sale("480.00", CUP));
        Screens.elapse(10000, () -> "printed".equals(Screens.server().receiptState(receipt)));

        ByteArrayOutputStream again = PrinterScreens.bluetoothPaper();
        Screens.server().resendReceipt(receipt);
        Screens.elapse(10000, () -> "printed".equals(Screens.server().receiptState(receipt)));
        assertEquals("printed", Screens.server().receiptState(receipt));
        assertEquals(0, again.size());
    }

    /** N3: the menu badge shows while the cloud print socket is offline and goes when the app has reconnected. */
    @Test
    public void menuBadgeShowsWhileCloudPrintIsOffline() {
        View badge = Screens.logInToStart(VendorServer.SHOP_PHONE, VendorServer.SHOP_PASSWORD).findViewById(R.id.tvMenuNotify);
        Screens.elapse(5000, () -> badge.getVisibility() == View.GONE);
        assertEquals(View.GONE, badge.getVisibility());
        Screens.server().dropCloudPrint(VendorServer.SHOP_PHONE);
        Screens.elapse(5000, () -> badge.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, badge.getVisibility());
        Screens.elapse(15000, () -> badge.getVisibility() == View.GONE);
        assertEquals(View.GONE, badge.getVisibility());
    }

    /** Tablet register without the Winbond printer: the receipt is answered with the error, which the cloud print dialog shows. */
    @Test
    public void withoutWinbondTheErrorReachesServerAndDialog() {
        RuntimeEnvironment.setQualifiers(PrinterScreens.TABLET);
        Activity register = Screens.logInToStart(VendorServer.SHOP_PHONE, VendorServer.SHOP_PASSWORD);
        String receipt = Screens.server().queueReceipt(VendorServer.SHOP_PHONE, PrinterScreens.sale("480.00", CUP));
        Screens.elapse(10000, () -> "error".equals(Screens.server().receiptState(receipt)));

        assertEquals("error", Screens.server().receiptState(receipt));
        assertEquals("Не удалось распечатать чек. Принтер Winbond не подключен в настройках приложения.", ShadowToast.getTextOfLatestToast());
        Screens.tap(register, R.id.ivOnlinePrint);
        View dialog = PrinterScreens.shownDialog(register);
        Screens.elapse(5000, () -> texts(dialog).contains("Чек не напечатан"));
        assertTrue(texts(dialog), texts(dialog).contains("Принтер Winbond не подключен в настройках приложения.")
                && texts(dialog).contains("Повторить печать"));
    }

    /** Logs in to the shop (cloud printing on) and connects its Winbond printer; returns the start screen. */
    private static Activity withWinbond() {
        Activity settings = menu(Screens.logInToStart(VendorServer.SHOP_PHONE, VendorServer.SHOP_PASSWORD), "Настройки принтера");
        PrinterScreens.bluetoothPaper();
        PrinterScreens.connectBluetooth(settings, "Winbond", "66:55:44:33:22:11", "Winbond BT");
        return PrinterScreens.leaveSettings(settings);
    }
}
