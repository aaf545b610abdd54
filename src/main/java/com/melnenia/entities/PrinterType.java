/*
 * An enum of eleven printer kinds, ordered as declared.
 */
package com.melnenia.entities;

public enum PrinterType {
    NO, ATOL, ATOL_USB, MERCURY, ATOL_RASBERY, ATOL_OFD_USB, ATOL_OFD_RASPBERY, ATOL_OFD, WINBOND, LIFEHUB, MESHERA
}
