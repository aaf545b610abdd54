/*
 * Fiscal property carrying an int value. The two-argument constructor leaves nested fiscprops
 * null; the three-argument one attaches children.
 */
package com.melnenia.controller.printer.devices.meshera;

import java.util.List;

public class IntFiscProp extends FiscProp {

    public int value;

    public IntFiscProp(int tagNumber, int value) {

        super(tagNumber, null);
        this.value = value;
    }


    public IntFiscProp(int tagNumber, int value, List<FiscProp> fiscprops) {

        super(tagNumber, fiscprops);
        this.value = value;
    }
}
