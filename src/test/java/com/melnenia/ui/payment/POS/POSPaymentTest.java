/*
 * Runs a payment taken on a separate bank terminal through the app's screens, using Screens
 * helpers and the server from Screens.server(). Before each test a new process is set up and the
 * server is reset. logIn goes from splash to login to the terminal-choice screen.
 * logInChoosingTerminal can pick the POS terminal there, then waits for the start screen. On a
 * phone, confirming opens a receipt screen. On a tablet, the result appears inside the register.
 * Both check the server's refundable rest. A third test checks that a stored POS type falls back
 * at login for an account without external POS.
 */
package com.melnenia.ui.payment.POS;

import static com.melnenia.Screens.follow;
import static com.melnenia.Screens.tap;
import static com.melnenia.Screens.texts;
import static com.melnenia.Screens.visible;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.melnenia.Screens;
import com.melnenia.lib.beans.TerminalType;
import com.melnenia.lib.logic.Global;
import com.melnenia.ui.R;
import com.melnenia.ui.receipt.BillPaymentActivity_;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.VendorServer;

/**
 * P6: the cashier takes the card on a separate bank terminal and confirms the payment in the app,
 * which registers it on the server (payment/process_pos_common); phone screen and tablet register.
 */
@RunWith(RobolectricTestRunner.class)
public class POSPaymentTest {

    /**
     * The same server the app talks to, so the tests can read the payments it registered.
     */
    private final VendorServer server = Screens.server();

    /**
     * Runs before each test: a new process in Screens, then the server is reset.
     */
    @Before
    public void fresh() {
        Screens.newProcess();
        server.reset();
    }

    @Test
    public void confirmPosPaymentOnPhone() {
        // true picks the POS terminal on the choice screen.
        Activity catalogue = logInChoosingTerminal(VendorServer.SHOP_PHONE, VendorServer.SHOP_PASSWORD, true);
        Screens.addFreeAmount(catalogue, "150", "Услуга");
        Screens.payByCard(catalogue);
        // On a phone, paying by card opens a separate payment screen.
        Activity payment = follow(catalogue, 5000);
        assertTrue(String.valueOf(payment), payment instanceof POSPaymentActivity_);
        // The 150 entered is shown with two decimals, as "150.00".
        assertEquals("150.00", ((TextView) visible(payment, R.id.tvPaymentAmount)).getText().toString());
        tap(payment, R.id.btnConfirm);
        Activity bill = follow(payment, 10000);
        assertTrue(String.valueOf(bill), bill instanceof BillPaymentActivity_);
        // Status and amount must both appear, in this order, in the receipt's text.
        assertTrue(texts(bill), texts(bill).contains("Оплата прошла успешно | 150.00"));
        String number = Global.getPaymentVerification(bill).getNumber();
        // Nothing has been refunded, so the whole 150 is still refundable; the delta allows for
        // floating-point error.
        assertEquals(150, server.refundableRest(VendorServer.SHOP_PHONE, number), 0.001);
    }

    @Test
    public void confirmPosPaymentInTabletRegister() {
        // Tablet landscape qualifiers make the app open the register layout.
        RuntimeEnvironment.setQualifiers("sw800dp-w1280dp-h800dp-land");
        Activity register = logInChoosingTerminal(VendorServer.SHOP_PHONE, VendorServer.SHOP_PASSWORD, true);
        Screens.addFreeAmount(register, "150", "Услуга");
        Screens.payByCard(register);
        assertEquals("150.00", ((TextView) visible(register, R.id.tvPaymentAmount)).getText().toString());
        tap(register, R.id.btnConfirm);
        // No new screen opens; the result is awaited for up to 10 s in the register's container.
        Screens.waitFor(10000, () -> texts(visible(register, R.id.flConteiner)).contains("Оплата прошла успешно"));
        assertTrue(texts(register), texts(visible(register, R.id.flConteiner)).contains("Оплата прошла успешно"));
        String number = Global.getPaymentVerification(register).getNumber();
        assertEquals(150, server.refundableRest(VendorServer.SHOP_PHONE, number), 0.001);
    }

    /** A POS terminal chosen earlier gives way to the DRD50 at the login of an account without external POS, which is not offered. */
    @Test
    public void posTerminalOnlyWhenTheAccountAllowsIt() {
        // The POS type is stored before login.
        Global.setTerminalType(RuntimeEnvironment.getApplication(), TerminalType.POS);
        Activity select = logIn(VendorServer.PLAIN_PHONE, VendorServer.PLAIN_PASSWORD);
        // The login resets the POS type to DATECS_DRD50.
        assertEquals(TerminalType.DATECS_DRD50, Global.getTerminalType(select));
        // The POS option is also absent from the choice screen.
        assertFalse(texts(select), texts(select).contains("POS-терминал"));
    }

    /** Logs in and, on the terminal choice the server asks for, picks the POS terminal (or keeps the default); returns the start screen. */
    static Activity logInChoosingTerminal(String phone, String password, boolean pos) {
        Activity select = logIn(phone, password);
        if (pos) tap(select, R.id.ivPos);
        tap(select, R.id.btnContinue);
        Activity start = follow(select, 5000);
        // Waits up to 5 s for either the free-position or the custom-amount button, whichever the
        // start screen shows.
        Screens.waitFor(5000, () -> visible(start, R.id.fabFreePosition) != null || visible(start, R.id.fabCustomAmount) != null);
        return start;
    }

    private static Activity logIn(String phone, String password) {
        // The splash is started with no intent. The next screen is taken as the login screen, and
        // the splash is then ended.
        Activity splash = Screens.start(null);
        Activity login = Screens.next(splash);
        Screens.end(splash);
        ((EditText) login.findViewById(R.id.etLogin)).setText(phone);
        ((EditText) login.findViewById(R.id.etPassword)).setText(password);
        tap(login, R.id.btnLogin);
        Activity select = follow(login, 10000);
        // The screen after login must exist and have a continue button, as the terminal choice
        // does.
        assertTrue(String.valueOf(select), select != null && select.findViewById(R.id.btnContinue) != null);
        return select;
    }
}
