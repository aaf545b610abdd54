/*
 * Holds app-wide settings and session state behind static getters and setters, each taking a
 * Context to reach the Preferences store. Simple values go through getParamPref with a default per
 * key. Bean objects go through the private set/get helpers and getParamObjPref, keyed either by a
 * fixed string or by the bean's class name. The order and client are also kept in static fields,
 * while several flags, the location and its listener live only in memory and reset when the
 * process restarts. clear() resets the per-payment data.
 */
package com.melnenia.lib.logic;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;

import com.melnenia.lib.beans.Client;
import com.melnenia.lib.beans.Merchant;
import com.melnenia.lib.beans.Order;
import com.melnenia.lib.beans.PaymentVerification;
import com.melnenia.lib.beans.PosData;
import com.melnenia.lib.beans.Refund;
import com.melnenia.lib.beans.RegularDescription;
import com.melnenia.lib.beans.TerminalType;
import com.melnenia.lib.beans.TradePoint;
import com.melnenia.lib.beans.TransactionEx;
import com.melnenia.lib.beans.User;
import com.melnenia.lib.utils.Utils;

import java.util.List;

/**
 * Класс настроек
 */
public class Global {

    /**
     * Holds the last client read or written. getClient overwrites it on every call, so it does not
     * serve as a cache.
     */
    private static Client client;
    /**
     * In-memory copy of the order. Once loaded, getOrder returns it without re-reading
     * Preferences, so writes must go through setOrder to keep the field and the store in step.
     */
    private static Order order;
    /**
     * Memoized device kind for isTablet: 0 means not yet checked, 1 means tablet and 2 means not a
     * tablet.
     */
    private static int DeviceType=0;

    // Создавался ли новый платеж
    private static boolean isNewPayment = false;

    /**
     * Defaults to an empty string when no key is stored; the cast requires the stored value to be
     * a String.
     */
    public static String getSessionKey(Context context) {
        return (String) Preferences.instance(context).getParamPref("com.melnenia.settings.session_key", "");
    }

    public static void setSessionKey(Context context, String sessionKey) {
        Preferences.instance(context).setParamPref("com.melnenia.settings.session_key", sessionKey);
    }

    /**
     * Stays empty until generateCashUuid has run once.
     */
    public static String getCashUuid(Context context) {
        return (String) Preferences.instance(context).getParamPref("cashuuid", "");
    }

    /**
     * Overwrites any previous value, so each call replaces the id that getCashUuid returns.
     */
    public static void generateCashUuid(Context context) {
        Preferences.instance(context).setParamPref("cashuuid", Utils.createUUID().toString());
    }

    /**
     * Stored under a fixed string key, not under the class name as User and Order are.
     */
    public static void setMerchant(Context context, Merchant merchant) {
        Global.set(context, "com.melnenia.lib.settings.merchant", merchant);
    }

    /**
     * Never returns null: when the store yields null, a new empty Merchant is returned, and it is
     * not saved back.
     */
    public static Merchant getMerchant(Context context) {
        Merchant merchant = (Merchant)Global.get(context, "com.melnenia.lib.settings.merchant", Merchant.class);
        if(merchant == null) {
            merchant = new Merchant();
        }
        return merchant;
    }

    public static void setRegularDescription(Context context, RegularDescription regularDescription) {
        Global.set(context, "com.melnenia.lib.settings.regular_description", regularDescription);
    }

    public static RegularDescription getRegularDescription(Context context) {
        RegularDescription regularDescription = (RegularDescription)Global.get(context, "com.melnenia.lib.settings.regular_description", RegularDescription.class);
        if(regularDescription == null) {
            regularDescription = new RegularDescription();
        }
        return regularDescription;
    }

    /**
     * Passes the raw List class as the type, so the element type of the result depends on how
     * Preferences deserializes it. There is no empty-list fallback.
     */
    public static List<String> getDescTemplates(Context context)
    {
        return (List<String>)Global.get(context, "com.melnenia.settings.descTemplates", List.class);
    }

