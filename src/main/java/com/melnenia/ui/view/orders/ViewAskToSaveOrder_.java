/*
 * Adds layout inflation and view binding to ViewAskToSaveOrder. On the first onFinishInflate it
 * inflates view_ask_to_save_order_layout into itself and fires its own OnViewChangedNotifier,
 * which calls back onViewChanged to fill flMainFrame and attach the three button listeners. The
 * constructors register the view with that notifier. The static build methods create an instance
 * from code and start inflation at once, because no layout inflater will call onFinishInflate for
 * them.
 */
package com.melnenia.ui.view.orders;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.melnenia.ui.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ViewAskToSaveOrder_
        extends ViewAskToSaveOrder
        implements HasViews, OnViewChangedListener {

    /**
     * Limits inflation and binding to one run, however many times onFinishInflate is called.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ViewAskToSaveOrder_(Context context) {
        super(context);
        init_();
    }

    public ViewAskToSaveOrder_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    /**
     * For views created in code, it calls onFinishInflate directly so the returned instance is
     * already inflated and wired.
     */
    public static ViewAskToSaveOrder build(Context context) {
        ViewAskToSaveOrder_ instance = new ViewAskToSaveOrder_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_ask_to_save_order_layout, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Makes this view's notifier the current one only long enough for
        // registerOnViewChangedListener to attach this view to it. It then restores the previous
        // notifier so other views under construction keep theirs.
        OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier_);
    }

    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    public static ViewAskToSaveOrder build(Context context, AttributeSet attrs) {
        ViewAskToSaveOrder_ instance = new ViewAskToSaveOrder_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // flMainFrame is cast without a null check. Each button lookup below is null-checked, so a
        // button id absent from the layout simply gets no listener.
        flMainFrame = (FrameLayout) hasViews.internalFindViewById(R.id.flMainFrame);
        {
            View view = hasViews.internalFindViewById(R.id.ivClose);
            View view1 = hasViews.internalFindViewById(R.id.btnDeleteCurrentOrder);
            View view2 = hasViews.internalFindViewById(R.id.btnSaveCurrentOrder);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ViewAskToSaveOrder_.this.onCloseBtnClicked();
                    }
                });
            }
            if (view1 != null) {
                view1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ViewAskToSaveOrder_.this.onDeleteCurrentOrderBtnClicked();
                    }
                });
            }
            if (view2 != null) {
                view2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ViewAskToSaveOrder_.this.onSaveCurrentOrderBtnClicked();
                    }
                });
            }
        }
    }
}
