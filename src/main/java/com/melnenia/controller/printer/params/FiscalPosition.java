package com.melnenia.controller.printer.params;

/**
 * One line of a fiscal receipt: name, price of one unit, quantity, VAT rate and the discount for
 * the whole line as an absolute amount.
 */
public class FiscalPosition {
    private String name;
    private double price;
    private double quantity;
    private double tax;
    private double discount;

    public FiscalPosition(String name, double price, double quantity, double tax, double discount) {
        this.name = name;
        this.price = price;
        this.quantity = quantity;
        this.tax = tax;
        this.discount = discount;
    }

    public String getName() {
        return name;
    }

    public double getPrice() {
        return price;
    }

    public double getQuantity() {
        return quantity;
    }

    public double getTax() {
        return tax;
    }

    public double getDiscount() {
        return discount;
    }

    /**
     * Line total before the discount: price 50.00 times quantity 3 gives 150.00.
     */
    public double getAmount() {
        return price * quantity;
    }
}
