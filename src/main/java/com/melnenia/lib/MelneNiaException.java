package com.melnenia.lib;

/**
 * Thrown by {@link MelneNiaApi} when the arguments of a call are wrong. The code tells the kind of
 * fault: 0 - no arguments, 1 - a badly formed argument, 2 - an unsupported payment method,
 * 3 - a missing signature. The message is ready to be shown to the user.
 */
public class MelneNiaException extends Exception {

    private final int code;

    public MelneNiaException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
