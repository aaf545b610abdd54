/*
 * Settings screen whose only action is a cancel button, passed on to the listener set through
 * setIntf.
 */
package com.melnenia.ui.view.RX750X;

import android.content.Context;
import android.util.AttributeSet;

import com.melnenia.ui.view.BaseView;

public class VRX750xSettings extends BaseView {
    public interface VRX750xSettingsIntf {
        void onCancelBtnClicked();
    }

    public void setIntf(VRX750xSettingsIntf intf) {
        this.intf = intf;
    }

    private VRX750xSettingsIntf intf;

    public VRX750xSettings(Context context) {
        super(context);
    }

    public VRX750xSettings(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Needs setIntf to have been called before the button is tapped.
     */
    public void onCancelBtnClicked() {
        intf.onCancelBtnClicked();
    }
}
