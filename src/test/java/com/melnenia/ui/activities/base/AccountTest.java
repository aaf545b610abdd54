/*
 * Tests login, registration, password recovery, logout, silent session renewal and the device id,
 * on phone and tablet layouts chosen through Robolectric qualifiers. The helpers logInToStart,
 * refusal, register and openJournal chain Screens calls that each follow one screen to the next.
 * Tests that change the server's state, such as the terminal choice, a stopped server or a new
 * password, restore it in finally blocks, so later tests log in with the usual accounts.
 */
package com.melnenia.ui.activities.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.melnenia.Screens;
import com.melnenia.controller.payment.OfflineModeControllerTest;
import com.melnenia.lib.logic.Global;
import com.melnenia.lib.utils.DeviceId;
import com.melnenia.ui.R;
import com.melnenia.ui.activities.AuthorizationActivity_;
import com.melnenia.ui.activities.CatalogsActivity_;
import com.melnenia.ui.activities.ListPaymentActivity_;
import com.melnenia.ui.activities.SelectReaderActivity_;
import com.melnenia.ui.activities.delivery.DeliveryActivity_;
import com.melnenia.ui.activities.tablet.TAuthorizationActivity_;
import com.melnenia.ui.activities.tablet.TCatalogsActivity_;
import com.melnenia.ui.activities.tablet.TPasswordRecoveryActivity_;
import com.melnenia.ui.activities.tablet.TSelectReaderActivity_;
import com.melnenia.ui.infoPayment.InfoPaymentActivity_;
import com.melnenia.utils.DataHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

import stubs.server.VendorServer;

