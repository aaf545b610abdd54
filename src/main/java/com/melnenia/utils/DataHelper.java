/*
 * Keeps app-wide settings and basket state in static fields that are backed by the shared
 * Preferences singleton. Most setters update the field and then write the value. Most getters
 * return the field, and they read the stored value only while the field still holds its unset
 * marker (null, 0, false or an empty string). Most keys get the PACKAGE_NAME prefix through the
 * private set/get and setObject/getObject pairs at the end, and each key is always written and
 * read through the same pair. The current activity name and the mercury address go straight to
 * Preferences without the prefix.
 */
package com.melnenia.utils;

import android.content.Context;
import android.text.TextUtils;

import com.melnenia.entities.PrinterType;
import com.melnenia.lib.beans.Discount;
import com.melnenia.lib.beans.PaymentMethod;
import com.melnenia.lib.logic.Preferences;
import com.melnenia.models.Customer;
import com.melnenia.models.OrderFiscalFields;
import com.melnenia.models.Product;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Все общие переменные хранятся тут.
 * */
public class DataHelper {

    /**
     * The four private helpers add this prefix to every key, so "device_orientation" is stored as
     * "com.melnenia.ui.device_orientation". Changing the prefix leaves every value saved under the
     * old keys unreachable.
     */
    private static final String PACKAGE_NAME = "com.melnenia.ui.";

    /**
     * These fields are process-wide caches shared by every caller. For most of them, a null, zero,
     * false or empty value means "not loaded" to the matching getter, so that value is fetched
     * from preferences again on the next call.
     */
    private static Discount discount;
    private static Boolean isDefaultDescriptionEnabled;
    private static Customer customer;
    private static boolean locationWasRequested;
    private static boolean microphoneWasRequested;
    private static boolean loginAsEmployee;
    private static PaymentMethod paymentMethod;
    private static PrinterType printerType;
    private static int printerConnectionType;
    private static String defaultDescription;
    private static List<Product> basketProducts;
    private static List<Product> catalogHistory;
    private static Double deliveryAmount;
    private static Integer orientation;
    private static OrderFiscalFields orderFiscalFields;
    private static boolean needUpdateCatalog;
    /**
     * This is the only flag kept purely in memory. It is never written to preferences, so it reads
     * false again after the process restarts.
     */
    private static boolean needUpdateOrders;
    private static long accessExpiration;
    private static String currentNameActivity;
    private static String socketUrl;
    private static String mercuryAddress;

    /**
     * Сбрасываем адрес сокета
     * */
    public static void logout(Context context) {
        // Writes "" to both the cache and the stored key. The next getSocketURL finds an empty
        // cache, re-reads the stored "" and returns an empty string.
        setSocketURL(context, "");
    }

    /**
     * The amount is stored as its decimal string, so 150.0 becomes "150.0", and getDeliveryAmount
     * parses it back.
     */
    public static void setDeliveryAmount(Context context, Double deliveryAmount) {
        DataHelper.deliveryAmount = deliveryAmount;
        set(context, "settings_delivery_amount", deliveryAmount.toString());
    }

    public static double getDeliveryAmount(Context context) {
        // A cached 0.0 counts as unset, so a zero amount is re-parsed from preferences on every
        // call. With nothing stored, the default "0.0" yields 0.0.
        if (deliveryAmount == null || deliveryAmount == 0) {
            deliveryAmount = Double.parseDouble((String) get(context, "settings_delivery_amount", "0.0"));
        }

        return deliveryAmount;
    }

    public static void setOrientation(Context context, int orientation) {
        DataHelper.orientation = orientation;
        setObject(context, "device_orientation", orientation);
    }

    public static int getOrientation(Context context) {
        if (orientation == null) {
            orientation = (Integer) getObject(context, "device_orientation", Integer.class);
        }
        // With nothing stored, the value falls back to 2. This default is kept only in memory and
        // is not written to preferences.
        if (orientation == null) {
            orientation = 2;
        }

        return orientation;
    }

