/*
 * Adds view binding, click wiring and main-thread dispatch on top of the payment info fragment,
 * using AndroidAnnotations' OnViewChangedNotifier. onCreate registers this object as a
 * view-changed listener. onCreateView keeps the root view so internalFindViewById can search it.
 * onViewCreated then fires the notifier, and onViewChanged looks up every widget, attaches click
 * handlers and finally calls init(). onDestroyView clears the root and every widget field. The
 * static builder creates this subclass with the arguments the builder has collected.
 */
package com.melnenia.ui.fragments;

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

public final class FPaymentInfo_
        extends FPaymentInfo
        implements HasViews, OnViewChangedListener {

    /**
     * Per-instance notifier that holds this fragment's listener until onViewCreated fires it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Root view of the fragment; lookups search it and return null while it is unset.
     */
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is a static slot, so this fragment's notifier is swapped in first.
        // Registration inside init_ must land on this instance, and the previous notifier is put
        // back afterwards so other components keep their own.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.
                replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate so the listener is in place before any view work can
        // happen.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView or after onDestroyView, which is why onViewChanged
        // checks each found view for null.
        return (contentView_ == null ? null : (T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Fallback inflation when the superclass supplies no view; attachToRoot is false
            // because the fragment manager adds the returned view to the container itself.
            contentView_ = inflater.inflate(R.layout.f_payment_info_layout, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the root and every bound widget so no view survives the destroyed view hierarchy;
        // they are bound again on the next onViewChanged.
        contentView_ = null;
        tvTime = null;
        btnPrintCheck = null;
        btnRefund = null;
        rvPaymentInfo = null;
        flRefundDescription = null;
        etRefundDescription = null;
        tvRefundAmount = null;
        tvPrintSlipHelp = null;
        btnPrintSlip = null;
        btnPrintRefund = null;
        tvPrintRefundHelp = null;
        flPrintCheck = null;
        tvDiscountHeader = null;
        tvDiscountAmount = null;
        tvTotalPrice = null;
        ivSelector = null;
        tvCheckTotalPrice = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires only after super.onViewCreated, so contentView_ is already set and the lookups in
        // onViewChanged can find the widgets.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each field stays null if its id is missing from the layout.
        tvTime = (TextView) hasViews.internalFindViewById(R.id.tvTime);
        btnPrintCheck = (Button) hasViews.internalFindViewById(R.id.btnPrintCheck);
        btnRefund = (Button) hasViews.internalFindViewById(R.id.btnRefund);
        rvPaymentInfo = (RecyclerView) hasViews.internalFindViewById(R.id.rvPaymentInfo);
        flRefundDescription = (FrameLayout) hasViews.internalFindViewById(R.id.flRefundDescription);
        etRefundDescription = (EditText) hasViews.internalFindViewById(R.id.etRefundDescription);
        tvRefundAmount = (TextView) hasViews.internalFindViewById(R.id.tvRefundAmount);
        tvPrintSlipHelp = (TextView) hasViews.internalFindViewById(R.id.tvPrintSlipHelp);
        btnPrintSlip = (Button) hasViews.internalFindViewById(R.id.btnPrintSlip);
        btnPrintRefund = (Button) hasViews.internalFindViewById(R.id.btnPrintRefund);
        tvPrintRefundHelp = (TextView) hasViews.internalFindViewById(R.id.tvPrintRefundHelp);
        flPrintCheck = (FrameLayout) hasViews.internalFindViewById(R.id.flPrintCheck);
        tvDiscountHeader = (TextView) hasViews.internalFindViewById(R.id.tvDiscountHeader);
        tvDiscountAmount = (TextView) hasViews.internalFindViewById(R.id.tvDiscountAmount);
        tvTotalPrice = (TextView) hasViews.internalFindViewById(R.id.tvTotalPrice);
        ivSelector = (ImageView) hasViews.internalFindViewById(R.id.ivSelector);
        tvCheckTotalPrice = (TextView) hasViews.internalFindViewById(R.id.tvCheckTotalPrice);
        // These three buttons only need click handlers, so they are kept as locals instead of
        // fields.
        final View view_btnPrintFiscal = hasViews.internalFindViewById(R.id.btnPrintFiscal);
        final View view_btnPrintCancel = hasViews.internalFindViewById(R.id.btnPrintCancel);
        final View view_btnDescCancel = hasViews.internalFindViewById(R.id.btnDescCancel);
        if (view_btnPrintFiscal != null) {
            view_btnPrintFiscal.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onPrintFiscalBtnClick();
                }
            });
        }
        if (btnPrintSlip != null) {
            btnPrintSlip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onPrintSlipBtnClick();
                }
            });
        }
        if (view_btnPrintCancel != null) {
            view_btnPrintCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onPrintCancelBtnClick();
                }
            });
        }
        // Tapping the time text acts as the back action.
        if (tvTime != null) {
            tvTime.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackBtnClick();
                }
            });
        }
        if (btnRefund != null) {
            btnRefund.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onRefundBtnClick();
                }
            });
        }
        if (flRefundDescription != null) {
            flRefundDescription.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onRefundDescriptionClick();
                }
            });
        }
        // The total price text and the selector image both route to the same footer handler, so
        // either one toggles the footer.
        if (tvTotalPrice != null) {
            tvTotalPrice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onFooterClicked();
                }
            });
        }
        if (ivSelector != null) {
            ivSelector.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onFooterClicked();
                }
            });
        }
        if (view_btnDescCancel != null) {
            view_btnDescCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onDescCancelBtnClick();
                }
            });
        }
        if (btnPrintCheck != null) {
            btnPrintCheck.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onPrintCheckBtnClick();
                }
            });
        }
        // Runs last so init() sees every field bound and every click handler attached.
        init();
    }

    @Override
    protected void hideWaitingDialog() {
        // Hands the superclass dialog hiding to the main thread with zero delay, so callers on
        // background threads can use it.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                FPaymentInfo_.super.hideWaitingDialog();
            }
        }, 0L);
    }

    @Override
    public void hide() {
        // Same main-thread hand-off for hide(), running the superclass version.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                FPaymentInfo_.super.hide();
            }
        }, 0L);
    }

    @Override
    public void show() {
        // Same main-thread hand-off for show(), running the superclass version.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                FPaymentInfo_.super.show();
            }
        }, 0L);
    }

    /**
     * Builder whose build step creates this subclass, not the plain fragment, so binding and
     * thread dispatch are active.
     */
    public static class FragmentBuilder_
            extends FragmentBuilder<FragmentBuilder_, FPaymentInfo> {

        @Override
        public FPaymentInfo build() {
            FPaymentInfo_ fragment_ = new FPaymentInfo_();
            // The arguments gathered by the builder's setters become the fragment arguments, which
            // are available from onCreate on.
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
