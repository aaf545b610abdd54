package com.melnenia.ui.activities.tablet;

import com.melnenia.ui.activities.base.BaseAuthorizationActivity;

/**
 * Класс для авторизации
 */
public class TAuthorizationActivity extends BaseAuthorizationActivity {
}