    public static void setDescTemplates(Context context, List<String> descTemplates)
    {
        Global.set(context, "com.melnenia.settings.descTemplates", descTemplates);
    }

    /**
     * Creates a new id via Utils.createUUID on each call and stores nothing, unlike getCashUuid,
     * which returns the persisted value.
     */
    public static String getUuid(Context context) {
        return Utils.createUUID().toString();
    }

    /**
     * Keyed by the fully qualified class name, so moving or renaming User changes the key and
     * leaves earlier saved data unread. The store's result is returned as is, with no default.
     */
    public static User getUser(Context context) {
        Class<User> objectClass = User.class;
        return (User) Global.get(context, objectClass.getName(), objectClass);
    }

    /**
     * Same lookup as getUser, but substitutes a new User for null; the substitute is not
     * persisted.
     */
    public static User getUserN(Context context) {
        Class<User> objectClass = User.class;
        User result = (User) Global.get(context, objectClass.getName(), objectClass);
        return result == null ? new User() : result;
    }

    public static void setUser(Context context, User user) {
        Global.set(context, User.class.getName(), user);
    }

    /**
     * The first call loads from Preferences and falls back to a new Order. Later calls return that
     * same instance, so changes made to it stay in memory until setOrder saves them.
     */
    public static Order getOrder(Context context) {
        if(Global.order == null) {
            Global.order = (Order)Global.get(context, Order.class.getName(), Order.class);
            if(order == null) {
                order = new Order();
            }
        }

        return Global.order;
    }

    /**
     * Behaves exactly like getOrder and shares the same cached field.
     */
    public static Order getOrderN(Context context) {
        if(Global.order == null) {
            Global.order = (Order)Global.get(context, Order.class.getName(), Order.class);
            if(order == null) {
                order = new Order();
            }
        }

        return Global.order;
    }

    /**
     * Updates the cache and the store together. Passing null, as clear does, makes the next
     * getOrder reload from the store and create a new Order if that yields null.
     */
    public static void setOrder(Context context, Order value) {
        order = value;
        Global.set(context, Order.class.getName(), value);
    }

    /**
     * Re-reads the store on every call and replaces the client field, unlike getOrder, which
     * reuses its cached instance. Never returns null.
     */
    public static Client getClient(Context context) {
        client = (Client)Global.get(context, Client.class.getName(), Client.class);
        if(client == null) {
            client = new Client();
        }

        return client;
    }

    public static void setClient(Context context, Client value) {
        client = value;
        Global.set(context, Client.class.getName(), value);
    }

    /**
     * No default object is substituted here, unlike getMerchant or getClient, so the caller
     * receives whatever the store yields.
     */
    public static TransactionEx getTransactionEx(Context context) {
        return (TransactionEx)Global.get(context, TransactionEx.class.getName(), TransactionEx.class);
    }

    public static void setTransactionEx(Context context, TransactionEx value) {
        Global.set(context, TransactionEx.class.getName(), value);
    }

    /**
     * Like getTransactionEx, this has no fallback object. clear() writes null under this key.
     */
    public static PaymentVerification getPaymentVerification(Context context) {
        return (PaymentVerification)Global.get(context, PaymentVerification.class.getName(), PaymentVerification.class);
    }

    public static void setPaymentVerification(Context context, PaymentVerification value) {
        Global.set(context, PaymentVerification.class.getName(), value);
    }

    /**
     * Memory-only flag that starts false and is not persisted across process restarts.
     */
    public static boolean isNewPayment() {
        return isNewPayment;
    }

    public static void setNewPayment(boolean newPayment) {
        isNewPayment = newPayment;
    }

    /**
     * Defaults to 0. BuildSetting.getAuthority maps this id to the API host, so changing it
     * changes the host that method returns.
     */
    public static int getIDServer(Context context) {
        return (int) Preferences.instance(context).getParamPref("com.melnenia.settings.server_id", 0);
    }

