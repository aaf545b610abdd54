/*
 * An error overlay. showError stores an optional callback, fills the message (using a default when
 * the text is empty or null), shows flError and posts OnDisablePanels. Pressing OK hides the
 * overlay, posts OnEnablePanels and then runs the stored callback.
 */
package com.melnenia.ui.fragments.register;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.melnenia.eventbus_events.Error.OnDisablePanels;
import com.melnenia.eventbus_events.Error.OnEnablePanels;
import com.melnenia.ui.R;
import com.melnenia.ui.activities.fragments.base.BaseFragment;

import de.greenrobot.event.EventBus;

public class TFError extends BaseFragment {

    public String getDefaultMessage() {
        // Resolves a string resource through context, so it needs the fragment to be attached.
        return context.getString(R.string.network_connection_error);
    }

    public static interface FErrorIntf {

        public void onOkClicked();
    }
    protected FrameLayout flError;
    protected TextView tvErrorMessage;

    protected Button btnOk;
    private FErrorIntf intf;

    /**
     * The overlay hides before the callback runs. OnEnablePanels is paired with the
     * OnDisablePanels posted by showError.
     */
    public void onOkBtnClicked() {
        FErrorIntf callback = intf;
        flError.setVisibility(View.GONE);
        EventBus.getDefault().post(new OnEnablePanels());
        if (callback != null) {
            callback.onOkClicked();
        }
    }

    public void init() {
        if (context == null) {
            return;
        }
        // Starts hidden. The overlay appears only through showError.
        flError.setVisibility(View.GONE);
    }

    @Override
    public void showError(String message) {
        showError(message, null);
    }

    public void showError(String message, FErrorIntf intf) {
        // Before tvErrorMessage is bound, this returns with no effect: the callback is not stored
        // and no OnDisablePanels is posted.
        if (tvErrorMessage == null) {
            return;
        }
        // Passing null replaces any earlier callback, so OK then only hides the overlay and
        // re-enables the panels.
        this.intf = intf;
        tvErrorMessage.setText(TextUtils.isEmpty(message) ? getDefaultMessage() : message);
        flError.setVisibility(View.VISIBLE);
        EventBus.getDefault().post(new OnDisablePanels());
    }
}
