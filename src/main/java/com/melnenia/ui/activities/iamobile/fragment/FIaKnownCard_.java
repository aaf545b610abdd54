/*
 * Subclass of FIaKnownCard that binds its view fields and click handlers through the
 * AndroidAnnotations notifier mechanism. onCreate briefly installs this fragment's own notifier so
 * that init_ registers the fragment as its listener. onCreateView falls back to inflating a layout
 * when the superclass returns none. onViewCreated then fires the notifier, which calls
 * onViewChanged to look up each view, attach the two click listeners and finally call init().
 * onDestroyView drops the cached root and every bound field; show, hide and hideWaitingDialog hand
 * the superclass call to the main thread; builder() creates instances carrying arguments.
 */
package com.melnenia.ui.activities.iamobile.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melnenia.ui.R;
import com.melnenia.utils.ui.fonts.TextView_Halter;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FIaKnownCard_
        extends FIaKnownCard
        implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ =
            new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping in this fragment's notifier around init_ makes registerOnViewChangedListener
        // attach to it rather than to whichever notifier is current; the previous one is put back
        // afterwards so the global state is left as it was.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Lookups go through the inflated root, so before onCreateView or after onDestroyView
        // every id resolves to null, and onViewChanged would leave the fields null.
        return (contentView_ == null) ? null : contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A non-null view from the superclass wins; only otherwise is ia_f_known_card inflated,
        // unattached to the container because the framework adds the returned view itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.ia_f_known_card, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs after the superclass teardown and clears the root and each bound view, so the
        // fragment keeps no references to the destroyed hierarchy.
        contentView_ = null;
        tvCardNumber = null;
        tvCardNumberHeader = null;
        tvCardHolder = null;
        tvCardHolderHeader = null;
        ivLogo = null;
        ivPsLogo = null;
        rlCard = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fired after the superclass so that findViewById already sees contentView_; binding
        // therefore runs once for each view creation.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        tvCardNumber = (TextView_Halter) hasViews.findViewById(R.id.tvCardNumber);
        tvCardNumberHeader = (TextView) hasViews.findViewById(R.id.tvCardNumberHeader);
        tvCardHolder = (TextView_Halter) hasViews.findViewById(R.id.tvCardHolder);
        tvCardHolderHeader = (TextView) hasViews.findViewById(R.id.tvCardHolderHeader);
        ivLogo = (ImageView) hasViews.findViewById(R.id.ivLogo);
        ivPsLogo = (ImageView) hasViews.findViewById(R.id.ivPsLogo);
        rlCard = (RelativeLayout) hasViews.findViewById(R.id.rlCard);
        View view_llAnotherCard = hasViews.findViewById(R.id.llAnotherCard);
        View view_btnContinue = hasViews.findViewById(R.id.btnContinue);
        // Listeners are attached only when the id exists in the inflated layout; a missing view is
        // skipped rather than failing.
        if (view_llAnotherCard != null) {
            view_llAnotherCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FIaKnownCard_.this.btnAnotherCardClick();
                }
            });
        }

        if (view_btnContinue != null) {
            view_btnContinue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FIaKnownCard_.this.btnContinueClick();
                }
            });
        }
        // init() runs last, once every field and listener is in place.
        init();
    }

    @Override
    protected void hideWaitingDialog() {
        // Posted through UiThreadExecutor with an empty id and zero delay, so callers on any
        // thread end up running the superclass method on the main thread; hide and show below
        // follow the same pattern.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                FIaKnownCard_.super.hideWaitingDialog();
            }
        }, 0);
    }

    @Override
    public void hide() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                FIaKnownCard_.super.hide();
            }
        }, 0);
    }

    @Override
    public void show() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                FIaKnownCard_.super.show();
            }
        }, 0);
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<FragmentBuilder_, FIaKnownCard> {

        @Override
        public FIaKnownCard build() {
            // Returns the concrete subclass so the wiring above applies; the arguments collected
            // by the FragmentBuilder become the fragment's arguments.
            FIaKnownCard_ fragment_ = new FIaKnownCard_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
