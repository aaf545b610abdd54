package com.melnenia.lib.reader.utils.drd50;

/**
 * The reader screens' name for the app's UiHelper: selectDialogItemOnThread shows a choice dialog
 * on the UI thread and blocks the calling reader thread until the answer.
 */
public abstract class UiHelper extends com.melnenia.utils.UiHelper {
}
