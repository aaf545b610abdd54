/*
 * Connecting screen whose only action is a cancel button, passed on to the listener set through
 * setIntf.
 */
package com.melnenia.ui.view.RX750X;

import android.content.Context;
import android.util.AttributeSet;

import com.melnenia.ui.view.BaseView;

public class VRX750xConnecting extends BaseView {
    public interface VRX750xConnectingIntf {
        void onCancelBtnClicked();
    }

    public void setIntf(VRX750xConnectingIntf intf) {
        this.intf = intf;
    }

    private VRX750xConnectingIntf intf;

    public VRX750xConnecting(Context context) {
        super(context);
    }

    public VRX750xConnecting(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Needs setIntf to have been called first; the subclass attaches this to the cancel button.
     */
    public void onCancelBtnClicked() {
        intf.onCancelBtnClicked();
    }
}
