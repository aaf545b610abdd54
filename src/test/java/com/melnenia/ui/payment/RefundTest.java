/*
 * Drives refunds end to end under Robolectric against the stub VendorServer. Each test logs in and
 * records an operation on the server, either directly through operation or remote or by paying
 * through the LifeHub box. Most tests then open that operation's details, refund it, and check
 * both the screen text and the server's refundable rest. The phone path chains refundMode into
 * phoneRefund, which asserts which refund activity the original method leads to. The tablet path
 * stays inside one register activity and goes through tabletRefund, whose extra steps cover what a
 * device needs once the refund has started.
 */
package com.melnenia.ui.payment;

import static com.melnenia.Screens.follow;
import static com.melnenia.Screens.tap;
import static com.melnenia.Screens.texts;
import static com.melnenia.Screens.visible;
import static com.melnenia.ui.activities.JournalTest.CUP;
import static com.melnenia.ui.activities.JournalTest.TABLET;
import static com.melnenia.ui.activities.JournalTest.details;
import static com.melnenia.ui.activities.JournalTest.finish;
import static com.melnenia.ui.activities.JournalTest.journal;
import static com.melnenia.ui.activities.JournalTest.logIn;
import static com.melnenia.ui.activities.JournalTest.operation;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melnenia.Screens;
import com.melnenia.lib.logic.Global;
import com.melnenia.ui.R;
import com.melnenia.ui.activities.RefundReasonActivity_;
import com.melnenia.ui.payment.Cash.CashRefundActivity_;
import com.melnenia.ui.payment.DRD50.DRD50RefundActivity_;
import com.melnenia.ui.payment.POS.POSRefundActivity_;
import com.melnenia.ui.payment.iamobile.IaRefundActivity_;
import com.melnenia.ui.payment.lifehubterminal.LifehubTerminalPaymentActivity_;
import com.melnenia.ui.payment.mobilePayment.MCRefundActivity_;
import com.melnenia.ui.payment.rp750x.refund.RP750xRefundActivity_;
import com.melnenia.ui.receipt.BillPaymentActivity_;
import com.melnenia.ui.view.common.MelneNiaEditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import stubs.devices.lifehub.LifehubBox;
import stubs.server.VendorServer;

/**
 * Refunds from an operation's details, by the method it was paid with (F1 cash, F2 DRD50, F3 RP750x,
 * F4 QPOS, F5 external POS, F6 LifeHub terminal, F7 mobile commerce, F8 internet acquiring), on a
 * phone and in the tablet register; and the rules they rest on: the refundable rest, the choice of
 * items, the dispatch by the original method.
 */
@RunWith(RobolectricTestRunner.class)
public class RefundTest {

    /**
     * Shop account used by every test except refundAboveTheRestIsRefused; refundableRest takes the
     * account along with the operation number, so it must be the account the operation was
     * recorded under.
     */
    private static final String SHOP = VendorServer.SHOP_PHONE;
    /**
     * Card number sent as the "pan" of the card operations refunded through the DRD50, RP750x and
     * QPOS readers.
     */
    private static final String CARD = "4276380012345678";
    /**
     * Stub server obtained from Screens; it is reset before each test so operations and rests from
     * one test cannot affect the next.
     */
    private final VendorServer server = Screens.server();

    @Before
    public void fresh() {
        // Each test starts from a new process, an emptied server and the network switched on,
        // because every refund flow here talks to the server.
        Screens.newProcess();
        server.reset();
        Screens.network(true);
    }

    @Test
    public void cashRefundOfChosenItemsOnPhone() {
        Activity start = logIn(SHOP, VendorServer.SHOP_PASSWORD, R.id.ivDRD50);
        // operation returns the server's number for the new operation, which is what
        // refundableRest is later asked about.
        String number = operation("payment/cash", "480.00", "Кофе с собой", "purchase", CUP);
        // The first tap on btnRefund, inside refundMode, only switches the details into item
        // selection; nothing is refunded yet.
        Activity details = refundMode(details(start, "Кофе с собой"));
        // Choosing Капучино and then pressing btnSub drops one unit, so the refund comes to 180.00
        // instead of the line's 360.00 (the same figures chosenItemsStayWithinWhatIsLeft checks on
        // the button).
        Screens.clickIn(visible(details, R.id.rvPaymentInfo), "Капучино");
        tap(details, R.id.btnSub);
        // A cash purchase must lead to CashRefundActivity_; follow then waits for the bill that
        // replaces it.
        Activity bill = follow(phoneRefund(details, CashRefundActivity_.class), 8000);
        assertTrue(texts(bill), texts(bill).contains("Возврат выполнен успешно | 180.00"));
        // 480.00 paid minus 180.00 refunded leaves 300.00.
        assertEquals(300, server.refundableRest(SHOP, number), 0.001);
        finish(bill);
        // After the bill closes, follow lands on the screen behind it, and the journal entry shows
        // the paid amount beside the total refunded so far.
        Activity list = journal(follow(bill, 5000));
        assertTrue(texts(list), texts(list).contains("Кофе с собой | 480.00 | -180.00"));
    }

