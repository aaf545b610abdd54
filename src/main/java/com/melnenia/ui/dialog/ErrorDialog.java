/*
 * Shows an error message in an untitled dialog and tells an optional listener when the user backs
 * out. The message can be set before or after the views exist: setHeader stores it and writes it
 * to the view if one is bound, and init copies the stored text into the views.
 */
package com.melnenia.ui.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.melnenia.ui.R;

public class ErrorDialog extends BaseDialogFragment {


    public interface ErrorDialogIntf {
        void onCancel();
    }

    private ErrorDialogIntf intf;
    /**
     * Starts empty so that init never passes null to setText when setHeader was not called.
     */
    private String header = "";

    public void onBackBtnClick() {
        if (intf != null) {
            // The listener is optional; without one the dialog just closes.
            intf.onCancel();
        }
        dismiss();
    }

    public void setIntf(ErrorDialogIntf intf) {
        this.intf = intf;
    }

    protected TextView tvErrorHeader;
    protected TextView tvErrorText;

    public void setHeader(String header) {
        this.header = header;
        // The text goes into tvErrorText, the body view, not tvErrorHeader; before the views are
        // bound it is only stored.
        if (tvErrorText != null)
            tvErrorText.setText(header);
    }

    public void init() {
        // init needs both views bound; the header view always gets this same fixed text.
        tvErrorHeader.setText("Ошибка");
        tvErrorText.setText(header);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int dialogWidth = getResources().getDimensionPixelSize(R.dimen.dialog_width_tablet);
        // -1 is the value of MATCH_PARENT, so the height fills the window while the width comes
        // from a resource.
        getDialog().getWindow().setLayout(dialogWidth, -1);
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        View view =
                inflater.inflate(R.layout.f_error_dialog_layout, container,
                        false);

        return view;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Dialog dialog =
                super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        return dialog;
    }


}
