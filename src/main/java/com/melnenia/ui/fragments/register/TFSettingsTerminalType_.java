/*
 * Extends TFSettingsTerminalType to supply its view plumbing: it adopts or inflates the content
 * view, looks up the terminal-selection widgets by id into the parent's fields, attaches click
 * handlers, and clears those fields when the view is destroyed. Binding runs through
 * AndroidAnnotations' OnViewChangedNotifier: onCreate registers this object with a private
 * notifier, and onViewCreated fires that notifier, so onViewChanged runs for each created view and
 * ends by calling the parent's init(). The hide, show and hideWaitingDialog overrides hand the
 * parent's versions to the UI thread. Instances are made through builder(), which attaches the
 * argument bundle.
 */
package com.melnenia.ui.fragments.register;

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

public final class TFSettingsTerminalType_
    extends TFSettingsTerminalType
    implements HasViews, OnViewChangedListener
{

    /**
     * Notifier this fragment registers itself with during onCreate; onViewCreated fires it to run
     * the view binding in onViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Root view last returned by onCreateView; it is null before that and after onDestroyView, and
     * in those windows internalFindViewById returns null for every id.
     */
    private View contentView_;

    public TFSettingsTerminalType_() {
    }

    public void onCreate(Bundle savedInstanceState) {
        // Makes the private notifier the static current one so that registerOnViewChangedListener
        // inside init_ attaches to it; the previous notifier is put back once super.onCreate
        // returns, leaving the static slot as it was found.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * Lookup that onViewChanged uses. The cast to T is unchecked, so a view of the wrong type only
     * fails at the caller's own cast.
     */
    public<T extends View> T internalFindViewById(int id) {
        View view = contentView_;
        if (view == null) {
            return null;
        }
        return ((T) view.findViewById(id));
    }

    /**
     * Prefers a view built by the parent's onCreateView, and inflates the layout here only when
     * that returns null; attachToRoot is false because the fragment machinery adds the returned
     * view to the container itself.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.t_f_settings_reader_type_layout, container, false);
        }
        return contentView_;
    }

    /**
     * After super.onDestroyView, drops the root view and each bound widget so the fragment keeps
     * no references into a destroyed view hierarchy; they are bound again on the next
     * onViewChanged.
     */
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        ivDRD50 = null;
        ivDRD50Selector = null;
        ivPinpad = null;
        ivPinpadSelector = null;
        ivDspreadPinpad = null;
        ivDspreadPinpadSelector = null;
        ivPos = null;
        ivPosSelector = null;
        tvConnectedTerminalHelp = null;
        btnDisconnectTerminal = null;
        btnQposFirmware = null;
        flPos = null;
        flLifehubTerminalInfo = null;
        tvLifehubTerminalInfo = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    /**
     * Runs the parent's onViewCreated first, then fires the notifier, which calls onViewChanged
     * with this object as the HasViews source.
     */
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static com.melnenia.ui.fragments.register.TFSettingsTerminalType_.FragmentBuilder_ builder() {
        return new com.melnenia.ui.fragments.register.TFSettingsTerminalType_.FragmentBuilder_();
    }

    /**
     * Binds the widgets by id; an id that is absent from the layout leaves its field null. A click
     * listener is attached only where the view exists, and each terminal type's icon and its
     * selector route to the same handler, e.g. tapping either ivPos or ivPosSelector calls
     * onPosClicked.
     */
    public void onViewChanged(HasViews hasViews) {
        ivDRD50 = ((ImageView) hasViews.internalFindViewById(R.id.ivDRD50));
        ivDRD50Selector = ((ImageView) hasViews.internalFindViewById(R.id.ivDRD50Selector));
        ivPinpad = ((ImageView) hasViews.internalFindViewById(R.id.ivPinpad));
        ivPinpadSelector = ((ImageView) hasViews.internalFindViewById(R.id.ivPinpadSelector));
        ivDspreadPinpad = ((ImageView) hasViews.internalFindViewById(R.id.ivDspreadPinpad));
        ivDspreadPinpadSelector = ((ImageView) hasViews.internalFindViewById(R.id.ivDspreadPinpadSelector));
        ivPos = ((ImageView) hasViews.internalFindViewById(R.id.ivPos));
        ivPosSelector = ((ImageView) hasViews.internalFindViewById(R.id.ivPosSelector));
        tvConnectedTerminalHelp = ((TextView) hasViews.internalFindViewById(R.id.tvConnectedTerminalHelp));
        btnDisconnectTerminal = ((Button) hasViews.internalFindViewById(R.id.btnDisconnectTerminal));
        btnQposFirmware = ((Button) hasViews.internalFindViewById(R.id.btnQposFirmware));
        flPos = ((FrameLayout) hasViews.internalFindViewById(R.id.flPos));
        flLifehubTerminalInfo = ((FrameLayout) hasViews.internalFindViewById(R.id.flLifehubTerminalInfo));
        tvLifehubTerminalInfo = ((TextView) hasViews.internalFindViewById(R.id.tvLifehubTerminalInfo));
        {
            View view = hasViews.internalFindViewById(R.id.btnQposFirmware);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    public void onClick(View view) {
                        TFSettingsTerminalType_.this.onFirmwareBtnClicked();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.btnDisconnectTerminal);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    public void onClick(View view) {
                        TFSettingsTerminalType_.this.onDisconnectTerminalClicked();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.ivDRD50);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    public void onClick(View view) {
                        TFSettingsTerminalType_.this.onDRD50Clicked();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.ivDRD50Selector);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    public void onClick(View view) {
                        TFSettingsTerminalType_.this.onDRD50Clicked();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.ivPinpad);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    public void onClick(View view) {
                        TFSettingsTerminalType_.this.onPinpadClicked();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.ivPinpadSelector);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    public void onClick(View view) {
                        TFSettingsTerminalType_.this.onPinpadClicked();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.ivDspreadPinpad);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    public void onClick(View view) {
                        TFSettingsTerminalType_.this.onDspreadPinpadClicked();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.ivDspreadPinpadSelector);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    public void onClick(View view) {
                        TFSettingsTerminalType_.this.onDspreadPinpadClicked();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.ivPos);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    public void onClick(View view) {
                        TFSettingsTerminalType_.this.onPosClicked();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.ivPosSelector);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    public void onClick(View view) {
                        TFSettingsTerminalType_.this.onPosClicked();
                    }

                }
                );
            }
        }
        // init() is called last, so the parent can rely on every field and listener set above.
        init();
    }


    /**
     * Posts the parent's hideWaitingDialog to the UI thread with zero delay, so it may be called
     * from a background thread.
     */
    protected void hideWaitingDialog() {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                TFSettingsTerminalType_.super.hideWaitingDialog();
            }

        }
        , 0);
    }

    /**
     * Same UI-thread hand-off for the parent's hide.
     */
    public void hide() {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                TFSettingsTerminalType_.super.hide();
            }

        }
        , 0);
    }

    /**
     * Same UI-thread hand-off for the parent's show.
     */
    public void show() {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                TFSettingsTerminalType_.super.show();
            }

        }
        , 0);
    }

    /**
     * Builder returned by builder(); build() creates this subclass rather than the parent and
     * attaches the args bundle collected by FragmentBuilder, so the result has the binding above.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, TFSettingsTerminalType>
    {


        @Override
        public TFSettingsTerminalType build() {
            TFSettingsTerminalType_ fragment_ = new TFSettingsTerminalType_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
