/*
 * Reader-type selection fragment that inherits all its behaviour and only declares a log tag.
 */
package com.melnenia.ui.activities.fragments;

import com.melnenia.ui.activities.fragments.base.FBaseSelectTypeReader;

public class FSelectTypeReader extends FBaseSelectTypeReader {
    protected String TAG = FSelectTypeReader.class.getSimpleName();


}
