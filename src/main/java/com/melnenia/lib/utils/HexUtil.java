package com.melnenia.lib.utils;

/**
 * Hex text and bytes: the readers' EMV messages, TLV data and configuration files travel as hex
 * strings.
 */
public class HexUtil {

	private static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

	/**
	 * Two upper-case digits per byte, no separators: {0x9F, 0x02} gives "9F02". A null array gives
	 * an empty string.
	 */
	public static String byteArrayToHexString(byte[] data) {
		if (data == null) {
			return "";
		}
		char[] out = new char[data.length * 2];
		for (int i = 0; i < data.length; i++) {
			out[i * 2] = HEX_DIGITS[(data[i] >> 4) & 0x0F];
			out[i * 2 + 1] = HEX_DIGITS[data[i] & 0x0F];
		}
		return new String(out);
	}

	/**
	 * Reads two digits per byte, either case; spaces are skipped, so "9f 02" gives {0x9F, 0x02}.
	 * An odd count of digits or any other character throws IllegalArgumentException.
	 */
	public static byte[] hexStringToByteArray(String hex) {
		String s = hex.replace(" ", "");
		if (s.length() % 2 != 0) {
			throw new IllegalArgumentException("Odd number of hex digits: " + hex);
		}
		byte[] data = new byte[s.length() / 2];
		for (int i = 0; i < data.length; i++) {
			int high = Character.digit(s.charAt(i * 2), 16);
			int low = Character.digit(s.charAt(i * 2 + 1), 16);
			if (high < 0 || low < 0) {
				throw new IllegalArgumentException("Not a hex string: " + hex);
			}
			data[i] = (byte) ((high << 4) | low);
		}
		return data;
	}
}
