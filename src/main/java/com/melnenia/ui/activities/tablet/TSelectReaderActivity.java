/*
 * Tablet reader selection screen: init just delegates to the parent, while save is overridden to
 * do nothing.
 */
package com.melnenia.ui.activities.tablet;

import com.melnenia.ui.activities.base.BaseSelectReaderActivity;

public class TSelectReaderActivity extends BaseSelectReaderActivity {

    protected String TAG = TSelectReaderActivity.class.getSimpleName();

    @Override
    public void init(){
        super.init();
    }

    @Override
    public void save(){}
}
