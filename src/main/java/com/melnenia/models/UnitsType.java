/*
 * Holds string codes for units of measure.
 */
package com.melnenia.models;

public class UnitsType {

    public static final String SQUARE_METERS = "m2";
    public static final String PIECE = "piece";
    public static final String GRAMM = "g";
    public static final String KILOGRAM = "kg";
    public static final String LITER = "l";
    public static final String MLITER = "ml";
}
