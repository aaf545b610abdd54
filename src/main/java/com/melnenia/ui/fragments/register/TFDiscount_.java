/*
 * Binds the discount keypad screen of TFDiscount to its layout through the AndroidAnnotations view
 * API. onCreate registers the fragment with its own OnViewChangedNotifier, and onCreateView reuses
 * or inflates the content view. onViewCreated then fires that notifier, so onViewChanged looks up
 * every view, connects each key and button to the matching TFDiscount handler and calls init().
 * onDestroyView drops the view references, and hide, show and hideWaitingDialog move their
 * superclass calls onto the main thread. builder() creates the fragment and attaches its argument
 * bundle.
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
import com.melnenia.ui.view.TextViewRuble;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TFDiscount_
    extends TFDiscount
    implements HasViews, OnViewChangedListener
{

    /**
     * Per-instance notifier; a listener is told the view is ready only if it registered while this
     * notifier was the current one during onCreate.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Root view from onCreateView. It is null before creation and after onDestroyView, and
     * internalFindViewById returns null in those windows.
     */
    private View contentView_;

    public TFDiscount_() {
    }

    public void onCreate(Bundle savedInstanceState) {
        // Makes this fragment's notifier the current one so that init_ registers into it, and
        // keeps the notifier it replaced.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Restores the replaced notifier after super.onCreate, so later registrations go to it
        // again instead of to this fragment.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public<T extends View> T internalFindViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        // Unchecked cast: the type the caller expects must match the view class in the layout, or
        // the caller's cast fails with ClassCastException.
        return ((T) contentView_.findViewById(id));
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view returned by the superclass wins. The layout is inflated only when super returns
        // null, with attachToRoot false because the fragment manager attaches the view itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.t_f_discount_layout, container, false);
        }
        return contentView_;
    }

    public void onDestroyView() {
        super.onDestroyView();
        // Clears the root and every bound field after super.onDestroyView, so the fragment
        // instance does not keep the destroyed hierarchy alive once its view is gone.
        contentView_ = null;
        ivDollar = null;
        ivPercent = null;
        tvDiscountAmount = null;
        btnRemoveDiscount = null;
        tvDiscountAmountCurrent = null;
    }

    private void init_(Bundle savedInstanceState) {
        // Registers with whichever notifier is current, which onCreate has just set to
        // onViewChangedNotifier_.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    /**
     * build() returns a new TFDiscount_, typed as TFDiscount, carrying any arguments that were put
     * on the builder.
     */
    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after super.onViewCreated, when contentView_ is already set, so the lookups in
        // onViewChanged can find their views.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * hasViews is this fragment, so each lookup searches contentView_.
     */
    public void onViewChanged(HasViews hasViews) {
        ivDollar = ((ImageView) hasViews.internalFindViewById(R.id.ivDollar));
        ivPercent = ((ImageView) hasViews.internalFindViewById(R.id.ivPercent));
        tvDiscountAmount = ((TextViewRuble) hasViews.internalFindViewById(R.id.tvDiscountAmount));
        btnRemoveDiscount = ((Button) hasViews.internalFindViewById(R.id.btnRemoveDiscount));
        tvDiscountAmountCurrent = ((TextView) hasViews.internalFindViewById(R.id.tvDiscountAmountCurrent));
        // Keys that only need a click listener are kept in locals rather than fields, so nothing
        // holds them once the view is destroyed.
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
        View view_ivBackspace = hasViews.internalFindViewById(R.id.ivBackspace);
        View view_btnAddDiscount = hasViews.internalFindViewById(R.id.btnAddDiscount);
        // A listener is attached only when its id exists in the inflated layout; a missing view is
        // skipped instead of throwing.
        if (ivPercent!= null) {
            ivPercent.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    onPercentBtnClick();
                }

            }
            );
        }
        if (ivDollar!= null) {
            ivDollar.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    onDollarBtnClick();
                }

            }
            );
        }
        if (view_btnCancel!= null) {
            view_btnCancel.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    onCancelBtnClick();
                }

            }
            );
        }
        if (btnRemoveDiscount!= null) {
            btnRemoveDiscount.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    onRemoveDiscountBtnClick();
                }

            }
            );
        }
        // Digit keys 0 to 9, the 00 key, the point and backspace each call their own handler, so
        // one key press maps to exactly one method.
        if (view_btn0!= null) {
            view_btn0.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    on0BtnClick();
                }

            }
            );
        }
        if (view_btn00 != null) {
            view_btn00 .setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    on00BtnClick();
                }

            }
            );
        }
        if (view_btn1 != null) {
            view_btn1 .setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    on1BtnClick();
                }

            }
            );
        }
        if (view_btn2 != null) {
            view_btn2 .setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    on2BtnClick();
                }

            }
            );
        }
        if (view_btn3 != null) {
            view_btn3 .setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    on3BtnClick();
                }

            }
            );
        }
        if (view_btn4 != null) {
            view_btn4 .setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    on4BtnClick();
                }

            }
            );
        }
        if (view_btn5 != null) {
            view_btn5 .setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    on5BtnClick();
                }

            }
            );
        }
        if (view_btn6 != null) {
            view_btn6 .setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    on6BtnClick();
                }

            }
            );
        }
        if (view_btn7 != null) {
            view_btn7 .setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    on7BtnClick();
                }

            }
            );
        }
        if (view_btn8 != null) {
            view_btn8 .setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    on8BtnClick();
                }

            }
            );
        }
        if (view_btn9 != null) {
            view_btn9 .setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    on9BtnClick();
                }

            }
            );
        }
        if (view_btnPoint != null) {
            view_btnPoint .setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    onPointBtnClick();
                }

            }
            );
        }
        if (view_ivBackspace != null) {
            view_ivBackspace .setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    onBackspaceBtnClick();
                }

            }
            );
        }
        if (view_btnAddDiscount != null) {
            view_btnAddDiscount .setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    onAddDiscountBtnClick();
                }

            }
            );
        }
        // init() runs last, after every field above has been assigned and every listener attached.
        init();
    }

    protected void hideWaitingDialog() {
        // Hands the superclass call to UiThreadExecutor with zero delay so it runs on the main
        // thread, which lets callers on any thread use this method.
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                TFDiscount_.super.hideWaitingDialog();
            }

        }
        , 0);
    }

    /**
     * Same main-thread hand-off as hideWaitingDialog, here for hiding the fragment.
     */
    public void hide() {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                TFDiscount_.super.hide();
            }

        }
        , 0);
    }

    /**
     * Same main-thread hand-off, here for showing the fragment.
     */
    public void show() {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                TFDiscount_.super.show();
            }

        }
        , 0);
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_ ,TFDiscount >
    {


        @Override
        public TFDiscount build() {
            TFDiscount_ fragment_ = new TFDiscount_();
            // args is the bundle collected by FragmentBuilder, and it is attached before the
            // fragment is returned.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
