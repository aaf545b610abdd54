/*
 * Tests that payments made while the server is stopped still report success and wait in
 * OfflineModeController's offlinePayments list until a network change lets them upload. Two tests
 * go through login and the cash amount screen; the rest call tryCashPayment or tryPosPayment
 * directly through pay(), which records each onFinishPayment result in outcomes. logIn() must run
 * first, because pay, params and completion all read the start and offline fields it sets.
 * journal() asks the server for the account's operations to see what actually arrived, and up()
 * rebinds a stopped server after every test.
 */
package com.melnenia.controller.payment;

import static com.melnenia.Screens.follow;
import static com.melnenia.Screens.tap;
import static com.melnenia.Screens.texts;
import static com.melnenia.Screens.visible;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import com.melnenia.Screens;
import com.melnenia.controller.TransactionCompletionController;
import com.melnenia.eventbus_events.network.OnNetworkConnected;
import com.melnenia.lib.MelneNiaApi;
import com.melnenia.lib.beans.Order;
import com.melnenia.lib.beans.PaymentMethod;
import com.melnenia.lib.beans.TerminalType;
import com.melnenia.lib.beans.TransactionEx;
import com.melnenia.lib.beans.User;
import com.melnenia.lib.logic.Global;
import com.melnenia.lib.models.TransactionsListModel;
import com.melnenia.lib.rest.params.GetTransactionsListExParams;
import com.melnenia.lib.rest.params.PaymentParams;
import com.melnenia.models.OfflinePayment;
import com.melnenia.ui.R;
import com.melnenia.ui.activities.AuthorizationActivity_;
import com.melnenia.ui.cashAmount.CashAmountActivity_;
import com.melnenia.ui.cashAmount.TCashAmountActivity_;
import com.melnenia.ui.receipt.BillPaymentActivity_;
import com.melnenia.ui.receipt.TBillPaymentActivity_;
import com.melnenia.ui.view.common.MelneNiaEditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;
import stubs.server.VendorServer;

/** P11: cash and POS payments queued while the server is unreachable and sent in batches when the network comes back. */
@RunWith(RobolectricTestRunner.class)
public class OfflineModeControllerTest {

    private final VendorServer server = Screens.server();

    @Before
    public void seed() {
        server.reset();
        // Each test starts online, so the later off-then-on toggles are what model connectivity
        // returning.
        Screens.network(true);
    }

    @After
    public void serverUp() throws Exception {
        // up() binds only when no socket can connect, so it does nothing after tests that never
        // stopped the server.
        up(server);
    }

    @Test
    public void cashPaidWhileServerIsDownIsSentWhenTheNetworkReturns() throws Exception {
        Activity bill = soldWhileServerIsDown();
        assertTrue(bill instanceof BillPaymentActivity_);
        assertEquals("| Оплата прошла успешно | 120.00 | Продолжить", texts(visible(bill, R.id.fBillPayment)));
        // The network returns (what the app's connectivity receiver posts) and drops again while the upload to the stopped server fails.
        EventBus.getDefault().post(new OnNetworkConnected());
        Screens.network(false);
        // The condition is never true, so this only lets 1000 ms pass for the upload to fail
        // against the stopped server.
        Screens.waitFor(1000, () -> false);
        up(server);
        // Nothing reached the server, because it was bound again only after the network dropped;
        // the upload has to wait for the next return.
        assertTrue(journal(bill).isEmpty());
        Screens.network(true);
        Screens.waitFor(8000, () -> journal(bill).size() == 1);
        assertEquals("120.00", journal(bill).get(0).getAmount());
    }

    @Test
    public void cashPaidOfflineOnTabletIsSentWhenTheNetworkReturns() throws Exception {
        // Tablet qualifiers make the same flow open the tablet amount and receipt screens, which
        // the class checks below expect.
        RuntimeEnvironment.setQualifiers(CashPaymentTest.TABLET);
        Activity bill = soldWhileServerIsDown();
        assertTrue(bill instanceof TBillPaymentActivity_);
        assertEquals("| 120.00 | Оплата прошла успешно | Далее", texts(visible(bill, R.id.fBillPayment)));
        // The server comes back between the drop and the return, so the network returning is what
        // triggers the upload.
        Screens.network(false);
        up(server);
        Screens.network(true);
        Screens.waitFor(8000, () -> journal(bill).size() == 1);
        assertEquals("120.00", journal(bill).get(0).getAmount());
    }

