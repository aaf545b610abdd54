/*
 * Subclass of FSelectTypePayment that binds its view. It inflates the payment type layout if the
 * base class gives no view, binds tvAmount and llBack, routes the close icon and llBack clicks to
 * their handlers, and then calls init(). Binding happens when onViewCreated fires the notifier
 * that was current while onCreate registered this fragment. onDestroyView clears both fields, and
 * hide, show and hideWaitingDialog run on the UI thread.
 */
package com.melnenia.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.melnenia.ui.R;
import com.melnenia.ui.view.TextViewRuble;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FSelectTypePayment_
    extends FSelectTypePayment
    implements HasViews, OnViewChangedListener
{

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registration in init_ must happen while this notifier is current; the previous notifier
        // is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static FSelectTypePayment_.FragmentBuilder_ builder() {
        return new FSelectTypePayment_.FragmentBuilder_();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Inflated only when the base class returns null. The fragment manager, not the
            // inflater, attaches it to container.
            contentView_ = inflater.inflate(R.layout.f_select_type_payment, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // These fields stay null until the next onViewChanged, so updateUI must not run in that
        // gap.
        tvAmount = null;
        llBack = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Nothing can be found before onCreateView or after onDestroyView.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        tvAmount = ((TextViewRuble) hasViews.internalFindViewById(R.id.tvAmount));
        llBack = ((LinearLayout) hasViews.internalFindViewById(R.id.llBack));
        View view_ivClose = hasViews.internalFindViewById(R.id.ivClose);

        if (view_ivClose!= null) {
            view_ivClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onCloseBtnClicked();
                }
            });
        }

        // llBack is both a bound field and a click target, so the listener goes on the same view
        // the field holds.
        if (llBack!= null) {
            llBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackClicked();
                }
            });
        }

        // Runs after both fields and listeners are set.
        init();
    }

    @Override
    protected  void hideWaitingDialog() {
        // Posts the superclass call to the UI thread with zero delay, so callers on other threads
        // can use it.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                FSelectTypePayment_.super.hideWaitingDialog();
            }
        }, 0);
    }

    @Override
    public  void hide() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                FSelectTypePayment_.super.hide();
            }
        }, 0);
    }

    @Override
    public  void show() {
        // Queued the same way, so FSelectTypePayment.show and its updateUI run on the UI thread
        // after this returns.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                FSelectTypePayment_.super.show();
            }
        }, 0);
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FSelectTypePayment_.FragmentBuilder_, FSelectTypePayment>
    {


        /**
         * Returns an FSelectTypePayment_ with the builder's args, typed as the base class.
         */
        @Override
        public FSelectTypePayment build() {
            FSelectTypePayment_ fragment_ = new FSelectTypePayment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
