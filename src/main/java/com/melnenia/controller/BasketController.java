/*
 * Keeps a point-of-sale basket: the product lines, a per-id quantity map, one basket-wide discount
 * and the totals derived from them, and posts EventBus events so screens can redraw or open the
 * right editor. The constructor restores this state from DataHelper and Global, and
 * saveOnDeviceOff writes it back. Saved orders go through OrderController. Switching to another
 * order can first post OnAskToSaveOrder and park the target in newOrder until saveOrder,
 * notSaveOrder or cancelSaveOrder answers. Before a payment, preInitPayment stores a JSON
 * purchase, with each line's share of the discount, plus the order amount in Global; then a
 * request event for the chosen method or terminal is posted.
 */
package com.melnenia.controller;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.melnenia.controller.payment.LifehubTerminalPaymentController;
import com.melnenia.controller.printer.PrinterController;
import com.melnenia.entities.InitialOrder;
import com.melnenia.entities.Order;
import com.melnenia.eventbus_events.OnBasketUpdated;
import com.melnenia.eventbus_events.OnError;
import com.melnenia.eventbus_events.Payment.OnCashPaymentRequest;
import com.melnenia.eventbus_events.Payment.OnCashRefundRequest;
import com.melnenia.eventbus_events.Payment.OnDRD50PaymentRequest;
import com.melnenia.eventbus_events.Payment.OnDRD50RefundRequest;
import com.melnenia.eventbus_events.Payment.OnIAPaymentRequest;
import com.melnenia.eventbus_events.Payment.OnIARefundRequest;
import com.melnenia.eventbus_events.Payment.OnLifehubTerminalPaymentRequest;
import com.melnenia.eventbus_events.Payment.OnMCPaymentRequest;
import com.melnenia.eventbus_events.Payment.OnMCRefundRequest;
import com.melnenia.eventbus_events.Payment.OnPosPaymentRequest;
import com.melnenia.eventbus_events.Payment.OnPosRefundRequest;
import com.melnenia.eventbus_events.Payment.OnRX750xPaymentRequest;
import com.melnenia.eventbus_events.Payment.OnRX750xRefundRequest;
import com.melnenia.eventbus_events.basket.OnAskToSaveOrder;
import com.melnenia.eventbus_events.basket.OnEditCustomAmount;
import com.melnenia.eventbus_events.basket.OnEditProductModificators;
import com.melnenia.eventbus_events.basket.OnEditProductWeight;
import com.melnenia.eventbus_events.basket.OnOrderSaveRequest;
import com.melnenia.eventbus_events.basket.OnShowCatalogRequest;
import com.melnenia.eventbus_events.toolbar.OnShowLastSelected;
import com.melnenia.lib.MelneNiaApi;
import com.melnenia.lib.beans.Discount;
import com.melnenia.lib.beans.DiscountType;
import com.melnenia.lib.beans.PaymentMethod;
import com.melnenia.lib.beans.TerminalType;
import com.melnenia.lib.beans.TransactionEx;
import com.melnenia.lib.logic.Global;
import com.melnenia.lib.models.IAModel;
import com.melnenia.lib.models.MPModel;
import com.melnenia.models.BasketMode;
import com.melnenia.models.Customer;
import com.melnenia.models.FiscalPurchaseData;
import com.melnenia.models.OrderFiscalFields;
import com.melnenia.models.Product;
import com.melnenia.models.PurchaseAgent;
import com.melnenia.models.PurchaseData;
import com.melnenia.models.ServerProduct;
import com.melnenia.models.ServerProductResponse;
import com.melnenia.realm.controllers.RealmHelper;
import com.melnenia.realm.models.DBProduct;
import com.melnenia.rest.model.DeliveryModel;
import com.melnenia.ui.R;
import com.melnenia.utils.DaggerUtils;
import com.melnenia.utils.DataHelper;
import com.melnenia.utils.NetworkUtils;
import com.melnenia.utils.Utils;

import de.greenrobot.event.EventBus;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

public class BasketController {

    /**
     * Basket lines in display order; every index taken by the edit and remove methods points into
     * this list.
     */
    private List<Product> products;
    /**
     * Total quantity per product id, summed over all lines with that id and kept in step with
     * products by the calculateProductQuantity helpers; ids whose count drops to zero are removed,
     * so getProductNum reports 0 for them.
     */
    private HashMap<String, Double> productsCount;
    @Inject
    OrderController orderController;
    @Inject
    CatalogController catalogController;
    /**
     * Sum of the line totals; in order-interface mode it is instead copied from the stored
     * delivery amount.
     */
    private double totalPrice = 0;
    /**
     * Basket total after the per-line discounts, rounded to cents by updateTotalDiscount, or set
     * directly in delivery and order-interface mode.
     */
    private double totalPriceWithDiscount = 0;
    /**
     * Decides which product the editors act on: NEW_PRODUCT means newProduct, EDIT_PRODUCT means
     * editingProduct.
     */
    private BasketMode basketMode;
    private Product editingProduct;
    private Product newProduct;
    /**
     * Reusable probe for indexOf in getProductIndex; its fields are overwritten on every lookup.
     */
    private Product tempProduct = new Product();
    /**
     * Index of the line changed last; set to -1 when that line is removed, which
     * getIndexLastUpdated reports as 0.
     */
    private int indexLastUpdated = 0;
    private double refundAmount;
    private String refundRrn;
    private List<ServerProductResponse> refundProducts;
    private String refundDescription = "";
    @Inject
    Realm realm;
    /**
     * Amount recorded by holdPayment, restored at start-up from the sum stored on the Global
     * order.
     */
    private Double paidAmount = 0d;
    /**
     * Transaction loaded by startRefund; the refund-reason setters also update it when present.
     */
    private TransactionEx transactionEx;
    private Discount discount;
    private OrderFiscalFields orderFiscalFields;
    /**
     * Order the user asked to switch to while the save prompt is open; updateBasket, clear and
     * cancelSaveOrder reset it.
     */
    Order newOrder;

