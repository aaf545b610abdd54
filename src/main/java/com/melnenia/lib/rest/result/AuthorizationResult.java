/*
 * Maps a login reply. The error code and message come from JResult, and Jackson binds the data key
 * straight into the field because it reads fields only, not getters or setters.
 */
package com.melnenia.lib.rest.result;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.melnenia.lib.beans.Authorization;

/**
 * Reply of auth/login; data holds the merchant's settings and session key.
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY,
getterVisibility = JsonAutoDetect.Visibility.NONE,
isGetterVisibility = JsonAutoDetect.Visibility.NONE,
setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonIgnoreProperties(ignoreUnknown = true)
public class AuthorizationResult extends JResult {

	/**
	 * Stays null when the reply has no data key.
	 */
	private Authorization data;

	public Authorization getData() {
		return data;
	}
	public void setData(Authorization data) {
		this.data = data;
	}
}
