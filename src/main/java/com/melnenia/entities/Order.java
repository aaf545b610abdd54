/*
 * Keeps an order's products in two forms, a JSON string and a lazily built List of Product, and
 * brings them into step on demand. getProducts serializes items with Gson when the string is
 * empty, getItems parses the string into the list on first access, and setItems writes both at
 * once. setProducts alone leaves an already built list untouched. equals matches orders by name
 * plus product JSON, or by barcode ignoring case.
 */
package com.melnenia.entities;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.melnenia.models.Product;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class Order extends InitialOrder {

    private String description;
    private String products;          // JSONArray() of Product
    /**
     * Cached parsed products; null until getItems parses successfully or setItems assigns a list.
     */
    private List<Product> items;
    private double paid_amount;
    private Long type;
    private Long money_type;

    public Order(){}

    /**
     * Name and product string start empty; getItems returns null until products are given, since
     * an empty string is not a JSON array.
     */
    public Order(String barcode) {
        setName("");
        products = "";
        setBarcode(barcode);
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getProducts() {
        // Serializes items only when the string is empty; a non-empty string is returned as stored
        // even if the list was changed afterwards.
        if (TextUtils.isEmpty(products) && items != null) {
            setProducts(new Gson().toJson(getItems()));
        }
        return products;
    }

    public void setProducts(String packets) {
        this.products = packets;
    }

    public double getPaid_amount() {
        return paid_amount;
    }

    public void setPaid_amount(double paid_amount) {
        this.paid_amount = paid_amount;
    }

    public Long getType() {
        return type;
    }

    public void setType(Long type) {
        this.type = type;
    }

    public Long getMoney_type() {
        return money_type;
    }

    public void setMoney_type(Long money_type) {
        this.money_type = money_type;
    }

    @Override
    public boolean equals(Object obj) {
        boolean result = false;
        Order order = ((Order) obj);
        // Without a name or product data on this side the result is false; getProducts may first
        // fill the string from items.
        if (getName() != null && getProducts() != null) {
            // Lowercases the other barcode once, keeping null when it has none, so the comparison
            // below yields false.
            String barCode = order.getBarcode() == null ? null : order.getBarcode().toLowerCase();
            // Either both name and product JSON match exactly, or this barcode is non-empty and
            // equal after lowercasing, e.g. "AB12" matches "ab12".
            if ((getName().equals(order.getName()) && getProducts().equals(order.getProducts())) || (!TextUtils.isEmpty(getBarcode()) && getBarcode().toLowerCase().equals(barCode))) {
                result = true;
            }
        }
        return result;
    }

    public List<Product> getItems() {
        if (items == null) {
            try {
                // An empty, null or non-array string throws here before items is assigned, so null
                // is returned and parsing is retried next call; a later element failing Gson
                // leaves a partly filled list that is kept.
                JSONArray productsObj = new JSONArray(getProducts());
                Gson gson = new Gson();
                items = new ArrayList<>();
                for (int i = 0; i < productsObj.length(); i++) {
                    Product item = gson.fromJson(productsObj.getString(i), Product.class);
                    items.add(item);
                }
            } catch (Exception ex) {
            }
        }
        return items;
    }

    public void setItems(List<Product> items) {
        this.items = items;
        // Serializes at once so both forms agree; Gson writes a null list as the text "null".
        setProducts(new Gson().toJson(items));
    }
}
