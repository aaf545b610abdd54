/*
 * Attaches the error fragment to its layout. It finds an OK button, an error-message text view and
 * a frame layout and stores them in inherited fields, binds the button to onOkBtnClicked, and then
 * calls init(). The lifecycle drives this: onCreate registers the fragment with its own notifier,
 * onViewCreated fires that notifier, and onDestroyView clears the three fields and the root. hide,
 * show and hideWaitingDialog are posted onto the main thread.
 */
package com.melnenia.ui.fragments.register;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.melnenia.ui.R;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TFError_
    extends TFError
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Current root view; null outside the interval between onCreateView and onDestroyView.
     */
    private View contentView_;

    public TFError_() {
    }

    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in only around init_ and super.onCreate, so this object's
        // registration goes to its own notifier. The prior notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // With no root held, lookups return null instead of throwing.
        View view = contentView_ == null ? null : contentView_.findViewById(id);
        return (T) view;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Fallback inflation when the superclass returns no view; the framework adds the
            // returned view to the container.
            contentView_ = inflater.inflate(R.layout.t_f_error_layout, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // Clearing btnOk, tvErrorMessage and flError with the root means code running after view
        // destruction finds null. onViewChanged sets them again on the next view.
        btnOk = null;
        tvErrorMessage = null;
        flError = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static TFError_ .FragmentBuilder_ builder() {
        return new TFError_ .FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The three fields are filled before the listener and init(). A missing id leaves the
        // matching field null, and a wrong widget type makes the cast throw.
        btnOk = ((Button) hasViews.internalFindViewById(R.id.btnOk));
        tvErrorMessage = ((TextView) hasViews.internalFindViewById(R.id.tvErrorMessage));
        flError = ((FrameLayout) hasViews.internalFindViewById(R.id.flError));
        // Without an OK button in the layout, no click handler is registered.
        if (btnOk != null) {
            btnOk.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    TFError_ .this.onOkBtnClicked();
                }

            });
        }
        // Runs after binding, so superclass setup can read the bound fields; it repeats on every
        // view creation.
        init();
    }

    protected void hideWaitingDialog() {
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                TFError_.super.hideWaitingDialog();
            }
        }, 0L);
    }

    public void hide() {
        // Posted with zero delay to the main thread; the superclass hide runs only after this
        // method returns.
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                TFError_.super.hide();
            }
        }, 0L);
    }

    public void show() {
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                TFError_.super.show();
            }
        }, 0L);
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<TFError_ .FragmentBuilder_, TFError>
    {


        @Override
        public TFError build() {
            TFError_ fragment_ = new TFError_();
            // Hands the builder's argument Bundle to the new instance before anyone attaches it.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
