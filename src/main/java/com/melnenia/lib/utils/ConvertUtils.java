/*
 * Stateless static helpers that convert values between text, byte and image forms. They join
 * lists, mask card numbers, read streams, hash strings, format timestamps and phone numbers, and
 * map booleans to 1 and 0.
 */
package com.melnenia.lib.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.melnenia.lib.exception.ReaderException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Scanner;

public class ConvertUtils {

	/**
	 * Joins with commas and no spaces, e.g. [3, 5, 8] gives "3,5,8"; a null or empty list gives
	 * "".
	 */
	public static String arrIntToString(ArrayList<Integer> properties) {
		StringBuilder s = new StringBuilder();
		if (properties != null) {
			if (properties.size() > 0) {
				s.append(properties.get(0));
			}
			for (int i = 1; i < properties.size(); i++) {
				s.append(",");
				s.append(properties.get(i));
			}
		}
		return s.toString();
	}

	/**
	 * Null and the Integer -1 of Consts.Invalid both print as ""; any other value goes through
	 * String.valueOf, so 0 gives "0".
	 */
	public static String objToString(Object obj) {
		return (obj != null && !obj.equals(Consts.Invalid)) ? String
				.valueOf(obj) : "";
	}

	public static String convertStreamToString(InputStream is)
			throws ReaderException {
		String s = "";
		try {
			// The \A delimiter matches only at the start of input, so one token holds the whole
			// stream; an empty stream leaves s as "".
			Scanner scaner = new Scanner(is, "UTF_8").useDelimiter("\\A");
			if (scaner.hasNext()) {
				s = scaner.next();
				Log.d("JSON", s);
			}
			is.close();
		} catch (IOException e) {
			throw new ReaderException();
		}
		return s;
	}

	/**
	 * Keeps the first six and last four characters, e.g. 1234567890123456 becomes "1234 56** ****
	 * 3456". Null or empty input gives "", and any other input needs at least six characters.
	 */
	public static String maskCard(String number) {
		String maskedNumber = "";
		if (!TextUtils.isEmpty(number)) {
			maskedNumber = String.format("%s %s** **** %s",
					number.substring(0, 4), number.substring(4, 6),
					number.substring(number.length() - 4));
		}
		return maskedNumber;
	}

	public static byte[] bitmapToArray(Bitmap bitmap) {
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
		return stream.toByteArray();
	}

	public static byte[] bitmapJPEGToArray(Bitmap bitmap) {
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 70, stream);
		return stream.toByteArray();
	}

	public static Bitmap arrayToBitmap(byte[] imageBuffer) {
		return BitmapFactory.decodeByteArray(imageBuffer, 0, imageBuffer.length);
	}

	/**
	 * Returns the digest as 32 lowercase hex characters, zero-padding each byte so 0x0A becomes
	 * "0a". Any exception yields "".
	 */
	public static final String md5(final String s) {
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			digest.update(s.getBytes());
			byte messageDigest[] = digest.digest();

			StringBuffer hexString = new StringBuffer();
			for (int i = 0; i < messageDigest.length; i++) {
				String h = Integer.toHexString(0xFF & messageDigest[i]);
				while (h.length() < 2)
					h = "0" + h;
				hexString.append(h);
			}
			return hexString.toString();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * The input is Unix time in seconds, hence the multiplication by 1000; it is formatted as
	 * dd.MM.yyyy HH:mm in the default time zone. Null or empty input gives "", and non-numeric
	 * text throws NumberFormatException.
	 */
	public static String createDatestring(String time) {
		String datestring = "";
		if (!TextUtils.isEmpty(time)) {
			SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy HH:mm");
			long timestamp = Long.valueOf(time);
			Date resultDate = new Date(timestamp * 1000);
			Calendar c = Calendar.getInstance();
			c.setTime(resultDate);
			datestring = sdf.format(resultDate);
		}
		return datestring;
	}

	/**
	 * Expects digits that include the country code but no plus sign. Returns the international
	 * format, or "" when parsing fails or the number is invalid.
	 */
	public static String isValidCountryPhone(String phone) {
		String formatPhone = "";
		PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
		try {
			Phonenumber.PhoneNumber numberProto = phoneUtil.parse("+" + phone, "RUS");
			boolean isValid = phoneUtil.isValidNumber(numberProto);
			formatPhone = phoneUtil.format(numberProto,
					PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL);
			if (isValid == false) {
				formatPhone = "";
			}
		} catch (NumberParseException e) {
			formatPhone = "";
		}
		return formatPhone;
	}

	public static boolean isForeightCountryPhone(String phone) {
		PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
		boolean isForegnPhone = false;
		try {
			// Numbers without a plus are parsed with RU as the default region. The international
			// format starts with "+", so charAt(1) is the first digit of the country code.
			// Unparseable input counts as not foreign.
			Phonenumber.PhoneNumber numberProto = phoneUtil.parse(phone,"RU");
			String numToStr = phoneUtil.format(numberProto, PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL);
			char codeCountry = numToStr.charAt(1);
			if (codeCountry != '7') {
				isForegnPhone = true;
			}
		} catch (NumberParseException e) {
			isForegnPhone = false;
		}
		return isForegnPhone;
	}

	public static int boolToInt(boolean boolValue) {
		return (boolValue) ? 1 : 0;
	}
	public static String boolToString(boolean boolValue) {
		return (boolValue) ? "1" : "0";
	}

	public static boolean intToBoolean(int intValue) {
		return (intValue != 0) ? true : false;
	}
}
