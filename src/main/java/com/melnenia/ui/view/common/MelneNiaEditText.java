/*
 * Wraps an EditText whose underline shows success, error or neither, recomputed on every text
 * change. onTextChanges picks the state, either from an empty-text check or from the state
 * returned by the MelneNiaEditTextIntf callback, then calls onEmpty, onError or onSuccess, which
 * toggle the two coloured line views. setText and onTextChanges share lastText to put back, once,
 * text that was set in code and then wiped by the next change. The clear button either empties the
 * field or runs the caller's callback instead.
 */
package com.melnenia.ui.view.common;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * Input field with a clear button and success/error underlines. The view fields stay null until
 * MelneNiaEditText_ binds them from its layout, so no method here that touches a view may run
 * before binding.
 */
public class MelneNiaEditText extends LinearLayout {

    public enum MelneNiaEditTextState {
        ERROR,
        SUCCESS,
        DEFAULT
    }

    public interface MelneNiaEditTextIntf {
        MelneNiaEditTextState checkTextState();
    }

    private MelneNiaEditTextIntf intf;
    private MelneNiaEditTextState state;
    private Runnable clearButtonCallback;
    /**
     * When true, empty text no longer forces the neutral state, and the one-shot restore through
     * lastText is active.
     */
    private boolean ignoreEmptyStatusOnDefault;
    /**
     * Starts empty so the first setText records its text; it becomes null once the restore has
     * been used or skipped, after which setText records nothing more.
     */
    private String lastText = "";

    protected EditText etField;
    protected View vLine;
    protected View vSuccessLine;
    protected View vErrorLine;
    protected ImageView ivClear;

    public MelneNiaEditText(Context context) {
        super(context);
    }

    public MelneNiaEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MelneNiaEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setClearButtonCallback(Runnable clearButtonCallback) {
        this.clearButtonCallback = clearButtonCallback;
    }

    public void setIntf(MelneNiaEditTextIntf intf) {
        this.intf = intf;
    }

    public void setIgnoreEmptyStatusOnDefault(boolean ignoreEmptyStatusOnDefault) {
        this.ignoreEmptyStatusOnDefault = ignoreEmptyStatusOnDefault;
    }

    public void setSelectionToEnd() {
        etField.setSelection(etField.getText().length());
    }

    public void setInputType(int type) {
        etField.setInputType(type);
    }

    /**
     * A set callback replaces the default clearing entirely; the default setText("") still reaches
     * onTextChanges through the field's text watcher.
     */
    public void onClearBtnClicked() {
        if (clearButtonCallback == null) {
            etField.setText("");
        } else {
            clearButtonCallback.run();
        }
    }

    public void onTextChanges() {
        // Restores the text set via setText once if the next change leaves the field empty
        if (ignoreEmptyStatusOnDefault && !TextUtils.isEmpty(lastText)) {
            if (TextUtils.isEmpty(etField.getText())) {
                String prevText = lastText;
                // Cleared before setText because setText fires onTextChanges again at once; with
                // lastText null that nested call skips this block instead of looping.
                lastText = null;
                etField.setText(prevText);
            } else {
                lastText = null;
            }
        }
        // With the flag false and the field empty, the lines are hidden without asking intf; with
        // the flag true an empty field is still passed to checkTextState.
        if (!ignoreEmptyStatusOnDefault && TextUtils.isEmpty(etField.getText().toString())) {
            onEmpty();
        } else if (intf != null) {
            switch (intf.checkTextState()) {
                case SUCCESS:
                    onSuccess();
                    break;
                case ERROR:
                    onError();
                    break;
                default:
                    onEmpty();
                    break;
            }
        } else {
            onEmpty();
        }
    }

    public EditText getEditField() {
        return etField;
    }

    public boolean requestEditTextFocus() {
        return etField.requestFocus();
    }

    public String getText() {
        return etField.getText().toString();
    }

    private void onEmpty() {
        vSuccessLine.setVisibility(GONE);
        vErrorLine.setVisibility(GONE);
    }

    public void onError() {
        vSuccessLine.setVisibility(GONE);
        vErrorLine.setVisibility(VISIBLE);
    }

    public void onSuccess() {
        vSuccessLine.setVisibility(VISIBLE);
        vErrorLine.setVisibility(GONE);
    }

    public void hideClearBtn() {
        ivClear.setVisibility(GONE);
    }

    /**
     * Hides both lines so the field starts neutral; the binder calls it once the views exist.
     */
    public void init() {
        onEmpty();
    }

    /**
     * Does nothing when the field lacks focus; HIDE_NOT_ALWAYS leaves the keyboard up if it was
     * shown explicitly.
     */
    public void tryHideKeyboard(Context context) {
        if (etField.isFocused()) {
            etField.clearFocus();
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(etField.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * The text watcher runs onTextChanges inside etField.setText, before lastText changes below.
     * The first call records its text, e.g. "abc", so a following change that empties the field
     * restores "abc"; any later call, or a null text, sets lastText to null.
     */
    public void setText(String text) {
        etField.setText(text);
        if (ignoreEmptyStatusOnDefault && lastText != null) {
            if (lastText.equals("")) {
                this.lastText = text;
            } else {
                this.lastText = null;
            }
        }
    }

    public void setHint(String hint) {
        etField.setHint(hint);
    }
}
