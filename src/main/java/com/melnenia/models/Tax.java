/*
 * Lists VAT rates and maps each to a fraction, with vat18 (0.18) as the fallback.
 */
package com.melnenia.models;

import com.melnenia.controller.printer.params.SnoType;

public enum Tax {
    vat0,
    vat10,
    vat18,
    vat20,
    none;

    /**
     * Any system other than OSN forces none. Under OSN a null tax falls back to defaultTax, then
     * to vat18.
     */
    public static Tax getTax(Tax tax, SnoType taxSystem, Tax defaultTax) {
        if (taxSystem != SnoType.OSN) tax = Tax.none;
        else if (tax == null) {
            if (defaultTax == null) tax = Tax.vat18;
            else tax = defaultTax;
        }
        return tax;
    }

    public double getTax() {
        switch (this) {
            case vat0:
            case none:
                return 0;
            case vat10:
                return 0.1;
            case vat20:
                return 0.2;
            case vat18:
            default:
                return 0.18;
        }
    }
}
