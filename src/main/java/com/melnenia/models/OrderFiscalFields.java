/*
 * Mutable holder for order-level fiscal values: customer name, passport and tax-number strings, an
 * order number, an entry-point string and one integer tag. Accessors only store and return values;
 * nothing is checked or defaulted, so every field stays null until its setter runs.
 */
package com.melnenia.models;

public class OrderFiscalFields {

    private String customerFIO;

    private String customerPassport;

    private String customerInn;

    private String orderNumber;

    private String point_of_entry;

    /**
     * A boxed Integer, so an unset tag stays null instead of reading as 0.
     */
    private  Integer tag_1057;

    public Integer getTag_1057() {
        return tag_1057;
    }

    public void setTag_1057(Integer tag_1057) {
        this.tag_1057 = tag_1057;
    }

    public String getCustomerFIO() {
        return customerFIO;
    }

    public void setCustomerFIO(String customerFIO) {
        this.customerFIO = customerFIO;
    }

    public String getCustomerPassport() {
        return customerPassport;
    }

    public void setCustomerPassport(String customerPassport) {
        this.customerPassport = customerPassport;
    }

    public String getCustomerInn() {
        return customerInn;
    }

    public void setCustomerInn(String customerInn) {
        this.customerInn = customerInn;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    public String getPoint_of_entry() {
        return point_of_entry;
    }

    public void setPoint_of_entry(String point_of_entry) {
        this.point_of_entry = point_of_entry;
    }
}
