package com.melnenia.lib.reader.utils.drd50;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Calendar;

/**
 * Values of the EMV init message in the formats the EMV tags take: BCD for the numeric ones
 * (9F41, 9A, 9F21) and a binary number for tag 81.
 */
public class EMVProcessorHelper {

    /**
     * Transaction sequence counter (9F41): eight BCD digits in four bytes, so 42 gives 00 00 00
     * 42.
     */
    public static byte[] encodeTransactionSequence(int sequence) {
        return toBcd(sequence % 100000000L, 4);
    }

    /**
     * Amount, authorised (binary, tag 81): the amount in minor units as a four-byte big-endian
     * number. "12.34" (a comma works too) gives 00 00 04 D2. Text that is not a number throws
     * NumberFormatException; an amount beyond four bytes throws IllegalArgumentException.
     */
    public static byte[] encodeAmount(String amount) {
        long minor = new BigDecimal(amount.trim().replace(",", "."))
                .setScale(2, RoundingMode.HALF_UP)
                .movePointRight(2)
                .longValueExact();
        if (minor < 0 || minor > 0xFFFFFFFFL) {
            throw new IllegalArgumentException("Amount out of range: " + amount);
        }
        return new byte[]{(byte) (minor >> 24), (byte) (minor >> 16), (byte) (minor >> 8), (byte) minor};
    }

    /**
     * Transaction date (9A): YYMMDD in BCD, so 5 March 2024 gives 24 03 05.
     */
    public static byte[] encodeTransactionDate(Calendar calendar) {
        long yymmdd = (calendar.get(Calendar.YEAR) % 100) * 10000L
                + (calendar.get(Calendar.MONTH) + 1) * 100L
                + calendar.get(Calendar.DAY_OF_MONTH);
        return toBcd(yymmdd, 3);
    }

    /**
     * Transaction time (9F21): HHMMSS in BCD on the 24-hour clock, so 14:05:09 gives 14 05 09.
     */
    public static byte[] encodeTransactionTime(Calendar calendar) {
        long hhmmss = calendar.get(Calendar.HOUR_OF_DAY) * 10000L
                + calendar.get(Calendar.MINUTE) * 100L
                + calendar.get(Calendar.SECOND);
        return toBcd(hhmmss, 3);
    }

    /**
     * The number as packed BCD, two digits a byte, right-aligned in length bytes.
     */
    private static byte[] toBcd(long number, int length) {
        byte[] bcd = new byte[length];
        long rest = number;
        for (int i = length - 1; i >= 0; i--) {
            int low = (int) (rest % 10);
            rest /= 10;
            int high = (int) (rest % 10);
            rest /= 10;
            bcd[i] = (byte) ((high << 4) | low);
        }
        return bcd;
    }
}
