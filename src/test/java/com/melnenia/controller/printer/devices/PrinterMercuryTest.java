/*
 * Checks that the Mercury printer, over Bluetooth, prints a cash sale's receipt. Printed output is
 * read from PRTAndroidPrint.PRINTED_LINES, a static list, so each test counts only the lines added
 * after its start. The first test connects through settings and sells while the SHOP account is
 * unpaid, expecting a refusal and no printing; it then marks the account paid on the stub server,
 * polls again and sells a second time, expecting the receipt. The second test stores the printer
 * through DataHelper without connecting and expects the receipt to be reported failed. The @After
 * hook clears the paid flag that the first test sets.
 */
package com.melnenia.controller.printer.devices;

import static com.melnenia.Screens.follow;
import static com.melnenia.Screens.tap;
import static com.melnenia.Screens.texts;
import static com.melnenia.controller.printer.PrinterScreens.menu;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;

import com.melnenia.Screens;
import com.melnenia.controller.printer.PrinterScreens;
import com.melnenia.entities.PrinterType;
import com.melnenia.ui.R;
import com.melnenia.utils.DataHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import PRTAndroidSDK.PRTAndroidPrint;
import stubs.server.VendorServer;

/** PR4 the Mercury printer over Bluetooth prints the receipt of a sale; its own access check comes first. */
@RunWith(RobolectricTestRunner.class)
public class PrinterMercuryTest {

    @After
    public void unpaid() {
        // Runs after each test, so the next one begins with the SHOP account unpaid on the stub
        // server.
        Screens.server().setPaid(VendorServer.SHOP_PHONE, false);
    }

    @Test
    public void saleReceiptStopsAtTheCheckThenPrints() {
        Activity settings = menu(Screens.logInToStart(VendorServer.SHOP_PHONE, VendorServer.SHOP_PASSWORD), "Настройки принтера");
        PrinterScreens.connectBluetooth(settings, "Меркурий", "00:11:22:33:44:66", "Mercury BT");
        assertTrue(texts(settings), texts(settings).contains("Принтер Меркурий подключен"));
        Activity catalogue = PrinterScreens.leaveSettings(settings);
        PrinterScreens.pollSubscription();
        List<String> paper = PRTAndroidPrint.PRINTED_LINES;
        // Lines from earlier tests stay in the static list; only those past this count belong to
        // this sale.
        int before = paper.size();

        Activity bill = sellForCash(catalogue, "Торт");
        Dialog denied = Screens.alert(3000);
        assertEquals("Доступ запрещён: срок подписки истёк.", Screens.message(denied));
        // Nothing is printed: the refusal comes before the printer is used.
        assertEquals(before, paper.size());
        denied.dismiss();

        Screens.server().setPaid(VendorServer.SHOP_PHONE, true);
        // The subscription is polled again after the paid flag changes, so the app acts on the new
        // state before the next sale.
        PrinterScreens.pollSubscription();
        // Continuing from the refused receipt screen leads on to the next screen, where the second
        // sale starts.
        Screens.click(bill, "Продолжить");
        sellForCash(follow(bill, 5000), "Пирог");
        // The wait lasts until new lines have appeared and no progress dialog is showing, so
        // printing has finished before the lines are read.
        Screens.waitFor(5000, () -> paper.size() > before && !(Screens.dialog() instanceof android.app.ProgressDialog));
        String receipt;
        // The new lines are copied while holding the list's monitor, as lines may be added to it
        // from another thread.
        synchronized (paper) {
            receipt = String.join("\n", paper.subList(before, paper.size()));
        }
        assertTrue(receipt, receipt.contains("Пирог") && receipt.contains("120.00"));
    }

    /** After a restart the stored Mercury is not open yet: the sale's receipt is reported failed, nothing printed. */
    @Test
    public void saleReceiptAfterRestartReportsTheFailure() {
        Application app = RuntimeEnvironment.getApplication();
        // Type and address are written straight to storage, as a restart would find them, without
        // opening the connection.
        DataHelper.setPrinterType(app, PrinterType.MERCURY);
        DataHelper.setMercuryAddress(app, "00:11:22:33:44:66");
        Screens.server().setPaid(VendorServer.SHOP_PHONE, true);
        Activity catalogue = Screens.logInToStart(VendorServer.SHOP_PHONE, VendorServer.SHOP_PASSWORD);
        PrinterScreens.pollSubscription();
        List<String> paper = PRTAndroidPrint.PRINTED_LINES;
        int before = paper.size();

        Activity bill = sellForCash(catalogue, "Пирог");
        Screens.waitFor(5000, () -> texts(bill).contains("Ошибка"));
        assertTrue(texts(bill), texts(bill).contains("Ошибка"));
        // The receipt screen shows "Ошибка" and the list gains no lines.
        assertEquals(before, paper.size());
    }

    /** Sells a free-price line of 120.00 for cash, tendered exactly; returns the receipt screen. */
    private static Activity sellForCash(Activity catalogue, String name) {
        Screens.addFreeAmount(catalogue, "120", name);
        tap(catalogue, R.id.btnPay);
        // Picks cash, which leads to the amount screen; continuing with the amount as filled in
        // pays exactly 120.
        tap(catalogue, R.id.btnCashDuplicate);
        Activity amount = follow(catalogue, 5000);
        tap(amount, R.id.btnContinue);
        // Two more screen changes, the second allowed 8 seconds, end on the receipt screen.
        return follow(follow(amount, 5000), 8000);
    }
}
