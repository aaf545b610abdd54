/*
 * Extends the server product line with remaining quantity and remaining discount, plus several
 * ids. It derives totals, remaining totals, refunded amount and quantity-scaled discounts by
 * summing each line with its ingredients. Every amount method recurses through the ingredients
 * list inherited from ServerProduct.
 */
package com.melnenia.models;

import com.melnenia.utils.Utils;

public class ServerProductResponse extends ServerProduct {
    /**
     * The Rest values are set only through setters and start at 0.
     */
    private double quantityRest;
    private double discountTotalRest;
    private String gid;
    private String idParent;
    private String idProduct;
    private String idOperation;

    public ServerProductResponse() {
        super();
    }

    public ServerProductResponse(Product p, double quantity) {
        super(p, quantity);
    }

    public ServerProductResponse(com.melnenia.lib.beans.Product p, double quantity) {
        super(p, quantity);
    }

    @Override
    public String toString() {
        // Ingredient summaries are added after the line's own summary, one per line. Each
        // ingredient recurses into its own ingredients.
        String result = "";
        if (ingredients != null) {
            for(ServerProductResponse spr: ingredients) {
                result += "\n" + spr.toString();
            }
        }
        return getName() + " price: " + getPrice() + " dTotal: " + getDiscountTotal() + " dTotalRest: " + getDiscountTotalRest() + " q: " + getQuantity() + " qRest: " + getQuantityRest() + result;
    }

    /**
     * Adds every ingredient's amount, then price × quantity − discountTotal. E.g. price 100,
     * quantity 2, discount 20 gives 180 plus the ingredients.
     */
    public double getAmount() {
        double amount = 0;
        if (ingredients != null) {
            for(ServerProductResponse product:ingredients) {
                amount += product.getAmount();
            }
        }
        amount += getPrice() * getQuantity() - getDiscountTotal();
        return amount;
    }

    /**
     * Same sum as getAmount, but uses remaining quantity and remaining discount.
     */
    public double getAmountRest() {
        double amount = 0;
        if (ingredients != null) {
            for(ServerProductResponse product:ingredients) {
                amount += product.getAmountRest();
            }
        }
        amount += getPrice() * getQuantityRest() - getDiscountTotalRest();
        return amount;
    }

    /**
     * E.g. amount 180 with remaining amount 90 gives 90 refunded.
     */
    public double getRefunded() {
        return getAmount() - getAmountRest();
    }

    /**
     * Ingredients add only price × the given quantity here. Their discounts enter through
     * getDiscountWithQuantity, which includes them.
     */
    public double getAmountWithQuantity(double quantity) {
        double amount = 0;
        if (ingredients != null) {
            for(ServerProductResponse product:ingredients) {
                amount += product.getPrice() * quantity;
            }
        }

        amount += getPrice() * quantity - getDiscountWithQuantity(quantity);
        return amount;
    }

    public double getDiscountWithQuantity(double quantity) {
        return getDiscountWithQuantity(quantity, false);
    }

    /**
     * The recursive call passes true, so only direct ingredients are counted and their own
     * ingredients are skipped.
     */
    public double getDiscountWithQuantity(double quantity, boolean ignoreIngredients) {
        double dTotal = 0;
        if (ingredients != null && !ignoreIngredients) {
            for(ServerProductResponse product:ingredients) {
                dTotal += product.getDiscountWithQuantity(quantity, true);
            }
        }
        // A zero remaining discount adds nothing.
        if (getDiscountTotalRest() != 0) {
            // Asking for at least the remaining quantity takes the whole remaining discount. When
            // quantityRest is 0, any non-negative quantity lands here and avoids dividing by zero.
            if (quantity >= getQuantityRest()) {
                dTotal += getDiscountTotalRest();
            } else {
                // The share is proportional. E.g. remaining discount 10, remaining quantity 3,
                // quantity 1 gives 3.333… before Utils.round2.
                dTotal += Utils.round2(getDiscountTotalRest() / getQuantityRest() * quantity);
            }
        }
        return dTotal;
    }

    /**
     * Sums unit prices only; quantities and discounts are ignored.
     */
    public double getFullPrice() {
        double amount = 0;
        if (ingredients != null) {
            for(ServerProductResponse product:ingredients) {
                amount += product.getPrice();
            }
        }
        return amount + getPrice();
    }

    public double getQuantityRest() {
        return quantityRest;
    }

    public void setQuantityRest(double quantityRest) {
        this.quantityRest = quantityRest;
    }

    public String getGid() {
        return gid;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public String getIdParent() {
        return idParent;
    }

    public void setIdParent(String idParent) {
        this.idParent = idParent;
    }

    public String getIdProduct() {
        return idProduct;
    }

    public void setIdProduct(String idProduct) {
        this.idProduct = idProduct;
    }

    public String getIdOperation() {
        return idOperation;
    }

    public void setIdOperation(String idOperation) {
        this.idOperation = idOperation;
    }

    public double getDiscountTotalRest() {
        return discountTotalRest;
    }

    public void setDiscountTotalRest(double discountTotalRest) {
        this.discountTotalRest = discountTotalRest;
    }
}
