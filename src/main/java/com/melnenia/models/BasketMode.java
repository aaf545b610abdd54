/*
 * Two constants that tell a new product apart from an edited one; no behaviour is attached.
 */
package com.melnenia.models;

public enum BasketMode {

    NEW_PRODUCT,

    EDIT_PRODUCT,

}
