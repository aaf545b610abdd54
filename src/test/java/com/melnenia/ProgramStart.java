package com.melnenia;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The program's start: the launcher, InitActivity, under Robolectric with the stand-in server up.
 * It answers the permission requests as a user who allows them, follows each screen the app starts
 * and prints what each one shows. With -Dtablet it runs in a tablet's landscape configuration.
 */
@RunWith(RobolectricTestRunner.class)
public class ProgramStart {

    @Test
    public void start() {
        if (System.getProperty("tablet") != null) {
            RuntimeEnvironment.setQualifiers("sw800dp-w1280dp-h800dp-land");
        }
        Activity activity = Screens.start(null);
        for (int screens = 0; screens < 6 && activity != null; screens++) {
            System.out.println("[" + activity.getClass().getSimpleName() + "] " + Screens.texts(activity));
            activity = Screens.next(activity);
        }
        if (Screens.dialog() != null) {
            System.out.println("[dialog] " + Screens.texts(Screens.dialog().getWindow().getDecorView()));
        }
    }
}