    public static void setIDServer(Context context, int id_server) {
        Preferences.instance(context).setParamPref("com.melnenia.settings.server_id", id_server);
    }

    /**
     * An empty string is both the default and the value clear() writes to reset it.
     */
    public static String getPurchase(Context context) {
        return (String) Preferences.instance(context).getParamPref("purchase", "");
    }

    public static void setPurchase(Context context, String purchase) {
        Preferences.instance(context).setParamPref("purchase", purchase);
    }

    /**
     * Kept under a separate key from the purchase, and also reset to empty by clear().
     */
    public static String getRefundPurchase(Context context) {
        return (String) Preferences.instance(context).getParamPref("refund_purchase", "");
    }

    public static void setRefundPurchase(Context context, String purchase) {
        Preferences.instance(context).setParamPref("refund_purchase", purchase);
    }

    // Был ли осуществлен переход по ссылке с оплатой
    private static boolean urlLoad = false;

    /**
     * Memory-only flag, like isNewPayment; it starts false.
     */
    public static boolean isUrlLoad() {
        return urlLoad;
    }

    public static void setUrlLoad(boolean value) {
        urlLoad = value;
    }

    // Последнее определённое местоположение
    private static Location currentLocation;

    /**
     * Memory-only, like the flags above; null when no location is known.
     */
    public static void setCurrentLocation(Location location) {
        currentLocation = location;
    }

    // Слушатель, которому GeoLocationManager сейчас отдаёт обновления местоположения
    private static LocationListener locListener;

    /**
     * Null while no location detection is running.
     */
    public static LocationListener getLocListener() {
        return locListener;
    }

    /**
     * Replaces the reference only; nothing here unregisters a listener that was held before.
     */
    public static void setLocListener(LocationListener listener) {
        locListener = listener;
    }

    public static String getAppId(Context context) {
        return (String) Preferences.instance(context).getParamPref("appId", "");
    }

    public static void setAppId(Context context, String appId) {
        Preferences.instance(context).setParamPref("appId", appId);
    }

    public static String getAppPackage(Context context) {
        return (String) Preferences.instance(context).getParamPref("appPackage", "");
    }

    public static void setAppPackage(Context context, String appPackage) {
        Preferences.instance(context).setParamPref("appPackage", appPackage);
    }

    /**
     * Stored separately from the cash flag, and not considered by isPaymentTypesAvailable.
     */
    public static void setBlackCashAvailable(Context context, boolean blackCashAvailable) {
        Preferences.instance(context).setParamPref("com.melnenia.settings.black_cash_available", blackCashAvailable);
    }

    public static boolean getBlackCashAvailable(Context context) {
        return (boolean) Preferences.instance(context).getParamPref("com.melnenia.settings.black_cash_available", false);
    }

    public static void setCashAvailable(Context context, boolean cashAvailable) {
        Preferences.instance(context).setParamPref("com.melnenia.settings.cash_available", cashAvailable);
    }

    /**
     * Defaults to true, unlike the other availability flags here, which default to false.
     */
    public static boolean getCashAvailable(Context context) {
        return (boolean) Preferences.instance(context).getParamPref("com.melnenia.settings.cash_available", true);
    }

    /**
     * True if cash, mPOS, IA or mobile commerce is allowed. With nothing stored this is true,
     * because cash defaults to true. External POS and black cash are not considered.
     */
    public static boolean isPaymentTypesAvailable(Context context) {
        return getCashAvailable(context) || getMposAvailable(context) || getIaAvailable(context) || getMobileCommerceAvailable(context);
    }

    /**
     * Also maps a null coming back from the store to an empty string, so the result is never null.
     */
    public static String getAdditionalData(Context context) {
        String additionalData = (String) Preferences.instance(context).getParamPref("additionalData", "");
        if(additionalData == null) {
            additionalData = "";
        }
        return additionalData;
    }

