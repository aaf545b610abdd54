/*
 * A signature fragment on the f_signature_cancelable layout that adds only a log tag to
 * FBaseCancelableSignature.
 */
package com.melnenia.ui.payment.rp750x;

import com.melnenia.ui.R;

import org.androidannotations.annotations.EFragment;

@EFragment(R.layout.f_signature_cancelable)
public class FCancelableSignature extends FBaseCancelableSignature {

    protected String TAG = FCancelableSignature.class.getSimpleName();
    
}
