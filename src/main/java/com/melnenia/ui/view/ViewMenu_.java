/*
 * Binds the menu to menu_layout and wires its buttons. The constructors first run the parent's
 * injection, then register this view on its own notifier. The first onFinishInflate inflates the
 * layout and triggers onViewChanged, which looks up the list, container, loading overlay and
 * version label, sets the logout and overlay click handlers, and calls init. build creates the
 * view in code and calls onFinishInflate itself.
 */
package com.melnenia.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melnenia.ui.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ViewMenu_ extends ViewMenu implements HasViews, OnViewChangedListener {
    /**
     * Keeps a repeated onFinishInflate from inflating the layout a second time.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ViewMenu_(Context context) {
        super(context);
        init_();
    }

    public ViewMenu_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static ViewMenu build(Context context) {
        ViewMenu_ instance = new ViewMenu_(context);
        instance.onFinishInflate();
        return instance;
    }

    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.menu_layout, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }

        super.onFinishInflate();
    }

    private void init_() {
        // Swaps in this instance's notifier only for the registration, then restores the previous
        // notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    public static ViewMenu build(Context context, AttributeSet attrs) {
        ViewMenu_ instance = new ViewMenu_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public void onViewChanged(HasViews hasViews) {
        rvMenu = (RecyclerView) hasViews.internalFindViewById(R.id.rvMenu);
        llMenu = (LinearLayout) hasViews.internalFindViewById(R.id.llMenu);
        flLoading = (FrameLayout) hasViews.internalFindViewById(R.id.flLoading);
        tvAppVersion = (TextView) hasViews.internalFindViewById(R.id.tvAppVersion);
        // The logout button is kept only as a local, because it needs nothing beyond a click
        // handler.
        View btnLogout = hasViews.internalFindViewById(R.id.btnLogout);

        if (btnLogout != null) {
            btnLogout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    ViewMenu_.this.onLogoutClicked();
                }
            });
        }
        if (flLoading != null) {
            flLoading.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    ViewMenu_.this.onLoadingViewClicked();
                }
            });
        }
        // Called after all lookups, because init uses the list, container and version label bound
        // above.
        init();
    }
}
