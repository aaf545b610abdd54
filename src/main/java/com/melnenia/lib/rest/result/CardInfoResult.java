package com.melnenia.lib.rest.result;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Card information for internet acquiring: the card number and holder, and how to draw the card
 * (colours as the server sends them, bank and payment system logo addresses). Jackson binds the
 * fields directly, so each field name is its JSON key.
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY,
getterVisibility = JsonAutoDetect.Visibility.NONE,
isGetterVisibility = JsonAutoDetect.Visibility.NONE,
setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonIgnoreProperties(ignoreUnknown = true)
public class CardInfoResult {

	private String pan;
	private String cardholder;
	private String color;
	private String textColor;
	private String headerColor;
	private String logo;
	private String psLogo;

	public String getPan() {
		return pan;
	}
	public String getCardholder() {
		return cardholder;
	}
	public String getColor() {
		return color;
	}
	public String getTextColor() {
		return textColor;
	}
	public String getHeaderColor() {
		return headerColor;
	}
	public String getLogo() {
		return logo;
	}
	public String getPsLogo() {
		return psLogo;
	}
}
