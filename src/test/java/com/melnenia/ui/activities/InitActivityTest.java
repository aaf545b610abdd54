/*
 * Starts the app through Screens.launch or Screens.start and checks where the launch screen sends
 * it. Without a session it opens the login screen and nothing more. A launch link with amount
 * 10.125 stops on an alert naming the price. After a login, a relaunch goes straight to the
 * payment screen, but once the stored last version code is set to an older value the next launch
 * clears the session.
 */
package com.melnenia.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.melnenia.Screens;
import com.melnenia.lib.logic.Global;
import com.melnenia.ui.R;
import com.melnenia.ui.infoPayment.InfoPaymentActivity_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.VendorServer;

/** The launcher's routes: to login, to an alert for a bad launch link, back to work, or to login after an upgrade. */
@RunWith(RobolectricTestRunner.class)
public class InitActivityTest {

    @Test
    public void withoutSessionOpensLoginOnce() {
        Activity login = Screens.launch(null);
        assertTrue(login instanceof AuthorizationActivity_);
        // Waiting 500 ms on a condition that never holds gives any second start time to show up.
        Screens.waitFor(500, () -> false);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void launchLinkWithBadAmountShowsAlert() {
        // An amount with three decimal places, 10.125, is refused as the price.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("melnenia://pay?amount=10.125&description=Coffee"));
        Activity splash = Screens.start(link);
        assertNull(Screens.next(splash));
        Dialog alert = Screens.alert(0);
        // The alert joins the incorrect-parameter text and the price label with "\r\n ".
        assertEquals(splash.getString(R.string.message_incorrect_parameter) + "\r\n " + splash.getString(R.string.price), Screens.message(alert));
    }

    @Test
    public void restartKeepsSessionUntilUpgrade() {
        // Reader choice is switched off for the plain account so login leads straight to the
        // payment screen; the finally block turns it back on for other tests.
        Screens.server().setReaderChoice(VendorServer.PLAIN_PHONE, false);
        try {
            Activity main = Screens.logIn(Screens.launch(null), VendorServer.PLAIN_PHONE, VendorServer.PLAIN_PASSWORD);
            assertTrue(Screens.launch(null) instanceof InfoPaymentActivity_);
            // An older stored version code makes the next launch act as after an upgrade. The
            // session key is cleared, the code is updated to 7028004, and the login field keeps
            // its text.
            Global.setLastVersionCode(main, 7028003);
            Activity login = Screens.launch(null);
            assertTrue(login instanceof AuthorizationActivity_);
            assertTrue(TextUtils.isEmpty(Global.getSessionKey(login)));
            assertEquals(7028004, Global.getLastVersionCode(login));
            assertFalse(((android.widget.EditText) login.findViewById(R.id.etLogin)).getText().toString().isEmpty());
        } finally {
            Screens.server().setReaderChoice(VendorServer.PLAIN_PHONE, true);
        }
    }
}
