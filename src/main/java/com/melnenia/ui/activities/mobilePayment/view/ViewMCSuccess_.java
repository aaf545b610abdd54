/*
 * Subclass that builds the success view: it inflates its layout into itself, finds tvHeader and
 * the continue button, and then calls init. Each constructor registers the instance with a private
 * notifier. The first onFinishInflate inflates the layout and fires that notifier, which runs
 * onViewChanged. The two build methods run onFinishInflate right after construction, so views
 * created in code are ready to use. Views inflated from XML get that call from the framework.
 */
package com.melnenia.ui.activities.mobilePayment.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.melnenia.ui.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ViewMCSuccess_ extends ViewMCSuccess implements HasViews, OnViewChangedListener {

	/**
	 * Set on the first inflation, so later onFinishInflate calls skip inflating and only reach the
	 * parent.
	 */
	private boolean alreadyInflated_ = false;
	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

	public ViewMCSuccess_(Context context) {
		super(context);
		init_();
	}

	public ViewMCSuccess_(Context context, AttributeSet attrs) {
		super(context, attrs);
		init_();
	}

	public static ViewMCSuccess build(Context context) {
		ViewMCSuccess_ instance = new ViewMCSuccess_(context);
		instance.onFinishInflate();
		return instance;
	}

	@Override
	public void onFinishInflate() {
		if (!alreadyInflated_) {
			alreadyInflated_ = true;
			inflate(getContext(), R.layout.view_mc_success, this);
			onViewChangedNotifier_.notifyViewChanged(this);
		}
		super.onFinishInflate();
	}

	private void init_() {
		// Swaps in this instance's notifier just long enough to register, then restores the
		// previous one.
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
	}

	public static ViewMCSuccess build(Context context, AttributeSet attrs) {
		ViewMCSuccess_ instance = new ViewMCSuccess_(context, attrs);
		instance.onFinishInflate();
		return instance;
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
		tvHeader = (TextView) hasViews.findViewById(R.id.tvHeader);
		// Clicks on the continue button, when it exists, are forwarded to btnContinueClick.
		View view_btnContinue = hasViews.findViewById(R.id.btnContinue);
		if (view_btnContinue != null) {
			view_btnContinue.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					btnContinueClick();
				}
			});
		}
		// init is called after binding because it writes to tvHeader.
		init();
	}

}
