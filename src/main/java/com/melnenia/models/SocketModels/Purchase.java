package com.melnenia.models.SocketModels;

import com.melnenia.models.Product;

import java.util.List;

/**
 * Goods of a receipt, written as {"products": [...]}. The list is kept as given, not copied.
 */
public class Purchase {
    private List<Product> products;

    public List<Product> getProducts() {
        return products;
    }

    public void setProducts(List<Product> products) {
        this.products = products;
    }
}