    @Inject
    public BasketController(Context context) {
        // Injection has to come first, because the later steps and updateTotal use the injected
        // controllers.
        DaggerUtils.injectDependencies(context, this);
        orderFiscalFields = DataHelper.getOrderFiscalFields(context);
        products = DataHelper.getBasketProducts(context);
        paidAmount = Global.getOrder(context).getSumClient();
        // In order-interface mode the discount starts as a zero amount and is never read from
        // storage; otherwise a saved discount replaces the zero percent default.
        if (Global.getOrderInterface(context)) {
            discount = new Discount(DiscountType.AMOUNT, 0);
        } else {
            Discount savedDiscount = DataHelper.getBasketDiscount(context);
            discount = new Discount(DiscountType.PERCENT, 0);
            if (savedDiscount != null) {
                // totalPrice is still 0 here; the updateTotal call below recomputes the sum and
                // spreads the discount again.
                setDiscount(savedDiscount.getDiscountType(), savedDiscount.getValue());
            }
        }
        // The quantity map is not persisted, so it is rebuilt from the restored lines.
        productsCount = new HashMap<>();
        for (Product p : products) {
            calculateProductQuantity_AddProduct(p.getId(), p.getQuantity());
        }
        if (Global.getOrderInterface(context)) {
            totalPriceWithDiscount = DataHelper.getDeliveryAmount(context);
            totalPrice = totalPriceWithDiscount;
        } else {
            updateTotal();
        }
    }

    public Double getPaidAmount() {

        return paidAmount;
    }

    public PaymentMethod getPaymentMethod(Context context) {
        return DataHelper.getPaymentMethod(context);
    }

    public void setPaymentMethod(Context context, PaymentMethod method) {
        DataHelper.setPaymentMethod(context, method);
    }

    public OrderFiscalFields getOrderFiscalFields() {
        return orderFiscalFields;
    }

    public void setOrderFiscalFields(OrderFiscalFields orderFiscalFields) {
        this.orderFiscalFields = orderFiscalFields;
    }

    /**
     * Removes the paid order from the saved ones, then refreshes at most one data set, the catalog
     * taking precedence over server orders, and finally empties the basket.
     */
    public void finishPayment(Context context) {
        tryDeleteOrder(context);
        if (DataHelper.isNeedUpdateCatalog(context)) {
            catalogController.refreshCatalog(context);
        } else if (DataHelper.isNeedUpdateOrders(context)) {
            orderController.refreshServerOrders(context);
        }
        clear(context);
    }

    /**
     * Mirror of the constructor: lines and discount are always saved, while the delivery amount is
     * saved only in order-interface mode, where it stands in for the line totals.
     */
    public void saveOnDeviceOff(Context context) {
        DataHelper.setBasketProducts(context, getProducts());
        DataHelper.setBasketDiscount(context, discount);
        if (Global.getOrderInterface(context)) {
            DataHelper.setDeliveryAmount(context, totalPriceWithDiscount);
        }
    }

    public void clear(Context context) {
        clear(context, true);
    }

    /**
     * Resets the basket and all per-order data: fiscal fields, customer, payment method back to
     * CASH and discount back to zero percent. With refreshTotal false the totals keep their old
     * values, which updateBasket relies on because it recomputes them itself after loading new
     * lines.
     */
    public void clear(Context context, boolean refreshTotal) {
        newOrder = null;
        DeliveryModel.getInstance().clearCacheResult();
        products.clear();
        productsCount.clear();
        orderController.clear();
        orderFiscalFields = null;
        DataHelper.setOrderFiscalFields(context, null);
        DataHelper.setCustomer(context, new Customer());
        setPaymentMethod(context, PaymentMethod.CASH);
        discount.updateDiscount(DiscountType.PERCENT, 0);
        if (refreshTotal) {
            updateTotal();
        }
    }


    public List<Product> getProducts() {
        return products;
    }

    /**
     * Returns the summed quantity of every line with this id, or 0 for an id not in the basket.
     */
    public Double getProductNum(String id) {
        if (productsCount.get(id) == null) {
            return 0.0d;
        }
        return productsCount.get(id);
    }

    public int getIndexLastUpdated() {
        return indexLastUpdated < 0 ? 0 : indexLastUpdated;
    }

    /**
     * Loads an order into the basket, or reloads the current one when order is null. With
     * catalogues on, the guard first checks for unsaved work and, if it finds any, parks the order
     * in newOrder, asks the user and returns. The guard is skipped once newOrder holds a named
     * order, so the follow-up call from onOrderSaved or notSaveOrder loads it without asking
     * again.
     */
    public void updateBasket(Order order, Context ctx) {

        if (Global.isCataloguesAvailable(ctx) && (newOrder == null || TextUtils.isEmpty(newOrder.getName()))) {
            // Three cases count as unsaved: a new order with lines; a current order whose items or
            // discount differ from the basket; and an unchanged current order that OrderController
            // does not hold.
            if (orderController.isNewOrder() && getProducts().size() > 0) {
                askToSaveOrder(order);
                return;
            } else if (orderController.getCurrentOrder() != null && getProducts().size() > 0) {
                if (!orderController.getCurrentOrder().getItems().equals(getProducts()) || !orderController.getCurrentOrder().getDiscount().equals(getDiscount())) {
                    askToSaveOrder(order);
                    return;
                } else {
                    if (!orderController.contains(orderController.getCurrentOrder())) {
                        askToSaveOrder(order);
                        return;
                    }
                }
            }
        }

        if (order == null) {
            order = orderController.getCurrentOrder();
        }
        // Totals are not refreshed here because updateTotal runs at the end, after the new lines
        // are in place.
        clear(ctx, false);
        orderController.setCurrentOrder(order);
        if (order != null && order.getName() != null) {
            if (order.getDiscount() != null) {
                discount.updateDiscount(order.getDiscount().getDiscountType(), order.getDiscount().getValue());
            }
            // Only the list is copied: the Product objects are shared with the order, so quantity
            // changes on basket lines also reach the order's items.
            this.products = new ArrayList<>(order.getItems());
            productsCount = new HashMap<>();
            for (Product p : products) {
                calculateProductQuantity_AddProduct(p.getId(), p.getQuantity());
            }
            savePhoneAndEmail(ctx, order.getPhone(), order.getEmail());
        }

        newOrder = null;
        updateTotal();
        // The catalog-only view is requested only when the loaded basket has lines.
        showCatalog(products != null && products.size() > 0);
    }

