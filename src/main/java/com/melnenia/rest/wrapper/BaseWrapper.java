/*
 * Holds an Android Context that subclasses reach through the protected field.
 */
package com.melnenia.rest.wrapper;

import android.content.Context;

public class BaseWrapper {
    protected Context context;

    public BaseWrapper(Context context) {
        this.context = context;
    }
}
