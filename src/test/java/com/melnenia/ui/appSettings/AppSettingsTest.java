/*
 * Checks that on a tablet the app settings switch between the tablet register and the phone-style
 * catalogue, and that a phone login has no such menu item. Each test starts a new process and
 * resets the stub server. The tablet test sets landscape tablet qualifiers before logging in.
 */
package com.melnenia.ui.appSettings;

import static com.melnenia.Screens.follow;
import static com.melnenia.Screens.tap;
import static com.melnenia.Screens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;

import com.melnenia.Screens;
import com.melnenia.ui.R;
import com.melnenia.ui.activities.CatalogsActivity_;
import com.melnenia.ui.activities.tablet.TCatalogsActivity_;
import com.melnenia.utils.DataHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.VendorServer;

/**
 * S6: on a tablet the app settings choose the register's orientation: portrait leaves the tablet register for
 * the phone-style catalogue, landscape brings it back. Phones have no such setting.
 */
@RunWith(RobolectricTestRunner.class)
public class AppSettingsTest {

    @Before
    public void fresh() {
        Screens.newProcess();
        Screens.server().reset();
    }

    @Test
    public void tabletSwitchesBetweenRegisterAndPortraitCatalogue() {
        RuntimeEnvironment.setQualifiers("sw800dp-w1280dp-h800dp-land");
        Activity register = Screens.logInToStart(VendorServer.SHOP_PHONE, VendorServer.SHOP_PASSWORD);
        assertTrue(Screens.menuItem(register, register.getString(R.string.menu_app_settings)));
        // The settings open inside the register with both orientations and Применить; the full
        // screen text becomes the failure message.
        assertTrue(texts(register), texts(register).contains("| Настройки приложения | Альбомная | Книжная | Применить"));
        tap(register, R.id.ivVerticalOrientation);
        tap(register, R.id.btnApply);
        // Applying portrait passes through one screen before the catalogue, hence two follows; the
        // catalogue then stores portrait and requests sensor portrait.
        Activity catalogue = follow(follow(register, 5000), 5000);
        assertTrue(catalogue instanceof CatalogsActivity_);
        assertEquals(Configuration.ORIENTATION_PORTRAIT, DataHelper.getOrientation(catalogue));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, catalogue.getRequestedOrientation());

        assertTrue(Screens.menuItem(catalogue, catalogue.getString(R.string.menu_app_settings)));
        Activity settings = follow(catalogue, 5000);
        assertTrue(settings instanceof AppSettingsActivity_);
        tap(settings, R.id.ivHorizontalOrientation);
        tap(settings, R.id.btnApply);
        // Applying landscape from the separate settings activity returns directly to the register;
        // the null follow checks that nothing opens after it.
        Activity back = follow(settings, 5000);
        assertTrue(back instanceof TCatalogsActivity_);
        assertEquals(Configuration.ORIENTATION_LANDSCAPE, DataHelper.getOrientation(back));
        assertNull(follow(back, 1000));
    }

    @Test
    public void phoneMenuHasNoAppSettings() {
        Activity catalogue = Screens.logInToStart(VendorServer.SHOP_PHONE, VendorServer.SHOP_PASSWORD);
        assertFalse(Screens.menuItem(catalogue, catalogue.getString(R.string.menu_app_settings)));
        String end = texts(Screens.visible(catalogue, R.id.rvMenu));
        // On a phone the menu ends with terminal type selection followed by feedback, joined with
        // " | " in the same way texts() joins rows.
        assertTrue(end, end.endsWith(catalogue.getString(R.string.menu_select_terminal_type) + " | " + catalogue.getString(R.string.menu_feedback)));
    }
}
