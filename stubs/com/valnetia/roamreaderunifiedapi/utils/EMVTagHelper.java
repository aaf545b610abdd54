/*
 * Stand-in for the card reader SDK's EMV tag helper: decodes the Cryptogram Information Data
 * (tag 9F27), whose two high bits give the cryptogram type.
 */
package com.valnetia.roamreaderunifiedapi.utils;

public class EMVTagHelper {

    public enum CryptogramInformationData {
        AAC,
        TC,
        ARQC,
        RFU,
        INVALID
    }

    /**
     * "00".."3F" give AAC, "40".."7F" TC, "80".."BF" ARQC and "C0".."FF" RFU; anything that is
     * not one hex byte gives INVALID.
     */
    public static CryptogramInformationData getCryptogramInformationDataEnum(String cid) {
        if (cid == null || cid.length() != 2) {
            return CryptogramInformationData.INVALID;
        }
        int value;
        try {
            value = Integer.parseInt(cid, 16);
        } catch (NumberFormatException e) {
            return CryptogramInformationData.INVALID;
        }
        switch (value >> 6) {
            case 0:
                return CryptogramInformationData.AAC;
            case 1:
                return CryptogramInformationData.TC;
            case 2:
                return CryptogramInformationData.ARQC;
            default:
                return CryptogramInformationData.RFU;
        }
    }
}
