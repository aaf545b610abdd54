/*
 * Inflates the enter-card-data layout into a ViewIaEnterCardData subclass, copies its child views
 * into the parent's fields and wires the continue button. Each constructor registers the instance
 * with its own OnViewChangedNotifier. The first onFinishInflate inflates the layout and fires that
 * notifier, which runs onViewChanged, and onViewChanged ends by calling the parent's init(). The
 * static build methods construct and then call onFinishInflate, so their result already has its
 * views bound. updateLogo is rerouted so that the parent's version runs through UiThreadExecutor.
 */
package com.melnenia.ui.activities.iamobile.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melnenia.ui.R;
import com.melnenia.utils.ui.fonts.EditText_Halter;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ViewIaEnterCardData_ extends ViewIaEnterCardData
    implements HasViews, OnViewChangedListener
{

    /**
     * Guards against inflating twice, since onFinishInflate can be reached both from build and
     * from the framework when the view comes from XML.
     */
    private boolean alreadyInflated_;
    /**
     * Per-instance notifier; it holds only this view as listener, so notifying it binds just this
     * view's fields.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ViewIaEnterCardData_(Context context) {
        super(context);
        alreadyInflated_ = false;
        init_();
    }

    public ViewIaEnterCardData_(Context context, AttributeSet attrs) {
        super(context, attrs);
        alreadyInflated_ = false;
        init_();
    }

    /**
     * Use this rather than the bare constructor when creating from code, because the constructor
     * alone does not inflate the layout or bind any field.
     */
    public static ViewIaEnterCardData build(Context context) {
        ViewIaEnterCardData_ instance = new ViewIaEnterCardData_(context);
        instance.onFinishInflate();
        return instance;
    }

    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_ia_enter_card_data, this);
            // Binding happens before super.onFinishInflate, so the parent sees its fields already
            // set.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Temporarily makes this instance's notifier the static current one so
        // registerOnViewChangedListener lands on it, then puts the previous notifier back so any
        // outer registration in progress is not disturbed.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static ViewIaEnterCardData build(Context context, AttributeSet attrs) {
        ViewIaEnterCardData_ instance = new ViewIaEnterCardData_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    /**
     * findViewById returns null for an id absent from the layout; only btnContinue is null-checked
     * before use, and init() runs last, after every field is assigned.
     */
    public void onViewChanged(HasViews hasViews) {
        etCardNumber = (EditText_Halter)hasViews.findViewById(R.id.etCardNumber);
        etCardExpDate = (EditText_Halter)hasViews.findViewById(R.id.etCardExpDate);
        tvHeader = (TextView)hasViews.findViewById(R.id.tvHeader);
        rlCard = (RelativeLayout)hasViews.findViewById(R.id.rlCard);
        rlConteiner = (RelativeLayout)hasViews.findViewById(R.id.rlConteiner);
        btnContinue = (Button)hasViews.findViewById(R.id.btnContinue);
        tvCardNumberHeader = (TextView)hasViews.findViewById(R.id.tvCardNumberHeader);
        tvCardExpDateHeader = (TextView)hasViews.findViewById(R.id.tvCardExpDateHeader);
        ivLogo = (ImageView)hasViews.findViewById(R.id.ivLogo);
        ivPsLogo = (ImageView)hasViews.findViewById(R.id.ivPsLogo);
        rlCardContent = (RelativeLayout)hasViews.findViewById(R.id.rlCardContent);
        if (btnContinue != null) {
            btnContinue.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View view) {
                    btnContinueClick();
                }

            });
        }
        init();
    }

    public void updateLogo(final String clr, final String textClr, final String logo, final String psLogo) {
        // Posts the update to the UI thread with no delay under an empty id, so callers on
        // background threads can still change the views.
        UiThreadExecutor.runTask("", new Runnable() {

            public void run() {
                // Qualified super call reaches the parent's implementation; calling updateLogo
                // plainly would re-enter this override and post again endlessly.
                ViewIaEnterCardData_.super.updateLogo(clr, textClr, logo, psLogo);
            }

        }
, 0L);
    }
}
