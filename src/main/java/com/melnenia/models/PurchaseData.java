/*
 * Bundles what a purchase carries: the originating InitialOrder, an order number, an entry-point
 * string, the purchase-level FiscalPurchaseData and a list of ServerProduct items. All fields are
 * plain references with accessors. The products list is stored and returned as the same object, so
 * later changes a caller makes to it show through.
 */
package com.melnenia.models;

import com.melnenia.entities.InitialOrder;

import java.util.List;

public class PurchaseData {

    private InitialOrder order;

    private String order_num;

    private String point_of_entry;

    private FiscalPurchaseData fiscal_data;

    private List<ServerProduct> products;


    public InitialOrder getOrder() {
        return order;
    }

    public void setOrder(InitialOrder order) {
        this.order = order;
    }

    public List<ServerProduct> getProducts() {
        return products;
    }

    public void setProducts(List<ServerProduct> products) {
        this.products = products;
    }

    public FiscalPurchaseData getFiscal_data() {
        return fiscal_data;
    }

    public void setFiscal_data(FiscalPurchaseData fiscal_data) {
        this.fiscal_data = fiscal_data;
    }

    public String getOrder_num() {
        return order_num;
    }

    public void setOrder_num(String order_num) {
        this.order_num = order_num;
    }


    public String getPoint_of_entry() {
        return point_of_entry;
    }

    public void setPoint_of_entry(String point_of_entry) {
        this.point_of_entry = point_of_entry;
    }
}
