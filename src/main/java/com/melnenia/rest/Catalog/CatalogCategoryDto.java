package com.melnenia.rest.Catalog;

/**
 * A catalogue category as the server sends it. parent_id is the id of the enclosing category,
 * empty or null at the top level; image is set only when the category has a picture, and color is
 * a hex colour such as "#ff8800".
 */
public class CatalogCategoryDto {
    private String id;
    private String name;
    private String parent_id;
    private String image;
    private String color;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getParent_id() {
        return parent_id;
    }

    public String getImage() {
        return image;
    }

    public String getColor() {
        return color;
    }
}
