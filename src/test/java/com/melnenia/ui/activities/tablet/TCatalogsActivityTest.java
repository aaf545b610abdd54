/*
 * Drives the tablet register through user flows in Robolectric against the stub vendor server.
 * Each test starts from shop(), which logs in with the shop account and waits for the catalogue
 * and the one saved server order. It then taps, touches, scans and types on views found by id or
 * text, and checks the basket lines and tvTotalAmount. Setup resets the server, starts a new
 * process and sets landscape tablet qualifiers before any test logs in; shop() asserts that this
 * login lands on TCatalogsActivity_. The helpers catalogue, item and total keep the repeated view
 * lookups in one place.
 */
package com.melnenia.ui.activities.tablet;

import static com.melnenia.Screens.keys;
import static com.melnenia.Screens.scan;
import static com.melnenia.Screens.clickIn;
import static com.melnenia.Screens.row;
import static com.melnenia.Screens.tap;
import static com.melnenia.Screens.texts;
import static com.melnenia.Screens.touch;
import static com.melnenia.Screens.visible;
import static com.melnenia.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnenia.Screens;
import com.melnenia.realm.controllers.RealmHelper;
import com.melnenia.ui.R;
import com.melnenia.ui.fragments.register.TFCashAmount_;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import io.realm.Realm;
import stubs.server.VendorServer;

/** Catalogue, basket and orders jobs in the tablet register: TCatalogsActivity_ with TFCatalog, TFBasket, TFToolbar and TFLeftBar. */
@RunWith(RobolectricTestRunner.class)
public class TCatalogsActivityTest {

    /**
     * One stub server for the class; a test may change its settings, such as requiring customer
     * data, before it calls shop().
     */
    private final VendorServer server = Screens.server();

    /**
     * Runs before each test; the qualifiers describe an 800dp-wide landscape screen, so the tablet
     * layouts and register are chosen at login.
     */
    @Before
    public void tablet() {
        server.reset();
        Screens.newProcess();
        RuntimeEnvironment.setQualifiers("sw800dp-w1280dp-h800dp-land");
    }

    // ------------------------------------------------------------------ jobs

    @Test
    public void catalogueLoadsWithImagesAndTheLeftBarRefreshesIt() {
        Activity a = shop();
        assertTrue(texts(catalogue(a)).contains("НАПИТКИ | ВЫПЕЧКА | РАЗВЕС"));
        ImageView blur = row(catalogue(a), "НАПИТКИ").findViewById(R.id.ivBackBlur);
        // The tile's blurred background is loaded asynchronously, so the test polls up to five
        // seconds for a drawable before asserting it.
        waitFor(5000, () -> blur.getDrawable() != null);
        assertNotNull(blur.getDrawable());

        // After the local Realm database is emptied, tapping refresh must fill the catalogue again
        // with all three top categories.
        RealmHelper.clearDB(Realm.getDefaultInstance());
        tap(a, R.id.ivRefresh);
        waitFor(5000, () -> texts(catalogue(a)).contains("РАЗВЕС"));
        assertTrue(texts(catalogue(a)).contains("НАПИТКИ | ВЫПЕЧКА | РАЗВЕС"));
    }

    @Test
    public void categoriesOpenAndProductsGoIntoTheBasket() {
        Activity a = shop();
        // НАПИТКИ then КОФЕ descend two levels, and two taps on Капучино merge into one line: 2 x
        // 180.00 = 360.00.
        item(a, "НАПИТКИ");
        item(a, "КОФЕ");
        item(a, "Капучино");
        item(a, "Капучино");
        assertTrue(texts(visible(a, R.id.rvOrder)).contains("Капучино | =360.00 | 2 x 180.00"));
        assertEquals("360.00", total(a));
        // Two touches on the catalogue tab bring the grid back to the top level, where НАПИТКИ is
        // listed again.
        touch(visible(a, R.id.flCatalog));
        touch(visible(a, R.id.flCatalog));
        assertTrue(texts(catalogue(a)).contains("НАПИТКИ"));
    }