    @Test
    public void cashRefundOfTheRestInTabletRegister() {
        // Qualifiers are switched before logIn so the register's tablet layout is the one
        // inflated.
        RuntimeEnvironment.setQualifiers(TABLET);
        Activity register = logIn(SHOP, VendorServer.SHOP_PASSWORD, R.id.ivDRD50);
        String number = operation("payment/cash", "480.00", "Кофе с собой", "purchase", CUP);
        // A 180.00 refund is made straight on the server by operation number, so the app's later
        // refund of "all that is left" must cover only 300.00.
        operation("payment/refund_cash", "180.00", "Остыл", "number", number);
        tabletRefund(register, "Кофе с собой");
        assertTrue(texts(register), texts(register).contains("Возврат наличными | 300.00 | Возврат выполнен успешно"));
        // 480.00 − 180.00 − 300.00 = 0.
        assertEquals(0, server.refundableRest(SHOP, number), 0.001);
        finish(register);
        // Waits until the register shows both refunds summed, 180.00 + 300.00 = 480.00, before
        // checking the journal line.
        Screens.waitFor(5000, () -> texts(register).contains("-480.00"));
        assertTrue(texts(register), texts(register).contains("Кофе с собой | 480.00 | -480.00"));
    }

    @Test
    public void externalPosRefundOnPhone() {
        Activity start = logIn(SHOP, VendorServer.SHOP_PASSWORD, R.id.ivPos);
        // The external POS payment is identified by its RRN rather than a card number.
        String number = operation("payment/process_pos_common", "300.00", "Оплата картой", "rrn", "000000001111");
        Activity refund = phoneRefund(refundMode(details(start, "Оплата картой")), POSRefundActivity_.class);
        // No items were chosen, so the external POS screen offers the whole 300.00.
        assertEquals("300.00", Screens.<TextView>visible(refund, R.id.tvPaymentAmount).getText().toString());
        // The refund is sent only after btnConfirm; without it follow would not reach the bill.
        tap(refund, R.id.btnConfirm);
        assertTrue(follow(refund, 8000) instanceof BillPaymentActivity_);
        assertEquals(0, server.refundableRest(SHOP, number), 0.001);
    }

    @Test
    public void externalPosRefundInTabletRegister() {
        RuntimeEnvironment.setQualifiers(TABLET);
        Activity register = logIn(SHOP, VendorServer.SHOP_PASSWORD, R.id.ivPos);
        String number = operation("payment/process_pos_common", "200.00", "Оплата картой", "rrn", "000000002222");
        // The confirm tap is passed as a step, so it runs after the reason has been submitted and
        // the refund screen is up.
        tabletRefund(register, "Оплата картой", () -> tap(register, R.id.btnConfirm));
        assertTrue(texts(register), texts(register).contains("Возврат на карту | 200.00 | Возврат выполнен успешно"));
        assertEquals(0, server.refundableRest(SHOP, number), 0.001);
    }

    @Test
    public void mobileCommerceAndAcquiringRefundOnPhone() {
        Activity start = logIn(SHOP, VendorServer.SHOP_PASSWORD, R.id.ivPos);
        // remote approves each payment on the server's side, so both operations have a rest to
        // refund.
        String mc = remote("payment/process_mobile_commerce", "200.00", "Баланс телефона");
        String ia = remote("payment/process_internet_acquiring", "250.00", "Карта по телефону");
        Activity bill = follow(phoneRefund(refundMode(details(start, "Баланс телефона")), MCRefundActivity_.class), 8000);
        assertTrue(texts(bill), texts(bill).contains("Возврат выполнен успешно | 200.00"));
        finish(bill);
        // After the first bill is finished, follow returns to the journal, from which the second
        // operation's details are opened.
        bill = follow(phoneRefund(refundMode(details(follow(bill, 5000), "Карта по телефону")), IaRefundActivity_.class), 8000);
        assertTrue(texts(bill), texts(bill).contains("Возврат выполнен успешно | 250.00"));
        // Summing the two rests checks both operations in one assertion.
        assertEquals(0, server.refundableRest(SHOP, mc) + server.refundableRest(SHOP, ia), 0.001);
    }

