package com.melnenia.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

/**
 * Colors and drawables from resources, read the same way on every API level, and the few ways the
 * screens put a drawable on a view.
 */
public class ResourseUtils {

    public static int getColor(Context context, int colorRes) {
        return ContextCompat.getColor(context, colorRes);
    }

    /**
     * A drawable or color resource as a drawable; a color resource gives a plain color fill.
     */
    public static Drawable getDrawable(Context context, int drawableRes) {
        return ContextCompat.getDrawable(context, drawableRes);
    }

    /**
     * Replaces the view's background with the drawable or color resource.
     */
    public static void updateDrawable(Context context, int drawableRes, View view) {
        updateDrawable(context, getDrawable(context, drawableRes), view);
    }

    public static void updateDrawable(Context context, Drawable drawable, View view) {
        view.setBackground(drawable);
    }

    /**
     * Puts the drawable to the left of the text and clears the other three compound drawables.
     */
    public static void updateDrawableLeft(Context context, int drawableRes, TextView textView) {
        textView.setCompoundDrawablesWithIntrinsicBounds(getDrawable(context, drawableRes), null, null, null);
    }
}
