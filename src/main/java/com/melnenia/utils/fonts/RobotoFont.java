/*
 * Lazily creates one shared instance with double-checked locking on the class and, on that first
 * call only, loads roboto.ttf from the given context's assets; later calls ignore the context, and
 * typeface() returns the cached Typeface.
 */
package com.melnenia.utils.fonts;

import android.content.Context;
import android.graphics.Typeface;

public class RobotoFont {
    private static final String FILENAME = "roboto.ttf";
    private static Typeface typeface;
    private static volatile RobotoFont instance;

    private RobotoFont() {
    }

    public static RobotoFont getInstance(Context ctx) {
        RobotoFont localInstance = instance;
        if (localInstance == null) {
            synchronized (RobotoFont.class) {
                localInstance = instance;
                if (localInstance == null) {
                    instance = localInstance = new RobotoFont();
                    typeface = Typeface.createFromAsset(ctx.getResources().getAssets(), FILENAME);
                }
            }
        }
        return localInstance;
    }

    public Typeface typeface() {
        return typeface;
    }
}
