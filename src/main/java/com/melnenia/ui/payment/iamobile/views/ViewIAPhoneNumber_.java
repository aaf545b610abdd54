/*
 * Builds the phone-number view from the view_mc_phone_number layout and binds its phone field and
 * continue button. Each constructor registers the view with its own notifier. onFinishInflate
 * inflates the layout once and fires that notifier, which runs onViewChanged to set etPhone,
 * attach the click handler and call init(). The static build methods call onFinishInflate
 * themselves, because a view created in code never receives that callback from layout inflation.
 */
package com.melnenia.ui.payment.iamobile.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

import com.melnenia.ui.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ViewIAPhoneNumber_
    extends ViewIAPhoneNumber
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Makes sure the children are inflated only once, even if onFinishInflate is called both by
     * build and by the framework.
     */
    private boolean alreadyInflated_ = false;

    @SuppressWarnings("unused")
    public ViewIAPhoneNumber_(Context context) {
        super(context);
        init_();
    }

    @SuppressWarnings("unused")
    public ViewIAPhoneNumber_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static ViewIAPhoneNumber build(Context context) {
        ViewIAPhoneNumber_ instance = new ViewIAPhoneNumber_(context);
        instance.onFinishInflate();
        return instance;
    }

    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_mc_phone_number, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Makes onViewChangedNotifier_ current just long enough for this view's registration to
        // land on it, then restores the previous notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings("unchecked")
    public<T extends View> T internalFindViewById(int id) {
        // Searches this view's own children; returns null when the id is absent.
        return ((T) findViewById(id));
    }

    public static ViewIAPhoneNumber build(Context context, AttributeSet attrs) {
        ViewIAPhoneNumber_ instance = new ViewIAPhoneNumber_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public void onViewChanged(HasViews hasViews) {
        etPhone = ((EditText) hasViews.internalFindViewById(R.id.etPhone));
        {
            // A layout without btnContinue gets no click handler.
            View view = hasViews.internalFindViewById(R.id.btnContinue);
            if (view!= null) {
                view.setOnClickListener(new OnClickListener() {


                    public void onClick(View view) {
                        onContinueBtnClick();
                    }

                }
                );
            }
        }
        // Called after etPhone is bound, so init() can use it.
        init();
    }

}