    @Test
    public void mobileCommerceAndAcquiringRefundInTabletRegister() {
        RuntimeEnvironment.setQualifiers(TABLET);
        Activity register = logIn(SHOP, VendorServer.SHOP_PASSWORD, R.id.ivPos);
        String mc = remote("payment/process_mobile_commerce", "120.00", "Баланс телефона");
        String ia = remote("payment/process_internet_acquiring", "130.00", "Карта по телефону");
        // tabletRefund returns the register itself, so its text can be read right after the result
        // appears.
        assertTrue(texts(tabletRefund(register, "Баланс телефона")).contains("Возврат на баланс телефона | 120.00 | Возврат выполнен успешно"));
        // The first result is closed before the second operation's details are opened in the same
        // register.
        finish(register);
        assertTrue(texts(tabletRefund(register, "Карта по телефону")).contains("| 130.00 | Возврат выполнен успешно"));
        assertEquals(0, server.refundableRest(SHOP, mc) + server.refundableRest(SHOP, ia), 0.001);
    }

    /** F7: in the register, OK on the server's refusal returns to the details, and the next refund goes through. */
    @Test
    public void refusedMobileCommerceRefundInTabletRegister() {
        RuntimeEnvironment.setQualifiers(TABLET);
        Activity register = logIn(SHOP, VendorServer.SHOP_PASSWORD, R.id.ivPos);
        String mc = remote("payment/process_mobile_commerce", "120.00", "Баланс телефона");
        String next = remote("payment/process_mobile_commerce", "140.00", "Второй баланс");
        // Details are loaded before the server-side refund on the next line, so the screen still
        // offers 120.00 while the server has 0.00 left.
        details(register, "Баланс телефона");
        operation("payment/refund_mobile_commerce", "120.00", "С другой кассы", "number", mc);
        // Two taps: the first enters refund mode, the second starts a refund of everything left.
        tap(register, R.id.btnRefund);
        tap(register, R.id.btnRefund);
        Screens.<EditText>visible(register, R.id.etRefundDescription).setText("Возврат товара");
        tap(register, R.id.btnDescRefund);
        Dialog refused = Screens.alert(8000);
        // The refusal message carries the server's own figure for the rest, here 0.00.
        assertEquals("Сумма возврата превышает остаток по операции (0.00).", Screens.message(refused));
        // The neutral button dismisses the refusal, and the wait checks the details screen comes
        // back with its refund button.
        Screens.press(refused, DialogInterface.BUTTON_NEUTRAL);
        Screens.waitFor(5000, () -> visible(register, R.id.btnRefund) != null);
        assertTrue(texts(register), visible(register, R.id.btnRefund) != null);
        // A successful refund of another operation in the same register shows the refusal left it
        // usable.
        tabletRefund(register, "Второй баланс");
        assertTrue(texts(register), texts(register).contains("| 140.00 | Возврат выполнен успешно"));
        assertEquals(0, server.refundableRest(SHOP, next), 0.001);
    }

    @Test
    public void lifehubTerminalRefundOnPhone() {
        // The hub's terminal must be connected before payByCard for the purchase to run on it.
        Activity catalogue = connectLifehub(Screens.logInToStart(SHOP, VendorServer.SHOP_PASSWORD));
        Screens.addFreeAmount(catalogue, "150", "Услуга");
        Screens.payByCard(catalogue);
        // The inner follow reaches the terminal payment screen and the outer one the bill.
        Activity bill = follow(follow(catalogue, 5000), 10000);
        String number = Global.getPaymentVerification(bill).getNumber();
        finish(bill);
        // A LifeHub card payment is refunded on the same LifehubTerminalPaymentActivity_ screen
        // that took the payment.
        Activity refund = phoneRefund(refundMode(details(follow(bill, 5000), "Услуга")), LifehubTerminalPaymentActivity_.class);
        bill = follow(refund, 10000);
        assertTrue(texts(bill), texts(bill).contains("Возврат выполнен успешно | 150.00"));
        assertEquals(0, server.refundableRest(SHOP, number), 0.001);
        // The box keeps its commands in order: the purchase at index 0 and the refund at index 1.
        List<LifehubBox.TerminalOperation> ops = Screens.lifehub().terminalOperations();
        assertEquals("posUniversalRefund", ops.get(1).command());
        // The refund's transaction must carry the RRN of the purchase it reverses.
        assertEquals("refund of the purchase's RRN", ops.get(0).rrn(), Global.getTransactionEx(bill).getRrn());
    }

