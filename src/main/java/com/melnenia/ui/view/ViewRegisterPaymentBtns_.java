/*
 * Inflates R.layout.view_register_payment_btns into the view once, binds the layout's children to
 * the inherited fields and then starts init(). Each constructor registers the instance as a
 * listener on its own OnViewChangedNotifier. The first onFinishInflate inflates the layout and
 * fires that notifier, which calls onViewChanged to look up the views. The build factories create
 * an instance and call onFinishInflate themselves, for use from code instead of XML.
 */
package com.melnenia.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.melnenia.ui.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ViewRegisterPaymentBtns_ extends ViewRegisterPaymentBtns
		implements HasViews, OnViewChangedListener {

	/**
	 * Makes any later onFinishInflate call skip inflation and binding, so init() runs at most once
	 * per instance.
	 */
	private boolean alreadyInflated_ = false;

	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

	public ViewRegisterPaymentBtns_(Context context) {
		super(context);
		init_();
	}

	public ViewRegisterPaymentBtns_(Context context, AttributeSet attrs) {
		super(context, attrs);
		init_();
	}

	public static ViewRegisterPaymentBtns build(Context context) {
		ViewRegisterPaymentBtns_ instance = new ViewRegisterPaymentBtns_(context);
		instance.onFinishInflate();
		return instance;
	}

	@Override
	public void onFinishInflate() {
		if (!alreadyInflated_) {
			alreadyInflated_ = true;
			inflate(getContext(), R.layout.view_register_payment_btns, this);
			onViewChangedNotifier_.notifyViewChanged(this);
		}
		super.onFinishInflate();
	}

	private void init_() {
		// Makes this instance's notifier the current one only for the registration call, then
		// restores the previous one, so the listener lands on this view's own notifier.
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
	}

	@Override
	public <T extends View> T internalFindViewById(int id) {
		// Unchecked cast to whatever type the caller assigns; a mismatch surfaces as a
		// ClassCastException at the caller.
		return (T) findViewById(id);
	}

	public static ViewRegisterPaymentBtns build(Context context, AttributeSet attrs) {
		ViewRegisterPaymentBtns_ instance = new ViewRegisterPaymentBtns_(context, attrs);
		instance.onFinishInflate();
		return instance;
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
		sbtnBlackCash = (ShadowButton) hasViews.internalFindViewById(R.id.sbtnBlackCash);
		sbtnCash = (ShadowButton) hasViews.internalFindViewById(R.id.sbtnCash);
		sbtnCard = (ShadowButton) hasViews.internalFindViewById(R.id.sbtnCard);
		sbtnCardIa = (ShadowButton) hasViews.internalFindViewById(R.id.sbtnCardIa);
		sbtnCardMC = (ShadowButton) hasViews.internalFindViewById(R.id.sbtnCardMC);
		llPaymentTypeButtons = (LinearLayout) hasViews.internalFindViewById(R.id.llPaymentTypeButtons);
		flMainFrame = (FrameLayout) hasViews.internalFindViewById(R.id.flMainFrame);
		etPhone = (EditText) hasViews.internalFindViewById(R.id.etPhone);
		etEmail = (EditText) hasViews.internalFindViewById(R.id.etEmail);
		vPhoneBottomLine = hasViews.internalFindViewById(R.id.vPhoneBottomLine);
		vPhoneErrorBottomLine = hasViews.internalFindViewById(R.id.vPhoneErrorBottomLine);
		vEmailBottomLine = hasViews.internalFindViewById(R.id.vEmailBottomLine);
		vEmailErrorBottomLine = hasViews.internalFindViewById(R.id.vEmailErrorBottomLine);
		// Runs only after every field above is set, because init() uses the buttons, the edit
		// fields and the frame straight away.
		init();
	}

}
