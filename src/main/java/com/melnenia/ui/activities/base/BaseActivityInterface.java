/*
 * Package-private contract that requires activities in this package to implement saveActivity.
 */
package com.melnenia.ui.activities.base;

interface BaseActivityInterface {
    void saveActivity();
}
