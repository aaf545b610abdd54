package com.melnenia.controller.payment;

import static com.melnenia.Screens.clickIn;
import static com.melnenia.Screens.follow;
import static com.melnenia.Screens.tap;
import static com.melnenia.Screens.texts;
import static com.melnenia.Screens.touch;
import static com.melnenia.Screens.visible;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.melnenia.Screens;
import com.melnenia.controller.printer.PrinterScreens;
import com.melnenia.lib.beans.PaymentVerification;
import com.melnenia.lib.logic.Global;
import com.melnenia.ui.R;
import com.melnenia.ui.cashAmount.CashAmountActivity_;
import com.melnenia.ui.payment.Cash.CashPaymentActivity_;
import com.melnenia.ui.receipt.BillPaymentActivity_;
import com.obvonex.drivers.fptr.TestFiscalRegister;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.VendorServer;

/** P1 pay by cash and P2 black cash, from the CASH button to the receipt screen, on a phone and in the tablet register. */
@RunWith(RobolectricTestRunner.class)
public class CashPaymentTest {

    private final VendorServer server = Screens.server();

    @Before
    public void seed() {
        server.reset();
    }

    @Test
    public void payByCashOnPhone() {
        Activity amount = amountScreen(shop(), R.id.btnCashDuplicate);
        assertTrue(amount instanceof CashAmountActivity_);
        tap(amount, R.id.iv500rur);
        assertTrue(texts(amount), texts(amount).contains("Сумма | 120.00 | Наличными | 500 | Сдача | 380.00"));
        tap(amount, R.id.btnContinue);
        Activity payment = follow(amount, 5000);
        assertTrue(payment instanceof CashPaymentActivity_);
        Activity bill = follow(payment, 8000);
        assertTrue(bill instanceof BillPaymentActivity_);
        assertEquals("| Оплата прошла успешно | 120.00 | Продолжить", texts(visible(bill, R.id.fBillPayment)));
        PaymentVerification reply = Global.getPaymentVerification(bill);
        assertEquals(120, server.refundableRest(VendorServer.SHOP_PHONE, reply.getNumber()), 0.001);
    }

    @Test
    public void payByCashInTabletRegister() {
        Activity register = registerPaying(R.id.sbtnCash);
        keys(register, R.id.btn5, R.id.btn0, R.id.btn0);
        View cash = visible(register, R.id.flConteiner);
        assertEquals("| Отмена | Далее | К оплате | 120.00 | Получено | 500 | Сдача | 380.00", texts(cash).substring(0, texts(cash).indexOf(" | 1 | 2")));
        touch(visible(cash, R.id.btnPay));
        Screens.waitFor(8000, () -> texts(cash).contains("Оплата прошла успешно"));
        assertEquals("| Оплата наличными | 120.00 | Оплата прошла успешно | OK", texts(cash));
        PaymentVerification reply = Global.getPaymentVerification(register);
        assertEquals(120, server.refundableRest(VendorServer.SHOP_PHONE, reply.getNumber()), 0.001);
    }

    @Test
    public void blackCashOnPhonePrintsTheNonFiscalReceipt() {
        Activity catalogue = withAtol(shop());
        Activity bill = payOnPhone(catalogue, R.id.btnBlackCashDuplicate);
        assertTrue(bill instanceof BillPaymentActivity_);
        assertTrue(Global.getPaymentVerification(bill).isBlackCash());
        Screens.waitFor(8000, () -> !TestFiscalRegister.PRINTED_DOCUMENTS.isEmpty());
        String receipt = TestFiscalRegister.PRINTED_DOCUMENTS.get(0);
        assertTrue(receipt, receipt.trim().startsWith("ЧЕК\nПРИХОД\nКруассан") && !receipt.contains("КАССОВЫЙ") && !receipt.contains("ФД"));
    }

    @Test
    public void blackCashInTabletRegister() {
        Activity register = registerWithCake();
        touch(visible(visible(register, R.id.fBasket), R.id.btnPay));
        View black = visible(register, R.id.sbtnBlackCash);
        assertEquals("| Наличные без чека", texts(black));
        touch(visible(black, R.id.btn));
        touch(visible(visible(register, R.id.flConteiner), R.id.btnPay));
        Screens.waitFor(8000, () -> texts(register).contains("Оплата прошла успешно"));
        assertTrue(Global.getPaymentVerification(register).isBlackCash());
    }

    @Test
    public void tooLittleCashIsRefusedOnPhone() {
        Activity amount = amountScreen(shop(), R.id.btnCashDuplicate);
        keys(amount, R.id.btn1, R.id.btn0, R.id.btn0);
        assertEquals("", Screens.<TextView>visible(amount, R.id.tvChange).getText().toString());
        tap(amount, R.id.btnContinue);
        Dialog refusal = Screens.alert(2000);
        assertEquals("Полученная сумма меньше суммы к оплате.", Screens.message(refusal));
        Screens.press(refusal, DialogInterface.BUTTON_POSITIVE);
        assertNull(follow(amount, 500));
        tap(amount, R.id.iv100rur);
        assertTrue(texts(amount), texts(amount).contains("Наличными | 200 | Сдача | 80.00"));
    }