    @Test
    public void searchFromTheLeftBarShowsMatchingProducts() {
        Activity a = shop();
        tap(a, R.id.ivSearch);
        // Typing "лат" replaces the categories with the one matching product; the wait ends once
        // НАПИТКИ is gone from the grid.
        Screens.<EditText>visible(a, R.id.etSearch).setText("лат");
        waitFor(3000, () -> !texts(catalogue(a)).contains("НАПИТКИ"));
        assertEquals("| Латте | 200.00 | /шт.", texts(catalogue(a)));
        // Cancelling the search restores the category grid.
        tap(a, R.id.ivCancelBtn);
        assertTrue(texts(catalogue(a)).contains("НАПИТКИ"));
    }

    @Test
    public void scannedBarcodesLoadTheSavedOrderAndAddProducts() {
        Activity a = shop();
        // The first barcode opens the saved order Стол 3 (2 x 180.00 = 360.00, as the server
        // orders test shows). The second barcode adds a product, which raises the total to 480.00.
        scan(a, "2990000010010");
        assertEquals("Заказ Стол 3", Screens.<TextView>visible(a, R.id.tvOrderHeader).getText().toString());
        scan(a, "4600000000048");
        assertEquals("480.00", total(a));
    }

    @Test
    public void quantityIsEditedLinesGoAndTheBasketClears() {
        Activity a = shop();
        item(a, "НАПИТКИ");
        item(a, "Вода 0,5 л");
        item(a, "КОФЕ");
        item(a, "Капучино");
        // Clicking the water line opens its editor in flConteiner. Two increments from 1 give 3 x
        // 60.00 = 180.00 once Добавить is pressed.
        Screens.click(a, "Вода 0,5 л");
        View editor = visible(a, R.id.flConteiner);
        tap(a, R.id.btnIncrement);
        tap(a, R.id.btnIncrement);
        assertTrue(clickIn(editor, "Добавить"));
        assertTrue(texts(visible(a, R.id.rvOrder)).contains("Вода 0,5 л | =180.00 | 3 x 60.00"));
        // Removing the water line leaves only the Капучино, so the total drops from 360.00 to
        // 180.00.
        Screens.click(a, "Вода 0,5 л");
        tap(a, R.id.btnRemoveQuantity);
        assertEquals("180.00", total(a));
        // Clearing asks for confirmation, and after it the empty-list view is shown.
        tap(a, R.id.ivClear);
        touch(visible(a, R.id.sbtnConfirmDeleteOrder));
        assertNotNull(visible(a, R.id.llEmptyList));
    }

    @Test
    public void weighedProductIsSoldByTheEnteredWeight() {
        Activity a = shop();
        item(a, "РАЗВЕС");
        item(a, "Конфеты весовые");
        // The keypad takes a comma as the decimal separator: 1.5 kg x 850.00 = 1275.00, shown in
        // the editor and later in the basket as 1.500 x 850.00.
        keys(visible(a, R.id.flConteiner), "1,5");
        assertTrue(texts(visible(a, R.id.flConteiner)).contains("1,5 кг | 1275.00"));
        tap(a, R.id.btnContinue);
        assertTrue(texts(visible(a, R.id.rvOrder)).contains("Конфеты весовые | =1275.00 | 1.500 x 850.00"));
    }

    @Test
    public void modifierAndIngredientGoIntoTheLine() {
        Activity a = shop();
        item(a, "НАПИТКИ");
        item(a, "КОФЕ");
        item(a, "Латте");
        View editor = visible(a, R.id.flConteiner);
        // On a product with modifiers, the first Добавить only opens the modifier list and adds
        // nothing, so the basket stays empty.
        assertTrue(clickIn(editor, "Добавить"));
        assertTrue(texts(editor).contains("Модификаторы"));
        assertEquals("", texts(visible(a, R.id.rvOrder)));
        // Choosing the large Латте sets the price to 240.00, and the syrup adds 30.00, so the line
        // is 270.00.
        clickIn(editor, "Латте большой");
        clickIn(editor, "Сироп ванильный");
        clickIn(editor, "Добавить");
        assertTrue(texts(visible(a, R.id.rvOrder)).contains("Латте Латте большой | =270.00 | 1 x 240.00 | + Сироп ванильный | 1 x 30.00"));
    }

