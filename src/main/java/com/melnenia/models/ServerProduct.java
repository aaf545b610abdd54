/*
 * Models one product line in the shape exchanged with the server, and Jackson skips any JSON
 * properties it does not recognise. Two constructors copy name, id, price, unit, VAT, external ids
 * and discount total from one of two product classes. Ingredients are converted recursively into
 * ServerProductResponse children. Only the first constructor handles sub-products and fills agent,
 * supplier and type fields from the product's fiscal fields. getFullName later joins the name with
 * the ingredient names.
 */
package com.melnenia.models;

import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ServerProduct {
    /**
     * Stays null when the source product has no ingredients. It is protected because the subclass
     * sums amounts and discounts over it.
     */
    protected List<ServerProductResponse> ingredients;
    /**
     * Neither constructor sets this; only setDiscount changes it.
     */
    protected double discount;
    private double discountTotal;
    private String name;
    private String id;
    private String unit;
    private double price;
    private double vat;
    private double quantity;
    private String extService;
    private String extId;
    private PurchaseAgent agent_item_type;
    private PurchaseProductAgentData agent_data;
    private String type;
    private String item_type;
    private String supplier_inn;
    private PurchaseProductSupplierData supplier_data;

    /**
     * Lets Jackson create an instance before filling fields from JSON.
     */
    public ServerProduct() {

    }

    public ServerProduct(Product p, double quantity) {
        // An empty ingredient list is treated like null, so the field stays null rather than
        // becoming an empty list.
        if (p.getIngredients() != null && p.getIngredients().size() > 0) {
            this.ingredients = new ArrayList<>();
            for(Product i:p.getIngredients()) {
                // Each ingredient keeps its own quantity, not the parent's. The
                // ServerProductResponse constructor calls back into this one, so nested
                // ingredients convert too.
                ServerProductResponse spr = new ServerProductResponse(i, i.getQuantity());
                this.ingredients.add(spr);
            }
        }

        // Read before p may be replaced below, so the discount always comes from the outer
        // product.
        this.discountTotal = p.getDiscountTotal();
        if (p.getSubProduct() != null) {
            // The names are joined with a space, e.g. "Coffee" and "Large" give "Coffee Large".
            // After that p points at the sub-product, so id, price, unit, VAT and fiscal fields
            // all come from it.
            this.name = p.getName() + " " + p.getSubProduct().getName();
            p = p.getSubProduct();
        } else {
            this.name = p.getName();
        }
        this.id = p.getId();
        // Taken from the argument, not from the product.
        this.quantity = quantity;
        this.price = p.getPrice();
        this.unit = p.getUnit();
        this.vat = p.getVat();
        this.extId = p.getExtId();
        this.extService = p.getExtService();
        ProductFiscalFields productFiscalFields = p.getProductFiscalFields();

        // Left null when the tag is absent.
        if (productFiscalFields.getTag_1222() != null) {
            this.agent_item_type = PurchaseAgent.fromInt(productFiscalFields.getTag_1222());
        }

        // Built even when every fiscal tag is null, so agent_data is never null after this
        // constructor.
        PurchaseProductAgentData agent_data = new PurchaseProductAgentData();
        agent_data.setTag1005(productFiscalFields.getTag_1005());
        agent_data.setTag1016(productFiscalFields.getTag_1016());
        agent_data.setTag1026(productFiscalFields.getTag_1026());
        // A single non-empty string is wrapped as a one-element list; null or empty leaves the
        // list unset.
        if (!TextUtils.isEmpty(productFiscalFields.getTag_1075())) {
            agent_data.setTag1075(Arrays.asList(productFiscalFields.getTag_1075()));
        }
        agent_data.setTag1044(productFiscalFields.getTag_1044());
        if (!TextUtils.isEmpty(productFiscalFields.getTag_1073())) {
            agent_data.setTag1073(Arrays.asList(productFiscalFields.getTag_1073()));
        }
        if (!TextUtils.isEmpty(productFiscalFields.getTag_1074())) {
            agent_data.setTag1074(Arrays.asList(productFiscalFields.getTag_1074()));
        }
        this.agent_data = agent_data;

        if (productFiscalFields.getTag_1214() != null) {
            // Concatenating with "" turns the value into its string form.
            this.type = productFiscalFields.getTag_1214() + "";
        }

        if (productFiscalFields.getTag_1212() != null) {
            this.item_type = productFiscalFields.getTag_1212() + "";
        }

        this.supplier_inn = productFiscalFields.getTag_1226();

        // Always created, like agent_data, with the list filled only for a non-empty value.
        PurchaseProductSupplierData supplier_data = new PurchaseProductSupplierData();
        supplier_data.setTag1225(productFiscalFields.getTag_1225());
        if (!TextUtils.isEmpty(productFiscalFields.getTag_1171())) {
            supplier_data.setTag1171(Arrays.asList(productFiscalFields.getTag_1171()));
        }
        this.supplier_data = supplier_data;
    }

    /**
     * Has no sub-product or fiscal handling, so agent, supplier, type and item_type stay null.
     */
    public ServerProduct(com.melnenia.lib.beans.Product p, double quantity) {
        if (p.getIngredients() != null && p.getIngredients().size() > 0) {
            this.ingredients = new ArrayList<>();
            for(com.melnenia.lib.beans.Product i:p.getIngredients()) {
                ServerProductResponse spr = new ServerProductResponse(i, i.getQuantity());
                this.ingredients.add(spr);
            }
        }

        this.discountTotal = p.getDiscountTotal();
        this.name = p.getName();
        this.id = p.getId();
        this.quantity = quantity;
        this.price = p.getPrice();
        this.unit = p.getUnit();
        this.vat = p.getVat();
        this.extId = p.getExtId();
        this.extService = p.getExtService();
    }

    public double getDiscount() {
        return discount;
    }

    public void setDiscount(double discount) {
        this.discount = discount;
    }

    public double getQuantity() {
        return quantity;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * With no ingredients it returns the plain name, and a null name gives the text "null".
     * Otherwise, e.g. "Pizza" with "Cheese" and "Ham" gives "Pizza (Cheese, Ham)".
     */
    public String getFullName() {
        if (ingredients == null || ingredients.size() <= 0) {
            return String.valueOf(getName());
        } else {
            StringBuilder name = new StringBuilder();
            name.append(getName()).append(" (");
            int i = 0;
            for(ServerProductResponse product:ingredients) {
                name.append(product.getName());
                // The counter adds a separator only between names, never after the last one.
                if (++i < ingredients.size()) {
                    name.append(", ");
                }
            }
            name.append(")");
            return name.toString();
        }
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public List<ServerProductResponse> getIngredients() {
        return ingredients;
    }

    public void setIngredients(List<ServerProductResponse> ingredients) {
        this.ingredients = ingredients;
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

    public double getPrice() {
        return price;
    }

    public double getVat() {
        return vat;
    }

    public void setVat(double vat) {
        this.vat = vat;
    }

    public void setQuantity(double quantity) {
        this.quantity = quantity;
    }

    public double getDiscountTotal() {
        return discountTotal;
    }

    public void setDiscountTotal(double discountTotal) {
        this.discountTotal = discountTotal;
    }
}
