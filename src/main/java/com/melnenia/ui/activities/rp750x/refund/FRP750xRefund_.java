/*
 * Concrete subclass of FRP750xRefund; builder() creates its instances. It wires the view
 * lifecycle: onCreate registers the fragment on its own OnViewChangedNotifier, and onCreateView
 * keeps the root view. onViewCreated then fires the notifier so that onViewChanged looks up
 * tvTitle, tvTerminalName and tvTerminalNameTitle, and onDestroyView drops those references again.
 * Each override from hideWaitingDialog through showError re-posts the inherited call to the UI
 * thread, so any thread may call them.
 */
package com.melnenia.ui.activities.rp750x.refund;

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

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The thread's current notifier is swapped for this fragment's one while init_ and
        // super.onCreate run, so the registration in init_ lands on onViewChangedNotifier_. The
        // previous notifier is restored afterwards and stays in place for any enclosing component.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Before onCreateView and after onDestroyView there is no root view, so lookups return
        // null instead of searching.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // The default layout is inflated only when the superclass supplied no view of its own.
        // Passing false leaves attaching to the container to the fragment system.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.f_rp750x_payment, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the root and the bound TextViews lets the destroyed view hierarchy be released
        // while the fragment instance lives on. They are looked up again on the next
        // onViewCreated.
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
        // Fields are assigned only after super.onViewCreated returns, so inherited onViewCreated
        // code still sees tvTitle and the other two unbound.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FRP750xRefund_.FragmentBuilder_ builder() {
        return new FRP750xRefund_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // hasViews is this fragment, so each lookup searches the stored root; a missing id leaves
        // that field null rather than raising an error.
        tvTitle = ((TextView) hasViews.findViewById(R.id.tvTitle));
        tvTerminalName = ((TextView) hasViews.findViewById(R.id.tvTerminalName));
        tvTerminalNameTitle = ((TextView) hasViews.findViewById(R.id.tvTerminalNameTitle));
    }

    @Override
    protected void hideWaitingDialog() {
        // The empty id and zero delay queue the inherited call on the UI thread at once. Every
        // override below follows the same pattern and captures its final arguments in the
        // Runnable.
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
    protected void updateUI(final PinpadBluetoothDevice newState) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                FRP750xRefund_.super.updateUI(newState);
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
    protected void showApplicationSelection(final List<String> applicationLabels) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                FRP750xRefund_.super.showApplicationSelection(applicationLabels);
            }
        }
        , 0);
    }

    @Override
    protected void showTransactionError(final TransactionResult transactionResult) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                FRP750xRefund_.super.showTransactionError(transactionResult);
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
    protected void exit(final boolean bRestart) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                FRP750xRefund_.super.exit(bRestart);
            }
        }
        , 0);
    }

    @Override
    protected void showError(final String errorMessage) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                FRP750xRefund_.super.showError(errorMessage);
            }
        }
        , 0);
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FRP750xRefund_.FragmentBuilder_, FRP750xRefund>
    {


        @Override
        public FRP750xRefund build() {
            // The builder's accumulated args Bundle becomes the fragment's arguments, readable
            // later through getArguments().
            FRP750xRefund_ fragment_ = new FRP750xRefund_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }

}