    @Test
    public void customAmountTakesKeypadAmountAndDescription() {
        Activity a = shop();
        // Enters 25,5 on the keypad with a description; the line shows the amount as 25.50.
        Screens.addFreeAmount(a, "25,5", "Доставка");
        assertTrue(texts(visible(a, R.id.rvOrder)).contains("Доставка | =25.50 | 1 x 25.50"));
    }

    @Test
    public void discountInPercentAndInMoney() {
        Activity a = shop();
        item(a, "ВЫПЕЧКА");
        item(a, "Круассан");
        item(a, "Круассан");
        // Two croissants at 120.00 make 240.00, and a 10 percent discount leaves 216.00.
        tap(a, R.id.llDiscount);
        keys(visible(a, R.id.flConteiner), "10");
        tap(a, R.id.btnAddDiscount);
        assertEquals("216.00", total(a));
        // The percent discount is removed before switching to a money discount with ivDollar.
        tap(a, R.id.llDiscount);
        tap(a, R.id.btnRemoveDiscount);
        tap(a, R.id.llDiscount);
        tap(a, R.id.ivDollar);
        // Of the typed 509, the editor keeps only 50, so the money discount is 50.00 and the total
        // is 240.00 - 50.00 = 190.00.
        keys(visible(a, R.id.flConteiner), "509");
        assertTrue(texts(visible(a, R.id.flConteiner)).contains("50"));
        tap(a, R.id.btnAddDiscount);
        assertEquals("190.00", total(a));
    }

    @Test
    public void ordersAreSavedReopenedAndDeleted() {
        Activity a = shop();
        item(a, "ВЫПЕЧКА");
        item(a, "Круассан");
        // Saving gives the basket a name, and the header then reads Заказ Стол 7.
        tap(a, R.id.btnSaveOrder);
        Screens.<EditText>visible(a, R.id.etOrderName).setText("Стол 7");
        tap(a, R.id.btnSave);
        assertEquals("Заказ Стол 7", Screens.<TextView>visible(a, R.id.tvOrderHeader).getText().toString());
        touch(visible(a, R.id.flCatalog));
        // The water added after saving is not kept. Choosing Стол 3 shows the new-order buttons,
        // deleting there loads Стол 3 at 360.00, and Стол 7 later reopens at its saved 120.00.
        item(a, "НАПИТКИ");
        item(a, "Вода 0,5 л");
        touch(visible(a, R.id.flOrders));
        assertTrue(texts(visible(a, R.id.rvOrders)).contains("Стол 7 | "));
        clickIn(visible(a, R.id.rvOrders), "Стол 3");
        assertNotNull(visible(a, R.id.llNewOrderBtns));
        touch(visible(a, R.id.sbtnDeleteOrder));
        assertEquals("360.00", total(a));

        touch(visible(a, R.id.flOrders));
        clickIn(visible(a, R.id.rvOrders), "Стол 7");
        assertEquals("120.00", total(a));
        touch(visible(a, R.id.flOrders));
        // The row's delete icon is clicked directly, and Screens.idle lets the removal finish
        // before the list is read.
        row(visible(a, R.id.rvOrders), "Стол 7").findViewById(R.id.ivDelete).performClick();
        Screens.idle();
        assertFalse(texts(visible(a, R.id.rvOrders)).contains("Стол 7"));
    }

    @Test
    public void serverOrdersAreListedAndRefreshedFromTheLeftBar() {
        Activity a = shop();
        touch(visible(a, R.id.flOrders));
        // The list holds the one server order. After a refresh the test waits for the loading
        // overlay to go before opening that order.
        assertTrue(texts(visible(a, R.id.rvOrders)).contains("Стол 3 | "));
        tap(a, R.id.ivRefresh);
        waitFor(3000, () -> visible(a, R.id.vConteinerLoading) == null);
        clickIn(visible(a, R.id.rvOrders), "Стол 3");
        assertTrue(texts(visible(a, R.id.rvOrder)).contains("Капучино | =360.00 | 2 x 180.00"));
    }

