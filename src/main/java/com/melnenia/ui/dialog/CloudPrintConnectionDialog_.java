/*
 * Wires CloudPrintConnectionDialog to its layout in a fixed lifecycle order. onCreate registers
 * this fragment with its own notifier, and onCreateView keeps the superclass's view or inflates
 * the dialog layout into contentView_. onViewCreated then fires the notifier, whose one callback,
 * onViewChanged, looks each view up through internalFindViewById, attaches the click handlers and
 * calls init(). onDestroyView clears contentView_ and the bound fields, so lookups and fields are
 * only usable between onCreateView and onDestroyView.
 */
package com.melnenia.ui.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnenia.ui.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Binds the queue status views and wires the refresh, repeat and close clicks onto
 * CloudPrintConnectionDialog. Create it through builder() so this subclass is the one
 * instantiated.
 */
public final class CloudPrintConnectionDialog_ extends CloudPrintConnectionDialog
        implements HasViews, OnViewChangedListener {

    /**
     * Per-instance notifier that holds the listeners registered while onCreate runs, which here is
     * only this fragment.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ =
            new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier makes this instance's notifier the current one and returns the one it
        // displaced, so the registration in init_ lands here. The previous notifier is put back at
        // the end of onCreate.
        OnViewChangedNotifier previousNotifier =
                OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // The dialog layout is inflated only when the superclass supplies no view. attachToRoot is
        // false because the fragment manager adds the returned view to the container itself.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.f_cloud_print_connection_dialog_layout, container, false);
        }
        return contentView_;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Calls onViewChanged on this fragment. It relies on onCreateView having already set
        // contentView_; otherwise every lookup returns null.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (contentView_ == null ? null : (T) contentView_.findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the references stops the fragment from holding destroyed views.
        contentView_ = null;
        ivUpdate = null;
        btnPrintRepeat = null;
        tvReceiptCount = null;
        tvLastReceiptHeader = null;
        tvLastReceiptMessage = null;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A lookup returns null when the layout has no such id, and the null checks below then
        // skip that listener.
        ivUpdate = (ImageView) hasViews.internalFindViewById(R.id.ivUpdate);
        btnPrintRepeat = (Button) hasViews.internalFindViewById(R.id.btnPrintRepeat);
        tvReceiptCount = (TextView) hasViews.internalFindViewById(R.id.tvReceiptCount);
        tvLastReceiptHeader = (TextView) hasViews.internalFindViewById(R.id.tvLastReceiptHeader);
        tvLastReceiptMessage = (TextView) hasViews.internalFindViewById(R.id.tvLastReceiptMessage);
        // These views are kept only locally, to attach click listeners.
        View view_ivClose = hasViews.internalFindViewById(R.id.ivClose);

        if (ivUpdate != null) {
            ivUpdate.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    CloudPrintConnectionDialog_.this.updateQueue();

                }
            });
        }

        if (btnPrintRepeat != null) {
            btnPrintRepeat.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    CloudPrintConnectionDialog_.this.repeatReceipt();

                }
            });
        }

        if (view_ivClose != null) {
            view_ivClose.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    CloudPrintConnectionDialog_.this.cancel();

                }
            });
        }

        // Runs last, because init() uses the fields bound above.
        init();
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, CloudPrintConnectionDialog> {

        @Override
        public CloudPrintConnectionDialog build() {
            // Always instantiates this subclass and hands it the builder's arguments, so the
            // bindings above take effect.
            CloudPrintConnectionDialog_ fragment_ = new CloudPrintConnectionDialog_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
