/*
 * Robolectric tests drive a BasketController over a Realm catalogue that is rebuilt before each
 * test, and check its arithmetic and saved state through its own getters and through
 * OrderController. Setup calls Screens.newProcess, stores water and bun (priced per piece) and
 * sweets (priced per kg) in the default Realm, and only then builds the basket. Each test asserts
 * exact totals, discount shares, order ids, barcode matches or description strings.
 */
package com.melnenia.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Context;

import com.melnenia.Screens;
import com.melnenia.entities.Order;
import com.melnenia.lib.beans.DiscountType;
import com.melnenia.lib.logic.Global;
import com.melnenia.models.Product;
import com.melnenia.realm.controllers.RealmHelper;
import com.melnenia.realm.models.DBProduct;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import io.realm.Realm;

/** The rules under the basket: quantity and weight arithmetic, discount spreading, order saving and numbering, barcodes, descriptions. */
@RunWith(RobolectricTestRunner.class)
public class BasketControllerTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final Realm realm = Realm.getDefaultInstance();
    private BasketController basket;
    private DBProduct water, sweets, bun;

    @Before
    public void catalogue() {
        // Products are stored before the basket is constructed, so the basket is built against a
        // catalogue that already holds them.
        Screens.newProcess();
        water = product("101", "вода", 60, "piece", "4600000000017");
        sweets = product("301", "конфеты", 850, "kg", "2000000003010");
        // The barcode has an upper-case B, but product() stores it lower-cased as 460000000004b,
        // which the barcode test looks up in both cases.
        bun = product("201", "круассан", 120, "piece", "460000000004B");
        RealmHelper.addProducts(realm, Arrays.asList(water, sweets, bun));
        basket = new BasketController(context);
    }

    @Test
    public void quantitiesAndWeightsAddUpPerLineAndPerProduct() {
        basket.addProduct(water, 1);
        basket.addProduct(water, 1);
        basket.addProduct(water, 1);
        // Four additions to one product make one line: 1 + 1 + 1 - 1 = 2 pieces, 2 × 60 = 120.
        basket.addProduct(water, -1);
        assertEquals(1, basket.getSize());
        assertEquals(2.0, basket.getProductNum("101"), 0);
        assertEquals(120.0, basket.getTotalPrice(), 0);

        basket.tryAddProduct(sweets);
        // A weighed line is priced by weight: 0.333 × 850 = 283.05.
        basket.updateEditingProduct(0.333);
        assertEquals(283.05, basket.getProducts().get(1).getTotalPrice(), 0);
        basket.tryAddProduct(sweets);
        // The second weighing joins the sweets line rather than opening a third: 0.333 + 0.667 =
        // 1.0 kg, and 120 + 850 = 970.
        basket.updateEditingProduct(0.667);
        assertEquals(2, basket.getSize());
        assertEquals(1.0, basket.getProductNum("301"), 1e-9);
        assertEquals(970.0, basket.getTotalPrice(), 1e-9);

        basket.editProduct(1);
        basket.updateEditingProduct(1.5);
        assertEquals(1.5, basket.getProductNum("301"), 1e-9);
        // Subtracting 5 from 2 pieces is expected to leave 0, not -3, so the total is the sweets
        // alone: 1.5 × 850 = 1275.
        basket.addProduct(water, -5);
        assertEquals(0.0, basket.getProductNum("101"), 0);
        assertEquals(1275.0, basket.getTotalPrice(), 0);

        DBProduct latte = product("103", "латте", 200, "piece", "4600000000031");
        DBProduct large = product("104", "латте большой", 240, "piece", "4600000000109");
        large.setParentId("103");
        RealmHelper.addProducts(realm, Arrays.asList(latte, large));
        basket.tryAddProduct(latte);
        basket.updateEditingProduct(1);
        basket.tryAddProduct(large);
        // The large latte's parent is 103, so counting 103 covers both lines: 1 + 1 = 2. The
        // checks that follow expect this count to hold after a reload, an order save and a
        // delivery reset.
        assertEquals(2.0, basket.getProductNum("103"), 0);
        basket.saveOnDeviceOff(context);
        assertEquals(2.0, new BasketController(context).getProductNum("103"), 0);
        basket.saveOrder(context, "Стол 1");
        basket.updateBasket(basket.getOrder(), context);
        assertEquals(2.0, basket.getProductNum("103"), 0);
        basket.setPositionsForDelivery(basket.getProducts(), basket.getTotalPrice());
        assertEquals(2.0, basket.getProductNum("103"), 0);
    }

    @Test
    public void discountsSpreadOverTheLinesToTheKopeck() {
        basket.addCustomAmount();
        basket.addCustomAmount(context, "Доставка", 128.2);
        basket.setDiscount(DiscountType.PERCENT, 15);
        // The no-argument addCustomAmount leaves the total unchanged: 15% of 128.2 is 19.23, and
        // 128.2 - 19.23 = 108.97.
        assertEquals(108.97, basket.getTotalPriceWithDiscount(), 0);

        basket.addProduct(water, 1);
        basket.addProduct(bun, 1);
        basket.setDiscount(DiscountType.AMOUNT, 10);
        List<Product> lines = basket.getProducts();
        // Exact shares of 10 over 128.2, 60 and 120 (total 308.2) are 4.1596, 1.9468 and 3.8936.
        // The asserted 4.17, 1.94 and 3.89 add up to exactly 10.00.
        assertEquals(4.17, lines.get(0).getDiscount().getValue(), 0);
        assertEquals(1.94, lines.get(1).getDiscount().getValue(), 0);
        assertEquals(3.89, lines.get(2).getDiscount().getValue(), 0);
        assertEquals(298.2, basket.getTotalPriceWithDiscount(), 0);

        basket.setDiscount(DiscountType.AMOUNT, 0.004);
        // An amount below one kopeck is expected to turn the discount back into a percent one and
        // leave the 308.2 total whole.
        assertEquals(DiscountType.PERCENT, basket.getDiscount().getDiscountType());
        assertEquals(308.2, basket.getTotalPriceWithDiscount(), 0);
    }

    @Test
    public void ordersAreNumberedAndKeptInTheOrdersFile() {
        OrderController orders = basket.orderController;
        orders.clear();
        int first = orders.getCurrentOrder().getId();
        orders.clear();
        // Each clear moves the current order on to the next id.
        assertEquals(first + 1, orders.getCurrentOrder().getId());

        basket.addProduct(water, 2);
        basket.saveOrder(context, "Стол 1");
        basket.saveOrder(context, "Стол 2");
        assertEquals(1, orders.getOrders().size());
        // A new controller reads the orders from storage. Two saves left one order, carrying the
        // last name and the id from the second clear.
        Order reread = new OrderController(null).getOrders().get(0);
        assertEquals("Стол 2", reread.getName());
        assertEquals(first + 1, reread.getId());
        assertEquals(2.0, reread.getItems().get(0).getQuantity(), 0);
        assertEquals(120.0, reread.getAmount(), 0);
    }

    @Test
    public void barcodesMatchProductsAndOrdersWhateverTheirCase() {
        assertEquals("201", RealmHelper.getProductByBarcode(realm, "460000000004b").getId());
        assertEquals("201", RealmHelper.getProductByBarcode(realm, "460000000004B").getId());
        assertNull(RealmHelper.getProductByBarcode(realm, "4600000000099"));

        OrderController orders = new OrderController(null);
        Order table = new Order();
        table.setName("Стол 3");
        table.setBarcode("ORD-7");
        Order noBarcode = new Order();
        noBarcode.setName("Стол 4");
        orders.setServerOrders(Arrays.asList(noBarcode, table));
        assertSame(table, orders.getOrderByBarcode("ord-7"));
        assertNull(orders.getOrderByBarcode("ORD-8"));
        // The order without a barcode is listed first, yet an empty barcode still matches nothing.
        assertNull(orders.getOrderByBarcode(""));
    }

    @Test
    public void descriptionListsTheLinesOrNamesTheFirstWithoutACatalogue() {
        basket.addProduct(water, 2);
        basket.tryAddProduct(sweets);
        basket.updateEditingProduct(1.5);
        Global.setCataloguesAvailable(context, true);
        assertEquals("вода x 2.0 шт. = 120.00, конфеты x 1.500 кг = 1275.00", basket.getDescription(context));
        Global.setCataloguesAvailable(context, false);
        // Without catalogues only the first line's name is given, with its first letter
        // capitalised.
        assertEquals("Вода", basket.getDescription(context));
        basket.removeAllProducts();
        assertEquals("", basket.getDescription(context));
    }

    /**
     * Every test product has type 1 and parent _1 unless a test overrides them, as the large latte
     * does.
     */
    private static DBProduct product(String id, String name, double price, String unit, String barcode) {
        DBProduct p = new DBProduct();
        p.setId(id);
        p.setName(name);
        p.setPrice(price);
        p.setUnits(unit);
        p.setBarcode(barcode.toLowerCase());
        p.setType(1L);
        p.setParentId("_1");
        return p;
    }
}
