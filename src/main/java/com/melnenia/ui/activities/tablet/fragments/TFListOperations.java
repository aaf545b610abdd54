/*
 * Tablet screen for the operations list; all its behaviour comes from FBaseListOperations.
 */
package com.melnenia.ui.activities.tablet.fragments;

import com.melnenia.ui.activities.fragments.base.FBaseListOperations;

public class TFListOperations extends FBaseListOperations {
    protected String TAG = TFListOperations.class.getSimpleName();
}
