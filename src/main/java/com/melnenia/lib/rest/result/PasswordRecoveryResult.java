/*
 * Maps the password recovery reply. The error code and message come from JResult, and the data
 * object is bound straight into the field with getters and setters ignored.
 */
package com.melnenia.lib.rest.result;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.melnenia.lib.beans.PasswordRecovery;

/**
 * Reply of user/newpassword; data holds the recovery message.
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY,
getterVisibility = JsonAutoDetect.Visibility.NONE,
isGetterVisibility = JsonAutoDetect.Visibility.NONE,
setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonIgnoreProperties(ignoreUnknown = true)
public class PasswordRecoveryResult extends JResult {

	/**
	 * Left null if the reply carries no data key.
	 */
	private PasswordRecovery data;

	public PasswordRecovery getData() {
		return data;
	}
	public void setData(PasswordRecovery data) {
		this.data = data;
	}
}
