/*
 * Builds and shows AlertDialogs for plain text, string resources and error codes, with either an
 * OK button alone or OK and Cancel. Each builder overload returns early when
 * Utils.isContextAvailable rejects the context. It then shows the dialog, recolors its buttons
 * through updateBtnsColor, and prints and swallows any exception. The convenience overloads turn
 * resource ids or error codes into text, or supply a listener that only dismisses, before calling
 * a builder overload. Most of them end in the non-cancelable single-button showAlert(Context,
 * String, OnClickListener).
 */
package com.melnenia.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.TextUtils;

import com.melnenia.lib.exception.Errors;
import com.melnenia.ui.R;

public class AlertHelper {

    public static void showErrorMessage(Context ctx, String title, DialogInterface.OnClickListener onDismiss) {
        // An empty or null title falls back to the text Errors gives for code -1, and if that is
        // empty too, showAlert substitutes its network error string.
        if (!TextUtils.isEmpty(title)) {
            showAlert(ctx, title, onDismiss);
        } else {
            showAlert(ctx, Errors.getErrorMessageByCode(ctx, -1), onDismiss);
        }
    }

    public static void showErrorMessage(Context ctx, int code, DialogInterface.OnClickListener onDismiss) {
        String errorMessage = Errors.getErrorMessageByCode(ctx, code);
        // A code with no message shows nothing at all, and the listener is never called.
        if (errorMessage != null) {
            showAlert(ctx, errorMessage, onDismiss);
        }
    }

    public static void showErrorMessage(Context ctx, String title) {
        // A null listener is allowed, because AlertDialog still closes the dialog when OK is
        // tapped.
        showErrorMessage(ctx, title, null);
    }

    /**
     * isCancelable controls dismissal by the back key and by touching outside the dialog; Cancel
     * always only closes the dialog, while OK runs onOkResult.
     */
    public static void showAlert(final Context ctx, final String message, final boolean isCancelable, DialogInterface.OnClickListener onOkResult) {
        if (!com.melnenia.lib.utils.Utils.isContextAvailable(ctx)) {
            return;
        }
        try {
            AlertDialog.Builder alert = new AlertDialog.Builder(ctx);

            alert.setMessage(message).setCancelable(isCancelable);
            alert.setPositiveButton(R.string.string_ok, onOkResult);
            alert.setNegativeButton(R.string.string_cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    try {
                        dialog.dismiss();
                    } catch (IllegalArgumentException iae) {
                        // dialog not attached to window
                    }
                }
            });

