/*
 * Holds a JSON response as five string fields that Jackson fills directly by field name, so the
 * incoming keys must match the field names exactly, underscores included.
 */
package com.melnenia.lib.rest.result;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Getter, is-getter and setter detection is switched off, so only field names decide the JSON
 * mapping and renaming an accessor changes nothing; keys with no matching field are skipped
 * instead of failing the parse.
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY,
getterVisibility = JsonAutoDetect.Visibility.NONE,
isGetterVisibility = JsonAutoDetect.Visibility.NONE,
setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonIgnoreProperties(ignoreUnknown = true)
public class PinpadSessionKeyLoadingResult {

	private String sk;
	private String kcv;
	private String tc;
	private String emv_app_config;
	private String emv_capk_config;
	
	public String getSk() {
		return sk;
	}
	public void setSk(String sk) {
		this.sk = sk;
	}
	public String getKcv() {
		return kcv;
	}
	public void setKcv(String kcv) {
		this.kcv = kcv;
	}
	public String getTc() {
		return tc;
	}
	public void setTc(String tc) {
		this.tc = tc;
	}
	public String getEmv_app_config() {
		return emv_app_config;
	}
	public void setEmv_app_config(String emv_app_config) {
		this.emv_app_config = emv_app_config;
	}
	public String getEmv_capk_config() {
		return emv_capk_config;
	}
	public void setEmv_capk_config(String emv_capk_config) {
		this.emv_capk_config = emv_capk_config;
	}
}
