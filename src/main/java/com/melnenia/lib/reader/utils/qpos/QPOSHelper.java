/*
 * Static helpers for a card reader: they turn a decimal amount string into minor units, sort a
 * card number into a payment system by its leading digits, and decide whether PIN or signature
 * applies by parsing hex-encoded BER-TLV data through getTagValue. The remaining methods keep
 * per-terminal state in the default SharedPreferences, under a fixed prefix joined to the device
 * ID, so each terminal has its own entries.
 */
package com.melnenia.lib.reader.utils.qpos;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.melnenia.lib.reader.utils.drd50.BerTlv;
import com.melnenia.lib.utils.HexUtil;

import java.util.List;

public class QPOSHelper {

	private static final String PREF_KEY_CONFIG_UPDATED = "QPOS_CONFIG_UPDATED_";
	private static final String PREF_KEY_CONFIG_HASH = "QPOS_CONFIG_HASH_";
	private static final String PREF_KEY_CARD_TRADE_MODE = "QPOS_CARD_TRADE_MODE_";

	public enum PaymentSystem {
		VISA, MASTERCARD, MIR, OTHER
	}

	/**
	 * Accepts a comma or a dot as the decimal separator, scales by 100 and adds 0.5 before
	 * truncating; "10,5" gives 1050.5, which truncates to "1050".
	 */
	public static String convertAmount(String amount) {
		double dAmount = Double.parseDouble(amount.replace(",", "."));
		return Long.toString((long) (100.0 * dAmount + 0.5));
	}

	/**
	 * Digits are parsed one at a time: a leading 4 is VISA; a leading 6, or 5 followed by 1 to 5,
	 * is MASTERCARD.
	 */
	public static PaymentSystem getPaymentSystem(String pan) {
		if (TextUtils.isEmpty(pan) || pan.length() <= 2) {
			throw new IllegalArgumentException("Отсутствуют необходимые данные с терминала.");
		}
		int byte1 = Integer.parseInt(pan.substring(0, 1));
		int byte2 = Integer.parseInt(pan.substring(1, 2));
		if (byte1 == 4) {
			return PaymentSystem.VISA;
		}
		if (byte1 == 6 || (byte1 == 5 && byte2 > 0 && byte2 < 6)) {
			return PaymentSystem.MASTERCARD;
		}
		// The third and fourth digits are read only after the VISA and MasterCard checks fail;
		// "2203..." gives MIR, while "2205..." gives OTHER.
		int byte3 = Integer.parseInt(pan.substring(2, 3));
		int byte4 = Integer.parseInt(pan.substring(3, 4));
		if (byte1 == 2 && byte2 == 2 && byte3 == 0 && byte4 >= 0 && byte4 <= 4) {
			return PaymentSystem.MIR;
		}
		return PaymentSystem.OTHER;
	}

	public static CVMResult getCVMResult(String atr) {
		CVMResult cvmResult = new CVMResult();
		byte[] tagValue = getTagValue(atr, "9F34");
		if (tagValue == null || tagValue.length <= 0) {
			throw new IllegalArgumentException("Отсутствуют необходимые данные с терминала.");
		}
		// Only the first byte of tag 9F34 is used; masking keeps the low six bits, so 0x42 becomes
		// 0x02 and sets pin, while 0x1E (30) sets sign.
		int bitValue = tagValue[0];
		bitValue = (byte) (bitValue & 0x3f); // don't need the two high bits
		cvmResult.pin = bitValue >= 1 && bitValue <= 5;
		cvmResult.sign = bitValue == 30;
		return cvmResult;
	}

