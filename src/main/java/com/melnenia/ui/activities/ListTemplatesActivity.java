/*
 * Template list screen that takes all of its behavior from BaseListTemplatesActivity.
 */
package com.melnenia.ui.activities;

import com.melnenia.ui.activities.base.BaseListTemplatesActivity;

public class ListTemplatesActivity extends BaseListTemplatesActivity {
}