    private void showCatalog(boolean showCatalogOnly) {
        EventBus.getDefault().post(new OnShowCatalogRequest(showCatalogOnly));
    }

    private void askToSaveOrder(Order order) {
        newOrder = order;
        EventBus.getDefault().post(new OnAskToSaveOrder());
    }

    /**
     * A new order needs a name first, so only a save request is posted; an existing order is saved
     * under its current name and then reloaded through updateBasket(null).
     */
    public void saveCurrentOrder(Context context) {
        if (products.size() > 0) {
            if (orderController.isNewOrder()) {
                EventBus.getDefault().post(new OnOrderSaveRequest(false));
            } else {
                saveOrder(context, orderController.getCurrentOrder().getName());
                updateBasket(null, context);
            }
        }
    }

    public void saveOrder(Context context) {
        saveOrder(context, true);
    }

    /**
     * Same split as saveCurrentOrder, plus a pending switch: when newOrder is set, the current
     * order is saved and the pending one is loaded instead of clearing the basket. An empty basket
     * does nothing.
     */
    public void saveOrder(Context context, boolean clearAfterSave) {
        if (products.size() > 0) {
            if (orderController.isNewOrder()) {
                EventBus.getDefault().post(new OnOrderSaveRequest(false));
            } else if (newOrder != null) {
                saveOrder(context, orderController.getCurrentOrder().getName());
                updateBasket(newOrder, context);
            } else {
                saveOrder(context, orderController.getCurrentOrder().getName());
                if (clearAfterSave) {
                    clear(context);
                }
            }
        }
    }

    public void cancelSaveOrder() {
        newOrder = null;
        EventBus.getDefault().post(new OnShowLastSelected());
    }

    /**
     * Answer "don't save" to the prompt: the pending named order is loaded, or the basket is
     * emptied when there is none, and the unsaved changes are dropped in both cases.
     */
    public void notSaveOrder(Context context) {
        if (newOrder != null && !TextUtils.isEmpty(newOrder.getName())) {
            updateBasket(newOrder, context);
        } else {
            clear(context);
        }
        showCatalog(false);
    }

    /**
     * Called once the prompted save has finished; it loads the order that was waiting in newOrder.
     */
    public void onOrderSaved(Context ctx) {
        updateBasket(newOrder, ctx);
    }

    public Product getEditProduct() {
        return editingProduct;
    }

    /**
     * In NEW_PRODUCT mode the returned product may not be in the list yet, because it is added
     * only when updateEditingProduct gets a nonzero quantity.
     */
    public Product getLastUpdatedProduct() {
        switch (basketMode) {
            case NEW_PRODUCT:
                return newProduct;
            case EDIT_PRODUCT:
                return editingProduct;
            default:
                return null;
        }
    }

    public boolean isProductEditing() {
        return basketMode == BasketMode.EDIT_PRODUCT;
    }

    /**
     * Recomputes the raw sum from the line totals, then spreads the discount again, because an
     * amount discount depends on each line's share of the sum.
     */
    private void updateTotal() {
        totalPrice = 0.0d;
        for (Product product : products) {
            totalPrice += product.getTotalPrice();
        }
        updateTotalDiscount();
    }

    /**
     * Every line's discount is rewritten before it is summed, so the discounted total always
     * matches the per-line values sent with the purchase. OnBasketUpdated is posted on every call.
     */
    private void updateTotalDiscount() {
        smoothDiscount(products, discount, totalPrice);
        double discountValue = calcDiscount(products);
        totalPriceWithDiscount = Utils.round2(totalPrice - discountValue);
        EventBus.getDefault().post(new OnBasketUpdated());
    }

    /**
     * A percent discount is copied to every line unchanged. An amount discount is split by each
     * line's share of totalPrice, floored to cents, and the cents lost to flooring are handed out
     * again by smoothDiscountOffset. Example: 10.00 off three lines of 10.00 each gives
     * floor(3.333) = 3.33 per line; if calcDiscount sums these to 9.99, an offset of 0.01 raises
     * the first line to 3.34.
     */
    public static void smoothDiscount(List<Product> products, Discount discount, double totalPrice) {

        for (Product product : products) {
            if (discount.getDiscountType() == DiscountType.PERCENT) {
                product.getDiscount().updateDiscount(discount.getDiscountType(), discount.getValue());
            } else {//AMOUNT
                double p_discount = Utils.floor2((product.getTotalPrice() / totalPrice) * discount.getValue());
                product.getDiscount().updateDiscount(discount.getDiscountType(), p_discount);
            }
        }
        if(discount.getDiscountType() == DiscountType.AMOUNT) {
            double distr = calcDiscount(products);
            // The 0.00001 keeps a binary result just under a whole cent, such as 0.0099999, from
            // flooring to 0.
            smoothDiscountOffset(products, Utils.floor2(discount.getValue() - distr + 0.00001));
        }

    }

