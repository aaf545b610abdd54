/*
 * Logs in with the plain account, opens the feedback screen from the menu and sends a message. It
 * checks the dialog texts and what the VendorServer inbox received. Continuing with an empty field
 * shows an alert and leaves the inbox empty. send() then fills the field, expects exactly one
 * inbox entry and follows the thanks dialog to the next screen. The tablet test only changes the
 * Robolectric qualifiers first, so the app returns to the tablet payment screen.
 */
package com.melnenia.ui.activities;

import static com.melnenia.Screens.follow;
import static com.melnenia.Screens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.melnenia.Screens;
import com.melnenia.ui.R;
import com.melnenia.ui.infoPayment.InfoPaymentActivity_;
import com.melnenia.ui.infoPayment.TInfoPaymentActivity_;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

import stubs.server.VendorServer;

/** M2: a message to the vendor from the menu's feedback screen, on a phone and on a tablet; an empty one is refused. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

    /**
     * Reset in fresh() so every test starts with an empty inbox, which send() relies on when it
     * expects one entry.
     */
    private final VendorServer server = Screens.server();

    @Before
    public void fresh() {
        Screens.newProcess();
        server.reset();
    }

    @Test
    public void emptyMessageIsRefusedThenMessageIsSentOnPhone() {
        Activity feedback = open();
        tap(feedback, R.id.btnContinue);
        Dialog refused = Screens.alert(0);
        assertEquals(feedback.getString(R.string.message_feedback), Screens.message(refused));
        Screens.press(refused, DialogInterface.BUTTON_NEUTRAL);
        // The refused attempt must not reach the server.
        assertTrue(server.inbox().isEmpty());
        assertTrue(send(feedback, "Не печатается чек") instanceof InfoPaymentActivity_);
    }

    @Test
    public void messageIsSentOnTablet() {
        // Qualifiers for a large landscape screen make the app use its tablet layouts.
        RuntimeEnvironment.setQualifiers("sw800dp-w1280dp-h800dp-land");
        assertTrue(send(open(), "Нужен отчёт за смену") instanceof TInfoPaymentActivity_);
    }

    /** Logs in to the free-amount screen and opens the feedback screen from its menu. */
    private static Activity open() {
        Activity main = Screens.logInToStart(VendorServer.PLAIN_PHONE, VendorServer.PLAIN_PASSWORD);
        assertTrue(Screens.menuItem(main, main.getString(R.string.menu_feedback)));
        Activity feedback = follow(main, 5000);
        assertTrue(feedback instanceof FeedbackActivity_);
        return feedback;
    }

    /** Sends the message, checks what the vendor got and the thanks, and returns the screen the app goes back to. */
    private Activity send(Activity feedback, String text) {
        feedback.<EditText>findViewById(R.id.etFeedback).setText(text);
        tap(feedback, R.id.btnContinue);
        Dialog thanks = Screens.alert(5000);
        assertEquals(feedback.getString(R.string.feedback_sended), Screens.message(thanks));
        List<Map<String, String>> inbox = server.inbox();
        assertEquals(1, inbox.size());
        Map<String, String> got = inbox.get(0);
        // The five fields are joined into one string, so a single assertion shows any mismatch in
        // full.
        assertEquals("feedback " + VendorServer.PLAIN_PHONE + " " + text + " android 7.2.8",
                got.get("kind") + " " + got.get("account") + " " + got.get("message") + " " + got.get("os") + " " + got.get("app_version"));
        Screens.press(thanks, DialogInterface.BUTTON_NEUTRAL);
        // Closing the thanks dialog leaves the feedback screen; follow waits up to 5000 ms for the
        // next one.
        return follow(feedback, 5000);
    }
}
