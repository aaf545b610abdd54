package com.melnenia.utils.ui.fonts;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Text in the Halter card typeface. Every constructor applies it, so any typeface from XML
 * attributes is replaced.
 */
public class TextView_Halter extends TextView {
    public TextView_Halter(Context context) {
        super(context);
        setTypeface(HalterFont.getInstance(context).typeface());
    }

    public TextView_Halter(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(HalterFont.getInstance(context).typeface());
    }

    public TextView_Halter(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setTypeface(HalterFont.getInstance(context).typeface());
    }
}
