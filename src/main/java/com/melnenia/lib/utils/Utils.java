package com.melnenia.lib.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

public class Utils {

	public static UUID createUUID() {
		return UUID.randomUUID();
	}

	/**
	 * Writes to the debug log only in a debuggable build, so release builds log nothing. Without a
	 * context (a screen already closed) nothing is logged.
	 */
	public static void debug(Context context, String tag, String message) {
		if (context != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
			Log.d(tag, message);
		}
	}

	/**
	 * The device as the server records it, e.g. "Android 10 (API 29), Samsung SM-A505F".
	 */
	public static String getDeviceInfo() {
		return String.format(Locale.US, "Android %s (API %d), %s %s",
				Build.VERSION.RELEASE, Build.VERSION.SDK_INT, Build.MANUFACTURER, Build.MODEL);
	}

	/**
	 * A 15-digit device number in the shape of an IMEI, built from the build properties, so it
	 * needs no phone permission and stays the same for the same device model and firmware. It
	 * is not the modem's IMEI.
	 */
	public static String getImei() {
		String[] parts = {Build.BOARD, Build.BRAND, Build.DEVICE, Build.DISPLAY, Build.HOST,
				Build.ID, Build.MANUFACTURER, Build.MODEL, Build.PRODUCT, Build.TAGS, Build.TYPE,
				Build.USER, Build.HARDWARE};
		StringBuilder imei = new StringBuilder("35");
		for (String part : parts) {
			imei.append((part == null ? 0 : part.length()) % 10);
		}
		return imei.toString();
	}

	/**
	 * The device's current offset from UTC in whole hours, daylight saving included: 3 in Moscow.
	 */
	public static int getOffsetTimeZone() {
		return TimeZone.getDefault().getOffset(System.currentTimeMillis()) / (60 * 60 * 1000);
	}

	/**
	 * Configuration.ORIENTATION_PORTRAIT or ORIENTATION_LANDSCAPE as the screen is now.
	 */
	public static int getOrientation(Context context) {
		return context.getResources().getConfiguration().orientation;
	}

	public static void hideKeyboard(View view, Context context) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null && view != null) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/**
	 * Focuses the view and opens the soft keyboard for it.
	 */
	public static void showKeyboard(View view, Context context) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null && view != null) {
			view.requestFocus();
			imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
		}
	}

	/**
	 * Checks the digits of the field, whatever mask the field shows, as an international number:
	 * "+7 (912) 345-67-89" is valid, "+7 (912) 345" is not.
	 */
	public static boolean isPhoneValid(EditText editText) {
		String phone = editText.getText().toString().replaceAll("\\D", "");
		return !TextUtils.isEmpty(phone) && !TextUtils.isEmpty(ConvertUtils.isValidCountryPhone(phone));
	}

	/**
	 * Tablets are screens at least 600dp wide in their narrower side, the same rule as the
	 * values-sw600dp resources.
	 */
	public static boolean isTablet(Context context) {
		return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
	}

	public static boolean isValidEmail(String email) {
		return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}

	/**
	 * Price for the screen: two decimals with the separator of the device locale, e.g. 1234.5
	 * becomes "1234,50" on a Russian device.
	 */
	public static String priceFormat(double price) {
		return String.format(Locale.getDefault(), "%.2f", price);
	}

	/**
	 * Up to two decimals without trailing zeros and without grouping, e.g. 15 becomes "15" and
	 * 12.5 becomes "12,5" on a Russian device, so replacing ',' with '.' gives a parsable number.
	 */
	public static String doubleFormat(double value) {
		DecimalFormat format = new DecimalFormat("0.##", DecimalFormatSymbols.getInstance(Locale.getDefault()));
		format.setRoundingMode(RoundingMode.HALF_UP);
		format.setGroupingUsed(false);
		return format.format(value);
	}

	/**
	 * True when className names an activity of this app that can be started; an empty or unknown
	 * name gives false.
	 */
	public static boolean resolveActivity(Context context, String className) {
		if (TextUtils.isEmpty(className)) {
			return false;
		}
		Intent intent = new Intent();
		intent.setClassName(context, className);
		return intent.resolveActivityInfo(context.getPackageManager(), 0) != null;
	}

	/**
	 * False for a null context and for an activity that is finishing or destroyed, so that no
	 * dialog starts on a screen that is going away.
	 */
	public static boolean isContextAvailable(Context context) {
		if (context == null) {
			return false;
		}
		if (context instanceof Activity) {
			Activity activity = (Activity) context;
			return !activity.isFinishing() && !activity.isDestroyed();
		}
		return true;
	}
}
