package com.melnenia.ui.payment.iamobile;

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
import com.melnenia.lib.logic.Global;
import com.melnenia.lib.models.IAModel;
import com.melnenia.ui.R;
import com.melnenia.ui.receipt.BillPaymentActivity_;
import com.melnenia.utils.ResourseUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import stubs.server.VendorServer;

/**
 * P9: internet acquiring. After the customer's phone, operation/cardInfo tells whether the server knows a card
 * for it (else the number and expiry are typed, the BIN asks operation/issuerData), then
 * payment/process_internet_acquiring and payment/status_internet_acquiring polled to the final status.
 */
@RunWith(RobolectricTestRunner.class)
public class IaPaymentTest {

    private final VendorServer server = Screens.server();

    @Before
    public void fresh() {
        Screens.newProcess();
        ReflectionHelpers.setStaticField(IAModel.class, "instance", ReflectionHelpers.callConstructor(IAModel.class));
        server.reset();
        server.setPollsToApprove(2);
    }

    @After
    public void restore() {
        server.setPollsToApprove(2);
    }

    @Test
    public void payByTypedCardOnPhone() {
        Activity payment = enterPhone(openIa(), "9035550111");
        assertTrue(String.valueOf(payment), payment instanceof IaPaymentActivity_);
        typeCard(payment, "4111111111111111", "1229");
        tap(payment, R.id.btnContinue);
        Activity bill = follow(payment, 15000);
        assertTrue(String.valueOf(bill), bill instanceof BillPaymentActivity_);
        assertTrue(texts(bill), texts(bill).contains("Оплата прошла успешно | 150.00"));
        assertEquals(150, server.refundableRest(VendorServer.SHOP_PHONE, Global.getPaymentVerification(bill).getNumber()), 0.001);
    }

    /** In the register a typed card pays; the next payment for that phone offers it, and cancelling another card returns to it. */
    @Test
    public void payByTypedCardInTabletRegister() {
        RuntimeEnvironment.setQualifiers("sw800dp-w1280dp-h800dp-land");
        Activity register = enterPhone(openIa(), "9035550111");
        typeCard(register, "4111111111111111", "1229");
        tap(register, R.id.btnContinue);
        Screens.waitFor(15000, () -> texts(visible(register, R.id.flConteiner)).contains("Оплата прошла успешно"));
        assertTrue(texts(register), texts(visible(register, R.id.flConteiner)).contains("150.00 | Оплата прошла успешно"));
        assertEquals(150, server.refundableRest(VendorServer.SHOP_PHONE, Global.getPaymentVerification(register).getNumber()), 0.001);
        tap(register, R.id.btnOk);
        enterPhone(openIaFrom(register), "9035550111");
        Screens.waitFor(5000, () -> visible(register, R.id.tvCardNumber) != null);
        tap(register, R.id.llAnotherCard);
        assertNotNull(visible(register, R.id.etCardNumber));
        tap(register, R.id.btnTopCancel);
        assertNull(visible(register, R.id.etPhone));
        assertTrue(texts(register), texts(visible(register, R.id.flConteiner)).contains("4111 11** **** 1111 | Держатель карты"));
    }

    /**
     * A short phone, a card number failing the Luhn check and a month 13 are refused before any request; a
     * payment the payer declines ends with the server's message back on the card, typed as before; once a
     * card is paid, the next payment for that phone offers it as the known card.
     */
    @Test
    public void badPhoneCardAndExpiryRefusedDeclineReturnsToCardAndPaidCardIsKnown() {
        Activity phoneScreen = openIa();
        ((EditText) visible(phoneScreen, R.id.etPhone)).setText("903555");
        tap(phoneScreen, R.id.btnContinue);
        Dialog alert = Screens.alert(1000);
        assertEquals(phoneScreen.getString(R.string.ia_mobile_phone_incorrect), Screens.message(alert));
        Screens.press(alert, DialogInterface.BUTTON_NEUTRAL);
        Activity payment = enterPhone(phoneScreen, "9035550122");

        typeCard(payment, "4111111111111112", "1329");
        tap(payment, R.id.btnContinue);
        int red = ResourseUtils.getColor(payment, R.color.ia_red);
        assertEquals(red, ((EditText) visible(payment, R.id.etCardNumber)).getCurrentTextColor());
        assertEquals(red, ((EditText) visible(payment, R.id.etCardExpDate)).getCurrentTextColor());
        assertNull(IAModel.getInstance().getPaymentVerification());

        server.setPollsToApprove(0);
        typeCard(payment, "4111111111111111", "1229");
        tap(payment, R.id.btnContinue);
        Screens.waitFor(10000, () -> IAModel.getInstance().getPaymentVerification() != null
                && server.confirmPayment(IAModel.getInstance().getPaymentVerification().getNumber(), false));
        alert = Screens.alert(10000);
        assertEquals("Плательщик отклонил платёж.", Screens.message(alert));
        Screens.press(alert, DialogInterface.BUTTON_NEUTRAL);
        assertEquals("12/29", ((EditText) visible(payment, R.id.etCardExpDate)).getText().toString());

        server.setPollsToApprove(1);
        tap(payment, R.id.btnContinue);
        Activity bill = follow(payment, 15000);
        assertTrue(String.valueOf(bill), bill instanceof BillPaymentActivity_);
        tap(bill, R.id.btnContinue);
        Activity known = enterPhone(openIaFrom(follow(bill, 5000)), "9035550122");
        Screens.waitFor(5000, () -> visible(known, R.id.tvCardNumber) != null);
        assertTrue(texts(known), texts(known).contains("4111 11** **** 1111"));
    }

    /** Types the card number and expiry as digits; the screen's watchers add the spaces and the slash. */
    private static void typeCard(Activity screen, String number, String expiry) {
        Screens.waitFor(5000, () -> visible(screen, R.id.etCardNumber) != null);
        EditText pan = visible(screen, R.id.etCardNumber);
        pan.setText(number);
        EditText exp = visible(screen, R.id.etCardExpDate);
        exp.setText(expiry);
        assertEquals(number.replaceAll("(\\d{4})(?=\\d)", "$1 "), pan.getText().toString());
        assertEquals(expiry.substring(0, 2) + "/" + expiry.substring(2), exp.getText().toString());
    }

    /** Types the customer's phone and continues: the payment screen on the phone, the same register on the tablet. */
    private static Activity enterPhone(Activity screen, String phone) {
        EditText field = visible(screen, R.id.etPhone);
        assertNotNull(texts(screen), field);
        field.setText(phone);
        tap(screen, R.id.btnContinue);
        return Global.isTablet(screen) ? screen : follow(screen, 5000);
    }

    /** Logs in with the shop account and goes to the internet-acquiring phone entry with 150.00 in the basket. */
    private static Activity openIa() {
        return openIaFrom(Screens.logInToStart(VendorServer.SHOP_PHONE, VendorServer.SHOP_PASSWORD));
    }

    private static Activity openIaFrom(Activity start) {
        Screens.waitFor(10000, () -> Screens.dialog() == null
                && (visible(start, R.id.fabFreePosition) != null || visible(start, R.id.fabCustomAmount) != null));
        Screens.addFreeAmount(start, "150", "Услуга");
        Screens.payWith(start, R.id.btnCardIa, R.id.sbtnCardIa);
        return Global.isTablet(start) ? start : follow(start, 5000);
    }
}
