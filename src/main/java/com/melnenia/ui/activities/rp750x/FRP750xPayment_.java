/*
 * Binds the f_rp750x_payment layout to the RP750x payment fragment and moves its UI-facing methods
 * onto the UI thread. View setup follows the AndroidAnnotations pattern: onCreate registers this
 * object on its own notifier, onViewCreated fires it, and onViewChanged fills tvTitle,
 * tvTerminalName and tvTerminalNameTitle. Each override from hideWaitingDialog to showError posts
 * the parent method with zero delay through UiThreadExecutor, so pinpad callbacks from other
 * threads reach the views on the UI thread. onDestroyView clears the root and the three text
 * views, and the parent's tvTitle null checks then treat them as unbound.
 */
package com.melnenia.ui.activities.rp750x;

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

public final class FRP750xPayment_
    extends FRP750xPayment
    implements HasViews, OnViewChangedListener
{

    /**
     * Holds the listener registered in onCreate and is fired on each onViewCreated, so the three
     * text fields are rebound whenever the view is recreated.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping this notifier in makes the static registration in init_ land on it, and the
        // previous notifier is restored once super.onCreate returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        return ((contentView_ == null)?null:contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated here only if the parent supplies no root, with attachToRoot false
        // because the fragment manager attaches it.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.f_rp750x_payment, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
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
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FRP750xPayment_.FragmentBuilder_ builder() {
        return new FRP750xPayment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Only fields are bound here. This layout gets no click handlers.
        tvTitle = ((TextView) hasViews.findViewById(R.id.tvTitle));
        tvTerminalName = ((TextView) hasViews.findViewById(R.id.tvTerminalName));
        tvTerminalNameTitle = ((TextView) hasViews.findViewById(R.id.tvTerminalNameTitle));
    }

    @Override
    protected void hideWaitingDialog() {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                FRP750xPayment_.super.hideWaitingDialog();
            }

        }, (0 * 1000+ 0));
    }

    @Override
    public void hide() {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                FRP750xPayment_.super.hide();
            }

        }, (0 * 1000+ 0));
    }

    @Override
    public void show() {
        // super.show is posted, so startMelneNia begins on the UI thread.
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                FRP750xPayment_.super.show();
            }

        }, (0 * 1000+ 0));
    }

    @Override
    protected void updateUI(final PinpadBluetoothDevice device) {
        // The device is captured as final for the posted task. Because the parent's show calls
        // updateUI(null) through this override, that refresh is queued and runs after
        // startMelneNia has returned.
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                FRP750xPayment_.super.updateUI(device);
            }

        }, (0 * 1000+ 0));
    }

    @Override
    protected void setInstruction(final String msg) {
        // Pinpad callbacks call this from the transaction's side, and posting keeps every title
        // change on the UI thread in call order.
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                FRP750xPayment_.super.setInstruction(msg);
            }

        }, (0 * 1000+ 0));
    }

    @Override
    protected void showApplicationSelection(final List<String> appLabels) {
        // Only the hand-off is posted. The parent then starts its own thread for the blocking
        // selection dialog, so the UI thread is not held while the user chooses.
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                FRP750xPayment_.super.showApplicationSelection(appLabels);
            }

        }, (0 * 1000+ 0));
    }

    @Override
    protected void showTransactionError(final TransactionResult result) {
        // The result is captured for the posted task, and the parent's dialog handler later reads
        // it again on OK.
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                FRP750xPayment_.super.showTransactionError(result);
            }

        }, (0 * 1000+ 0));
    }

    @Override
    protected void next() {
        // Reached from transactionSuccess after the controllers are updated, so the host's
        // onSuccess runs on the UI thread after that bookkeeping.
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                FRP750xPayment_.super.next();
            }

        }, (0 * 1000+ 0));
    }

    @Override
    protected void exit(final boolean needRestart) {
        // Called from the OK buttons of the error dialogs. needRestart is passed unchanged to the
        // host's onError.
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                FRP750xPayment_.super.exit(needRestart);
            }

        }, (0 * 1000+ 0));
    }

    @Override
    protected void showError(final String msg) {
        // Start failures from startMelneNia come through here, so their alert is shown on the UI
        // thread.
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                FRP750xPayment_.super.showError(msg);
            }

        }, (0 * 1000+ 0));
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, FRP750xPayment>
    {


        @Override
        public FRP750xPayment build() {
            // Arguments collected by the builder are set on the new fragment before it is
            // returned.
            FRP750xPayment_ fragment_ = new FRP750xPayment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
