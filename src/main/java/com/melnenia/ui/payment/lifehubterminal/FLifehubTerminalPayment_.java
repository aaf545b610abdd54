/*
 * Subclass that supplies the fragment's view plumbing: it inflates the f_lifehub_terminal_payment
 * layout when the base class returns no view, binds tvTitle and tvTerminalName once the view is
 * created, and then calls init. Each method that touches the UI or notifies the host is overridden
 * to run its base version on the UI thread through UiThreadExecutor, so those calls can be made
 * from any thread. The view references are cleared in onDestroyView, so later status updates skip
 * until a new view is bound.
 */
package com.melnenia.ui.payment.lifehubterminal;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melnenia.ui.R;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FLifehubTerminalPayment_ extends FLifehubTerminalPayment implements
        HasViews, OnViewChangedListener {

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registration in init_ goes to whichever notifier is current, so this fragment's notifier
        // is swapped in around it and the previous one restored.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
	@SuppressWarnings("unchecked")
	public <T extends View> T internalFindViewById(int id) {
		// Returns null while no view exists, e.g. before onCreateView or after onDestroyView.
		return (T) (contentView_ == null ? null: contentView_.findViewById(id));
	}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // attachToRoot is false because the fragment manager adds the returned view to the
            // container itself.
            contentView_ = inflater.inflate(R.layout.f_lifehub_terminal_payment, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing these lets the null checks in init and setInstruction skip UI work once the
        // view is gone.
        contentView_ = null;
        tvTitle = null;
        tvTerminalName = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged, which binds the fields and calls init; placed after the view exists
        // so the lookups succeed.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        tvTitle = (TextView) hasViews.internalFindViewById(R.id.tvTitle);
        tvTerminalName = (TextView) hasViews.internalFindViewById(R.id.tvTerminalName);
        init();
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, FLifehubTerminalPayment> {

        @Override
        public FLifehubTerminalPayment build() {
            FLifehubTerminalPayment_ fragment_ = new FLifehubTerminalPayment_();
            // args is the bundle collected by the builder; it becomes the fragment's arguments.
            fragment_.setArguments(args);
            return fragment_;
        }
    }

    @Override
    protected void hideWaitingDialog() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                // Outer.super calls the base implementation, not this override, so the posted task
                // does not post itself again.
                FLifehubTerminalPayment_.super.hideWaitingDialog();
            }
        }, 0L);
    }

    @Override
    public void hide() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                FLifehubTerminalPayment_.super.hide();
            }
        }, 0L);
    }

    @Override
    public void show() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                FLifehubTerminalPayment_.super.show();
            }
        }, 0L);
    }

    @Override
    protected void setInstruction(final String message) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                FLifehubTerminalPayment_.super.setInstruction(message);
            }
        }, 0L);
    }

    @Override
    protected void showTransactionError(final String error) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                FLifehubTerminalPayment_.super.showTransactionError(error);
            }
        }, 0L);
    }

    @Override
    protected void successAction() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                FLifehubTerminalPayment_.super.successAction();
            }
        }, 0L);
    }

    @Override
    protected void exit() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                FLifehubTerminalPayment_.super.exit();
            }
        }, 0L);
    }
}