    /** Sells 120.00 for cash from the free-amount screen of the account without cloud print, the server stopped before paying: the receipt screen. */
    private Activity soldWhileServerIsDown() {
        Activity start = Screens.logInToStart(VendorServer.PLAIN_PHONE, VendorServer.PLAIN_PASSWORD);
        // The keys enter 120 on the free-amount screen.
        for (int key : new int[]{R.id.btn1, R.id.btn2, R.id.btn0}) tap(start, key);
        tap(start, R.id.tvDescription);
        Screens.<MelneNiaEditText>visible(start, R.id.descriptionEditText).getEditField().setText("Торт");
        tap(start, R.id.btnSaveDescription);
        tap(start, R.id.btnPay);
        // This account shows no black-cash button, so only the plain cash path is offered.
        assertNull(visible(start, R.id.btnBlackCashDuplicate));
        tap(start, R.id.btnCashDuplicate);
        Activity amount = follow(start, 5000);
        assertEquals(Global.isTablet(amount) ? TCashAmountActivity_.class : CashAmountActivity_.class, amount.getClass());
        // The server stops only after the amount screen opens, so login and navigation still reach
        // it and only the payment request fails.
        server.stop();
        tap(amount, R.id.btnContinue);
        // The amount screen leads to the payment screen, which then leads to the receipt screen.
        return follow(follow(amount, 5000), 8000);
    }

    @Test
    public void queueGoesInBatchesOfThirtyAndAFailedBatchKeepsItsPayments() throws Exception {
        logIn();
        server.stop();
        // With the server stopped, each of the 30 cash payments reports ok, so a queued payment
        // looks like a sent one to the caller.
        for (int i = 1; i <= 30; i++) assertEquals("ok", pay(i, PaymentMethod.CASH, TerminalType.NO));
        assertEquals("ok", pay(31, PaymentMethod.TERMINAL, TerminalType.POS));
        // The toggle starts an upload while the server is still down, so that batch fails.
        Screens.network(false);
        Screens.network(true);
        // isProceed going false marks the end of the failed upload attempt.
        Screens.waitFor(5000, () -> !ReflectionHelpers.<Boolean>getField(offline, "isProceed"));
        assertEquals("ok", pay(32, PaymentMethod.CASH, TerminalType.NO));
        List<OfflinePayment> queue = ReflectionHelpers.getField(offline, "offlinePayments");
        String batch = queue.get(0).getBatchId();
        int tagged = 0;
        // A payment in the first payment's batch adds 1, any other batch id adds 100 and no id
        // adds 0. A total of 30 therefore means exactly 30 share one batch and none carries
        // another; a second tagged batch of 2 would give 230.
        for (OfflinePayment payment : queue) if (payment.getBatchId() != null) tagged += batch.equals(payment.getBatchId()) ? 1 : 100;
        assertEquals(30, tagged);
        Screens.network(false);
        up(server);
        Screens.network(true);
        // Payment 32, queued after the failed attempt, has to arrive too, so 32 operations are
        // expected.
        Screens.waitFor(10000, () -> journal(start).size() == 32);
        assertEquals(32, journal(start).size());
        // queue is the list object read earlier, so this holds only if the controller empties that
        // list in place.
        assertTrue(queue.isEmpty());
        // The journal lists the newest first: payment 32 (cash) comes before 31 (POS, shown as
        // card).
        assertEquals("32.00 cash, 31.00 card", journal(start).get(0).getAmount() + " " + journal(start).get(0).getMethod()
                + ", " + journal(start).get(1).getAmount() + " " + journal(start).get(1).getMethod());
    }

    @Test
    public void refusalsAuthFailuresAndRefundsAreReportedNotQueued() throws Exception {
        logIn();
        Order refused = Global.getOrderN(start);
        // The stand-in never answers 400: a refusal kept from the last attempt is what the model replays.
        refused.setError("Неверный запрос");
        refused.setErrorCode(400);
        Global.setOrder(start, refused);
        // The replayed refusal comes back as an error carrying its message rather than being
        // queued as ok.
        assertEquals("error Неверный запрос", pay(120, PaymentMethod.CASH, TerminalType.NO));
        server.stop();
        // A refund with the server stopped must end as the second outcome and as an error, not be
        // queued.
        offline.tryCashPayment(start, params(50, MelneNiaApi.OperationType.REFUND, PaymentMethod.CASH, TerminalType.NO), completion(), intf);
        Screens.waitFor(5000, () -> outcomes.size() == 2);
        assertTrue(outcomes.get(1), outcomes.get(1).startsWith("error "));
        // Expired sessions and a new password leave the stored credentials unable to log in again,
        // so the next payment fails on authorization.
        server.expireSessions(VendorServer.PLAIN_PHONE);
        server.setPassword(VendorServer.PLAIN_PHONE, "changed1");
        up(server);
        // The authorization failure reports an empty message; the user learns of it through the
        // alert instead.
        assertEquals("error ", pay(120, PaymentMethod.CASH, TerminalType.NO));
        Screens.press(Screens.alert(3000), DialogInterface.BUTTON_NEUTRAL);
        assertTrue(follow(start, 5000) instanceof AuthorizationActivity_);
        // None of the refusal, refund or auth failure was left in the queue.
        assertTrue(ReflectionHelpers.<List<?>>getField(offline, "offlinePayments").isEmpty());
    }