    public static void setAdditionalData(Context context, String additionalData) {
        Preferences.instance(context).setParamPref("additionalData", additionalData);
    }

    /**
     * Resets only the client, order, both purchase strings and payment verification. Session key,
     * user, merchant, transaction, refund and all flags are left as they are.
     */
    public static void clear(Context context) {
        Global.setClient(context, null);
        Global.setOrder(context, null);
        Global.setPurchase(context, "");
        Global.setRefundPurchase(context, "");
        Global.setPaymentVerification(context, null);
    }

    /**
     * Object values are written through setParamObjPref under the given key; the stored form is up
     * to Preferences.
     */
    private static void set(Context context, String key, Object value) {
        Preferences.instance(context).setParamObjPref(key, value);
    }

    /**
     * Returns Object, so every public caller casts the result to the expected type.
     */
    private static <T> Object get(Context context, String key, Class<T> objectClass) {
        return Preferences.instance(context).getParamObjPref(key, objectClass);
    }

    public static void setPaymentDescriptionHint(Context context, String paymentDescriptionHint) {
        Preferences.instance(context).setParamPref("com.melnenia.lib.payment_description_hint", paymentDescriptionHint);
    }

    public static String getPaymentDescriptionHint(Context context) {
        return (String)Preferences.instance(context).getParamPref("com.melnenia.lib.payment_description_hint", "");
    }

    public static void setIntegrationOperationType(Context context, String integrationOperationType) {
        Preferences.instance(context).setParamPref("com.melnenia.lib.integration_operation_type", integrationOperationType);
    }

    public static String getIntegrationOperationType(Context context) {
        return (String)Preferences.instance(context).getParamPref("com.melnenia.lib.integration_operation_type", "");
    }

    public static void setCataloguesAvailable(Context context, boolean value)
    {
        Preferences.instance(context).setParamPref("com.melnenia.settings.catalog_available", value);
    }

    public static boolean isCataloguesAvailable(Context context)
    {
        return (boolean)Preferences.instance(context).getParamPref("com.melnenia.settings.catalog_available", false);
    }

    public static String getCompanyName(Context context) {
        return (String) Preferences.instance(context).getParamPref("com.melnenia.settings.integration_company_name", "");
    }

    public static void setCompanyName(Context context, String companyName) {
        Preferences.instance(context).setParamPref("com.melnenia.settings.integration_company_name", companyName);
    }

    public static String getCompanyAddress(Context context) {
        return (String) Preferences.instance(context).getParamPref("com.melnenia.settings.integration_company_address", "");
    }

    public static void setCompanyAddress(Context context, String companyAddress) {
        Preferences.instance(context).setParamPref("com.melnenia.settings.integration_company_address", companyAddress);
    }

    /**
     * Uses a different key from getINN, and setCompanyINN stores the text unchanged, so the two
     * INN values are independent.
     */
    public static String getCompanyINN(Context context) {
        return (String) Preferences.instance(context).getParamPref("com.melnenia.settings.company_inn", "");
    }

    public static void setCompanyINN(Context context, String inn) {
        Preferences.instance(context).setParamPref("com.melnenia.settings.company_inn", inn);
    }

    public static String getINN(Context context) {
        return (String) Preferences.instance(context).getParamPref("com.melnenia.settings.integration_company_inn", "");
    }

    /**
     * Null becomes empty and every non-digit is removed; for example, "77-01 23" is stored as
     * "770123".
     */
    public static void setINN(Context context, String inn) {
        if (inn == null)
            inn = "";
        Preferences.instance(context).setParamPref("com.melnenia.settings.integration_company_inn", inn.replaceAll("[^0-9]", ""));
    }

    /**
     * Stored as an object under a reader_type key; getTerminalType reads the same key.
     */
    public static void setTerminalType(Context context, TerminalType terminalType){
        Global.set(context, "com.melnenia.lib.settings.reader_type", terminalType);
    }

