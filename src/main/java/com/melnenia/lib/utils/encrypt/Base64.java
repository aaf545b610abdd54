package com.melnenia.lib.utils.encrypt;

/**
 * Base64 as the server takes and sends it: signature images go out encoded, card logos come back
 * encoded.
 */
public class Base64 {

	/**
	 * Standard alphabet with padding, on one line: {1, 2, 3} gives "AQID".
	 */
	public static String encodeBytes(byte[] source) {
		return android.util.Base64.encodeToString(source, android.util.Base64.NO_WRAP);
	}

	/**
	 * Reads the standard alphabet; line breaks and missing padding are accepted. Text that is not
	 * Base64 throws IllegalArgumentException.
	 */
	public static byte[] decode(String source) {
		return android.util.Base64.decode(source, android.util.Base64.DEFAULT);
	}
}
