/*
 * Checks card payments on a bank terminal reached through the stub LifeHub box. Each UI test first
 * connects the box through the LifeHub settings with connectLifehub, then pays an amount. It
 * compares what the box recorded with what the server and the app stored. The box is fetched and
 * reset before each test, so terminalOperations holds only that test's commands. One test skips
 * the UI and feeds a terminal answer, parsed from JSON, to the controller's private mapping
 * through reflection.
 */
package com.melnenia.ui.payment.lifehubterminal;

import static com.melnenia.Screens.follow;
import static com.melnenia.Screens.tap;
import static com.melnenia.Screens.texts;
import static com.melnenia.Screens.visible;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.google.gson.Gson;
import com.melnenia.Screens;
import com.melnenia.controller.payment.LifehubTerminalPaymentController;
import com.melnenia.controller.printer.devices.lifehub.TerminalPurchaseResponse;
import com.melnenia.lib.beans.PosData;
import com.melnenia.lib.logic.Global;
import com.melnenia.ui.R;
import com.melnenia.ui.receipt.BillPaymentActivity_;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import stubs.devices.lifehub.LifehubBox;
import stubs.server.VendorServer;

/**
 * P7: a bank terminal behind a LifeHub box, chosen in the LifeHub settings: the TERMINAL button runs
 * the purchase on the hub's terminal and registers it on the server; phone screen and tablet register.
 */
@RunWith(RobolectricTestRunner.class)
public class LifehubTerminalPaymentTest {

    private final VendorServer server = Screens.server();
    /**
     * Set in fresh, since each test must start from a reset box.
     */
    private LifehubBox box;

    @Before
    public void fresh() {
        Screens.newProcess();
        server.reset();
        box = Screens.lifehub();
        box.reset();
    }

    @Test
    public void payOnLifehubTerminalOnPhone() {
        Activity catalogue = connectLifehub(Screens.logInToStart(VendorServer.SHOP_PHONE, VendorServer.SHOP_PASSWORD));
        Screens.addFreeAmount(catalogue, "150", "Услуга");
        Screens.payByCard(catalogue);
        Activity payment = follow(catalogue, 5000);
        assertTrue(String.valueOf(payment), payment instanceof LifehubTerminalPaymentActivity_);
        // The payment screen names the terminal the settings reported as connected.
        assertTrue(texts(payment), texts(payment).contains("PAX SP30"));
        // follow waits for the bill that replaces the payment screen once the terminal finishes.
        Activity bill = follow(payment, 10000);
        assertTrue(String.valueOf(bill), bill instanceof BillPaymentActivity_);
        assertTrue(texts(bill), texts(bill).contains("Оплата прошла успешно | 150.00"));
        assertPurchaseRegistered(Global.getPaymentVerification(bill).getNumber());
    }

    @Test
    public void payOnLifehubTerminalInTabletRegister() {
        // Qualifiers are switched before login so the register layout is the one inflated.
        RuntimeEnvironment.setQualifiers("sw800dp-w1280dp-h800dp-land");
        Activity register = connectLifehub(Screens.logInToStart(VendorServer.SHOP_PHONE, VendorServer.SHOP_PASSWORD));
        Screens.addFreeAmount(register, "150", "Услуга");
        Screens.payByCard(register);
        // The register shows the result in flConteiner, so the test waits for it there before
        // asserting.
        Screens.waitFor(10000, () -> texts(visible(register, R.id.flConteiner)).contains("Оплата прошла успешно"));
        assertTrue(texts(register), texts(visible(register, R.id.flConteiner)).contains("Оплата прошла успешно"));
        assertPurchaseRegistered(Global.getPaymentVerification(register).getNumber());
    }

    /** The server refuses to register the card payment (over its amount limit): the terminal's purchase is cancelled. */
    @Test
    public void refusedRegistrationCancelsTheCardOperation() {
        Activity catalogue = connectLifehub(Screens.logInToStart(VendorServer.SHOP_PHONE, VendorServer.SHOP_PASSWORD));
        Screens.addFreeAmount(catalogue, "2000000", "Оборудование");
        Screens.payByCard(catalogue);
        Activity payment = follow(catalogue, 5000);
        Dialog alert = Screens.alert(10000);
        assertNotNull(texts(payment), alert);
        // The message combines the server's refusal with the notice that the card operation was
        // cancelled.
        assertEquals("Неверная сумма.\nБыла произведена отмена операции.", Screens.message(alert));
        List<LifehubBox.TerminalOperation> ops = box.terminalOperations();
        // Exactly two commands: the purchase, which is flagged cancelled, and posCancelLast, which
        // reverses it.
        assertEquals(2, ops.size());
        assertEquals("posPurchase", ops.get(0).command());
        assertTrue(ops.get(0).cancelled());
        assertEquals("posCancelLast", ops.get(1).command());
    }