    public static boolean isDefaultDescriptionEnabled(Context context) {
        if (isDefaultDescriptionEnabled == null) {
            isDefaultDescriptionEnabled = (Boolean) getObject(context, "is_default_description_enabled", Boolean.class);
        }
        if (isDefaultDescriptionEnabled == null) {
            isDefaultDescriptionEnabled = false;
        }

        return isDefaultDescriptionEnabled;
    }

    public static void setDefaultDescriptionEnabled(Context context, boolean defaultDescriptionEnabled) {
        // Compares against the effective current value, loading it first if needed. Setting the
        // same value again skips the preferences write.
        if (isDefaultDescriptionEnabled(context) == defaultDescriptionEnabled) {
            return;
        }
        DataHelper.isDefaultDescriptionEnabled = defaultDescriptionEnabled;
        setObject(context, "is_default_description_enabled", defaultDescriptionEnabled);
    }

    public static String getDefaultDescription(Context context) {
        if (defaultDescription == null) {
            defaultDescription = (String) getObject(context, "default_description", String.class);
        }
        // A missing description falls back to "" in memory only. Because "" is non-null, the
        // stored value is not read again.
        if (defaultDescription == null) {
            defaultDescription = "";
        }

        return defaultDescription;
    }

    public static void setDefaultDescription(Context context, String defaultDescription) {
        DataHelper.defaultDescription = defaultDescription;
        setObject(context, "default_description", defaultDescription);
    }

    public static PaymentMethod getPaymentMethod(Context context) {
        if (paymentMethod == null) {
            paymentMethod = (PaymentMethod) getObject(context, "settings_payment_method", PaymentMethod.class);
            // With nothing saved, the method defaults to CASH without persisting it.
            if (paymentMethod == null) {
                paymentMethod = PaymentMethod.CASH;
            }
        }

        return paymentMethod;
    }

    public static void setPaymentMethod(Context context, PaymentMethod paymentMethod) {
        DataHelper.paymentMethod = paymentMethod;
        setObject(context, "settings_payment_method", paymentMethod);
    }

    public static List<Product> getBasketProducts(Context context) {
        if (basketProducts == null) {
            // The basket is saved from a List but read back as a Product[]. The array is wrapped
            // in a new ArrayList, so the returned list can grow or shrink.
            Object res = getObject(context, "basket_products", Product[].class);
            if (res != null) {
                Product[] products1 = (Product[]) res;
                List<Product> basketProducts = new ArrayList<>(Arrays.asList(products1));
                DataHelper.basketProducts = basketProducts;
            } else {
                // An absent basket becomes an empty list, so this getter never returns null.
                DataHelper.basketProducts = new ArrayList<>();
            }
        }

        // The caller receives the cached list itself. Changes made to it are seen by later calls
        // but are not written to preferences until setBasketProducts runs.
        return basketProducts;
    }

    public static void setBasketProducts(Context context, List<Product> basketProducts) {
        // Writes first, then caches. The given list instance becomes the cache, so later edits to
        // it by the caller show through getBasketProducts.
        setObject(context, "basket_products", basketProducts);
        DataHelper.basketProducts = basketProducts;
    }

    public static List<Product> getCatalogHistory(Context context) {
        if (catalogHistory == null) {
            Object res = getObject(context, "catalog_history", Product[].class);
            if (res != null) {
                Product[] products1 = (Product[]) res;
                List<Product> catalogHistory = new ArrayList<>(Arrays.asList(products1));
                DataHelper.catalogHistory = catalogHistory;
            }
        }

        // Unlike the basket, an absent history leaves the field null. This method then returns
        // null and tries the read again on the next call.
        return catalogHistory;
    }

    public static void setCatalogHistory(Context context, List<Product> catalogHistory) {
        setObject(context, "catalog_history", catalogHistory);
        DataHelper.catalogHistory = catalogHistory;
    }

    public static void setOrderFiscalFields(Context context, OrderFiscalFields orderFiscalFields) {
        setObject(context, "basket_order_fiscal_fields", orderFiscalFields);
        DataHelper.orderFiscalFields = orderFiscalFields;
    }

