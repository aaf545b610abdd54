/*
 * Drives payment from the customer's phone balance end to end, from logging in with a 150.00
 * basket through the masked phone entry to the receipt, on a phone and in the tablet register.
 * Each test gets a new process, a reset server and a freshly built MPModel, so no verification
 * from an earlier test is visible to waiting(). The server is set to approve after 2 polls. The
 * decline and cancel test sets 0 instead and settles the payment itself through confirmPayment.
 * restore() puts the 2 back afterwards.
 */
package com.melnenia.ui.payment.mobilePayment;

import static com.melnenia.Screens.follow;
import static com.melnenia.Screens.tap;
import static com.melnenia.Screens.texts;
import static com.melnenia.Screens.visible;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.melnenia.Screens;
import com.melnenia.lib.beans.PaymentVerification;
import com.melnenia.lib.logic.Global;
import com.melnenia.lib.models.MPModel;
import com.melnenia.ui.R;
import com.melnenia.ui.receipt.BillPaymentActivity_;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import stubs.server.VendorServer;

/**
 * P8: payment from the customer's phone bill. The app sends payment/process_mobile_commerce and polls
 * payment/status_mobile_commerce until the server's final status; phone screen and tablet register.
 */
@RunWith(RobolectricTestRunner.class)
public class MobilePaymentTest {

    /**
     * One server handle for the whole test; fresh() resets it before each test, so state from an
     * earlier test is not carried over.
     */
    private final VendorServer server = Screens.server();

    @Before
    public void fresh() {
        Screens.newProcess();
        // Replaces MPModel's static singleton with a newly constructed one, so a verification kept
        // by a previous test can't make waiting() non-null too early.
        ReflectionHelpers.setStaticField(MPModel.class, "instance", ReflectionHelpers.callConstructor(MPModel.class));
        server.reset();
        server.setPollsToApprove(2);
    }

    @After
    public void restore() {
        // Puts back the poll count that the decline test changes to 0, for whatever runs next
        // against the same server.
        server.setPollsToApprove(2);
    }

    @Test
    public void payFromPhoneBillOnPhone() {
        Activity payment = openMobilePayment();
        assertTrue(String.valueOf(payment), payment instanceof MobilePaymentActivity_);
        // Before anything is typed, the screen shows the phone placeholder and no amount yet; the
        // amount appears only after continuing.
        assertTrue(texts(payment), texts(payment).startsWith("| Номер телефона | <Телефон клиента> | Оплата |")
                && texts(payment).contains("Оплата с баланса телефона") && !texts(payment).contains("Сумма:"));
        ((EditText) visible(payment, R.id.etPhone)).setText("9031112233");
        // Ten typed digits come out in the mask with the +7 prefix added.
        assertEquals("+7 (903) 111-22-33", ((EditText) visible(payment, R.id.etPhone)).getText().toString());
        tap(payment, R.id.btnContinue);
        // The same activity switches to the waiting state and shows the amount; the number in the
        // waiting text is grouped as 111-2233, not as in the field.
        assertTrue(texts(payment), texts(payment).startsWith("| Сумма: | 150.00 руб. | Ожидание подтверждения оплаты с номера +7 (903) 111-2233"));
        // Up to 15000 ms for the polls to finish and the receipt activity to open.
        Activity bill = follow(payment, 15000);
        assertTrue(String.valueOf(bill), bill instanceof BillPaymentActivity_);
        assertTrue(texts(bill), texts(bill).contains("Оплата прошла успешно | 150.00"));
        // The whole 150 can still be refunded for the operation number kept in the stored
        // verification; 0.001 is the tolerance for the double.
        assertEquals(150, server.refundableRest(VendorServer.SHOP_PHONE, Global.getPaymentVerification(bill).getNumber()), 0.001);
    }

