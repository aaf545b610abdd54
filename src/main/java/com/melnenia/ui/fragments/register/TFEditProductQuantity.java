/*
 * Lets the user adjust the basket's last updated product. init fills the name and price rows and
 * sets up a modifier list adapter. The add button writes the adapter's chosen subproduct,
 * ingredients and count back to the basket, and the remove button passes a quantity of zero. Each
 * button ends by posting OnCatalogSelected on the default EventBus.
 */
package com.melnenia.ui.fragments.register;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melnenia.eventbus_events.catalog.OnCatalogSelected;
import com.melnenia.models.Product;
import com.melnenia.realm.controllers.RealmHelper;
import com.melnenia.realm.models.DBProduct;
import com.melnenia.ui.activities.fragments.base.BaseFragment;
import com.melnenia.ui.adapters.LayoutManager.WrapContentLinearLayoutManager;
import com.melnenia.ui.adapters.ProductModificatorsAdapter;
import com.melnenia.utils.Utils;

import de.greenrobot.event.EventBus;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class TFEditProductQuantity
        extends BaseFragment {


    protected Product product;
    ProductModificatorsAdapter productModificatorsAdapter;

    
    /**
     * Products read from Realm for this product's id. When the list is non-empty, adding is
     * blocked until a subproduct is picked.
     */
    private List<DBProduct> dbModifiers;
    protected TextView tvProductName;
    protected TextView tvProductPriceTotal;
    protected RecyclerView rvIngredients;
    protected Button btnAddQuantity;
    protected Button btnRemoveQuantity;


    public void onRemoveQuantityClicked() {
        // Passes a quantity of zero for the product being edited, then leaves the screen the same
        // way Cancel does.
        basketController.updateEditingProduct(0.0d);
        onCancelClicked();
    }

    public void onAddQuantityClicked() {
        // Ignores the tap when Realm lists modifiers but none is selected. With an empty list, a
        // null subproduct passes through.
        if(dbModifiers.size() > 0 && productModificatorsAdapter.getSubproduct() == null) {
            return;
        }
        // The subproduct and ingredients are set on the product before updateEditingProduct
        // receives the adapter's result count.
        basketController.getLastUpdatedProduct().updateSubproduct(productModificatorsAdapter.getSubproduct());
        basketController.getLastUpdatedProduct().updateIngredients(productModificatorsAdapter.getIngredients());
        basketController.updateEditingProduct(productModificatorsAdapter.getResultCount());
        onCancelClicked();
    }


    public void onCancelClicked() {
        EventBus.getDefault().post(new OnCatalogSelected());
    }


    public void init() {
        // Without a context, the method returns before any view or field is set.
        if(context == null) return;

        rvIngredients.setLayoutManager(new WrapContentLinearLayoutManager(context));
        rvIngredients.setHasFixedSize(true);

        productModificatorsAdapter = new ProductModificatorsAdapter(context, basketController.getLastUpdatedProduct(), realm);
        rvIngredients.setAdapter(productModificatorsAdapter);
        product = basketController.getLastUpdatedProduct();
        
        // An empty id skips the Realm query and yields an empty list, so adding needs no
        // subproduct.
        if(TextUtils.isEmpty(product.getId())) {
            dbModifiers = new ArrayList<>();
        } else {
            dbModifiers = RealmHelper.getProducts(realm, product.getId());
        }

        // Names longer than one character are capitalized, for example "mILK" becomes "Milk"; a
        // one-letter name is shown as is.
        if(product.getName().length() > 1) {
            tvProductName.setText(String.format(Locale.getDefault(), "%s%s",
                    product.getName().substring(0, 1).toUpperCase(), product.getName().substring(1).toLowerCase()));
        } else {
            tvProductName.setText(product.getName());
        }
        // Shows "price / unit" only for a positive price, and otherwise clears the row.
        if(product.getPrice() > 0) {
            tvProductPriceTotal.setText(String.format(Locale.US, "%s / %s", Utils.priceFormat(product.getPrice()), Product.getRussianUnits(context, product.getUnit())));
        } else {
            tvProductPriceTotal.setText("");
        }

        if(product.getQuantity() > 0) {
            DecimalFormat df = new DecimalFormat("#.###");
        }

        // The remove button is offered only when the basket is in edit mode.
        if(!basketController.isEdit()) {
            btnRemoveQuantity.setVisibility(View.GONE);
        }

        updateUIAmount();
    }

    private void updateUIAmount() {
        String qtyName = product.getName();

        if(product.getSubProduct() != null) {
            qtyName += " " + product.getSubProduct().getName();
        }
    }
}