	public static CVMResult getCVMResultForVisaNFC(String atr, String gacData) {
		CVMResult cvmResult = new CVMResult();
		byte[] ctqData = getTagValue(atr, "9F6C");
		byte[] tttData = getTagValue(gacData, "9F66");
		if (ctqData == null || ctqData.length <= 0 || tttData == null || tttData.length <= 0) {
			throw new IllegalArgumentException("Отсутствуют необходимые данные с терминала.");
		}
		// The flags are copied only when bit 8 of byte 2 of tag 9F6C is clear and bit 7 of byte 2
		// of tag 9F66 is set; otherwise the fresh CVMResult is returned untouched.
		if (!getBitValue(ctqData, 2, 8) && getBitValue(tttData, 2, 7)) {
			boolean useSign = getBitValue(ctqData, 1, 7);
			boolean usePin = getBitValue(ctqData, 1, 8);
			cvmResult.sign = useSign;
			cvmResult.pin = usePin;
		}
		return cvmResult;
	}

	public static CVMResult getCVMResultForMasterCardNFC(String atr, String afData) {
		byte[] mchipData = getTagValue(atr, "9F6E");
		// A missing or short 9F6E, or one whose bytes 5 and 6 are both 0x30, sends the decision to
		// tag 9F34 in afData.
		boolean isBold = mchipData == null || mchipData.length < 6 || (mchipData[4] == 0x30 && mchipData[5] == 0x30);
		return isBold ? getCVMResult(afData) : new CVMResult();
	}

	/**
	 * Positions are 1-based with bit 1 the least significant; the final mask by 1 discards sign
	 * extension, so byte 0x80 with bit 8 still yields true.
	 */
	private static boolean getBitValue(byte[] atr, int bytePosition, int bitPosition) {
		int bitValue = (atr[bytePosition - 1] >> (bitPosition - 1)) & (byte) 1;
		return bitValue == 1;
	}

	/**
	 * Decodes the whole hex string, then returns the value of the first entry in list order whose
	 * tag matches case-insensitively, or null if none does.
	 */
	private static byte[] getTagValue(String ATR, String tag) {
		byte[] data = HexUtil.hexStringToByteArray(ATR);
		List<BerTlv> list = BerTlv.createList(data);
		for (BerTlv t : list) {
			if (t.getTag().toHexValue().equalsIgnoreCase(tag)) {
				return t.getValue();
			}
		}
		return null;
	}

	public static boolean isOldFirmwareVersion(String fwv) {
		return fwv.equalsIgnoreCase("3.75.3.53");
	}

	/**
	 * Yields false until a value has been stored for this device.
	 */
	public static Boolean isTerminalConfigUpdated(Context context, String deviceID) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		return prefs.getBoolean(PREF_KEY_CONFIG_UPDATED + deviceID, false);
	}

	public static void setTerminalConfigUpdated(Context context, String deviceID, Boolean updated) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		Editor editor = prefs.edit();
		final  String key = PREF_KEY_CONFIG_UPDATED + deviceID;
		// Removing and then putting within one editor leaves just the new value; commit writes it
		// synchronously before returning.
		editor.remove(key);
		editor.putBoolean(key, updated);
		editor.commit();
	}

	/**
	 * Yields null when no hash has been stored for this device.
	 */
	public static String getTerminalConfigHash(Context context, String deviceID) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		return prefs.getString(PREF_KEY_CONFIG_HASH + deviceID, null);
	}

	public static void setTerminalConfigHash(Context context, String deviceID, String hash) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		Editor editor = prefs.edit();
		final  String key = PREF_KEY_CONFIG_HASH + deviceID;
		editor.remove(key);
		editor.putString(key, hash);
		editor.commit();
	}

	/**
	 * Yields null when no mode has been stored for this device.
	 */
	public static String getCardTradeMode(Context context, String deviceID) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		return prefs.getString(PREF_KEY_CARD_TRADE_MODE + deviceID, null);
	}

	public static void setCardTradeMode(Context context, String deviceID, String mode) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		Editor editor = prefs.edit();
		final  String key = PREF_KEY_CARD_TRADE_MODE + deviceID;
		editor.remove(key);
		editor.putString(key, mode);
		editor.commit();
	}
}
