/*
 * Subclass that supplies the screen's view layer: it inflates the layout, looks up the five view
 * fields, attaches click handlers and runs show, hide and hideWaitingDialog through
 * UiThreadExecutor. In onCreate it installs its own notifier while registering as a listener.
 * onViewCreated fires that notifier, which calls onViewChanged, and that method binds the views
 * and finally calls init() to start the first queue request. onDestroyView clears the view
 * references again, so delayed callbacks in the parent class find null. Instances come from
 * builder(), which attaches the collected arguments.
 */
package com.melnenia.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnenia.ui.R;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FCloudPrintSettings_
    extends FCloudPrintSettings
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in only for the duration of onCreate, so that init_ registers
        // this fragment with its own notifier; the previous one is restored so code running later
        // is not affected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Before onCreateView or after onDestroyView there is no root view, so every lookup
        // returns null; onViewChanged null-checks each result before attaching listeners.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view returned by the parent class takes precedence; the settings layout is only
        // inflated when the parent returns null.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.f_cloud_print_settings_layout, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing these fields makes the null checks in blockUpdate and its delayed runnable skip
        // views that no longer belong to a live layout.
        contentView_ = null;
        btnPrintRepeat = null;
        tvLastReceiptHeader = null;
        tvLastReceiptMessage = null;
        tvReceiptCount = null;
        ivUpdate = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FCloudPrintSettings_.FragmentBuilder_ builder() {
        return new FCloudPrintSettings_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        btnPrintRepeat = ((Button) hasViews.internalFindViewById(R.id.btnPrintRepeat));
        tvLastReceiptHeader = ((TextView) hasViews.internalFindViewById(R.id.tvLastReceiptHeader));
        tvLastReceiptMessage = ((TextView) hasViews.internalFindViewById(R.id.tvLastReceiptMessage));
        tvReceiptCount = ((TextView) hasViews.internalFindViewById(R.id.tvReceiptCount));
        ivUpdate = ((ImageView) hasViews.internalFindViewById(R.id.ivUpdate));
        // The cancel button is not kept in a field; it is only looked up to receive a click
        // listener.
        View view_btnCancel = hasViews.internalFindViewById(R.id.btnCancel);
        if (btnPrintRepeat != null) {
            btnPrintRepeat.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    FCloudPrintSettings_.this.repeatReceipt();
                }

            });
        }
        if (ivUpdate != null) {
            ivUpdate.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    FCloudPrintSettings_.this.updateQueue();
                }

            });
        }
        if (view_btnCancel != null) {
            view_btnCancel.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    FCloudPrintSettings_.this.onBackBtnClick();
                }

            });
        }
        // init() is called last, after all fields are bound, so the queue request it posts can
        // hide ivUpdate.
        init();
    }

    @Override
    protected void hideWaitingDialog() {
        // Hands the parent implementation to UiThreadExecutor with no delay, so it runs on the
        // main thread whichever thread calls this.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                FCloudPrintSettings_.super.hideWaitingDialog();
            }

        }, 0L);
    }

    @Override
    public void hide() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                FCloudPrintSettings_.super.hide();
            }

        }, 0L);
    }

    @Override
    public void show() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                FCloudPrintSettings_.super.show();
            }

        }, 0L);
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FCloudPrintSettings_.FragmentBuilder_, FCloudPrintSettings>
    {


        @Override
        public FCloudPrintSettings build() {
            FCloudPrintSettings_ fragment_ = new FCloudPrintSettings_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
