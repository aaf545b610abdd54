package com.melnenia.ui.activities.fragments.base;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.melnenia.ui.R;

/**
 * Tells the user, after a payment, that the server asks for a newer version of the app. OK opens
 * the app's page in the store; Cancel closes the dialog. However it is closed, the dismiss
 * listener runs, so the caller goes on to the next screen.
 */
public abstract class FBaseNewVersionDialog extends DialogFragment {

    private static final String MARKET_URI = "market://details?id=";
    private static final String STORE_WEB_URI = "https://play.google.com/store/apps/details?id=";

    public interface onDismissIntf {
        void onDismiss();
    }

    private onDismissIntf onDismissListener;

    /**
     * May be set after show(): the listener is read only when the dialog closes.
     */
    public void setOnDismissListener(onDismissIntf onDismissListener) {
        this.onDismissListener = onDismissListener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle("Доступна новая версия")
                .setMessage("Установите новую версию приложения.")
                .setPositiveButton(R.string.string_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        openStore();
                    }
                })
                .setNegativeButton(R.string.string_cancel, null)
                .create();
    }

    /**
     * The store app if there is one, otherwise the store's web page.
     */
    private void openStore() {
        if (getActivity() == null) {
            return;
        }
        String packageName = getActivity().getPackageName();
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(MARKET_URI + packageName)));
        } catch (ActivityNotFoundException e) {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(STORE_WEB_URI + packageName)));
            } catch (ActivityNotFoundException ignored) {
                // Nothing can show the page; the dialog just closes.
            }
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (onDismissListener != null) {
            onDismissListener.onDismiss();
        }
    }
}
