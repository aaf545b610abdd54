/*
 * Stand-in for the PIN pad vendor's audio-jack link: the one shared audio-jack channel.
 */
package com.landicorp.emv.comm.api;

import android.content.Context;

public class AudioJackManager extends CommunicationManagerBase {

    private static AudioJackManager instance;

    private AudioJackManager() {
        super();
    }

    public static synchronized AudioJackManager getInstance(Context context) {
        if (instance == null) {
            instance = new AudioJackManager();
        }
        return instance;
    }
}
