/*
 * Drives the catalogue screen under Robolectric, logging in with the shop account through shop().
 * That helper waits until the catalogue and the one saved order are shown. Tests then tap, scan or
 * push barcodes and read the basket total and order name back from the screen. Before each test
 * the VendorServer is reset and Screens.newProcess() runs, so catalogue, orders and flags start
 * from the server's defaults. Totals follow fixed prices: cappuccino 180, croissant 120, water 60,
 * large latte 240, vanilla syrup 30.
 */
package com.melnenia.ui.activities;

import static com.melnenia.Screens.keys;
import static com.melnenia.Screens.scan;
import static com.melnenia.Screens.clickIn;
import static com.melnenia.Screens.follow;
import static com.melnenia.Screens.row;
import static com.melnenia.Screens.tap;
import static com.melnenia.Screens.texts;
import static com.melnenia.Screens.visible;
import static com.melnenia.Screens.waitFor;
import static com.melnenia.controller.printer.PrinterScreens.menu;
import static com.melnenia.controller.printer.PrinterScreens.select;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.melnenia.Screens;
import com.melnenia.controller.OrderController;
import com.melnenia.entities.Order;
import com.melnenia.realm.controllers.RealmHelper;
import com.melnenia.realm.models.DBProduct;
import com.melnenia.ui.R;
import com.melnenia.ui.cashAmount.CashAmountActivity_;
import com.melnenia.ui.view.common.MelneNiaEditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.net.URL;
import java.time.Duration;
import java.util.stream.Collectors;

import javax.net.ssl.HttpsURLConnection;

import io.realm.Realm;
import stubs.devices.atolhub.AtolHub;
import stubs.devices.lifehub.LifehubBox;
import stubs.server.VendorServer;