    /**
     * A failure while reading or casting, as well as a null result, falls back to TerminalType.NO,
     * so the result is never null.
     */
    public static TerminalType getTerminalType(Context context) {
        TerminalType readerType = null;

        try{
            readerType = (TerminalType) Global.get(context, "com.melnenia.lib.settings.reader_type", TerminalType.class);
            if(readerType == null) {
                readerType = TerminalType.NO;
            }
        } catch (Throwable e){
            readerType = TerminalType.NO;
        }

        return readerType;
    }

    /**
     * Asks Utils.isTablet only on the first call. Later calls reuse the cached answer for the life
     * of the process.
     */
    public static boolean isTablet(Context context){
        if(DeviceType==0){
            if (Utils.isTablet(context)) {
                DeviceType=1;
            }else{
                DeviceType=2;
            }
        }
        return DeviceType==1;
    }

    /**
     * Returns a new Refund, not persisted, when the store yields null. The key is the class name,
     * as for User.
     */
    public static Refund getRefundN(Context context) {
        Class<Refund> objectClass = Refund.class;
        Refund result = (Refund) Global.get(context, objectClass.getName(), objectClass);
        return result == null ? new Refund() : result;
    }

    public static void setRefund(Context context, Refund refund) {
        Global.set(context, Refund.class.getName(), refund);
    }

    public static void setReaderSelect(Context context,boolean select){
        Preferences.instance(context).setParamPref("com.melnenia.settings.need_select_reader", select);
    }

    public static boolean getReaderSelect(Context context) {
        return (boolean)Preferences.instance(context).getParamPref("com.melnenia.settings.need_select_reader", false);
    }

    public static void setTradePoint(Context context, TradePoint tradePoint) {
        Global.set(context, "com.melnenia.settings.trade_point", tradePoint);
    }

    /**
     * Falls back to a new, unsaved TradePoint when the store yields null.
     */
    public static TradePoint getTradePoint(Context context) {
        TradePoint tradePoint = (TradePoint)Global.get(context, "com.melnenia.settings.trade_point", TradePoint.class);
        if(tradePoint == null) {
            tradePoint = new TradePoint();
        }
        return tradePoint;
    }

    public static void setPosData(Context context, PosData posData) {
        Global.set(context, "com.melnenia.settings.payment_pos_data", posData);
    }

    /**
     * No fallback object here, unlike getTradePoint.
     */
    public static PosData getPosData(Context context) {
        return (PosData)Global.get(context, "com.melnenia.settings.payment_pos_data", PosData.class);
    }

    public static void setLastVersionCode(Context context, int lastVersionCode) {
        Preferences.instance(context).setParamPref("com.melnenia.settings.last_version_code", lastVersionCode);
    }

    /**
     * Defaults to 0 when no version code has been stored.
     */
    public static int getLastVersionCode(Context context) {
        return (int)Preferences.instance(context).getParamPref("com.melnenia.settings.last_version_code", 0);
    }

    public static void setSNO(Context context, String sno) {
        Preferences.instance(context).setParamPref("com.melnenia.lib.cashbox_sno", sno);
    }

    public static String getSNO(Context context) {
        return (String)Preferences.instance(context).getParamPref("com.melnenia.lib.cashbox_sno", "");
    }

    /**
     * Rounds to two places in the default locale's format, then turns a comma separator into a
     * dot. For example, 0.2 is stored as "0.20" even where the locale writes "0,20".
     */
    public static void setVatDefault(Context context, double vatDefault) {
        Preferences.instance(context).setParamPref("com.melnenia.lib.vat_default", String.format("%.2f", vatDefault).replace(",", "."));
    }

    /**
     * Parses the stored text and also accepts a comma separator. With nothing stored it returns
     * 0.18. Text that is not a number makes parseDouble throw NumberFormatException.
     */
    public static double getVatDefault(Context context) {
        return Double.parseDouble(((String)Preferences.instance(context).getParamPref("com.melnenia.lib.vat_default", "0.18")).replace(",", "."));
    }

