package com.melnenia.lib.beans;

/**
 * @desc Итог проведения текущего возврата: текст ошибки и завершённость. Global keeps it in the
 * preferences beside the Order of a payment.
 */
public class Refund {

    /** Текст ошибки проведения, null - ошибки нет */
    private String error;

    /** Возврат завершён */
    private boolean finished;

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public boolean isFinished() {
        return finished;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }
}