    @Test
    public void printedFlagsReachTheServerForQueuedAndSentPayments() throws Exception {
        logIn();
        server.stop();
        assertEquals("ok", pay(200, PaymentMethod.CASH, TerminalType.NO));
        // The queued payment is marked printed while still offline; 387 marks one that was sent
        // straight away.
        offline.setCheckPrinted(Global.getPaymentVerification(start).getNumber());
        up(server);
        assertEquals("ok", pay(100, PaymentMethod.CASH, TerminalType.NO));
        offline.setCheckPrinted(Global.getPaymentVerification(start).getNumber());
        // Waits until both are on the server and the later one carries its printed flag.
        Screens.waitFor(8000, () -> journal(start).size() == 2 && journal(start).get(1).getIsFiscalChequePrinted());
        List<TransactionEx> journal = journal(start);
        assertEquals("200.00 true, 100.00 true", journal.get(0).getAmount() + " " + journal.get(0).getIsFiscalChequePrinted()
                + ", " + journal.get(1).getAmount() + " " + journal.get(1).getIsFiscalChequePrinted());
    }

    private Activity start;
    private OfflineModeController offline;
    /**
     * Outcomes are kept in the order onFinishPayment runs: "ok", or "error " followed by the
     * message.
     */
    private final List<String> outcomes = new ArrayList<>();
    private final OfflineModeController.OfflineModeControllerIntf intf = new OfflineModeController.OfflineModeControllerIntf() {
        @Override
        public void onStartPayment() {
        }

        @Override
        public void onFinishPayment(boolean success, String errorMessage) {
            outcomes.add(success ? "ok" : "error " + errorMessage);
        }
    };

    private void logIn() {
        start = Screens.logInToStart(VendorServer.PLAIN_PHONE, VendorServer.PLAIN_PASSWORD);
        // The screen's own controller instance is read by reflection, so tests share the queue the
        // app uses.
        offline = ReflectionHelpers.getField(start, "offlineModeController");
    }

    private TransactionCompletionController completion() {
        return ReflectionHelpers.getField(start, "transactionCompletionController");
    }

    /** Starts a payment the way the cash and POS controllers do and returns its outcome. */
    private String pay(double amount, PaymentMethod method, TerminalType terminal) {
        // The outcome at index before belongs to this call, provided no other callback lands
        // first.
        int before = outcomes.size();
        PaymentParams params = params(amount, MelneNiaApi.OperationType.PAYMENT, method, terminal);
        if (method == PaymentMethod.CASH) offline.tryCashPayment(start, params, completion(), intf);
        else offline.tryPosPayment(start, params, completion(), intf);
        Screens.waitFor(8000, () -> outcomes.size() > before);
        return outcomes.get(before);
    }

    private PaymentParams params(double amount, MelneNiaApi.OperationType type, PaymentMethod method, TerminalType terminal) {
        User user = Global.getUser(start);
        // A new cash uuid is generated for each payment built.
        Global.generateCashUuid(start);
        TransactionEx sale = new TransactionEx();
        sale.setRefund_reason("Возврат");
        // The sale with a refund reason is attached only to refunds; payments pass null.
        return new PaymentParams(user.getLogin(), user.getPsw(), "", "", "Торт", amount, 0, null, type, method, terminal,
                type == MelneNiaApi.OperationType.REFUND ? sale : null);
    }

    /** The account's operations as the app's journal request gets them from the server. */
    public static List<TransactionEx> journal(Context context) {
        // The holder list lets the callback hand its result out, since an anonymous class can only
        // capture effectively final locals.
        List<List<TransactionEx>> got = new ArrayList<>();
        User user = Global.getUser(context);
        try {
            // The request asks for the first 50 operations, enough for the 32 the batch test
            // expects.
            MelneNiaApi.getInstance().getTransactionsEx(context, new GetTransactionsListExParams(user.getLogin(), user.getPsw(), 0, 50, true, ""),
                    new TransactionsListModel.TransactionsListExCallback() {
                        @Override
                        public void transactionError(String error) {
                            // Errors and auth failures become assertion failures in the test, not
                            // empty journals.
                            throw new AssertionError(error);
                        }

                        @Override
                        public void onSuccess(List<TransactionEx> transactions) {
                            got.add(transactions);
                        }

                        @Override
                        public void onTransactionSended() {
                        }

                        @Override
                        public void onAuthError(String errorText) {
                            throw new AssertionError(errorText);
                        }
                    });
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        Screens.waitFor(5000, () -> !got.isEmpty());
        // If no answer came within 5 s, got is empty and this throws IndexOutOfBoundsException.
        return got.get(0);
    }

    /** Binds the stopped stand-in again: VendorServer.start() hands back the stopped instance without binding it. */
    public static void up(VendorServer server) throws Exception {
        try {
            new java.net.Socket(System.getProperty("vendor.server.address", "127.0.0.1"), Integer.getInteger("vendor.server.httpsPort", 443)).close();
        } catch (java.io.IOException down) {
            // Only a refused connection, caught as IOException, leads to calling the private bind
            // method.
            Method bind = VendorServer.class.getDeclaredMethod("bind");
            bind.setAccessible(true);
            bind.invoke(server);
        }
    }
}
