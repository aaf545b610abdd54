/*
 * Shared constants, grouped into nested holder classes so they read as Consts.TypeOperation.REFUND
 * and the like.
 */
package com.melnenia.lib.utils;

public class Consts {
    /**
     * Marks a missing numeric value; ConvertUtils.objToString prints an empty string for it.
     */
    public static final int Invalid = -1;
    /**
     * Timeouts in milliseconds: 35 * 1000 = 35000, and 130 * 1000 = 130000 for the longer one
     * named for payments.
     */
    public static final int TIME_OUT = 35 * 1000;
    public static final int TIME_OUT_PAY = 130 * 1000;
    public static final String SENDER_ID = "YOUR_SENDER_ID";
    /**
     * Country calling code kept as text; ConvertUtils.isForeightCountryPhone tests the same digit
     * as a char literal.
     */
    public static final String CODE_CONTRY = "7";
    public final static String PRIVAT_KEY = "YOUR_PRIVATE_KEY";

    public class OperationType {
        public static final int GET = 0;
        public static final int POST = 1;
    }

    public class TypeOperation {
        public static final int ALL = 0;
        public static final int PAYMENT = 1;
        public static final int REFUND = 2;
    }

    public class Currency {
        /**
         * ISO 4217 numeric code for the Russian ruble.
         */
        public static final int RUB = 643;
    }

    public class CurrencyString {
        public static final String RUB = "руб.";
    }

    public class TypeLogMessage {
        public static final int DEBUG = 0;
        public static final int WARNING = 1;
        public static final int ERROR = 2;
    }

    public class ServerPaymentMethodNames {
        public static final String CASH = "cash";
        public static final String CARD = "card";
        public static final String IA_MOBILE = "mobileInternetAcquiring";
        public static final String MC = "mobileCommerce";
        public static final String BLACK_CASH = "blackCash";
    }

    public class DeviceType {
        public static final int UNDEF = 0;
        public static final int TABLET = 1;
        public static final int PHONE = 2;
    }

    public class TypeIntegrationRequest {
        public static final String PAY = "pay";
        public static final String REFUND = "refund";
    }
}
