/*
 * Waiting screen with a blue-tinted progress spinner, a header, and an optional cancel button. The
 * header and the button's visibility are read from a ViewMCWaitingIntf when the views are bound.
 * setIntf does not refresh the views, so a callback set after binding shows nothing until tryInit
 * is called. Cancelling goes to intf.cancel, so the callback must be set first. Whether cancel is
 * shown falls back to the base view when no callback is set.
 */
package com.melnenia.ui.activities.mobilePayment.view;

import android.content.Context;
import android.graphics.PorterDuff;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.TextView;

import com.melnenia.ui.R;
import com.melnenia.ui.activities.iamobile.views.BaseCancelableView;
import com.melnenia.ui.view.common.MelneNiaProgressBar;
import com.melnenia.utils.ResourseUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_mc_waiting)
public class ViewMCWaiting extends BaseCancelableView {
	
	protected String TAG = ViewMCWaiting.class.getSimpleName();

    /**
     * The layout may not contain this button; tryInit checks it before use.
     */
    @Nullable
    @ViewById
    protected Button btnCancel;

    @ViewById
    protected MelneNiaProgressBar pbWaiting;

    @ViewById
    protected TextView tvHeader;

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
        // Without a callback, the base class's setting decides.
        return intf != null ? intf.cancelVisible() : super.isCancelVisible();
    }

    @AfterViews
    public void init() {
    	// SRC_IN keeps the drawable's shape and alpha but replaces its colour with blue.
    	pbWaiting.getIndeterminateDrawable().setColorFilter(ResourseUtils.getColor(context,R.color.blue), PorterDuff.Mode.SRC_IN);
        // Does nothing if setIntf has not been called yet.
        tryInit();
    }

    public void tryInit() {
        if (intf != null) {
            tvHeader.setText(intf.getHeader());
            if (btnCancel != null) {
                // GONE also frees the button's space in the layout, unlike INVISIBLE.
                btnCancel.setVisibility(intf.cancelVisible() ? VISIBLE : GONE);
            }
        }
    }

    public void setIntf(ViewMCWaitingIntf intf) {
        // Only stores the callback; the header and button keep their old state until tryInit runs.
        this.intf = intf;
    }

    public interface ViewMCWaitingIntf {
        void cancel();

        boolean cancelVisible();

        String getHeader();
    }
}
