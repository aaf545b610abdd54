/*
 * Error screen with a message text view and a cancel action that is passed to the listener from
 * setIntf. Its listener type is declared here as its own nested VRX750xConnectingIntf, separate
 * from the one in VRX750xConnecting.
 */
package com.melnenia.ui.view.RX750X;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.melnenia.ui.view.BaseView;

public class VRX750xErrorMessage extends BaseView {
    public interface VRX750xConnectingIntf {
        void onCancelBtnClicked();
    }

    public void setIntf(VRX750xConnectingIntf intf) {
        this.intf = intf;
    }

    private VRX750xConnectingIntf intf;

    /**
     * Bound by the subclass after inflation; nothing here sets its text.
     */
    protected TextView tvErrorMessage;

    public VRX750xErrorMessage(Context context) {
        super(context);
    }

    public VRX750xErrorMessage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Needs setIntf to have been called before the button is tapped.
     */
    public void onCancelBtnClicked() {
        intf.onCancelBtnClicked();
    }
}