/** Catalogue, basket and orders jobs on a phone: CatalogsActivity_ with FCatalog and FBasket, logged in to the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CatalogsActivityTest {

    /**
     * Shared by the whole class; seed() resets it before each test, and one test turns on its
     * customer-data flag.
     */
    private final VendorServer server = Screens.server();

    @Before
    public void seed() {
        server.reset();
        Screens.newProcess();
    }

    // ------------------------------------------------------------------ jobs

    @Test
    public void catalogueLoadsAfterLoginAndOnPullToRefresh() throws Exception {
        Activity a = shop();
        // Top-level categories and products appear in display order, joined by " | " as texts()
        // returns them.
        assertTrue(texts(a).contains("напитки | вы | выпечка | ра | развес"));
        Realm realm = Realm.getDefaultInstance();
        // The drinks category is stored under id "_10", while its image URL carries id=10.
        DBProduct drinks = RealmHelper.getProductById(realm, "_10");
        assertEquals("https://images.example/catalogue/getCategoryImage?w=154&h=154&id=10", drinks.getImage());
        assertEquals("https://images.example/catalogue/getProductImage?w=154&h=154&id=102",
                RealmHelper.getProductByBarcode(realm, "4600000000024").getImage());
        // Opening the saved image URL checks that the server really serves a PNG there, not only
        // that the URL was stored.
        HttpsURLConnection image = (HttpsURLConnection) new URL(drinks.getImage()).openConnection();
        assertEquals(200, image.getResponseCode());
        assertEquals("image/png", image.getContentType());

        // Emptying the database first proves that the refresh below reloads the catalogue rather
        // than showing what was left.
        RealmHelper.clearDB(realm);
        SwipeRefreshLayout pull = visible(a, R.id.swipeRefreshLayout);
        // The listener is read from SwipeRefreshLayout's private mListener field and called
        // directly in place of a pull gesture.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(pull, "mListener").onRefresh();
        waitFor(5000, () -> texts(a).contains("развес"));
        assertTrue(texts(a).contains("напитки | вы | выпечка | ра | развес"));
        // The refresh indicator must be off once loading ends.
        assertFalse(pull.isRefreshing());
    }

    @Test
    public void categoriesOpenAndProductsGoIntoTheBasket() {
        Activity a = shop();
        clickIn(catalogue(a), "напитки");
        clickIn(catalogue(a), "кофе");
        assertTrue(texts(visible(a, R.id.rvPath)).contains("Каталог | Напитки | Кофе"));
        clickIn(catalogue(a), "капучино");
        // The click on капучино added one and ivAdd makes it 2, so 2 × 180 = 360.00.
        press(row(catalogue(a), "капучино"), R.id.ivAdd);
        assertTrue(texts(row(catalogue(a), "капучино")).contains("180.00 | 2"));
        assertEquals("360.00", total(a));
    }

    @Test
    public void searchShowsMatchingProductsAndBackClosesIt() {
        Activity a = shop();
        tap(a, R.id.fabSearch);
        Screens.<EditText>visible(a, R.id.etSearch).setText("ЛАТ");
        waitFor(3000, () -> texts(catalogue(a)).contains("латте"));
        // Only the matching product is listed, with quantity 0 since none was added.
        assertEquals("| латте | 0", texts(catalogue(a)));
        a.onBackPressed();
        Screens.idle();
        // Back closes the search field instead of leaving the screen.
        assertNull(visible(a, R.id.etSearch));
        clickIn(visible(a, R.id.rvPath), "Каталог");
        assertTrue(texts(catalogue(a)).contains("напитки"));
    }

    @Test
    public void scannedBarcodesLoadTheSavedOrderAndAddProducts() {
        Activity a = shop();
        // This barcode opens the saved order Стол 3 with its 360.00; the next barcode adds a
        // product of 120, giving 480.00.
        scan(a, "2990000010010");
        assertEquals("Заказ Стол 3", orderName(a));
        assertEquals("360.00", total(a));
        scan(a, "4600000000048");
        assertEquals("480.00", total(a));
        // Neither of these two codes matches a product, so the total stays at 480.00.
        scan(a, "12345");
        scan(a, "4600000009999");
        assertEquals("480.00", total(a));
    }

    @Test
    public void atolHubScannerAddsProducts() throws Exception {
        // The hub stub is started and its address given to Screens.wifi before the printer
        // settings connect to it.
        AtolHub hub = AtolHub.start();
        Screens.wifi(AtolHub.address());
        Activity settings = menu(shop(), "Настройки принтера");
        select(settings, R.id.sPrinters, "Атол Ф");
        select(settings, R.id.sConnections, "Атол HUB");
        settings.findViewById(R.id.btnConnectPrinter).performClick();
        // Connecting may take long, so the test goes on only once the hub reports a scanner
        // client.
        waitFor(20000, () -> hub.scannerClients() > 0);
        settings.onBackPressed();
        Activity a = follow(settings, 5000);
        // pushBarcode is expected to report 1, matching the single connection made above; the
        // product costs 120.00.
        assertEquals(1, hub.pushBarcode("4600000000048"));
        waitFor(3000, () -> total(a).equals("120.00"));
        assertEquals("120.00", total(a));
    }

    @Test
    public void lifehubScannerAddsProducts() {
        LifehubBox box = Screens.lifehub();
        box.reset();
        Activity settings = menu(shop(), "Настройки Lifehub");
        Screens.touch(visible(settings, R.id.btnConnect));
        View hubs = settings.findViewById(R.id.llSelectLifehub);
        // The hub list becomes visible only after the search the connect button starts, allowed up
        // to 30 seconds here.
        waitFor(30000, () -> hubs.getVisibility() == View.VISIBLE);
        assertTrue(clickIn(visible(hubs, R.id.rvLifehubs), box.address()));
        tap(settings, R.id.btnConnect);
        waitFor(10000, () -> visible(settings, R.id.btnLifehubConnectionStatusOk) != null);
        tap(settings, R.id.btnLifehubConnectionStatusOk);
        // Turning the scanner on is what lets the box's barcodes reach the catalogue screen opened
        // after back.
        tap(settings, R.id.rbtnScannerYes);
        settings.onBackPressed();
        Activity a = follow(settings, 5000);
        box.pushBarcode("4600000000017");
        waitFor(5000, () -> total(a).equals("60.00"));
        assertEquals("60.00", total(a));
    }

    @Test
    public void quantitiesChangeLinesGoAndTheBasketClears() {
        Activity a = shop();
        clickIn(catalogue(a), "напитки");
        // Three adds and one subtract leave 2 waters at 60.00.
        for (int id : new int[]{R.id.ivAdd, R.id.ivAdd, R.id.ivAdd, R.id.ivSub}) press(row(catalogue(a), "вода 0,5 л"), id);
        assertTrue(texts(row(catalogue(a), "вода 0,5 л")).contains("60.00 | 2"));
        clickIn(catalogue(a), "кофе");
        clickIn(catalogue(a), "капучино");
        // 2 × 60 for the water plus 180 for the one cappuccino = 300.00.
        assertEquals("300.00", total(a));
        openBasket(a);
        View line = row(visible(a, R.id.rvCheck), "Вода 0,5 л");
        // A basket line shows its sum first, then quantity × price.
        assertTrue(texts(line).contains("=120.00 | 2 x 60.00"));
        press(line, R.id.ivDelete);
        // Deleting the water line removes 120, leaving the cappuccino's 180.00.
        assertEquals("180.00", total(a));
        tap(a, R.id.ivClear);
        // Clearing asks for confirmation; afterwards the total is 0.00 and the order name is only
        // the prefix, with no name.
        tap(a, R.id.btnDeleteCurrentOrder);
        assertEquals("0.00", total(a));
        assertEquals("Заказ ", orderName(a));
    }

    @Test
    public void weighedProductIsSoldByTheEnteredWeight() {
        Activity a = shop();
        clickIn(catalogue(a), "развес");
        clickIn(catalogue(a), "конфеты весовые");
        // A weighed product opens its own weight screen instead of going straight into the basket.
        Activity weight = follow(a, 3000);
        assertTrue(texts(weight).contains("Конфеты весовые | 850.00/кг"));
        keys(visible(weight, R.id.vKeyboard), "1,5");
        // 1.5 kg × 850 per kg = 1275.00; the comma typed on the keypad shows as a dot.
        assertTrue(texts(weight).contains("1.5 кг | 1275.00 ₽"));
        tap(weight, R.id.btnAdd);
        Activity back = follow(weight, 3000);
        assertTrue(back instanceof CatalogsActivity_);
        // Adding returns to the catalogue with the weighed line as the only one in the basket.
        assertEquals("1275.00", total(back));
    }

    @Test
    public void modifierAndIngredientGoIntoTheLine() {
        Activity a = shop();
        clickIn(catalogue(a), "напитки");
        clickIn(catalogue(a), "кофе");
        clickIn(catalogue(a), "латте");
        View dialog = Screens.dialog().getWindow().getDecorView();
        // The dialog's add button is not shown before a choice is made.
        assertNull(visible(dialog, R.id.tvAddBtn));
        clickIn(dialog, "Латте большой");
        clickIn(dialog, "Сироп ванильный");
        clickIn(dialog, "Добавить");
        assertNull(Screens.dialog());
        // 240 for the large latte plus 30 for the syrup = 270.00.
        assertEquals("270.00", total(a));
        openBasket(a);
        assertTrue(texts(visible(a, R.id.rvCheck)).contains("Латте Латте большой | =270.00 | 1 x 240.00 | + Сироп ванильный | 1 x 30.00"));
    }

    @Test
    public void freePriceLineTakesKeypadAmountAndDescription() {
        Activity a = shop();
        tap(a, R.id.fabFreePosition);
        keys(visible(a, R.id.vKeyboard), "0,5");
        tap(a, R.id.ivBackspace);
        // Backspace removes only the last character of "0,5".
        assertEquals("0,", Screens.<TextView>visible(a, R.id.tvAmount).getText().toString());
        tap(a, R.id.ivBackspace);
        // After a second backspace the amount is keyed again as 25,5, which the total shows as
        // 25.50.
        keys(visible(a, R.id.vKeyboard), "25,5");
        tap(a, R.id.tvDescription);
        Screens.<MelneNiaEditText>visible(a, R.id.descriptionEditText).getEditField().setText("Доставка");
        tap(a, R.id.btnSaveDescription);
        tap(a, R.id.btnAdd);
        assertEquals("25.50", total(a));
        openBasket(a);
        assertTrue(texts(visible(a, R.id.rvCheck)).contains("Доставка | =25.50 | 1 x 25.50"));
    }

    @Test
    public void discountInPercentAndInMoney() {
        Activity a = shop();
        clickIn(catalogue(a), "выпечка");
        clickIn(catalogue(a), "круассан");
        // Two clicks put two croissants in the basket: 2 × 120 = 240.
        clickIn(catalogue(a), "круассан");
        openBasket(a);
        tap(a, R.id.btnDiscount);
        keys(visible(a, R.id.vKeyboard), "10");
        Screens.click(a, "Применить");
        // 10 % off 240 = 216.00.
        assertEquals("216.00", total(a));
        assertEquals("-10 %", Screens.<TextView>visible(a, R.id.tvDiscount).getText().toString());
        tap(a, R.id.btnDiscount);
        tap(a, R.id.btnRemoveDiscount);
        // Removing the discount restores 240.00.
        assertEquals("240.00", total(a));
        tap(a, R.id.btnDiscount);
        tap(a, R.id.ivRub);
        // After switching to roubles with ivRub, 509 is keyed, the screen reads 50 ₽, and 240 − 50
        // = 190.00 is charged.
        keys(visible(a, R.id.vKeyboard), "509");
        assertTrue(texts(a).contains("50 ₽"));
        Screens.click(a, "Применить");
        assertEquals("190.00", total(a));
        assertEquals("-50.00 " + a.getString(R.string.rub), Screens.<TextView>visible(a, R.id.tvDiscount).getText().toString());
    }

    @Test
    public void ordersAreSavedReopenedAndDeleted() {
        Activity a = shop();
        clickIn(catalogue(a), "выпечка");
        clickIn(catalogue(a), "круассан");
        openBasket(a);
        saveOrder(a, "Стол 5");
        assertEquals("Заказ Стол 5", orderName(a));
        tap(a, R.id.btnOrder);
        // The saved order joins the orders list next to the server's Стол 3.
        assertTrue(texts(a).contains("Стол 5 | "));
        assertTrue(texts(a).contains("120.00 | Стол 3"));

        tap(a, R.id.btnCatalog);
        clickIn(visible(a, R.id.rvPath), "Каталог");
        clickIn(catalogue(a), "напитки");
        clickIn(catalogue(a), "вода 0,5 л");
        tap(a, R.id.btnOrder);
        Screens.click(a, "Стол 3");
        // Opening Стол 3 while the basket holds a water offers to save it. The delete choice drops
        // the water, and Стол 3 loads with its 360.00.
        assertNotNull(visible(a, R.id.btnSaveCurrentOrder));
        tap(a, R.id.btnDeleteCurrentOrder);
        assertEquals("Заказ Стол 3", orderName(a));
        assertEquals("360.00", total(a));

        tap(a, R.id.btnOrder);
        Screens.click(a, "Стол 5");
        assertEquals("120.00", total(a));
        tap(a, R.id.btnOrder);
        // The row's delete icon removes the local order from the list.
        press(row(visible(a, R.id.rvOrders), "Стол 5"), R.id.ivDelete);
        assertFalse(texts(visible(a, R.id.rvOrders)).contains("Стол 5"));
    }

    /** A local order named like a server order stays in the orders file after the orders list is refreshed. */
    @Test
    public void localOrderNamedLikeAServerOrderIsKeptAfterTheOrdersRefresh() {
        Activity a = shop();
        clickIn(catalogue(a), "выпечка");
        clickIn(catalogue(a), "круассан");
        openBasket(a);
        saveOrder(a, "Стол 3");
        tap(a, R.id.btnOrder);
        // The orders list's pull-to-refresh layout is its direct parent.
        SwipeRefreshLayout pull = (SwipeRefreshLayout) visible(a, R.id.rvOrders).getParent();
        // The indicator is set first so the wait below can tell when the refresh is over.
        pull.setRefreshing(true);
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(pull, "mListener").onRefresh();
        waitFor(5000, () -> !pull.isRefreshing());
        tap(a, R.id.fabNewOrder);
        tap(a, R.id.btnCatalog);
        clickIn(catalogue(a), "круассан");
        saveOrder(a, "Стол 5");
        // OrderController reads the saved orders directly: both local orders remain, including the
        // one named like the server's order.
        assertEquals("[Стол 3, Стол 5]", new OrderController(null).getOrders().stream().map(Order::getName).collect(Collectors.toList()).toString());
    }

    @Test
    public void serverOrdersAreListedAndOpen() {
        Activity a = shop();
        tap(a, R.id.btnOrder);
        // The server's orders load after the orders tab opens, hence the wait.
        waitFor(3000, () -> texts(a).contains("Стол 3"));
        assertTrue(texts(visible(a, R.id.rvOrders)).contains("Стол 3 | "));
        Screens.click(a, "Стол 3");
        assertEquals("Заказ Стол 3", orderName(a));
        // The server order Стол 3 holds two cappuccinos at 180.00.
        assertTrue(texts(visible(a, R.id.rvCheck)).contains("Капучино | =360.00 | 2 x 180.00"));
    }

    @Test
    public void preCheckWithoutPrinterPrintsNothing() {
        Activity a = shop();
        clickIn(catalogue(a), "выпечка");
        clickIn(catalogue(a), "круассан");
        openBasket(a);
        // With no printer set up, no pre-check button is shown and no dialog opens.
        assertNull(visible(a, R.id.btnPrecheck));
        assertNull(Screens.dialog());
        assertEquals("120.00", total(a));
    }

    @Test
    public void paymentButtonsFollowTheLoginFlagsAndCustomerDataIsRequired() {
        // The shop account now requires customer data, so paying with neither phone nor e-mail is
        // refused.
        server.setRequireCustomerData(VendorServer.SHOP_PHONE, true);
        Activity a = shop();
        clickIn(catalogue(a), "выпечка");
        clickIn(catalogue(a), "круассан");
        openBasket(a);
        tap(a, R.id.btnPay);
        // The payment buttons listed follow the shop account's login flags; the phone field starts
        // with +7.
        assertTrue(texts(visible(a, R.id.vPaymentBtns)).contains(
                "120.00 | +7 | <E-mail клиента> | Наличные без чека | Оплата наличными | Оплата картой | Карта онлайн | Оплата с баланса телефона"));
        tap(a, R.id.btnCashDuplicate);
        Dialog alert = Screens.alert(1000);
        assertEquals(a.getString(R.string.message_require_customer_data), Screens.message(alert));
        alert.dismiss();
        Screens.<EditText>visible(a, R.id.etPhone).setText("+7 903 555-01-02");
        tap(a, R.id.btnCashDuplicate);
        Activity cash = follow(a, 3000);
        assertTrue(cash instanceof CashAmountActivity_);
        // With a phone entered the cash screen opens with the 120 due.
        assertTrue(texts(cash).contains("120"));
    }

    @Test
    public void newOrderFromTheMenuEmptiesTheBasket() {
        Activity a = shop();
        clickIn(catalogue(a), "выпечка");
        clickIn(catalogue(a), "круассан");
        tap(a, R.id.ivMenu);
        Screens.click(a, a.getString(R.string.menu_new_order));
        // A new order from the menu asks about the current basket first, and the delete choice
        // empties it.
        tap(a, R.id.btnDeleteCurrentOrder);
        assertEquals("0.00", total(a));
    }

    @Test
    public void basketSurvivesTheScreenBeingRecreated() {
        Activity a = shop();
        clickIn(catalogue(a), "выпечка");
        clickIn(catalogue(a), "круассан");
        Screens.end(a);
        // Screens.start(null) starts the app again and next() returns the screen it opens; the
        // basket's 120.00 must still be there.
        Activity again = Screens.next(Screens.start(null));
        assertTrue(again instanceof CatalogsActivity_);
        assertEquals("120.00", total(again));
    }

    /** A search left open does not empty the catalogue at the screen's next start. */
    @Test
    public void catalogueIsShownAfterASearchWhenTheScreenIsRecreated() {
        Activity a = shop();
        tap(a, R.id.fabSearch);
        Screens.<EditText>visible(a, R.id.etSearch).setText("ЛАТ");
        waitFor(3000, () -> texts(catalogue(a)).contains("латте"));
        Screens.end(a);
        Activity again = Screens.next(Screens.start(null));
        assertTrue(again instanceof CatalogsActivity_);
        // The recreated screen lists the top-level categories, not the old search's result.
        assertTrue(texts(catalogue(again)).contains("напитки"));
    }

    // ------------------------------------------------------------------ helpers

    private static Activity shop() {
        // The wait covers both the catalogue load and the orders badge showing one order.
        Activity a = Screens.logInToStart(VendorServer.SHOP_PHONE, VendorServer.SHOP_PASSWORD);
        assertTrue(a instanceof CatalogsActivity_);
        waitFor(5000, () -> texts(a).contains("развес") && texts(a).contains("Заказы | 1"));
        return a;
    }

    private static ViewGroup catalogue(Activity a) {
        return visible(a, R.id.rvCatalog);
    }

    private static String total(Activity a) {
        // The price inside the basket total bar, formatted with two decimals.
        return Screens.<TextView>visible(visible(a, R.id.flBasketTotal), R.id.tvPrice).getText().toString();
    }

    private static String orderName(Activity a) {
        return Screens.<TextView>visible(a, R.id.tvOrderName).getText().toString();
    }

    /** Pulls the basket open and lets its animation end. */
    /** Saves the basket as an order of that name. */
    private static void saveOrder(Activity a, String name) {
        tap(a, R.id.btnSave);
        Screens.<EditText>visible(a, R.id.etOrderName).setText(name);
        Screens.click(a, "Сохранить");
    }

    private static void openBasket(Activity a) {
        tap(a, R.id.ivPull);
        // idleFor runs the main looper 400 ms ahead so the opening animation ends before the
        // basket is used.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    /** Clicks a view of a list item and lets the list settle (its click listeners wait a frame between clicks). */
    private static void press(View item, int id) {
        item.findViewById(id).performClick();
        Screens.idle();
    }

}
