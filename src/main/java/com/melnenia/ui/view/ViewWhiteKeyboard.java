/*
 * Numeric keypad that builds a money or weight amount as text and reports the whole text to the
 * host after each change. Every key handler feeds updateResult, which applies the entry rules.
 * setValue loads a number formatted with up to 2 decimals, or 3 after setWeight, and clear empties
 * the buffer. notifyOnUpdated sends the current text, or an empty string, to the ViewKeyboardIntf
 * passed to setIntf, which must be set before any key or setter is used.
 */
package com.melnenia.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import java.text.DecimalFormat;

public class ViewWhiteKeyboard extends BaseView {
	public interface ViewKeyboardIntf {
		public abstract void onKeyboardUpdated(String value);
	}

	protected ViewKeyboardIntf intf;

	public void setIntf(ViewKeyboardIntf intf) {
		this.intf = intf;
	}

	public ViewWhiteKeyboard(Context context) {
		super(context);
	}

	public ViewWhiteKeyboard(Context context, AttributeSet attrs) {
		super(context, attrs);
	}


	/**
	 * Text entered so far, holding at most one '.'; setValue replaces this builder object rather
	 * than clearing it.
	 */
	protected StringBuilder result = new StringBuilder();
	/**
	 * Static, so shared by every instance; the pattern drops trailing zeros, so 2.500 formats as
	 * "2.5".
	 */
	private static DecimalFormat doubleWeightFormat = new DecimalFormat("0.###");
	private static DecimalFormat doubleFormat = new DecimalFormat("0.##");
	/**
	 * Set only by setWeight and never reset; it switches the limits and formatting to 3 decimals.
	 */
	private boolean isWeight = false;

	public void on0BtnClicked() {
		updateResult("0");
	}

	public void on1BtnClicked() {
		updateResult("1");
	}

	public void on2BtnClicked() {
		updateResult("2");
	}

	public void on3BtnClicked() {
		updateResult("3");
	}

	public void on4BtnClicked() {
		updateResult("4");
	}

	public void on5BtnClicked() {
		updateResult("5");
	}

	public void on6BtnClicked() {
		updateResult("6");
	}

	public void on7BtnClicked() {
		updateResult("7");
	}

	public void on8BtnClicked() {
		updateResult("8");
	}

	public void on9BtnClicked() {
		updateResult("9");
	}

	public void onBackspaceBtnClicked() {
		// The empty string is the delete signal in updateResult.
		updateResult("");
	}

	/**
	 * Sends "." to updateResult, which adds a decimal point. btnPoint calls this.
	 */
	public void onClearBtnClicked() {
		updateResult(".");
	}

	/**
	 * Rules: "." on empty gives "0.", and a second point is ignored. "0" on empty gives "0.". ""
	 * deletes the last char, and a lone '0' left over is removed too. Money allows 2 decimals
	 * and weight 3, e.g. "12.34" rejects a further digit. Without a point, at most 9 integer
	 * digits.
	 */
	protected void updateResult(String newValue) {
		if (newValue.equals(".")) {
			if (result.length() == 0)
			{ result.append("0").append(newValue);}
			else if (result.indexOf(".") < 0) {
				result.append(newValue);
			}
			notifyOnUpdated();
			return;
		}
		// On an empty buffer "00" becomes "0."; after a leading zero it is dropped.
		if (newValue.equals("00")) {
			if (result.length() == 0) {
				result.append("0.");
				return;
			} else if (result.charAt(0) == '0') return;
		}
		if (newValue.equals("0")) {
			if (result.length() == 0) {
				result.append(newValue).append(".");
				notifyOnUpdated();
				return;
			} else if (result.length() == 1 && result.charAt(0) == '0') return;
		}
		if (newValue.length() == 0) {
			if (result.length() > 0) {
				result.deleteCharAt(result.length() - 1);
				if (result.length() == 1 && result.charAt(0) == '0') {
					result.deleteCharAt(0);
				}

				notifyOnUpdated();
			}
			return;
		}

		// Limits count the buffer before the new digit is added. For money, "12.3" has 1 decimal,
		// so the digit is accepted and gives "12.34"; the next digit sees 2 decimals and is
		// refused.
		int pointIndex = result.indexOf(".");
		if (pointIndex >= 0) {
			if (isWeight) {
				if (result.length() >= 13) return;
				if ((result.length() - 1 - pointIndex) > 2) return;
			} else {
				if (result.length() >= 12) return;
				if ((result.length() - 1 - pointIndex) > 1) return;
			}
		} else if (result.length() >= 9 && !newValue.equals(".")) {
			return;
		}

		// A lone "0", for example from setValue(0), is replaced by the typed digit: "0" then "5"
		// gives "5".
		if (result.length() == 1 && result.toString().equals("0")) {
			result.replace(0, 1, newValue);
		} else {
			result.append(newValue);
		}
		notifyOnUpdated();
	}

	public void setWeight() {
		isWeight = true;
	}

	public void clear() {
		result.setLength(0);
		notifyOnUpdated();
	}

	/**
	 * A zero or negative value leaves an empty buffer blank instead of showing "0". Otherwise 3.5
	 * gives "3.5", and 0 gives "0". A comma used as the locale's decimal separator is turned into
	 * a point.
	 */
	public void setValue(double value) {
		if (value > 0 || result.length() != 0) {
			result = new StringBuilder();
			result.append((isWeight ? doubleWeightFormat : doubleFormat).format(value).replaceAll(",", "."));
		}
		notifyOnUpdated();
	}

	public String getValue() {
		return result.toString();
	}

	public void notifyOnUpdated() {
		if (result.length() > 0)
			intf.onKeyboardUpdated(isWeight ? result.toString() : result.toString());
		else
			intf.onKeyboardUpdated("");
	}
}
