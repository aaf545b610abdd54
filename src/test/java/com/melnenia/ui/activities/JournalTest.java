package com.melnenia.ui.activities;

import static com.melnenia.Screens.follow;
import static com.melnenia.Screens.tap;
import static com.melnenia.Screens.texts;
import static com.melnenia.Screens.visible;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.Button;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melnenia.Screens;
import com.melnenia.lib.logic.Global;
import com.melnenia.ui.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

import stubs.server.VendorServer;

/** J1 the journal (list, search, load more) and J2 an operation's details, on a phone and in the tablet register. */
@RunWith(RobolectricTestRunner.class)
public class JournalTest {

    public static final String TABLET = "sw800dp-w1280dp-h800dp-land";
    /** The purchase of a paid order as the app sends it: two cappuccinos and a croissant. */
    public static final String CUP = "[{\"id\":\"102\",\"name\":\"Капучино\",\"price\":180,\"quantity\":2,\"unit\":\"piece\",\"vat\":20},"
            + "{\"id\":\"201\",\"name\":\"Круассан\",\"price\":120,\"quantity\":1,\"unit\":\"piece\",\"vat\":20}]";

    private final VendorServer server = Screens.server();

    @Before
    public void fresh() {
        Screens.newProcess();
        server.reset();
        Screens.network(true);
    }

    @Test
    public void journalListsSearchesAndLoadsMoreOnPhone() {
        Activity catalogue = Screens.logInToStart(VendorServer.SHOP_PHONE, VendorServer.SHOP_PASSWORD);
        Screens.addFreeAmount(catalogue, "95", "Пирожное");
        tap(catalogue, R.id.btnPay);
        tap(catalogue, R.id.btnCashDuplicate);
        Activity amount = follow(catalogue, 5000);
        tap(amount, R.id.iv500rur);
        tap(amount, R.id.btnContinue);
        Activity bill = follow(follow(amount, 5000), 8000);
        String paid = Global.getPaymentVerification(bill).getNumber();
        for (int i = 1; i <= 30; i++) operation("payment/cash", i + ".00", "Чай " + i);
        finish(bill);
        Activity list = journal(follow(bill, 5000));
        RecyclerView rows = visible(list, R.id.rvPaymentsList);
        assertEquals(31, rows.getAdapter().getItemCount());
        rows.scrollToPosition(30);
        Screens.waitFor(5000, () -> rows.getAdapter().getItemCount() == 32);
        assertEquals("date header and 31 payments", 32, rows.getAdapter().getItemCount());
        tap(list, R.id.ivSearch);
        Screens.<EditText>visible(list, R.id.etSearch).setText(paid);
        tap(list, R.id.btnSearch);
        Screens.waitFor(5000, () -> rows.getAdapter().getItemCount() == 2);
        assertTrue(texts(rows), texts(rows).contains("№ " + paid + " | ") && texts(rows).contains("Пирожное"));
    }

    @Test
    public void registerJournalLoadsMoreOnTablet() {
        RuntimeEnvironment.setQualifiers(TABLET);
        Activity register = logIn(VendorServer.SHOP_PHONE, VendorServer.SHOP_PASSWORD, R.id.ivDRD50);
        for (int i = 1; i <= 31; i++) operation("payment/cash", i + ".00", "Чай " + i);
        journal(register);
        RecyclerView rows = visible(register, R.id.rvPaymentsList);
        assertEquals(31, rows.getAdapter().getItemCount());
        rows.scrollToPosition(30);
        Screens.waitFor(5000, () -> rows.getAdapter().getItemCount() == 32);
        assertEquals("date header and 31 payments", 32, rows.getAdapter().getItemCount());
    }

    @Test
    public void detailsShowItemsAndWhatWasRefundedOnPhone() {
        details(null);
    }

    @Test
    public void detailsShowItemsAndWhatWasRefundedInTabletRegister() {
        details(TABLET);
    }

