/*
 * Connects TFEditProductQuantity to its layout through the AndroidAnnotations view API. onCreate
 * registers the fragment with its own OnViewChangedNotifier, and onCreateView reuses or inflates
 * the layout. onViewCreated fires the notifier, so onViewChanged looks up the views, attaches the
 * remove, add and cancel click handlers and calls init(). onDestroyView clears those references,
 * and hide, show and hideWaitingDialog run their superclass versions on the main thread.
 */
package com.melnenia.ui.fragments.register;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melnenia.ui.R;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TFEditProductQuantity_
    extends TFEditProductQuantity
    implements HasViews, OnViewChangedListener
{

    /**
     * Per-instance notifier that delivers the view-ready call only to listeners registered while
     * it was current.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    public TFEditProductQuantity_() {
    }

    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this fragment's notifier so that init_ registers into it; the previous notifier
        // is put back right after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * Returns null before the view exists and after onDestroyView; the unchecked cast must match
     * the layout's view class.
     */
    public<T extends View> T internalFindViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The superclass view is used if present; otherwise the layout is inflated without
        // attaching, leaving that to the fragment manager.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.t_f_edit_product_quantity_layout, container, false);
        }
        return contentView_;
    }

    public void onDestroyView() {
        super.onDestroyView();
        // Drops the destroyed hierarchy and every bound field, so no stale view is touched if init
        // runs again on a new view.
        contentView_ = null;
        rvIngredients = null;
        btnAddQuantity = null;
        btnRemoveQuantity = null;
        tvProductName = null;
        tvProductPriceTotal = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires after super.onViewCreated, once contentView_ is set, so the lookups in
        // onViewChanged succeed.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public void onViewChanged(HasViews hasViews) {
        rvIngredients = ((RecyclerView) hasViews.internalFindViewById(R.id.rvIngredients));
        btnAddQuantity = ((Button) hasViews.internalFindViewById(R.id.btnAddQuantity));
        btnRemoveQuantity = ((Button) hasViews.internalFindViewById(R.id.btnRemoveQuantity));
        tvProductName = ((TextView) hasViews.internalFindViewById(R.id.tvProductName));
        tvProductPriceTotal = ((TextView) hasViews.internalFindViewById(R.id.tvProductPriceTotal));
        View view_btnCancel = hasViews.internalFindViewById(R.id.btnCancel);
        // Each click handler is attached only if its view exists in the layout.
        if (btnRemoveQuantity!= null) {
            btnRemoveQuantity.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    onRemoveQuantityClicked();
                }

            }
            );
        }
        if (btnAddQuantity!= null) {
            btnAddQuantity.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    onAddQuantityClicked();
                }

            }
            );
        }
        if (view_btnCancel!= null) {
            view_btnCancel.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    onCancelClicked();
                }

            }
            );
        }
        // init() must follow the lookups above: it sets the RecyclerView's layout manager and
        // adapter and writes to the name, price and remove-button fields.
        init();
    }

    protected void hideWaitingDialog() {
        // Posts the superclass call to the main thread through UiThreadExecutor with zero delay,
        // so callers on any thread can use it.
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                TFEditProductQuantity_.super.hideWaitingDialog();
            }

        }
        , 0);
    }

    public void hide() {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                TFEditProductQuantity_.super.hide();
            }

        }
        , 0);
    }

    public void show() {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                TFEditProductQuantity_.super.show();
            }

        }
        , 0);
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_ ,TFEditProductQuantity >
    {


        @Override
        public TFEditProductQuantity build() {
            // Creates the concrete TFEditProductQuantity_ and attaches the builder's argument
            // bundle before returning it.
            TFEditProductQuantity_ fragment_ = new TFEditProductQuantity_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
