/*
 * Lists tax systems, parsed from lowercase codes and shown as Russian labels.
 */
package com.melnenia.models;

public enum TaxSystem {
    osn,
    usn6,
    usn15,
    envd,
    eshn,
    patent;

    /**
     * Only exact lowercase matches parse, so "OSN" returns null, as does null input.
     */
    public static TaxSystem fromString(String string) {
        if (string == null)
            return null;
        switch (string) {
            case "osn": return osn;
            case "usn6": return usn6;
            case "usn15": return usn15;
            case "envd": return envd;
            case "eshn": return eshn;
            case "patent": return patent;
        }
        return null;
    }

    /**
     * Gives a human-readable Russian label instead of the constant name.
     */
    @Override
    public String toString() {
        switch (this) {
            case osn: return "ОСН";
            case usn6: return "УСН доход";
            case usn15: return "УСН доход-расход";
            case envd: return "ЕНВД";
            case eshn: return "ЕСН";
            case patent: return "Патент";
        }
        return null;
    }
}
