/*
 * TextView that applies the RobotoFont typeface in every constructor. The typeface is set after
 * the superclass constructor, so it replaces any typeface given through XML attributes or a style.
 */
package com.melnenia.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.melnenia.utils.fonts.RobotoFont;

public class TextViewRuble extends TextView {
    public TextViewRuble(Context context) {
        super(context);
        setTypeface(RobotoFont.getInstance(context).typeface());
    }

    public TextViewRuble(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(RobotoFont.getInstance(context).typeface());

    }

    public TextViewRuble(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setTypeface(RobotoFont.getInstance(context).typeface());
    }

}
