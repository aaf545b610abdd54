/*
 * Cancel/continue button pair that forwards clicks to a ViewCancelContinueBtnsIntf and restyles
 * the continue button as enabled or disabled. setIntf must be called before any click reaches
 * onContinueBtnClicked or onCancelBtnClicked, which call intf directly.
 */
package com.melnenia.ui.view.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.melnenia.ui.R;
import com.melnenia.ui.view.BaseView;
import com.melnenia.utils.ResourseUtils;

public class ViewCancelContinueBtns extends BaseView {

    public interface ViewCancelContinueBtnsIntf {
        void onCancel();

        void onContinue();
    }

    private ViewCancelContinueBtnsIntf intf;
    protected Button btnContinue;
    protected Button btnCancel;

    public ViewCancelContinueBtns(Context context) {
        super(context);
    }

    public ViewCancelContinueBtns(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void onContinueBtnClicked() {
        intf.onContinue();
    }

    public void onCancelBtnClicked() {
        intf.onCancel();
    }

    /**
     * Starts with the enabled style.
     */
    public void init() {
        enableBtns();
    }

    public void setIntf(ViewCancelContinueBtnsIntf intf) {
        this.intf = intf;

    }

    /**
     * Changes only the continue button's background and text colour; its enabled state is left as
     * is, so clicks still reach onContinueBtnClicked.
     */
    public void disableBtns() {
        ResourseUtils.updateDrawable(context, R.drawable.blue_disabled_round_frame_56_drawable, btnContinue);
        btnContinue.setTextColor(ResourseUtils.getColor(context, R.color.blue_disabled));
    }

    public void enableBtns() {
        ResourseUtils.updateDrawable(context, R.drawable.btn_blue_round_56_drawable, btnContinue);
        btnContinue.setTextColor(ResourseUtils.getColor(context, R.color.white));
    }
}
