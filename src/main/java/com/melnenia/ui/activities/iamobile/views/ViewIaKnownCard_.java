/*
 * Inflates the known-card layout into a ViewIaKnownCard subclass, binds the parent's view fields
 * and attaches click listeners that call the parent's handlers. The constructors register the
 * instance with a private notifier. The first onFinishInflate inflates the layout and notifies
 * that notifier, which calls onViewChanged, and onViewChanged finishes with init(). Because build
 * inflates before returning, the interface cannot be set yet when init runs, so a caller must call
 * tryInit after setIntf.
 */
package com.melnenia.ui.activities.iamobile.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melnenia.ui.R;
import com.melnenia.utils.ui.fonts.TextView_Halter;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ViewIaKnownCard_ extends ViewIaKnownCard
    implements HasViews, OnViewChangedListener
{

    /**
     * Stops a second inflation when onFinishInflate comes from both build and the framework.
     */
    private boolean alreadyInflated_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ViewIaKnownCard_(Context context) {
        super(context);
        alreadyInflated_ = false;
        init_();
    }

    public ViewIaKnownCard_(Context context, AttributeSet attrs) {
        super(context, attrs);
        alreadyInflated_ = false;
        init_();
    }

    /**
     * Constructs and inflates in one step, so the returned view already has its fields bound.
     */
    public static ViewIaKnownCard build(Context context) {
        ViewIaKnownCard_ instance = new ViewIaKnownCard_(context);
        instance.onFinishInflate();
        return instance;
    }

    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_ia_known_card, this);
            // Fields are bound before super.onFinishInflate runs.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps in this view's notifier only long enough to register itself, then restores
        // whatever notifier was current.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static ViewIaKnownCard build(Context context, AttributeSet attrs) {
        ViewIaKnownCard_ instance = new ViewIaKnownCard_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public void onViewChanged(HasViews hasViews) {
        tvCardNumber = (TextView_Halter)hasViews.findViewById(R.id.tvCardNumber);
        tvCardNumberHeader = (TextView)hasViews.findViewById(R.id.tvCardNumberHeader);
        tvCardHolder = (TextView_Halter)hasViews.findViewById(R.id.tvCardHolder);
        tvCardHolderHeader = (TextView)hasViews.findViewById(R.id.tvCardHolderHeader);
        ivLogo = (ImageView)hasViews.findViewById(R.id.ivLogo);
        ivPsLogo = (ImageView)hasViews.findViewById(R.id.ivPsLogo);
        rlCard = (RelativeLayout)hasViews.findViewById(R.id.rlCard);
        // These two are looked up only to attach listeners, so they stay local; either may be
        // null, in which case that click does nothing.
        View llAnotherCard = hasViews.findViewById(R.id.llAnotherCard);
        View btnContinue = hasViews.findViewById(R.id.btnContinue);
        if (llAnotherCard != null) {
            llAnotherCard.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View view) {
                    btnAnotherCardClick();
                }

            });
        }
        if (btnContinue != null) {
            btnContinue.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View view) {
                    btnContinueClick();
                }

            });
        }
        // This calls tryInit, which returns at once unless setIntf has already been called.
        init();
    }
}
