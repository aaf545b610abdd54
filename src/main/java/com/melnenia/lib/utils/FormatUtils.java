package com.melnenia.lib.utils;

import android.text.TextUtils;

public class FormatUtils {

	/**
	 * True for a non-empty string of decimal digits only, e.g. a phone login "79123456789". Null,
	 * an empty string, a sign, a dot or a space give false.
	 */
	public static boolean isNumeric(String value) {
		if (TextUtils.isEmpty(value)) {
			return false;
		}
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			if (c < '0' || c > '9') {
				return false;
			}
		}
		return true;
	}
}
