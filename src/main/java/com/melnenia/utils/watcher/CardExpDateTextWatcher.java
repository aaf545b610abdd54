package com.melnenia.utils.watcher;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Keeps a card expiry field in the form "MM/YY": digits only, a slash after the month, at most
 * four digits. Text set in code as bare digits ("1225") is shown as "12/25".
 */
public class CardExpDateTextWatcher implements TextWatcher {

    private static final int SLASH_POSITION = 2;
    private static final int MAX_LENGTH = 5;

    private CardExpDateTextWatcherIntf intf;
    String lastText = "";

    public interface CardExpDateTextWatcherIntf {
        void updateText();
    }

    public CardExpDateTextWatcher(CardExpDateTextWatcherIntf intf) {
        this.intf = intf;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable str) {
        // Each fix returns at once. Changing the Editable calls this watcher again, which then
        // handles the next position.
        for (int i = 0; i < str.length(); i++) {
            char a = str.charAt(i);

            if (i == SLASH_POSITION) {
                if (a != '/') {
                    str.insert(i, "/");
                    return;
                }
            } else if (i >= MAX_LENGTH) {
                str.delete(MAX_LENGTH, str.length());
                return;
            } else if (!Character.isDigit(a)) {
                str.delete(i, i + 1);
                return;
            }
        }
        String date = str.toString().replaceAll("[^0-9]", "");
        String previousDate = lastText;
        lastText = date;

        // Called only when the digits changed, not when only the slash came or went.
        if (!previousDate.equals(date)) {
            intf.updateText();
        }
    }
}
