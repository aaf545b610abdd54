/*
 * A Realm-stored catalogue product keyed by a String id, filled from JSON through the Gson names
 * on each field, with Jackson ignoring unknown JSON properties. Every public accessor goes through
 * a realmGet$/realmSet$ method, so a RealmObjectProxy subclass can take over storage while an
 * unmanaged instance uses its plain fields. Tax is kept as its enum constant name in a String
 * column and converted back on read. Equality and hashing depend on the id alone, so two copies of
 * one product compare equal whatever their other fields hold.
 */
package com.melnenia.realm.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.google.gson.annotations.SerializedName;
import com.melnenia.models.Tax;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.com_melnenia_realm_models_DBProductRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

@JsonIgnoreProperties(ignoreUnknown = true)
public class DBProduct extends RealmObject implements com_melnenia_realm_models_DBProductRealmProxyInterface {

    /**
     * These values are the field names used as query columns and must change together with the
     * fields they name.
     */
    public static String COLUMN_ID = "id";

    public static String COLUMN_NAME = "name";

    public static String COLUMN_TYPE = "type";

    public static String COLUMN_BARCODE = "barcode";

    public static String COLUMN_PARENT_ID = "parentId";

    @PrimaryKey
    @SerializedName("id")
    private String id;

    @SerializedName("vat")
    private double vat;

    @SerializedName("name")
    private String name;

    @SerializedName("price")
    private double price;

    @SerializedName("purchase_price")
    private double purchase_price;

    @SerializedName("balance")
    private double balance;

    /**
     * Unlike balance, this is a whole-number long, not a double.
     */
    @SerializedName("red_balance")
    private long red_balance;

    @SerializedName("image")
    private String image;

    @SerializedName("units")
    private String units;

    @SerializedName("color")
    private String color;

    /**
     * A boxed Long, so a missing type stays null rather than reading as 0.
     */
    @SerializedName("type")
    private Long type;

    @SerializedName("parentId")
    private String parentId;

    @SerializedName("extId")
    private String extId;

    @SerializedName("extService")
    private String extService;

    @SerializedName("barcode")
    private String barcode;

    /**
     * Null by default, so an absent JSON value is distinct from any real item type.
     */
    @SerializedName("itemType")
    private Integer itemType = null;
    
    /**
     * Holds the name of a Tax constant rather than the enum itself; getTax and setTax convert in
     * each direction.
     */
    @SerializedName("tax")
    private String tax = null;

    /**
     * No SerializedName, so Gson maps it under the field name itself.
     */
    private boolean hasModifications;

