/*
 * Base fiscal property: an int tag plus an optional nested list, so properties can form a tree.
 */
package com.melnenia.controller.printer.devices.meshera;

import java.util.List;

public class FiscProp {

    public int tag;
    public List<FiscProp> fiscprops;

    public FiscProp(int tag, List<FiscProp> fiscprops) {

        this.tag = tag;
        this.fiscprops = fiscprops;
    }

}
