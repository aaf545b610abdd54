package com.melnenia.rest.result;

import com.fasterxml.jackson.annotation.JsonAlias;
import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.databind.JsonNode;
import com.melnenia.lib.beans.Product;

import java.util.List;

/**
 * Order fetched for delivery: the buyer's contacts, the goods with their quantities, the discount
 * on the whole order as an amount, the recipient INN and extra fields to send with the payment,
 * and the note to show the courier. showInfo is "1" when info must be shown; the not-delivered
 * button is offered when showNotDeliveryButton is "1" or "true".
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY,
getterVisibility = JsonAutoDetect.Visibility.NONE,
isGetterVisibility = JsonAutoDetect.Visibility.NONE,
setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonIgnoreProperties(ignoreUnknown = true)
public class DeliveryOrderResult {

	private String phone;
	private String email;
	private List<Product> items;
	private double discount;
	@JsonAlias("recipient_inn")
	private String recipientInn;
	/**
	 * Kept as sent, a string or a JSON object.
	 */
	@JsonAlias("add_fields")
	private JsonNode addFields;
	private String showInfo;
	private String info;
	/**
	 * Text, so a boolean, a number or a string from the server all bind.
	 */
	private String showNotDeliveryButton;

	public String getPhone() {
		return phone;
	}

	public String getEmail() {
		return email;
	}

	public List<Product> getItems() {
		return items;
	}

	public double getDiscount() {
		return discount;
	}

	public String getRecipientInn() {
		return recipientInn;
	}

	/**
	 * The extra fields as text: a string as it is, an object as its JSON, null when absent.
	 */
	public String getAddFields() {
		if (addFields == null || addFields.isNull()) return null;
		return addFields.isTextual() ? addFields.asText() : addFields.toString();
	}

	public String getShowInfo() {
		return showInfo;
	}

	public String getInfo() {
		return info;
	}

	public boolean isShowNotDeliveryButton() {
		return "1".equals(showNotDeliveryButton) || "true".equalsIgnoreCase(showNotDeliveryButton);
	}
}