    /**
     * Adds the leftover one cent at a time, filling each line in order while at least 0.01 of its
     * total stays above its discount, then moving on to the next line. The offset is re-rounded on
     * every step so repeated subtraction does not drift. Anything left after the last line is
     * dropped.
     */
    private static void smoothDiscountOffset(List<Product> products, double offset) {
        for (Product product : products) {
            if (offset <= 0) break;
            while (offset > 0d && product.getTotalPrice() - product.getDiscount().getValue() >= 0.01) {
                offset = Utils.round2(offset - 0.01);
                product.getDiscount().updateDiscount(product.getDiscount().getDiscountType(), Utils.round2(product.getDiscount().getValue() + 0.01));
            }
        }
    }

    /**
     * Each line turns its own Discount into money against its line total; the sum is rounded to
     * cents.
     */
    private static double calcDiscount(List<Product> products) {
        double discountValue = 0d;
        for (Product product : products) {
            discountValue+= product.getDiscount().calculateDisount(product.getTotalPrice());
        }
        return Utils.round2(discountValue);
    }

    /**
     * With catalogues on, every line's description is joined with ", "; otherwise only the first
     * line's name is used. An empty basket yields an empty string.
     */
    public String getDescription(Context context) {
        StringBuilder description = new StringBuilder();

        if (Global.isCataloguesAvailable(context)) {
            int index = 0;
            for (Product product : products) {
                description.append(product.getDescription(context));
                index++;
                if (index < products.size()) {
                    description.append(", ");
                }
            }
        } else {
            if (products.size() > 0) {
                description.append(products.get(0).getName());
            }
        }
        return description.toString();
    }

    public void removeAllProducts() {
        products.clear();
        productsCount.clear();
        updateTotal();
    }

    /**
     * Unlike removeProduct, this removes uneditable lines too and leaves indexLastUpdated as it
     * is.
     */
    public void removeProductFromCheck(int position) {
        calculateProductQuantity_RemoveProduct(products.get(position).getId(), products.get(position).getQuantity());
        products.remove(position);
        updateTotal();
    }

    /**
     * Adds num to the id's running count, starting a new entry when the id is absent.
     */
    private void calculateProductQuantity_AddProduct(String id, double num) {
        double count;
        if (productsCount.get(id) != null) {
            count = productsCount.get(id) + num;
        } else {
            count = num;
        }
        productsCount.put(id, count);
    }

    /**
     * An id whose count reaches zero or below is dropped from the map; for example, a count of 2
     * minus 2 removes the entry. An unknown id stays absent.
     */
    private void calculateProductQuantity_RemoveProduct(String id, double num) {
        double count;
        if (productsCount.get(id) != null) {
            count = productsCount.get(id) - num;
        } else {
            count = 0d;
        }
        if (count <= 0) {
            productsCount.remove(id);
        } else {
            productsCount.put(id, count);
        }
    }

    /**
     * Chooses the editor from the line's data: unit "piece" opens the modifiers editor, any other
     * unit opens the weight editor, no unit and no id opens the custom amount editor, and no unit
     * with an id opens modifiers. Uneditable lines still enter EDIT_PRODUCT mode, but no editor
     * event is posted.
     */
    public void editProduct(int index) {
        editingProduct = products.get(index);
        basketMode = BasketMode.EDIT_PRODUCT;
        if (editingProduct.getType() != null && editingProduct.getType().equals("uneditable")) {
            // uneditable products are left as they are
        } else {
            if (!TextUtils.isEmpty(editingProduct.getUnit())) {
                if (editingProduct.getUnit().equals("piece")) {
                    EventBus.getDefault().post(new OnEditProductModificators());
                } else {
                    EventBus.getDefault().post(new OnEditProductWeight());
                }
            } else if (TextUtils.isEmpty(editingProduct.getId())) {
                EventBus.getDefault().post(new OnEditCustomAmount());
            } else {
                EventBus.getDefault().post(new OnEditProductModificators());
            }
        }
    }

    /**
     * Starts a blank free-price line; it joins the basket only when addCustomAmount with a name
     * and price confirms it.
     */
    public void addCustomAmount() {
        basketMode = BasketMode.NEW_PRODUCT;
        newProduct = new Product();
        EventBus.getDefault().post(new OnEditCustomAmount());
    }

    /**
     * Prepares a product with quantity 0 without adding it to the list; updateEditingProduct adds
     * it once a nonzero quantity is chosen.
     */
    private void addNewProduct(DBProduct product) {
        basketMode = BasketMode.NEW_PRODUCT;
        newProduct = new Product(product, 0);

    }

    public boolean isEdit() {
        return basketMode == BasketMode.EDIT_PRODUCT;
    }

    /**
     * In NEW_PRODUCT mode the quantity is added as a delta, and newProduct is appended first if it
     * is not in the list; zero is ignored. In EDIT_PRODUCT mode zero removes the line, and any
     * other value replaces the quantity. Example: a line at 3 edited to 5 takes 3 off the map,
     * resets the line to 0, then adds 5.
     */
    public void updateEditingProduct(double quantity) {
        switch (basketMode) {
            case NEW_PRODUCT:
                if (quantity != 0 && newProduct != null) {
                    int index = products.indexOf(newProduct);
                    if (index < 0) {
                        products.add(newProduct);
                        index = products.size() - 1;
                    }
                    updateCheckProductQuantity(index, quantity);
                }
                break;
            case EDIT_PRODUCT:
                if (editingProduct != null) {
                    int index = products.indexOf(editingProduct);
                    if (quantity == 0) {
                        if (index >= 0) {
                            removeProductFromCheck(index);
                        }
                    } else {
                        if (index >= 0) {
                            calculateProductQuantity_RemoveProduct(products.get(index).getId(), products.get(index).getQuantity());
                            products.get(index).setQuantity(0);
                            updateCheckProductQuantity(index, quantity);
                        }
                    }
                }
                break;
        }
    }

