/*
 * ShadowButton variant with the same behaviour; only its inflating subclass picks a different
 * layout.
 */
package com.melnenia.ui.view;

import android.content.Context;
import android.util.AttributeSet;

public class ShadowTopButton extends ShadowButton
{
    public ShadowTopButton(Context context) {
        super(context);
    }

    public ShadowTopButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
