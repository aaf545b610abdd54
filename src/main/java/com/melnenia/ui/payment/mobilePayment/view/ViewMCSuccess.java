/*
 * Shows a success header whose text comes from a callback, and sends the continue click to that
 * callback's close.
 */
package com.melnenia.ui.payment.mobilePayment.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.melnenia.ui.view.BaseView;

/**
 * Success screen. The header shows intf.text() once both the views are bound and intf is set,
 * in either order.
 */
public class ViewMCSuccess extends BaseView {

    protected String TAG = ViewMCSuccess.class.getSimpleName();

    protected TextView tvHeader;

    private ViewMCSuccessIntf intf;

    public ViewMCSuccess(Context context) {
        super(context);
    }

    public ViewMCSuccess(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Runs after the views are bound. With no intf yet it does nothing, and setIntf fills in the
     * header later.
     */
    protected void init() {
        if (intf != null) {
            tvHeader.setText(intf.text());
        }
    }

    /**
     * intf is used without a null check, so setIntf must come before any continue click.
     */
    public void btnContinueClick() {
        intf.close();
    }

    public void setIntf(ViewMCSuccessIntf intf) {
        this.intf = intf;
        // A null tvHeader means the views are not bound yet, and init will set the text once they
        // are.
        if (tvHeader != null && intf != null) {
            tvHeader.setText(intf.text());
        }
    }

    public interface ViewMCSuccessIntf {
        void close();

        String text();
    }
}
