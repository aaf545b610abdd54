/*
 * Agent-related tag values for one purchase product: three single strings and three lists of
 * strings. Tags 1075, 1073 and 1074 are lists here, while ProductFiscalFields stores the
 * same-numbered tags as single strings, and nothing here converts between the two.
 */
package com.melnenia.models;

import java.util.List;

public class PurchaseProductAgentData {

    private String tag1005;

    private String tag1016;

    private String tag1026;

    /**
     * A null list and an empty list are different states, and the accessors pass either through
     * unchanged.
     */
    private List<String> tag1075;

    private String tag1044;

    private List<String> tag1073;

    private List<String> tag1074;

    public String getTag1005() {
        return tag1005;
    }

    public void setTag1005(String tag1005) {
        this.tag1005 = tag1005;
    }

    public String getTag1016() {
        return tag1016;
    }

    public void setTag1016(String tag1016) {
        this.tag1016 = tag1016;
    }

    public String getTag1026() {
        return tag1026;
    }

    public void setTag1026(String tag1026) {
        this.tag1026 = tag1026;
    }

    public List<String> getTag1075() {
        return tag1075;
    }

    public void setTag1075(List<String> tag1075) {
        this.tag1075 = tag1075;
    }

    public String getTag1044() {
        return tag1044;
    }

    public void setTag1044(String tag1044) {
        this.tag1044 = tag1044;
    }

    public List<String> getTag1073() {
        return tag1073;
    }

    public void setTag1073(List<String> tag1073) {
        this.tag1073 = tag1073;
    }

    public List<String> getTag1074() {
        return tag1074;
    }

    public void setTag1074(List<String> tag1074) {
        this.tag1074 = tag1074;
    }
}
