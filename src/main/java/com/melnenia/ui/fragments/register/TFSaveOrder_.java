/*
 * Subclass of TFSaveOrder that looks up the order-name field and the save and cancel buttons in
 * its layout and calls the parent's handlers when they are tapped. onCreate makes this fragment's
 * notifier the current one while init_ registers the fragment as its listener. onViewCreated then
 * fires the notifier, and onViewChanged binds etOrderName, attaches the two click listeners and
 * calls init(). onDestroyView clears the root view and the field, and hideWaitingDialog, hide and
 * show hand the parent's versions to the UI thread executor.
 */
package com.melnenia.ui.fragments.register;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.melnenia.ui.R;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TFSaveOrder_ extends TFSaveOrder implements HasViews, OnViewChangedListener {
    /**
     * Set in onCreateView and cleared in onDestroyView; internalFindViewById returns null whenever
     * it is null.
     */
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle bundle) {
        // The swap must come before init_, whose registration goes to the current notifier; the
        // previous notifier is restored after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.onViewChangedNotifier_);
        init_(bundle);
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        if (this.contentView_ == null) {
            return null;
        }
        return this.contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // The layout is inflated only when the parent returns no view; attachToRoot is false
        // because the fragment manager attaches the returned view.
        this.contentView_ = super.onCreateView(layoutInflater, viewGroup, bundle);
        if (this.contentView_ == null) {
            this.contentView_ = layoutInflater.inflate(R.layout.t_f_save_order_layout, viewGroup, false);
        }
        return this.contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.contentView_ = null;
        // Dropping the field keeps the fragment from holding the destroyed view.
        this.etOrderName = null;
    }

    private void init_(Bundle bundle) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // Fired after super.onViewCreated, when the root view is set, so onViewChanged can find
        // the views.
        this.onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Stays null when the layout lacks this id, and init() would then fail on it.
        this.etOrderName = (EditText) hasViews.internalFindViewById(R.id.etOrderName);
        // The buttons are looked up only to attach listeners and are not kept.
        View saveView = hasViews.internalFindViewById(R.id.btnSave);
        View cancelView = hasViews.internalFindViewById(R.id.btnCancel);
        if (saveView != null) {
            saveView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    TFSaveOrder_.this.onSaveBtnClicked();
                }
            });
        }
        if (cancelView != null) {
            cancelView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    TFSaveOrder_.this.onCancelBtnClicked();
                }
            });
        }
        // Runs after the field and both listeners are set, so init() can focus the field and show
        // the keyboard.
        init();
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, TFSaveOrder> {
        @Override
        public TFSaveOrder build() {
            // build() creates this subclass, so callers holding a TFSaveOrder still get the view
            // bindings.
            TFSaveOrder_ fragment = new TFSaveOrder_();
            fragment.setArguments(this.args);
            return fragment;
        }
    }

    @Override
    protected void hideWaitingDialog() {
        // Runs the parent's hideWaitingDialog through the UI thread executor with an empty id and
        // zero delay.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                TFSaveOrder_.super.hideWaitingDialog();
            }
        }, 0L);
    }

    @Override
    public void hide() {
        // Same UI-thread handoff, for the parent's hide.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                TFSaveOrder_.super.hide();
            }
        }, 0L);
    }

    @Override
    public void show() {
        // Same UI-thread handoff, for the parent's show.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                TFSaveOrder_.super.show();
            }
        }, 0L);
    }
}
