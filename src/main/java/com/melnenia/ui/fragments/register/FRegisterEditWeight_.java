/*
 * Subclass of FRegisterEditWeight that supplies its layout, binds its views and click handlers,
 * and runs hide, show and hideWaitingDialog on the UI thread. onCreate registers the fragment with
 * its own notifier, and onCreateView inflates f_edit_weight_layout unless the parent already
 * returned a view. onViewCreated then fires the notifier, and onViewChanged looks up the views,
 * wires Cancel and Add and calls init. onDestroyView clears every view reference, and builder()
 * creates instances with arguments attached.
 */
package com.melnenia.ui.fragments.register;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melnenia.ui.R;
import com.melnenia.ui.view.TextViewRuble;
import com.melnenia.ui.view.ViewWhiteKeyboard;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FRegisterEditWeight_ extends FRegisterEditWeight implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this fragment's notifier the current one so that init_ registers on it; the
        // previous notifier is put back once super.onCreate returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, so lookups made then leave the
        // fields null.
        return (contentView_ == null ? null : (T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // A view from super.onCreateView takes precedence; the layout is inflated only when the
        // parent returns null, with attachToRoot false because the fragment manager attaches the
        // returned view.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.f_edit_weight_layout, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the view fields lets the old view tree be released while the fragment instance
        // survives; the next onViewChanged sets them again.
        contentView_ = null;
        tvPrice = null;
        tvWeight = null;
        vKeyboard = null;
    }

    private void init_(Bundle savedInstanceState) {
        // Registers on whichever notifier is current, which onCreate has just made this fragment's
        // own.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged with this fragment as the HasViews source after the base class has
        // handled the view.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        tvPrice = (TextViewRuble) hasViews.internalFindViewById(R.id.tvPrice);
        tvWeight = (TextView) hasViews.internalFindViewById(R.id.tvWeight);
        vKeyboard = (ViewWhiteKeyboard) hasViews.internalFindViewById(R.id.vKeyboard);
        View view_cancel = hasViews.internalFindViewById(R.id.btnCancel);
        View view_add = hasViews.internalFindViewById(R.id.btnAdd);
        // The null checks let a layout without one of the buttons still bind; that button then
        // simply has no handler.
        if (view_cancel != null) {
            view_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FRegisterEditWeight_.this.onCancelBtnClicked();
                }
            });
        }
        if (view_add != null) {
            view_add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FRegisterEditWeight_.this.onAddBtnClicked();
                }
            });
        }
        // init runs last, once tvPrice, tvWeight and vKeyboard are bound, because it uses
        // vKeyboard and installs a listener that writes to both labels.
        init();
    }

    @Override
    protected void hideWaitingDialog() {
        // Hands the base call to UiThreadExecutor with an empty id and zero delay so that it runs
        // on the UI thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                FRegisterEditWeight_.super.hideWaitingDialog();
            }
        }, 0L);
    }

    @Override
    public void hide() {
        // Same UI-thread routing as hideWaitingDialog, applied to hide.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                FRegisterEditWeight_.super.hide();
            }
        }, 0L);
    }

    @Override
    public void show() {
        // Same UI-thread routing as hideWaitingDialog, applied to show.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                FRegisterEditWeight_.super.show();
            }
        }, 0L);
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, FRegisterEditWeight> {
        @Override
        public FRegisterEditWeight build() {
            FRegisterEditWeight_ fragment_ = new FRegisterEditWeight_();
            // The builder's collected args become the fragment's arguments; the object built is
            // the subclass, so view binding takes place.
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
