/*
 * Reader selection screen keeping all base behavior except save, which is overridden with an empty
 * body.
 */
package com.melnenia.ui.activities;

import com.melnenia.ui.activities.base.BaseSelectReaderActivity;

public class SelectReaderActivity extends BaseSelectReaderActivity {

    protected String TAG = SelectReaderActivity.class.getSimpleName();


    @Override
    public void save() {

    }
}
