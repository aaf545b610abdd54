package com.melnenia.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Base for the screens and panels that are built in code (the generated {@code build(...)} of each
 * subclass) and swapped in and out of a container. Keeps the context it was created with so
 * subclasses can reach resources and settings before and after they are attached.
 */
public class BaseView extends FrameLayout {

    protected Context context;

    public BaseView(Context context) {
        super(context);
        this.context = context;
    }

    public BaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }
}
