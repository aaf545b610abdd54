package com.melnenia.entities;

import com.google.gson.annotations.SerializedName;
import com.melnenia.lib.beans.Discount;
import com.melnenia.lib.beans.DiscountType;

/**
 * The identity and totals of an order, without its goods. Order adds the goods; a purchase made
 * from a server order carries a copy of this part so the server can tie the payment to it.
 * <p>
 * id is the local sequence number, 0 or less until one is given. number is the order number the
 * server assigned, null for orders made on the device. updatedTimestamp is in milliseconds; the
 * server sends seconds, which OrderController converts.
 */
public class InitialOrder {

    private int id;
    private String number;
    private String name;
    private String barcode;
    private String phone;
    private String email;
    private double amount;
    /** An order that names no discount has none: zero percent. */
    private Discount discount = new Discount(DiscountType.PERCENT, 0);
    @SerializedName(value = "updatedTimestamp", alternate = {"updated_timestamp"})
    private long updatedTimestamp;

    public InitialOrder() {
    }

    /**
     * Copies the order's own fields. The discount object is shared, not copied.
     */
    public InitialOrder(Order order) {
        id = order.getId();
        number = order.getNumber();
        name = order.getName();
        barcode = order.getBarcode();
        phone = order.getPhone();
        email = order.getEmail();
        amount = order.getAmount();
        discount = order.getDiscount();
        updatedTimestamp = order.getUpdatedTimestamp();
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getNumber() {
        return number;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public String getPhone() {
        return phone;
    }

    public String getEmail() {
        return email;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public Discount getDiscount() {
        return discount;
    }

    public void setDiscount(Discount discount) {
        this.discount = discount;
    }

    public long getUpdatedTimestamp() {
        return updatedTimestamp;
    }

    public void setUpdatedTimestamp(long updatedTimestamp) {
        this.updatedTimestamp = updatedTimestamp;
    }
}
