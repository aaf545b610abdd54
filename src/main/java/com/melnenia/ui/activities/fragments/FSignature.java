/*
 * Signature fragment with no members of its own; all its behaviour comes from its base class.
 */
package com.melnenia.ui.activities.fragments;

import com.melnenia.ui.activities.fragments.base.FBaseSignature;

public class FSignature extends FBaseSignature {
}
