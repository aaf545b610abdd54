/*
 * Cloud print settings screen. It titles the toolbar with a back button and shows a loader while a
 * print queue request runs.
 */
package com.melnenia.ui.activities;

import com.melnenia.eventbus_events.chpu.OnChpuQueueUpdated;
import com.melnenia.eventbus_events.chpu.OnChpuRequestStarted;
import com.melnenia.ui.R;
import com.melnenia.ui.activities.base.BaseFragmentActivity;

public class CloudPrintSettingsActivity extends BaseFragmentActivity {

    public void init() {
        fToolbar.updateHeader(R.string.menu_cloud_print);
        fToolbar.showBackBtn();
    }

    @Override
    public void back() {
        // Closes this activity, then navigates to the last saved screen.
        finish();
        navigationController.navigateToLastSaved(context);
    }

    @Override
    public void save() {

    }

    @Override
    public void saveActivity() {
    }

    public void onEvent(OnChpuRequestStarted onChpuRequestStarted) {
        // The loader shows the request's own message and stays up until an OnChpuQueueUpdated
        // event hides it.
        showLoader(onChpuRequestStarted.message);
    }

    public void onEvent(OnChpuQueueUpdated onChpuQueueUpdated) {
        hideLoader();
    }

}