    @Test
    public void payFromPhoneBillInTabletRegister() {
        // These qualifiers give the tablet layout, so openMobilePayment returns the register
        // activity itself and the payment runs in its container.
        RuntimeEnvironment.setQualifiers("sw800dp-w1280dp-h800dp-land");
        Activity register = openMobilePayment();
        ((EditText) visible(register, R.id.etPhone)).setText("9031112233");
        tap(register, R.id.btnContinue);
        // The register stays on one activity, so success is detected from the container's text
        // rather than from a new screen.
        Screens.waitFor(15000, () -> texts(visible(register, R.id.flConteiner)).contains("Оплата прошла успешно"));
        assertTrue(texts(register), texts(visible(register, R.id.flConteiner)).contains("Оплата с баланса телефона | 150.00 | Оплата прошла успешно"));
        assertEquals(150, server.refundableRest(VendorServer.SHOP_PHONE, Global.getPaymentVerification(register).getNumber()), 0.001);
    }

    /**
     * A number short of the mask is refused before any request; a payment the payer declines ends with the
     * server's message, and one the cashier cancels while it waits stops polling; both lead back to the phone.
     */
    @Test
    public void shortPhoneRefusedAndDeclinedOrCancelledPaymentReturnsToPhone() {
        // With 0, the declined payment below is settled by the test calling confirmPayment, not by
        // the server's polls.
        server.setPollsToApprove(0);
        Activity payment = openMobilePayment();
        EditText phone = visible(payment, R.id.etPhone);
        // Nine digits, one short of the ten the mask needs.
        phone.setText("903111223");
        tap(payment, R.id.btnContinue);
        Dialog alert = Screens.alert(1000);
        assertEquals(payment.getString(R.string.ia_mobile_phone_incorrect), Screens.message(alert));
        Screens.press(alert, DialogInterface.BUTTON_NEUTRAL);
        // No verification was stored, which shows the short number was refused before a payment
        // was started.
        assertNull(MPModel.getInstance().getPaymentVerification());

        phone.setText("9031112233");
        tap(payment, R.id.btnContinue);
        // The condition both waits for the payment to be registered and declines it; it returns
        // true only once confirmPayment succeeds for the waiting number.
        Screens.waitFor(10000, () -> waiting() != null && server.confirmPayment(waiting().getNumber(), false));
        alert = Screens.alert(10000);
        assertNotNull(texts(payment), alert);
        assertEquals("Плательщик отклонил платёж.", Screens.message(alert));
        Screens.press(alert, DialogInterface.BUTTON_NEUTRAL);
        // After the decline alert is closed, the app is back on the phone entry and the masked
        // number is kept, so it can be sent again without retyping.
        assertEquals("+7 (903) 111-22-33", ((EditText) visible(payment, R.id.etPhone)).getText().toString());

        tap(payment, R.id.btnContinue);
        // Cancel is available only while the payment is waiting, so its appearance marks the
        // waiting state.
        Screens.waitFor(5000, () -> visible(payment, R.id.btnCancel) != null);
        tap(payment, R.id.btnCancel);
        // Cancelling asks for confirmation; the positive button confirms it.
        Screens.press(Screens.alert(1000), DialogInterface.BUTTON_POSITIVE);
        Screens.waitFor(5000, () -> visible(payment, R.id.etPhone) != null);
        assertNotNull(texts(payment), visible(payment, R.id.etPhone));
        // No activity follows within 1000 ms, so a cancelled payment never reaches the receipt.
        assertNull(Screens.follow(payment, 1000));
    }

    /** The verification of the payment now waiting for the payer, or null. */
    private static PaymentVerification waiting() {
        // Reads whichever MPModel instance fresh() installed.
        return MPModel.getInstance().getPaymentVerification();
    }

    /** Logs in with the shop account, puts 150.00 in the basket and presses the mobile-commerce button. */
    private static Activity openMobilePayment() {
        Activity start = Screens.logInToStart(VendorServer.SHOP_PHONE, VendorServer.SHOP_PASSWORD);
        // Waits until no dialog remains after login and one of the free-amount buttons is shown,
        // since addFreeAmount needs one of them.
        Screens.waitFor(10000, () -> Screens.dialog() == null
                && (visible(start, R.id.fabFreePosition) != null || visible(start, R.id.fabCustomAmount) != null));
        Screens.addFreeAmount(start, "150", "Услуга");
        Screens.payWith(start, R.id.btnCardMC, R.id.sbtnCardMC);
        // On a tablet the payment stays inside the start activity; on a phone a new activity opens
        // within 5000 ms.
        return Global.isTablet(start) ? start : follow(start, 5000);
    }
}
