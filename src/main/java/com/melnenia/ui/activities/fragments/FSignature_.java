/*
 * Lays the f_signature views over FSignature in fragment lifecycle order. onCreate registers this
 * fragment on its own notifier. onCreateView keeps the root view that internalFindViewById
 * searches. onViewCreated fires that notifier, so onViewChanged binds tvPrice and flSignature,
 * attaches both click handlers and only then calls init(). onDestroyView drops the view
 * references, and builder() makes fragments of this subclass with the builder's arguments.
 */
package com.melnenia.ui.activities.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.melnenia.ui.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Binds the f_signature layout to the fields of FSignature and wires its clear and back buttons;
 * the continue button belongs to the screen that holds the fragment.
 */
public final class FSignature_
    extends FSignature
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // While super.onCreate runs, the static notifier is this fragment's own, so the
        // registration in init_ attaches to it; the previous notifier is put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Lookups before onCreateView or after onDestroyView give null, and the generic cast is
        // unchecked, so the caller's type must match the view.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // The layout is inflated here only when the superclass supplies no view; attachToRoot
            // is false because the fragment manager adds the view itself.
            contentView_ = inflater.inflate(R.layout.f_signature, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing these keeps the fragment from holding views that no longer exist.
        contentView_ = null;
        tvPrice = null;
        flSignature = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The view now exists, so this call runs onViewChanged against it.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FSignature_.FragmentBuilder_ builder() {
        return new FSignature_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        tvPrice = ((TextView) hasViews.internalFindViewById(R.id.tvPrice));
        flSignature = ((FrameLayout) hasViews.internalFindViewById(R.id.flSignature));
        View view_btnClear = hasViews.internalFindViewById(R.id.btnClear);
        View view_ivBack = hasViews.internalFindViewById(R.id.ivBack);
        // A listener is attached only when the layout contains that id.
        if (view_btnClear!= null) {
            view_btnClear.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    FSignature_.this.onBtnClearClick();
                }

            }
            );
        }
        if (view_ivBack!= null) {
            view_ivBack.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    FSignature_.this.onBackBtnClick();
                }

            }
            );
        }
        // Called last, after every field and listener above is in place.
        init();
    }

    @SuppressWarnings("unused")
    public static class FragmentBuilder_
        extends FragmentBuilder< FSignature_.FragmentBuilder_, FSignature >
    {


        @Override
        public FSignature build() {
            FSignature_ fragment_ = new FSignature_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
