/*
 * Subclass of IngredientsDialog that binds its view fields and click listeners through the
 * AndroidAnnotations view-change notifier. onCreate registers this fragment with its own notifier
 * while the superclass runs, and onCreateView keeps the inflated root. onViewCreated then fires
 * the notifier, and onViewChanged looks up each view by id, attaches the listeners and calls init.
 * onDestroyView clears every reference, so later updates find no views. builder() creates
 * instances and carries the fragment arguments.
 */
package com.melnenia.ui.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnenia.ui.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class IngredientsDialog_ extends IngredientsDialog
        implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ =
            new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in only for this call, so registrations made during init_ and
        // the superclass onCreate go to this fragment's notifier; the previous notifier is
        // restored afterward.
        OnViewChangedNotifier previousNotifier =
                OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The superclass already inflates the layout, so this fallback inflate runs only if it
        // returns null.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.f_ingredients_dialog_layout, container, false);
        }
        return contentView_;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs once the view exists, so onViewChanged can find the children through contentView_.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView or after onDestroyView; the cast is unchecked, so a
        // view of the wrong type fails at the caller's cast.
        return (contentView_ == null ? null : (T) contentView_.findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        // Registration goes to the notifier that onCreate installed just before this call.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onDestroyView() {
        // Clearing tvHeader makes IngredientsDialog.updateUI return early once the view is gone.
        super.onDestroyView();
        contentView_ = null;
        tvHeader = null;
        tvPrice = null;
        tvCount = null;
        ivSub = null;
        ivAdd = null;
        tvModificators = null;
        tvAddBtn = null;
        llModifications = null;
        llModificationsLeftList = null;
        llModificationsCenterList = null;
        llModificationsRightList = null;
        tvIngredients = null;
        llIngredients = null;
        llIngredientsLeftList = null;
        llIngredientsCenterList = null;
        llIngredientsRightList = null;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Every field is assigned before any listener or init runs, so the updateUI call inside
        // init finds them.
        tvHeader = (TextView) hasViews.internalFindViewById(R.id.tvHeader);
        tvPrice = (TextView) hasViews.internalFindViewById(R.id.tvPrice);
        tvCount = (TextView) hasViews.internalFindViewById(R.id.tvCount);
        ivSub = (ImageView) hasViews.internalFindViewById(R.id.ivSub);
        ivAdd = (ImageView) hasViews.internalFindViewById(R.id.ivAdd);
        tvModificators =
                (TextView) hasViews.internalFindViewById(R.id.tvModificators);
        tvAddBtn = (TextView) hasViews.internalFindViewById(R.id.tvAddBtn);
        llModifications =
                (LinearLayout) hasViews.internalFindViewById(R.id.llModifications);
        llModificationsLeftList =
                (LinearLayout) hasViews.internalFindViewById(R.id.llModificationsLeftList);
        llModificationsCenterList =
                (LinearLayout) hasViews.internalFindViewById(R.id.llModificationsCenterList);
        llModificationsRightList =
                (LinearLayout) hasViews.internalFindViewById(R.id.llModificationsRightList);
        tvIngredients = (TextView) hasViews.internalFindViewById(R.id.tvIngredients);
        llIngredients =
                (LinearLayout) hasViews.internalFindViewById(R.id.llIngredients);
        llIngredientsLeftList =
                (LinearLayout) hasViews.internalFindViewById(R.id.llIngredientsLeftList);
        llIngredientsCenterList =
                (LinearLayout) hasViews.internalFindViewById(R.id.llIngredientsCenterList);
        llIngredientsRightList =
                (LinearLayout) hasViews.internalFindViewById(R.id.llIngredientsRightList);
        View view_llHeader = hasViews.internalFindViewById(R.id.llHeader);
        View view_tvCancel = hasViews.internalFindViewById(R.id.tvCancel);

        // Each listener is attached only when its view exists in the layout.
        if (view_llHeader != null) {
            view_llHeader.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    IngredientsDialog_.this.onHeaderClicked();

                }
            });
        }

        if (view_tvCancel != null) {
            view_tvCancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    IngredientsDialog_.this.onCancelClicked();

                }
            });
        }

        if (tvAddBtn != null) {
            tvAddBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    IngredientsDialog_.this.onSubmitAmountClicked();

                }
            });
        }

        if (ivSub != null) {
            ivSub.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    IngredientsDialog_.this.onSubProduct();

                }
            });
        }

        if (ivAdd != null) {
            ivAdd.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    IngredientsDialog_.this.onAddProduct();

                }
            });
        }

        // init runs on every view creation, so after a view is recreated the colors are resolved
        // again and the UI is redrawn from the current state.
        init();
    }

    /**
     * build always creates this subclass so that the binding above runs, even though the declared
     * result type is IngredientsDialog.
     */
    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, IngredientsDialog> {

        @Override
        public IngredientsDialog build() {
            IngredientsDialog_ fragment_ = new IngredientsDialog_();
            // args is the Bundle that FragmentBuilder collects before build.
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
