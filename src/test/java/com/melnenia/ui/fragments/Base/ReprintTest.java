/*
 * Records a sale on a connected fiscal printer, opens it from the operations journal and prints
 * its receipt again, then reads the printed text back from the stub device. The phone test uses an
 * ATOL register over Bluetooth, whose output collects in TestFiscalRegister.PRINTED_DOCUMENTS. The
 * tablet test uses the Umka module stub. Both mark the account paid and poll the subscription
 * before selling. The @After hook sets both accounts back to unpaid.
 */
package com.melnenia.ui.fragments.Base;

import static com.melnenia.Screens.texts;
import static com.melnenia.controller.printer.PrinterScreens.menu;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.melnenia.Screens;
import com.melnenia.controller.printer.PrinterScreens;
import com.melnenia.ui.R;
import com.obvonex.drivers.fptr.TestFiscalRegister;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import stubs.devices.umka.UmkaModule;
import stubs.server.VendorServer;

/** PR8 printing the receipt of a past operation from its details in the journal. */
@RunWith(RobolectricTestRunner.class)
public class ReprintTest {

    /** Tea at 10% VAT, three for 50.00 with 10.00 off the line, and bread without VAT. */
    static final String TEA_AND_BREAD = "[{\"id\":\"1\",\"name\":\"Чай\",\"price\":50,\"quantity\":3,\"unit\":\"piece\",\"vat\":0.1,\"discountTotal\":10},"
            + "{\"id\":\"2\",\"name\":\"Хлеб\",\"price\":40,\"quantity\":1,\"unit\":\"piece\",\"vat\":0,\"discountTotal\":0}]";

    @After
    public void unpaid() {
        Screens.server().setPaid(VendorServer.PLAIN_PHONE, false);
        Screens.server().setPaid(VendorServer.SHOP_PHONE, false);
    }

    /** Phone, ATOL-OFD over Bluetooth, paid: the receipt is printed with the line discount, then the button goes. */
    @Test
    public void reprintOnAtolOfdOnPhone() {
        // Payment and the subscription poll come before the sale so that fiscal operations pass
        // the access check.
        Screens.server().setPaid(VendorServer.PLAIN_PHONE, true);
        Activity settings = menu(Screens.logInToStart(VendorServer.PLAIN_PHONE, VendorServer.PLAIN_PASSWORD), "Настройки принтера");
        PrinterScreens.connectBluetooth(settings, "Атол Ф", "00:11:22:33:44:55", "ATOL 30F");
        Activity start = PrinterScreens.leaveSettings(settings);
        PrinterScreens.pollSubscription();
        PrinterScreens.sale("180.00", TEA_AND_BREAD);
        Activity details = details(menu(start, "Журнал операций"));
        List<String> paper = TestFiscalRegister.PRINTED_DOCUMENTS;
        // The list is static and keeps earlier documents, so only those printed after this count
        // are checked.
        int before = paper.size();

        print(details);
        Screens.waitFor(5000, () -> paper.size() > before);
        String receipt = paper.get(before);
        // Tea: 3 x 50.00 = 150.00, less the 10.00 line discount, gives =140.00; with bread at
        // 40.00 the total is 180.00.
        assertTrue(receipt, receipt.contains("КАССОВЫЙ ЧЕК ПРИХОД") && receipt.contains("Чай\n3.000 X 50.00") && receipt.contains("=140.00"));
        assertTrue(receipt, receipt.contains("Хлеб") && receipt.matches("(?s).*ИТОГ +=180\\.00.*") && receipt.contains("Кассир"));
        // After the reprint, the print button is no longer shown on the details screen.
        assertNull(Screens.visible(details, R.id.btnPrintCheck));
    }

    /** Tablet register, Meshera module under OSN: each line gets its VAT, the discount lowers the line price to the kopeck. */
    @Test
    public void reprintOnMesheraInTabletRegister() {
        RuntimeEnvironment.setQualifiers(PrinterScreens.TABLET);
        UmkaModule umka = UmkaModule.start();
        Screens.server().setPaid(VendorServer.SHOP_PHONE, true);
        Activity register = Screens.logInToStart(VendorServer.SHOP_PHONE, VendorServer.SHOP_PASSWORD);
        Screens.menuItem(register, "Настройки принтера");
        PrinterScreens.select(register, R.id.sPrinters, "НЕВА");
        Screens.touch(Screens.visible(register, R.id.btnConnect));
        PrinterScreens.awaitStatus(register);
        Screens.tap(register, R.id.btnPrinterStatusOk);
        PrinterScreens.pollSubscription();
        // Adds a juice line at 50.00 with 1.10 off, so the sale is 140.00 + 40.00 + 48.90 =
        // 228.90.
        PrinterScreens.sale("228.90", TEA_AND_BREAD.replace("]", ",{\"id\":\"3\",\"name\":\"Сок\",\"price\":50,\"quantity\":1,\"unit\":\"piece\",\"vat\":0.1,\"discountTotal\":1.10}]"));
        int before = umka.printed().size();

        Screens.menuItem(register, "Журнал операций");
        // Inside the register, the journal is reloaded by pull-to-refresh before the sale is
        // looked for.
        pullToRefresh(register);
        Screens.elapse(5000, () -> texts(register).contains("Продажа"));
        Screens.click(register, "Продажа");
        Screens.waitFor(5000, () -> texts(register).contains("Чай"));
        print(register);
        Screens.waitFor(5000, () -> umka.printed().size() > before);

        List<String> printed = umka.printed();
        String receipt = printed.get(printed.size() - 1);
        // The line discount is folded into the unit price and cut to the kopeck: 140.00 / 3 =
        // 46.666… gives 46.66, and 3 x 46.66 = 139.98 at 10% VAT. Juice becomes 48.90.
        assertTrue(receipt, receipt.contains("Чай\n3.000 X 46.66") && receipt.contains("=139.98\nНДС 10%"));
        assertTrue(receipt, receipt.contains("Хлеб") && receipt.contains("=40.00\nБЕЗ НДС") && receipt.contains("ОСН"));
        assertTrue(receipt, receipt.contains("Сок\n1.000 X 48.90"));
    }

    /** Pulls the list down, as a user does to reload it. */
    private static void pullToRefresh(Activity screen) {
        SwipeRefreshLayout swipe = Screens.visible(screen, R.id.swipeRefreshLayout);
        // The refresh listener is read from the private mListener field and called directly in
        // place of a drag gesture; idle then lets the reload run.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(swipe, "mListener").onRefresh();
        Screens.idle();
    }

    /** Opens the newest operation from the phone journal; returns its details screen. */
    private static Activity details(Activity journal) {
        Screens.elapse(5000, () -> texts(journal).contains("Продажа"));
        Screens.click(journal, "Продажа");
        // On a phone, clicking the sale opens a separate details activity, which is followed here;
        // the wait makes sure its lines are shown.
        Activity details = Screens.follow(journal, 5000);
        Screens.waitFor(5000, () -> texts(details).contains("Чай"));
        return details;
    }

    /** Print check, then the fiscal receipt. */
    private static void print(Activity screen) {
        Screens.tap(screen, R.id.btnPrintCheck);
        Screens.tap(screen, R.id.btnPrintFiscal);
    }
}