    @Test
    public void tooLittleCashIsRefusedInTabletRegister() {
        Activity register = registerPaying(R.id.sbtnCash);
        keys(register, R.id.btn1, R.id.btn1, R.id.btn9, R.id.btnPoint, R.id.btn9, R.id.btn9, R.id.btn9);
        View cash = visible(register, R.id.flConteiner);
        assertTrue(texts(cash), texts(cash).contains("Получено | 119,99 | Сдача | 0.00"));
        touch(visible(cash, R.id.btnPay));
        assertTrue(texts(register), texts(register).contains("Сумма наличных меньше суммы к оплате."));
        assertNull(Global.getPaymentVerification(register));
    }

    /** The tablet register with a free-price line of 120.00 in the basket. */
    static Activity registerWithCake() {
        RuntimeEnvironment.setQualifiers(TABLET);
        Activity register = Screens.logInToStart(VendorServer.SHOP_PHONE, VendorServer.SHOP_PASSWORD);
        Screens.waitFor(5000, () -> texts(register).contains("ВЫПЕЧКА"));
        customAmount(register);
        return register;
    }

    /** The tablet register on its cash screen after the payment button (sbtnCash, sbtnBlackCash) for a basket of 120.00. */
    static Activity registerPaying(int button) {
        Activity register = registerWithCake();
        touch(visible(visible(register, R.id.fBasket), R.id.btnPay));
        touch(visible(visible(register, button), R.id.btn));
        return register;
    }

    /** Adds a free-price line "Торт" of 120.00 to the register's basket. */
    public static void customAmount(Activity register) {
        tap(register, R.id.fabCustomAmount);
        tap(register, R.id.btnDescription);
        Screens.<EditText>visible(register, R.id.etDescription).setText("Торт");
        tap(register, R.id.btnSaveDescription);
        keys(register, R.id.btn1, R.id.btn2, R.id.btn0);
        touch(visible(register, R.id.btnAdd));
    }

    static void keys(Activity a, int... ids) {
        for (int id : ids) tap(a, id);
    }

    static final String TABLET = "sw800dp-w1280dp-h800dp-land";

    /** Sells a croissant for cash on a phone, the sum tendered exactly: returns the receipt screen. */
    public static Activity paidOnPhone() {
        return payOnPhone(shop(), R.id.btnCashDuplicate);
    }

    /** Puts a croissant in the basket of the catalogue and pays it with the button, tendering the keys' sum (none: exactly). */
    public static Activity payOnPhone(Activity catalogue, int button, int... keys) {
        Activity amount = amountScreen(catalogue, button);
        keys(amount, keys);
        tap(amount, R.id.btnContinue);
        return follow(follow(amount, 5000), 8000);
    }

    /** Puts a croissant in the basket of the catalogue and presses the payment button: returns the cash amount screen. */
    static Activity amountScreen(Activity catalogue, int button) {
        clickIn(visible(catalogue, R.id.rvCatalog), "выпечка");
        // The category's products show once the app has loaded them.
        Screens.waitFor(5000, () -> clickIn(visible(catalogue, R.id.rvCatalog), "круассан"));
        tap(catalogue, R.id.btnPay);
        tap(catalogue, button);
        return follow(catalogue, 5000);
    }

    /** Connects an ATOL printer over Bluetooth in the printer settings and pays the shop's subscription: returns the catalogue. */
    public static Activity withAtol(Activity catalogue) {
        Activity settings = PrinterScreens.menu(catalogue, "Настройки принтера");
        PrinterScreens.connectBluetooth(settings, "Атол", "00:11:22:33:44:55", "ATOL 30F");
        Activity back = PrinterScreens.leaveSettings(settings);
        Screens.server().setPaid(VendorServer.SHOP_PHONE, true);
        PrinterScreens.pollSubscription();
        TestFiscalRegister.PRINTED_DOCUMENTS.clear();
        return back;
    }

    /** The shop's catalogue on a phone, logged in. */
    public static Activity shop() {
        Activity a = Screens.logInToStart(VendorServer.SHOP_PHONE, VendorServer.SHOP_PASSWORD);
        Screens.waitFor(5000, () -> texts(visible(a, R.id.rvCatalog)).contains("выпечка"));
        return a;
    }

    /** Sells 120.00 for cash in the tablet register, the sum tendered exactly: returns the register on its receipt. */
    public static Activity paidInRegister() {
        Activity register = registerWithCake();
        payInRegister(register);
        return register;
    }

    /** Pays the register's basket for cash, the sum tendered exactly, and waits for the receipt. */
    public static void payInRegister(Activity register) {
        touch(visible(visible(register, R.id.fBasket), R.id.btnPay));
        touch(visible(visible(register, R.id.sbtnCash), R.id.btn));
        touch(visible(visible(register, R.id.flConteiner), R.id.btnPay));
        Screens.waitFor(8000, () -> texts(register).contains("Оплата прошла успешно"));
    }

}
