/*
 * Waiting screen fragment with a header, a blue-tinted progress spinner and an optional cancel
 * button, all driven by a FIaWaitingIntf callback. Views are bound before init runs, and the
 * header text and cancel visibility are read from intf only at that point.
 */
package com.melnenia.ui.activities.iamobile.fragment;

import android.graphics.PorterDuff;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.melnenia.ui.R;
import com.melnenia.ui.activities.fragments.base.BaseFragment;
import com.melnenia.ui.view.common.MelneNiaProgressBar;
import com.melnenia.utils.ResourseUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.ia_f_waiting)
public class FIaWaiting extends BaseFragment {

    public interface FIaWaitingIntf {
        void cancel();
        boolean cancelVisible();
        String getHeader();
    }

    protected String TAG = FIaWaiting.class.getSimpleName();

    @ViewById protected TextView tvHeader;
    @ViewById protected Button btnCancel;
    @ViewById protected MelneNiaProgressBar pbWaiting;

    private FIaWaitingIntf intf;

    @AfterViews
    public void init() {

        pbWaiting.getIndeterminateDrawable().setColorFilter(ResourseUtils.getColor(context, R.color.blue), PorterDuff.Mode.SRC_IN);

        tryInit();
    }

    /**
     * Does nothing when intf is null. setIntf does not call this method, so intf has to be set
     * before the views are bound or the header and button stay unfilled.
     */
    private void tryInit() {
        if (intf != null) {
            tvHeader.setText(intf.getHeader());
            btnCancel.setVisibility(intf.cancelVisible() ? View.VISIBLE : View.GONE);
        }

    }

    @Click(R.id.btnCancel)
    public void btnCancelClicked() {
        intf.cancel();
    }

    public void setIntf(FIaWaitingIntf intf) {
        this.intf = intf;
    }
}
