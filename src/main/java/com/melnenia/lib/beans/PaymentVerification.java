/*
 * Holds the result of a payment verification read from JSON, with Jackson writing each key
 * straight into the field of the same name and dropping unknown keys. Most values stay raw
 * strings. The yes/no values needAdvice, needUpdate, blackCash, needUpdateCatalogue,
 * needUpdateOrders and fiscalReceiptPrinted are read through boolean helpers that accept only the
 * exact string "1" as true. getCreatedTimestamp parses created as an int, and isRefund classifies
 * operationType. Setters simply overwrite, so no call order is needed.
 */
package com.melnenia.lib.beans;

import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

/**
 * Fields are bound whatever their visibility, and getters, is-getters and setters are not
 * auto-detected. Each JSON key must therefore match a field name exactly, as with
 * aid_selection_commands, and renaming a field changes the key it expects.
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY, getterVisibility = JsonAutoDetect.Visibility.NONE, isGetterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonIgnoreProperties(ignoreUnknown = true)
public class PaymentVerification {


	/**
	 * blackCash and needUpdate are strings rather than booleans, so only the text "1" later reads
	 * as true, while "0", "true" or "yes" read as false.
	 */
	private String tid, aid, tvr, log, tc, approval, number, created, blackCash, message, needUpdate;
	/**
	 * termid and cardholder start as empty strings, so their getters return "" when the JSON omits
	 * them. Every other String field starts as null.
	 */
	private String termid = "";
	private String cardholder = "";
	private String cardLabel;
	private String needUpdateCatalogue;
	private String needUpdateOrders;
	private String needUpdateConfig;
	private String tlv;
	private String needAdvice;
	private String code;
	private String inn;
	private String companyName;
	private String pan;
	private String iccRelatedData;
	private String interval;
	private boolean offline = false;
	private String cid;
	private String fw_kcv;
	private String fw_sk;
	private String rrn;
	private String operationType;
	private String fiscalReceiptPrinted;
	private String datetimePos;


	/**
	 * This no-argument constructor lets Jackson create the object before it fills the fields.
	 */
	public PaymentVerification() {
	}

	private List<String> aid_selection_commands;
	private List<String> aid_labels;


	private DolData dol;
	private PayerInfo payerInfo;
	/**
	 * When the key is missing, pinEntered stays false and signRequired stays true, so a response
	 * without signRequired still reports that a signature is required.
	 */
	private boolean pinEntered = false;
	private boolean signRequired = true;
	
	public String getLog() {
		return log;
	}
	public void setLog(String log) {
		this.log = log;
	}
	
	public String getTermid() {
		return termid;
	}
	public void setTermid(String termid) {
		this.termid = termid;
	}

	public String getCardholder() {
		return cardholder;
	}

	public void setCardholder(String cardholder) {
		this.cardholder = cardholder;
	}

	public String getTid() {
		return tid;
	}
	public void setTid(String tid) {
		this.tid = tid;
	}
	public String getTc() {
		return tc;
	}
	public void setTc(String tc) {
		this.tc = tc;
	}
	public String getAid() {
		return aid;
	}
	public void setAid(String aid) {
		this.aid = aid;
	}
	public String getTvr() {
		return tvr;
	}
	public void setTvr(String tvr) {
		this.tvr = tvr;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public String getInn() {
		return inn;
	}

	public void setInn(String inn) {
		this.inn = inn;
	}

	public String getCardLabel() {
		return cardLabel;
	}

	public void setCardLabel(String cardLabel) {
		this.cardLabel = cardLabel;
	}


	/**
	 * Null gives false, and only "1" gives true; "0", "true" and " 1" all give false.
	 * getNeedAdvice returns the raw text.
	 */
	public boolean isNeedAdvice() {
		return needAdvice != null && needAdvice.equals("1");
	}
	
	public String getNeedAdvice() {
		return needAdvice;
	}
	public void setNeedAdvice(String needAdvice) {
		this.needAdvice = needAdvice;
	}

	public DolData getDol() {
		return dol;
	}

	public void setDol(DolData dol) {
		this.dol = dol;
	}



	
	/**
	 * This is a non-static inner class that exposes getters only. Nothing in this file assigns its
	 * fields, so each one holds only what binding writes into it and is otherwise null.
	 */
	public class DolData{
		private String _71;
		private String _91;
		private String _8A;
		private String _89;
		private String _72;

		public String get_71() {
			return _71;
		}

		public String get_72() {
			return _72;
		}

		public String get_91() {
			return _91;
		}

		public String get_89() {
			return _89;
		}

		public String get_8A() {
			return _8A;
		}
	}

	public String getInterval() {
		return interval;
	}

	public void setInterval(String interval) {
		this.interval = interval;
	}

	public String getRrn() {
		return rrn;
	}

	public void setRrn(String rrn) {
		this.rrn = rrn;
	}

	public String getPan() {
		return pan;
	}

	public void setPan(String pan) {
		this.pan = pan;
	}

	/**
	 * No setter exists for iccRelatedData, so only the field binding fills it.
	 */
	public String getIccRelatedData() {
		return iccRelatedData;
	}

	public String getTlv() {
		return tlv;
	}

	public void setTlv(String tlv) {
		this.tlv = tlv;
	}

	public String getFw_sk() {
		return fw_sk;
	}

	public void setFw_sk(String fw_sk) {
		this.fw_sk = fw_sk;
	}

	public String getFw_kcv() {
		return fw_kcv;
	}

	public void setFw_kcv(String fw_kcv) {
		this.fw_kcv = fw_kcv;
	}

	public String getCid() {
		return cid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public List<String> getAid_selection_commands() {
		return aid_selection_commands;
	}

	public void setAid_selection_commands(List<String> aid_selection_commands) {
		this.aid_selection_commands = aid_selection_commands;
	}

	public List<String> getAid_labels() {
		return aid_labels;
	}

	public void setAid_labels(List<String> aid_labels) {
		this.aid_labels = aid_labels;
	}


	public String getMessage() {

		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getApproval() {
		return approval;
	}

	public void setApproval(String approval) {
		this.approval = approval;
	}

	public String getCreated() {
		return created;
	}

	public void setCreated(String created) {
		this.created = created;
	}

	/**
	 * A null created gives null; otherwise Integer.parseInt runs. "1234" gives 1234, while
	 * non-numeric text or a value past 2147483647, such as "3000000000", throws
	 * NumberFormatException.
	 */
	public Integer getCreatedTimestamp(){
		return created == null ? null : Integer.parseInt(created);
	}

	public void setBlackCash(String blackCash){
		this.blackCash = blackCash;
	}

	/**
	 * This overload stores "1" or "0", the form isBlackCash tests, so setBlackCash(true) makes
	 * isBlackCash() return true.
	 */
	public void setBlackCash(boolean blackCash){
		this.blackCash = (blackCash?"1":"0");
	}

	public boolean isBlackCash(){
		return !TextUtils.isEmpty(blackCash) && blackCash.equals("1");
	}

	public boolean isNeedUpdate() {
		return (!TextUtils.isEmpty(needUpdate)) && needUpdate.equals("1");
	}

	public void setNeedUpdate(String needUpdate) {
		this.needUpdate = needUpdate;
	}

	public PayerInfo getPayerInfo() {
		return payerInfo;
	}

	public void setPayerInfo(PayerInfo payerInfo) {
		this.payerInfo = payerInfo;
	}


	/**
	 * This reads needUpdateCatalogue despite the shorter method name. needUpdateConfig has no
	 * boolean helper and is only available as raw text.
	 */
	public boolean isNeedUpdateCatalog() {
		return (!TextUtils.isEmpty(needUpdateCatalogue)) && needUpdateCatalogue.equals("1");
	}

	public boolean isNeedUpdateOrders() {
		return (!TextUtils.isEmpty(needUpdateOrders)) && needUpdateOrders.equals("1");
	}

	public String getNeedUpdateCatalogue() {
		return needUpdateCatalogue;
	}

	public void setNeedUpdateCatalogue(String needUpdateCatalogue) {
		this.needUpdateCatalogue = needUpdateCatalogue;
	}

	public String getNeedUpdateOrders() {
		return needUpdateOrders;
	}

	public void setNeedUpdateOrders(String needUpdateOrders) {
		this.needUpdateOrders = needUpdateOrders;
	}

	public String getNeedUpdateConfig() {
		return needUpdateConfig;
	}

	public void setNeedUpdateConfig(String needUpdateConfig) {
		this.needUpdateConfig = needUpdateConfig;
	}

	public boolean isOffline() {
		return offline;
	}

	public void setOffline(boolean offline) {
		this.offline = offline;
	}

	public boolean isPinEntered() {
		return pinEntered;
	}

	public void setPinEntered(boolean pinEntered) {
		this.pinEntered = pinEntered;
	}

	public boolean isSignRequired() {
		return signRequired;
	}

	public void setSignRequired(boolean signRequired) {
		this.signRequired = signRequired;
	}

	public String getOperationType() {
		return operationType;
	}

	public void setOperationType(String operationType) {
		this.operationType = operationType;
	}

	/**
	 * Null, "" and "payment" give false, and every other value gives true. The comparison is
	 * case-sensitive, so "Payment" also counts as a refund.
	 */
	public boolean isRefund(){
		return !TextUtils.isEmpty(operationType) && !operationType.equals("payment");
	}

	public String getFiscalReceiptPrinted() {
		return fiscalReceiptPrinted;
	}

	public void setFiscalReceiptPrinted(String fiscalReceiptPrinted) {
		this.fiscalReceiptPrinted = fiscalReceiptPrinted;
	}

	public boolean isFiscalReceiptPrinted(){
		return (!TextUtils.isEmpty(fiscalReceiptPrinted)) && fiscalReceiptPrinted.equals("1");
	}

	public String getDatetimePos() {
		return datetimePos;
	}

	public void setDatetimePos(String datetimePos) {
		this.datetimePos = datetimePos;
	}
}
