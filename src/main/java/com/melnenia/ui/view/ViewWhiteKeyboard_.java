/*
 * Inflates R.layout.view_white_keyboard into the keypad once and binds its keys to
 * ViewWhiteKeyboard's handlers. Construction registers the instance with its own
 * OnViewChangedNotifier. The first onFinishInflate inflates the layout and fires that notifier,
 * and onViewChanged then looks up each key and sets its click listener. The build factories create
 * an instance and call onFinishInflate themselves, for use from code instead of XML.
 */
package com.melnenia.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.melnenia.ui.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ViewWhiteKeyboard_ extends ViewWhiteKeyboard
		implements HasViews, OnViewChangedListener {

	/**
	 * Stops a second onFinishInflate call from inflating the layout again and adding a second set
	 * of keys with their own listeners.
	 */
	private boolean alreadyInflated_ = false;

	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

	public ViewWhiteKeyboard_(Context context) {
		super(context);
		init_();
	}

	public ViewWhiteKeyboard_(Context context, AttributeSet attrs) {
		super(context, attrs);
		init_();
	}

	public static ViewWhiteKeyboard build(Context context) {
		ViewWhiteKeyboard_ instance = new ViewWhiteKeyboard_(context);
		instance.onFinishInflate();
		return instance;
	}

	@Override
	public void onFinishInflate() {
		if (!alreadyInflated_) {
			alreadyInflated_ = true;
			inflate(getContext(), R.layout.view_white_keyboard, this);
			onViewChangedNotifier_.notifyViewChanged(this);
		}
		super.onFinishInflate();
	}

	/**
	 * Registers this instance on its own notifier by making it current only for the registration
	 * call and then restoring the previous one; the notifyViewChanged call in onFinishInflate
	 * depends on this registration.
	 */
	private void init_() {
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

	/**
	 * Same as build(Context), but passes layout attributes through to the constructor.
	 */
	public static ViewWhiteKeyboard build(Context context, AttributeSet attrs) {
		ViewWhiteKeyboard_ instance = new ViewWhiteKeyboard_(context, attrs);
		instance.onFinishInflate();
		return instance;
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
		// Looks up all twelve keys first; a key that is missing from the layout comes back null
		// and simply gets no listener.
		View view_btn0 = hasViews.internalFindViewById(R.id.btn0);
		View view_btn1 = hasViews.internalFindViewById(R.id.btn1);
		View view_btn2 = hasViews.internalFindViewById(R.id.btn2);
		View view_btn3 = hasViews.internalFindViewById(R.id.btn3);
		View view_btn4 = hasViews.internalFindViewById(R.id.btn4);
		View view_btn5 = hasViews.internalFindViewById(R.id.btn5);
		View view_btn6 = hasViews.internalFindViewById(R.id.btn6);
		View view_btn7 = hasViews.internalFindViewById(R.id.btn7);
		View view_btn8 = hasViews.internalFindViewById(R.id.btn8);
		View view_btn9 = hasViews.internalFindViewById(R.id.btn9);
		// Backspace is an image view rather than a button, and its handler sends the delete
		// signal.
		View view_ivBackspace = hasViews.internalFindViewById(R.id.ivBackspace);
		View view_btnPoint = hasViews.internalFindViewById(R.id.btnPoint);
		// Every listener ignores the clicked view and calls one fixed handler, so the keys differ
		// only in the string that reaches updateResult.
		if (view_btn0 != null) {
			view_btn0.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					on0BtnClicked();
				}
			});
		}
		if (view_btn1 != null) {
			view_btn1.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					on1BtnClicked();
				}
			});
		}
		if (view_btn2 != null) {
			view_btn2.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					on2BtnClicked();
				}
			});
		}
		if (view_btn3 != null) {
			view_btn3.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					on3BtnClicked();
				}
			});
		}
		if (view_btn4 != null) {
			view_btn4.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					on4BtnClicked();
				}
			});
		}
		if (view_btn5 != null) {
			view_btn5.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					on5BtnClicked();
				}
			});
		}
		if (view_btn6 != null) {
			view_btn6.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					on6BtnClicked();
				}
			});
		}
		if (view_btn7 != null) {
			view_btn7.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					on7BtnClicked();
				}
			});
		}
		if (view_btn8 != null) {
			view_btn8.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					on8BtnClicked();
				}
			});
		}
		if (view_btn9 != null) {
			view_btn9.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					on9BtnClicked();
				}
			});
		}
		if (view_ivBackspace != null) {
			view_ivBackspace.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					onBackspaceBtnClicked();
				}
			});
		}
		// The point key goes through onClearBtnClicked, and updateResult ignores it when the
		// buffer already has a point.
		if (view_btnPoint != null) {
			view_btnPoint.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					onClearBtnClicked();
				}
			});
		}
	}

}