    public static OrderFiscalFields getOrderFiscalFields(Context context) {
        if (orderFiscalFields == null) {
            // Returns null when nothing is stored, and a null result is re-read on every call.
            orderFiscalFields = (OrderFiscalFields) getObject(context, "basket_order_fiscal_fields", OrderFiscalFields.class);
        }

        return orderFiscalFields;
    }

    public static void setBasketDiscount(Context context, Discount discount) {
        setObject(context, "basket_discount", discount);
        DataHelper.discount = discount;
    }

    public static Discount getBasketDiscount(Context context) {
        if (discount == null) {
            // As with the fiscal fields, this returns null when no discount is saved.
            discount = (Discount) getObject(context, "basket_discount", Discount.class);
        }

        return discount;
    }

    public static void setCustomer(Context context, Customer customer) {
        DataHelper.customer = customer;
        setObject(context, "settings_customer", customer);
    }

    public static Customer getCustomer(Context context) {
        if (customer == null) {
            customer = (Customer) getObject(context, "settings_customer", Customer.class);
            // An empty Customer is created when none is stored, but it is not saved until
            // setCustomer is called. Callers get this same instance on each call.
            if (customer == null) {
                customer = new Customer();
            }
        }

        return customer;
    }

    public static void setPrinterConnectionType(Context context, int printerConnectionType) {
        DataHelper.printerConnectionType = printerConnectionType;
        set(context, "settings_printer_connection_type", printerConnectionType);
    }

    public static int getPrinterConnectionType(Context context) {
        // 0 doubles as "not loaded", so a stored 0 is fetched again on each call.
        if (printerConnectionType == 0) {
            printerConnectionType = (int) get(context, "settings_printer_connection_type", 0);
        }

        return printerConnectionType;
    }

    public static PrinterType getPrinterType(Context context) {
        if (printerType == null) {
            printerType = (PrinterType) getObject(context, "settings_printer_type", PrinterType.class);
            // PrinterType.NO is the in-memory default when no type was saved.
            if (printerType == null) {
                printerType = PrinterType.NO;
            }
        }

        return printerType;
    }

    public static void setPrinterType(Context context, PrinterType printerType) {
        DataHelper.printerType = printerType;
        setObject(context, "settings_printer_type", printerType);
    }

    public static void setNeedUpdateCatalog(Context context, boolean needUpdateCatalog) {
        DataHelper.needUpdateCatalog = needUpdateCatalog;
        set(context, "need_update_catalog", needUpdateCatalog);
    }

    public static boolean isNeedUpdateCatalog(Context context) {
        // Once true, the flag stays cached. While it is false, every call re-reads the stored
        // value, so a stored true is picked up on the next call.
        if (!needUpdateCatalog) {
            needUpdateCatalog = (boolean) get(context, "need_update_catalog", false);
        }

        return needUpdateCatalog;
    }

    public static void setNeedUpdateOrders(Context context, boolean needUpdateOrders) {
        DataHelper.needUpdateOrders = needUpdateOrders;
    }

    public static boolean isNeedUpdateOrders(Context context) {
        // The context is unused here; the value lives only in memory.
        return needUpdateOrders;
    }

    public static long getAccessExpiration(Context context) {
        // 0 means "not loaded". The default 0L keeps the result a long, which matches the cast.
        if (accessExpiration == 0) {
            accessExpiration = (long) get(context, "settings_access_expiration", 0L);
        }

        return accessExpiration;
    }

    public static void setAccessExpiration(Context context, long accessExpiration) {
        DataHelper.accessExpiration = accessExpiration;
        set(context, "settings_access_expiration", accessExpiration);
    }

    public static void setCurrentNameActivity(Context context, String currentNameActivity) {
        DataHelper.currentNameActivity = currentNameActivity;
        // Stored under the unprefixed key "current_activity", unlike most keys here.
        Preferences.instance(context).setParamPref("current_activity", currentNameActivity);
    }

    public static String getCurrentNameActivity(Context context) {
        // A stored "" is cached as a non-null value, so after the first load this getter never
        // reads preferences again. Only setCurrentNameActivity changes it afterwards.
        if (currentNameActivity == null) {
            currentNameActivity = (String) Preferences.instance(context).getParamPref("current_activity", "");
        }

        return currentNameActivity;
    }

