/*
 * Fiscal property carrying a double value. The two-argument constructor leaves the nested
 * fiscprops null, while the three-argument one attaches a child list.
 */
package com.melnenia.controller.printer.devices.meshera;

import java.util.List;

public class DoubleFiscProp extends FiscProp {
    public double value;

    public DoubleFiscProp(int tagNumber, double value) {

        super(tagNumber, null);
        this.value = value;
    }

    public DoubleFiscProp(int tagNumber, double value, List<FiscProp> fiscprops) {

        super(tagNumber, fiscprops);
        this.value = value;
    }
}