            // updateBtnsColor runs after show because the dialog's buttons exist only once it is
            // created, and a failure while showing lands in the catch below.
            AlertDialog dialog = alert.show();
            updateBtnsColor(ctx, dialog);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showAlert(Context ctx,
                                 String title,
                                 DialogInterface.OnClickListener onOkResult) {
        if (!com.melnenia.lib.utils.Utils.isContextAvailable(ctx)) {
            return;
        }
        try {
            // A null or empty title falls back to the network connection error string, and because
            // the dialog is not cancelable, only its single neutral OK button closes it.
            AlertDialog dialog = new AlertDialog.Builder(ctx)
                    .setMessage(!TextUtils.isEmpty(title) ? title : ctx.getString(R.string.network_connection_error))
                    .setCancelable(false)
                    .setNeutralButton(R.string.string_ok, onOkResult)
                    .show();
            updateBtnsColor(ctx, dialog);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showAlert(Context ctx, int resId, boolean isCancelable, DialogInterface.OnClickListener onOkResult) {
        if (!com.melnenia.lib.utils.Utils.isContextAvailable(ctx)) {
            return;
        }
        try {
            AlertDialog.Builder alert = new AlertDialog.Builder(ctx);

            // The message comes straight from a resource id, so an unknown id fails inside the try
            // and no dialog appears.
            alert.setMessage(resId).setCancelable(isCancelable);
            alert.setPositiveButton(R.string.string_ok, onOkResult);
            alert.setNegativeButton(R.string.string_cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    try {
                        dialog.dismiss();
                    } catch (IllegalArgumentException iae) {
                        // dialog not attached to window
                    }

                }
            });

            AlertDialog dialog = alert.show();
            updateBtnsColor(ctx, dialog);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showAlert(Context ctx, int resId, boolean isCancelable, DialogInterface.OnClickListener onOkResult, DialogInterface.OnClickListener onCancelResult) {
        if (!com.melnenia.lib.utils.Utils.isContextAvailable(ctx)) {
            return;
        }
        try {
            AlertDialog.Builder alert = new AlertDialog.Builder(ctx);

            alert.setMessage(resId).setCancelable(isCancelable);
            alert.setPositiveButton(R.string.string_ok, onOkResult);
            // Both buttons run the caller's listeners, and a null onCancelResult leaves Cancel as
            // a plain close.
            alert.setNegativeButton(R.string.string_cancel, onCancelResult);

            AlertDialog dialog = alert.show();
            updateBtnsColor(ctx, dialog);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showAlert(Context ctx, int resId) {
        // The text is resolved before any availability check or try block, so an unknown resId
        // throws to the caller.
        showAlert(ctx, ctx.getString(resId));
    }

    public static void showAlert(Context ctx, String message) {
        // Supplies an OK listener that only dismisses and tolerates a window that is already
        // detached.
        showAlert(ctx, message, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    dialog.dismiss();
                } catch (IllegalArgumentException e) {
                    // dialog not attached to window
                }
            }
        });
    }

    public static void showAlert(Context ctx, final Handler callback, String message) {

        showAlert(ctx, message, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                try {
                    dialog.dismiss();
                } catch (IllegalArgumentException e) {
                    // dialog not attached to window
                }
                // The handler gets a message with what 0 only after OK is tapped, so with a null
                // handler this behaves like showAlert(ctx, message).
                if (callback != null) {
                    callback.sendEmptyMessage(0);
                }
            }
        });
    }

    public static void showAlert2Buttons(Context ctx, final String message, DialogInterface.OnClickListener onOk) {
        if (!com.melnenia.lib.utils.Utils.isContextAvailable(ctx)) {
            return;
        }
        try {
            AlertDialog.Builder alert = new AlertDialog.Builder(ctx);
            // Builds the same dialog as the four-argument String showAlert does when isCancelable
            // is false.
            alert.setMessage(message).setCancelable(false);
            alert.setPositiveButton(R.string.string_ok, onOk);
            alert.setNegativeButton(R.string.string_cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    try {
                        dialog.dismiss();
                    } catch (IllegalArgumentException e) {
                        // dialog not attached to window
                    }
                }
            });

            AlertDialog dialog = alert.show();
            updateBtnsColor(ctx, dialog);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showNotCancelableAlert(Context ctx,
                                 String title,
                                 DialogInterface.OnClickListener onOkResult) {
        if (!com.melnenia.lib.utils.Utils.isContextAvailable(ctx)) {
            return;
        }
        try {
            // Builds the same dialog as showAlert(Context, String, OnClickListener): an empty
            // title falls back to the network error text, and only OK closes it.
            AlertDialog dialog = new AlertDialog.Builder(ctx)
                    .setMessage(!TextUtils.isEmpty(title) ? title : ctx.getString(R.string.network_connection_error))
                    .setCancelable(false)
                    .setNeutralButton(R.string.string_ok, onOkResult)
                    .setCancelable(false)
                    .show();
            updateBtnsColor(ctx, dialog);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showNotCancelableAlert(Context ctx, String s) {
        // With a null listener, OK simply closes the dialog.
        showNotCancelableAlert(ctx, s, null);
    }

    public static void showAlert(Context ctx, int resId, DialogInterface.OnClickListener onOkResult) {
        showAlert(ctx, ctx.getString(resId), onOkResult);
    }

    public static void updateBtnsColor(Context ctx, final AlertDialog dialog) {
        // Gives the negative, positive and neutral buttons the same grey_text color, whichever of
        // them the dialog uses, and must only be called after the dialog is shown.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE)
                .setTextColor(ResourseUtils.getColor(ctx, R.color.grey_text));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE)
                .setTextColor(ResourseUtils.getColor(ctx, R.color.grey_text));
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL)
                .setTextColor(ResourseUtils.getColor(ctx, R.color.grey_text));
    }
}
