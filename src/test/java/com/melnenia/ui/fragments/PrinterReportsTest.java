package com.melnenia.ui.fragments;

import static com.melnenia.Screens.texts;
import static com.melnenia.controller.printer.PrinterScreens.menu;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;

import com.melnenia.Screens;
import com.melnenia.controller.printer.PrinterScreens;
import com.melnenia.ui.R;
import com.melnenia.utils.DataHelper;
import com.obvonex.drivers.fptr.TestFiscalRegister;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import stubs.devices.lifehub.LifehubBox;
import stubs.devices.umka.UmkaModule;
import stubs.server.VendorServer;

/**
 * J3-J5 shift reports and A7 the subscription: the server answers unpaid, so every fiscal operation ends at
 * the access check with the app's message; a paid account runs the reports on the printer.
 */
@RunWith(RobolectricTestRunner.class)
public class PrinterReportsTest {

    @After
    public void unpaid() {
        Screens.server().setPaid(VendorServer.PLAIN_PHONE, false);
        Screens.server().setPaid(VendorServer.SHOP_PHONE, false);
    }

    /** Phone, ATOL over Bluetooth, server as it is: the poll stores no time left; an X report stops at the check. */
    @Test
    public void unpaidSubscriptionStopsTheReport() {
        Activity start = connectAtol(VendorServer.PLAIN_PHONE, VendorServer.PLAIN_PASSWORD);
        assertEquals(0, DataHelper.getAccessExpiration(start));
        int printed = TestFiscalRegister.PRINTED_DOCUMENTS.size();

        Activity reports = menu(start, "Отчёты");
        Screens.tap(reports, R.id.btnXReport);
        Screens.press(Screens.alert(2000), DialogInterface.BUTTON_POSITIVE);
        Dialog denied = Screens.alert(2000);
        assertEquals("Доступ запрещён: срок подписки истёк.", Screens.message(denied));
        assertEquals(printed, TestFiscalRegister.PRINTED_DOCUMENTS.size());

        denied.dismiss();
        assertNull(Screens.alert(500));
        reports.onBackPressed();
        Activity subscription = menu(Screens.follow(reports, 5000), "Подписка");
        assertTrue(texts(subscription), texts(subscription).contains("0 дней"));
    }

    /** Phone, ATOL over Bluetooth, paid: close the shift (Z), open a new one, X report. */
    @Test
    public void paidShiftReportsPrintOnAtol() {
        Screens.server().setPaid(VendorServer.PLAIN_PHONE, true);
        Activity reports = menu(connectAtol(VendorServer.PLAIN_PHONE, VendorServer.PLAIN_PASSWORD), "Отчёты");
        List<String> paper = TestFiscalRegister.PRINTED_DOCUMENTS;
        int before = paper.size();

        confirm(reports, R.id.btnZReport);
        Screens.waitFor(5000, () -> paper.size() == before + 1);
        confirm(reports, R.id.btnNewSession);
        Screens.waitFor(5000, () -> paper.size() == before + 2);
        confirm(reports, R.id.btnXReport);
        Screens.waitFor(5000, () -> paper.size() == before + 3);

        assertTrue(paper.get(before), paper.get(before).contains("ОТЧЕТ О ЗАКРЫТИИ СМЕНЫ"));
        assertTrue(paper.get(before + 1), paper.get(before + 1).contains("ОТЧЕТ ОБ ОТКРЫТИИ СМЕНЫ"));
        assertTrue(paper.get(before + 2), paper.get(before + 2).contains("ОТЧЕТ БЕЗ ГАШЕНИЯ"));
        assertEquals(null, Screens.alert(500));
    }

