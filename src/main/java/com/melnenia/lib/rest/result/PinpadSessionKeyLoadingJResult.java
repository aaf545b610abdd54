/*
 * Maps a reply to a request for the reader firmware session key. The envelope comes from JResult,
 * and data is bound directly through the field with unknown keys ignored.
 */
package com.melnenia.lib.rest.result;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Reply of a reader firmware session key request; data holds the keys.
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY,
getterVisibility = JsonAutoDetect.Visibility.NONE,
isGetterVisibility = JsonAutoDetect.Visibility.NONE,
setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonIgnoreProperties(ignoreUnknown = true)
public class PinpadSessionKeyLoadingJResult extends JResult {

	/**
	 * Stays null if the reply has no data key.
	 */
	private PinpadSessionKeyLoadingResult data;

	public PinpadSessionKeyLoadingResult getData() {
		return data;
	}
	public void setData(PinpadSessionKeyLoadingResult data) {
		this.data = data;
	}
}
