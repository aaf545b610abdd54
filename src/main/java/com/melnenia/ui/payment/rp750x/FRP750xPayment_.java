/*
 * Subclass of the terminal payment fragment that binds three text views and moves its UI callbacks
 * onto the main thread. On create, it registers itself with its own view-change notifier.
 * onViewCreated fires it, and onViewChanged looks up the title and terminal-name views. Unlike the
 * other screens here, this one attaches no click handlers and does not call init. Each overridden
 * callback, from updateUI to showError, queues the superclass call on the main thread with zero
 * delay, so payment code can report progress from any thread. onDestroyView clears the three views
 * again.
 */
package com.melnenia.ui.payment.rp750x;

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
     * Notifier owned by this fragment, fired in onViewCreated to run the view binding.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This fragment's notifier is current only while init_ and super.onCreate run. The earlier
        // one is put back right after.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Before onCreateView or after onDestroyView this returns null, which leaves the text-view
        // fields null.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the payment layout only if the superclass produced no view. It is not attached
        // to the container here.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.f_rp750x_payment, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the root and the three views lets the destroyed hierarchy be released until the
        // next onViewChanged rebinds them.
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
        // A missing id in the layout leaves the field null, with no error here.
        tvTitle = ((TextView) hasViews.internalFindViewById(R.id.tvTitle));
        tvTerminalName = ((TextView) hasViews.internalFindViewById(R.id.tvTerminalName));
        tvTerminalNameTitle = ((TextView) hasViews.internalFindViewById(R.id.tvTerminalNameTitle));
    }

    @Override
    protected void hideWaitingDialog() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                FRP750xPayment_.super.hideWaitingDialog();
            }

        }
        , 0);
    }

    @Override
    public void hide() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                FRP750xPayment_.super.hide();
            }

        }
        , 0);
    }

    @Override
    public void show() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                FRP750xPayment_.super.show();
            }

        }
        , 0);
    }

    @Override
    protected void updateUI(final PinpadBluetoothDevice terminal) {
        // The terminal is captured by reference. The superclass update runs later on the main
        // thread, seeing the object's state at that time.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                FRP750xPayment_.super.updateUI(terminal);
            }

        }
        , 0);
    }

    @Override
    protected void setInstruction(final String instruction) {
        // Calls queued from one thread run in the order they were posted. An instruction set
        // before next or exit is therefore applied first.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                FRP750xPayment_.super.setInstruction(instruction);
            }

        }
        , 0);
    }

    @Override
    protected void showApplicationSelection(final List<String> names) {
        // The names list is handed over by reference, not copied, when the queued task runs.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                FRP750xPayment_.super.showApplicationSelection(names);
            }

        }
        , 0);
    }

    @Override
    protected void showTransactionError(final TransactionResult transactionResult) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                FRP750xPayment_.super.showTransactionError(transactionResult);
            }

        }
        , 0);
    }

    @Override
    protected void next() {
        // Returns before the superclass step runs. A caller cannot rely on the screen having
        // changed when this returns.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                FRP750xPayment_.super.next();
            }

        }
        , 0);
    }

    @Override
    protected void exit(final boolean needRestart) {
        // The flag is captured as a final value for the queued superclass call.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                FRP750xPayment_.super.exit(needRestart);
            }

        }
        , 0);
    }

    @Override
    protected void showError(final String msg) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                FRP750xPayment_.super.showError(msg);
            }

        }
        , 0);
    }

    @SuppressWarnings("unused")
    public static class FragmentBuilder_
        extends FragmentBuilder< FRP750xPayment_.FragmentBuilder_, FRP750xPayment >
    {


        @Override
        public FRP750xPayment build() {
            // Builds the concrete fragment, applies the builder's arguments, and returns it as the
            // base payment type.
            FRP750xPayment_ fragment_ = new FRP750xPayment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
