/*
 * Presents a prompt about the current order with three actions (close, discard and save). Each
 * action first hides flMainFrame and then hands the decision to the injected BasketController.
 * Dependencies are injected in both constructors, so basketController is set before any click
 * reaches the handlers. ViewAskToSaveOrder_ binds flMainFrame after inflation.
 */
package com.melnenia.ui.view.orders;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.melnenia.controller.BasketController;
import com.melnenia.ui.view.BaseView;
import com.melnenia.utils.DaggerUtils;

import javax.inject.Inject;

public class ViewAskToSaveOrder extends BaseView {

    protected FrameLayout flMainFrame;
    @Inject
    BasketController basketController;

    public ViewAskToSaveOrder(Context context) {
        super(context);
        DaggerUtils.injectDependencies(context, this);
    }

    public ViewAskToSaveOrder(Context context, AttributeSet attrs) {
        super(context, attrs);
        DaggerUtils.injectDependencies(context, this);
    }

    public void onCloseBtnClicked() {
        flMainFrame.setVisibility(GONE);
        basketController.cancelSaveOrder();
    }

    public void onDeleteCurrentOrderBtnClicked() {
        flMainFrame.setVisibility(GONE);
        // The BaseView context is passed on to the controller for both the discard and the save
        // paths.
        basketController.notSaveOrder(context);
    }

    public void onSaveCurrentOrderBtnClicked() {
        flMainFrame.setVisibility(GONE);
        basketController.saveOrder(context);
    }
}
