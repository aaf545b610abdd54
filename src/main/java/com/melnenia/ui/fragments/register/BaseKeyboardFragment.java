/*
 * Maps each keypad button to a call of updateAmount with the text of that key: a digit, "00", the
 * point, or an empty string for backspace. Subclasses implement updateAmount and decide how each
 * token changes the amount.
 */
package com.melnenia.ui.fragments.register;

import com.melnenia.ui.activities.fragments.base.BaseFragment;

public abstract class BaseKeyboardFragment extends BaseFragment {

    protected abstract void updateAmount(String val);

    public void on0BtnClick() {
        updateAmount("0");
    }

    public void on00BtnClick() {
        updateAmount("00");
    }

    public void on1BtnClick() {
        updateAmount("1");
    }

    public void on2BtnClick() {
        updateAmount("2");
    }

    public void on3BtnClick() {
        updateAmount("3");
    }

    public void on4BtnClick() {
        updateAmount("4");
    }

    public void on5BtnClick() {
        updateAmount("5");
    }

    public void on6BtnClick() {
        updateAmount("6");
    }

    public void on7BtnClick() {
        updateAmount("7");
    }

    public void on8BtnClick() {
        updateAmount("8");
    }

    public void on9BtnClick() {
        updateAmount("9");
    }

    public void onPointBtnClick() {
        updateAmount(".");
    }

    /**
     * Backspace has no token of its own: it sends the empty string, the only argument here that is
     * not a digit, "00" or the point.
     */
    public void onBackspaceBtnClick() {
        updateAmount("");
    }
}
