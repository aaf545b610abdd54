/*
 * Read view of a catalog entry that CatalogItemDto implements; item type is a nullable Integer.
 */
package com.melnenia.rest.Catalog;

public interface NomenclatureData {
    String getId();

    String getExtId();

    String getExtService();

    String getName();

    double getPrice();

    String getUnit();

    double getVat();

    Integer getItemType();
}
