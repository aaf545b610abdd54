/*
 * Maps a card information reply. JResult supplies the error code and message, and Jackson fills
 * data from the data key directly through the field.
 */
package com.melnenia.lib.rest.result;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Reply of operation/cardInfo and operation/issuerData; data holds the card information.
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY,
getterVisibility = JsonAutoDetect.Visibility.NONE,
isGetterVisibility = JsonAutoDetect.Visibility.NONE,
setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonIgnoreProperties(ignoreUnknown = true)
public class CardInfoJResult extends JResult {

	/**
	 * Null if the reply lacks the data key.
	 */
	private CardInfoResult data;

	public CardInfoResult getData() {
		return data;
	}
	public void setData(CardInfoResult data) {
		this.data = data;
	}
}
