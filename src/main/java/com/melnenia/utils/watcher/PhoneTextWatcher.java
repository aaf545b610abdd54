/*
 * Formats a phone field by pulling out its digits, building a masked string into str and writing
 * it back with the cursor at the end. Default mode only handles digits that start with 7; foreign
 * mode also turns a leading 89 into 7 and formats other numbers by their length. str is kept
 * between calls, so a pass that sets nothing writes the previous value again.
 */
package com.melnenia.utils.watcher;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;

public class PhoneTextWatcher implements TextWatcher {
    protected EditText editText;
    boolean isForeight = false;
    String str;
    private boolean inProgress = false;

    public PhoneTextWatcher(EditText editText) {
        this(editText, false);
    }

    public PhoneTextWatcher(EditText editText, boolean isForeight) {
        this.editText = editText;
        this.isForeight = isForeight;
        // An empty field is seeded with "+7" and the cursor after it; only the non-empty path
        // registers the watcher, through the addTextChangedListener at the end of
        // afterTextChanged.
        if (editText.getText().toString().equals("")) {
            editText.setText("+7");
            editText.setSelection(2);
        } else afterTextChanged(editText.getText());
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        if (inProgress) {
            return;
        }

        inProgress = true;
        // setText below would fire this watcher again; detaching it and the inProgress flag
        // together stop that, and both are undone at the end.
        editText.removeTextChangedListener(this);
        String num = editable.toString().replaceAll("[^0-9]", "");
        if (isForeight) {
            afterTextChangedWithForeight(num);
        } else if (!TextUtils.isEmpty(num)) {
            // Digits not starting with 7 leave str as it was: the last formatted value is written
            // back, or, while str is still null, the text stays as typed.
            if (num.startsWith("7")) {
                switch (num.length()) {
                    case 0:
                    case 1:
                        str = String.format("+%s", "7");
                        break;
                    case 2:
                    case 3:
                    case 4:
                        str = String.format("+%s (%s", num.substring(0, 1), num.substring(1, num.length()));
                        break;
                    case 5:
                    case 6:
                    case 7:
                        // Five to seven digits close the bracket, so "7912345" gives "+7 (912)
                        // 345".
                        str = String.format("+%s (%s) %s", num.substring(0, 1), num.substring(1, 4), num.substring(4, num.length()));
                        break;
                    case 8:
                    case 9:
                    case 10:
                    case 11:
                        // Eight to eleven digits add the hyphen, so "79123456789" gives "+7 (912)
                        // 345-6789"; beyond eleven digits, the default case keeps only the first
                        // eleven.
                        str = String.format("+%s (%s) %s-%s", num.substring(0, 1), num.substring(1, 4), num.substring(4, 7), num.substring(7, num.length()));
                        break;
                    default:
                        str = String.format("+%s (%s) %s-%s", num.substring(0, 1), num.substring(1, 4), num.substring(4, 7), num.substring(7, 11));
                        break;
                }
            }
        }
        if (!TextUtils.isEmpty(str)) {
            editText.setText(str);
            editText.setSelection(str.length());
        }
        inProgress = false;
        editText.addTextChangedListener(this);
    }

    /**
     * Called from afterTextChanged with the digits only, so num is never null there; the result
     * lands in str for the caller to write.
     */
    public void afterTextChangedWithForeight(String num) {
        if (num != null) {
            // A lone "8" does not match "89" and falls to the generic branch. A leading 8 becomes
            // the country code 7 at any length, e.g. "89123" gives "+7 (912) 3".
            if (num.startsWith("7") || num.startsWith("89")) {
                if (num.startsWith("8")) num = "7" + num.substring(1);
                // Same layout as the default mode, so "7912" gives "+7 (912".
                switch (num.length()) {
                    case 1:
                        str = String.format("+%s", num.substring(0, 1));
                        break;
                    case 2:
                    case 3:
                    case 4:
                        str = String.format("+%s (%s", num.substring(0, 1), num.substring(1, num.length()));
                        break;
                    case 5:
                    case 6:
                    case 7:
                        str = String.format("+%s (%s) %s", num.substring(0, 1), num.substring(1, 4), num.substring(4, num.length()));
                        break;
                    case 8:
                    case 9:
                    case 10:
                    case 11:
                        str = String.format("+%s (%s) %s-%s", num.substring(0, 1), num.substring(1, 4), num.substring(4, 7), num.substring(7, num.length()));
                        break;
                    default:
                        str = String.format("+%s (%s) %s-%s", num.substring(0, 1), num.substring(1, 4), num.substring(4, 7), num.substring(7, 11));
                        break;
                }
            } else {
                // Other numbers are grouped from the right: "12345" gives "+1-2345", "1234567890"
                // gives "+(123) 456-7890", and "441234567890" gives "+44 (123) 456-7890"; past 13
                // digits, only the first 13 are kept, in groups of 3-3-3-4.
                switch (num.length()) {
                    case 0:
                        str = "+";
                        break;
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                        str = String.format("+%s", num);
                        break;
                    case 5:
                    case 6:
                    case 7:
                        str = String.format("+%s-%s", num.substring(0, num.length() - 4), num.substring(num.length() - 4, num.length()));
                        break;
                    case 8:
                    case 9:
                    case 10:
                        str = String.format("+(%s) %s-%s", num.substring(0, num.length() - 7), num.substring(num.length() - 7, num.length() - 4), num.substring(num.length() - 4, num.length()));
                        break;
                    case 11:
                    case 12:
                    case 13:
                        str = String.format("+%s (%s) %s-%s",
                                num.substring(0, num.length() - 10),
                                num.substring(num.length() - 10, num.length() - 7),
                                num.substring(num.length() - 7, num.length() - 4),
                                num.substring(num.length() - 4, num.length()));
                        break;
                    default:
                        str = String.format("+%s (%s) %s-%s", num.substring(0, 3), num.substring(3, 6), num.substring(6, 9), num.substring(9, 13));
                        break;
                }
            }
        }
    }

}
