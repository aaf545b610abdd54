/*
 * Declares four distinct long constants, 0 to 3, with no behavior.
 */
package com.melnenia.entities;

public class ProductType {
    public static final long CATALOG = 0;
    public static final long PRODUCT = 1;
    public static final long INGREDIENT = 2;
    public static final long SUBPRODUCT = 3;
}
