/*
 * Binds the card-entry screen's views and click handler onto the parent fragment's fields through
 * the AndroidAnnotations view-change protocol. onCreate registers this fragment as a listener on
 * its own notifier, and onCreateView keeps or inflates the layout. onViewCreated then fires the
 * notifier, whose callback onViewChanged looks up each widget, wires the continue button and runs
 * init. Calls that touch the UI are handed to the main thread, and onDestroyView drops the view
 * references.
 */
package com.melnenia.ui.payment.iamobile.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melnenia.ui.R;
import com.melnenia.utils.ui.fonts.EditText_Halter;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FIaEnterCardData_
        extends FIaEnterCardData
        implements HasViews, OnViewChangedListener
{

    private View contentView_;
    /**
     * Per-instance notifier; onCreate registers this fragment on it, and onViewCreated fires it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static current notifier is swapped for this instance's one so init_ registers the
        // listener here; after super.onCreate the notifier that was current before is restored.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView or after onDestroyView, so lookups then leave fields
        // null and the btnContinue check skips wiring; the cast is unchecked and only fails where
        // the result is assigned.
        return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view returned by the parent takes priority, and the layout is inflated only when the
        // parent returns null.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // attachToRoot is false because the fragment system adds the returned view to the
            // container itself.
            contentView_ = inflater.inflate(R.layout.ia_f_enter_card_data, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared after the parent has torn down, so the fragment holds no widgets while it has no
        // view; onViewChanged fills them again for the next view.
        contentView_ = null;
        etCardNumber  = null;
        etCardExpDate  = null;
        tvHeader  = null;
        rlCard  = null;
        rlConteiner  = null;
        btnContinue  = null;
        rlMainFrame  = null;
        tvCardNumberHeader  = null;
        tvCardExpDateHeader  = null;
        ivLogo  = null;
        ivPsLogo  = null;
        rlCardContent  = null;

    }


    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the parent's onViewCreated, when contentView_ is already set, so every lookup
        // searches the inflated layout.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Creating the fragment through this builder yields the binding subclass rather than the bare
     * parent.
     */
    public static FIaEnterCardData_.FragmentBuilder_ builder() {
        return new FIaEnterCardData_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        etCardNumber = (EditText_Halter) hasViews.internalFindViewById(R.id.etCardNumber);
        etCardExpDate = (EditText_Halter) hasViews.internalFindViewById(R.id.etCardExpDate);
        tvHeader = (TextView) hasViews.internalFindViewById(R.id.tvHeader);
        rlCard = (RelativeLayout) hasViews.internalFindViewById(R.id.rlCard);
        rlConteiner = (RelativeLayout) hasViews.internalFindViewById(R.id.rlConteiner);
        btnContinue = (Button) hasViews.internalFindViewById(R.id.btnContinue);
        rlMainFrame = (RelativeLayout) hasViews.internalFindViewById(R.id.rlMainFrame);
        tvCardNumberHeader = (TextView) hasViews.internalFindViewById(R.id.tvCardNumberHeader);
        tvCardExpDateHeader = (TextView) hasViews.internalFindViewById(R.id.tvCardExpDateHeader);
        ivLogo = (ImageView) hasViews.internalFindViewById(R.id.ivLogo);
        ivPsLogo = (ImageView) hasViews.internalFindViewById(R.id.ivPsLogo);
        rlCardContent = (RelativeLayout) hasViews.internalFindViewById(R.id.rlCardContent);
        // Wiring is skipped when the layout has no btnContinue, leaving clicks unhandled.
        if (btnContinue!= null) {
            btnContinue.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    FIaEnterCardData_.this.btnContinueClick();
                }

            });
        }

        // Called last so the parent's init sees every view field already bound.
        init();
    }

    @Override
    protected void hideWaitingDialog() {
        // Hands the parent's call to the main-thread executor with zero delay, so callers on any
        // thread can trigger it; hide, show and updateLogo below follow the same pattern.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                FIaEnterCardData_.super.hideWaitingDialog();
            }


        }, 0);
    }


    @Override
    public void hide() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                FIaEnterCardData_.super.hide();
            }


        }, 0);
    }

    @Override
    public void show() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                FIaEnterCardData_.super.show();
            }


        }, 0);
    }

    @Override
    public void updateLogo(final String clr, final String textClr, final String logo, final String psLogo) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                FIaEnterCardData_.super.updateLogo(clr, textClr, logo, psLogo);
            }


        }, 0);
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<FIaEnterCardData_.FragmentBuilder_, FIaEnterCardData>
    {


        @Override
        public FIaEnterCardData build() {
            FIaEnterCardData_ fragment_ = new FIaEnterCardData_();
            // args is the bundle collected by the FragmentBuilder setters; it becomes the
            // fragment's arguments before the instance is returned.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
