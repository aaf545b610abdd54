/*
 * Reports screen that sets its toolbar header and back button once views are bound; back, save and
 * saveActivity have empty bodies here.
 */
package com.melnenia.ui.activities;

import com.melnenia.ui.R;
import com.melnenia.ui.activities.base.BaseFragmentActivity;

import org.androidannotations.annotations.AfterViews;

public class ReportsActivity extends BaseFragmentActivity {


    protected String TAG = ReportsActivity.class.getSimpleName();


    @AfterViews
    public void init() {
        fToolbar.showBackBtn();
        fToolbar.updateHeader(R.string.reports_activity_header);
    }


    @Override
    public void back() {

    }

    @Override
    public void save() {

    }

    @Override
    public void saveActivity() {

    }
}