    private void details(String qualifiers) {
        if (qualifiers != null) RuntimeEnvironment.setQualifiers(qualifiers);
        Activity start = logIn(VendorServer.SHOP_PHONE, VendorServer.SHOP_PASSWORD, R.id.ivDRD50);
        String number = operation("payment/cash", "480.00", "Кофе с собой", "purchase", CUP);
        operation("payment/refund_cash", "180.00", "Остыл", "number", number, "purchase",
                "{\"products\":[{\"id\":\"102\",\"name\":\"Капучино\",\"price\":180,\"quantity\":1}]}");
        Activity screen = details(start, "Кофе с собой");
        String shown = texts(visible(screen, R.id.rvPaymentInfo));
        assertTrue(shown, shown.startsWith("| Капучино | 2 (-1) x 180.00 |   | =360.00 | Возвращено:  | 180.00"));
        tap(screen, R.id.btnRefund);
        assertEquals("refund mode offers the rest", "Возврат\n300.00", Screens.<Button>visible(screen, R.id.btnRefund).getText().toString());
    }

    // ------------------------------------------------------------------ shared with RefundTest

    /** Starts the app, logs in, chooses the terminal (its icon on the terminal choice) and returns the start screen. */
    public static Activity logIn(String phone, String password, int terminal) {
        Activity select = Screens.logIn(Screens.launch(null), phone, password);
        tap(select, terminal);
        tap(select, R.id.btnContinue);
        return follow(select, 5000);
    }

    /**
     * Closes the result of a payment or refund ("Продолжить" on the phone's receipt, "OK" in the tablet
     * register), at a cashier's pace: the journal it empties reloads an empty list at most once a second.
     */
    public static void finish(Activity result) {
        Screens.waitFor(1100, () -> false);
        if (!Screens.click(result, "Продолжить")) Screens.click(result, "OK");
    }

    /** Opens the journal from the menu: the phone's list screen, or the list inside the tablet's screen. Waits for its first page. */
    public static Activity journal(Activity screen) {
        boolean register = visible(screen, R.id.ivMenuBtn) != null;
        String item = screen.getString(R.string.menu_payments_list);
        if (!Screens.click(screen, item)) {
            tap(screen, register ? R.id.ivMenuBtn : R.id.ivMenu);
            Screens.click(screen, item);
        }
        Activity list = register ? screen : follow(screen, 5000);
        Screens.waitFor(5000, () -> list.findViewById(R.id.rvPaymentsList) != null
                && ((RecyclerView) visible(list, R.id.rvPaymentsList)).getChildCount() > 1);
        return list;
    }

    /** Opens the journal and the details of the operation with the description; waits for its items. */
    public static Activity details(Activity screen, String description) {
        Activity list = journal(screen);
        Screens.waitFor(5000, () -> Screens.row(visible(list, R.id.rvPaymentsList), description) != null);
        Screens.row(visible(list, R.id.rvPaymentsList), description).performClick();
        Activity details = list instanceof ListPaymentActivity_ ? follow(list, 5000) : list;
        Screens.waitFor(5000, () -> visible(details, R.id.btnRefund) != null);
        return details;
    }

    /**
     * Makes an operation on the stand-in as the app's own call leaves it, in the session the app logged
     * in with: a payment (payment/cash, payment/process_pos_common, ...) or a refund with "number".
     * Returns its number.
     */
    public static String operation(String method, String amount, String description, String... more) {
        JsonObject call = new JsonObject();
        call.addProperty("session_key", Global.getSessionKey(RuntimeEnvironment.getApplication()));
        call.addProperty("amount", amount);
        call.addProperty("description", description);
        call.addProperty("uuid", UUID.randomUUID().toString());
        for (int i = 0; i < more.length; i += 2) call.addProperty(more[i], more[i + 1]);
        try {
            HttpURLConnection http = (HttpURLConnection) new URL("https://api.vendor.example/v1/" + method).openConnection();
            http.setRequestMethod("POST");
            http.setDoOutput(true);
            http.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = http.getOutputStream()) {
                out.write(call.toString().getBytes(StandardCharsets.UTF_8));
            }
            JsonObject reply = JsonParser.parseString(new String(http.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            if (reply.get("code").getAsInt() != 0) throw new IllegalStateException(reply.toString());
            return reply.getAsJsonObject("data").get("number").getAsString();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
