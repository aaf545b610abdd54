package com.melnenia.utils.ui.fonts;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Input in the Halter card typeface, for card number and expiry fields. Every constructor applies
 * it, so any typeface from XML attributes is replaced.
 */
public class EditText_Halter extends EditText {
    public EditText_Halter(Context context) {
        super(context);
        setTypeface(HalterFont.getInstance(context).typeface());
    }

    public EditText_Halter(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(HalterFont.getInstance(context).typeface());
    }

    public EditText_Halter(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setTypeface(HalterFont.getInstance(context).typeface());
    }
}
