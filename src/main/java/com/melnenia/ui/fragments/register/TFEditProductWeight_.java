/*
 * A subclass of TFEditProductWeight that supplies the fragment's layout, binds its views and sends
 * keypad and action-button clicks to the parent's handlers. onCreate installs this instance's own
 * OnViewChangedNotifier while registering itself as a listener. onCreateView keeps the root view,
 * and onViewCreated then fires the notifier, which calls onViewChanged to look up views, attach
 * listeners and finally call init(). onDestroyView drops every bound reference. hideWaitingDialog,
 * hide and show hand the parent's version to UiThreadExecutor so it runs on the main thread.
 * Instances come from the nested builder, which attaches the argument bundle.
 */
package com.melnenia.ui.fragments.register;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnenia.ui.R;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TFEditProductWeight_
    extends TFEditProductWeight
    implements HasViews, OnViewChangedListener
{

    /**
     * Owned by this instance. onCreate makes it the current notifier while init_ registers the
     * listener, and onViewCreated fires it to trigger onViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Root of this fragment's view tree, and the only tree internalFindViewById searches. It is
     * null before onCreateView and again after onDestroyView.
     */
    private View contentView_;

    @SuppressWarnings("all")
    public<T extends View> T internalFindViewById(int id) {
        View view = contentView_;
        if (view == null) {
            return null;
        } else {
            return ((T)(view.findViewById(id)));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent may build its own view. The fixed layout is inflated only when the parent
        // returns null, with attachToRoot false because the fragment framework attaches the
        // returned view to the container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.t_f_edit_product_weight_layout, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Releases the old view tree so the fragment does not hold it while it has no view, for
        // example on the back stack. The next onViewChanged rebinds every field.
        super.onDestroyView();
        contentView_ = null;
        tvWeight = null;
        tvPrice = null;
        tvProductName = null;
        tvProductPriceTotal = null;
        ivBackspace = null;
        vBackspaceHighlightShadow = null;
        btnAddWeight = null;
        vBtnAddWeightShadow = null;
        btnRemoveWeight = null;
    }

    private void init_(Bundle savedInstanceState) {
        // Registers with whatever notifier is current at this moment. That is
        // onViewChangedNotifier_ only because onCreate calls this between its two replaceNotifier
        // calls.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the parent's onViewCreated, so bindings and init() happen once for each newly
        // created view, including when the view is re-created.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier returns the notifier it displaced. Restoring it after super.onCreate
        // limits this fragment's notifier to the listener registered by init_ in between.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Any lookup yields null if the id is missing from the layout or the view is gone. Fields
        // keep the typed references the parent uses, while digit and action keys stay local
        // because they only need a listener.
        tvWeight = ((TextView) hasViews.internalFindViewById(R.id.tvWeight));
        tvPrice = ((TextView) hasViews.internalFindViewById(R.id.tvPrice));
        tvProductName = ((TextView) hasViews.internalFindViewById(R.id.tvProductName));
        tvProductPriceTotal = ((TextView) hasViews.internalFindViewById(R.id.tvProductPriceTotal));
        ivBackspace = ((ImageView) hasViews.internalFindViewById(R.id.ivBackspace));
        vBackspaceHighlightShadow = hasViews.internalFindViewById(R.id.vBackspaceHighlightShadow);
        btnAddWeight = ((Button) hasViews.internalFindViewById(R.id.btnAddWeight));
        vBtnAddWeightShadow = hasViews.internalFindViewById(R.id.vBtnAddWeightShadow);
        btnRemoveWeight = ((Button) hasViews.internalFindViewById(R.id.btnRemoveWeight));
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
        View view_btnCancel = hasViews.internalFindViewById(R.id.btnCancel);
        View view_btnContinue = hasViews.internalFindViewById(R.id.btnContinue);
        // Each keypad key, the digits 0 to 9, the double-zero key and the point, calls its own
        // parent handler. A key missing from the layout is skipped instead of throwing.
        if (view_btn0 != null) {
            view_btn0 .setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    TFEditProductWeight_.this.on0BtnClick();
                }

            });
        }
        if (view_btn00 != null) {
            view_btn00 .setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    TFEditProductWeight_.this.on00BtnClick();
                }

            });
        }
        if (view_btn1 != null) {
            view_btn1 .setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    TFEditProductWeight_.this.on1BtnClick();
                }

            });
        }
        if (view_btn2 != null) {
            view_btn2 .setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    TFEditProductWeight_.this.on2BtnClick();
                }

            });
        }
        if (view_btn3 != null) {
            view_btn3 .setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    TFEditProductWeight_.this.on3BtnClick();
                }

            });
        }
        if (view_btn4 != null) {
            view_btn4 .setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    TFEditProductWeight_.this.on4BtnClick();
                }

            });
        }
        if (view_btn5 != null) {
            view_btn5 .setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    TFEditProductWeight_.this.on5BtnClick();
                }

            });
        }
        if (view_btn6 != null) {
            view_btn6 .setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    TFEditProductWeight_.this.on6BtnClick();
                }

            });
        }
        if (view_btn7 != null) {
            view_btn7 .setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    TFEditProductWeight_.this.on7BtnClick();
                }

            });
        }
        if (view_btn8 != null) {
            view_btn8 .setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    TFEditProductWeight_.this.on8BtnClick();
                }

            });
        }
        if (view_btn9 != null) {
            view_btn9 .setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    TFEditProductWeight_.this.on9BtnClick();
                }

            });
        }
        if (view_btnPoint != null) {
            view_btnPoint .setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    TFEditProductWeight_.this.onPointBtnClick();
                }

            });
        }
        // The backspace image reuses the bound ivBackspace field as a clickable target rather than
        // a separate local lookup.
        if (ivBackspace != null) {
            ivBackspace .setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    TFEditProductWeight_.this.onBackspaceBtnClick();
                }

            });
        }
        // The remove-weight button calls onRemovePositionBtnClick, which removes the position
        // rather than only clearing the typed weight.
        if (btnRemoveWeight != null) {
            btnRemoveWeight.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    TFEditProductWeight_.this.onRemovePositionBtnClick();
                }

            });
        }
        if (view_btnCancel != null) {
            view_btnCancel .setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    TFEditProductWeight_.this.onCancelBtnClick();
                }

            });
        }
        if (view_btnContinue != null) {
            view_btnContinue .setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    TFEditProductWeight_.this.onContinueBtnClick();
                }

            });
        }
        // Called last, after every field and listener is set, so the parent's init sees all views
        // that exist in the layout.
        init();
    }

    @Override
    protected void hideWaitingDialog() {
        // Posted with zero delay, so the parent's hideWaitingDialog runs on the main thread. A
        // caller on another thread returns before the dialog is actually hidden.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TFEditProductWeight_.super.hideWaitingDialog();
            }

        }, 0L);
    }

    @Override
    public void hide() {
        // Same dispatch as hideWaitingDialog, so the visibility change from hide happens on the
        // main thread, possibly after this call returns.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TFEditProductWeight_.super.hide();
            }

        }, 0L);
    }

    @Override
    public void show() {
        // Same as hide: the parent's show runs on the main thread with no delay, not necessarily
        // before the caller continues.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TFEditProductWeight_.super.show();
            }

        }, 0L);
    }

    /**
     * The builder collects arguments in the bundle inherited from FragmentBuilder.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, TFEditProductWeight>
    {


        @Override
        public TFEditProductWeight build() {
            // The declared type is the base class, but the object is this subclass, so view
            // binding and click wiring apply to whatever the builder returns.
            TFEditProductWeight_ fragment_ = new TFEditProductWeight_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
