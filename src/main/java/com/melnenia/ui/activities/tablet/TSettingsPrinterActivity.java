/*
 * Tablet printer settings screen that takes all its behaviour unchanged from
 * SettingsPrinterActivity.
 */
package com.melnenia.ui.activities.tablet;

import com.melnenia.ui.activities.SettingsPrinterActivity;

public class TSettingsPrinterActivity extends SettingsPrinterActivity {}
