/*
 * Extends the printer-reports settings fragment with the view plumbing AndroidAnnotations relies
 * on. It inflates a layout when the superclass supplies no view, finds views inside that layout,
 * and attaches click listeners to three buttons once the view exists. onCreate registers this
 * object with its own OnViewChangedNotifier, and onViewCreated fires that notifier, so
 * onViewChanged runs after every view creation and finishes by calling init(). hideWaitingDialog,
 * hide and show are rerouted onto the main thread. The nested builder returns this subclass, so
 * instances made through it keep all of this wiring.
 */
package com.melnenia.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import com.melnenia.ui.R;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FSettingsPrinterReports_
    extends FSettingsPrinterReports
    implements HasViews, OnViewChangedListener
{

    /**
     * Holds the listeners registered while onCreate runs; it is fired once for each onViewCreated.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Root of the current view hierarchy. It is null before onCreateView and after onDestroyView,
     * and lookups return null in those periods.
     */
    private View contentView_;

    public FSettingsPrinterReports_() {
    }

    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier makes this instance's notifier the static current one and hands back the
        // old one. Registration in init_, and any made inside super.onCreate, therefore lands
        // here. Restoring the old notifier afterwards stops later registrations elsewhere from
        // landing in this fragment's notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Searches only the stored root. Before the view exists or after it is destroyed the
        // result is null. Because the cast is unchecked, a wrong widget type shows up as a
        // ClassCastException at the caller.
        View view = contentView_ == null ? null : contentView_.findViewById(id);
        return (T) view;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // A non-null view from the superclass wins. Otherwise the layout is inflated without
        // attaching it, because the fragment framework adds the returned view to the container
        // itself.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.f_settings_printer_reports_layout, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the root lets the destroyed hierarchy be collected; the next onCreateView sets
        // it again.
        contentView_ = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs onViewChanged on the registered listener, which is this object, so the fresh views
        // get bound. It comes after super.onViewCreated, so the superclass setup has already
        // happened.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FSettingsPrinterReports_ .FragmentBuilder_ builder() {
        return new FSettingsPrinterReports_ .FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        View view_btnPrint = hasViews.internalFindViewById(R.id.btnXReport);
        View view_btnSettings = hasViews.internalFindViewById(R.id.btnZReport);
        View view_btnNewSession = hasViews.internalFindViewById(R.id.btnNewSession);
        // A listener is attached only when the id exists in the current layout, so a layout
        // without that button simply gets no handler.
        if (view_btnPrint!= null) {
            view_btnPrint.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    FSettingsPrinterReports_ .this.onConnectBtnClick();
                }

            });
        }
        if (view_btnSettings!= null) {
            view_btnSettings.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    FSettingsPrinterReports_ .this.onPrinterSettingsBtnClick();
                }

            });
        }
        if (view_btnNewSession!= null) {
            view_btnNewSession.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    FSettingsPrinterReports_ .this.onNewSessionBtnClick();
                }

            });
        }
        // init() runs after all listeners are attached, and runs again each time the view is
        // recreated.
        init();
    }

    protected void hideWaitingDialog() {
        // Queues the superclass call on the main thread with no delay, so background threads may
        // call this. The method returns before the dialog is actually hidden.
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                FSettingsPrinterReports_.super.hideWaitingDialog();
            }
        }, 0L);
    }

    public void hide() {
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                FSettingsPrinterReports_.super.hide();
            }
        }, 0L);
    }

    public void show() {
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                FSettingsPrinterReports_.super.show();
            }
        }, 0L);
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FSettingsPrinterReports_ .FragmentBuilder_, FSettingsPrinterReports>
    {


        @Override
        public FSettingsPrinterReports build() {
            FSettingsPrinterReports_ fragment_ = new FSettingsPrinterReports_();
            // args is the Bundle the builder collected. Setting it before the fragment is attached
            // lets the fragment read it through getArguments.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
