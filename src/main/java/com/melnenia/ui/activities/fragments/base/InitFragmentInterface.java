/*
 * Declares the single setup hook, initActivities, for fragments in this package.
 */
package com.melnenia.ui.activities.fragments.base;

interface InitFragmentInterface {
    //INIT FRAGMENTS
    void initActivities();
}
