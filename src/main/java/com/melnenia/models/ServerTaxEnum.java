/*
 * Maps server tax codes to rates and picks the code that applies under a given taxation system.
 */
package com.melnenia.models;

import com.melnenia.controller.printer.params.SnoType;

public enum ServerTaxEnum {
    vat0, vat10, vat18, none;

    public static ServerTaxEnum getTax(ServerTaxEnum tax, SnoType sno, ServerTaxEnum defaultTax) {
        // Any system other than OSN, including a null sno, forces none. Under OSN, a missing tax
        // takes defaultTax, and if that is also null it takes vat18.
        if (sno != SnoType.OSN) {
            tax = none;
        } else if (tax == null) {
            tax = defaultTax != null ? defaultTax : vat18;
        }

        return tax;
    }

    public double getTax() {
        // The starting value 0.18 is kept for vat18. For example, vat10 yields 0.1, and both none
        // and vat0 yield 0.
        double tax = 0.18;
        switch (this) {
            case none:
            case vat0:
                tax = 0;
                break;
            case vat10:
                tax = 0.1;
                break;
        }
        return tax;
    }
}