    public static String getSocketURL(Context context) {
        // A null or empty cache forces a read. After logout, each call therefore goes back to
        // preferences until a non-empty URL is stored.
        if (TextUtils.isEmpty(socketUrl)) {
            socketUrl = (String) get(context, "socket_url", "");
        }

        return socketUrl;
    }

    public static void setSocketURL(Context context, String url) {
        socketUrl = url;
        set(context, "socket_url", socketUrl);
    }

    public static String getMercuryAddress(Context context) {
        if (TextUtils.isEmpty(mercuryAddress)) {
            // Uses an unprefixed key read directly through Preferences. An empty address is
            // re-read on every call.
            mercuryAddress = (String) Preferences.instance(context).getParamPref("settings_mercury_address", "");
        }

        return mercuryAddress;
    }

    public static void setMercuryAddress(Context context, String mercuryAddress) {
        DataHelper.mercuryAddress = mercuryAddress;
        Preferences.instance(context).setParamPref("settings_mercury_address", mercuryAddress);
    }

    /**
     * There is no cache field for this flag; it is written and read straight through preferences
     * each time.
     */
    public static void setLifehubScannerEnabled(Context context, boolean enabled) {
        set(context, "setLifehubScannerEnabled", enabled);
    }

    public static boolean getLifehubScannerEnabled(Context context) {
        return (boolean) get(context, "setLifehubScannerEnabled", false);
    }

    public static void setLocationWasRequested(Context context, boolean locationWasRequested) {
        DataHelper.locationWasRequested = locationWasRequested;
        set(context, "_locationWasRequested", DataHelper.locationWasRequested);
    }

    public static boolean isLocationWasRequested(Context context) {
        // Same pattern as the catalog flag: once true, the value sticks, and while false it is
        // re-read. The same holds for the microphone and employee flags below.
        if (!locationWasRequested)
            locationWasRequested = (boolean) get(context, "_locationWasRequested", false);

        return locationWasRequested;
    }

    public static void setMicrophoneWasRequested(Context context, boolean microphoneWasRequested) {
        DataHelper.microphoneWasRequested = microphoneWasRequested;
        set(context, "_microphoneWasRequested", DataHelper.microphoneWasRequested);
    }

    public static boolean isMicrophoneWasRequested(Context context) {
        if (!microphoneWasRequested)
            microphoneWasRequested = (boolean) get(context, "_microphoneWasRequested", false);

        return microphoneWasRequested;
    }

    public static void setLoginAsEmployee(Context context, boolean loginAsEmployee) {
        DataHelper.loginAsEmployee = loginAsEmployee;
        set(context, "_loginAsEmployee", DataHelper.loginAsEmployee);
    }

    public static boolean isLoginAsEmployee(Context context) {
        if (!loginAsEmployee)
            loginAsEmployee = (boolean) get(context, "_loginAsEmployee", false);

        return loginAsEmployee;
    }

    /**
     * Like the scanner flag, this value is kept only in preferences with no cached copy.
     */
    public static void setBlackCash(Context context, boolean blackCash) {
        set(context, "_blackCash", blackCash);
    }

    public static boolean isBlackCash(Context context) {
        return (boolean) get(context, "_blackCash", false);
    }

    /**
     * This object pair stores enums, beans, lists and boxed values. getObject needs the target
     * class and returns Object, so every caller casts the result.
     */
    private static void setObject(Context context, String key, Object value) {
        Preferences.instance(context).setParamObjPref(PACKAGE_NAME + key, value);
    }

    private static <T> Object getObject(Context context, String key, Class<T> aClass) {
        return Preferences.instance(context).getParamObjPref(PACKAGE_NAME + key, aClass);
    }

    /**
     * This plain pair stores strings, numbers and booleans. Callers cast the result of get to the
     * type of the default they pass, for example 0L for a long or "" for a string.
     */
    private static void set(Context context, String key, Object value) {
        Preferences.instance(context).setParamPref(PACKAGE_NAME + key, value);
    }

    private static <T> Object get(Context context, String key, Object defaultValue) {
        return Preferences.instance(context).getParamPref(PACKAGE_NAME + key, defaultValue);
    }

}
