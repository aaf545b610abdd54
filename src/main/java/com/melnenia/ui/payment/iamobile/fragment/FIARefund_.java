/*
 * Binds FIARefund to its layout and lifecycle. onCreate registers the fragment with its own
 * notifier, and onCreateView inflates f_mobile_payment_refund unless the superclass returns a
 * view. onViewCreated then fires notifyViewChanged, and onViewChanged binds the header, amount and
 * container, wires the top cancel button and calls init(). onDestroyView clears these references.
 * Some UI methods are sent through the UI thread executor, and FragmentBuilder_ makes instances
 * that carry its arguments.
 */
package com.melnenia.ui.payment.iamobile.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.melnenia.ui.R;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FIARefund_
    extends FIARefund
    implements HasViews, OnViewChangedListener
{

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // While super.onCreate runs, this instance's notifier is the current one, and the previous
        // notifier is restored right afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Before onCreateView and after onDestroyView there is no content view, so every lookup
        // returns null.
        return((contentView_ == null)?null:((T) contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // A view returned by the superclass takes priority, and the layout is inflated only as a
        // fallback.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.f_mobile_payment_refund, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing these lets the old hierarchy be released, and it turns FIARefund's
        // container-guarded replaceFrontView into a no-op.
        contentView_ = null;
        tvHeader = null;
        tvAmount = null;
        flViewContainer = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding happens after the superclass has seen the view, so the fields are set only once
        // the view exists.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        tvHeader = hasViews.internalFindViewById(R.id.tvHeader);
        tvAmount = hasViews.internalFindViewById(R.id.tvAmount);
        flViewContainer = hasViews.internalFindViewById(R.id.flViewContainer);
        View view_btnTopCancel = hasViews.internalFindViewById(R.id.btnTopCancel);
        // If the layout has no top cancel button, no click handler is set.
        if (view_btnTopCancel!= null) {
            view_btnTopCancel.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    FIARefund_.this.onCancelBtnClicked();
                }

            }
            );
        }
        // init() runs each time the view is created, so a recreated view sends another refund
        // request.
        init();
    }

    @Override
    protected void hideWaitingDialog() {
        // Each override here passes the superclass call to UiThreadExecutor with an empty id and
        // zero delay.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                FIARefund_.super.hideWaitingDialog();
            }

        }
        , 0);
    }

    @Override
    public void hide() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                FIARefund_.super.hide();
            }

        }
        , 0);
    }

    @Override
    public void show() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                FIARefund_.super.show();
            }

        }
        , 0);
    }

    @Override
    protected void toWaitingRefund() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                FIARefund_.super.toWaitingRefund();
            }

        }
        , 0);
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, FIARefund>
    {


        @Override
        public FIARefund build() {
            FIARefund_ fragment_ = new FIARefund_();
            // The arguments collected by the builder are attached before the instance is returned.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
