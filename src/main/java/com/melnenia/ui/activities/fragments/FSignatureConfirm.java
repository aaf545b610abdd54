/*
 * Signature-confirm fragment that inherits all its behaviour from its base and adds only a log
 * tag.
 */
package com.melnenia.ui.activities.fragments;

import com.melnenia.ui.activities.fragments.base.FBaseSignatureConfirm;

public class FSignatureConfirm extends FBaseSignatureConfirm {
    protected String TAG = FSignatureConfirm.class.getSimpleName();

}
