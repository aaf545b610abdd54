/*
 * ProgressBar whose indeterminate drawable is tinted with a fixed colour by every constructor
 * through init.
 */
package com.melnenia.ui.view.common;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class MelneNiaProgressBar extends ProgressBar {

    public MelneNiaProgressBar(Context context) {
        super(context);
        init();
    }

    private void init() {
        // MULTIPLY multiplies each pixel by the filter colour, so white areas take that colour and
        // dark areas stay dark.
        getIndeterminateDrawable().setColorFilter(Color.parseColor("#3636ff"), PorterDuff.Mode.MULTIPLY);
    }

    public MelneNiaProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MelneNiaProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }
}
