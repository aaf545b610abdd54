/*
 * Masks a phone field as "+7 (XXX) XXX-XX-XX". Fixed characters keyed by index in spaceNums are
 * inserted where missing, other positions keep only digits, and the text is cut to 18 characters.
 * Each pass makes one edit and returns, relying on the watcher firing again.
 */
package com.melnenia.utils.watcher;

import android.text.Editable;
import android.text.TextWatcher;

import java.util.HashMap;

public class IaPhoneTextWatcher implements TextWatcher {
    private CardNumberTextWatcherIntf intf;
    String lastText = "";

    HashMap<Integer, Character> spaceNums;

    public interface CardNumberTextWatcherIntf {
        void updateText(String maskedText);
    }

    public IaPhoneTextWatcher(CardNumberTextWatcherIntf intf) {
        this.intf = intf;
        spaceNums = new HashMap<>();
        spaceNums.put(0, '+');
        spaceNums.put(1, '7');
        spaceNums.put(2, ' ');
        spaceNums.put(3, '(');
        spaceNums.put(7, ')');
        spaceNums.put(8, ' ');
        spaceNums.put(12, '-');
        spaceNums.put(15, '-');
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable str) {
        for (int i = 0; i < str.length(); i++) {
            char a = str.charAt(i);

            // Typing "9" into an empty field inserts "+", then "7", " " and "(" on successive
            // passes, giving "+7 (9".
            if (spaceNums.keySet().contains(i)) {
                if (a != spaceNums.get(i)) {
                    str.insert(i, spaceNums.get(i).toString());
                    return;
                }
            } else if (i >= 18) {
                str.delete(18, str.length());
                return;
            } else if (!Character.isDigit(a)) {
                str.delete(i, i + 1);
                return;
            }
        }
        String card = str.toString().replaceAll("[^0-9]", "");
        String previouslastdText = lastText;
        lastText = card;

        // The callback gets the digits, including the leading 7, only when they differ from the
        // last pass.
        if (intf != null && !previouslastdText.equalsIgnoreCase(card)) {
            intf.updateText(card);
        }
    }

}
