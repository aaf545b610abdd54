package com.melnenia.lib.retrofit;

import com.google.gson.annotations.SerializedName;

/**
 * Envelope of every Retrofit reply: a code (0 on success, 401 for an ended session, otherwise the
 * server's error code), a message to show on an error, and the method's own data.
 */
public class MelneniaResponse<T> {

    // The older methods name the code "error" (see JResult); both spellings are read.
    @SerializedName(value = "code", alternate = {"error"})
    private int code;

    private String message;

    private T data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Null when the reply carries no data, which errors usually do.
     */
    public T getData() {
        return data;
    }
}
