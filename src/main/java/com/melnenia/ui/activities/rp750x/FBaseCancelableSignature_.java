/*
 * Wires the signature fragment to its layout and sends its show, hide and waiting-dialog calls to
 * the UI thread. onCreate briefly swaps in this fragment's own notifier so that init_ registers
 * the fragment as its listener. onCreateView keeps the root view, and findViewById answers from
 * it. onViewCreated then fires onViewChanged, which looks up the fields, attaches the click
 * listeners and finally calls init(). onDestroyView drops these references, and the builder
 * creates this subclass with its arguments.
 */
package com.melnenia.ui.activities.rp750x;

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

public final class FBaseCancelableSignature_ extends FBaseCancelableSignature implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // With this notifier swapped in, the static registration in init_ attaches this fragment
        // to its own notifier. The previous notifier is restored after super.onCreate, so other
        // components keep theirs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, so view lookups only succeed
        // while the root view exists.
        return (contentView_ == null) ? null : contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing these fields releases the destroyed view hierarchy; the next onViewChanged
        // fills them again.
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
        // Fires only after super has finished its own view setup, so onViewChanged sees the
        // complete hierarchy.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FBaseCancelableSignature_.FragmentBuilder_ builder() {
        return new FBaseCancelableSignature_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // An id that is missing from the layout leaves its field null, and each listener below is
        // attached only to a view that was found.
        tvPrice = ((TextView) hasViews.findViewById(R.id.tvPrice));
        btnContinue = ((Button) hasViews.findViewById(R.id.btnContinue));
        flSignature = ((FrameLayout) hasViews.findViewById(R.id.flSignature));
        View view_btnClear = hasViews.findViewById(R.id.btnClear);
        View view_ivBack = hasViews.findViewById(R.id.ivBack);
        View view_btnCancel = hasViews.findViewById(R.id.btnCancel);
        if (view_btnClear != null) {
            view_btnClear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBtnClearClick();
                }
            });
        }
        if (btnContinue != null) {
            btnContinue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onContinueClick();
                }
            });
            // This listener replaces the one just set, and both call onContinueClick, so one click
            // still triggers a single call.
            btnContinue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onContinueClick();
                }
            });
        }
        if (view_ivBack != null) {
            view_ivBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackBtnClick();
                }
            });
        }
        if (view_btnCancel != null) {
            view_btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onCancelClick();
                }
            });
        }
        // Runs last, so init() can rely on the fields and click listeners being in place.
        init();
    }

    @Override
    protected void hideWaitingDialog() {
        // Posts the base call to the UI thread with zero delay, so callers on worker threads can
        // hide or show the fragment.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                FBaseCancelableSignature_.super.hideWaitingDialog();
            }
        }, 0L);
    }

    @Override
    public void hide() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                FBaseCancelableSignature_.super.hide();
            }
        }, 0L);
    }

    @Override
    public void show() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                FBaseCancelableSignature_.super.show();
            }
        }, 0L);
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FBaseCancelableSignature_.FragmentBuilder_, FBaseCancelableSignature> {


        @Override
        public FBaseCancelableSignature build() {
            // Builds the generated subclass rather than the base class, so the view wiring above
            // applies to the returned fragment.
            FBaseCancelableSignature_ fragment_ = new FBaseCancelableSignature_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
