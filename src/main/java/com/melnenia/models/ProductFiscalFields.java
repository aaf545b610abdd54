/*
 * Per-product fiscal tag values named by tag number: ten strings and three boxed Integers, each
 * with a plain getter and setter. Product creates one lazily, so code that reaches it through
 * getProductFiscalFields can fill tags in place. Nothing is validated and every field starts null.
 */
package com.melnenia.models;

public class ProductFiscalFields {

    private String tag_1005;

    private String tag_1016;

    private String tag_1026;

    /**
     * Tags 1075, 1073, 1074 and 1171 are single strings here, while PurchaseProductAgentData and
     * PurchaseProductSupplierData hold the same-numbered tags as lists of strings.
     */
    private String tag_1075;

    private String tag_1044;

    private String tag_1073;

    private String tag_1074;

    private String tag_1171;

    private String tag_1225;

    /**
     * The integer tags are boxed, so an unset tag stays null instead of reading as 0.
     */
    private  Integer tag_1222;

    private String tag_1226;

    private Integer tag_1212;

    private Integer tag_1214;


    public Integer getTag_1212() {
        return tag_1212;
    }

    public void setTag_1212(Integer tag_1212) {
        this.tag_1212 = tag_1212;
    }

    public Integer getTag_1214() {
        return tag_1214;
    }

    public void setTag_1214(Integer tag_1214) {
        this.tag_1214 = tag_1214;
    }

    public String getTag_1226() {
        return tag_1226;
    }

    public void setTag_1226(String tag_1226) {
        this.tag_1226 = tag_1226;
    }

    public String getTag_1171() {
        return tag_1171;
    }

    public void setTag_1171(String tag_1171) {
        this.tag_1171 = tag_1171;
    }

    public String getTag_1225() {
        return tag_1225;
    }

    public void setTag_1225(String tag_1225) {
        this.tag_1225 = tag_1225;
    }

    public Integer getTag_1222() {
        return tag_1222;
    }

    public void setTag_1222(Integer tag_1222) {
        this.tag_1222 = tag_1222;
    }

    public String getTag_1005() {
        return tag_1005;
    }

    public void setTag_1005(String tag_1005) {
        this.tag_1005 = tag_1005;
    }

    public String getTag_1016() {
        return tag_1016;
    }

    public void setTag_1016(String tag_1016) {
        this.tag_1016 = tag_1016;
    }

    public String getTag_1026() {
        return tag_1026;
    }

    public void setTag_1026(String tag_1026) {
        this.tag_1026 = tag_1026;
    }

    public String getTag_1075() {
        return tag_1075;
    }

    public void setTag_1075(String tag_1075) {
        this.tag_1075 = tag_1075;
    }

    public String getTag_1044() {
        return tag_1044;
    }

    public void setTag_1044(String tag_1044) {
        this.tag_1044 = tag_1044;
    }

    public String getTag_1073() {
        return tag_1073;
    }

    public void setTag_1073(String tag_1073) {
        this.tag_1073 = tag_1073;
    }

    public String getTag_1074() {
        return tag_1074;
    }

    public void setTag_1074(String tag_1074) {
        this.tag_1074 = tag_1074;
    }


}
