/*
 * Refund fragment subclass that wires views and threading. During onCreate it registers itself on
 * its own OnViewChangedNotifier and keeps the inflated root. When the view is created it is
 * notified, so onViewChanged looks up the title and terminal text views, and onDestroyView clears
 * those references. UI-facing overrides re-post their super call through UiThreadExecutor so it
 * runs on the main thread whatever thread calls it. A nested builder creates instances that carry
 * fragment arguments.
 */
package com.melnenia.ui.payment.rp750x.refund;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melnenia.lib.models.utils.TransactionResult;
import com.melnenia.lib.reader.utils.PinpadBluetoothDevice;
import com.melnenia.ui.R;

import java.util.List;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FRP750xRefund_
    extends FRP750xRefund
    implements HasViews, OnViewChangedListener
{

    /**
     * Per-instance notifier; it informs only the listeners registered while it was the current
     * notifier during onCreate.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps this instance's notifier in as the static current one so init_ registers this
        // fragment on it, then restores the previous notifier after super.onCreate so other
        // components keep theirs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        View contentView = this.contentView_;
        // Before onCreateView or after onDestroyView there is no root, so every lookup yields
        // null.
        if (contentView == null) {
            return null;
        }
        return contentView.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // Falls back to the payment layout when the superclass supplies no view; the result is
        // kept for internalFindViewById.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.f_rp750x_payment, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the root and the bound views stops the fragment from holding a destroyed
        // hierarchy; they are bound again on the next onViewCreated.
        contentView_ = null;
        tvTitle = null;
        tvTerminalName = null;
        tvTerminalNameTitle = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must come after super so the views exist; this call triggers onViewChanged below.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FRP750xRefund_.FragmentBuilder_ builder() {
        return new FRP750xRefund_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup gives null if the layout lacks that id, and the casts assume TextView.
        tvTitle = ((TextView) hasViews.internalFindViewById(R.id.tvTitle));
        tvTerminalName = ((TextView) hasViews.internalFindViewById(R.id.tvTerminalName));
        tvTerminalNameTitle = ((TextView) hasViews.internalFindViewById(R.id.tvTerminalNameTitle));
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FRP750xRefund_.FragmentBuilder_, FRP750xRefund>
    {


        @Override
        public FRP750xRefund build() {
            // Creates the concrete subclass, not FRP750xRefund, so view binding and thread hops
            // apply; the args gathered by the builder become the fragment arguments.
            FRP750xRefund_ fragment_ = new FRP750xRefund_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

    @Override
    protected void hideWaitingDialog() {
        // This and every override below wraps the super call in a Runnable handed to
        // UiThreadExecutor with zero delay, so hiding the dialog, updating views and navigating
        // run on the main thread even when called from a background thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                FRP750xRefund_.super.hideWaitingDialog();
            }
        }
            , 0);
    }

    @Override
    public void hide() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                FRP750xRefund_.super.hide();
            }
        }
            , 0);
    }

    @Override
    public void show() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                FRP750xRefund_.super.show();
            }
        }
            , 0);
    }

    @Override
    protected void updateUI(final PinpadBluetoothDevice device) {
        // Parameters are declared final so the anonymous Runnable can capture them; the same holds
        // for each wrapper below that takes an argument.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                FRP750xRefund_.super.updateUI(device);
            }
        }
            , 0);
    }

    @Override
    protected void setInstruction(final String instruction) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                FRP750xRefund_.super.setInstruction(instruction);
            }
        }
            , 0);
    }

    @Override
    protected void showApplicationSelection(final List<String> appNames) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                FRP750xRefund_.super.showApplicationSelection(appNames);
            }
        }
            , 0);
    }

    @Override
    protected void showTransactionError(final TransactionResult errorResult) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                FRP750xRefund_.super.showTransactionError(errorResult);
            }
        }
            , 0);
    }

    @Override
    protected void next() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                FRP750xRefund_.super.next();
            }
        }
            , 0);
    }

    @Override
    protected void exit(final boolean needRestart) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                FRP750xRefund_.super.exit(needRestart);
            }
        }
            , 0);
    }

    @Override
    protected void showError(final String erMsg) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                FRP750xRefund_.super.showError(erMsg);
            }
        }
            , 0);
    }

}
