/*
 * Static helpers that read and update the stored payment `Order` or `Refund` through `Global`,
 * chosen by operation type. Every setter reads the stored object, changes one field and writes it
 * back.
 */
package com.melnenia.lib.models.utils;

import android.content.Context;

import com.melnenia.lib.MelneNiaApi;
import com.melnenia.lib.beans.Order;
import com.melnenia.lib.beans.Refund;
import com.melnenia.lib.logic.Global;

public class OrderHelper {
    public static void setError(Context context, String error, MelneNiaApi.OperationType type) {
        // Any type other than PAYMENT is handled as a refund.
        if (type.equals(MelneNiaApi.OperationType.PAYMENT)) {
            Order order = Global.getOrderN(context);
            order.setError(error);
            Global.setOrder(context, order);
        }
        else {
            Refund refund = Global.getRefundN(context);
            refund.setError(error);
            Global.setRefund(context, refund);
        }
    }

    /**
     * The code is kept only for payments; on the refund path it is dropped and only the message is
     * saved.
     */
    public static void setError(Context context, int code, String error, MelneNiaApi.OperationType type) {
        if (type.equals(MelneNiaApi.OperationType.PAYMENT)) {
            Order order = Global.getOrderN(context);
            order.setError(error);
            order.setErrorCode(code);
            Global.setOrder(context, order);
        } else {
            Refund refund = Global.getRefundN(context);
            refund.setError(error);
            Global.setRefund(context, refund);
        }
    }

    public static String getError(Context context, MelneNiaApi.OperationType type) {
        return type.equals(MelneNiaApi.OperationType.PAYMENT) ? Global.getOrder(context).getError() : Global.getRefundN(context).getError();
    }

    /**
     * The finished flag persists until a `clear` call replaces the object.
     */
    public static void setOrderFinished(Context context, MelneNiaApi.OperationType type) {
        if (type.equals(MelneNiaApi.OperationType.PAYMENT)) {
            Order order = Global.getOrder(context);
            order.setFinished(true);
            Global.setOrder(context, order);
        } else {
            Refund refund = Global.getRefundN(context);
            refund.setFinished(true);
            Global.setRefund(context, refund);
        }
    }

    public static boolean isFinished(Context context, MelneNiaApi.OperationType type) {
        return type.equals(MelneNiaApi.OperationType.PAYMENT) ? Global.getOrderN(context).isFinished() :
                Global.getRefundN(context).isFinished();
    }

    /**
     * Replaces both stored objects with fresh instances, wiping errors, flags and serial.
     */
    public static void clear(Context context) {
        Global.setOrder(context, new Order());
        Global.setRefund(context, new Refund());
    }

    /**
     * Resets only the side chosen by type, leaving the other stored object untouched.
     */
    public static void clear(Context context, MelneNiaApi.OperationType type) {
        if (type.equals(MelneNiaApi.OperationType.PAYMENT))
            Global.setOrder(context, new Order());
        else
            Global.setRefund(context, new Refund());
    }

    /**
     * The serial is always written to the `Order`, whatever the current operation type.
     */
    public static void serSerialNumber(Context context, String serial) {
        Order order = Global.getOrder(context);
        order.setSerial(serial);
        Global.setOrder(context, order);
    }

    public static String gerSerialNumber(Context context) {
        return Global.getOrder(context).getSerial();
    }
}
