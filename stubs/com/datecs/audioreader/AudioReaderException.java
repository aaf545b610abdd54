/*
 * Stand-in for the audio card reader SDK's error: a reader status code with its message.
 */
package com.datecs.audioreader;

import java.io.IOException;

public class AudioReaderException extends IOException {
    private final int statusCode;

    public AudioReaderException(int statusCode, String message) {
        super(message);
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
