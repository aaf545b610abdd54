/*
 * Maps the EMV initialisation reply. The envelope fields come from JResult, and the data key binds
 * through the field because getter and setter detection is turned off.
 */
package com.melnenia.lib.rest.result;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.melnenia.lib.beans.DRD50EmvInitData;

/**
 * Reply of payment/init_datecs_emv; data holds the EMV session key.
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY,
getterVisibility = JsonAutoDetect.Visibility.NONE,
isGetterVisibility = JsonAutoDetect.Visibility.NONE,
setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonIgnoreProperties(ignoreUnknown = true)
public class DRD50EmvInitResult extends JResult {

	/**
	 * Null when the reply has no data key.
	 */
	private DRD50EmvInitData data;

	public DRD50EmvInitData getData() {
		return data;
	}
	public void setData(DRD50EmvInitData data) {
		this.data = data;
	}
}
