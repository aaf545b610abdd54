/*
 * Supplier tag values for one purchase product: tag1171 as a list of strings and tag1225 as one
 * string, both null until set.
 */
package com.melnenia.models;

import java.util.List;

public class PurchaseProductSupplierData {

    private List<String> tag1171;
    private String tag1225;

    public List<String> getTag1171() {
        return tag1171;
    }

    public void setTag1171(List<String> tag1171) {
        this.tag1171 = tag1171;
    }

    public String getTag1225() {
        return tag1225;
    }

    public void setTag1225(String tag1225) {
        this.tag1225 = tag1225;
    }

}
