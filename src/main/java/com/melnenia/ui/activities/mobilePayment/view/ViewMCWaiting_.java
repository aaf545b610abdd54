/*
 * Subclass that builds the waiting view: it inflates its layout into itself, binds the header, the
 * cancel button and the progress bar, and then runs the parent's init. Each constructor registers
 * the instance with its own notifier. The first onFinishInflate inflates and fires that notifier,
 * which leads to onViewChanged. The build factories call onFinishInflate themselves, so a view
 * created in code comes back fully bound.
 */
package com.melnenia.ui.activities.mobilePayment.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.TextView;

import com.melnenia.ui.R;
import com.melnenia.ui.view.common.MelneNiaProgressBar;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ViewMCWaiting_ extends ViewMCWaiting implements HasViews, OnViewChangedListener {

	/**
	 * Ensures the layout is added to this view only once.
	 */
	private boolean alreadyInflated_ = false;
	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

	public ViewMCWaiting_(Context context) {
		super(context);
		init_();
	}

	public ViewMCWaiting_(Context context, AttributeSet attrs) {
		super(context, attrs);
		init_();
	}

	public static ViewMCWaiting build(Context context) {
		ViewMCWaiting_ instance = new ViewMCWaiting_(context);
		instance.onFinishInflate();
		return instance;
	}

	@Override
	public void onFinishInflate() {
		if (!alreadyInflated_) {
			alreadyInflated_ = true;
			inflate(getContext(), R.layout.view_mc_waiting, this);
			onViewChangedNotifier_.notifyViewChanged(this);
		}
		super.onFinishInflate();
	}

	private void init_() {
		// Makes sure the registration reaches this instance's notifier and not the shared current
		// one.
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
	}

	public static ViewMCWaiting build(Context context, AttributeSet attrs) {
		ViewMCWaiting_ instance = new ViewMCWaiting_(context, attrs);
		instance.onFinishInflate();
		return instance;
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
		tvHeader = (TextView) hasViews.findViewById(R.id.tvHeader);
		// If the layout has no btnCancel, this stays null, which the parent expects.
		btnCancel = (Button) hasViews.findViewById(R.id.btnCancel);
		pbWaiting = (MelneNiaProgressBar) hasViews.findViewById(R.id.pbWaiting);
		// init needs pbWaiting and tvHeader, so it runs only after all three fields are bound.
		init();
	}

}
