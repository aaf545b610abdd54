/*
 * Subclass that inflates the view_ia_known_card layout into this view once, binds the parent's
 * view fields by id, attaches the two button listeners and then calls init. Constructors register
 * this object with its own OnViewChangedNotifier; onFinishInflate inflates and fires that
 * notifier, which calls onViewChanged. The build methods call onFinishInflate themselves because a
 * view made in code does not get that call from the framework.
 */
package com.melnenia.ui.payment.iamobile.views;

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

public final class ViewIaKnownCard_ extends
        ViewIaKnownCard implements HasViews, OnViewChangedListener {

    /**
     * Guards against inflating the layout twice when onFinishInflate is called by build and again
     * later.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ViewIaKnownCard_(Context context) {
        super(context);
        init_();
    }

    public ViewIaKnownCard_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static ViewIaKnownCard build(Context context) {
        ViewIaKnownCard_ instance = new ViewIaKnownCard_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_ia_known_card, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps in this view's notifier only long enough to register, then restores the previous
        // one so other registrations are unaffected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
	@SuppressWarnings("unchecked")
	public <T extends View> T internalFindViewById(int id) {
		// The cast is unchecked: the caller's target type must match the view found, or a
		// ClassCastException occurs at the assignment.
		return (T) findViewById(id);
	}

    public static ViewIaKnownCard build(Context context, AttributeSet attrs) {
        ViewIaKnownCard_ instance = new ViewIaKnownCard_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        tvCardNumber = (TextView_Halter) hasViews.internalFindViewById(R.id.tvCardNumber);
        tvCardNumberHeader = (TextView) hasViews.internalFindViewById(R.id.tvCardNumberHeader);
        tvCardHolder = (TextView_Halter) hasViews.internalFindViewById(R.id.tvCardHolder);
        tvCardHolderHeader = (TextView) hasViews.internalFindViewById(R.id.tvCardHolderHeader);
        ivLogo = (ImageView) hasViews.internalFindViewById(R.id.ivLogo);
        ivPsLogo = (ImageView) hasViews.internalFindViewById(R.id.ivPsLogo);
        rlCard = (RelativeLayout) hasViews.internalFindViewById(R.id.rlCard);
        View view_btnAnotherCard = hasViews.internalFindViewById(R.id.llAnotherCard);
        View view_btnContinue = hasViews.internalFindViewById(R.id.btnContinue);
        // A click target may be absent from the layout, so each listener is attached only when its
        // view is found.
        if (view_btnAnotherCard != null) {
            view_btnAnotherCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    btnAnotherCardClick();
                }
            });
        }

        if (view_btnContinue != null) {
            view_btnContinue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    btnContinueClick();
                }
            });
        }

        // Runs last, after every field is bound, since tryInit reads all of them.
        init();
    }
}
