/*
 * Stand-in for the card reader SDK's response kinds of the EMV commands, sent under
 * Parameter.ResponseType: which data object list (or card data) the response carries.
 */
package com.valnetia.roamreaderunifiedapi.constants;

public enum ResponseType {
    MAGNETIC_CARD_DATA,
    LIST_OF_AIDS,
    CONTACT_AMOUNT_DOL,
    CONTACT_ONLINE_DOL,
    CONTACT_RESPONSE_DOL
}
