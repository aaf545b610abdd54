/*
 * Wraps the custom-amount keypad fragment so that its view fields and click handlers are bound
 * automatically. During onCreate it registers itself with its own OnViewChangedNotifier.
 * onCreateView keeps the root view, and onViewCreated fires that notifier, which calls
 * onViewChanged. onViewChanged looks up each view by id, attaches a click listener that forwards
 * to the matching handler of the parent class, and then calls init(). onDestroyView drops the
 * bound references, and hide, show and hideWaitingDialog are passed to the UI thread; instances
 * are made through builder(), which attaches the builder's arguments.
 */
package com.melnenia.ui.fragments.register;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnenia.ui.R;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TFCustomAmount_
        extends TFCustomAmount
        implements HasViews, OnViewChangedListener {

    /**
     * Root view returned by onCreateView; internalFindViewById searches only inside it, and it is
     * null before the view exists and after onDestroyView.
     */
    private View contentView_;

    /**
     * Notifier owned by this instance; it collects the listener registered in init_ and is fired
     * in onViewCreated each time a view is created.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installs this fragment's notifier as the current one so that init_ registers into it,
        // then puts the previous notifier back after super.onCreate, leaving whatever notifier was
        // active before as it was.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * Looks up a view by id in the stored root view; it returns null when no view has been created
     * yet or it was already destroyed, and the cast to T is unchecked, so a wrong type fails only
     * where the result is used.
     */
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
        // The parent class may supply its own view; only when it returns null is the keypad layout
        // inflated, with attachToRoot false because the fragment manager adds the view to the
        // container itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.t_f_custom_amount_layout, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Clears the root and each bound view field after the parent has run, so the fragment
        // holds no views once they are gone; handlers that touch these fields between
        // onDestroyView and the next onViewChanged see null.
        super.onDestroyView();
        contentView_ = null;
        tvTotalAmount = null;
        btnDescription = null;
        tvDescription = null;
        tvAmount = null;
        ivBackspace = null;
        btnAdd = null;
        vBackspaceHighlightShadow = null;
        vBtnAddShadow = null;
        llDescription = null;
        etDescription = null;
    }

    /**
     * Runs inside onCreate while this fragment's notifier is current, so the registration lands in
     * onViewChangedNotifier_ rather than in whatever notifier was active before.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires after the parent's onViewCreated, which triggers onViewChanged below with this
        // fragment as the view source.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Entry point for creating the fragment; the returned builder collects arguments and build()
     * hands them to a new instance.
     */
    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    /**
     * Binds the fields from the new view and wires each keypad, description and cancel control to
     * its handler in the parent class. Any lookup may return null when a layout lacks that id, so
     * each listener is attached only to views that exist.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        tvTotalAmount = (TextView) hasViews.internalFindViewById(R.id.tvTotalAmount);
        btnDescription = (Button) hasViews.internalFindViewById(R.id.btnDescription);
        tvDescription = (TextView) hasViews.internalFindViewById(R.id.tvDescription);
        tvAmount = (TextView) hasViews.internalFindViewById(R.id.tvAmount);
        ivBackspace = (ImageView) hasViews.internalFindViewById(R.id.ivBackspace);
        btnAdd = (Button) hasViews.internalFindViewById(R.id.btnAdd);
        vBackspaceHighlightShadow = hasViews.internalFindViewById(R.id.vBackspaceHighlightShadow);
        vBtnAddShadow = hasViews.internalFindViewById(R.id.vBtnAddShadow);
        llDescription = (LinearLayout) hasViews.internalFindViewById(R.id.llDescription);
        etDescription = (EditText) hasViews.internalFindViewById(R.id.etDescription);
        // These views are needed only to attach listeners, so they are kept as locals rather than
        // fields.
        View view_btnCancelDescription = hasViews.internalFindViewById(R.id.btnCancelDescription);
        View view_btnSaveDescription = hasViews.internalFindViewById(R.id.btnSaveDescription);
        View view_btnCancel = hasViews.internalFindViewById(R.id.btnCancel);
        View view_btn0 = hasViews.internalFindViewById(R.id.btn0);
        View view_btn00 = hasViews.internalFindViewById(R.id.btn00);
        View view_btn1 = hasViews.internalFindViewById(R.id.btn1);
        View view_btn2 = hasViews.internalFindViewById(R.id.btn2);
        View view_btn3 = hasViews.internalFindViewById(R.id.btn3);
        View view_btn4 = hasViews.internalFindViewById(R.id.btn4);
        View view_btn5 = hasViews.internalFindViewById(R.id.btn5);
        View view_btn6 = hasViews.internalFindViewById(R.id.btn6);
        View view_btn7 = hasViews.internalFindViewById(R.id.btn7);
        View view_btn8 = hasViews.internalFindViewById(R.id.btn8);
        View view_btn9 = hasViews.internalFindViewById(R.id.btn9);
        View view_btnPoint = hasViews.internalFindViewById(R.id.btnPoint);
        if (view_btnCancelDescription != null) {
            view_btnCancelDescription.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onCancelDescriptionClick();
                }
            });
        }
        if (btnDescription != null) {
            btnDescription.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onDescriptionClick();
                }
            });
        }
        if (view_btnSaveDescription != null) {
            view_btnSaveDescription.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onSaveDescriptionClick();
                }
            });
        }
        if (view_btnCancel != null) {
            view_btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onCancelBtnClick();
                }
            });
        }
        if (view_btn0 != null) {
            view_btn0.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    on0BtnClick();
                }
            });
        }
        if (view_btn00 != null) {
            view_btn00.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    on00BtnClick();
                }
            });
        }
        if (view_btn1 != null) {
            view_btn1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    on1BtnClick();
                }
            });
        }
        if (view_btn2 != null) {
            view_btn2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    on2BtnClick();
                }
            });
        }
        if (view_btn3 != null) {
            view_btn3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    on3BtnClick();
                }
            });
        }
        if (view_btn4 != null) {
            view_btn4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    on4BtnClick();
                }
            });
        }
        if (view_btn5 != null) {
            view_btn5.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    on5BtnClick();
                }
            });
        }
        if (view_btn6 != null) {
            view_btn6.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    on6BtnClick();
                }
            });
        }
        if (view_btn7 != null) {
            view_btn7.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    on7BtnClick();
                }
            });
        }
        if (view_btn8 != null) {
            view_btn8.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    on8BtnClick();
                }
            });
        }
        if (view_btn9 != null) {
            view_btn9.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    on9BtnClick();
                }
            });
        }
        if (view_btnPoint != null) {
            view_btnPoint.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onPointBtnClick();
                }
            });
        }
        if (ivBackspace != null) {
            ivBackspace.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackspaceBtnClick();
                }
            });
        }
        // Called last, after the fields and listeners are set, so init can rely on the bound
        // views.
        init();
    }

    /**
     * Each of these three overrides posts the parent's method through UiThreadExecutor with an
     * empty id and zero delay, so callers on any thread get the parent's view work run on the main
     * thread; the call returns before that work is done.
     */
    @Override
    protected void hideWaitingDialog() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                TFCustomAmount_.super.hideWaitingDialog();
            }
        }, 0L);
    }

    @Override
    public void hide() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                TFCustomAmount_.super.hide();
            }
        }, 0L);
    }

    @Override
    public void show() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                TFCustomAmount_.super.show();
            }
        }, 0L);
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, TFCustomAmount> {

        /**
         * Creates the subclass rather than the parent, so that view binding takes place, and gives
         * it the arguments gathered by the builder.
         */
        @Override
        public TFCustomAmount build() {
            TFCustomAmount_ fragment_ = new TFCustomAmount_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
