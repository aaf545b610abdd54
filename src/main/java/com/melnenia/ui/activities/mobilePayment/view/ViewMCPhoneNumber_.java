/*
 * Subclass that builds the phone-entry view: it inflates the layout into itself, binds etPhone and
 * the continue button, and then runs the parent's init. Each constructor registers the instance as
 * a listener on its own notifier. onFinishInflate inflates once and fires that notifier, which
 * leads to onViewChanged. The build factories call onFinishInflate directly for views created in
 * code; when the view is inflated from XML, the framework makes that call instead.
 */
package com.melnenia.ui.activities.mobilePayment.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

import com.melnenia.ui.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ViewMCPhoneNumber_ extends ViewMCPhoneNumber implements HasViews, OnViewChangedListener {

	/**
	 * Keeps the layout from being inflated twice when onFinishInflate runs more than once, for
	 * example after build and again later.
	 */
	private boolean alreadyInflated_ = false;
	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

	public ViewMCPhoneNumber_(Context context) {
		super(context);
		init_();
	}

	public ViewMCPhoneNumber_(Context context, AttributeSet attrs) {
		super(context, attrs);
		init_();
	}

	public static ViewMCPhoneNumber build(Context context) {
		ViewMCPhoneNumber_ instance = new ViewMCPhoneNumber_(context);
		instance.onFinishInflate();
		return instance;
	}

	@Override
	public void onFinishInflate() {
		if (!alreadyInflated_) {
			alreadyInflated_ = true;
			inflate(getContext(), R.layout.view_mc_phone_number, this);
			onViewChangedNotifier_.notifyViewChanged(this);
		}
		super.onFinishInflate();
	}

	private void init_() {
		// Registration goes to whatever notifier is current. Swapping in this instance's notifier
		// and then restoring the previous one ties the listener to this view alone.
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
	}

	public static ViewMCPhoneNumber build(Context context, AttributeSet attrs) {
		ViewMCPhoneNumber_ instance = new ViewMCPhoneNumber_(context, attrs);
		instance.onFinishInflate();
		return instance;
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
		etPhone = (EditText) hasViews.findViewById(R.id.etPhone);
		View view_btnContinue = hasViews.findViewById(R.id.btnContinue);
		// The button is optional here; when it is present, its clicks go to onContinueBtnClick.
		if (view_btnContinue != null) {
			view_btnContinue.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					onContinueBtnClick();
				}
			});
		}
		// init runs last because it reads etPhone, which is only set by the line above.
		init();
	}

}
