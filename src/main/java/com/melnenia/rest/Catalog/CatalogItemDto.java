/*
 * Holds one catalog entry, listed under products or ingredients in CatalogResponseData, and
 * exposes its fields through getters only. The NomenclatureData getters cover id, external id and
 * service, name, price, unit, VAT and type, while the others return barcode, category, parent and
 * product ids, image and color.
 */
package com.melnenia.rest.Catalog;

public class CatalogItemDto implements NomenclatureData{
    private String id;
    private String extId;
    private String extService;
    private String barcode;
    private String category_id;
    private String name;
    /**
     * Primitive doubles read as 0.0 when unset, while itemType below is a boxed Integer that can
     * be null.
     */
    private double price;
    private String unit;
    private Integer itemType;
    private double vat;
    private String parent_id;
    private String product_id;
    private String image;
    private String color;

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getExtId() {
        return extId;
    }

    @Override
    public String getExtService() {
        return extService;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public double getPrice() {
        return price;
    }

    @Override
    public String getUnit() {
        return unit;
    }

    @Override
    public double getVat() {
        return vat;
    }

    @Override
    public Integer getItemType() {
        return itemType;
    }

    public String getParent_id() {
        return parent_id;
    }

    public String getCategory_id() {
        return category_id;
    }

    public String getProduct_id() {
        return product_id;
    }

    public String getImage() {
        return image;
    }

    public String getColor() {
        return color;
    }

    public String getBarcode() {
        return barcode;
    }
}
