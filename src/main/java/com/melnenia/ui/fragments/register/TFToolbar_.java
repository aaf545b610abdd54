/*
 * Binds the toolbar fragment's views and click handlers through the AndroidAnnotations view-change
 * notifier, and moves several display updates onto the main thread. During onCreate this fragment
 * registers itself with its own notifier. After the layout is created, onViewCreated fires that
 * notifier, so onViewChanged looks up every view field, attaches the four click listeners and
 * finally calls init(). onDestroyView clears the same fields. The hide, show, updateNotify,
 * updateCatalogBtn and hideWaitingDialog overrides queue the superclass call on the main thread
 * with zero delay instead of running it inline.
 */
package com.melnenia.ui.fragments.register;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnenia.ui.R;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Exposes its content view to the notifier through HasViews, and receives the notification itself
 * through OnViewChangedListener.
 */
public final class TFToolbar_
    extends TFToolbar
    implements HasViews, OnViewChangedListener
{

    /**
     * Notifier owned by this instance; onCreate installs it as the current one so that init_
     * registers this fragment with it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier swap must come before init_, because registerOnViewChangedListener adds to
        // whichever notifier is current. Restoring the previous one after super.onCreate keeps
        // other registrations from landing on this fragment's notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Before onCreateView, or after onDestroyView, there is no view tree, so every lookup
        // returns null and onViewChanged leaves those fields null.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view returned by the superclass takes precedence; the layout is inflated only when the
        // superclass returns null. attachToRoot is false because the fragment manager adds the
        // returned view to the container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.t_f_tool_bar, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops every reference to the destroyed hierarchy, so the fragment does not hold detached
        // views while it waits for a new onCreateView.
        contentView_ = null;
        ivMenuBtn = null;
        btnNewOrder = null;
        flbtnNewOrderShadow = null;
        flCatalog = null;
        tvCatalogHeader = null;
        flOrders = null;
        llNewOrderBtns = null;
        tvOrdersHeader = null;
        tvOrdersCount = null;
        vLineOrders = null;
        vShadowOrders = null;
        vLineCatalog = null;
        vShadowCatalog = null;
        vShadowBasket = null;
        vBtnNewOrderShadow = null;
        vBtnNewOrderLine = null;
        vLoading = null;
        tvMenuNotify = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after super.onViewCreated, so the view tree is already available through
        // contentView_ when onViewChanged performs its lookups.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Returns a new builder; its build() creates a TFToolbar_ carrying the builder's arguments.
     */
    public static TFToolbar_.FragmentBuilder_ builder() {
        return new TFToolbar_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup yields null if the layout has no view with that id. The null checks below
        // then skip the listener for any missing view.
        ivMenuBtn = ((ImageView) hasViews.internalFindViewById(R.id.ivMenuBtn));
        btnNewOrder = ((Button) hasViews.internalFindViewById(R.id.btnNewOrder));
        flbtnNewOrderShadow = ((FrameLayout) hasViews.internalFindViewById(R.id.flbtnNewOrderShadow));
        flCatalog = ((FrameLayout) hasViews.internalFindViewById(R.id.flCatalog));
        tvCatalogHeader = ((TextView) hasViews.internalFindViewById(R.id.tvCatalogHeader));
        flOrders = ((FrameLayout) hasViews.internalFindViewById(R.id.flOrders));
        llNewOrderBtns = ((LinearLayout) hasViews.internalFindViewById(R.id.llNewOrderBtns));
        tvOrdersHeader = ((TextView) hasViews.internalFindViewById(R.id.tvOrdersHeader));
        tvOrdersCount = ((TextView) hasViews.internalFindViewById(R.id.tvOrdersCount));
        vLineOrders = hasViews.internalFindViewById(R.id.vLineOrders);
        vShadowOrders = hasViews.internalFindViewById(R.id.vShadowOrders);
        vLineCatalog = hasViews.internalFindViewById(R.id.vLineCatalog);
        vShadowCatalog = hasViews.internalFindViewById(R.id.vShadowCatalog);
        vShadowBasket = hasViews.internalFindViewById(R.id.vShadowBasket);
        vBtnNewOrderShadow = hasViews.internalFindViewById(R.id.vBtnNewOrderShadow);
        vBtnNewOrderLine = hasViews.internalFindViewById(R.id.vBtnNewOrderLine);
        vLoading = hasViews.internalFindViewById(R.id.vLoading);
        tvMenuNotify = ((TextView) hasViews.internalFindViewById(R.id.tvMenuNotify));
        if (ivMenuBtn!= null) {
            ivMenuBtn.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    TFToolbar_.this. onMenuBtnClick();
                }

            });
        }
        if (flCatalog!= null) {
            flCatalog.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    TFToolbar_.this. onCatalogBtnClick();
                }

            });
        }
        if (flOrders!= null) {
            flOrders.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    TFToolbar_.this. onOrdersBtnClick();
                }

            });
        }
        if (vLoading!= null) {
            vLoading.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    TFToolbar_.this. onLoadingViewClicked();
                }

            });
        }
        // Called last, so init() sees every field already bound and every listener already
        // attached.
        init();
    }

    @Override
    protected void hideWaitingDialog() {
        // The superclass call is queued on the main thread with zero delay. It therefore never
        // runs on the calling thread, and it runs after the current call returns. The four
        // overrides below follow the same pattern.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                TFToolbar_.super.hideWaitingDialog();
            }

        }, 0L);
    }

    @Override
    public void hide() {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                TFToolbar_.super.hide();
            }

        }, 0L);
    }

    @Override
    public void show() {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                TFToolbar_.super.show();
            }

        }, 0L);
    }

    @Override
    protected void updateNotify() {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                TFToolbar_.super.updateNotify();
            }

        }, 0L);
    }

    @Override
    public void updateCatalogBtn() {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                TFToolbar_.super.updateCatalogBtn();
            }

        }, 0L);
    }

    /**
     * Collects fragment arguments through the library's FragmentBuilder and hands them to the
     * instance it creates.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<TFToolbar_.FragmentBuilder_, TFToolbar>
    {


        @Override
        public TFToolbar build() {
            TFToolbar_ fragment_ = new TFToolbar_();
            // Arguments are set before the fragment is returned, so they are already in place when
            // lifecycle callbacks read them.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
