/*
 * Subclass of FBaseSignature with no members of its own, so it behaves as its base.
 */
package com.melnenia.ui.activities.tablet.fragments;

import com.melnenia.ui.activities.fragments.base.FBaseSignature;

public class TFSignature extends FBaseSignature {
}
