/*
 * Stand-in for the card reader SDK's application identifier: an AID (RID + PIX) as configured on
 * the terminal, or as offered by a card with its label.
 */
package com.valnetia.roamreaderunifiedapi.data;

public class ApplicationIdentifier {
    private final String rid;
    private final String pix;
    private final String applicationLabel;

    /**
     * Terminal configuration of one AID. The version numbers and the selection flags are kept by
     * the reader; this stand-in only needs the AID itself.
     */
    public ApplicationIdentifier(String rid, String pix, String applicationVersionNumber,
                                 String terminalApplicationVersionNumber, String partialSelection,
                                 String priorityIndex) {
        this(rid, pix, null);
    }

    /**
     * An application a card offers, as listed in a LIST_OF_AIDS response.
     */
    public ApplicationIdentifier(String rid, String pix, String applicationLabel) {
        this.rid = rid;
        this.pix = pix;
        this.applicationLabel = applicationLabel;
    }

    public String getAID() {
        return rid + pix;
    }

    public String getApplicationLabel() {
        return applicationLabel;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ApplicationIdentifier && getAID().equals(((ApplicationIdentifier) o).getAID());
    }

    @Override
    public int hashCode() {
        return getAID().hashCode();
    }
}
