/*
 * Holds the merchant authorization data that Jackson maps from a JSON response, and turns its
 * string flags into booleans and a terminal type. Most flags are true only for the exact string
 * "1". cash is the exception: it counts as allowed unless it is exactly "0". catalogue is true
 * only for "2".
 */
package com.melnenia.lib.beans;

import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

/**
 * Jackson binds private fields directly by their snake_case names and ignores getters and setters,
 * so renaming a field changes the JSON key; unknown keys are skipped instead of failing.
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY, getterVisibility = JsonAutoDetect.Visibility.NONE,
        isGetterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonIgnoreProperties(ignoreUnknown = true)
public class Authorization {

    private String session_key;
    private String brand;
    /**
     * Flags arrive as strings, not booleans; the is* methods below interpret them.
     */
    private String allow_black_cash;
    private String allow_cash;
    private ArrayList<String> payment_templates;
    private String allow_internet_acquiring;
    private String allow_mpos;

    private String allow_mobile_commerce;
    private String allow_external_pos;
    private String require_customer_data;

    private String catalogue;
    private Company company;
    private String reader_choose;
    private String rt_force;
    private String pdt;
    private Merchant merchant;
    private RegularDescription desc_rule;
    private String cloud_print;
    private String cloud_print_receiving;
    /**
     * Primitive, so it stays 0.0 when the JSON has no vat_default.
     */
    private double vat_default;
    private String tax_system;
    private String order_interface;
    private TradePoint trade_point;
    private User user;

    private String recipientInn;

    public double getVat_default(){
        return vat_default;
    }

    public ArrayList<String> getPaymentTemplates(){
        return payment_templates;
    }

    public void setVat_default(double vat_default){
        this.vat_default = vat_default;
    }

    public String getTax_system() {
        return tax_system;
    }

    public void setTax_system(String tax_system) {
        this.tax_system = tax_system;
    }

    public String getSessionKey() {
        return session_key;
    }

    public void setSessionKey(String session_key) {
        this.session_key = session_key;
    }

    public String getBrand() {
        return brand;
    }

    public boolean isBlackCashAvailable() {
        // Only the exact string "1" counts: null, "", "0" or "true" all give false.
        return !TextUtils.isEmpty(allow_black_cash) && allow_black_cash.equals("1");
    }

    public boolean isCashAvailable() {
        // The default is reversed here: a missing or empty value gives true, and only "0" turns
        // cash off.
        return TextUtils.isEmpty(allow_cash) || !allow_cash.equals("0");
    }

    public boolean isIaAllowed() {
        return !TextUtils.isEmpty(allow_internet_acquiring) && allow_internet_acquiring.equals("1");
    }

    public boolean isMposAllowed() {
        return !TextUtils.isEmpty(allow_mpos) && allow_mpos.equals("1");
    }

    public boolean isMobileCommerceAllowed() {
        return !TextUtils.isEmpty(allow_mobile_commerce) && allow_mobile_commerce.equals("1");
    }

    public boolean isExternalPosAllowed() {
        return !TextUtils.isEmpty(allow_external_pos) && allow_external_pos.equals("1");
    }

    public boolean isRequireCustomerData() {
        return !TextUtils.isEmpty(require_customer_data) && require_customer_data.equals("1");
    }

    public boolean getCatalogue() {
        // Only "2" means enabled, so "1" returns false.
        return !TextUtils.isEmpty(catalogue) && catalogue.equals("2");
    }

    public void setCatalogue(boolean flag){
        // Writes "2" or "0" so that getCatalogue reads back the same flag.
        catalogue = flag ? "2" : "0";
    }

    public Company getCompany() {
        return company;
    }

    public void setCompany(Company company) {
        this.company = company;
    }

    public boolean isNewReaderSelect() {
        return TextUtils.isEmpty(reader_choose) ? false : reader_choose.equals("1");
    }

    public TerminalType getTerminalType(){
        // A missing rt_force gives null, meaning no forced reader; an empty string is not null and
        // reaches the fallback.
        if(rt_force == null) return null;
        if(rt_force.equals("datecs")) return TerminalType.DATECS_DRD50;
        else if(rt_force.equals("ingenico")) return TerminalType.INGENICO_RP750X;
        else if(rt_force.equals("dspread")) return TerminalType.DSPREAD_QPOS;
        else if(rt_force.equals("pos")) return TerminalType.POS;
        // Any unrecognized value, "" included, falls back to DATECS_DRD50.
        return TerminalType.DATECS_DRD50;
    }

    public String getPdt() {
        return pdt;
    }

    public Merchant getMerchant(){
        return merchant;
    }

    public RegularDescription getDesc_rule() {
        return desc_rule;
    }

    public boolean isCloud_print() {
        return !TextUtils.isEmpty(cloud_print) && cloud_print.equals("1");
    }

    public boolean isCloud_printEnabled() {
        // Separate flag from cloud_print above, read from cloud_print_receiving.
        return !TextUtils.isEmpty(cloud_print_receiving) && cloud_print_receiving.equals("1");
    }

    public TradePoint getTradePoint() {
        return trade_point;
    }

    public void setTradePoint(TradePoint tp) {
        this.trade_point = tp;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public String getOrder_interface() {
        return order_interface;
    }

    public void setOrder_interface(String order_interface) {
        this.order_interface = order_interface;
    }
}
