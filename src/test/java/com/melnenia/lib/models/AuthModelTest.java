/*
 * Tests AuthModel's login and MelneNiaApi's payment against the stub vendor server. The auth
 * helper turns the asynchronous callback into "ok" or the error text and waits for it. One test
 * logs in as three accounts in turn and reads what Global stored from each reply. Another shows
 * that logging in again as the same account keeps the pending order and the calling app's id,
 * while a different account clears both. The last test expires the session on the server and
 * starts a terminal payment, expecting success on a new session key.
 */
package com.melnenia.lib.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.melnenia.Screens;
import com.melnenia.lib.MelneNiaApi;
import com.melnenia.lib.beans.Order;
import com.melnenia.lib.beans.PaymentMethod;
import com.melnenia.lib.beans.TerminalType;
import com.melnenia.lib.models.utils.TransactionResult;
import com.melnenia.lib.logic.Global;
import com.melnenia.lib.rest.params.PaymentParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import stubs.server.VendorServer;

/** What the login reply sets up, and the silent login again of a payment whose session ended. */
@RunWith(RobolectricTestRunner.class)
public class AuthModelTest {

    /**
     * The Robolectric application, which holds the values Global stores and reads.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private final VendorServer server = Screens.server();

    /** Logs in as the login screen does; "ok" or the error shown. */
    private String auth(String login, String password) {
        // The AtomicReference carries the callback's result to the waiting test whatever thread
        // the callback runs on; null means no answer has come yet.
        AtomicReference<String> outcome = new AtomicReference<>();
        AuthModel.getInstance().auth(login, password, context, new AuthModel.Callback() {
            @Override
            public void success() {
                outcome.set("ok");
            }

            @Override
            public void error(String error) {
                outcome.set(error);
            }
        });
        // Waits up to 10 seconds for either callback.
        Screens.waitFor(10000, () -> outcome.get() != null);
        return outcome.get();
    }

    @Test
    public void replyDecidesTerminalCatalogueAndOrderMode() {
        // The type is set to POS before the login, so any other value afterwards can only come
        // from the reply.
        Global.setTerminalType(context, TerminalType.POS);
        assertEquals("ok", auth(VendorServer.PLAIN_PHONE, VendorServer.PLAIN_PASSWORD));
        // For the PLAIN account the reply switches the terminal to DATECS_DRD50, leaves catalogues
        // and the order interface off, and turns reader selection on.
        assertEquals(TerminalType.DATECS_DRD50, Global.getTerminalType(context));
        assertFalse(Global.isCataloguesAvailable(context));
        assertFalse(Global.getOrderInterface(context));
        assertEquals("500100732259", Global.getCompanyINN(context));
        assertTrue(Global.getReaderSelect(context));

        Global.setTerminalType(context, TerminalType.POS);
        assertEquals("ok", auth(VendorServer.SHOP_PHONE, VendorServer.SHOP_PASSWORD));
        // For the SHOP account the terminal stays POS and catalogues are on.
        assertEquals(TerminalType.POS, Global.getTerminalType(context));
        assertTrue(Global.isCataloguesAvailable(context));

        // DELIVERY logs in right after SHOP, so catalogues going off here comes from this reply.
        assertEquals("ok", auth(VendorServer.DELIVERY_PHONE, VendorServer.DELIVERY_PASSWORD));
        assertTrue(Global.getOrderInterface(context));
        assertFalse(Global.isCataloguesAvailable(context));
    }

    @Test
    public void anotherUserDropsThePendingOrderAndCallingApp() {
        assertEquals("ok", auth(VendorServer.SHOP_PHONE, VendorServer.SHOP_PASSWORD));
        Order order = new Order();
        order.setAmount(150);
        Global.setOrder(context, order);
        // A pending order of 150 and an app id are stored, then the same account logs in again;
        // both are kept.
        Global.setAppId(context, "12345");
        assertEquals("ok", auth(VendorServer.SHOP_PHONE, VendorServer.SHOP_PASSWORD));
        assertEquals("12345", Global.getAppId(context));
        assertEquals(150, Global.getOrder(context).getAmount(), 0);

        // A different account clears the app id to "" and leaves an order whose amount is 0.
        assertEquals("ok", auth(VendorServer.PLAIN_PHONE, VendorServer.PLAIN_PASSWORD));
        assertEquals("", Global.getAppId(context));
        assertEquals(0, Global.getOrder(context).getAmount(), 0);
    }

    @Test
    public void posPaymentLogsInAgainWhenSessionEnded() throws Exception {
        assertEquals("ok", auth(VendorServer.SHOP_PHONE, VendorServer.SHOP_PASSWORD));
        String first = Global.getSessionKey(context);
        // The server drops this account's sessions, so the stored key no longer works for the next
        // call.
        server.expireSessions(VendorServer.SHOP_PHONE);
        AtomicReference<String> outcome = new AtomicReference<>();
        // A 180.0 terminal payment on POS that carries the account's credentials, which the silent
        // login again uses.
        PaymentParams params = new PaymentParams(VendorServer.SHOP_PHONE, VendorServer.SHOP_PASSWORD, null, null, "Кофе",
                180.0, 0, null, MelneNiaApi.OperationType.PAYMENT, PaymentMethod.TERMINAL, TerminalType.POS, null);
        MelneNiaApi.getInstance().startTransaction(context, params, new Outcome(outcome));
        Screens.waitFor(15000, () -> outcome.get() != null);
        assertEquals("success", outcome.get());
        // A changed key and a verification number show that the login ran again and the payment
        // completed.
        assertNotEquals(first, Global.getSessionKey(context));
        assertNotNull(Global.getPaymentVerification(context).getNumber());
    }

    /** Records how a payment ended. */
    private static class Outcome implements PaymentModelIntf.PaymentModelCallback {
        private final AtomicReference<String> outcome;

        Outcome(AtomicReference<String> outcome) {
            this.outcome = outcome;
        }

        /**
         * The "auth: " prefix keeps a failed login apart from "success" and "error".
         */
        @Override public void authError(String error) { outcome.set("auth: " + error); }
        @Override public void connected() { }
        @Override public void disconnected() { }
        @Override public void fallback(String error) { }
        @Override public void requestSended() { }
        @Override public void transactionSuccess(TransactionResult result) { outcome.set("success"); }
        @Override public void transactionError(TransactionResult result) { outcome.set("error"); }
        @Override public void applicationSelection(List<String> applications) { }
        @Override public void cardDetected() { }
    }
}
