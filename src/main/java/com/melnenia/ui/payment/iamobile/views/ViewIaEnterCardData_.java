/*
 * Concrete card-entry view that inflates view_ia_enter_card_data, binds every field the parent
 * declares and sends updateLogo to the main thread. The constructors register the view with a
 * private notifier. onFinishInflate inflates once and fires that notifier, so onViewChanged fills
 * the eleven view fields, wires btnContinue to btnContinueClick and calls init(). The build
 * methods are for creating the view in code, and they call onFinishInflate directly.
 */
package com.melnenia.ui.payment.iamobile.views;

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

public final class ViewIaEnterCardData_ extends ViewIaEnterCardData implements HasViews, OnViewChangedListener {


    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Keeps the layout from being inflated twice when both build and the framework call
     * onFinishInflate.
     */
    private boolean alreadyInflated_ = false;

    public ViewIaEnterCardData_(Context context) {
        super(context);
        init_();
    }

    public ViewIaEnterCardData_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static ViewIaEnterCardData build(Context context) {
        ViewIaEnterCardData_ instance = new ViewIaEnterCardData_(context);
        instance.onFinishInflate();
        return instance;
    }

    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // The children are added to this view before the notifier fires, so the lookups in
            // onViewChanged find them.
            inflate(getContext(), R.layout.view_ia_enter_card_data, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Makes onViewChangedNotifier_ current only for this registration, then restores the
        // previous notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public <T extends View> T internalFindViewById(int id) {
        // Searches this view's children; the result is null for an id the layout lacks.
        return ((T) findViewById(id));
    }

    public static ViewIaEnterCardData build(Context context, AttributeSet attrs) {
        ViewIaEnterCardData_ instance = new ViewIaEnterCardData_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public void onViewChanged(HasViews hasViews) {
        etCardNumber = ((EditText_Halter)hasViews.internalFindViewById(R.id.etCardNumber));
        etCardExpDate = ((EditText_Halter)hasViews.internalFindViewById(R.id.etCardExpDate));
        tvHeader = ((TextView)hasViews.internalFindViewById(R.id.tvHeader));
        rlCard = ((RelativeLayout)hasViews.internalFindViewById(R.id.rlCard));
        rlConteiner = ((RelativeLayout)hasViews.internalFindViewById(R.id.rlConteiner));
        btnContinue = ((Button)hasViews.internalFindViewById(R.id.btnContinue));
        tvCardNumberHeader = ((TextView)hasViews.internalFindViewById(R.id.tvCardNumberHeader));
        tvCardExpDateHeader = ((TextView)hasViews.internalFindViewById(R.id.tvCardExpDateHeader));
        ivLogo = ((ImageView)hasViews.internalFindViewById(R.id.ivLogo));
        ivPsLogo = ((ImageView)hasViews.internalFindViewById(R.id.ivPsLogo));
        rlCardContent = ((RelativeLayout)hasViews.internalFindViewById(R.id.rlCardContent));
        // Uses the field just bound; a layout without btnContinue gets no handler.
        if (btnContinue!= null) {
            btnContinue.setOnClickListener(new OnClickListener() {


                public void onClick(View view) {
                    btnContinueClick();
                }

            }
            );
        }
        // Runs after binding, so tryInit can use the entry fields, though it still needs the
        // callback to be set.
        init();
    }

    /**
     * Lets callers on any thread pass logo data: the parent's body runs on the main thread through
     * UiThreadExecutor with an empty id and zero delay. The parameters are final so the Runnable
     * can capture them.
     */
    public void updateLogo(final String backcolor, final String textcolor, final String logo, final String psLogo) {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                ViewIaEnterCardData_.super.updateLogo(backcolor, textcolor, logo, psLogo);
            }
        }, 0);
    }
}
