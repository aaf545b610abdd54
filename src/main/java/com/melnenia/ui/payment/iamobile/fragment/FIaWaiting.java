/*
 * Waiting screen with a blue-tinted indeterminate progress bar, a header and an optional cancel
 * button, whose text, visibility and cancel action all come from FIaWaitingIntf.
 */
package com.melnenia.ui.payment.iamobile.fragment;

import android.graphics.PorterDuff;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.melnenia.ui.R;
import com.melnenia.ui.activities.fragments.base.BaseFragment;
import com.melnenia.ui.view.common.MelneNiaProgressBar;
import com.melnenia.utils.ResourseUtils;

public class FIaWaiting extends BaseFragment {

    protected String TAG = FIaWaiting.class.getSimpleName();

    public void init() {
        pbWaiting.getIndeterminateDrawable().setColorFilter(ResourseUtils.getColor(context, R.color.blue), PorterDuff.Mode.SRC_IN);
        tryInit();
    }

    protected TextView tvHeader;
    protected MelneNiaProgressBar pbWaiting;
    protected Button btnCancel;

    /**
     * Does nothing until an interface is set, and setIntf does not call it, so the interface must
     * be set before init runs.
     */
    private void tryInit() {
        if (intf != null) {
            tvHeader.setText(intf.getHeader());
            btnCancel.setVisibility(intf.cancelVisible() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Needs the interface set; with none, a click throws.
     */
    public void btnCancelClicked() {
        intf.cancel();
    }

    private FIaWaitingIntf intf;

    public void setIntf(FIaWaitingIntf intf) {
        this.intf = intf;
    }

    public interface FIaWaitingIntf {

        String getHeader();

        void cancel();

        boolean cancelVisible();
    }
}
