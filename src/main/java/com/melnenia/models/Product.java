/*
 * Models one basket position: a unit price and a possibly fractional quantity, an optional
 * sub-product that replaces the price and VAT, and optional ingredients whose prices are added per
 * unit. The line total is cached in totalPrice and refreshed by the constructor, setQuantity,
 * setPrice, add and remove; updateIngredients, updateSubproduct and the plain setters leave it
 * alone. Description builders compose the display name from the product, sub-product and
 * ingredient names. equals matches by id when one is set, otherwise by name, price, external ids
 * and unit, then compares sub-products and ingredients recursively.
 */
package com.melnenia.models;

import android.content.Context;
import android.text.TextUtils;

import com.melnenia.lib.beans.Discount;
import com.melnenia.lib.beans.DiscountType;
import com.melnenia.realm.models.DBProduct;
import com.melnenia.ui.R;
import com.melnenia.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class Product {

    protected String id;

    protected String name;

    /**
     * Fractional for weighed units; getDescription prints it with three decimals unless the unit
     * is "piece" or empty.
     */
    protected double quantity;

    /**
     * Cached getTotalPriceWithQuantity(quantity); a value of 0 makes getTotalPrice recompute it.
     */
    protected double totalPrice;

    /**
     * Own unit price; getPrice returns the sub-product's price instead whenever a sub-product is
     * set.
     */
    protected double price;

    protected double quantityRest;

    protected String parentId;

    protected String unit;

    /**
     * Each ingredient's price is added once per unit of quantity; order matters for equals.
     */
    protected List<Product> ingredients;

    protected double vat;

    /**
     * When non-null, its price and VAT replace this product's, and its name is appended after this
     * one in descriptions.
     */
    protected Product subProduct;

    protected String type;

    protected String extId;

    protected String extService;

    /**
     * Starts as a zero-percent Discount, so it is non-null unless setDiscount is given null.
     */
    protected Discount discount = new Discount(DiscountType.PERCENT, 0.0);

    protected Tax tax;

    protected double discountTotal;

    protected double discountTotalRest;

    private ProductFiscalFields productFiscalFields;


    /**
     * Creates an empty ProductFiscalFields on first use, so callers get an object they can fill in
     * place; after setProductFiscalFields(null) the next call creates a new one.
     */
    public ProductFiscalFields getProductFiscalFields() {
        if(productFiscalFields == null){
            productFiscalFields = new  ProductFiscalFields();
        }
        return productFiscalFields;
    }

    public void setProductFiscalFields(ProductFiscalFields productFiscalFields) {
        this.productFiscalFields = productFiscalFields;
    }

    public Product() {
    }

    /**
     * Copies the stored product's fields and then caches the total. Ingredients and sub-product
     * are still null here, so the total is just round2(price * quantity); for example, price 45.5
     * and quantity 2 give 91.0.
     */
    public Product(DBProduct product, double quantity) {
        id = product.getId();
        setParentId(product.getParentId());
        name = product.getName();
        this.quantity = quantity;
        price = product.getPrice();
        parentId = product.getParentId();
        unit = product.getUnits();
        vat = product.getVat();
        extId = product.getExtId();
        extService = product.getExtService();

        countTotal();
    }

    public Product getSubProduct() {
        return subProduct;
    }

    /**
     * Does not touch the cached totalPrice; a later setQuantity, setPrice, add or remove refreshes
     * it.
     */
    public void updateSubproduct(Product subProduct) {
        this.subProduct = subProduct;
    }

    public void updateIngredients(List<Product> ingredients) {
        this.ingredients = ingredients;
    }

    /**
     * Toggles membership: if an ingredient equal to this one (by Product.equals) is present, its
     * first match is removed; otherwise it is appended. Passing the same ingredient twice restores
     * the list, and the list is created on the first call if it was null.
     */
    public void updateIngredients(Product ingredient) {
        if (ingredients == null) {
            ingredients = new ArrayList<>();
        }

        int index = ingredients.indexOf(ingredient);
        if (index >= 0) {
            ingredients.remove(index);
        } else {
            ingredients.add(ingredient);
        }
    }

    /**
     * Builds "name sub (ing1, ing2) x qty unit = total". The leading name comes from the raw
     * field, not getName, so it is not capitalised, while sub-product and ingredient names are.
     * For example, "tea" at price 50 with quantity 2.0 and unit "piece" gives "tea x 2.0 <piece
     * label> = 100.00". The total is recomputed from quantity without any discount, not read from
     * the cache.
     */
    public String getDescription(Context context) {
        StringBuilder productName = new StringBuilder();
        productName.append(name);
        if (subProduct != null) {
            productName.append(" ").append(subProduct.getName());
        }
        if (ingredients != null && ingredients.size() > 0) {
            productName.append(" (");
            int i = 0;
            for (Product p : ingredients) {
                productName.append(p.getName());

                i++;
                if (i < ingredients.size()) {
                    productName.append(", ");
                }
            }

            productName.append(")");
        }
        // Weighed units use Locale.US and three decimals, so 0.5 kg prints as "0.500"; pieces and
        // empty units use Double's default text, such as "2.0".
        if (!TextUtils.isEmpty(unit) && !unit.equals("piece")) {
            productName.append(" x ")
                    .append(String.format(Locale.US, "%.3f", quantity))
                    .append(" ").append(getRussianUnits(context, unit));
        } else {
            productName.append(" x ").append(quantity).append(" ")
                    .append(getRussianUnits(context, unit));
        }
        productName.append(" = ").append(String.format(Locale.US, "%.2f", getTotalPriceWithQuantity(quantity)));
        return productName.toString();
    }

    /**
     * Price of one unit: getPrice plus each ingredient's getPrice, not rounded and not multiplied
     * by quantity.
     */
    public double getFullPrice() {
        double sum = 0.0;
        if (ingredients != null) {
            for (Product ingredient : ingredients) {
                sum += ingredient.getPrice();
            }
        }

        sum += getPrice();
        return sum;
    }

    /**
     * Maps a unit code to its string resource; a null or empty code counts as a piece, and any
     * unknown code yields an empty string.
     */
    public static String getRussianUnits(Context context, String unit) {
        if (TextUtils.isEmpty(unit))
            return context.getString(R.string.piece);

        switch (unit) {
            case "piece":
                return context.getString(R.string.piece);
            case "kg":
                return context.getString(R.string.kg);
            case "l":
                return context.getString(R.string.l);
            case "g":
                return context.getString(R.string.g);
            case "ml":
                return context.getString(R.string.ml);
            case "m2":
                return context.getString(R.string.square_meters);
            default:
                return "";
        }
    }

    /**
     * Same name composition as getDescription but starts with the capitalised getName and omits
     * quantity and price.
     */
    public String getCheckPositionDescription() {

        StringBuilder productName = new StringBuilder();
        productName.append(getName());

        if (subProduct != null) {
            productName.append(" ").append(subProduct.getName());
        }

        if (ingredients != null && ingredients.size() > 0) {
            productName.append(" (");
            int i = 0;
            for (Product p : ingredients) {
                productName.append(p.getName());
                i++;
                if (i < ingredients.size()) {
                    productName.append(", ");
                }

            }
            productName.append(")");
        }
        return productName.toString();
    }

    private void countTotal() {
        totalPrice = getTotalPriceWithQuantity(getQuantity());
    }

    /**
     * Computes (getPrice + sum of ingredient prices) * quantity and rounds it with Utils.round2.
     * For example, price 100, ingredients 20 and 15, and quantity 2 give 200 + 70 = 270.
     */
    public double getTotalPriceWithQuantity(double quantity) {
        double sum = getPrice() * quantity;

        if (ingredients != null) {
            sum += getIngredientsPrice(quantity);
        }

        return Utils.round2(sum);
    }

    private double getIngredientsPrice(double quantity) {
        double sum = 0.0;
        for (Product ingredient : ingredients) {
            sum += ingredient.getPrice() * quantity;
        }

        return sum;
    }

    /**
     * The argument must be a non-null Product, because it is cast and dereferenced. With an id
     * set, only matching ids pass the first test. Without one, getName, the exact double price,
     * extId, extService and unit must match. In both cases the sub-products and the ingredient
     * lists must then agree.
     */
    @Override
    public boolean equals(Object obj) {
        Product anotherProduct = (Product) obj;

        if (getId() != null) {
            if (!getId().equals(anotherProduct.getId())) {
                return false;
            }
            return isConsistentEquals(anotherProduct);
        } else {
            if (!anotherProduct.getName().equals(getName()) ||
                    !(anotherProduct.getPrice() == getPrice()) ||
                    !nullableStringEquals(anotherProduct.getExtId(), getExtId()) ||
                    !nullableStringEquals(anotherProduct.getExtService(), getExtService()) ||
                    !nullableStringEquals(anotherProduct.getUnit(), getUnit())
                    ) {
                return false;
            }

            return isConsistentEquals(anotherProduct);
        }
    }

    /**
     * Two nulls count as equal; exactly one null counts as different.
     */
    private boolean nullableStringEquals(String a, String b) {
        if (a == null && b == null) {
            return true;
        }

        if (a == null || b == null) {
            return false;
        }

        return (a.equals(b));
    }

    /**
     * Both sub-products must be absent, or both present and equal by recursion; then the
     * ingredient lists decide.
     */
    private boolean isConsistentEquals(Product anotherProduct) {
        if ((subProduct == null && anotherProduct.getSubProduct() != null) ||
                subProduct != null && anotherProduct.getSubProduct() == null) {
            return false;
        }

        if (subProduct != null && anotherProduct.getSubProduct() != null &&
                !subProduct.equals(anotherProduct.getSubProduct())) {
            return false;
        }

        return isListEquals(anotherProduct.getIngredients());
    }

    /**
     * A null list and an empty list count as equal; otherwise the sizes must match and the
     * elements must be equal position by position, so [A, B] differs from [B, A].
     */
    private boolean isListEquals(List<Product> list) {
        if (isListEmpty(ingredients) && isListEmpty(list)) {
            return true;
        }

        if (ingredients == null || list == null) {
            return false;
        }
        if (ingredients.size() != list.size()) {
            return false;
        }

        for (int i = 0; i < ingredients.size(); i++) {
            if (!ingredients.get(i).equals(list.get(i))) {
                return false;
            }
        }

        return true;
    }

    private boolean isListEmpty(List<Product> list) {
        return list == null || list.size() == 0;
    }

    public double getQuantity() {
        return quantity;
    }

    public void setQuantity(double quantity) {
        this.quantity = quantity;
        countTotal();
    }

    public void add(double count) {
        quantity = quantity + count;
        countTotal();
    }

    /**
     * Clamps at zero: removing 3 from 2, or 2 from 2, leaves 0, never a negative quantity.
     */
    public void remove(double count) {
        if (this.quantity > count)
            this.quantity = this.quantity - count;
        else
            this.quantity = 0;
        countTotal();
    }

    public String getFullName() {
        if (subProduct != null) {
            return this.getName() + " " + subProduct.getName();
        }
        return getName();
    }

    /**
     * Uppercases the first character only; name must be non-null and at least one character long,
     * or substring throws.
     */
    public String getName() {
        return name.substring(0, 1).toUpperCase() + name.substring(1);
    }

    public void setName(String name) {
        this.name = name;
    }

    public double getPrice() {
        if (subProduct != null) {
            return subProduct.getPrice();
        }
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
        countTotal();
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    /**
     * Zero means "not computed", so a position whose real total is 0 is recomputed on every call.
     */
    public double getTotalPrice() {
        if (totalPrice == 0)
            totalPrice = getTotalPriceWithQuantity(getQuantity());

        return totalPrice;
    }

    /**
     * Overrides the cache as given, without rounding; the next setQuantity, setPrice, add or
     * remove replaces it.
     */
    public void setTotalPrice(double totalPrice) {
        this.totalPrice = totalPrice;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public List<Product> getIngredients() {
        return ingredients;
    }

    public void setIngredients(List<Product> ingredients) {
        this.ingredients = ingredients;
    }

    public void setSubProduct(Product subProduct) {
        this.subProduct = subProduct;
    }

    public String getType() {
        return type;
    }

    public void setVat(double vat) {
        this.vat = vat;
    }

    public double getVat() {
        if (subProduct != null) {
            return subProduct.getVat();
        } else {
            return vat;
        }
    }

    /**
     * Cached total minus the discount sum, rounded again; for example, a total of 270 and a
     * discount of 27 give 243.
     */
    public double getTotalPriceWithDiscount() {
        return Utils.round2(getTotalPrice() - getTotalDiscountSumm());
    }

    /**
     * Passes the cached total to Discount.calculateDisount and rounds the result with
     * Utils.round2.
     */
    public double getTotalDiscountSumm() {
        return Utils.round2(getDiscount().calculateDisount(getTotalPrice()));
    }

    public double getDiscountTotalRest() {
        return discountTotalRest;
    }

    public double getQuantityRest() {
        return quantityRest;
    }

    public void setQuantityRest(double quantityRest) {
        this.quantityRest = quantityRest;
    }

    public String getExtId() {
        return extId;
    }

    public void setExtId(String extId) {
        this.extId = extId;
    }

    public String getExtService() {
        return extService;
    }

    public void setExtService(String extService) {
        this.extService = extService;
    }

    public Discount getDiscount() {
        return discount;
    }

    public void setDiscount(Discount discount) {
        this.discount = discount;
    }

    public double getDiscountTotal() {
        return discountTotal;
    }

    public void setDiscountTotal(double discountTotal) {
        this.discountTotal = discountTotal;
    }

    /**
     * Only stored and returned here; the totals and descriptions never read it.
     */
    public Tax getTaxEnum() {
        return tax;
    }

    public void setTaxEnum(Tax tax) {
        this.tax = tax;
    }
}
