/*
 * Shows a waiting screen with a tinted progress spinner, a header and a cancel button, all driven
 * by a ViewMCWaitingIntf callback. init tints the spinner and calls tryInit, which does nothing
 * until intf is set. setIntf only stores the callback, so when it is called after binding, tryInit
 * must be called again to show the header. Cancel visibility comes from intf when one is set,
 * otherwise from the base class.
 */
package com.melnenia.ui.payment.mobilePayment.view;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.TextView;

import com.melnenia.ui.R;
import com.melnenia.ui.payment.iamobile.views.BaseCancelableView;
import com.melnenia.ui.view.common.MelneNiaProgressBar;
import com.melnenia.utils.ResourseUtils;

public class ViewMCWaiting extends BaseCancelableView {

    protected String TAG = ViewMCWaiting.class.getSimpleName();

    protected TextView tvHeader;

    protected Button btnCancel;

    protected MelneNiaProgressBar pbWaiting;

    private ViewMCWaitingIntf intf;

    public ViewMCWaiting(Context context) {
        super(context);
    }

    public ViewMCWaiting(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onCancel() {
        intf.cancel();
    }

    @Override
    public boolean isCancelVisible() {
        return intf != null ? intf.cancelVisible() : super.isCancelVisible();
    }

    public void init() {
        // SRC_IN paints the spinner in the blue color while keeping the drawable's own shape and
        // transparency.
        pbWaiting.getIndeterminateDrawable()
                .setColorFilter(
                        ResourseUtils.getColor(context, R.color.blue),
                        PorterDuff.Mode.SRC_IN);
        tryInit();
    }

    // Applies the header and cancel button state once intf is set; may be called repeatedly
    public void tryInit() {
        if (intf != null) {
            tvHeader.setText(intf.getHeader());

            // btnCancel may be absent, but tvHeader is not checked. It must therefore be bound
            // before tryInit runs with an intf set.
            if (btnCancel != null) {
                btnCancel.setVisibility(intf.cancelVisible() ? VISIBLE : GONE);
            }
        }
    }

    public void setIntf(ViewMCWaitingIntf intf) {
        this.intf = intf;
    }

    public interface ViewMCWaitingIntf {
        String getHeader();
        void cancel();
        boolean cancelVisible();
    }
}
