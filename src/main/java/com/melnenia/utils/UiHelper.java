/*
 * Provides touch hit-testing and a blocking single-choice dialog. selectDialogItemOnThread posts
 * dialog creation to the UI thread and then waits on the same Integer[] that the dialog's buttons
 * notify. That one-element array carries both the chosen index and the wake-up signal between the
 * two threads.
 */
package com.melnenia.utils;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.melnenia.ui.R;

public abstract class UiHelper {

    /** Whether the touch event's point lies within the view, as for a finger lifted on it. */
    public static boolean isInside(View view, MotionEvent event) {
        // Treats the event coordinates as relative to the view, with the far edges excluded. In a
        // 100 px wide view, x = 99 is inside and x = 100 is outside.
        return event.getX() >= 0 && event.getX() < view.getWidth()
                && event.getY() >= 0 && event.getY() < view.getHeight();
    }

    private static AlertDialog createSelectionDialog(final Activity activity, int title, String[] list, final Integer[] result) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(title);
        // Because the dialog is not cancelable, it can only be closed through OK or CANCEL, and
        // both of them notify the waiting thread.
        builder.setCancelable(false);
        // result[0] also supplies the preselected row, which is 0 the first time the dialog is
        // shown.
        builder.setSingleChoiceItems(list, result[0], new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                result[0] = which;
            }
        });
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // OK leaves result[0] at the last tapped row, or at the preselected 0 if no row
                // was tapped.
                synchronized (result) {
                    result.notify();
                }
            }
        });
        builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // -1 is written before notify so that the woken thread reads it.
                result[0] = -1;
                synchronized (result) {
                    result.notify();
                }
            }
        });
        final AlertDialog dialog = builder.create();
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(activity.getResources().getColor(R.color.blue));
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(activity.getResources().getColor(R.color.blue));
            }
        });
        return dialog;
    }

    /*
    * Показывает диалог выбора в UI-потоке и блокирует вызывающий поток до ответа.
    * Возвращает индекс выбранного элемента или -1 при отмене.
    * */
    public static int selectDialogItemOnThread(final Activity activity, final int resTitle, final String[] list) {
        // Must be called off the UI thread. Waiting here on the UI thread would stop the posted
        // Runnable from running, so the dialog would never appear.
        final Integer[] result = {0};
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                createSelectionDialog(activity, resTitle, list, result).show();
            }
        });
        synchronized (result) {
            try {
                result.wait();
            } catch (InterruptedException e) {
                // If the wait is interrupted, the method returns whatever result[0] holds at that
                // moment, which starts as 0.
                e.printStackTrace();
            }
        }

        return result[0];
    }

}