/** The account jobs, from the launcher through the login, registration and recovery screens, on the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * Read once for each test instance; JUnit builds one instance for every test method.
     */
    private final VendorServer server = Screens.server();

    /** Logs in and goes on past the terminal selection that the reply asks for, to the start screen. */
    private static Activity logInToStart(Activity login, String phone, String password) {
        // For these accounts the server's reply asks for a terminal choice, so logIn stops on the
        // selection screen; continuing and following for up to 5000 ms reaches the start screen.
        Activity select = Screens.logIn(login, phone, password);
        select.findViewById(R.id.btnContinue).performClick();
        return Screens.follow(select, 5000);
    }

    /** Submits the login form and returns the alert it gets, dismissed. */
    private static String refusal(Activity login, String phone, String password) {
        // The form is refused, so the result of logIn is ignored and the refusal is read from the
        // alert instead.
        Screens.logIn(login, phone, password);
        Dialog alert = Screens.alert(5000);
        // The text is read while the alert is showing; pressing the neutral button then dismisses
        // it before the next attempt.
        String text = Screens.texts(alert.getWindow().getDecorView());
        Screens.press(alert, DialogInterface.BUTTON_NEUTRAL);
        return text;
    }

    @Test
    public void logInChoosesTerminalThenOpensCatalogue() {
        // Launched without a link and without a session, the launcher shows the login form.
        Activity login = Screens.launch(null);
        assertTrue(login instanceof AuthorizationActivity_);
        Activity select = Screens.logIn(login, VendorServer.SHOP_PHONE, VendorServer.SHOP_PASSWORD);
        assertTrue(select instanceof SelectReaderActivity_);
        // The login and the session key are already stored when the selection screen opens.
        assertEquals(VendorServer.SHOP_PHONE, Global.getUser(select).getLogin());
        assertFalse(TextUtils.isEmpty(Global.getSessionKey(select)));
        select.findViewById(R.id.btnContinue).performClick();
        assertTrue(Screens.follow(select, 5000) instanceof CatalogsActivity_);
    }

    @Test
    public void withoutTerminalChoiceLoginOpensStartScreen() {
        // With the terminal choice turned off, the same login lands directly on the payment
        // screen; the finally block turns the choice back on for other tests that use this
        // account.
        server.setReaderChoice(VendorServer.PLAIN_PHONE, false);
        try {
            Activity login = Screens.launch(null);
            assertTrue(Screens.logIn(login, VendorServer.PLAIN_PHONE, VendorServer.PLAIN_PASSWORD) instanceof InfoPaymentActivity_);
        } finally {
            server.setReaderChoice(VendorServer.PLAIN_PHONE, true);
        }
    }

    @Test
    public void loginChecksInputAndShowsServerRefusal() throws Exception {
        Activity login = Screens.launch(null);
        // The attempts run in order. A phone of "7" together with a five-character password gives
        // the combined message. A 10-digit phone with a six-character password gives the phone
        // message, and a five-character password alone gives the password message. "wrong1" passes
        // the local checks and gets the server's own text.
        assertTrue(refusal(login, "7", "12345").contains(login.getString(R.string.message_bag_phone_password)));
        assertTrue(refusal(login, "7916123456", "123456").contains(login.getString(R.string.message_bad_phone)));
        assertTrue(refusal(login, VendorServer.SHOP_PHONE, "12345").contains(login.getString(R.string.message_bag_password)));
        assertTrue(refusal(login, VendorServer.SHOP_PHONE, "wrong1").contains("Неверный пароль."));
        // With the server stopped, a valid login gets the no-connection message;
        // OfflineModeControllerTest.up restarts the server in the finally block, even if the
        // assertion fails.
        server.stop();
        try {
            assertTrue(refusal(login, VendorServer.SHOP_PHONE, VendorServer.SHOP_PASSWORD).contains(login.getString(R.string.error_not_connection_inet)));
        } finally {
            OfflineModeControllerTest.up(server);
        }
        // After all of these refusals, no screen has followed the login form and no session key is
        // stored.
        assertNull(Screens.follow(login, 1000));
        assertTrue(TextUtils.isEmpty(Global.getSessionKey(login)));
    }

    @Test
    public void employeeLogsInFromRegistrationScreen() {
        Activity login = Screens.launch(null);
        // The employee button on the registration screen reopens the login form in employee mode,
        // with the helper text shown and the registration link hidden.
        login.findViewById(R.id.tvRegistration).performClick();
        Activity registration = Screens.follow(login, 5000);
        registration.findViewById(R.id.btnEmployee).performClick();
        Activity employee = Screens.follow(registration, 5000);
        assertTrue(employee instanceof AuthorizationActivity_);
        assertEquals(View.VISIBLE, employee.findViewById(R.id.tvEmployeeHelper).getVisibility());
        assertEquals(View.GONE, employee.findViewById(R.id.tvRegistration).getVisibility());
        assertTrue(logInToStart(employee, VendorServer.DELIVERY_PHONE, VendorServer.DELIVERY_PASSWORD) instanceof DeliveryActivity_);
        // Once the login has gone through, the employee flag reads false.
        assertFalse(DataHelper.isLoginAsEmployee(employee));
    }

    /**
     * A null expected value means a new registration and its success text; any other value expects
     * the already-registered text, and the value itself is not otherwise used.
     */
    private static Activity register(Activity login, String phone, String expected) {
        login.findViewById(R.id.tvRegistration).performClick();
        Activity registration = Screens.follow(login, 5000);
        registration.findViewById(R.id.btnAdmin).performClick();
        ((EditText) registration.findViewById(R.id.etPhoneNumber)).setText(phone);
        registration.findViewById(R.id.btnRegistration).performClick();
        Dialog alert = Screens.alert(5000);
        assertEquals(registration.getString(expected == null ? R.string.registration_success : R.string.registration_success_already), Screens.message(alert));
        Screens.press(alert, DialogInterface.BUTTON_NEUTRAL);
        // Dismissing the alert returns to the login form.
        return Screens.follow(registration, 5000);
    }

    @Test
    public void registrationSendsPasswordOrSaysAlreadyRegistered() {
        Activity login = register(Screens.launch(null), "79035550123", null);
        assertTrue(login instanceof AuthorizationActivity_);
        List<Map<String, String>> inbox = server.inbox();
        // The newest inbox entry must carry the phone number that was just registered.
        assertEquals("79035550123", inbox.get(inbox.size() - 1).get("phone"));
        assertTrue(register(login, VendorServer.SHOP_PHONE, "already") instanceof AuthorizationActivity_);
        // The count is compared with the one read after the first registration; re-registering the
        // shop phone gets the already-registered text.
        assertEquals(inbox.size(), server.inbox().size());
    }

    @Test
    public void tabletPasswordRecoveryShowsServerMessageAndNewPasswordWorks() {
        RuntimeEnvironment.setQualifiers("sw800dp-w1280dp-h800dp-land");
        try {
            Activity login = Screens.launch(null);
            login.findViewById(R.id.tvForgotPassword).performClick();
            Activity recovery = Screens.follow(login, 5000);
            assertTrue(recovery instanceof TPasswordRecoveryActivity_);
            ((EditText) recovery.findViewById(R.id.etPhoneNumber)).setText(VendorServer.PLAIN_PHONE);
            recovery.findViewById(R.id.btnRecovery).performClick();
            Dialog alert = Screens.alert(5000);
            assertEquals("Новый пароль отправлен в SMS.", Screens.message(alert));
            Screens.press(alert, DialogInterface.BUTTON_NEUTRAL);
            login = Screens.follow(recovery, 5000);
            assertTrue(login instanceof TAuthorizationActivity_);
            List<Map<String, String>> inbox = server.inbox();
            String sms = inbox.get(inbox.size() - 1).get("text");
            // The new password is taken as the last space-separated word of the newest SMS text;
            // for example, a text ending in " abc123" gives "abc123".
            String password = sms.substring(sms.lastIndexOf(' ') + 1);
            assertTrue(Screens.logIn(login, VendorServer.PLAIN_PHONE, password) instanceof TSelectReaderActivity_);
        } finally {
            // Puts the usual password back so that other tests can still log in with this account.
            server.setPassword(VendorServer.PLAIN_PHONE, VendorServer.PLAIN_PASSWORD);
        }
    }

    @Test
    public void phoneMenuExitClearsSessionAfterConfirmation() {
        Activity main = logInToStart(Screens.launch(null), VendorServer.PLAIN_PHONE, VendorServer.PLAIN_PASSWORD);
        main.findViewById(R.id.ivMenu).performClick();
        // Lets the menu open before the logout button is tapped.
        Screens.idle();
        main.findViewById(R.id.btnLogout).performClick();
        Dialog confirm = Screens.alert(2000);
        assertEquals(main.getString(R.string.message_exit), Screens.message(confirm));
        Screens.press(confirm, DialogInterface.BUTTON_POSITIVE);
        Activity login = Screens.follow(main, 5000);
        assertTrue(login instanceof AuthorizationActivity_);
        assertTrue(TextUtils.isEmpty(Global.getSessionKey(login)));
        // Logout clears the stored password and also empties the password field on the login form.
        assertEquals("", Global.getUser(login).getPsw());
        assertEquals("", ((EditText) login.findViewById(R.id.etPassword)).getText().toString());
    }

    @Test
    public void tabletMenuExitReturnsToLogin() {
        RuntimeEnvironment.setQualifiers("sw800dp-w1280dp-h800dp-land");
        Activity login = Screens.launch(null);
        assertTrue(login instanceof TAuthorizationActivity_);
        Activity register = logInToStart(login, VendorServer.SHOP_PHONE, VendorServer.SHOP_PASSWORD);
        assertTrue(register instanceof TCatalogsActivity_);
        // On the tablet, the logout button appears after opening the menu and then tapping the
        // user name.
        register.findViewById(R.id.ivMenuBtn).performClick();
        Screens.idle();
        register.findViewById(R.id.tvUserName).performClick();
        register.findViewById(R.id.btnLogout).performClick();
        Screens.press(Screens.alert(2000), DialogInterface.BUTTON_POSITIVE);
        // Checked at once with next, without waiting, right after the confirmation.
        login = Screens.next(register);
        assertTrue(login instanceof TAuthorizationActivity_);
        assertTrue(TextUtils.isEmpty(Global.getSessionKey(login)));
    }

    private static Activity openJournal(Activity main) {
        main.findViewById(R.id.ivMenu).performClick();
        Screens.idle();
        // Clicks the menu item found by its text; the call returns true only if it found one.
        assertTrue(Screens.click(main, main.getString(R.string.menu_payments_list)));
        return Screens.follow(main, 5000);
    }

    @Test
    public void expiredSessionLogsInAgainSilently() {
        Activity main = logInToStart(Screens.launch(null), VendorServer.PLAIN_PHONE, VendorServer.PLAIN_PASSWORD);
        String first = Global.getSessionKey(main);
        // The server stops accepting this account's current session, so opening the journal runs
        // into the expired key.
        server.expireSessions(VendorServer.PLAIN_PHONE);
        Activity journal = openJournal(main);
        assertTrue(journal instanceof ListPaymentActivity_);
        // The test waits up to 5000 ms for a new key with no dialog showing; a key different from
        // the first one and no alert mean the app logged in again without asking the user.
        Screens.waitFor(5000, () -> !TextUtils.isEmpty(Global.getSessionKey(journal)) && Screens.dialog() == null);
        assertFalse(TextUtils.isEmpty(Global.getSessionKey(journal)));
        assertNotEquals(first, Global.getSessionKey(journal));
        assertNull(Screens.dialog());
    }

    @Test
    public void loginSendsTheStoredDeviceId() {
        Activity login = Screens.launch(null);
        // The stored id is read before logging in, and the server must have recorded it among this
        // account's devices.
        String id = new DeviceId().get(login);
        Screens.logIn(login, VendorServer.DELIVERY_PHONE, VendorServer.DELIVERY_PASSWORD);
        assertTrue(server.devices(VendorServer.DELIVERY_PHONE).contains(id));
    }
}
