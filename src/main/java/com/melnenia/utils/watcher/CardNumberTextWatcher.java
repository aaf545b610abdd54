/*
 * Keeps a card number field as groups of four digits split by spaces at indexes 4, 9, 14 and 19,
 * and cuts it to 23 characters. Each afterTextChanged pass makes at most one edit and returns;
 * that edit fires the watcher again, so passes repeat until the text fits. Only then are the
 * digits reported to updateText and the first six to binUpdate.
 */
package com.melnenia.utils.watcher;

import android.text.Editable;
import android.text.TextWatcher;

import java.util.ArrayList;

public class CardNumberTextWatcher implements TextWatcher {
    private CardNumberTextWatcherIntf intf;
    String lastText = "";

    /**
     * Luhn check on the digits alone: from the right, every second digit is doubled and reduced by
     * 9 when it reaches 10, so "79927398713" sums to 70 and passes; an empty input also passes.
     */
    public static boolean luna(final String data) {
        final String token = data.replaceAll("[^0-9]", "");
        int sum = 0;
        for (int i = 1; i <= token.length(); i++) {
            int tmp = Integer.parseInt(token.substring(token.length() - i, token.length() - i + 1));
            tmp = tmp * (i % 2 == 0 ? 2 : 1);
            if (tmp >= 10) tmp -= 9;
            sum += tmp;
        }

        return (sum % 10 == 0);
    }


    ArrayList<Integer> spaceNums;

    public interface CardNumberTextWatcherIntf {
        void updateText(String maskedText);

        void binUpdate(String bin);
    }

    public CardNumberTextWatcher(CardNumberTextWatcherIntf intf) {
        this.intf = intf;
        spaceNums = new ArrayList<>();
        spaceNums.add(4);
        spaceNums.add(9);
        spaceNums.add(14);
        spaceNums.add(19);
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

            if (spaceNums.contains(i)) {
                if (a != ' ') {
                    str.insert(i, " ");
                    return;
                }
            } else if (i >= 23) {
                str.delete(23, str.length());
                return;
            } else if (!Character.isDigit(a)) {
                str.delete(i, i + 1);
                return;
            }
        }
        String card = str.toString().replaceAll("[^0-9]", "");
        String previouslastdText = lastText;
        lastText = card;
        // binUpdate fires when the count crosses up to six digits, fires with null when it falls
        // below six, and fires again when the first six digits change.
        if (previouslastdText.length() < 6 && card.length() >= 6) {
            intf.binUpdate(card.substring(0, 6));
        } else if (previouslastdText.length() >= 6 && card.length() < 6) {
            intf.binUpdate(null);
        } else if (previouslastdText.length() >= 6 && card.length() >= 6) {
            if (!previouslastdText.substring(0, 6).equalsIgnoreCase(card.substring(0, 6))) {
                intf.binUpdate(card.substring(0, 6));
            }
        }

        if (!previouslastdText.equalsIgnoreCase(card)) {
            intf.updateText(card);
        }
    }

}