    /**
     * Tablet register, Meshera module: unpaid, an X report stops at the check with one alert; paid, the
     * subscription shows its days and an X report in a shift past 24 hours (module result 136) closes it
     * with a Z report and is then printed.
     */
    @Test
    public void tabletRegisterReportsOnMeshera() {
        RuntimeEnvironment.setQualifiers(PrinterScreens.TABLET);
        UmkaModule umka = UmkaModule.start();
        Activity register = Screens.logInToStart(VendorServer.SHOP_PHONE, VendorServer.SHOP_PASSWORD);
        Screens.menuItem(register, "Настройки принтера");
        PrinterScreens.select(register, R.id.sPrinters, "НЕВА");
        Screens.touch(Screens.visible(register, R.id.btnConnect));
        PrinterScreens.awaitStatus(register);
        Screens.tap(register, R.id.btnPrinterStatusOk);
        PrinterScreens.pollSubscription();
        Screens.menuItem(register, "Отчёты");
        confirm(register, R.id.btnXReport);
        Dialog denied = Screens.alert(2000);
        assertEquals("Доступ запрещён: срок подписки истёк.", Screens.message(denied));
        denied.dismiss();
        assertNull(Screens.alert(500));

        Screens.server().setPaid(VendorServer.SHOP_PHONE, true);
        PrinterScreens.pollSubscription();
        Screens.menuItem(register, "Подписка");
        assertTrue(texts(register), texts(register).contains("29 дней") || texts(register).contains("30 дней"));

        umka.expireShift();
        int before = umka.printed().size();
        Screens.menuItem(register, "Отчёты");
        confirm(register, R.id.btnXReport);
        Screens.waitFor(5000, () -> umka.printed().size() == before + 2);
        List<String> printed = umka.printed();
        assertTrue(printed.toString(), printed.get(before).contains("ОТЧЕТ О ЗАКРЫТИИ СМЕНЫ") && printed.get(before + 1).contains("X-ОТЧЕТ"));
    }

    /** PR3: the LifeHub box's printer, unpaid then paid. */
    @Test
    public void lifehubXReport() {
        LifehubBox box = Screens.lifehub();
        Activity start = Screens.logInToStart(VendorServer.PLAIN_PHONE, VendorServer.PLAIN_PASSWORD);
        Activity settings = menu(start, "Настройки Lifehub");
        Screens.touch(Screens.visible(settings, R.id.btnConnect));
        Screens.waitFor(30000, () -> Screens.visible(settings, R.id.rvLifehubs) != null);
        Screens.clickIn(Screens.visible(settings, R.id.rvLifehubs), box.address());
        Screens.tap(settings, R.id.btnConnect);
        Screens.waitFor(10000, () -> Screens.visible(settings, R.id.btnLifehubConnectionStatusOk) != null);
        Screens.tap(settings, R.id.btnLifehubConnectionStatusOk);
        settings.onBackPressed();
        Activity back = Screens.follow(settings, 5000);
        PrinterScreens.pollSubscription();
        int before = box.printed().size();

        Activity reports = menu(back, "Отчёты");
        confirm(reports, R.id.btnXReport);
        Dialog denied = Screens.alert(2000);
        assertEquals("Доступ запрещён: срок подписки истёк.", Screens.message(denied));
        denied.dismiss();

        Screens.server().setPaid(VendorServer.PLAIN_PHONE, true);
        PrinterScreens.pollSubscription();
        confirm(reports, R.id.btnXReport);
        Screens.waitFor(5000, () -> box.printed().size() > before);
        assertNotNull(box.printed().get(before));
        assertEquals("printXReport", box.printed().get(before).command());
    }

    /** Logs in, connects an ATOL register over Bluetooth and lets the subscription poll answer; returns the start screen. */
    private static Activity connectAtol(String phone, String password) {
        Activity settings = menu(Screens.logInToStart(phone, password), "Настройки принтера");
        PrinterScreens.connectBluetooth(settings, "Атол", "00:11:22:33:44:55", "ATOL 30F");
        Activity start = PrinterScreens.leaveSettings(settings);
        PrinterScreens.pollSubscription();
        return start;
    }

    /** Presses the report button and confirms. */
    private static void confirm(Activity screen, int button) {
        Screens.tap(screen, button);
        Screens.press(Screens.alert(2000), DialogInterface.BUTTON_POSITIVE);
    }
}
