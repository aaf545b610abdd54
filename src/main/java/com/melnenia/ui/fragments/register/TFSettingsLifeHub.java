/*
 * Uses FBaseSettingsLifeHub as is, except that preInit does nothing.
 */
package com.melnenia.ui.fragments.register;

import com.melnenia.ui.fragments.Base.FBaseSettingsLifeHub;

public class TFSettingsLifeHub extends FBaseSettingsLifeHub {
    @Override
    protected void preInit() {
    }
}
