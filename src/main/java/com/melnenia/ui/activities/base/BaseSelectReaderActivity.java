/*
 * Sets the reader-type screen's toolbar and leaves through back(), which both the continue button
 * and the back action use.
 */
package com.melnenia.ui.activities.base;

import com.melnenia.ui.R;
import com.melnenia.ui.activities.fragments.base.FBaseSelectTypeReader;

public abstract class BaseSelectReaderActivity extends BaseFragmentActivity {

    protected FBaseSelectTypeReader fSelectTypeReader;
    protected String TAG = BaseSelectReaderActivity.class.getSimpleName();

    public void oncontinueBtnClick() {
        back();
    }

    public void init() {
        fToolbar.updateHeader(R.string.menu_reader_type);
        fToolbar.showBackBtn();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void saveActivity() {

    }

    @Override
    public void back() {
        // Reports RESULT_OK, goes to the last saved screen and finishes this one.
        setResult(RESULT_OK);
        navigationController.navigateToLastSaved(context);
        finish();
    }
}
