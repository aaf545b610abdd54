/*
 * Subclass of TFFreePosition that handles view binding and lifecycle for it, using the
 * t_f_free_position layout when the parent supplies no view. Registration happens in onCreate
 * against a notifier owned by the instance. onViewCreated triggers that notifier, and
 * onViewChanged then fills the widget fields, sets up click handlers and calls init() at the end.
 * onDestroyView releases the references. Three display methods are forwarded to the parent on the
 * main thread via UiThreadExecutor, and FragmentBuilder_ builds instances with an arguments
 * Bundle.
 */
package com.melnenia.ui.infoPayment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.melnenia.ui.R;
import com.melnenia.ui.view.SwipeLayout;
import com.melnenia.ui.view.ViewWhiteKeyboard;
import com.melnenia.ui.view.common.MelneNiaEditText;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TFFreePosition_
  extends TFFreePosition
  implements HasViews, OnViewChangedListener
{

    /**
     * Holds the hierarchy used by internalFindViewById; null outside the span between onCreateView
     * and onDestroyView.
     */
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static notifier is temporarily replaced so that init_ registers this fragment with
        // onViewChangedNotifier_, then restored so the change stays confined to this call.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
    	// With no content view yet or any more, lookups return null instead of failing.
    	if (contentView_ == null) {
    		return null;
    	}
    	return (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflation happens only when the parent returned null; passing false for attachToRoot
        // leaves attaching the view to the fragment manager.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.t_f_free_position, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the field and the widget fields prevents the fragment from pinning a destroyed
        // hierarchy; they are refilled when a new view is created.
        contentView_ = null;
        flDescription = null;
        vKeyboard = null;
        tvAmount = null;
        tvDescription = null;
        descriptionEditText = null;
        slClearOrder = null;
        lvTemplates = null;
        chtvDefaultDesc = null;
        customerFIOEditText = null;
        customerPassportEditText = null;
        customerInnEditText = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must follow the assignment of contentView_ in onCreateView, since onViewChanged looks up
        // ids through it.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static TFFreePosition_.FragmentBuilder_ builder() {
        return new TFFreePosition_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Lookups yield null for ids absent from the layout; such fields stay null rather than
        // causing an error.
        flDescription = ((FrameLayout) hasViews.internalFindViewById(R.id.flDescription));
        vKeyboard = ((ViewWhiteKeyboard) hasViews.internalFindViewById(R.id.vKeyboard));
        tvAmount = ((TextView) hasViews.internalFindViewById(R.id.tvAmount));
        tvDescription = ((TextView) hasViews.internalFindViewById(R.id.tvDescription));
        descriptionEditText = ((MelneNiaEditText) hasViews.internalFindViewById(R.id.descriptionEditText));
        slClearOrder = ((SwipeLayout) hasViews.internalFindViewById(R.id.slClearOrder));
        lvTemplates = ((ListView) hasViews.internalFindViewById(R.id.lvTemplates));
        chtvDefaultDesc = ((CheckedTextView) hasViews.internalFindViewById(R.id.chtvDefaultDesc));
        customerFIOEditText = ((MelneNiaEditText) hasViews.internalFindViewById(R.id.customerFIOEditText));
        customerPassportEditText = ((MelneNiaEditText) hasViews.internalFindViewById(R.id.customerPassportEditText));
        customerInnEditText = ((MelneNiaEditText) hasViews.internalFindViewById(R.id.customerInnEditText));
        View cancelDescriptionView = hasViews.internalFindViewById(R.id.btnCancelDescription);
        View clearOrderView = hasViews.internalFindViewById(R.id.ivClearOrder);
        View saveDescriptionView = hasViews.internalFindViewById(R.id.btnSaveDescription);
        // Guards skip listener setup for views not present, so that click action simply does not
        // exist in such a layout.
        if (tvDescription!= null) {
            tvDescription.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    onDescriptionClicked();
                }

            }
            );
        }
        if (cancelDescriptionView != null) {
            cancelDescriptionView .setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    onCancelDescriptionBtnClicked();
                }

            }
            );
        }
        if (clearOrderView != null) {
            clearOrderView .setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    onCrearOrderClicked();
                }

            }
            );
        }
        if (saveDescriptionView != null) {
            saveDescriptionView .setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    onSaveDescriptionBtnClicked();
                }

            }
            );
        }
        // Runs after all fields and listeners are in place, so init() sees a fully bound view.
        init();
    }

    @Override
    protected void hideWaitingDialog() {
        // Posting through UiThreadExecutor makes the parent's method execute on the main thread
        // whatever thread calls this; execution can happen after this method returns.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                TFFreePosition_.super.hideWaitingDialog();
            }

        }
        , 0L );
    }

    @Override
    public void hide() {
        // Same main-thread posting as hideWaitingDialog above.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                TFFreePosition_.super.hide();
            }

        }
        , 0L );
    }

    @Override
    public void show() {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                TFFreePosition_.super.show();
            }

        }
        , 0L );
    }

    public static class FragmentBuilder_
      extends FragmentBuilder<TFFreePosition_.FragmentBuilder_, TFFreePosition>
    {


        @Override
        public TFFreePosition build() {
            // Creates this subclass so the binding logic applies, attaching the builder's
            // arguments before returning it under the parent type.
            TFFreePosition_ fragment_ = new TFFreePosition_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
