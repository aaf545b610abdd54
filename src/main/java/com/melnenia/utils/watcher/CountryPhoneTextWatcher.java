/*
 * Keeps an international phone field as "+" plus digits. It swaps in the formatted form from
 * ConvertUtils.isValidCountryPhone, drawn in black, when that returns non-empty text, and
 * otherwise shows the bare digits in red. The constructor either runs this on the existing text
 * with a "+" prefixed or seeds the field with "+".
 */
package com.melnenia.utils.watcher;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;

import com.melnenia.lib.utils.ConvertUtils;

public class CountryPhoneTextWatcher implements TextWatcher {
    EditText editText;
    private boolean isClear;
    private String str;

    public CountryPhoneTextWatcher(EditText editText) {
        this.editText = editText;
        if (!editText.getText().toString().equals("")) this.afterTextChanged(editText.getEditableText().insert(0, "+"));
        else {editText.setText("+");editText.setSelection(1);}
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        if(!TextUtils.isEmpty(editable.toString())) {
            if (isClear) return;
            StringBuilder result = new StringBuilder();
            str = "+";
            result.append(str);
            int perform = 0;
            // When a "+" appears anywhere, index 0 is skipped; other non-digits are dropped, so
            // "+7a9" builds "+79".
            if (editable.toString().contains("+")) perform = 1;
            for (int i = perform; i < editable.length(); i++) {
                char ch = editable.charAt(i);
                if (String.valueOf(ch).matches("[0-9]")) {
                    if (editable.length() >= 0)
                        result.append(ch);
                }
            }

            str = result.toString();
            // Text holding just "+" only resets the colour, while a lone digit without "+" is
            // still formatted.
            if (editable.toString().length() > perform) {
                String format = ConvertUtils.isValidCountryPhone(str);
                if (!TextUtils.isEmpty(format)) updateText(editable, format, Color.BLACK);
                else updateText(editable, str, Color.RED);
            } else editText.setTextColor(Color.BLACK);
        }

    }

    private void updateText(Editable editable, String str, int color) {
        // The flag makes the afterTextChanged calls fired by clear and insert return at once.
        isClear = true;
        editable.clear();
        editable.insert(0, str);
        editText.setSelection(str.length());
        editText.setTextColor(color);
        isClear = false;
    }
}