    /**
     * Products with sub-products or ingredients in Realm open the modifiers editor, and non-piece
     * units open the weight editor. Piece or unitless products are added one at a time, except
     * that a product whose parent id is set and does not start with "_" is treated as a variant:
     * its parent becomes a new line with this product as sub-product, and one unit is added.
     */
    public void tryAddProduct(DBProduct product) {
        String id = product.getId();
        List<?> prods = RealmHelper.getProducts(realm, id);
        List<?> ingrs = RealmHelper.getIngredients(realm, id);
        if ((prods != null && prods.size() > 0) || (ingrs != null && ingrs.size() > 0)) {
            addNewProduct(product);
            EventBus.getDefault().post(new OnEditProductModificators());
        } else if (TextUtils.isEmpty(product.getUnits()) || product.getUnits().equals("piece")) {
            if (TextUtils.isEmpty(product.getParentId()) || product.getParentId().substring(0, 1).equals("_")) {
                addProduct(product, 1D);
            } else {
                DBProduct parent = RealmHelper.getProductById(realm, product.getParentId());
                addNewProduct(parent);
                // getLastUpdatedProduct returns newProduct here, because addNewProduct has just
                // set NEW_PRODUCT mode.
                getLastUpdatedProduct().updateSubproduct(new Product(product, 1d));
                updateEditingProduct(1d);
            }
        } else {
            addNewProduct(product);
            EventBus.getDefault().post(new OnEditProductWeight());
        }
    }

    /**
     * Same routing as tryAddProduct, but without the parent lookup, so a piece product is always
     * added one unit directly.
     */
    public void tryModifyProduct(DBProduct product) {
        String id = product.getId();
        List<?> prods = RealmHelper.getProducts(realm, id);
        List<?> ingrs = RealmHelper.getIngredients(realm, id);
        if ((prods != null && prods.size() > 0) || (ingrs != null && ingrs.size() > 0)) {
            addNewProduct(product);
            EventBus.getDefault().post(new OnEditProductModificators());
        } else if (TextUtils.isEmpty(product.getUnits()) || product.getUnits().equals("piece")) {
            addProduct(product, 1D);
        } else {
            addNewProduct(product);
            EventBus.getDefault().post(new OnEditProductWeight());
        }
    }

    /**
     * Finds an existing line matching the catalog product by copying name, parent id, id and price
     * into tempProduct and relying on Product.equals; returns -1 when there is no match.
     */
    private int getProductIndex(DBProduct dbProduct) {
        tempProduct.setName(dbProduct.getName());
        tempProduct.setParentId(dbProduct.getParentId());
        tempProduct.setId(dbProduct.getId());
        tempProduct.setPrice(dbProduct.getPrice());
        return products.indexOf(tempProduct);
    }

    /**
     * Merges into a matching line or appends a zero-quantity one. A positive num is added. A
     * negative num is applied only if the line stays above zero; otherwise the line's whole
     * quantity is subtracted, which removes it. Example: a line at 2 with num -1 becomes 1, but
     * num -2 or a num of 0 removes the line.
     */
    public void addProduct(DBProduct product, double num) {
        basketMode = BasketMode.NEW_PRODUCT;
        int index = getProductIndex(product);
        if (index < 0) {
            products.add(new Product(product, 0));
            index = products.size() - 1;
        }
        if (num > 0 || (products.get(index).getQuantity() > 0 && products.get(index).getQuantity() > -num)) {
            updateCheckProductQuantity(index, num);
        } else {
            updateCheckProductQuantity(index, -products.get(index).getQuantity());
        }
    }

    /**
     * Applies the delta while the result stays positive and removes the line otherwise.
     * Sub-products and ingredients are set to num itself, which equals the line's quantity only
     * when the line started at 0, as for new lines and EDIT_PRODUCT updates.
     */
    private void updateCheckProductQuantity(int index, double num) {
        indexLastUpdated = index;
        if (num > 0 || -products.get(index).getQuantity() < num) {
            products.get(index).add(num);
            calculateProductQuantity_AddProduct(products.get(index).getId(), num);
            tryUpdateModificationsAndIngredients(products.get(index), num);
            updateTotal();
        } else {
            removeProduct(index);
        }
    }

    private void tryUpdateModificationsAndIngredients(Product product, double quantity) {
        if (product != null) {
            if (product.getSubProduct() != null) {
                product.getSubProduct().setQuantity(quantity);
            }
            if (product.getIngredients() != null) {
                for (Product ingr : product.getIngredients()) {
                    ingr.setQuantity(quantity);
                }
            }
        }
    }

    /**
     * Used for delivery: the given list replaces the lines without being copied, the discount
     * becomes a zero amount, and both totals are fixed to price with no redistribution and no
     * OnBasketUpdated event.
     */
    public void setPositionsForDelivery(List<Product> items, double price) {
        discount.updateDiscount(DiscountType.AMOUNT, 0);
        products = items;
        productsCount = new HashMap<>();
        for (Product p : products) {
            calculateProductQuantity_AddProduct(p.getId(), p.getQuantity());
        }
        totalPrice = totalPriceWithDiscount = price;
    }

