/*
 * Concrete FCashPrinterSettings wired up by AndroidAnnotations helpers. onCreate ties the fragment
 * to its own view-change notifier, and onCreateView returns the f_cash_printer_settings_layout
 * view. onViewCreated notifies, so onViewChanged binds the data panel and three buttons, attaches
 * their click handlers and finally runs init. onDestroyView clears those references, which is why
 * the printer callbacks in TFCashPrinterSettings check the panel for null.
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

public final class FCashPrinterSettings_ extends FCashPrinterSettings
    implements HasViews, OnViewChangedListener
{

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Making this fragment's notifier the current one lets init_ register the listener on it
        // alone. Restoring the previous notifier afterwards keeps the static state as callers left
        // it.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Lookups made without a live view return null instead of failing.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // Inflates the layout only when the superclass returned no view, without attaching it; the
        // fragment manager adds it to the container.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.f_cash_printer_settings_layout, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // Nulling these releases the destroyed view hierarchy, and a printer task finishing
        // afterwards sees a null panel and skips hiding it.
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
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FCashPrinterSettings_.FragmentBuilder_ builder() {
        return new FCashPrinterSettings_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        viewCashPrinterSettingsData = ((ViewCashPrinterSettingsData) hasViews.internalFindViewById(R.id.viewCashPrinterSettingsData));
        btnCashIn = ((Button) hasViews.internalFindViewById(R.id.btnCashIn));
        btnCashOut = ((Button) hasViews.internalFindViewById(R.id.btnCashOut));
        btnOpenCashbox = ((Button) hasViews.internalFindViewById(R.id.btnOpenCashbox));
        // Each listener is attached only if the layout has that button.
        if (btnCashIn!= null) {
            btnCashIn.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onCashInBtnClick();
                }

            });
        }
        if (btnCashOut!= null) {
            btnCashOut.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onCashOutBtnClick();
                }

            });
        }
        if (btnOpenCashbox!= null) {
            btnOpenCashbox.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onOpenCashboxBtnClick();
                }

            });
        }
        // Called after binding because init reads the panel and the buttons to set their hints and
        // visibility.
        init();
    }

    @Override
    protected void hideWaitingDialog() {
        // Posted to the main thread with no delay, so callers off the UI thread can use it; the
        // base method may run after this one returns.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                FCashPrinterSettings_.super.hideWaitingDialog();
            }

        }
                , 0);
    }

    @Override
    public void hide() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                FCashPrinterSettings_.super.hide();
            }

        }
                , 0);
    }

    @Override
    public void show() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                FCashPrinterSettings_.super.show();
            }

        }
                , 0);
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FCashPrinterSettings_.FragmentBuilder_, FCashPrinterSettings>
    {


        @Override
        public FCashPrinterSettings build() {
            // Builds this subclass so the view binding above takes effect, and hands it the
            // arguments the builder gathered.
            FCashPrinterSettings_ fragment_ = new FCashPrinterSettings_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
