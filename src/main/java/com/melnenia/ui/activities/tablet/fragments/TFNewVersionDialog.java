/*
 * Tablet new-version dialog that adds nothing to FBaseNewVersionDialog.
 */
package com.melnenia.ui.activities.tablet.fragments;

import com.melnenia.ui.activities.fragments.base.FBaseNewVersionDialog;

public class TFNewVersionDialog extends FBaseNewVersionDialog {

}