    /**
     * Fills in the target line as one piece at the default VAT rate, then calls
     * updateEditingProduct(1): a new line gets one unit, and an edited line is reset to quantity
     * 1. The catalog is requested afterwards in every mode.
     */
    public void addCustomAmount(Context ctx, String name, double price) {
        switch (basketMode) {
            case NEW_PRODUCT:
                if (newProduct != null) {
                    newProduct.setName(name);
                    newProduct.setPrice(price);
                    newProduct.setVat(Global.getVatDefault(ctx));
                    newProduct.setUnit("piece");
                    updateEditingProduct(1);
                }
                break;
            case EDIT_PRODUCT:
                if (editingProduct != null) {
                    editingProduct.setName(name);
                    editingProduct.setPrice(price);
                    editingProduct.setVat(Global.getVatDefault(ctx));
                    editingProduct.setUnit("piece");
                    updateEditingProduct(1);
                }
                break;
        }

        EventBus.getDefault().post(new OnShowCatalogRequest());
    }

    /**
     * Uneditable lines are kept. For other lines, indexLastUpdated is shifted so it keeps pointing
     * at the same line: it becomes -1 when that line itself goes, and drops by one when an earlier
     * line goes.
     */
    public void removeProduct(int index) {
        if (products.get(index).getType() != null && products.get(index).getType().equals("uneditable")) {
            // uneditable products are never removed
        } else {
            if (index >= 0) {
                calculateProductQuantity_RemoveProduct(products.get(index).getId(), products.get(index).getQuantity());
                products.remove(index);
                if (index == indexLastUpdated) {
                    indexLastUpdated = -1;
                } else if (index < indexLastUpdated) {
                    indexLastUpdated--;
                }
                updateTotal();
            }
        }
    }

    /**
     * Serializes the lines with a positive quantity into the purchase JSON, together with each
     * line's discount in money, the remote order if there is one, and any fiscal fields.
     */
    private String getServerPurchase(Context ctx){
        Gson gson = new Gson();

        List<ServerProduct> serverProducts = new ArrayList<>();

        for (Product product : getProducts()) {
            if (product.getQuantity() > 0) {

                // For a line with ingredients, each ingredient gets a share of the line discount
                // in proportion to its price times the line quantity over the line total, floored
                // to cents; the line keeps the rest. Example: a 10.00 line made of 6.00 of its own
                // plus a 4.00 ingredient, with 1.00 off, gives the ingredient floor(0.4 × 1.00) =
                // 0.40 and leaves 0.60 to the line.
                double discountForProduct = product.getDiscount().calculateDisount(product.getTotalPrice());
                    if (product.getIngredients() != null) {
                        for (Product pmp : product.getIngredients()) {
                            double md = Math.floor(((pmp.getPrice() * product.getQuantity()) / product.getTotalPrice()) * discountForProduct * 100d) / 100d;
                            pmp.getDiscount().updateDiscount(DiscountType.AMOUNT, md);
                        }

                    discountForProduct = Math.floor((discountForProduct - calcDiscount(product.getIngredients()) + 0.00001)*100d)/100d;
                    // If the line's remaining share exceeds its own price times quantity, the
                    // excess is pushed onto the ingredients cent by cent, and the line keeps at
                    // most its own price.
                    if(product.getPrice() * product.getQuantity() < discountForProduct) {
                        double priceForProduct = product.getPrice() * product.getQuantity();
                        smoothDiscountOffset(product.getIngredients(), discountForProduct - priceForProduct);
                        discountForProduct = priceForProduct;
                    }
                    for(Product pmp : product.getIngredients()){
                        pmp.setDiscountTotal(Utils.round2(pmp.getDiscount().getValue()));
                    }
                }

                product.setDiscountTotal(Utils.round2(discountForProduct));

                serverProducts.add(new ServerProduct(product, product.getQuantity()));
            }
        }

        PurchaseData purchaseData = new PurchaseData();
        purchaseData.setProducts(serverProducts);
        if (orderController.isRemoteOrder()) {
            InitialOrder io5 = new InitialOrder(orderController.getCurrentOrder());
            purchaseData.setOrder(io5);
        }
        // The fiscal_data block is created only when at least one of agent, FIO, passport or INN
        // is present; otherwise it stays null. Order number and point of entry are set separately.
        if (getOrderFiscalFields() != null) {
            FiscalPurchaseData fiscalPurchaseData = null;
            if (getOrderFiscalFields().getTag_1057() != null) {
                fiscalPurchaseData = new FiscalPurchaseData();
                fiscalPurchaseData.setAgent(PurchaseAgent.fromInt(getOrderFiscalFields().getTag_1057()));
            }
            if (!TextUtils.isEmpty(getOrderFiscalFields().getCustomerFIO())) {
                if (fiscalPurchaseData == null) fiscalPurchaseData = new FiscalPurchaseData();
                fiscalPurchaseData.setCustomer_fio(getOrderFiscalFields().getCustomerFIO());
            }
            if (!TextUtils.isEmpty(getOrderFiscalFields().getCustomerPassport())) {
                if (fiscalPurchaseData == null) fiscalPurchaseData = new FiscalPurchaseData();
                fiscalPurchaseData.setCustomer_passport_full_number(getOrderFiscalFields().getCustomerPassport());
            }
            if (!TextUtils.isEmpty(getOrderFiscalFields().getCustomerInn())) {
                if (fiscalPurchaseData == null) fiscalPurchaseData = new FiscalPurchaseData();
                fiscalPurchaseData.setCustomer_inn(getOrderFiscalFields().getCustomerInn());
            }

            purchaseData.setFiscal_data(fiscalPurchaseData);
            if (!TextUtils.isEmpty(getOrderFiscalFields().getOrderNumber())) {
                purchaseData.setOrder_num(getOrderFiscalFields().getOrderNumber());
            }
            if (!TextUtils.isEmpty(getOrderFiscalFields().getPoint_of_entry())) {
                purchaseData.setPoint_of_entry(getOrderFiscalFields().getPoint_of_entry());
            }
        }

        String jObject = gson.toJson(purchaseData);

        return jObject;
    }