    public DBProduct() {
        // Realm proxies need their object context set up on creation
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * Two products are equal when their ids match, or when both ids are null; getId is used
     * instead of the field so a proxy answers from its stored data.
     */
    @Override
    public boolean equals(Object o){
        if (!(o instanceof DBProduct)) {
            return false;
        }
        DBProduct p = (DBProduct) o;
        String id = getId();
        return id == null ? p.getId() == null : id.equals(p.getId());
    }

    /**
     * Matches equals: a null id hashes to 0, otherwise to the id's own hash, so equal products
     * share a hash.
     */
    @Override
    public int hashCode() {
        String id = getId();
        return id == null ? 0 : id.hashCode();
    }

    public String getId() {
        return realmGet$id();
    }

    public void setId(String id) {
        realmSet$id(id);
    }

    public double getVat() {
        return realmGet$vat();
    }

    public void setVat(double vat) {
        realmSet$vat(vat);
    }

    public String getName() {
        return realmGet$name();
    }

    public void setName(String name) {
        realmSet$name(name);
    }

    public double getPrice() {
        return realmGet$price();
    }

    public void setPrice(double price) {
        realmSet$price(price);
    }

    /**
     * Purchase price, balance and red balance have public getters only; they can be written
     * through their realmSet$ methods.
     */
    public double getPurchase_price() {
        return realmGet$purchase_price();
    }

    public double getBalance() {
        return realmGet$balance();
    }

    public long getRed_balance() {
        return realmGet$red_balance();
    }

    public String getImage() {
        return realmGet$image();
    }

    public void setImage(String image) {
        realmSet$image(image);
    }

    public String getUnits() {
        return realmGet$units();
    }

    public void setUnits(String units) {
        realmSet$units(units);
    }

    public String getColor() {
        return realmGet$color();
    }

    public void setColor(String color) {
        realmSet$color(color);
    }

    public Long getType() {
        return realmGet$type();
    }

    public void setType(Long type) {
        realmSet$type(type);
    }

    public String getParentId() {
        return realmGet$parentId();
    }

    public void setParentId(String parentId) {
        realmSet$parentId(parentId);
    }

    public String getExtId() {
        return realmGet$extId();
    }

    public void setExtId(String extId) {
        realmSet$extId(extId);
    }

    public String getExtService() {
        return realmGet$extService();
    }

    public void setExtService(String extService) {
        realmSet$extService(extService);
    }

    public String getBarcode() {
        return realmGet$barcode();
    }

    public void setBarcode(String barcode) {
        realmSet$barcode(barcode);
    }

    public Integer getItemType() {
        return realmGet$itemType();
    }

    public void setItemType(Integer itemType) {
        realmSet$itemType(itemType);
    }

    /**
     * Tax.valueOf throws IllegalArgumentException when the stored string is not the name of a Tax
     * constant; a null column gives null.
     */
    public Tax getTax() {
        return realmGet$tax() == null ? null : Tax.valueOf(realmGet$tax());
    }

    /**
     * Stores tax.name(), so setTax(t) followed by getTax() returns t again, and null stays null.
     */
    public void setTax(Tax tax) {
        realmSet$tax(tax == null ? null : tax.name());
    }

    /**
     * These accessors read and write the plain fields; they are the methods a proxy overrides.
     */
    @Override
    public double realmGet$balance() {
        return balance;
    }

    @Override
    public String realmGet$barcode() {
        return barcode;
    }

    @Override
    public String realmGet$color() {
        return color;
    }

    @Override
    public String realmGet$extId() {
        return extId;
    }

    @Override
    public String realmGet$extService() {
        return extService;
    }

    @Override
    public boolean realmGet$hasModifications() {
        return hasModifications;
    }

    @Override
    public String realmGet$id() {
        return id;
    }

    @Override
    public String realmGet$image() {
        return image;
    }

    @Override
    public Integer realmGet$itemType() {
        return itemType;
    }

    @Override
    public String realmGet$name() {
        return name;
    }

    @Override
    public String realmGet$parentId() {
        return parentId;
    }

    @Override
    public double realmGet$price() {
        return price;
    }

    @Override
    public double realmGet$purchase_price() {
        return purchase_price;
    }

    @Override
    public long realmGet$red_balance() {
        return red_balance;
    }

    @Override
    public String realmGet$tax() {
        return tax;
    }

    @Override
    public Long realmGet$type() {
        return type;
    }

    @Override
    public String realmGet$units() {
        return units;
    }

    @Override
    public double realmGet$vat() {
        return vat;
    }

    @Override
    public void realmSet$balance(double balance) {
        this.balance = balance;
    }

    @Override
    public void realmSet$barcode(String barcode) {
        this.barcode = barcode;
    }

    @Override
    public void realmSet$color(String color) {
        this.color = color;
    }

    @Override
    public void realmSet$extId(String extId) {
        this.extId = extId;
    }

    @Override
    public void realmSet$extService(String extService) {
        this.extService = extService;
    }

    @Override
    public void realmSet$hasModifications(boolean hasModifications) {
        this.hasModifications = hasModifications;
    }

    @Override
    public void realmSet$id(String id) {
        this.id = id;
    }

    @Override
    public void realmSet$image(String image) {
        this.image = image;
    }

    @Override
    public void realmSet$itemType(Integer itemType) {
        this.itemType = itemType;
    }

    @Override
    public void realmSet$name(String name) {
        this.name = name;
    }

    @Override
    public void realmSet$parentId(String parentId) {
        this.parentId = parentId;
    }

    @Override
    public void realmSet$price(double price) {
        this.price = price;
    }

    @Override
    public void realmSet$purchase_price(double purchase_price) {
        this.purchase_price = purchase_price;
    }

    @Override
    public void realmSet$red_balance(long red_balance) {
        this.red_balance = red_balance;
    }

    @Override
    public void realmSet$tax(String tax) {
        this.tax = tax;
    }

    @Override
    public void realmSet$type(Long type) {
        this.type = type;
    }

    @Override
    public void realmSet$units(String units) {
        this.units = units;
    }

    @Override
    public void realmSet$vat(double vat) {
        this.vat = vat;
    }

    /**
     * Read through the accessor, like every other field, so a proxy can answer it.
     */
    public boolean isHasModifications() {
        return realmGet$hasModifications();
    }

    public void setHasModifications(boolean hasModifications) {
        realmSet$hasModifications(hasModifications);
    }
}