    /** The terminal's answer as the hub sends it becomes the PosData that goes to the server. */
    @Test
    public void terminalAnswerBecomesPosData() {
        TerminalPurchaseResponse answer = new Gson().fromJson("{\"datetime\":\"2026-03-01T10:15:30Z\","
                + "\"pan\":\"220070******4412\",\"cardType\":\"MIR\",\"expire\":\"281231\",\"appLabel\":\"MIR CREDIT\","
                + "\"rrn\":\"606010000001\",\"authCode\":\"000001\",\"aid\":\"A0000006581010\",\"tvr\":\"0000008000\","
                + "\"datetimePos\":\"01.03.2026 13:15:30\",\"rc\":\"00\",\"chequeNumber\":\"0001\",\"tid\":\"10012345\"}",
                TerminalPurchaseResponse.class);
        PosData pos = mapToPosData(answer);
        // The terminal timestamp comes from the UTC datetime as epoch seconds, 1772360130 here,
        // while the terminal's local datetimePos is passed through unchanged.
        assertEquals("1772360130", pos.getTerminalTimestamp());
        assertEquals("01.03.2026 13:15:30", pos.getDatetimePos());
        // The expiry keeps the first four characters of the terminal's six, "281231" → "2812".
        assertEquals("2812", pos.getExp());
        // The remaining fields are copied one to one and are joined so a single assertion covers
        // them all: authCode becomes approval, rc becomes responseCode, appLabel becomes cardLabel
        // and tid becomes termId.
        assertEquals("220070******4412 606010000001 000001 00 MIR CREDIT 10012345 A0000006581010 0000008000",
                String.join(" ", pos.getPan(), pos.getRrn(), pos.getApproval(), pos.getResponseCode(), pos.getCardLabel(),
                        pos.getTermId(), pos.getAid(), pos.getTvr()));
        // A three-character expiry yields a null expiry rather than a shortened string.
        answer.expire = "281";
        assertNull(mapToPosData(answer).getExp());
    }

    private void assertPurchaseRegistered(String number) {
        List<LifehubBox.TerminalOperation> ops = box.terminalOperations();
        // A successful payment sends exactly one command to the terminal, and it is not cancelled.
        assertEquals(1, ops.size());
        assertEquals("posPurchase", ops.get(0).command());
        assertEquals(150, ops.get(0).amount(), 0.001);
        assertFalse(ops.get(0).cancelled());
        // The server has registered the full 150.00 as refundable.
        assertEquals(150, server.refundableRest(VendorServer.SHOP_PHONE, number), 0.001);
        // The RRN the app saved in its global PosData must be the terminal's own.
        assertEquals(ops.get(0).rrn(), Global.getPosData(RuntimeEnvironment.getApplication()).getRrn());
    }

    /**
     * Opens the LifeHub settings from the menu, searches the hub, connects its printer and terminal and
     * returns to the catalogue (phone) or register (tablet).
     */
    private Activity connectLifehub(Activity catalogue) {
        boolean phone = visible(catalogue, R.id.ivMenu) != null;
        tap(catalogue, phone ? R.id.ivMenu : R.id.ivMenuBtn);
        // The menu entry is found by its text, and click reports whether it was there.
        assertTrue(texts(catalogue), Screens.click(catalogue, "Настройки Lifehub"));
        Activity settings = phone ? follow(catalogue, 5000) : catalogue;
        Screens.touch(visible(settings, R.id.btnConnect));
        View select = settings.findViewById(R.id.llSelectLifehub);
        // The hub search can take a while, hence the long wait for the selection panel.
        Screens.waitFor(30000, () -> select.getVisibility() == View.VISIBLE);
        assertTrue(texts(settings), Screens.clickIn(visible(select, R.id.rvLifehubs), box.address()));
        tap(settings, R.id.btnConnect);
        Screens.waitFor(10000, () -> visible(settings, R.id.btnLifehubConnectionStatusOk) != null);
        // The status text confirms the terminal, not only the printer, is connected.
        assertTrue(texts(settings), texts(settings).contains("Терминал PAX SP30 подключен"));
        tap(settings, R.id.btnLifehubConnectionStatusOk);
        // The tablet returns to its catalogue through flCatalog; the phone backs out of settings
        // and follows to the catalogue.
        if (!phone) {
            tap(catalogue, R.id.flCatalog);
            return catalogue;
        }
        settings.onBackPressed();
        return follow(settings, 5000);
    }

    private static PosData mapToPosData(TerminalPurchaseResponse answer) {
        // The controller is built with null for all four constructor arguments, so the test relies
        // on mapToPosData not using them. The private method is reached by name, so a rename or a
        // change to its parameter type fails only when the test runs.
        LifehubTerminalPaymentController controller = new LifehubTerminalPaymentController(null, null, null, null);
        return ReflectionHelpers.callInstanceMethod(controller, "mapToPosData",
                ReflectionHelpers.ClassParameter.from(TerminalPurchaseResponse.class, answer));
    }
}