    /**
     * Records the amount on the Global order and in paidAmount, the same place the constructor
     * restores it from.
     */
    public void holdPayment(Context ctx, Double remainderToPay) {
        com.melnenia.lib.beans.Order order = Global.getOrderN(ctx);
        order.setSumClient(remainderToPay);
        Global.setOrder(ctx, order);
        paidAmount = remainderToPay;
    }

    public int getSize() {
        return products.size();
    }

    /**
     * Creates a zero percent discount if none exists, so callers never receive null.
     */
    public Discount getDiscount() {
        if (discount == null) {
            discount = new Discount(DiscountType.PERCENT, 0);
        }
        return discount;
    }

    /**
     * Applies the basket discount to the whole raw total in one step, unlike
     * totalPriceWithDiscount, which sums the per-line results.
     */
    public double getDiscountSumm(){
        return discount.calculateDisount(totalPrice);
    }

    /**
     * A value that rounds to 0.00 is stored as a percent, matching the zero percent state that
     * clear produces. The lines are then discounted again against the current totalPrice.
     */
    public void setDiscount(DiscountType discountType, double discountValue) {
        if(Utils.round2(discountValue)==0)
            discountType = DiscountType.PERCENT;
        discount.updateDiscount(discountType, discountValue);
        updateTotalDiscount();
    }

    public Double getTotalPrice() {
        return totalPrice;
    }

    public Double getTotalPriceWithDiscount() {
        return totalPriceWithDiscount;
    }

    public double getRefundAmount() {
        return refundAmount;
    }

    public String getRefundRrn() {
        return refundRrn;
    }

    /**
     * The Global transaction gets the reason only when it is non-empty, while the loaded
     * transactionEx and the field take it even when it is empty.
     */
    public void setRefundDescription(Context context, String refundDescription) {
        TransactionEx transaction = Global.getTransactionEx(context);
        if (!TextUtils.isEmpty(refundDescription)) {
            transaction.setRefund_reason(refundDescription);
        }
        Global.setTransactionEx(context, transaction);
        if (transactionEx != null) {
            transactionEx.setRefund_reason(refundDescription);
        }
        this.refundDescription = refundDescription;
    }

    public String getRefundDescription() {
        return refundDescription;
    }

    public List<ServerProductResponse> getRefundProducts() {
        return refundProducts;
    }

    /**
     * Stores the refund amount on the Global transaction, formatted with a dot as decimal
     * separator, and keeps the amount, reason, products and that transaction's RRN for the refund
     * step.
     */
    public void setRefundParams(Context context,
                                double amount,
                                String refundDescription,
                                List<ServerProductResponse> refundProducts) {
        TransactionEx transaction = Global.getTransactionEx(context);
        transaction.setAmount_to_reversal(com.melnenia.lib.utils.Utils.doubleFormat(amount).replaceAll(",", "."));
        if (!TextUtils.isEmpty(refundDescription)) {
            transaction.setRefund_reason(refundDescription);
        }
        Global.setTransactionEx(context, transaction);
        if (transactionEx != null) {
            transactionEx.setRefund_reason(refundDescription);
        }
        this.refundAmount = amount;
        this.refundDescription = refundDescription;
        this.refundProducts = refundProducts;
        this.refundRrn = transaction.getRrn();
    }

    /**
     * An empty name gives the default header followed by a space. A name already containing
     * "заказ" in any case is returned as it is; any other name gets the prefix "Заказ ".
     */
    public String getOutputOrderName(Context context) {
        if (TextUtils.isEmpty(getOrderName())) {
            return String.format(Locale.US, "%s %s", context.getString(R.string.f_basket_order_name_default_header), getOrderName());
        } else {
            if (getOrderName().toLowerCase().contains("заказ")) {
                return getOrderName();
            } else {
                return String.format(Locale.US, "Заказ %s", getOrderName());
            }
        }
    }

    /**
     * Returns an empty string when there is no current order or it has no name.
     */
    public String getOrderName() {
        String orderName = "";
        Order currentOrder = orderController.getCurrentOrder();
        if (currentOrder != null && currentOrder.getName() != null) {
            orderName = currentOrder.getName();
        }
        return orderName;
    }

    /**
     * Writes the basket into the current order, or into a new Order when there is none: timestamp,
     * discounted amount, name, a copy of the discount, the description and a copy of the line
     * list. OrderController then stores it.
     */
    public void saveOrder(Context context, String newName) {
        Order currentOrder = orderController.getCurrentOrder();
        if (currentOrder == null) currentOrder = new Order();
        currentOrder.setUpdatedTimestamp(Calendar.getInstance().getTimeInMillis());
        currentOrder.setAmount(totalPriceWithDiscount);
        currentOrder.setName(newName);
        currentOrder.setDiscount(new Discount(discount.getDiscountType(), discount.getValue()));
        currentOrder.setDescription(getDescription(context));
        currentOrder.setItems(new ArrayList<>(getProducts()));
        orderController.addOrder(currentOrder);
    }

    public void tryDeleteOrder(Context context) {
        orderController.deleteCurrentOrder();
    }

    public Order getOrder() {
        return orderController.getCurrentOrder();
    }

