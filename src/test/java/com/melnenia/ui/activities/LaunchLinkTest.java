package com.melnenia.ui.activities;

import static com.melnenia.Screens.follow;
import static com.melnenia.Screens.tap;
import static com.melnenia.Screens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.melnenia.Screens;
import com.melnenia.lib.beans.PaymentVerification;
import com.melnenia.lib.logic.Global;
import com.melnenia.ui.R;
import com.melnenia.ui.infoPayment.InfoPaymentActivity_;
import com.melnenia.ui.infoPayment.TInfoPaymentActivity_;
import com.melnenia.ui.receipt.TBillPaymentActivity_;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import stubs.server.VendorServer;

/**
 * P10/M1/F9: another app starts the launcher with a link; the payment it asks for, the result handed back
 * to it, the refund it asks for, and the alert for each parameter the launcher refuses.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchLinkTest {

    /**
     * Resource qualifiers for a screen at least 800dp wide in landscape; the tests that set them
     * expect the T-prefixed tablet activities.
     */
    private static final String TABLET = "sw800dp-w1280dp-h800dp-land";

    @Before
    public void fresh() {
        // Runs before each test, so a test starts with no login or screens left by the one before
        // it.
        Screens.newProcess();
        Screens.server().reset();
    }

    @Test
    public void linkPaysAfterLoginAndHandsTheResultBackOnPhone() {
        // The test logs in, logs out and confirms, and then ends the login screen, so the link
        // arrives with no session and the launcher must first show the login screen.
        Activity main = Screens.logInToStart(VendorServer.PLAIN_PHONE, VendorServer.PLAIN_PASSWORD);
        tap(main, R.id.ivMenu);
        tap(main, R.id.btnLogout);
        Screens.press(Screens.alert(2000), DialogInterface.BUTTON_POSITIVE);
        Screens.end(follow(main, 5000));

        // The %20 in the description must come out as a plain space on the payment screen.
        Intent link = link("amount=150&description=Coffee%20beans&app_id=12345&customer_email=a@b.ru&inn=7701234567&additional_data=xyz");
        // The manifest gives such a link to the launcher.
        assertEquals(InitActivity.class.getName(), main.getPackageManager().resolveActivity(link, 0).activityInfo.name);
        // There is no session, so the launched screen is the login form; logging in leads to the
        // terminal selection, and continuing from there opens the payment with the link's amount.
        Activity login = Screens.launch(link);
        Activity select = Screens.logIn(login, VendorServer.PLAIN_PHONE, VendorServer.PLAIN_PASSWORD);
        tap(select, R.id.btnContinue);
        Activity payment = follow(select, 5000);
        assertTrue(payment instanceof InfoPaymentActivity_);
        assertEquals("| 150 | Coffee beans | Оплата", texts(payment));
        tap(payment, R.id.btnPay);
        Activity bill = payByCash(payment);
        // Read before continuing, because its approval, created time and number must come back in
        // the link returned to the caller.
        PaymentVerification paid = Global.getPaymentVerification(bill);
        Screens.click(bill, "Продолжить");
        Screens.waitFor(3000, bill::isFinishing);
        // The next activity the app starts after the receipt closes is the reply sent to the
        // calling app.
        Intent back = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.melnenia.pay", back.getAction());
        // The scheme is melnenia followed by app_id 12345. The description is re-encoded with '+',
        // and the amount 150 comes back as 150.0. Both inn and additional_data are passed through
        // from the link, customer_email does not appear, and the string ends with a trailing '&'.
        assertEquals("melnenia12345://?approval=" + paid.getApproval() + "&created=" + paid.getCreated() + "&number=" + paid.getNumber()
                + "&description=Coffee+beans&amount=150.0&type=pay&additional_data=xyz&inn=7701234567&", back.getData().toString());
        assertTrue(bill.isFinishing());
    }

    @Test
    public void linkPaysInTabletAndHandsTheResultBack() {
        // Set before any screen is launched, so that every activity in this test uses the tablet
        // resources.
        RuntimeEnvironment.setQualifiers(TABLET);
        // Here the session is kept, so the link opens the payment straight away with no login
        // screen.
        Screens.end(Screens.logInToStart(VendorServer.PLAIN_PHONE, VendorServer.PLAIN_PASSWORD));
        Activity payment = Screens.launch(link("amount=99.5&description=Чай&app_id=555555&customer_phone=79261112233"));
        assertTrue(payment instanceof TInfoPaymentActivity_);
        tap(payment, R.id.btnPay);
        // The amount 99.5 is shown as 99.50, and the phone 79261112233 is shown as +7 (926)
        // 111-2233.
        assertTrue(texts(payment), texts(payment).contains("| 99.50 | +7 (926) 111-2233 |"));
        Activity bill = payByCash(payment);
        assertTrue(bill instanceof TBillPaymentActivity_);
        String number = Global.getPaymentVerification(bill).getNumber();
        tap(bill, R.id.btnContinue);
        Screens.waitFor(3000, bill::isFinishing);
        Uri back = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getData();
        // getQueryParameter decodes its value, so the description is compared in plain text.
        assertEquals("melnenia555555", back.getScheme());
        assertEquals(number, back.getQueryParameter("number"));
        assertEquals("Чай", back.getQueryParameter("description"));
    }

    @Test
    public void refundLinkOpensTheJournalInTablet() {
        RuntimeEnvironment.setQualifiers(TABLET);
        Screens.end(Screens.logInToStart(VendorServer.PLAIN_PHONE, VendorServer.PLAIN_PASSWORD));
        // Records a cash payment of 99.50 on the server, so the journal has a line to show.
        JournalTest.operation("payment/cash", "99.50", "Чай");
        // With type=refund the link opens the operations journal instead of a payment screen.
        Activity journal = Screens.launch(link("amount=99.5&description=Чай&type=refund&app_id=555555"));
        assertTrue(journal instanceof ListPaymentActivity_);
        // The list loads from the server, so the test waits up to 5000 ms for the recorded line to
        // appear.
        Screens.waitFor(5000, () -> texts(journal).contains("Чай | 99.50"));
        assertTrue(texts(journal), texts(journal).contains("Журнал операций") && texts(journal).contains("Чай | 99.50"));
    }

    @Test
    public void eachInvalidParameterGetsItsAlert() {
        String missing = string(R.string.message_missing_required_parameter), wrong = string(R.string.message_incorrect_parameter);
        String price = string(R.string.price), desc = string(R.string.desc);
        // A 256-character text is refused as a description; four copies plus one more character
        // make 1025 characters, which are refused as additional_data.
        String longText = String.join("", Collections.nCopies(256, "д"));
        // Each row holds the query, the headline message, and the names of the refused parameters
        // in the order the alert lists them; the empty query names both price and description.
        String[][] cases = {
                {"", missing, price, desc},
                {"amount=10", missing, desc},
                {"description=Чай", missing, price},
                {"amount=0&description=Чай", wrong, price},
                {"amount=1000000&description=Чай", wrong, price},
                {"amount=10.125&description=Чай", wrong, price},
                {"amount=10,5&description=Чай", wrong, price},
                {"amount=1e3&description=Чай", wrong, price},
                {"amount=10&description=" + longText, wrong, desc},
                {"amount=10&description=Чай&app_id=1234", wrong, string(R.string.app_id)},
                {"amount=10&description=Чай&app_id=12a45", wrong, string(R.string.app_id)},
                {"amount=10&description=Чай&customer_phone=7916", wrong, string(R.string.phone_client)},
                {"amount=10&description=Чай&customer_email=a@", wrong, string(R.string.email_client)},
                {"amount=10&description=Чай&additional_data=" + longText + longText + longText + longText + "д", wrong, string(R.string.add_data)},
                {"amount=-1&description=&app_id=1&customer_phone=1&customer_email=x&additional_data=" + longText + longText + longText + longText + "д",
                        wrong, price, desc, string(R.string.app_id), string(R.string.phone_client), string(R.string.email_client), string(R.string.add_data)},
        };
        for (String[] c : cases) {
            // The query itself serves as the assertion message, so a failure shows which row
            // broke.
            Activity splash = Screens.start(link(c[0]));
            // A refused link opens no further screen.
            assertNull(c[0], Screens.next(splash));
            StringBuilder expected = new StringBuilder(c[1]);
            // Each name follows on its own line after "\r\n "; for example, the row "amount=10"
            // expects the missing-parameter text, then "\r\n ", then the description label.
            for (int i = 2; i < c.length; i++) expected.append("\r\n ").append(c[i]);
            // The wait is zero, so the alert must already be showing once the launcher starts.
            android.app.Dialog alert = Screens.alert(0);
            assertEquals(c[0], expected.toString(), Screens.message(alert));
            Screens.clickIn(alert.getWindow().getDecorView(), "OK");
            assertTrue(c[0], splash.isFinishing());
        }
    }

    private static Intent link(String query) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse("melnenia://pay" + (query.isEmpty() ? "" : "?" + query)));
    }

    private static String string(int id) {
        // Reads from the application's resources under the current qualifiers, so the texts match
        // what the screens show.
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** Pays in cash from the open payment choice, without change, and returns the receipt screen. */
    private static Activity payByCash(Activity payment) {
        Screens.click(payment, "Оплата наличными");
        // The cash choice opens the amount screen, and continuing from it goes through one more
        // screen; the outer follow waits up to 8000 ms for the receipt.
        Activity amount = follow(payment, 5000);
        tap(amount, R.id.btnContinue);
        return follow(follow(amount, 5000), 8000);
    }
}
