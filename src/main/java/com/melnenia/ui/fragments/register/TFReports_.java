/*
 * Equips the reports fragment with its layout and button wiring. The X-report, Z-report and
 * new-session buttons are looked up after the view is created and bound to onXReportBtnClick,
 * onZReportBtnClick and onNewSessionBtnClick. init() runs after that. onCreate registers the
 * fragment with a private notifier that onViewCreated fires, so the binding repeats for each new
 * view. hide, show and hideWaitingDialog are moved onto the main thread, and the builder yields
 * this subclass carrying its arguments.
 */
package com.melnenia.ui.fragments.register;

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

public final class TFReports_
    extends TFReports
    implements HasViews, OnViewChangedListener
{

    /**
     * Fired from onViewCreated; holds the registration made in init_.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Root of the view hierarchy between onCreateView and onDestroyView, and null otherwise.
     */
    private View contentView_;

    public TFReports_() {
    }

    public void onCreate(Bundle savedInstanceState) {
        // Registration goes to this fragment's notifier only while it is the static current one.
        // Restoring the previous notifier afterwards ends that window.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // A null root gives a null result, which the null checks in onViewChanged then skip.
        View view = contentView_ == null ? null : contentView_.findViewById(id);
        return (T) view;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Inflated only when the superclass returns null, and left unattached for the
            // framework to add.
            contentView_ = inflater.inflate(R.layout.t_f_settings_printer_reports_layout, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // No widget fields are bound in this class, so only the root needs clearing.
        contentView_ = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static TFReports_ .FragmentBuilder_ builder() {
        return new TFReports_ .FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Buttons are kept in locals instead of fields, so nothing besides their listeners
        // outlives this method.
        View view_btnPrint = hasViews.internalFindViewById(R.id.btnXReport);
        View view_btnSettings = hasViews.internalFindViewById(R.id.btnZReport);
        View view_btnNewSession = hasViews.internalFindViewById(R.id.btnNewSession);
        // Each button gets its handler only if the layout contains its id.
        if (view_btnPrint!= null) {
            view_btnPrint.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    TFReports_ .this.onXReportBtnClick();
                }

            });
        }
        if (view_btnSettings!= null) {
            view_btnSettings.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    TFReports_ .this.onZReportBtnClick();
                }

            });
        }
        if (view_btnNewSession!= null) {
            view_btnNewSession.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    TFReports_ .this.onNewSessionBtnClick();
                }

            });
        }
        // Called after the three listeners are attached, on every view creation.
        init();
    }

    protected void hideWaitingDialog() {
        // Schedules the superclass method on the main thread with zero delay, so this method
        // returns before it runs.
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                TFReports_.super.hideWaitingDialog();
            }
        }, 0L);
    }

    public void hide() {
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                TFReports_.super.hide();
            }
        }, 0L);
    }

    public void show() {
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                TFReports_.super.show();
            }
        }, 0L);
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<TFReports_ .FragmentBuilder_, TFReports>
    {


        @Override
        public TFReports build() {
            TFReports_ fragment_ = new TFReports_();
            // Supplies the builder's Bundle before attachment so getArguments sees it.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
