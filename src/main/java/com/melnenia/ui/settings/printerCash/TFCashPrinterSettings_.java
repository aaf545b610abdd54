/*
 * Fragment subclass that binds the cash printer settings views and connects their buttons. In
 * onCreate it registers itself with its own OnViewChangedNotifier. onCreateView keeps or inflates
 * the content view, and onViewCreated fires that notifier. That calls onViewChanged, which looks
 * up the views, attaches click handlers and then calls init(). onDestroyView drops the view
 * references, hide, show and hideWaitingDialog are handed to the main thread, and FragmentBuilder_
 * creates instances with arguments attached.
 */
package com.melnenia.ui.settings.printerCash;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.melnenia.ui.R;
import com.melnenia.ui.view.ViewCashPrinterSettingsData;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TFCashPrinterSettings_ extends TFCashPrinterSettings implements HasViews, OnViewChangedListener {

    /**
     * Root view from onCreateView. It is null before the view exists and after onDestroyView, and
     * internalFindViewById then returns null.
     */
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap makes the registration in init_ go to this fragment's notifier. Restoring the
        // previous notifier afterwards leaves the shared current notifier as its owner set it.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        View view = contentView_;
        if (view == null) {
            return null;
        }
        return (T) view.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view supplied by the superclass wins, and the layout is inflated only when that is
        // null. attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.t_f_cash_printer_settings_layout, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing after super keeps the fragment from holding the destroyed hierarchy;
        // onViewChanged assigns these again for the next view.
        contentView_ = null;
        viewCashPrinterSettingsData = null;
        btnCashIn = null;
        btnCashOut = null;
        btnOpenCashbox = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must follow super.onViewCreated: it triggers onViewChanged, whose lookups read
        // contentView_ through internalFindViewById.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A lookup returns null if the layout lacks that id. The buttons are null-checked before a
        // listener is attached, and init() runs only after all four fields are assigned.
        viewCashPrinterSettingsData = ((ViewCashPrinterSettingsData) hasViews.internalFindViewById(R.id.viewCashPrinterSettingsData));
        btnCashIn = ((Button) hasViews.internalFindViewById(R.id.btnCashIn));
        btnCashOut = ((Button) hasViews.internalFindViewById(R.id.btnCashOut));
        btnOpenCashbox = ((Button) hasViews.internalFindViewById(R.id.btnOpenCashbox));
        if (btnCashIn != null) {
            btnCashIn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TFCashPrinterSettings_.this.onCashInBtnClick();
                }
            });
        }
        if (btnCashOut != null) {
            btnCashOut.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TFCashPrinterSettings_.this.onCashOutBtnClick();
                }
            });
        }
        if (btnOpenCashbox != null) {
            btnOpenCashbox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TFCashPrinterSettings_.this.onOpenCashboxBtnClick();
                }
            });
        }
        init();
    }

    @Override
    protected void hideWaitingDialog() {
        // Posts the superclass call to the main thread with an empty id and no delay. Callers on
        // any thread may use it and do not wait for it to run.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                TFCashPrinterSettings_.super.hideWaitingDialog();
            }
        }, 0L);
    }

    @Override
    public void hide() {
        // Same main-thread hand-off as hideWaitingDialog.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                TFCashPrinterSettings_.super.hide();
            }
        }, 0L);
    }

    @Override
    public void show() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                TFCashPrinterSettings_.super.show();
            }
        }, 0L);
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, TFCashPrinterSettings> {
        @Override
        public TFCashPrinterSettings build() {
            // Arguments collected by the builder are attached before return, and the instance is
            // this subclass so the view binding above applies.
            TFCashPrinterSettings_ fragment_ = new TFCashPrinterSettings_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
