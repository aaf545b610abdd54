/*
 * Operations-list fragment that takes all its behaviour from its base and only declares a log tag.
 */
package com.melnenia.ui.activities.fragments;

import com.melnenia.ui.activities.fragments.base.FBaseListOperations;

public class FListOperations extends FBaseListOperations {
    protected String TAG = FListOperations.class.getSimpleName();

}
