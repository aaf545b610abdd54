/*
 * Reader-type selection fragment subclass. It inflates the reader selection layout if the base
 * gives none, binds the device images with their selector images, two buttons, two frame
 * containers and an info text, and attaches click handlers. Each device choice has two clickable
 * views, the image and its selector, and both call the same handler, so tapping either has the
 * same effect. onViewChanged ends by calling init(), after every field is bound and every listener
 * attached. View references live only between onViewChanged and onDestroyView, and hide, show and
 * hideWaitingDialog are posted to the main thread.
 */
package com.melnenia.ui.activities.fragments;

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

public final class FSelectTypeReader_ extends FSelectTypeReader implements HasViews, OnViewChangedListener {

    /**
     * Root view from onCreateView. It is null outside the view's lifetime, which makes every
     * lookup return null.
     */
    private View contentView_;
    /**
     * Per-instance notifier that holds this fragment as listener and is fired from onViewCreated.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public FSelectTypeReader_() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap makes init_ register on this instance's notifier. Restoring the previous one
        // afterwards leaves other components unaffected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked here, so a type mismatch surfaces at the explicit casts in
        // onViewChanged.
        return (contentView_ == null)?null:((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Inflated only when the base returns no view. attachToRoot is false because the
            // fragment manager attaches the root.
            contentView_ = inflater.inflate(R.layout.f_select_reader_type, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // All thirteen bound views are cleared so the old hierarchy can be collected. The next
        // onViewChanged rebinds them.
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
        // The base's onViewCreated runs first, while the fields are still null. Binding and init()
        // follow through the notifier.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // An id missing from the layout leaves its field null, and the matching listener below is
        // skipped. A view of a different class fails the cast with ClassCastException.
        ivDRD50 = ((ImageView) hasViews.internalFindViewById(R.id.ivDRD50));
        ivDRD50Selector = ((ImageView) hasViews.internalFindViewById(R.id.ivDRD50Selector));
        ivPinpad = ((ImageView) hasViews.internalFindViewById(R.id.ivPinpad));
        ivPinpadSelector = ((ImageView) hasViews.internalFindViewById(R.id.ivPinpadSelector));
        ivDspreadPinpad = ((ImageView) hasViews.internalFindViewById(R.id.ivDspreadPinpad));
        ivDspreadPinpadSelector = ((ImageView) hasViews.internalFindViewById(R.id.ivDspreadPinpadSelector));
        ivPos = ((ImageView) hasViews.internalFindViewById(R.id.ivPos));
        ivPosSelector = ((ImageView) hasViews.internalFindViewById(R.id.ivPosSelector));
        btnDisconnectTerminal = ((Button) hasViews.internalFindViewById(R.id.btnDisconnectTerminal));
        btnQposFirmware = ((Button) hasViews.internalFindViewById(R.id.btnQposFirmware));
        flPos = ((FrameLayout) hasViews.internalFindViewById(R.id.flPos));
        flLifehubTerminalInfo = ((FrameLayout) hasViews.internalFindViewById(R.id.flLifehubTerminalInfo));
        tvLifehubTerminalInfo = ((TextView) hasViews.internalFindViewById(R.id.tvLifehubTerminalInfo));
        // The buttons map one-to-one: the firmware button to onFirmwareBtnClicked() and the
        // disconnect button to onDisconnectTerminalClicked().
        if (btnQposFirmware!= null) {
            btnQposFirmware.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    FSelectTypeReader_.this.onFirmwareBtnClicked();
                }

            }
            );
        }
        if (btnDisconnectTerminal!= null) {
            btnDisconnectTerminal.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    FSelectTypeReader_.this.onDisconnectTerminalClicked();
                }

            }
            );
        }
        // The DRD50 image and its selector both call onDRD50Clicked(), so either view chooses the
        // same option.
        if (ivDRD50!= null) {
            ivDRD50.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    FSelectTypeReader_.this.onDRD50Clicked();
                }

            }
            );
        }
        if (ivDRD50Selector!= null) {
            ivDRD50Selector.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    FSelectTypeReader_.this.onDRD50Clicked();
                }

            }
            );
        }
        // The pinpad image and its selector share onPinpadClicked().
        if (ivPinpad!= null) {
            ivPinpad.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    FSelectTypeReader_.this.onPinpadClicked();
                }

            }
            );
        }
        if (ivPinpadSelector!= null) {
            ivPinpadSelector.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    FSelectTypeReader_.this.onPinpadClicked();
                }

            }
            );
        }
        // The Dspread pinpad image and its selector share onDspreadPinpadClicked().
        if (ivDspreadPinpad!= null) {
            ivDspreadPinpad.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    FSelectTypeReader_.this.onDspreadPinpadClicked();
                }

            }
            );
        }
        if (ivDspreadPinpadSelector!= null) {
            ivDspreadPinpadSelector.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    FSelectTypeReader_.this.onDspreadPinpadClicked();
                }

            }
            );
        }
        // The POS image and its selector share onPosClicked().
        if (ivPos!= null) {
            ivPos.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    FSelectTypeReader_.this.onPosClicked();
                }

            }
            );
        }
        if (ivPosSelector!= null) {
            ivPosSelector.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    FSelectTypeReader_.this.onPosClicked();
                }

            }
            );
        }
        // Called last, so that all thirteen fields and every listener are set before init() runs.
        init();
    }

    @Override
    protected void hideWaitingDialog() {
        // Queued on the main thread with no delay. The caller returns before the dialog is hidden.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                FSelectTypeReader_.super.hideWaitingDialog();
            }
        }
        , 0);
    }

    @Override
    public void hide() {
        // Queued on the main thread, so super.hide() runs after this method returns.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                FSelectTypeReader_.super.hide();
            }
        }
        , 0);
    }

    @Override
    public void show() {
        // Queued on the main thread, so super.show() runs after this method returns.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                FSelectTypeReader_.super.show();
            }
        }
        , 0);
    }

    /**
     * Builder whose collected args bundle becomes the fragment's arguments in build().
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, FSelectTypeReader>
    {


        @Override
        public FSelectTypeReader build() {
            // Builds this subclass, so the view binding, click wiring and init() call apply.
            FSelectTypeReader_ fragment_ = new FSelectTypeReader_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }

}
