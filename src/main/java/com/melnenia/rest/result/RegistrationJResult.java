package com.melnenia.rest.result;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Server reply wrapper: error is 0 on success, message is the server's text and data the payload.
 * Jackson reads the fields directly and drops unknown keys, so each field name is its JSON key.
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY,
getterVisibility = JsonAutoDetect.Visibility.NONE,
isGetterVisibility = JsonAutoDetect.Visibility.NONE,
setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonIgnoreProperties(ignoreUnknown = true)
public class RegistrationJResult {

	private int error;
	private String message;
	private RegistrationResult data;

	public int getError() {
		return error;
	}

	public String getMessage() {
		return message;
	}

	public RegistrationResult getData() {
		return data;
	}
}
