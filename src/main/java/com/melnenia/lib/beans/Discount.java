package com.melnenia.lib.beans;

/**
 * Скидка
 */

public class Discount {

    private String type;
    private double value;
    private DiscountType discountType;

    public Discount() {
    }

    public Discount(DiscountType discountType, double value) {
        updateDiscount(discountType, value);
    }

    /**
     * The type string is kept alongside the enum so that getDiscountType can restore it. A
     * negative value becomes 0, and a percentage above 100 becomes 0, not 100.
     */
    public void updateDiscount(DiscountType discountType, double value) {
        type = discountType.getType();
        this.discountType = discountType;
        if (value < 0) this.value = 0.;
        else if (discountType == DiscountType.PERCENT && value > 100) this.value = 0;
        else this.value = value;
    }

    public double getValue() {
        return value;
    }

    public DiscountType getDiscountType() {
        // Instances created without the constructor have only type set, so the enum is derived
        // here on first use.
        if (discountType == null)
            discountType = DiscountType.fromType(type);
        return discountType;
    }

    /**
     * Рассчитывает сумму скидки
     *
     * @param orderAmount сумма транзации без скидки
     * @return сумма скидки
     */
    public double calculateDisount(double orderAmount) {
        double disount;
        if (getDiscountType() == DiscountType.PERCENT) {
            // Percent of the amount, floored to hundredths. For example, 1234.56 at 7.5 gives
            // floor(9259.2)/100 = 92.59. The 0.00001 keeps a product such as 128.2 * 15 =
            // 1922.9999999999998 from flooring a kopeck away. An AMOUNT discount is returned
            // unchanged, even if it exceeds the order.
            disount = Math.floor(orderAmount * value + 0.00001) / 100;
        } else {
            disount = value;
        }
        return disount;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof Discount)) return false;
        Discount d = (Discount) obj;
        return d.getDiscountType().equals(getDiscountType()) && d.getValue() == getValue();
    }

    @Override
    public int hashCode() {
        DiscountType dt = getDiscountType();
        long bits = value == 0 ? 0L : Double.doubleToLongBits(value);
        int result = dt == null ? 0 : dt.hashCode();
        return 31 * result + (int) (bits ^ (bits >>> 32));
    }
}
