/*
 * Covers the receipt screen that follows a cash payment of 120.00. Continue leads to a new sale
 * once the app-update dialog is declined. A receipt whose printing was denied can be printed after
 * the subscription is paid, and the printed flag then reaches the journal. In the register, OK
 * starts an empty sale that is paid under a new operation number. The helpers in CashPaymentTest
 * and PrinterScreens bring each test to its starting screen.
 */
package com.melnenia.ui.receipt;

import static com.melnenia.Screens.follow;
import static com.melnenia.Screens.tap;
import static com.melnenia.Screens.texts;
import static com.melnenia.Screens.visible;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.TextView;

import com.melnenia.Screens;
import com.melnenia.controller.payment.CashPaymentTest;
import com.melnenia.controller.payment.OfflineModeControllerTest;
import com.melnenia.controller.printer.PrinterScreens;
import com.obvonex.drivers.fptr.TestFiscalRegister;
import com.melnenia.lib.beans.PaymentVerification;
import com.melnenia.lib.logic.Global;
import com.melnenia.ui.R;
import com.melnenia.ui.activities.CatalogsActivity_;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.VendorServer;

/** R1: the receipt screen after a payment, on a phone (BillPaymentActivity_) and in the tablet register (TFReceipt_). */
@RunWith(RobolectricTestRunner.class)
public class BillPaymentTest {

    /**
     * Reset before each test by seed().
     */
    private final VendorServer server = Screens.server();

    @Before
    public void seed() {
        server.reset();
    }

    @Test
    public void continueShowsTheNewVersionDialogWhenAskedThenANewSale() {
        Activity bill = CashPaymentTest.paidOnPhone();
        // A paid receipt screen shows success, the amount and Continue, and nothing else.
        assertEquals("| Оплата прошла успешно | 120.00 | Продолжить", texts(visible(bill, R.id.fBillPayment)));
        // This path connects no printer, so no print button is offered.
        assertNull(visible(bill, R.id.btnPrintReciept));
        // The stand-in's replies never ask for a new version: the stored reply is made to ask.
        PaymentVerification reply = Global.getPaymentVerification(bill);
        reply.setNeedUpdate("1");
        // The modified reply is stored again, because Continue reads the verification from Global,
        // not from this local copy.
        Global.setPaymentVerification(bill, reply);
        tap(bill, R.id.btnContinue);
        Dialog newVersion = Screens.alert(2000);
        assertEquals("Установите новую версию приложения.", Screens.message(newVersion));
        // While the update dialog is shown, no new screen opens within 300 ms.
        assertNull(follow(bill, 300));
        // Declining the update lets Continue go on to a new sale.
        Screens.press(newVersion, DialogInterface.BUTTON_NEGATIVE);
        Activity sale = follow(bill, 5000);
        assertTrue(sale instanceof CatalogsActivity_);
        // The new sale starts with an empty basket priced at 0.00.
        assertEquals("0.00", Screens.<TextView>visible(visible(sale, R.id.fBasket), R.id.tvPrice).getText().toString());
    }

    @Test
    public void printingAfterAFailedPrintPutsTheReceiptOnThePrinterAndTheFlagOnTheServer() {
        Screens.network(true);
        Activity settings = PrinterScreens.menu(CashPaymentTest.shop(), "Настройки принтера");
        // The receipt printer is connected before the sale, so the payment tries to print at once.
        PrinterScreens.connectBluetooth(settings, "Атол", "00:11:22:33:44:55", "ATOL 30F");
        Activity catalogue = PrinterScreens.leaveSettings(settings);
        // The list is emptied so that index 0 below is this sale's receipt.
        TestFiscalRegister.PRINTED_DOCUMENTS.clear();
        // Pays 500 in cash, keyed as 5, 0, 0, for a 120.00 basket.
        Activity bill = CashPaymentTest.payOnPhone(catalogue, R.id.btnCashDuplicate, R.id.btn5, R.id.btn0, R.id.btn0);
        Dialog denied = Screens.alert(3000);
        // The first print is refused because the shop's subscription is unpaid.
        assertEquals("Доступ запрещён: срок подписки истёк.", Screens.message(denied));
        Screens.press(denied, DialogInterface.BUTTON_NEUTRAL);
        assertTrue(texts(bill), texts(bill).contains("Доступ запрещён: срок подписки истёк. Если не удается распечатать чек"));
        // Marks the shop paid and polls, so the app learns of it before the print is retried.
        server.setPaid(VendorServer.SHOP_PHONE, true);
        PrinterScreens.pollSubscription();
        tap(bill, R.id.btnPrintReciept);
        // The print button disappears once printing succeeds, which is what this waits for.
        Screens.waitFor(8000, () -> visible(bill, R.id.btnPrintReciept) == null);
        assertEquals("| Оплата прошла успешно | 120.00 | Продолжить", texts(visible(bill, R.id.fBillPayment)));
        String receipt = TestFiscalRegister.PRINTED_DOCUMENTS.get(0);
        // Cash given 500.00 minus the 120.00 total leaves 380.00 of change on the receipt.
        assertTrue(receipt, receipt.contains("КАССОВЫЙ ЧЕК ПРИХОД") && receipt.contains("НАЛИЧНЫМИ                =500.00")
                && receipt.contains("СДАЧА                    =380.00"));
        // The printed flag in the first journal entry turns true some time after printing, so it
        // is polled for up to 8000 ms.
        Screens.waitFor(8000, () -> OfflineModeControllerTest.journal(bill).get(0).getIsFiscalChequePrinted());
        assertTrue(OfflineModeControllerTest.journal(bill).get(0).getIsFiscalChequePrinted());
    }

    @Test
    public void okInTheRegisterStartsANewSaleThatIsPaidAnew() {
        Activity register = CashPaymentTest.paidInRegister();
        String first = Global.getPaymentVerification(register).getNumber();
        // The register offers no receipt printing after this payment.
        assertNull(visible(register, R.id.btnPrintCheck));
        tap(register, R.id.btnOk);
        // OK clears the basket, so the register shows that no goods are chosen.
        assertTrue(texts(register), texts(register).contains("Не выбрано ни одного товара."));
        CashPaymentTest.customAmount(register);
        CashPaymentTest.payInRegister(register);
        // A new operation, not the last reply replayed.
        assertNotEquals(first, Global.getPaymentVerification(register).getNumber());
        // The full 120 of the new operation can still be refunded.
        assertEquals(120, server.refundableRest(VendorServer.SHOP_PHONE, Global.getPaymentVerification(register).getNumber()), 0.001);
    }
}
