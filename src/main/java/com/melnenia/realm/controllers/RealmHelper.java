/*
 * Stores and queries the product catalog and remote checks in a Realm database through static
 * helpers. Writes run inside Realm transactions, while reads return live RealmResults or single
 * objects. updateCatalogAsynch rebuilds the catalog in one background transaction. It wipes
 * products and ingredient bindings, then stores categories as DBProduct rows with a "_" id prefix
 * and type 0, goods as type 1 or 3, and ingredients as type 2 linked to their products through
 * DBIngredientsBind. getProducts, searchProduct and getIngredients filter on those type codes and
 * prefixes.
 */
package com.melnenia.realm.controllers;

import android.text.TextUtils;

import com.melnenia.models.SocketModels.RemoteCheck;
import com.melnenia.realm.models.DBIngredientsBind;
import com.melnenia.realm.models.DBProduct;
import com.melnenia.rest.Catalog.CatalogCategoryDto;
import com.melnenia.rest.Catalog.CatalogItemDto;

import io.realm.Case;
import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class RealmHelper {

    private static String[] colors = new String[]{"174999", "1E61CC", "2679FF", "5194FF"};

    /**
     * Orders products by parent id using String compareTo. If either side has no parent id it
     * returns 0, so such a product compares equal to every other product.
     */
    private Comparator<DBProduct> comparatorParentId = new Comparator<DBProduct>() {
        @Override
        public int compare(DBProduct o1, DBProduct o2) {
            if (o1.getParentId() == null || o2.getParentId() == null)
                return 0;
            return o1.getParentId().compareTo(o2.getParentId());
        }
    };

    /**
     * Inserts or replaces the check by primary key in a synchronous transaction, so the calling
     * thread waits for the commit.
     */
    public static void addRemoteCheck(Realm realm, final RemoteCheck remoteCheck) {
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                realm.copyToRealmOrUpdate(remoteCheck);
            }
        });
    }

    /**
     * Returns every RemoteCheck whose id matches; an unknown id gives an empty result, not null.
     */
    public static RealmResults<RemoteCheck> getRemoteCheck(Realm realm, String id) {
        return realm.where(RemoteCheck.class).equalTo("id", id).findAll();
    }

    public static void addProducts(Realm realm, final List<DBProduct> productList) {
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                realm.copyToRealmOrUpdate(productList);
            }
        });
    }

    public static RealmResults<DBProduct> getIngredients(Realm realm, String id) {
        RealmResults<DBIngredientsBind> ingredientsBinds = realm.where(DBIngredientsBind.class)
                .equalTo(DBIngredientsBind.COLUMN_PRUDCT_ID, id).findAll();

        int count = 0;
        // Returns null, not an empty result, when the product has no bindings. Without this early
        // exit the query below would have no conditions and would match every product.
        if(ingredientsBinds.size() == 0) return null;
        RealmQuery realmQuery = realm
                .where(DBProduct.class);
        for (DBIngredientsBind ingredientsBind : ingredientsBinds) {
            // Puts or() between terms but not before the first one, so bindings to ingredients A,
            // B and C build id == A or id == B or id == C.
            if(count !=0) realmQuery = realmQuery.or();
            realmQuery = realmQuery
                    .equalTo(DBProduct.COLUMN_ID, ingredientsBind.getIngredientId());
            count++;
        }

        return realmQuery.findAll();
    }

    /**
     * Lists the direct children of parentId, leaving out ingredients (type 2). For a category,
     * pass its stored id with the "_" prefix, e.g. "_7" for catalog category 7.
     */
    public static RealmResults<DBProduct> getProducts(Realm realm, String parentId) {
        return realm.where(DBProduct.class).equalTo(DBProduct.COLUMN_PARENT_ID, parentId).notEqualTo(DBProduct.COLUMN_TYPE, (long) 2).findAll();
    }

    /**
     * Does a case-insensitive substring search on name and skips ingredients (type 2) and
     * modifications (type 3), so categories and ordinary goods can match.
     */
    public static RealmResults<DBProduct> searchProduct(Realm realm, String query) {
        return realm.where(DBProduct.class)
                .notEqualTo(DBProduct.COLUMN_TYPE, (long) 2)
                .notEqualTo(DBProduct.COLUMN_TYPE, (long) 3)
                .contains(DBProduct.COLUMN_NAME, query, Case.INSENSITIVE).findAll();
    }

    /**
     * findFirst returns null when no product has this id.
     */
    public static DBProduct getProductById(Realm realm, String productId) {
        return realm.where(DBProduct.class).equalTo(DBProduct.COLUMN_ID, productId).findFirst();
    }

    /**
     * Synchronous wrapper around clearDB_; RemoteCheck records are not touched.
     */
    public static void clearDB(Realm realm) {
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                clearDB_(realm);
            }
        });
    }

    /**
     * Must run inside an open transaction because deleteAllFromRealm writes; both callers provide
     * one.
     */
    private static void clearDB_(Realm realm) {
        RealmResults<DBProduct> results1 = realm.where(DBProduct.class).findAll();
        RealmResults<DBIngredientsBind> results2 = realm.where(DBIngredientsBind.class).findAll();
        results1.deleteAllFromRealm();
        results2.deleteAllFromRealm();
    }

    /**
     * Lower-cases the barcode because updateCatalogAsynch stores barcodes lower-cased, so a
     * scanned "ABC123" still finds "abc123". A null barcode is passed on unchanged.
     */
    public static DBProduct getProductByBarcode(Realm realm, String barcode) {
        String barcode2;
        if (barcode == null) {
            barcode2 = null;
        } else {
            barcode2 = barcode.toLowerCase();
        }
        return realm.where(DBProduct.class).equalTo(DBProduct.COLUMN_BARCODE, barcode2).findFirst();
    }

    /**
     * Wraps around the four colours with index % 4, so index 5 picks colors[1]. A negative index
     * gives a negative remainder and throws ArrayIndexOutOfBoundsException.
     */
    private static String getCategoryColor(int index) {
        return colors[index % 4];
    }

    /**
     * Replaces the whole catalog on a Realm background thread. Clearing and inserting share one
     * transaction, so if an exception escapes, Realm cancels it, the old catalog stays and onError
     * runs. Any of the three lists may be null, which skips that part.
     */
    public static void updateCatalogAsynch(Realm realm, final String catalogServer, final List<? extends CatalogCategoryDto> categories,
                                           final List<? extends CatalogItemDto> goods, final List<? extends CatalogItemDto> ingredients,
                                           Realm.Transaction.OnSuccess onSuccess, Realm.Transaction.OnError onError) {
        realm.executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                clearDB_(realm);

                List<DBProduct> products = new ArrayList<>();
                List<DBIngredientsBind> ingredientsBinds = new ArrayList<>();
                // The category URL takes one %s, the id. The product URL takes three: the id, then
                // either two empty strings or "&extService=" and the service. For id "42" with
                // service "s" this gives ...id=42&extService=s, and without a service ...id=42.
                String imagesUrlCategory = "https://"+catalogServer+"/catalogue/getCategoryImage?w=154&h=154&id=%s";
                String imagesUrlProduct = "https://"+catalogServer+"/catalogue/getProductImage?w=154&h=154&id=%s%s%s";
                // Categories share the DBProduct table with goods, so their ids and parent ids get
                // a "_" prefix to keep them apart. Category "7" under "3" becomes id "_7" with
                // parent "_3" and type 0.
                if(categories != null)
                for (CatalogCategoryDto category : categories) {
                    // Only NumberFormatException is caught, which drops that one entry. Any other
                    // exception, such as one from a null name, leaves execute and cancels the
                    // whole transaction.
                    try {
                        DBProduct product = new DBProduct();
                        product.setId("_".concat(category.getId()));
                        product.setName(category.getName().toLowerCase());
                        if(!TextUtils.isEmpty(category.getColor()))
                            product.setColor(category.getColor().replace("#", ""));
                        product.setType(0L);

                        if(!TextUtils.isEmpty(category.getImage()))
                            product.setImage(String.format(Locale.getDefault(), imagesUrlCategory, category.getId()));

                        if (!TextUtils.isEmpty(category.getParent_id()))
                            product.setParentId("_".concat(category.getParent_id()));
                        products.add(product);
                    } catch (NumberFormatException ex) {
                    }
                }

                // ids of products that have modifications or ingredients
                Set<String> productIdWithModifiers = new HashSet<>();

                // A good with a parent id is a modification of that parent, so the parent's id is
                // recorded.
                if(goods != null)
                for (CatalogItemDto good : goods) {
                    if(!TextUtils.isEmpty(good.getParent_id())) productIdWithModifiers.add(good.getParent_id());
                }


                // Each ingredient's owner product is recorded as well.
                if(ingredients != null)
                for (CatalogItemDto ingredient : ingredients) {
                    if(!TextUtils.isEmpty(ingredient.getProduct_id())) productIdWithModifiers.add(ingredient.getProduct_id());
                }


                if(goods != null)
                for (CatalogItemDto item : goods) {
                    try {
                        DBProduct product = new DBProduct();
                        product.setId(item.getId());
                        // Flags goods recorded by the two passes above; a good "10" that any
                        // modification or ingredient names as its parent gets true.
                        product.setHasModifications(productIdWithModifiers.contains(item.getId()));
                        product.setName(item.getName().toLowerCase());
                        product.setBarcode(item.getBarcode() == null ? null : item.getBarcode().toLowerCase());
                        product.setVat(item.getVat());
                        product.setExtId(item.getExtId());
                        product.setExtService(item.getExtService());
                        if(!TextUtils.isEmpty(item.getColor()))
                            product.setColor(item.getColor().replace("#", ""));
                        if(!TextUtils.isEmpty(item.getImage())) {
                            if (TextUtils.isEmpty(item.getExtService()))
                                product.setImage(String.format(Locale.getDefault(), imagesUrlProduct, item.getId(), "", ""));
                            else
                                product.setImage(String.format(Locale.getDefault(), imagesUrlProduct, item.getId(), "&extService=", item.getExtService()));
                        }
                        // A parent id wins over a category. Modifications keep the raw parent id
                        // without "_" and get type 3, while goods in a category get "_" plus the
                        // category id and type 1. With neither, the parent id and type keep
                        // DBProduct's defaults.
                        if (!TextUtils.isEmpty(item.getParent_id())) {
                            product.setParentId(item.getParent_id());
                            product.setType(3L);
                        } else if (!TextUtils.isEmpty(item.getCategory_id())) {
                            product.setParentId("_".concat(item.getCategory_id()));
                            product.setType(1L);
                        }
                        product.setUnits(item.getUnit());
                        product.setPrice(item.getPrice());
                        products.add(product);
                    } catch (NumberFormatException ex) {
                    }
                }

                // Ingredients become type 2 rows. Those that name a product also get a binding
                // row, which getIngredients follows.
                if(ingredients != null)
                for (CatalogItemDto ingredient : ingredients) {
                    try {
                        DBProduct product = new DBProduct();
                        product.setId(ingredient.getId());
                        product.setVat(ingredient.getVat());
                        product.setExtId(ingredient.getExtId());
                        product.setExtService(ingredient.getExtService());
                        product.setName(ingredient.getName().toLowerCase());
                        product.setType(2L);
                        if(!TextUtils.isEmpty(ingredient.getImage()))
                            product.setImage(String.format(Locale.getDefault(), imagesUrlProduct, ingredient.getId(), "", ""));

                        if (!TextUtils.isEmpty(ingredient.getProduct_id())) {
                            // The binding id is the current max plus one, read again for each
                            // ingredient. createObject writes into the open transaction, so the
                            // next max sees it. After clearDB_ the first binding gets 1, then 2, 3
                            // and so on.
                            Number maxIdObject = realm.where(DBIngredientsBind.class).max(DBIngredientsBind.COLUMN_ID);
                            int newId = (maxIdObject == null) ? 1 : maxIdObject.intValue() + 1;
                            DBIngredientsBind ingredientsBind = realm.createObject(DBIngredientsBind.class, newId);

                            ingredientsBind.setProductId(ingredient.getProduct_id());
                            ingredientsBind.setIngredientId(ingredient.getId());
                            ingredientsBinds.add(ingredientsBind);
                        }

                        product.setPrice(ingredient.getPrice());
                        product.setUnits(ingredient.getUnit());

                        products.add(product);
                    } catch (NumberFormatException ex) {
                    }
                }
                realm.copyToRealmOrUpdate(products);
                realm.copyToRealmOrUpdate(ingredientsBinds);
            }
        }, onSuccess, onError);

    }
}
