/*
 * Inherits all orientation-settings behaviour from FAppSettings and adds only its own TAG.
 */
package com.melnenia.ui.appSettings;

public class TFAppSettings extends FAppSettings
{
    protected String TAG = TFAppSettings.class.getSimpleName();
}
