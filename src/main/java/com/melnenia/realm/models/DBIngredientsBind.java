/*
 * A Realm-stored link record that pairs a product id with an ingredient id under its own int
 * primary key, with Gson field names matching the JSON and Jackson skipping unknown JSON
 * properties. The public getters and setters go through the realmGet$/realmSet$ accessors, so a
 * RealmObjectProxy subclass can redirect them while an unmanaged instance just reads and writes
 * its own fields.
 */
package com.melnenia.realm.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.com_melnenia_realm_models_DBIngredientsBindRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

@JsonIgnoreProperties(ignoreUnknown = true)
public class DBIngredientsBind extends RealmObject
        implements com_melnenia_realm_models_DBIngredientsBindRealmProxyInterface {

    /**
     * Each value equals the name of the field it refers to, so renaming a field also means
     * changing its constant for queries to keep working.
     */
    public static String COLUMN_ID = "id";
    public static String COLUMN_PRUDCT_ID = "productId";
    public static String COLUMN_INGREDIENT_ID = "ingredientId";

    /**
     * Realm requires this key to be unique among stored records.
     */
    @PrimaryKey
    @SerializedName("id")
    private int id;

    @SerializedName("productId")
    private String productId;

    @SerializedName("ingredientId")
    private String ingredientId;

    /**
     * On a plain unmanaged instance the instanceof test fails and the object is just an ordinary
     * holder of fields.
     */
    public DBIngredientsBind() {
        // Realm proxies need their object context set up on creation
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public int getId() {
        return realmGet$id();
    }

    public void setId(int id) {
        realmSet$id(id);
    }

    public String getProductId() {
        return realmGet$productId();
    }

    public void setProductId(String productId) {
        realmSet$productId(productId);
    }

    public String getIngredientId() {
        return realmGet$ingredientId();
    }

    public void setIngredientId(String ingredientId) {
        realmSet$ingredientId(ingredientId);
    }

    @Override
    public int realmGet$id() {
        return id;
    }

    @Override
    public String realmGet$ingredientId() {
        return ingredientId;
    }

    @Override
    public String realmGet$productId() {
        return productId;
    }

    @Override
    public void realmSet$id(int id) {
        this.id = id;
    }

    @Override
    public void realmSet$ingredientId(String ingredientId) {
        this.ingredientId = ingredientId;
    }

    @Override
    public void realmSet$productId(String productId) {
        this.productId = productId;
    }
}
