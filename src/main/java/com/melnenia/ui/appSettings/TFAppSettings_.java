/*
 * TFAppSettings subclass used at runtime; it works like the FAppSettings one but falls back to the
 * t_f_app_settings layout. Views are found by id and their clicks are wired to the inherited
 * handlers, then init runs. onCreate registers this fragment with a per-instance notifier, which
 * onViewCreated fires once the view exists. onDestroyView clears every view reference. hide, show
 * and hideWaitingDialog are posted to the UI thread, and instances come from builder().
 */
package com.melnenia.ui.appSettings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.melnenia.ui.R;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TFAppSettings_
        extends TFAppSettings
        implements HasViews, OnViewChangedListener {
    /**
     * Fired from onViewCreated; it delivers this fragment to onViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    final public void onCreate(Bundle savedInstanceState) {
        // Swapping in this notifier lets init_ register this fragment on it. The previous one is
        // put back after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        // Returns null whenever no content view is held, so callers must null-check.
        return (T) (contentView_ == null ? null : contentView_.findViewById(id));
    }

    /**
     * Uses the superclass view if it provides one, otherwise inflates the settings layout.
     */
    @Override
    final public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.t_f_app_settings, container, false);
        }
        return contentView_;
    }

    @Override
    final public void onDestroyView() {
        super.onDestroyView();
        // it's safe to null views, they will be re-injected in case of view recycling
        contentView_ = null;
        ivHorizontalOrientation = null;
        ivHorizontalOrientationSelector = null;
        ivVerticalOrientation = null;
        ivVerticalOrientationSelector = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Called after the superclass so the lookups see the complete view.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // An id absent from t_f_app_settings gives null. A non-ImageView under one of these ids
        // makes the cast throw.
        ivHorizontalOrientation = (ImageView) hasViews.internalFindViewById(R.id.ivHorizontalOrientation);
        ivHorizontalOrientationSelector = (ImageView) hasViews.internalFindViewById(R.id.ivHorizontalOrientationSelector);
        ivVerticalOrientation = (ImageView) hasViews.internalFindViewById(R.id.ivVerticalOrientation);
        ivVerticalOrientationSelector = (ImageView) hasViews.internalFindViewById(R.id.ivVerticalOrientationSelector);
        View view_ivClose = hasViews.internalFindViewById(R.id.ivClose);
        View view_btnApply = hasViews.internalFindViewById(R.id.btnApply);

        // Each orientation has two tap targets, icon and selector, that route to one handler.
        if (ivHorizontalOrientation != null) {
            ivHorizontalOrientation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TFAppSettings_.this.onHorizontalOrientationClicked();
                }
            });
        }
        if (ivHorizontalOrientationSelector != null) {
            ivHorizontalOrientationSelector.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TFAppSettings_.this.onHorizontalOrientationClicked();
                }
            });
        }
        // Close only navigates away.
        if (view_ivClose != null) {
            view_ivClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TFAppSettings_.this.onCloseBtnClicked();
                }
            });
        }
        if (ivVerticalOrientation != null) {
            ivVerticalOrientation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TFAppSettings_.this.onVirticalOrientationClicked();
                }
            });
        }
        if (ivVerticalOrientationSelector != null) {
            ivVerticalOrientationSelector.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TFAppSettings_.this.onVirticalOrientationClicked();
                }
            });
        }
        // Apply navigates to the same start payment screen as close.
        if (view_btnApply != null) {
            view_btnApply.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TFAppSettings_.this.onApplyBtnClicked();
                }
            });
        }
        // Must follow the field assignments, since init draws into these ImageViews.
        init();
    }

    @Override
    protected void hideWaitingDialog() {
        // Runs the superclass call on the UI thread with zero delay.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                TFAppSettings_.super.hideWaitingDialog();
            }
        }, 0L);
    }

    @Override
    public void hide() {
        // Posted to the UI thread like hideWaitingDialog.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                TFAppSettings_.super.hide();
            }
        }, 0L);
    }

    @Override
    public void show() {
        // Posted to the UI thread as well.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                TFAppSettings_.super.show();
            }
        }, 0L);
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<FragmentBuilder_, TFAppSettings> {
        @Override
        public TFAppSettings build() {
            TFAppSettings_ fragment_ = new TFAppSettings_();
            // Copies the builder's argument Bundle onto the new fragment before returning it.
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
