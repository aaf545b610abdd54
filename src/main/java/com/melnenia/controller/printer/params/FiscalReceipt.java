/*
 * Builds a fiscal receipt model: a list of FiscalPosition lines plus a refund flag, the amount
 * tendered, a payment method and optional customer details. The factory methods fill the positions
 * from sale products or from server product responses, and setData then adds payment and customer
 * data as a chained call. Totals are not stored; getAmount and getDiscount sum the positions on
 * each call.
 */
package com.melnenia.controller.printer.params;

import com.melnenia.lib.beans.PaymentMethod;
import com.melnenia.models.Product;
import com.melnenia.models.ServerProductResponse;

import java.util.ArrayList;
import java.util.List;

public class FiscalReceipt {
    private OfdCustomerDetails customerDetails;

    private boolean refund = false;
    private double taken = 0;
    private List<FiscalPosition> positions = new ArrayList<>();
    private PaymentMethod paymentMethod = PaymentMethod.CASH;


    /**
     * Refund receipts leave taken at 0 and take each line's discount from the server product for
     * its full quantity.
     */
    public static FiscalReceipt createRefund(List<ServerProductResponse> products) {
        FiscalReceipt ret = new FiscalReceipt();
        ret.refund = true;
        for(ServerProductResponse spr : products) {
            ret.positions.add(new FiscalPosition(
                    spr.getFullName(),
                    spr.getFullPrice(),
                    spr.getQuantity(),
                    spr.getVat(),
                    spr.getDiscountWithQuantity(spr.getQuantity())));
        }

        return ret;
    }

    /**
     * The caller's tendered amount is stored exactly as given, even if it differs from the
     * computed total.
     */
    public static FiscalReceipt create(List<Product> products, double taken) {
        FiscalReceipt ret = new FiscalReceipt();
        ret.taken = taken;
        ret.setPositions(products);
        return ret;
    }

    public static FiscalReceipt create(List<Product> products) {
        FiscalReceipt ret = new FiscalReceipt();
        ret.setPositions(products);
        // Positions must be filled first, because the totals are summed from them; e.g. line
        // amounts of 100 and 50 with discounts of 10 and 0 give taken = 150 - 10 = 140.
        ret.taken = ret.getAmount() - ret.getDiscount();
        return ret;
    }

    /**
     * Each line's price is the product's total for a quantity of 1, and its discount comes from
     * the product's own Discount applied to getTotalPrice().
     */
    private void setPositions(List<Product> products) {
        for(Product prd : products) {
            positions.add(new FiscalPosition(
                    prd.getCheckPositionDescription(),
                    prd.getTotalPriceWithQuantity(1),
                    prd.getQuantity(),
                    prd.getVat(),
                    prd.getDiscount().calculateDisount(prd.getTotalPrice())));
        }
    }


    public OfdCustomerDetails getCustomerDetails() {
        return customerDetails;
    }
    public boolean isRefund() {
        return refund;
    }
    public List<FiscalPosition> getPositions() {
        return positions;
    }
    public double getTaken() {
        return taken;
    }
    public PaymentMethod getPaymentMethod() {
        return paymentMethod;
    }

    /**
     * Returns this so it can follow a factory call; until it is called, the payment method is CASH
     * and the customer details are null.
     */
    public FiscalReceipt setData(PaymentMethod paymentMethod, OfdCustomerDetails customerDetails) {
        this.paymentMethod = paymentMethod;
        this.customerDetails = customerDetails;
        return this;
    }

    public double getAmount() {
        double ret = 0;
        for (FiscalPosition pos : positions) {
            ret+=pos.getAmount();
        }
        return ret;
    }

    public double getDiscount() {
        double ret = 0;
        for (FiscalPosition pos : positions) {
            ret+=pos.getDiscount();
        }
        return ret;
    }
}
