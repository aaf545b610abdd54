/*
 * Lets the user choose a quantity, one modifier and any number of ingredients for a product, then
 * hands the choice to a listener. updateProduct resets the state, loads the product's modifiers
 * and ingredients from Realm and restores earlier choices found on the product. Each click handler
 * changes the selection fields and calls updateUI, which rebuilds every option view from that
 * state. Choices are stored as indexes into the modifiers and ingredients lists, so those lists
 * must stay the same between selecting and submitting. Until the views are bound, updateUI does
 * nothing, so updateProduct called early only stores state.
 */
package com.melnenia.ui.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnenia.controller.SocketController;
import com.melnenia.models.Product;
import com.melnenia.realm.controllers.RealmHelper;
import com.melnenia.realm.models.DBProduct;
import com.melnenia.ui.R;
import com.melnenia.ui.view.ViewModification;
import com.melnenia.ui.view.ViewModification_;
import com.melnenia.utils.DaggerUtils;
import com.melnenia.utils.ResourseUtils;
import com.melnenia.utils.Utils;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class IngredientsDialog extends BaseDialogFragment {


    public interface IngredientsDialogIntf {
        void onAddProduct(Product mainProduct, List<Product> selectedIngradients, double count);
    }

    @Inject
    Realm realm;

    @Inject
    SocketController socketController;

    /**
     * Must be set before the add button can be clicked, because onSubmitAmountClicked calls it
     * directly.
     */
    private IngredientsDialogIntf intf;
    public void setIntf(IngredientsDialogIntf intf) {
        this.intf = intf;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DaggerUtils.injectDependencies(context, this);
    }

    public void onHeaderClicked() {}

    public void onCancelClicked() {
        dismiss();
    }

    public void onSubmitAmountClicked() {
        // Submit is refused when the quantity is zero, or when modifiers exist and none is chosen;
        // for example, with three modifiers and index -1 nothing happens.
        if (selectedProductNum <= 0 || (modifiers.size() > 0 && selectedModificatorIndex < 0))
            return;

        // The first argument is the chosen modifier, and it is null only when the product has no
        // modifiers; the int quantity is widened to a double.
        intf.onAddProduct((selectedModificatorIndex < 0)? null : modifiers.get(selectedModificatorIndex), getSelectedIngredients(), selectedProductNum);
        dismiss();
    }

    public void onSubProduct() {
        // The quantity never goes below zero; at zero updateUI hides the add button.
        if (selectedProductNum > 0) {
            selectedProductNum--;
        }
        updateUI();
    }

    public void onAddProduct() {
        selectedProductNum++;
        updateUI();
    }

    protected TextView tvHeader;
    protected TextView tvPrice;
    protected TextView tvCount;
    protected ImageView ivSub;
    protected ImageView ivAdd;
    protected TextView tvModificators;
    protected TextView tvAddBtn;
    protected LinearLayout llModifications;
    protected LinearLayout llModificationsLeftList;
    protected LinearLayout llModificationsCenterList;
    protected LinearLayout llModificationsRightList;
    protected TextView tvIngredients;
    protected LinearLayout llIngredients;
    protected LinearLayout llIngredientsLeftList;
    protected LinearLayout llIngredientsCenterList;
    protected LinearLayout llIngredientsRightList;

    /**
     * Quantity to add; 0 means nothing is chosen and keeps the add button hidden.
     */
    private int selectedProductNum = 0;

    private List<Product> modifiers = new ArrayList<>();
    private List<Product> ingredients = new ArrayList<>();


    /**
     * Resolved in init and used by updateUI for the count and the add button; they stay 0 until
     * init runs.
     */
    private int colorWhite;
    private int colorBlack;
    private int colorGrey;

    public void init() {
        colorWhite = ResourseUtils.getColor(context, R.color.white);
        colorBlack = ResourseUtils.getColor(context, R.color.black_text);
        colorGrey = ResourseUtils.getColor(context, R.color.grey_text);
        updateUI();
    }

    /**
     * -1 means no modifier is chosen; any other value is an index into modifiers.
     */
    private int selectedModificatorIndex = -1;

    /**
     * Indexes into ingredients, in click order; each index appears at most once because the click
     * handler toggles it.
     */
    private List<Integer> selectedIngredients = new ArrayList<>();

    public List<Product> getSelectedIngredients() {
        // Maps the stored indexes back to Product objects in selection order; an empty selection
        // returns a new empty list.
        if (selectedIngredients.size() > 0) {
            List<Product> result = new ArrayList<>();
            for (int i : selectedIngredients) {
                result.add(ingredients.get(i));
            }
            return result;
        } else {
            return new ArrayList<>();
        }
    }

    private Product product;

    public void updateProduct(Realm realm, Product product) {
        // clear old modifications
        selectedModificatorIndex = -1;
        // Reset comes before loading, so a dialog reused for another product keeps none of the old
        // choices.
        modifiers.clear();
        selectedProductNum = 0;
        selectedIngredients.clear();

        this.product = product;

        // Modifiers are the products stored under this product's id; each one is wrapped in a new
        // Product built with 0.0 as its second argument.
        List<DBProduct> dbModifiers = RealmHelper.getProducts(realm, product.getId());
        modifiers = new ArrayList<>();
        if (dbModifiers != null) {
            for (DBProduct dbProduct : dbModifiers) {
                Product p = new Product(dbProduct, 0.0);
                modifiers.add(p);
            }
        }

        List<DBProduct> dbIngradients = RealmHelper.getIngredients(realm, product.getId());
        ingredients = new ArrayList<>();
        if (dbIngradients != null) {
            for (DBProduct dbProduct : dbIngradients) {
                Product p = new Product(dbProduct, 0.0);
                ingredients.add(p);
            }
        }

        if (product != null) {
            // indexOf relies on Product.equals, so restoring the earlier modifier depends on how
            // Product defines equality; with no match the index stays -1.
            int modificationIndex = modifiers.indexOf(product.getSubProduct());
            if (modificationIndex >= 0) {
                selectedModificatorIndex = modificationIndex;
            }

            if (product.getIngredients() != null) {
                for (Product pi : product.getIngredients()) {
                    // Ingredients on the product that are not in the loaded list are dropped
                    // without notice.
                    int ingredientIndex = ingredients.indexOf(pi);
                    if (ingredientIndex >= 0) {
                        selectedIngredients.add(ingredientIndex);
                    }
                }
            }

            // The quantity is cut to an int, so 2.7 gives 2 and 0.5 gives 0; a result of 0 becomes
            // 1, so the add button shows at once.
            selectedProductNum = (int) product.getQuantity();
            if (selectedProductNum == 0) {
                selectedProductNum = 1;
            }
        }
        updateUI();
    }

    private void updateUI() {
        // tvHeader serves as the check that views are bound; until then, clicks and updates only
        // change state.
        if (tvHeader == null)
            return;

        // set header
        tvHeader.setText(product.getName());
        tvPrice.setText(Utils.priceFormat(product.getPrice()));

        // set modifiers
        if (modifiers != null && modifiers.size() > 0) {
            tvModificators.setVisibility(View.VISIBLE);
            llModifications.setVisibility(View.VISIBLE);

            llModificationsLeftList.removeAllViews();
            llModificationsRightList.removeAllViews();
            llModificationsCenterList.removeAllViews();

            // Every call rebuilds all option views, so the highlight always follows
            // selectedModificatorIndex.
            for (int i = 0; i < modifiers.size(); i++) {
                ViewModification modification = ViewModification_.build(context);
                modification.update(modifiers.get(i).getName(), modifiers.get(i).getPrice(),
                        selectedModificatorIndex == i, new ViewModification.ViewModificationIntf() {
                            @Override
                            public void onClicked(int index) {
                                // Clicking a modifier replaces the choice; it cannot be cleared,
                                // only changed to another.
                                selectedModificatorIndex = index;
                                updateUI();
                            }
                        }, i);

                // Options fill three columns in turn: indexes 0, 3, 6 go left, 1, 4, 7 go to the
                // centre, and 2, 5, 8 go right.
                switch (i % 3) {
                    case 0:
                        llModificationsLeftList.addView(modification);
                        break;
                    case 1:
                        llModificationsCenterList.addView(modification);
                        break;
                    case 2:
                        llModificationsRightList.addView(modification);
                        break;
                }
            }
        } else {
            tvModificators.setVisibility(View.GONE);
            llModifications.setVisibility(View.GONE);
        }

        // set ingredients
        if (ingredients != null && ingredients.size() > 0) {
            tvIngredients.setVisibility(View.VISIBLE);
            llIngredients.setVisibility(View.VISIBLE);

            llIngredientsLeftList.removeAllViews();
            llIngredientsCenterList.removeAllViews();
            llIngredientsRightList.removeAllViews();

            for (int i = 0; i < ingredients.size(); i++) {
                ViewModification modification = ViewModification_.build(context);
                modification.update(ingredients.get(i).getName(),
                        ingredients.get(i).getPrice(), selectedIngredients.contains(i), new ViewModification.ViewModificationIntf() {
                            @Override
                            public void onClicked(int index) {
                                if (selectedIngredients.contains(index)) {
                                    // The cast to Integer makes remove delete the value rather
                                    // than the element at that position; with [5, 2], a click on
                                    // index 2 leaves [5].
                                    selectedIngredients.remove((Integer) index);
                                } else {
                                    selectedIngredients.add(index);
                                }
                                updateUI();
                            }
                        }, i);
                switch (i % 3) {
                    case 0:
                        llIngredientsLeftList.addView(modification);
                        break;
                    case 1:
                        llIngredientsCenterList.addView(modification);
                        break;
                    case 2:
                        llIngredientsRightList.addView(modification);
                        break;
                }
            }
        } else {
            tvIngredients.setVisibility(View.GONE);
            llIngredients.setVisibility(View.GONE);
        }

        // The highlighted plus and minus icons are used whenever the quantity is above zero.
        if (selectedProductNum > 0) {
            ivAdd.setImageDrawable(ResourseUtils.getDrawable(context, R.drawable.icon_plus_h));
            ivSub.setImageDrawable(ResourseUtils.getDrawable(context, R.drawable.icon_minus_h));
        } else {
            ivAdd.setImageDrawable(ResourseUtils.getDrawable(context, R.drawable.icon_plus));
            ivSub.setImageDrawable(ResourseUtils.getDrawable(context, R.drawable.icon_minus));
        }

        // This branch shows and styles the button, and hides it again when the condition fails.
        // onSubmitAmountClicked repeats the check.
        if (selectedProductNum > 0 && (modifiers.size() == 0 || selectedModificatorIndex >= 0)) {
            tvAddBtn.setVisibility(View.VISIBLE);
            ResourseUtils.updateDrawable(context, R.drawable.round_green_44_drawable, tvAddBtn);
            tvAddBtn.setTextColor(colorWhite);
        } else {
            tvAddBtn.setVisibility(View.GONE);
        }

        if (selectedProductNum > 0) {
            tvCount.setTextColor(colorBlack);
        } else {
            tvCount.setTextColor(colorGrey);
        }
        tvCount.setText(Utils.quantityFormat(selectedProductNum));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int dialogWidth = getResources().getDimensionPixelSize(R.dimen.dialog_width_phone);
        // -1 is MATCH_PARENT, so the dialog fills the window's height.
        getDialog().getWindow().setLayout(dialogWidth, -1);
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        View view =
                inflater.inflate(R.layout.f_ingredients_dialog_layout, container,
                        false);

        return view;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Dialog dialog =
                super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        return dialog;
    }


}
