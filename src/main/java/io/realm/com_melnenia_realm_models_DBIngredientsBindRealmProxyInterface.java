package io.realm;

/**
 * Interface that exposes which fields are managed by Realm.
 */
public interface com_melnenia_realm_models_DBIngredientsBindRealmProxyInterface {
    /**
     * A primitive int, so id can never be null.
     */
    public int realmGet$id();
    public void realmSet$id(int value);
    public String realmGet$productId();
    public void realmSet$productId(String value);
    public String realmGet$ingredientId();
    public void realmSet$ingredientId(String value);
}
