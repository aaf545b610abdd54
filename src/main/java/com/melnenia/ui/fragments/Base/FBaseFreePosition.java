/*
 * Abstract base fragment for entering a free amount with an optional description, combining a
 * custom keypad, an amount label and a description label backed by an inline edit field. baseInit
 * loads the text colours, hides the editor, refreshes the labels and routes keypad output into
 * tvAmount. The description editor and the keypad are shown alternately, and both depend on Global
 * reporting no app package and no app id for the context. Subclasses have to bind the view fields
 * before calling baseInit, because every step there uses them.
 */
package com.melnenia.ui.fragments.Base;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.melnenia.lib.logic.Global;
import com.melnenia.ui.R;
import com.melnenia.ui.activities.fragments.base.BaseFragment;
import com.melnenia.ui.view.ViewWhiteKeyboard;
import com.melnenia.ui.view.common.MelneNiaEditText;
import com.melnenia.utils.ResourseUtils;

public abstract class FBaseFreePosition
    extends BaseFragment
{

    protected TextView tvAmount;

    protected TextView tvDescription;

    protected FrameLayout flDescription;

    protected ViewWhiteKeyboard vKeyboard;

    protected MelneNiaEditText descriptionEditText;

    protected int blueTextColor;
    protected int blackTextColor;

    protected String description = "";
    protected double amount = 0.0;

    /**
     * Writes the same text to the label and the edit field, so reopening the editor starts from
     * the shown value; an empty description clears both and switches the label to blue.
     */
    protected void updateUI() {
        if (TextUtils.isEmpty(description)) {
            tvDescription.setTextColor(blueTextColor);
            tvDescription.setText("");
            descriptionEditText.setText("");
        } else {
            tvDescription.setTextColor(blackTextColor);
            tvDescription.setText(description);
            descriptionEditText.setText(description);
        }
    }

    // Description can only be edited when no external app package or app id is set
    public void onDescriptionClicked() {
        if (TextUtils.isEmpty(Global.getAppPackage(context)) && TextUtils.isEmpty(Global.getAppId(context))) {
            showEditDescription();
        }
    }

    public void onCancelDescriptionBtnClicked() {
        // Reads the description back from the label, not the edit field, so text typed since the
        // editor opened is dropped and the last shown value is restored.
        description = tvDescription.getText().toString();
        updateUI();
        hideEditDescription();
    }

    protected void baseInit() {
        // Colours are resolved before updateUI runs, because updateUI applies them to the label.
        blueTextColor = ResourseUtils.getColor(context, R.color.blue);
        blackTextColor = ResourseUtils.getColor(context, R.color.black_text);
        hideEditDescription();
        updateUI();
        vKeyboard.setIntf(new ViewWhiteKeyboard.ViewKeyboardIntf() {
            @Override
            public void onKeyboardUpdated(String str) {
                // Keypad output is only shown with a comma separator, e.g. "12.50" becomes
                // "12,50"; the amount field is not changed here.
                tvAmount.setText(str.replace(".", ","));
            }
        });
    }

    protected void showEditDescription() {
        // Swaps the custom keypad for the description frame, then opens the system keyboard and
        // focuses the edit field.
        vKeyboard.setVisibility(View.GONE);
        flDescription.setVisibility(View.VISIBLE);
        showKeyboard();
        descriptionEditText.requestEditTextFocus();
    }

    protected void hideEditDescription() {
        flDescription.setVisibility(View.GONE);
        // Same check as onDescriptionClicked, so the keypad also stays hidden while an app package
        // or app id is set.
        if (TextUtils.isEmpty(Global.getAppPackage(context)) && TextUtils.isEmpty(Global.getAppId(context))) {
            vKeyboard.setVisibility(View.VISIBLE);
        } else {
            vKeyboard.setVisibility(View.GONE);
        }
        hideKeyboard();
    }

    @Override
    public void hideKeyboard() {
        ((InputMethodManager)context.getSystemService(Activity.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(descriptionEditText.getEditField().getWindowToken(), 0);
    }
}
