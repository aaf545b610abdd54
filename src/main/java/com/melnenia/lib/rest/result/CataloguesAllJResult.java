/*
 * Maps the catalogue reply onto JResult's envelope plus a data field that Jackson fills directly.
 * Keys the envelope does not know are ignored.
 */
package com.melnenia.lib.rest.result;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.melnenia.lib.beans.CatalogResult;

/**
 * Reply of cashbox/catalogue; data holds categories, products and ingredients.
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY,
getterVisibility = JsonAutoDetect.Visibility.NONE,
isGetterVisibility = JsonAutoDetect.Visibility.NONE,
setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonIgnoreProperties(ignoreUnknown = true)
public class CataloguesAllJResult extends JResult {

	/**
	 * Remains null when data is absent or is JSON null.
	 */
	private CatalogResult data;

	public CatalogResult getData() {
		return data;
	}
	public void setData(CatalogResult data) {
		this.data = data;
	}
}