    @Test
    public void lifehubTerminalRefundInTabletRegister() {
        RuntimeEnvironment.setQualifiers(TABLET);
        Activity register = connectLifehub(Screens.logInToStart(SHOP, VendorServer.SHOP_PASSWORD));
        Screens.addFreeAmount(register, "150", "Услуга");
        Screens.payByCard(register);
        // The number is read only after the register reports success, once the payment
        // verification exists.
        Screens.waitFor(10000, () -> texts(visible(register, R.id.flConteiner)).contains("Оплата прошла успешно"));
        String number = Global.getPaymentVerification(register).getNumber();
        finish(register);
        tabletRefund(register, "Услуга");
        assertTrue(texts(register), texts(register).contains("| 150.00 | Возврат выполнен успешно"));
        assertEquals(0, server.refundableRest(SHOP, number), 0.001);
        // Index 1 again, because the purchase of this test holds index 0.
        assertEquals("posUniversalRefund", Screens.lifehub().terminalOperations().get(1).command());
    }

    @Test
    public void drd50RefundOnPhone() {
        Activity start = logIn(SHOP, VendorServer.SHOP_PASSWORD, R.id.ivDRD50);
        String number = operation("payment/process_pos_common", "300.00", "Оплата картой", "pan", CARD);
        Activity refund = phoneRefund(refundMode(details(start, "Оплата картой")), DRD50RefundActivity_.class);
        // On the phone the signature is given before the audio reader is plugged in; the tablet
        // test plugs the reader in before the refund starts.
        CardReaderTest.sign(refund);
        CardReaderTest.plugAudioReader();
        Activity bill = follow(refund, 10000);
        assertTrue(texts(refund), texts(bill).contains("Возврат выполнен успешно | 300.00"));
        assertEquals(0, server.refundableRest(SHOP, number), 0.001);
    }

    @Test
    public void drd50RefundInTabletRegister() {
        RuntimeEnvironment.setQualifiers(TABLET);
        Activity register = logIn(SHOP, VendorServer.SHOP_PASSWORD, R.id.ivDRD50);
        String number = operation("payment/process_pos_common", "300.00", "Оплата картой", "pan", CARD);
        CardReaderTest.plugAudioReader();
        // Signing is passed as a step so it happens on the register's refund screen.
        tabletRefund(register, "Оплата картой", () -> CardReaderTest.sign(register));
        assertTrue(texts(register), texts(register).contains("Возврат на карту | 300.00 | Возврат выполнен успешно"));
        assertEquals(0, server.refundableRest(SHOP, number), 0.001);
    }

