/*
 * Fiscal property carrying a String value. The two-argument constructor leaves nested fiscprops
 * null, and the three-argument one attaches a child list.
 */
package com.melnenia.controller.printer.devices.meshera;

import java.util.List;

public class StringFiscProp extends FiscProp {

    public String value;

    public StringFiscProp(int tagNumber, String value) {

        super(tagNumber, null);
        this.value = value;
    }


    public StringFiscProp(int tagNumber, String value, List<FiscProp> fiscprops) {

        super(tagNumber, fiscprops);
        this.value = value;
    }
}
