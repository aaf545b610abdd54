/*
 * Subclass of TFSelectTypeReader that inflates the t_f_select_reader_type layout, binds the reader
 * images, buttons, frames and text view declared by its parents, and wires their clicks to handler
 * methods. The sequence runs through a per-instance OnViewChangedNotifier: onCreate registers the
 * fragment, onViewCreated fires it, and onViewChanged binds fields, attaches listeners and finally
 * calls init(). Each reader type has two clickable views, its device image and its selector image,
 * both routed to the same handler. hideWaitingDialog, hide and show are queued onto the main
 * thread, and builder() is how instances are obtained.
 */
package com.melnenia.ui.activities.tablet.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnenia.ui.R;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TFSelectTypeReader_ extends TFSelectTypeReader implements HasViews, OnViewChangedListener {

    /**
     * Private to this fragment so the registration in onCreate and the firing in onViewCreated
     * reach only this instance.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes onViewChangedNotifier_ the static current notifier while init_ registers this
        // listener, then restores the earlier one after super.onCreate; init_ must run between the
        // two swaps.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: the caller's declared type must match the view in the layout or a
        // ClassCastException follows at assignment; null is returned while no content view exists.
        return this.contentView_ == null ? null : (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // Falls back to inflating the layout only if super returned null; passing false for
        // attachToRoot leaves attaching to the fragment manager.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.t_f_select_reader_type, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing each bound field lets the destroyed hierarchy be collected; onViewChanged binds
        // them again when a new view is created.
        contentView_ = null;
        ivDRD50 = null;
        ivDRD50Selector = null;
        ivPinpad = null;
        ivPinpadSelector = null;
        ivDspreadPinpad = null;
        ivDspreadPinpadSelector = null;
        ivPos = null;
        ivPosSelector = null;
        btnDisconnectTerminal = null;
        btnQposFirmware = null;
        flPos = null;
        flLifehubTerminalInfo = null;
        tvLifehubTerminalInfo = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Placed after super.onViewCreated so contentView_ is already set and every lookup in
        // onViewChanged can succeed.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A lookup that finds no view stores null in its field; the listener blocks below check
        // for that before attaching.
        ivDRD50 = (ImageView) hasViews.internalFindViewById(R.id.ivDRD50);
        ivDRD50Selector = (ImageView) hasViews.internalFindViewById(R.id.ivDRD50Selector);
        ivPinpad = (ImageView) hasViews.internalFindViewById(R.id.ivPinpad);
        ivPinpadSelector = (ImageView) hasViews.internalFindViewById(R.id.ivPinpadSelector);
        ivDspreadPinpad = (ImageView) hasViews.internalFindViewById(R.id.ivDspreadPinpad);
        ivDspreadPinpadSelector = (ImageView) hasViews.internalFindViewById(R.id.ivDspreadPinpadSelector);
        ivPos = (ImageView) hasViews.internalFindViewById(R.id.ivPos);
        ivPosSelector = (ImageView) hasViews.internalFindViewById(R.id.ivPosSelector);
        btnDisconnectTerminal = (Button) hasViews.internalFindViewById(R.id.btnDisconnectTerminal);
        btnQposFirmware = (Button) hasViews.internalFindViewById(R.id.btnQposFirmware);
        flPos = (FrameLayout) hasViews.internalFindViewById(R.id.flPos);
        flLifehubTerminalInfo = (FrameLayout) hasViews.internalFindViewById(R.id.flLifehubTerminalInfo);
        tvLifehubTerminalInfo = (TextView) hasViews.internalFindViewById(R.id.tvLifehubTerminalInfo);
        // Only routes a click to onFirmwareBtnClicked; whether the button is visible is decided by
        // activateView.
        if (btnQposFirmware != null) {
            btnQposFirmware.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TFSelectTypeReader_.this.onFirmwareBtnClicked();
                }

            }
            );
        }
        if (btnDisconnectTerminal != null) {
            btnDisconnectTerminal.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TFSelectTypeReader_.this.onDisconnectTerminalClicked();
                }

            }
            );
        }
        // The image and selector of a reader share a handler, so tapping either ivDRD50 or
        // ivDRD50Selector calls onDRD50Clicked, and the same holds for the other three pairs.
        if (ivDRD50 != null) {
            ivDRD50.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TFSelectTypeReader_.this.onDRD50Clicked();
                }

            }
            );
        }
        if (ivDRD50Selector != null) {
            ivDRD50Selector.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TFSelectTypeReader_.this.onDRD50Clicked();
                }

            }
            );
        }
        if (ivPinpad != null) {
            ivPinpad.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TFSelectTypeReader_.this.onPinpadClicked();
                }

            }
            );
        }
        if (ivPinpadSelector != null) {
            ivPinpadSelector.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TFSelectTypeReader_.this.onPinpadClicked();
                }

            }
            );
        }
        if (ivDspreadPinpad != null) {
            ivDspreadPinpad.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TFSelectTypeReader_.this.onDspreadPinpadClicked();
                }

            }
            );
        }
        if (ivDspreadPinpadSelector != null) {
            ivDspreadPinpadSelector.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TFSelectTypeReader_.this.onDspreadPinpadClicked();
                }

            }
            );
        }
        if (ivPos != null) {
            ivPos.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TFSelectTypeReader_.this.onPosClicked();
                }

            }
            );
        }
        if (ivPosSelector != null) {
            ivPosSelector.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TFSelectTypeReader_.this.onPosClicked();
                }

            }
            );
        }
        // Runs after all fields and listeners are set, so init() can rely on every bound view.
        init();
    }

    @Override
    protected void hideWaitingDialog() {
        // Posts the parent call to the main thread with no delay, letting background code request
        // that the dialog close; the empty string is the task id passed to UiThreadExecutor.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                TFSelectTypeReader_.super.hideWaitingDialog();
            }

        }
        , 0);
    }

    @Override
    public void hide() {
        // Same queuing as hideWaitingDialog: super.hide() runs on the main thread, queued rather
        // than inside the caller.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                TFSelectTypeReader_.super.hide();
            }

        }
        , 0);
    }

    @Override
    public void show() {
        // Posted once, so super.show() runs on a later main-thread pass instead of inside the
        // caller.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                TFSelectTypeReader_.super.show();
            }

        }
        , 0);
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<FragmentBuilder_, TFSelectTypeReader> {

        @Override
        public TFSelectTypeReader build() {
            // Builds the subclass so the view binding above is active; the arguments set on the
            // builder become the fragment's arguments.
            TFSelectTypeReader_ fragment_ = new TFSelectTypeReader_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