    @Test
    public void preCheckWithoutPrinterPrintsNothing() {
        Activity a = shop();
        item(a, "ВЫПЕЧКА");
        item(a, "Круассан");
        tap(a, R.id.btnPrintPrecheck);
        // With no printer set up, printing a pre-check opens no dialog and leaves the basket
        // unchanged.
        assertNull(Screens.dialog());
        assertEquals("120.00", total(a));
    }

    @Test
    public void paymentButtonsFollowTheLoginFlagsAndCustomerDataIsRequired() {
        // Set before login, so the payment step for this account requires customer data.
        server.setRequireCustomerData(VendorServer.SHOP_PHONE, true);
        Activity a = shop();
        item(a, "ВЫПЕЧКА");
        item(a, "Круассан");
        tap(a, R.id.btnPay);
        View buttons = visible(a, R.id.viewRegisterPaymentBtns);
        // All five payment buttons must be present for this login.
        for (int id : new int[]{R.id.sbtnBlackCash, R.id.sbtnCash, R.id.sbtnCard, R.id.sbtnCardIa, R.id.sbtnCardMC}) {
            assertNotNull(visible(buttons, id));
        }
        // Paying cash without customer data shows the required-data alert. After an e-mail is
        // typed, the same button opens the cash amount fragment with the 120 total.
        touch(visible(a, R.id.sbtnCash));
        Dialog alert = Screens.alert(1000);
        assertEquals(a.getString(R.string.message_require_customer_data), Screens.message(alert));
        alert.dismiss();
        Screens.<EditText>visible(a, R.id.etEmail).setText("buyer@example.org");
        touch(visible(a, R.id.sbtnCash));
        waitFor(2000, () -> ((androidx.fragment.app.FragmentActivity) a).getSupportFragmentManager()
                .findFragmentById(R.id.flConteiner) instanceof TFCashAmount_);
        assertTrue(texts(visible(a, R.id.flConteiner)).contains("120"));
    }

    @Test
    public void newOrderFromTheToolbarEmptiesTheBasket() {
        Activity a = shop();
        item(a, "ВЫПЕЧКА");
        item(a, "Круассан");
        // Starting a new order and then confirming the delete empties the basket.
        touch(visible(a, R.id.btnNewOrder));
        touch(visible(a, R.id.sbtnDeleteOrder));
        assertNotNull(visible(a, R.id.llEmptyList));
    }

    @Test
    public void basketSurvivesTheRegisterBeingRecreated() {
        Activity a = shop();
        item(a, "ВЫПЕЧКА");
        item(a, "Круассан");
        // The register is ended and started again with no intent. The next screen must be the
        // tablet register, still holding the 120.00 basket.
        Screens.end(a);
        Activity again = Screens.next(Screens.start(null));
        assertTrue(again instanceof TCatalogsActivity_);
        assertEquals("120.00", total(again));
    }

    // ------------------------------------------------------------------ helpers

    private static Activity shop() {
        // The wait covers both the last category and an orders counter of one, so every test
        // starts with a loaded catalogue and the saved server order.
        Activity a = Screens.logInToStart(VendorServer.SHOP_PHONE, VendorServer.SHOP_PASSWORD);
        assertTrue(a instanceof TCatalogsActivity_);
        waitFor(5000, () -> texts(a).contains("РАЗВЕС") && texts(a).contains("Заказы | 1"));
        return a;
    }

    private static ViewGroup catalogue(Activity a) {
        // Looked up on every call, because the grid's children change as catalogue levels open and
        // close.
        return visible(a, R.id.rvCatalog);
    }

    /** Taps a tile of the catalogue grid (the tiles act on touch). */
    private static void item(Activity a, String text) {
        View tile = row(catalogue(a), text);
        // Passing the text to assertNotNull puts the missing tile's name in the failure message.
        assertNotNull(text, tile);
        touch(tile);
    }

    private static String total(Activity a) {
        // The total as displayed text, with two decimals as in 360.00.
        return Screens.<TextView>visible(a, R.id.tvTotalAmount).getText().toString();
    }

}
