/*
 * Connects the subscription settings fragment to its layout. It inflates the view when the
 * superclass returns none, stores the status text view in the inherited tvStatus field, and binds
 * the extend button to onExtendBtnClicked. Binding happens in onViewChanged, which the notifier
 * installed during onCreate triggers from onViewCreated, and init() follows once the field and
 * listener are set. hide, show and hideWaitingDialog are posted to the main thread rather than run
 * in place.
 */
package com.melnenia.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melnenia.ui.R;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FSettingsSubscribe_
    extends FSettingsSubscribe
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    public FSettingsSubscribe_() {
    }

    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this fragment's notifier so init_ registers here, then puts the previous
        // notifier back once super.onCreate has returned.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null whenever no view hierarchy is held, for example after onDestroyView.
        View view = contentView_ == null ? null : contentView_.findViewById(id);
        return (T) view;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Used only when the superclass supplies no view; attachToRoot is false because the
            // framework attaches the returned view.
            contentView_ = inflater.inflate(R.layout.f_settings_subscribe_layout, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // tvStatus is cleared along with the root, so superclass code running after view
        // destruction sees null rather than a detached widget. The next onViewChanged reassigns
        // it.
        tvStatus = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FSettingsSubscribe_ .FragmentBuilder_ builder() {
        return new FSettingsSubscribe_ .FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The cast assumes the id names a TextView. If the layout lacks that id, tvStatus stays
        // null.
        tvStatus = ((TextView) hasViews.internalFindViewById(R.id.tvStatus));
        View view_btnExtend = hasViews.internalFindViewById(R.id.btnExtend);
        // Guards against a layout without the extend button; in that case no click handler exists.
        if (view_btnExtend!= null) {
            view_btnExtend.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    FSettingsSubscribe_ .this.onExtendBtnClicked();
                }

            });
        }
        // Called last, so superclass setup can rely on tvStatus and the button listener already
        // being in place.
        init();
    }

    protected void hideWaitingDialog() {
        // Posts to the main thread with zero delay. The superclass method therefore runs after
        // this call returns, even when called from the main thread.
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                FSettingsSubscribe_.super.hideWaitingDialog();
            }
        }, 0L);
    }

    public void hide() {
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                FSettingsSubscribe_.super.hide();
            }
        }, 0L);
    }

    public void show() {
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                FSettingsSubscribe_.super.show();
            }
        }, 0L);
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FSettingsSubscribe_ .FragmentBuilder_, FSettingsSubscribe>
    {


        @Override
        public FSettingsSubscribe build() {
            FSettingsSubscribe_ fragment_ = new FSettingsSubscribe_();
            // Builds the subclass rather than FSettingsSubscribe, so the view binding above is
            // active, and passes along the arguments gathered by the builder.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
