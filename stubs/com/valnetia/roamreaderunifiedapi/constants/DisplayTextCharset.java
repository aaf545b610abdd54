/*
 * Stand-in for the card reader SDK's character sets of the reader display.
 */
package com.valnetia.roamreaderunifiedapi.constants;

public enum DisplayTextCharset {
    EMVL1,
    EMVL2
}
