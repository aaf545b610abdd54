/*
 * Decides whether a server reply counts as a success, and posts an auth-failure event on the
 * default EventBus when the reply is unauthorized.
 */
package com.melnenia.rest;

import com.melnenia.eventbus_events.auth.OnAuthFailed;
import com.melnenia.lib.retrofit.MelneniaResponse;

import java.net.HttpURLConnection;

import de.greenrobot.event.EventBus;

public class MelneNiaApiHelper {

    /**
     * A code of 200 or 0 returns true. A 401 posts OnAuthFailed and then falls through to false.
     * Any other code returns false and posts nothing.
     */
    public static boolean isResponseSuccess(MelneniaResponse response) {
        switch (response.getCode()) {
            case HttpURLConnection.HTTP_OK:
            case 0:
                return true;
            case HttpURLConnection.HTTP_UNAUTHORIZED:
                EventBus.getDefault().post(new OnAuthFailed());
        }
        return false;
    }
}
