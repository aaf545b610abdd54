/*
 * Subclass of the cancelable signature fragment that binds its views and click handlers. On
 * create, it registers itself with its own view-change notifier. Once the fragment's view exists,
 * onViewCreated fires that notifier, and onViewChanged looks up the price text, continue button
 * and signature frame, attaches handlers for clear, continue, back and cancel, and then calls
 * init. hideWaitingDialog, hide and show are re-posted to the main thread. onDestroyView drops
 * every bound reference, so the fields are only non-null between view creation and view
 * destruction.
 */
package com.melnenia.ui.payment.rp750x;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.melnenia.ui.R;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FCancelableSignature_
    extends FCancelableSignature
    implements HasViews, OnViewChangedListener
{

    /**
     * Notifier owned by this fragment. onViewCreated fires it, and that triggers the view binding
     * in onViewChanged exactly once for each created view.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this fragment's notifier as the current static one, so the registration in
        // init_ and anything registered during super.onCreate lands on this fragment. The previous
        // notifier is then restored, so other components keep their own.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, so the lookups in
        // onViewChanged yield null fields instead of throwing.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Uses the superclass view if it supplies one. Only when it returns null does this inflate
        // the signature layout, without attaching it to the container, because the fragment
        // manager adds it.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.f_signature_cancelable, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the root and the bound fields lets the destroyed view hierarchy be released. A
        // later view creation rebinds them.
        contentView_ = null;
        tvPrice = null;
        btnContinue = null;
        flSignature = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FCancelableSignature_.FragmentBuilder_ builder() {
        return new FCancelableSignature_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup can return null if the layout lacks that id, so click handlers are attached
        // only behind null checks.
        tvPrice = ((TextView) hasViews.internalFindViewById(R.id.tvPrice));
        btnContinue = ((Button) hasViews.internalFindViewById(R.id.btnContinue));
        flSignature = ((FrameLayout) hasViews.internalFindViewById(R.id.flSignature));
        View view_btnClear = hasViews.internalFindViewById(R.id.btnClear);
        View view_ivBack = hasViews.internalFindViewById(R.id.ivBack);
        View view_btnCancel = hasViews.internalFindViewById(R.id.btnCancel);
        if (view_btnClear!= null) {
            view_btnClear.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    FCancelableSignature_.this.onBtnClearClick();
                }

            }
            );
        }
        if (btnContinue!= null) {
            btnContinue.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    FCancelableSignature_.this.onContinueClick();
                }

            }
            );
            btnContinue.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    FCancelableSignature_.this.onContinueClick();
                }

            }
            );
        }
        if (view_ivBack!= null) {
            view_ivBack.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    FCancelableSignature_.this.onBackBtnClick();
                }

            }
            );
        }
        if (view_btnCancel!= null) {
            view_btnCancel.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    FCancelableSignature_.this.onCancelClick();
                }

            }
            );
        }
        // init runs last, so the superclass sees all fields bound and every handler already
        // attached.
        init();
    }

    @Override
    protected void hideWaitingDialog() {
        // Queues the superclass call on the main thread with no delay and returns at once. Even a
        // caller already on the main thread sees the effect only after the current message
        // finishes.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                FCancelableSignature_.super.hideWaitingDialog();
            }

        }
        , 0);
    }

    @Override
    public void hide() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                FCancelableSignature_.super.hide();
            }

        }
        , 0);
    }

    @Override
    public void show() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                FCancelableSignature_.super.show();
            }

        }
        , 0);
    }

    @SuppressWarnings("unused")
    public static class FragmentBuilder_
        extends FragmentBuilder< FCancelableSignature_.FragmentBuilder_, FCancelableSignature >
    {


        @Override
        public FCancelableSignature build() {
            // Passes the builder's accumulated arguments bundle to the fragment before returning
            // it, typed as the base class.
            FCancelableSignature_ fragment_ = new FCancelableSignature_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
