package com.melnenia.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.melnenia.models.UnitsType;
import com.melnenia.realm.models.DBProduct;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DateFormatSymbols;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

/**
 * Number formatting and rounding for prices and quantities, plus small view and context helpers
 * shared by the screens, the basket and the printers.
 */
public class Utils {

    private static final Locale RUSSIAN_LOCALE = new Locale("ru", "RU");

    /**
     * Month names in the nominative case ("Январь", not "января"), for headers that show a month
     * on its own or with the year.
     */
    private static final String[] RUSSIAN_MONTHS = {
            "Январь", "Февраль", "Март", "Апрель", "Май", "Июнь",
            "Июль", "Август", "Сентябрь", "Октябрь", "Ноябрь", "Декабрь"
    };

    private static final String SERVER_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

    /**
     * Price for the screen; see {@link com.melnenia.lib.utils.Utils#priceFormat(double)}.
     */
    public static String priceFormat(double price) {
        return com.melnenia.lib.utils.Utils.priceFormat(price);
    }

    /**
     * Price for printers and documents: always two decimals and a dot, e.g. "1234.50".
     */
    public static String priceWithDotFormat(double price) {
        return String.format(Locale.US, "%.2f", price);
    }

    /**
     * Quantity for the screen: up to three decimals, trailing zeros dropped, e.g. 2 becomes "2"
     * and 1.25 becomes "1,25" on a Russian device.
     */
    public static String quantityFormat(double quantity) {
        return newDecimalFormat("0.###").format(quantity);
    }

    /**
     * Quantity for printers: always three decimals and a dot, e.g. 1 becomes "1.000".
     */
    public static String quantityWithZerosFormat(double quantity) {
        return String.format(Locale.US, "%.3f", quantity);
    }

    /**
     * Up to two decimals, no trailing zeros; see {@link com.melnenia.lib.utils.Utils#doubleFormat(double)}.
     */
    public static String doubleFormat(double value) {
        return com.melnenia.lib.utils.Utils.doubleFormat(value);
    }

    private static DecimalFormat newDecimalFormat(String pattern) {
        DecimalFormat format = new DecimalFormat(pattern, DecimalFormatSymbols.getInstance(Locale.getDefault()));
        format.setRoundingMode(RoundingMode.HALF_UP);
        format.setGroupingUsed(false);
        return format;
    }

    /**
     * Rounds to kopecks, halves away from zero. The decimal form of the double is rounded, so
     * 1.005 becomes 1.01. NaN and infinities are returned as they are.
     */
    public static double round2(double value) {
        if (Double.isNaN(value) || Double.isInfinite(value)) {
            return value;
        }
        return BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP).doubleValue();
    }

    /**
     * Cuts down to kopecks (towards negative infinity), e.g. 0.339 becomes 0.33. NaN and
     * infinities are returned as they are.
     */
    public static double floor2(double value) {
        if (Double.isNaN(value) || Double.isInfinite(value)) {
            return value;
        }
        return BigDecimal.valueOf(value).setScale(2, RoundingMode.FLOOR).doubleValue();
    }

    /**
     * VISIBLE when visible is true, GONE otherwise. A null view is ignored.
     */
    public static void setVisibility(View view, boolean visible) {
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * False for a null context and for a screen that is going away; see
     * {@link com.melnenia.lib.utils.Utils#isContextAvailable(Context)}.
     */
    public static boolean isContextAvailable(Context context) {
        return com.melnenia.lib.utils.Utils.isContextAvailable(context);
    }

    /**
     * A product without a unit or with the "piece" unit is counted in whole pieces; any other unit
     * is weighed or measured.
     */
    public static boolean isPieceProduct(DBProduct product) {
        return TextUtils.isEmpty(product.getUnits()) || product.getUnits().equals(UnitsType.PIECE);
    }

    public static Locale getRussianLocale() {
        return RUSSIAN_LOCALE;
    }

    public static DateFormatSymbols getRussianMonthSimbols() {
        DateFormatSymbols symbols = DateFormatSymbols.getInstance(RUSSIAN_LOCALE);
        symbols.setMonths(RUSSIAN_MONTHS.clone());
        return symbols;
    }

    /**
     * Local device time as the server takes it, e.g. "2024-03-01 14:05:09".
     */
    public static String formatToServerDate(Date date) {
        return new SimpleDateFormat(SERVER_DATE_FORMAT, Locale.US).format(date);
    }

    /**
     * The client for the fiscal module's local web API. It keeps the platform's certificate and
     * host name checks; the logging interceptor is added when given.
     */
    public static OkHttpClient getUnsafeOkHttpClient(HttpLoggingInterceptor logging) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        if (logging != null) {
            builder.addInterceptor(logging);
        }
        return builder.build();
    }
}
