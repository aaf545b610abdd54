/*
 * Subclass of FFreePosition that wires up its views and lifecycle. onCreate registers the fragment
 * with its own OnViewChangedNotifier, and onCreateView keeps the root view, inflating
 * f_free_position if the parent returns none. onViewCreated then fires the notifier, so
 * onViewChanged can bind each widget field, attach four click listeners and finally call init();
 * onDestroyView clears those references again. hide, show and hideWaitingDialog are posted through
 * UiThreadExecutor so the parent's versions run on the main thread, and FragmentBuilder_ creates
 * instances carrying an arguments Bundle.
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

public final class FFreePosition_
  extends FFreePosition
  implements HasViews, OnViewChangedListener
{

    /**
     * Root view from onCreateView; internalFindViewById searches only inside it and yields null
     * while it is unset.
     */
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping in this fragment's notifier makes the static registration in init_ land on it;
        // the previous notifier is put back afterwards so later registrations elsewhere go to
        // their own notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
    	// Before onCreateView or after onDestroyView there is no hierarchy, so every lookup
    	// returns null and onViewChanged's null checks skip listener setup.
    	if (contentView_ == null) {
    		return null;
    	}
    	return (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A non-null view from the parent wins; the layout is inflated only as a fallback, with
        // attachToRoot false because the fragment manager adds the view to the container itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.f_free_position, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping every view reference lets the old hierarchy be collected while the fragment
        // object survives, for example on the back stack; onViewChanged reassigns them on the next
        // view cycle.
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
        // Fires after the parent's onViewCreated and after contentView_ is set, so onViewChanged
        // resolves ids against the new hierarchy.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FFreePosition_.FragmentBuilder_ builder() {
        return new FFreePosition_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A missing id gives null, and casting null succeeds, so only a view of a different class
        // would throw here.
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
        // Each listener is attached only if its view exists, so a layout lacking one of these ids
        // just loses that action.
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
        // Called last, once every field above is bound, so init() can rely on them.
        init();
    }

    @Override
    protected void hideWaitingDialog() {
        // The parent's method is posted to the main thread rather than called directly, so it may
        // be invoked from any thread; it may run only after this method has returned.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                FFreePosition_.super.hideWaitingDialog();
            }

        }
        , 0L );
    }

    @Override
    public void hide() {
        // Posted to the main thread the same way as hideWaitingDialog.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                FFreePosition_.super.hide();
            }

        }
        , 0L );
    }

    @Override
    public void show() {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                FFreePosition_.super.show();
            }

        }
        , 0L );
    }

    public static class FragmentBuilder_
      extends FragmentBuilder<FFreePosition_.FragmentBuilder_, FFreePosition>
    {


        @Override
        public FFreePosition build() {
            // The subclass is instantiated so the wiring above is active, and the builder's
            // arguments Bundle is attached before the fragment is returned as the base type.
            FFreePosition_ fragment_ = new FFreePosition_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
