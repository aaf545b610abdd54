package com.melnenia.lib.utils;

import android.content.Context;

import java.util.Locale;

public class StringUtils {

	/**
	 * The app's string resource with this name, looked up by name so that the lib needs no R class.
	 * A name the app does not define comes back unchanged, so the message still says which text
	 * was meant.
	 */
	public static String getResourseString(Context context, String name) {
		int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
		if (id == 0) {
			return name;
		}
		return context.getString(id);
	}

	/**
	 * The number in decimal, padded with leading zeros to length digits: fromInt(42, 8) gives
	 * "00000042". A number with more digits keeps only its last length digits.
	 */
	public static String fromInt(int value, int length) {
		String digits = String.format(Locale.US, "%0" + length + "d", value);
		return digits.substring(digits.length() - length);
	}
}