    /** F3: the RP750x PIN pad paired in the Bluetooth settings is picked on the refund screen. */
    @Test
    public void rp750xRefundOnPhone() {
        Activity start = logIn(SHOP, VendorServer.SHOP_PASSWORD, R.id.ivPinpad);
        String number = operation("payment/process_pos_common", "300.00", "Оплата картой", "pan", CARD);
        // The pad exists from the start but is bonded only after the refund screen is open, with
        // the bond change announced by the ACTION_BOND_STATE_CHANGED broadcast; the test then
        // waits for its name to show.
        BluetoothDevice pinPad = CardReaderTest.bluetoothDevice("RP750x-75000001", "00:11:22:33:44:55");
        Activity refund = phoneRefund(refundMode(details(start, "Оплата картой")), RP750xRefundActivity_.class);
        shadowOf(pinPad).setBondState(BluetoothDevice.BOND_BONDED);
        // The bonded set holds just this pad, which is why the click below takes position 0 of
        // lwPaired.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(new HashSet<>(Collections.singletonList(pinPad)));
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, pinPad).putExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.BOND_BONDED));
        Screens.waitFor(3000, () -> texts(refund).contains("RP750x-75000001"));
        ListView list = refund.findViewById(R.id.lwPaired);
        // Picking the paired pad starts the refund; follow then waits for the bill.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Activity bill = follow(refund, 15000);
        assertTrue(texts(refund), texts(bill).contains("Возврат выполнен успешно | 300.00"));
        assertEquals(0, server.refundableRest(SHOP, number), 0.001);
    }

    /** F4: the QPOS found by discovery is picked on the register's refund screen. */
    @Test
    public void qposRefundInTabletRegister() {
        RuntimeEnvironment.setQualifiers(TABLET);
        Activity register = logIn(SHOP, VendorServer.SHOP_PASSWORD, R.id.ivDspreadPinpad);
        String number = operation("payment/process_pos_common", "300.00", "Оплата картой", "pan", CARD);
        tabletRefund(register, "Оплата картой", () -> {
            // The QPOS is made discoverable first and then its row is touched, both as steps after
            // the reason is submitted.
            CardReaderTest.deviceInRange(register, "MPOS2103250001", "00:11:22:33:44:66");
            Screens.touch(terminal(register));
        });
        assertTrue(texts(register), texts(register).contains("Возврат на карту | 300.00 | Возврат выполнен успешно"));
        assertEquals(0, server.refundableRest(SHOP, number), 0.001);
    }

    /** The journal of a tablet without catalogue still offers the rest it loaded; the server refuses more than it has left. */
    @Test
    public void refundAboveTheRestIsRefused() {
        RuntimeEnvironment.setQualifiers(TABLET);
        Activity start = logIn(VendorServer.PLAIN_PHONE, VendorServer.PLAIN_PASSWORD, R.id.ivDRD50);
        String number = operation("payment/cash", "480.00", "Кофе с собой", "purchase", CUP);
        // The details are opened before the 400.00 refund is recorded on the server, so the
        // journal still holds a rest the server no longer has.
        Activity journal = details(start, "Кофе с собой");
        operation("payment/refund_cash", "400.00", "С другой кассы", "number", number);
        // First tap: refund mode; second tap: refund all. The reason is typed on the same screen,
        // and saving it opens the refund screen.
        tap(journal, R.id.btnRefund);
        tap(journal, R.id.btnRefund);
        reason(journal, "Брак");
        tap(journal, R.id.btnSaveDescription);
        Activity refund = follow(journal, 5000);
        // Even though the refund will be refused, it is still routed by the original method, here
        // cash.
        assertTrue(String.valueOf(refund), refund instanceof CashRefundActivity_);
        Screens.waitFor(8000, () -> texts(refund).contains("превышает"));
        // 480.00 − 400.00 = 80.00, the rest the server reports in its refusal.
        assertTrue(texts(refund), texts(refund).contains("Сумма возврата превышает остаток по операции (80.00)."));
        // The refused refund leaves the rest untouched at 80.00.
        assertEquals(80, server.refundableRest(VendorServer.PLAIN_PHONE, number), 0.001);
    }

    /** Lines with nothing left can't be chosen, a count stays within what is left, and "all" refunds only the rest. */
    @Test
    public void chosenItemsStayWithinWhatIsLeft() {
        RuntimeEnvironment.setQualifiers(TABLET);
        Activity register = logIn(SHOP, VendorServer.SHOP_PASSWORD, R.id.ivDRD50);
        String number = operation("payment/cash", "480.00", "Кофе с собой", "purchase", CUP);
        // Refunding Круассан by product list on the server takes its 120.00 out of the 480.00,
        // leaving 360.00.
        operation("payment/refund_cash", "120.00", "Черствый", "number", number, "purchase",
                "{\"products\":[{\"id\":\"201\",\"name\":\"Круассан\",\"price\":120,\"quantity\":1}]}");
        details(register, "Кофе с собой");
        tap(register, R.id.btnRefund);
        RecyclerView items = visible(register, R.id.rvPaymentInfo);
        // Clicking the fully refunded Круассан cannot select it, so the button still reads 360.00.
        Screens.clickIn(items, "Круассан");
        assertEquals("Возврат\n360.00", refundButton(register));
        Screens.clickIn(items, "Капучино");
        // btnAdd cannot raise Капучино above the units left, so the total stays at 360.00.
        tap(register, R.id.btnAdd);
        assertEquals("Возврат\n360.00", refundButton(register));
        // One unit less takes 360.00 to 180.00, so one unit costs 180.00.
        tap(register, R.id.btnSub);
        assertEquals("Возврат\n180.00", refundButton(register));
        // Tapping the total selects everything, which refunds only the 360.00 rest, not the 480.00
        // paid.
        tap(register, R.id.tvTotalPrice);
        assertEquals("Возврат\n360.00", refundButton(register));
    }

    /** Connects the LifeHub box's printer and terminal from the LifeHub settings and returns to the start screen. */
    private static Activity connectLifehub(Activity start) {
        // RefundTest keeps no box field, so the box is fetched and reset here before each
        // connection.
        LifehubBox box = Screens.lifehub();
        box.reset();
        // A phone layout is recognised by the presence of ivMenu; the tablet has ivMenuBtn
        // instead.
        boolean phone = visible(start, R.id.ivMenu) != null;
        tap(start, phone ? R.id.ivMenu : R.id.ivMenuBtn);
        Screens.click(start, "Настройки Lifehub");
        // On the tablet the settings open inside the same activity, so there is nothing to follow.
        Activity settings = phone ? follow(start, 5000) : start;
        Screens.touch(visible(settings, R.id.btnConnect));
        View select = settings.findViewById(R.id.llSelectLifehub);
        // The hub search can take a while, hence the long wait for the selection panel.
        Screens.waitFor(30000, () -> select.getVisibility() == View.VISIBLE);
        // The hub is picked in the list by the address the stub box reports.
        Screens.clickIn(visible(select, R.id.rvLifehubs), box.address());
        tap(settings, R.id.btnConnect);
        Screens.waitFor(10000, () -> visible(settings, R.id.btnLifehubConnectionStatusOk) != null);
        tap(settings, R.id.btnLifehubConnectionStatusOk);
        // The tablet returns to its catalogue through flCatalog; the phone backs out of settings
        // and follows to the screen behind them.
        if (!phone) {
            tap(start, R.id.flCatalog);
            return start;
        }
        settings.onBackPressed();
        return follow(settings, 5000);
    }

    /** The QPOS's row in the register's list of terminals, or null. */
    private static View terminal(Activity register) {
        RecyclerView terminals = visible(register, R.id.rvBluetoorhDevices);
        // Returns null instead of failing while the terminal list is not on screen.
        return terminals == null ? null : Screens.row(terminals, "MPOS2103250001");
    }

    private static Activity refundMode(Activity details) {
        // Only switches the details into refund mode and returns the same activity, so calls can
        // chain into phoneRefund.
        tap(details, R.id.btnRefund);
        return details;
    }

    /** Types the refund reason into the reason screen's field. */
    private static void reason(Activity screen, String text) {
        // The same field id is used on the phone's reason screen and on the tablet journal in
        // refundAboveTheRestIsRefused.
        Screens.<MelneNiaEditText>visible(screen, R.id.lpetRefundReason).setText(text);
    }

    private static String refundButton(Activity screen) {
        // The button's text holds the label and the amount on two lines, for example
        // "Возврат\n360.00".
        return Screens.<Button>visible(screen, R.id.btnRefund).getText().toString();
    }

    /** A mobile payment the payer has approved. */
    private String remote(String method, String amount, String description) {
        // Mobile commerce and internet acquiring are both recorded with a payer phone and a card
        // number.
        String number = operation(method, amount, description, "phone", "79031112233", "pan", "4276380012345678");
        // Approving here makes the payment complete, which is what allows it to be refunded later.
        server.confirmPayment(number, true);
        return number;
    }

    /** From the details in refund mode: the refund button, the reason, and the refund screen of the original method. */
    private static Activity phoneRefund(Activity details, Class<?> screen) {
        // This is the second tap on btnRefund, after refundMode's first, and it starts the refund
        // of what is selected.
        tap(details, R.id.btnRefund);
        Activity reason = follow(details, 5000);
        assertTrue(String.valueOf(reason), reason instanceof RefundReasonActivity_);
        reason(reason, "Возврат товара");
        tap(reason, R.id.btnSaveDescription);
        Activity refund = follow(reason, 5000);
        // Checks the dispatch: the refund screen must match the method the operation was paid
        // with.
        assertTrue(String.valueOf(refund), screen.isInstance(refund));
        return refund;
    }

    /** In the tablet register: the operation's details, refund of all that is left with a reason, then the steps given on the refund screen; waits for its result. */
    private static Activity tabletRefund(Activity register, String description, Runnable... steps) {
        details(register, description);
        // First tap: refund mode; second tap: refund of the whole rest.
        tap(register, R.id.btnRefund);
        tap(register, R.id.btnRefund);
        Screens.<EditText>visible(register, R.id.etRefundDescription).setText("Возврат товара");
        tap(register, R.id.btnDescRefund);
        // The steps run only after the reason is submitted, because devices act on the refund
        // screen that appears next.
        for (Runnable step : steps) step.run();
        View screen = visible(register, R.id.flConteiner);
        // Waits for the success text in flConteiner; callers assert on the text themselves.
        Screens.waitFor(8000, () -> texts(screen).contains("Возврат выполнен успешно"));
        return register;
    }
}
