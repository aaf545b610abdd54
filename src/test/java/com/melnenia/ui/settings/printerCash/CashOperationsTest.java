/*
 * Exercises the cash-in, cash-out and cash-drawer screen against a Bluetooth fiscal register on
 * the phone and against UmkaModule in the tablet register. The tests check which documents are
 * printed and how the module's cash count changes. Every test marks its account paid at some
 * point. unpaid() clears both accounts' paid flags afterwards, so later tests start from an unpaid
 * subscription. fill() fills only the fields the current layout shows.
 */
package com.melnenia.ui.settings.printerCash;

import static com.melnenia.Screens.texts;
import static com.melnenia.controller.printer.PrinterScreens.menu;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.melnenia.Screens;
import com.melnenia.controller.printer.PrinterScreens;
import com.melnenia.ui.R;
import com.obvonex.drivers.fptr.TestFiscalRegister;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubs.devices.umka.UmkaModule;
import stubs.server.VendorServer;

/** J6 cash in, cash out and the cash drawer (CashPrinterSettingsActivity_ on the phone, TFCashPrinterSettings_ in the register). */
@RunWith(RobolectricTestRunner.class)
public class CashOperationsTest {

    @After
    public void unpaid() {
        // Both accounts are cleared whichever test ran, since each test sets only its own.
        Screens.server().setPaid(VendorServer.PLAIN_PHONE, false);
        Screens.server().setPaid(VendorServer.SHOP_PHONE, false);
    }

    /** Phone, ATOL, paid: a cash in of 0 is refused and leaves nothing; cash in and out with who and why, then the drawer. */
    @Test
    public void cashInOutAndDrawerOnAtol() {
        // The account is paid first, so cash operations are not refused for the subscription.
        Screens.server().setPaid(VendorServer.PLAIN_PHONE, true);
        Activity settings = menu(Screens.logInToStart(VendorServer.PLAIN_PHONE, VendorServer.PLAIN_PASSWORD), "Настройки принтера");
        PrinterScreens.connectBluetooth(settings, "Атол", "00:11:22:33:44:55", "ATOL 30F");
        Activity start = PrinterScreens.leaveSettings(settings);
        // Polling makes the app pick up the paid state set on the server.
        PrinterScreens.pollSubscription();
        Activity cash = menu(start, "Кассовые операции");
        // The list is static and not cleared here, so new documents are counted from this starting
        // size.
        List<String> paper = TestFiscalRegister.PRINTED_DOCUMENTS;
        int before = paper.size();

        Screens.tap(cash, R.id.btnCashIn);
        // The phone form asks who the money is from.
        assertTrue(texts(cash), texts(cash).contains("<От кого>"));
        // An amount of 0 is refused with a toast and prints nothing.
        fill(cash, "Сидоров", "0", "Ошибка");
        Screens.waitFor(5000, () -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("Неверный параметр"));
        Screens.tap(cash, R.id.btnCashIn);
        fill(cash, "Петров", "500", "Размен");
        // Exactly one new document: the refused attempt added none.
        Screens.waitFor(5000, () -> paper.size() == before + 1);
        Screens.tap(cash, R.id.btnCashOut);
        fill(cash, "Инкассатор Орлов", "200.50", "Инкассация");
        Screens.waitFor(5000, () -> paper.size() == before + 2);
        Screens.tap(cash, R.id.btnOpenCashbox);
        // The condition never holds, so the call only pauses 2000 ms for the drawer command to
        // run.
        Screens.waitFor(2000, () -> false);

        String in = paper.get(before);
        String out = paper.get(before + 1);
        // The cash-in document carries the second payer and reason, and nothing from the refused
        // attempt.
        assertTrue(in, in.contains("ВНЕСЕНИЕ") && in.contains("Петров") && in.contains("Размен") && in.contains("=500.00") && !in.contains("Сидоров"));
        assertTrue(out, out.contains("ВЫПЛАТА") && out.contains("Инкассатор Орлов") && out.contains("=200.50"));
        // Opening the drawer added no document.
        assertEquals(before + 2, paper.size());
        assertNull(Screens.alert(200));
        // After the operations the form is hidden again.
        assertEquals(View.GONE, cash.findViewById(R.id.viewCashPrinterSettingsData).getVisibility());
    }

    /** Tablet register, Meshera module: unpaid, cash in stops at the check; paid, the module takes only the amount. */
    @Test
    public void registerCashInOnMeshera() {
        // Tablet qualifiers give the register layout, where every screen opens inside the start
        // activity.
        RuntimeEnvironment.setQualifiers(PrinterScreens.TABLET);
        UmkaModule umka = UmkaModule.start();
        Activity register = Screens.logInToStart(VendorServer.SHOP_PHONE, VendorServer.SHOP_PASSWORD);
        Screens.menuItem(register, "Настройки принтера");
        PrinterScreens.select(register, R.id.sPrinters, "НЕВА");
        Screens.touch(Screens.visible(register, R.id.btnConnect));
        PrinterScreens.awaitStatus(register);
        Screens.tap(register, R.id.btnPrinterStatusOk);
        PrinterScreens.pollSubscription();
        Screens.menuItem(register, "Кассовые операции");
        // The module's cash count before the operations; it is counted in hundredths.
        long drawer = umka.cash();

        Screens.tap(register, R.id.btnCashIn);
        // The register form has no payer field, so fill() is given null for it and for the reason.
        assertFalse(texts(register), texts(register).contains("<От кого>"));
        fill(register, null, "150.50", null);
        Dialog denied = Screens.alert(2000);
        assertEquals("Доступ запрещён: срок подписки истёк.", Screens.message(denied));
        // The denied alert is dismissed directly rather than through a button.
        denied.dismiss();

        Screens.server().setPaid(VendorServer.SHOP_PHONE, true);
        PrinterScreens.pollSubscription();
        Screens.tap(register, R.id.btnCashIn);
        fill(register, null, "150.50", null);
        // 150.50 entered adds 15050 to the count, that is 150.50 × 100.
        Screens.waitFor(5000, () -> umka.cash() == drawer + 15050);
        assertEquals(drawer + 15050, umka.cash());
        // The module's last printed document is the cash in.
        assertTrue(umka.printed().toString(), umka.printed().get(umka.printed().size() - 1).contains("ВНЕСЕНИЕ"));
    }

    /** Fills the cash form's visible fields and continues. */
    private static void fill(Activity screen, String who, String amount, String why) {
        // Only the form that is currently visible is filled; a null payer or reason leaves that
        // field untouched.
        View form = Screens.visible(screen, R.id.viewCashPrinterSettingsData);
        if (who != null) field(form, R.id.lpetReceiver).setText(who);
        field(form, R.id.lpetAmount).setText(amount);
        if (why != null) field(form, R.id.lpetReason).setText(why);
        form.findViewById(R.id.btnContinue).performClick();
        // Lets the work started by Continue run before the caller checks the result.
        Screens.idle();
    }

    private static EditText field(View form, int id) {
        // Each labelled field wraps its own inner etField, which is the view that takes the text.
        return Screens.visible(Screens.visible(form, id), R.id.etField);
    }
}
