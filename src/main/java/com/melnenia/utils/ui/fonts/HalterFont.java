package com.melnenia.utils.ui.fonts;

import android.content.Context;
import android.graphics.Typeface;

/**
 * The embossed-card look used for card numbers, holder names and expiry dates. The typeface is
 * loaded from the assets once and shared by every view that uses it.
 */
public class HalterFont {
    private static final String FILENAME = "halter.ttf";
    private static Typeface typeface;
    private static volatile HalterFont instance;

    private HalterFont() {
    }

    /**
     * Double-checked locking. The volatile field lets later calls skip the lock. ctx is used only
     * on the first call, to load the font asset.
     */
    public static HalterFont getInstance(Context ctx) {
        HalterFont localInstance = instance;
        if (localInstance == null) {
            synchronized (HalterFont.class) {
                localInstance = instance;
                if (localInstance == null) {
                    instance = localInstance = new HalterFont();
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
