/*
 * Displays an error panel with a message and an OK button. showError fills and shows llError, then
 * posts an OnDisablePanels event on the default EventBus. The OK handler notifies the stored
 * callback before hiding the panel again, and the callback given to showError replaces whatever
 * setIntf stored.
 */
package com.melnenia.ui.view.payment;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnenia.eventbus_events.Error.OnDisablePanels;
import com.melnenia.ui.R;
import com.melnenia.ui.view.BaseView;

import de.greenrobot.event.EventBus;

public class ViewError extends BaseView {

    protected LinearLayout llError;
    protected TextView tvErrorMessage;
    private ViewErrorIntf intf;

    public ViewError(Context context) {
        super(context);
    }

    public ViewError(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIntf(ViewErrorIntf intf) {
        this.intf = intf;
    }

    public void showError(String errorMessage) {
        showError(errorMessage, null);
    }

    public void showError(String errorMessage, ViewErrorIntf onOkClickIntf) {
        // The one-argument overload passes null here, which clears any earlier callback.
        this.intf = onOkClickIntf;
        tvErrorMessage.setText(TextUtils.isEmpty(errorMessage) ? getDefaultMessage() : errorMessage);
        llError.setVisibility(VISIBLE);

        // Posted after the panel is made visible, on every call to showError.
        EventBus.getDefault().post(new OnDisablePanels());
    }

    public String getDefaultMessage() {
        return context.getString(R.string.network_connection_error);
    }

    public void onOkBtnCliked() {
        // The callback runs while the panel is still visible; hiding happens afterwards even when
        // no callback is set.
        if (intf != null)
            intf.onOkClicked();
        llError.setVisibility(GONE);
    }

    public void init(){
        // Leaves the panel untouched when no context is set; otherwise the panel starts hidden.
        if(context==null) return;

        llError.setVisibility(GONE);
    }

    public interface ViewErrorIntf {
        void onOkClicked();
    }
}
