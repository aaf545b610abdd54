/*
 * Groups one catalog reply into categories, products and ingredients, the last two sharing
 * CatalogItemDto; each list stays null unless something assigns it.
 */
package com.melnenia.rest.Catalog;

import java.util.ArrayList;

public class CatalogResponseData {
    private ArrayList<CatalogCategoryDto> categories;
    private ArrayList<CatalogItemDto> products;
    private ArrayList<CatalogItemDto> ingredients;

    public ArrayList<CatalogCategoryDto> getCategories() {
        return categories;
    }

    public ArrayList<CatalogItemDto> getProducts() {
        return products;
    }

    public ArrayList<CatalogItemDto> getIngredients() {
        return ingredients;
    }
}
