/*
 * A side bar whose refresh, search and online-print icons post matching EventBus events, while the
 * help and loading-view clicks do nothing. It subscribes to EventBus only between onStart and
 * onStop, so OnFinishSocketConnecting and OnLeftbarLoading events posted while stopped are missed.
 * init shows the cloud-print icon only when the cloud-print setting is on.
 */
package com.melnenia.ui.fragments.register;

import android.view.View;
import android.widget.ImageView;

import com.melnenia.eventbus_events.catalog.OnLeftbarLoading;
import com.melnenia.eventbus_events.catalog.OnRefreshEvent;
import com.melnenia.eventbus_events.catalog.OnSearchEvent;
import com.melnenia.eventbus_events.chpu.OnFinishSocketConnecting;
import com.melnenia.eventbus_events.chpu.OnOnlinePrintMenuClicked;
import com.melnenia.lib.logic.Global;
import com.melnenia.ui.R;
import com.melnenia.ui.activities.fragments.base.BaseFragment;
import com.melnenia.utils.ResourseUtils;

import de.greenrobot.event.EventBus;

public class TFLeftBar extends BaseFragment {

    protected ImageView ivRefresh;
    protected ImageView ivSearch;
    protected ImageView ivHelp;
    protected ImageView ivOnlinePrint;
    protected View vLoading;

    public void onRefreshClicked() {
        EventBus.getDefault().post(new OnRefreshEvent(true));
    }

    public void onCearchClicked() {
        EventBus.getDefault().post(new OnSearchEvent());
    }

    public void onHelpClicked() {
    }

    public void onOnlinePrintClicked() {
        EventBus.getDefault().post(new OnOnlinePrintMenuClicked());
    }

    public void onLoadingViewClicked() {
    }

    public void init() {
        // A detached fragment has no context, so setup is skipped.
        if (context == null) {
            return;
        }
        // With cloud printing off the icon is removed from the layout (GONE) and its drawable is
        // never set here.
        if (Global.getCloudPrint(context)) {
            ivOnlinePrint.setVisibility(View.VISIBLE);
            updateCloudPrintingIcon();
        } else {
            ivOnlinePrint.setVisibility(View.GONE);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration must match the unregister in onStop. Registering twice without stopping
        // would make EventBus throw.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    public void onEvent(OnFinishSocketConnecting event) {
        // A finished socket connection may change both online state and print status, so the icon
        // is recomputed.
        updateCloudPrintingIcon();
    }

    protected void updateCloudPrintingIcon() {
        int drawable;
        // Offline always gives the error icon. Online with status PROGRESS or WAIT gives the
        // active icon, and any other status gives the error icon.
        if (socketController.isOnline()) {
            switch (socketController.getCloudPrintStatus()) {
                case PROGRESS:
                case WAIT:
                    drawable = R.drawable.ic_cloud_print_on;
                    break;
                default:
                    drawable = R.drawable.ic_cloud_print_error_transp_16;
            }
        } else {
            drawable = R.drawable.ic_cloud_print_error_transp_16;
        }
        // The status is read even when the view is unbound; only the drawable update is skipped
        // then.
        if (ivOnlinePrint != null) {
            ivOnlinePrint.setImageDrawable(ResourseUtils.getDrawable(context, drawable));
        }
    }

    public void onEvent(OnLeftbarLoading event) {
        // Both this handler and highlightLoading expect vLoading to be bound.
        vLoading.setVisibility(event.isLoading ? View.VISIBLE : View.GONE);
    }

    public void highlightLoading(boolean isLoading) {
        vLoading.setVisibility(isLoading ? View.VISIBLE : View.GONE);
    }
}
