/*
 * Edits the weight of the product the basket updated last. init titles the toolbar with the
 * product name and a price-per-unit subheader, then shows FRegisterEditWeight in the container.
 * Cancelling the fragment triggers onBackPressed, and back leads to the start-payment screen.
 */
package com.melnenia.ui.activities;

import androidx.fragment.app.Fragment;

import com.melnenia.models.Product;
import com.melnenia.ui.R;
import com.melnenia.ui.activities.base.BaseFragmentActivity;
import com.melnenia.ui.fragments.register.FRegisterEditWeight;
import com.melnenia.ui.fragments.register.FRegisterEditWeight_;
import com.melnenia.utils.Utils;

import java.util.Locale;

public class EditProductWeight extends BaseFragmentActivity {

    public void init() {
        // Needs getLastUpdatedProduct to return a product, since it is read three times without a
        // check.
        fToolbar.updateHeader(basketController.getLastUpdatedProduct().getName());
        String units = Product.getRussianUnits(context, basketController.getLastUpdatedProduct().getUnit());
        // The subheader joins the formatted price and the unit name from Product.getRussianUnits
        // as "price/unit".
        fToolbar.updateSubHeader(String.format(Locale.getDefault(), "%s/%s", Utils.priceFormat(basketController.getLastUpdatedProduct().getPrice()), units));
        fToolbar.showBackBtn();
        replaceFragment(getEditWeightFragment());
    }

    private Fragment getEditWeightFragment() {
        // A new fragment is built on each call, and its cancel callback is attached before it is
        // returned.
        FRegisterEditWeight editWeightFragment = FRegisterEditWeight_.builder().build();
        editWeightFragment.setIntf(new FRegisterEditWeight.FRegisterEditWeightIntf() {
            @Override
            public void onCancel() {
                onBackPressed();
            }
        });
        return editWeightFragment;
    }

    @Override
    public void back() {
        navigationController.navigateToStartPayment(context);
    }

    @Override
    protected int getFragmentContainer() {
        return R.id.flConteiner;
    }

    @Override
    public void save() {

    }

    @Override
    public void saveActivity() {
    }
}
