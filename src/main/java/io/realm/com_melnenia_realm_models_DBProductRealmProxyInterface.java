/*
 * These are the getter and setter pairs through which a stored DBProduct reads and writes its
 * fields. The Java type of each pair sets what the field can hold. The boxed Long and Integer can
 * be null, while the primitive double, long and boolean fall back to zero or false.
 */
package io.realm;

/**
 * Interface that exposes which fields are managed by Realm.
 */
public interface com_melnenia_realm_models_DBProductRealmProxyInterface {
    public boolean realmGet$hasModifications();
    public void realmSet$hasModifications(boolean value);
    public Long realmGet$type();
    public void realmSet$type(Long value);
    public String realmGet$id();
    public void realmSet$id(String value);
    public String realmGet$parentId();
    public void realmSet$parentId(String value);
    public String realmGet$name();
    public void realmSet$name(String value);
    public String realmGet$extService();
    public void realmSet$extService(String value);
    public String realmGet$extId();
    public void realmSet$extId(String value);
    public double realmGet$purchase_price();
    public void realmSet$purchase_price(double value);
    public double realmGet$price();
    public void realmSet$price(double value);
    public double realmGet$balance();
    public void realmSet$balance(double value);
    public double realmGet$vat();
    public void realmSet$vat(double value);
    public String realmGet$image();
    public void realmSet$image(String value);
    public String realmGet$color();
    public void realmSet$color(String value);
    /**
     * Utils.isPieceProduct counts an empty or null units value, or UnitsType.PIECE, as whole
     * pieces. Any other value is weighed or measured.
     */
    public String realmGet$units();
    public void realmSet$units(String value);
    public String realmGet$barcode();
    public void realmSet$barcode(String value);
    /**
     * Unlike balance, which is a double, this is a whole number.
     */
    public long realmGet$red_balance();
    public void realmSet$red_balance(long value);
    /**
     * Boxed, so a missing item type stays null.
     */
    public Integer realmGet$itemType();
    public void realmSet$itemType(Integer value);
    /**
     * The Tax constant's name, stored as a plain string.
     */
    public String realmGet$tax();
    public void realmSet$tax(String value);
}
