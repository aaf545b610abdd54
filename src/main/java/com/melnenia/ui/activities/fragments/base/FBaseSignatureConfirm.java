/*
 * Shows the signature stored on DataHelper's Customer in ivSign by decoding its byte array to a
 * bitmap; with no stored signature the image is left as it is. init does not check context, so it
 * must be called after the subclass has assigned context and ivSign.
 */
package com.melnenia.ui.activities.fragments.base;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.melnenia.lib.utils.ConvertUtils;
import com.melnenia.models.Customer;
import com.melnenia.utils.DataHelper;

public abstract class FBaseSignatureConfirm extends BaseFragment {

    //
    ////USE VARIABLES
    //
    //-----------------------------------------------------------------------
    //VIEWS
    protected ImageView ivSign;
    //-----------------------------------------------------------------------
    protected String TAG = FBaseSignatureConfirm.class.getSimpleName();

    //
    ////BASE LOGIC
    //


    public void init() {
        Customer client = DataHelper.getCustomer(context);
        if (client.getSignature() != null) {
            Bitmap bitmap = ConvertUtils.arrayToBitmap(client.getSignature());
            ivSign.setImageBitmap(bitmap);
        }
    }
}
