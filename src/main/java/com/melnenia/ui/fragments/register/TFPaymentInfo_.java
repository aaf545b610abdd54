/*
 * Subclass of TFPaymentInfo that looks up its layout views, fills the parent's view fields and
 * routes taps to the parent's handler methods. onCreate makes this fragment's notifier the current
 * one just long enough for init_ to register the fragment as its listener. onCreateView stores the
 * root view, and onViewCreated fires the notifier, which calls onViewChanged. That method finds
 * views through internalFindViewById, attaches click listeners and finally calls init().
 * onDestroyView clears the root and every bound field, and hideWaitingDialog, hide and show hand
 * the parent's versions to the UI thread executor.
 */
package com.melnenia.ui.fragments.register;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melnenia.ui.R;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TFPaymentInfo_ extends TFPaymentInfo implements HasViews, OnViewChangedListener {
    /**
     * Root view held from onCreateView until onDestroyView; internalFindViewById searches only
     * inside it.
     */
    private View contentView_;
    /**
     * Per-instance notifier; onViewCreated fires it and its only registered listener is this
     * fragment.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle bundle) {
        // registerOnViewChangedListener in init_ adds to whichever notifier is current, so the
        // swap must come before init_.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.onViewChangedNotifier_);
        init_(bundle);
        super.onCreate(bundle);
        // Restoring the previous notifier keeps later registrations elsewhere from landing on this
        // fragment's notifier.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Before onCreateView or after onDestroyView there is no root, so every lookup yields
        // null; this is why onViewChanged null-checks each view before attaching a listener.
        if (this.contentView_ == null) {
            return null;
        }
        return this.contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // A view returned by the parent wins; the layout is inflated only when the parent returns
        // null, with attachToRoot false because the fragment manager attaches the returned view
        // itself.
        this.contentView_ = super.onCreateView(layoutInflater, viewGroup, bundle);
        if (this.contentView_ == null) {
            this.contentView_ = layoutInflater.inflate(R.layout.t_f_payment_info_layout, viewGroup, false);
        }
        return this.contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the root and all bound fields keeps the fragment from holding the destroyed
        // view hierarchy, and it makes later lookups return null.
        this.contentView_ = null;
        this.tvTime = null;
        this.btnPrintCheck = null;
        this.btnRefund = null;
        this.rvPaymentInfo = null;
        this.flRefundDescription = null;
        this.etRefundDescription = null;
        this.tvRefundAmount = null;
        this.tvPrintSlipHelp = null;
        this.btnPrintSlip = null;
        this.btnPrintRefund = null;
        this.tvPrintRefundHelp = null;
        this.flPrintCheck = null;
        this.tvDiscountHeader = null;
        this.tvDiscountAmount = null;
        this.tvTotalPrice = null;
        this.ivSelector = null;
        this.tvCheckTotalPrice = null;
    }

    private void init_(Bundle bundle) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // Runs after super.onViewCreated, when contentView_ is already set, so the lookups in
        // onViewChanged find real views.
        this.onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // An id absent from the layout leaves its field null rather than failing here.
        this.tvTime = (TextView) hasViews.internalFindViewById(R.id.tvTime);
        this.btnPrintCheck = (Button) hasViews.internalFindViewById(R.id.btnPrintCheck);
        this.btnRefund = (Button) hasViews.internalFindViewById(R.id.btnRefund);
        this.rvPaymentInfo = (RecyclerView) hasViews.internalFindViewById(R.id.rvPaymentInfo);
        this.flRefundDescription = (FrameLayout) hasViews.internalFindViewById(R.id.flRefundDescription);
        this.etRefundDescription = (EditText) hasViews.internalFindViewById(R.id.etRefundDescription);
        this.tvRefundAmount = (TextView) hasViews.internalFindViewById(R.id.tvRefundAmount);
        this.tvPrintSlipHelp = (TextView) hasViews.internalFindViewById(R.id.tvPrintSlipHelp);
        this.btnPrintSlip = (Button) hasViews.internalFindViewById(R.id.btnPrintSlip);
        this.btnPrintRefund = (Button) hasViews.internalFindViewById(R.id.btnPrintRefund);
        this.tvPrintRefundHelp = (TextView) hasViews.internalFindViewById(R.id.tvPrintRefundHelp);
        this.flPrintCheck = (FrameLayout) hasViews.internalFindViewById(R.id.flPrintCheck);
        this.tvDiscountHeader = (TextView) hasViews.internalFindViewById(R.id.tvDiscountHeader);
        this.tvDiscountAmount = (TextView) hasViews.internalFindViewById(R.id.tvDiscountAmount);
        this.tvTotalPrice = (TextView) hasViews.internalFindViewById(R.id.tvTotalPrice);
        this.ivSelector = (ImageView) hasViews.internalFindViewById(R.id.ivSelector);
        this.tvCheckTotalPrice = (TextView) hasViews.internalFindViewById(R.id.tvCheckTotalPrice);
        // These four views are not kept in fields; they are looked up only to attach click
        // handlers.
        View printFiscalView = hasViews.internalFindViewById(R.id.btnPrintFiscal);
        View printCancelView = hasViews.internalFindViewById(R.id.btnPrintCancel);
        View descRefundView = hasViews.internalFindViewById(R.id.btnDescRefund);
        View descCancelView = hasViews.internalFindViewById(R.id.btnDescCancel);
        if (printFiscalView != null) {
            printFiscalView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    TFPaymentInfo_.this.onPrintFiscalBtnClick();
                }
            });
        }
        if (this.btnPrintSlip != null) {
            this.btnPrintSlip.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    TFPaymentInfo_.this.onPrintSlipBtnClick();
                }
            });
        }
        if (printCancelView != null) {
            printCancelView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    TFPaymentInfo_.this.onPrintCancelBtnClick();
                }
            });
        }
        // Tapping the time text acts as the back action.
        if (this.tvTime != null) {
            this.tvTime.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    TFPaymentInfo_.this.onBackBtnClick();
                }
            });
        }
        if (this.btnRefund != null) {
            this.btnRefund.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    TFPaymentInfo_.this.onRefundBtnClick();
                }
            });
        }
        if (this.flRefundDescription != null) {
            this.flRefundDescription.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    TFPaymentInfo_.this.onRefundDescriptionClick();
                }
            });
        }
        if (descRefundView != null) {
            descRefundView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    TFPaymentInfo_.this.onDescRefundBtnClick();
                }
            });
        }
        // The total price text and the selector image both lead to onFooterClicked, so either one
        // toggles the same footer behaviour.
        if (this.tvTotalPrice != null) {
            this.tvTotalPrice.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    TFPaymentInfo_.this.onFooterClicked();
                }
            });
        }
        if (this.ivSelector != null) {
            this.ivSelector.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    TFPaymentInfo_.this.onFooterClicked();
                }
            });
        }
        if (descCancelView != null) {
            descCancelView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    TFPaymentInfo_.this.onDescCancelBtnClick();
                }
            });
        }
        if (this.btnPrintCheck != null) {
            this.btnPrintCheck.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    TFPaymentInfo_.this.onPrintCheckBtnClick();
                }
            });
        }
        // init() runs last, so it can rely on every field being assigned and every listener
        // attached.
        init();
    }

    /**
     * Returned by builder(); build() creates the subclass, so the bindings above apply while
     * callers see the parent type.
     */
    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, TFPaymentInfo> {
        @Override
        public TFPaymentInfo build() {
            TFPaymentInfo_ fragment = new TFPaymentInfo_();
            // Whatever arguments were put into the builder become the fragment's arguments bundle.
            fragment.setArguments(this.args);
            return fragment;
        }
    }

    @Override
    protected void hideWaitingDialog() {
        // Hands the parent's method to the UI thread executor with an empty task id and zero
        // delay, so callers on any thread reach the UI safely.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                TFPaymentInfo_.super.hideWaitingDialog();
            }
        }, 0L);
    }

    @Override
    public void hide() {
        // Same UI-thread handoff as hideWaitingDialog, applied to the parent's hide.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                TFPaymentInfo_.super.hide();
            }
        }, 0L);
    }

    @Override
    public void show() {
        // Same UI-thread handoff as hideWaitingDialog, applied to the parent's show.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                TFPaymentInfo_.super.show();
            }
        }, 0L);
    }
}
