/*
 * Subclass of FIaEnterCardData that the fragment builder instantiates. It binds the views, wires
 * the click handler and posts some calls onto the UI thread. onCreate registers this object with
 * its own view-change notifier. After onCreateView inflates the layout, onViewCreated fires that
 * notifier, and onViewChanged looks up every view field, attaches the Continue listener and
 * finally calls init. onDestroyView clears the view fields, so code running between views must
 * null-check them.
 */
package com.melnenia.ui.activities.iamobile.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melnenia.ui.R;
import com.melnenia.utils.ui.fonts.EditText_Halter;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FIaEnterCardData_
        extends FIaEnterCardData
        implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    // onCreate
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in only while init_ runs, so registerOnViewChangedListener
        // attaches this fragment to its own notifier; the previous one is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Lookups go through the inflated content view, so they return null before onCreateView
        // and after onDestroyView.
        return (contentView_ == null) ? null : contentView_.findViewById(id);
    }

    // onCreateView
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view from the superclass takes priority; the annotated layout is inflated only when it
        // returns null.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.ia_f_enter_card_data, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        etCardNumber = null;
        etCardExpDate = null;
        tvHeader = null;
        rlCard = null;
        rlConteiner = null;
        btnContinue = null;
        rlMainFrame = null;
        tvCardNumberHeader = null;
        tvCardExpDateHeader = null;
        ivLogo = null;
        ivPsLogo = null;
        rlCardContent = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This triggers onViewChanged, so binding and init happen only once the view exists.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Views are fetched by id and cast; a missing id leaves the field null.
        etCardNumber = (EditText_Halter) hasViews.findViewById(R.id.etCardNumber);
        etCardExpDate = (EditText_Halter) hasViews.findViewById(R.id.etCardExpDate);
        tvHeader = (TextView) hasViews.findViewById(R.id.tvHeader);
        rlCard = (RelativeLayout) hasViews.findViewById(R.id.rlCard);
        rlConteiner = (RelativeLayout) hasViews.findViewById(R.id.rlConteiner);
        btnContinue = (Button) hasViews.findViewById(R.id.btnContinue);
        rlMainFrame = (RelativeLayout) hasViews.findViewById(R.id.rlMainFrame);
        tvCardNumberHeader = (TextView) hasViews.findViewById(R.id.tvCardNumberHeader);
        tvCardExpDateHeader = (TextView) hasViews.findViewById(R.id.tvCardExpDateHeader);
        ivLogo = (ImageView) hasViews.findViewById(R.id.ivLogo);
        ivPsLogo = (ImageView) hasViews.findViewById(R.id.ivPsLogo);
        rlCardContent = (RelativeLayout) hasViews.findViewById(R.id.rlCardContent);
        // A null check here means a layout without btnContinue simply gets no click handling.
        if (btnContinue != null) {
            btnContinue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FIaEnterCardData_.this.btnContinueClick();
                }
            });
        }
        // init runs last, because its watchers and prefill need every field already bound.
        init();
    }

    @Override
    protected void hideWaitingDialog() {
        // Each of these overrides wraps the superclass call in a Runnable with an empty id and
        // zero delay, so it is handed to UiThreadExecutor to run on the main thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                FIaEnterCardData_.super.hideWaitingDialog();
            }
        }, 0L);
    }

    @Override
    public void hide() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                FIaEnterCardData_.super.hide();
            }
        }, 0L);
    }

    @Override
    public void show() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                FIaEnterCardData_.super.show();
            }
        }, 0L);
    }

    @Override
    public void updateLogo(final String color, final String textColor, final String logo, final String psLogo) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                FIaEnterCardData_.super.updateLogo(color, textColor, logo, psLogo);
            }
        }, 0L);
    }



    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, FIaEnterCardData> {

        @Override
        public FIaEnterCardData build() {
            // The subclass is built so the view binding above takes effect; builder arguments are
            // attached as the fragment arguments.
            FIaEnterCardData_ fragment_ = new FIaEnterCardData_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