    /**
     * Saves the contact details and prepares the purchase before navigation picks the screen for
     * the chosen method.
     */
    public void startPayment(Context ctx, PaymentMethod paymentMethod, String phone, String email, NavigationController navigationController, PrinterController printerController, LifehubTerminalPaymentController lifehubTerminalPaymentController) {
        savePhoneAndEmail(ctx, phone, email);
        preInitPayment(ctx);
        navigationController.navigateAfterPaymentTypeSelected(ctx, paymentMethod, printerController, lifehubTerminalPaymentController);
    }
    /**
     * Every start*Payment method calls this before posting its request, so the stored purchase
     * JSON and order amount, description and discount match the basket at that moment.
     */
    private void preInitPayment(Context context) {
        Global.setPurchase(context, getServerPurchase(context));
        com.melnenia.lib.beans.Order order = Global.getOrder(context);
        order.setAmount(totalPriceWithDiscount);
        order.setDescription(getDescription(context));
        order.setDiscount(getDiscountSumm());
        Global.setOrder(context, order);
    }

    /**
     * The phone is stored on the saved customer and also passed to the IAModel and MPModel
     * singletons.
     */
    public void savePhoneAndEmail(Context context, String phone, String email) {
        Customer customer = DataHelper.getCustomer(context);
        customer.setPhone(phone);
        customer.setEmail(email);
        DataHelper.setCustomer(context, customer);
        IAModel.getInstance().setPhone(phone);
        MPModel.getInstance().setPhone(phone);
    }

    public void startCashPayment(Context ctx) {
        preInitPayment(ctx);
        setPaymentMethod(ctx, PaymentMethod.CASH);
        EventBus.getDefault().post(new OnCashPaymentRequest());
    }

    /**
     * A connected Lifehub device with a selected terminal takes precedence. Otherwise a POS
     * terminal is used without a network check, while the other terminal types need internet, and
     * checkNetwork posts an error when it is missing. Terminal types outside the switch post no
     * request, though TERMINAL is still set as the payment method.
     */
    public void startCardPayment(Context ctx, PrinterController printerController, LifehubTerminalPaymentController lifehubTerminalPaymentController) {
        preInitPayment(ctx);
        setPaymentMethod(ctx, PaymentMethod.TERMINAL);

        if (printerController.getLifehub().isDeviceConnected(ctx) && printerController.getLifehub().getSelectedTerminal(ctx) != null) {
            lifehubTerminalPaymentController.setData(MelneNiaApi.OperationType.PAYMENT, getTotalPriceWithDiscount(), null);
            EventBus.getDefault().post(new OnLifehubTerminalPaymentRequest(false));
            return;
        } else if (Global.getTerminalType(ctx) == TerminalType.POS || checkNetwork(ctx)) {
            switch (Global.getTerminalType(ctx)) {
                case POS:
                    EventBus.getDefault().post(new OnPosPaymentRequest());
                    break;
                case INGENICO_RP750X:
                case DSPREAD_QPOS:
                    EventBus.getDefault().post(new OnRX750xPaymentRequest());
                    break;
                case DATECS_DRD50:
                    EventBus.getDefault().post(new OnDRD50PaymentRequest());
                    break;
            }
        }
    }

    public void startIAPayment(Context context) {
        preInitPayment(context);
        setPaymentMethod(context, PaymentMethod.IA);
        EventBus.getDefault().post(new OnIAPaymentRequest());
    }

    public void startMCPayment(Context context) {
        preInitPayment(context);
        setPaymentMethod(context, PaymentMethod.MC);
        EventBus.getDefault().post(new OnMCPaymentRequest());
    }

    /**
     * Routes by the stored transaction's method string; any value other than the three checked is
     * refunded as cash. The card branch follows the same terminal order as startCardPayment, and
     * the Lifehub path uses the amount saved earlier by setRefundParams.
     */
    public void startRefund(Context context, PrinterController printerController, LifehubTerminalPaymentController lifehubTerminalPaymentController) {
        transactionEx = Global.getTransactionEx(context);
        if (transactionEx.getMethod().equals("mobileInternetAcquiring")) {
            EventBus.getDefault().post(new OnIARefundRequest());
        } else if (transactionEx.getMethod().equals("mobileCommerce")) {
            EventBus.getDefault().post(new OnMCRefundRequest());
        } else if (transactionEx.getMethod().equals("card")) {
            if (printerController.getLifehub().isDeviceConnected(context) && printerController.getLifehub().getSelectedTerminal(context) != null) {
                lifehubTerminalPaymentController.setData(MelneNiaApi.OperationType.REFUND, getRefundAmount(), transactionEx.getRrn());
                EventBus.getDefault().post(new OnLifehubTerminalPaymentRequest(true));
                return;
            } else if (Global.getTerminalType(context) == TerminalType.POS || checkNetwork(context)) {
                switch (Global.getTerminalType(context)) {
                    case POS:
                        EventBus.getDefault().post(new OnPosRefundRequest());
                        break;

                    case INGENICO_RP750X:
                    case DSPREAD_QPOS:
                        EventBus.getDefault().post(new OnRX750xRefundRequest());
                        break;

                    case DATECS_DRD50:
                        EventBus.getDefault().post(new OnDRD50RefundRequest());
                        break;
                }
            }
        } else {
            EventBus.getDefault().post(new OnCashRefundRequest());
        }
    }

    /**
     * Returns false and posts an OnError with the connection message when no internet is
     * available.
     */
    private boolean checkNetwork(Context context) {
        if (NetworkUtils.isInternetAvailable(context)) {
            return true;
        } else {
            EventBus.getDefault().post(new OnError(context.getString(R.string.card_payment_internet_connection_failed), true));
        }
        return false;
    }

    public TransactionEx getRefundTransaction() {
        return transactionEx;
    }

    /**
     * Both black-cash methods pass straight through to DataHelper.
     */
    public boolean isBlackCash(Context context) {
        return DataHelper.isBlackCash(context);
    }

    public void setBlackCash(Context context, boolean isBlackCash) {
        DataHelper.setBlackCash(context, isBlackCash);
    }
}