    public static void setIaAvailable(Context context, boolean value) {
        Preferences.instance(context).setParamPref("com.melnenia.settings.ia_mobile_allowed", value);
    }

    public static boolean getIaAvailable(Context context) {
        return (boolean)Preferences.instance(context).getParamPref("com.melnenia.settings.ia_mobile_allowed", false);
    }

    public static void setMposAvailable(Context context, boolean value) {
        Preferences.instance(context).setParamPref("com.melnenia.settings.mpos_allowed", value);
    }

    public static void setCloudPrint(Context context, boolean value) {
        Preferences.instance(context).setParamPref("com.melnenia.settings.cloud_print", value);
    }

    /**
     * Kept separately from getCloudPrintEnabled under its own key; both default to false.
     */
    public static boolean getCloudPrint(Context context) {
        return (boolean)Preferences.instance(context).getParamPref("com.melnenia.settings.cloud_print", false);
    }

    public static void setCloudPrintEnabled(Context context, boolean value) {
        Preferences.instance(context).setParamPref("com.melnenia.settings.cloud_print_enabled", value);
    }

    public static boolean getCloudPrintEnabled(Context context) {
        return (boolean)Preferences.instance(context).getParamPref("com.melnenia.settings.cloud_print_enabled", false);
    }

    /**
     * Default false; this is one of the four flags read by isPaymentTypesAvailable.
     */
    public static boolean getMposAvailable(Context context) {
        return (boolean)Preferences.instance(context).getParamPref("com.melnenia.settings.mpos_allowed", false);
    }

    public static void setMobileCommerceAvailable(Context context, boolean value) {
        Preferences.instance(context).setParamPref("com.melnenia.settings.mobile_commerce_allowed", value);
    }

    public static boolean getMobileCommerceAvailable(Context context) {
        return (boolean)Preferences.instance(context).getParamPref("com.melnenia.settings.mobile_commerce_allowed", false);
    }

    public static void setExternalPosAvailable(Context context, boolean value) {
        Preferences.instance(context).setParamPref("com.melnenia.settings.external_pos_allowed", value);
    }

    /**
     * Default false. isPaymentTypesAvailable does not read this flag.
     */
    public static boolean getExternalPosAvailable(Context context) {
        return (boolean)Preferences.instance(context).getParamPref("com.melnenia.settings.external_pos_allowed", false);
    }

    public static void setRequireCustomerData(Context context, boolean value) {
        Preferences.instance(context).setParamPref("com.melnenia.settings.require_customer_data", value);
    }

    public static boolean isRequireCustomerData(Context context) {
        return (boolean)Preferences.instance(context).getParamPref("com.melnenia.settings.require_customer_data", false);
    }

    public static void setOrderInterface(Context context, boolean value) {
        Preferences.instance(context).setParamPref("com.melnenia.settings.order_interface", value);
    }

    public static boolean getOrderInterface(Context context) {
        return (boolean)Preferences.instance(context).getParamPref("com.melnenia.settings.order_interface", false);
    }

    public static void setUseFiscal(Context context, boolean value) {
        Preferences.instance(context).setParamPref("com.melnenia.settings.use_fiscal", value);
    }

    /**
     * Default false when nothing has been stored.
     */
    public static boolean getUseFiscal(Context context) {
        return (boolean)Preferences.instance(context).getParamPref("com.melnenia.settings.use_fiscal", false);
    }

	public static void setBlackCash(Context context, boolean value) {
		Preferences.instance(context).setParamPref("com.melnenia.settings.black_cash", value);
	}

	/**
	 * Separate from getBlackCashAvailable, with its own key; both default to false.
	 */
	public static boolean getBlackCash(Context context) {
		return (boolean)Preferences.instance(context).getParamPref("com.melnenia.settings.black_cash", false);
	}

}
