/*
 * Wraps the waiting fragment so that its views are looked up and wired once the fragment's view
 * exists, and so that show, hide and hideWaitingDialog run on the main thread. onCreate registers
 * this object with a private notifier, and onCreateView keeps or inflates the content view.
 * onViewCreated then fires that notifier, which calls onViewChanged to bind the header, cancel
 * button and progress bar before calling init(). onDestroyView drops every view reference, so
 * lookups made while no view exists return null. Instances come from builder(), which attaches the
 * builder's arguments.
 */
package com.melnenia.ui.payment.iamobile.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.melnenia.ui.R;
import com.melnenia.ui.view.common.MelneNiaProgressBar;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FIaWaiting_
    extends FIaWaiting
    implements HasViews, OnViewChangedListener
{

    /**
     * Holds this fragment as a listener once init_ has run; calling notifyViewChanged on it is
     * what triggers onViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    public void onCreate(Bundle savedInstanceState) {
        // This notifier stays current through init_ and super.onCreate, so
        // registerOnViewChangedListener adds this fragment to onViewChangedNotifier_. The previous
        // notifier is restored afterwards so that later registrations go back to it.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        // Returns null while no content view exists, that is, before onCreateView or after
        // onDestroyView.
        return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view from the parent wins; the ia_f_waiting layout is inflated only when the parent
        // returns null, with attachToRoot false because the fragment framework attaches the
        // returned view itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.ia_f_waiting, container, false);
        }
        return contentView_;
    }

    public void onDestroyView() {
        super.onDestroyView();
        // The references are cleared after super.onDestroyView so the fragment stops holding the
        // old view tree; the next onViewCreated binds them again.
        contentView_ = null;
        tvHeader = null;
        btnCancel = null;
        pbWaiting = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after super, with contentView_ already set, so the lookups in onViewChanged search
        // the live view.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FIaWaiting_.FragmentBuilder_ builder() {
        return new FIaWaiting_.FragmentBuilder_();
    }

    public void onViewChanged(HasViews hasViews) {
        tvHeader = ((TextView) hasViews.internalFindViewById(R.id.tvHeader));
        btnCancel = ((Button) hasViews.internalFindViewById(R.id.btnCancel));
        pbWaiting = ((MelneNiaProgressBar) hasViews.internalFindViewById(R.id.pbWaiting));
        {
            // If the layout has no btnCancel, no click handler is attached and btnCancel stays
            // null.
            View view = hasViews.internalFindViewById(R.id.btnCancel);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    public void onClick(View view) {
                        btnCancelClicked();
                    }

                }
                );
            }
        }
        // Runs last so that it sees every bound field.
        init();
    }

    protected void hideWaitingDialog() {
        // Hands the parent's method to UiThreadExecutor with an empty id and zero delay, so it
        // executes on the main thread whichever thread calls it.
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                FIaWaiting_.super.hideWaitingDialog();
            }

        }
        , 0);
    }

    public void hide() {
        // Same main-thread hand-off as hideWaitingDialog, for the parent's hide.
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                FIaWaiting_.super.hide();
            }

        }
        , 0);
    }

    public void show() {
        // Same main-thread hand-off, for the parent's show.
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                FIaWaiting_.super.show();
            }

        }
        , 0);
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FIaWaiting_.FragmentBuilder_, FIaWaiting>
    {


        public FIaWaiting build() {
            // Creates the subclass, not FIaWaiting, so the lifecycle wiring above applies, and
            // passes it the arguments Bundle collected by the builder.
            FIaWaiting_ fragment_ = new FIaWaiting_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
