/*
 * Runs the free-amount flow on phone and tablet for an account with no catalogue. One helper logs
 * in and checks the landing screen class. It then enters an amount, goes through the description
 * checks, picks a template and opens the payment panel. Finally it starts a new order and pays
 * cash, returning the cash screen so each test can check its class. Every test starts with a reset
 * server and a new process.
 */
package com.melnenia.ui.infoPayment;

import static com.melnenia.Screens.keys;
import static com.melnenia.Screens.row;
import static com.melnenia.Screens.tap;
import static com.melnenia.Screens.texts;
import static com.melnenia.Screens.visible;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.melnenia.Screens;
import com.melnenia.ui.R;
import com.melnenia.ui.cashAmount.CashAmountActivity_;
import com.melnenia.ui.cashAmount.TCashAmountActivity_;
import com.melnenia.ui.view.common.MelneNiaEditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.VendorServer;

/** C13 and C14 for an account without catalogue: the free-amount screen, its description rule, templates and payment buttons. */
@RunWith(RobolectricTestRunner.class)
public class InfoPaymentActivityTest {

    @Before
    public void fresh() {
        Screens.server().reset();
        Screens.newProcess();
    }

    @Test
    public void freeAmountOnPhone() {
        Activity cash = freeAmountIsCheckedTemplatedAndPaid(InfoPaymentActivity_.class);
        assertTrue(cash instanceof CashAmountActivity_);
    }

    @Test
    public void freeAmountOnTablet() {
        // The landscape tablet qualifiers make the login land on TInfoPaymentActivity_ and cash
        // payment open TCashAmountActivity_.
        RuntimeEnvironment.setQualifiers("sw800dp-w1280dp-h800dp-land");
        Activity cash = freeAmountIsCheckedTemplatedAndPaid(TInfoPaymentActivity_.class);
        assertTrue(cash instanceof TCashAmountActivity_);
    }

    private static Activity freeAmountIsCheckedTemplatedAndPaid(Class<?> screen) {
        Activity a = Screens.logInToStart(VendorServer.PLAIN_PHONE, VendorServer.PLAIN_PASSWORD);
        assertEquals(screen, a.getClass());
        keys(visible(a, R.id.vKeyboard), "150");
        assertEquals("150", amount(a));
        // Paying with no description shows the bad-description message, and a two-letter
        // description is refused with the three-character minimum.
        tap(a, R.id.btnPay);
        assertEquals(a.getString(R.string.message_bad_description), answer());
        Screens.<MelneNiaEditText>visible(a, R.id.descriptionEditText).getEditField().setText("ab");
        tap(a, R.id.btnSaveDescription);
        assertEquals("Описание не короче 3 символов", answer());

        // The checked text view opens the template list. The choice goes through performItemClick
        // so the list's item listener gets the row and its position.
        tap(a, R.id.chtvDefaultDesc);
        ListView templates = visible(a, R.id.lvTemplates);
        assertEquals("| Оплата заказа | Оплата услуг", texts(templates));
        View item = row(templates, "Оплата услуг");
        templates.performItemClick(item, templates.indexOfChild(item), item.getId());
        Screens.idle();
        tap(a, R.id.btnPay);
        View panel = visible(a, R.id.flMoreBtns);
        // The panel shows the amount with two decimals, a phone field with +7, the e-mail hint and
        // the two payment choices.
        assertEquals("| 150.00 | +7 | <E-mail клиента> | Оплата наличными | Оплата картой", texts(panel));
        tap(a, R.id.ivClose);

        tap(a, R.id.ivMenu);
        // A new order resets the amount to 0 but keeps the chosen template as the description.
        assertTrue(Screens.click(a, a.getString(R.string.menu_new_order)));
        assertEquals("0", amount(a));
        assertEquals("Оплата услуг", Screens.<TextView>visible(a, R.id.tvDescription).getText().toString());
        // 99,9 is typed with a comma and reaches the cash screen as 99.90.
        keys(visible(a, R.id.vKeyboard), "99,9");
        tap(a, R.id.btnPay);
        tap(a, R.id.btnCashDuplicate);
        Activity cash = Screens.follow(a, 3000);
        assertTrue(texts(cash).contains("99.90"));
        return cash;
    }

    private static String amount(Activity a) {
        return Screens.<TextView>visible(a, R.id.tvAmount).getText().toString();
    }

    /** The message of the alert on screen, which is then dismissed. */
    private static String answer() {
        // Waits up to a second for the alert, reads its message, then dismisses it and idles
        // before returning, so the next step acts on the screen rather than the dialog.
        Dialog alert = Screens.alert(1000);
        String message = Screens.message(alert);
        alert.dismiss();
        Screens.idle();
        return message;
    }

}
