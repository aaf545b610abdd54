/*
 * Holds the custom messaging permission name as a string constant.
 */
package com.melnenia.ui;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "com.melnenia.lib.ui.permission.C2D_MESSAGE";
    }
}
