/*
 * Sets up the base LifeHub settings screen with a single printer column and leaves the pre-init
 * and connect-button highlight hooks empty.
 */
package com.melnenia.ui.fragments;

import com.melnenia.ui.fragments.Base.FBaseSettingsLifeHub;

public class FLifehubSettings extends FBaseSettingsLifeHub {
    @Override
    protected void preInit() {

    }

    @Override
    protected int printersColumnCount() {
        return 1;
    }

    @Override
    protected void highlightConnectBtn() {

    }

    @Override
    protected void unhightlightConnectBtn() {

    }
}
