package com.melnenia.lib.reader.utils.qpos;

/**
 * Nothing here keeps the two flags exclusive; both start false.
 */
public class CVMResult {
    /**
     * true - пин-код.
     */
    public boolean pin;

    /**
     * true - подпись.
     */
    public boolean sign;
}
