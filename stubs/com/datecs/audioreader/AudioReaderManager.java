/*
 * Stand-in for the audio card reader SDK's entry point: the reader is plugged into the headset
 * jack, so a reader is always handed out.
 */
package com.datecs.audioreader;

import android.content.Context;

import java.io.IOException;

public class AudioReaderManager {
    public static AudioReader getReader(Context context) throws IOException {
        if (context == null) {
            throw new IOException("No context for the audio jack");
        }
        return new AudioReader();
    }
}
