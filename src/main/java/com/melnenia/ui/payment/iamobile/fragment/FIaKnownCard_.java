/*
 * Binds the known-card screen's views and two click handlers onto FIaKnownCard's fields through
 * the AndroidAnnotations notifier. onCreate registers this instance on its own notifier, and
 * onCreateView keeps the parent's view or inflates the layout. onViewCreated fires the notifier so
 * onViewChanged looks up each widget, attaches the another-card and continue listeners, and then
 * calls init. hide, show and hideWaitingDialog are moved to the main thread, and onDestroyView
 * clears the bound views.
 */
package com.melnenia.ui.payment.iamobile.fragment;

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
        implements HasViews, OnViewChangedListener
{


    private View contentView_;

    /**
     * Receives this fragment as its listener during onCreate and is notified once per created
     * view.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Making this the current notifier lets init_ register on it, and the previous notifier is
        // put back after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Null whenever no view exists, and the null checks in onViewChanged rely on that.
        return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Used only when the parent supplies no view; the fragment system adds the returned
            // view to the container, hence no attaching here.
            contentView_ = inflater.inflate(R.layout.ia_f_known_card, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Clearing after super keeps the fields usable during the parent's teardown, and
        // onViewChanged rebinds them for the next view.
        super.onDestroyView();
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
        // The parent's onViewCreated runs first, and contentView_ is already set by onCreateView,
        // so the lookups succeed.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FIaKnownCard_.FragmentBuilder_ builder() {
        return new FIaKnownCard_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        tvCardNumber = (TextView_Halter) hasViews.internalFindViewById(R.id.tvCardNumber);
        tvCardNumberHeader = (TextView) hasViews.internalFindViewById(R.id.tvCardNumberHeader);
        tvCardHolder = (TextView_Halter) hasViews.internalFindViewById(R.id.tvCardHolder);
        tvCardHolderHeader = (TextView) hasViews.internalFindViewById(R.id.tvCardHolderHeader);
        ivLogo = (ImageView) hasViews.internalFindViewById(R.id.ivLogo);
        ivPsLogo = (ImageView) hasViews.internalFindViewById(R.id.ivPsLogo);
        rlCard = (RelativeLayout) hasViews.internalFindViewById(R.id.rlCard);
        // These two views stay local rather than in fields because they are only needed to attach
        // click listeners.
        View view_llAnotherCard = hasViews.internalFindViewById(R.id.llAnotherCard);
        View view_btnContinue = hasViews.internalFindViewById(R.id.btnContinue);
        if (view_llAnotherCard!= null) {
            view_llAnotherCard.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    FIaKnownCard_.this.btnAnotherCardClick();
                }

            });
        }

        if (view_btnContinue!= null) {
            view_btnContinue.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    FIaKnownCard_.this.btnContinueClick();
                }

            });
        }

        // init needs intf already set through setIntf and the fields above non-null; calling it
        // here fills every newly created view.
        init();
    }

    @Override
    protected void hideWaitingDialog() {
        // Posted to the main thread with no delay, so the parent method touches views on the UI
        // thread whichever thread called it; hide and show follow the same pattern.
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
            extends FragmentBuilder<FIaKnownCard_.FragmentBuilder_, FIaKnownCard>
    {


        @Override
        public FIaKnownCard build() {
            FIaKnownCard_ fragment_ = new FIaKnownCard_();
            // Arguments collected by the builder are attached to the new instance, which callers
            // receive typed as the parent class.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
