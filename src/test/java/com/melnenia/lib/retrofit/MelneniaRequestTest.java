/*
 * Tests how MelneniaRequest recovers when the server no longer accepts the session. After logIn,
 * the stub server expires the account's sessions; the catalogue request must then log in again and
 * be resent, or end in authError when that login fails or no session exists. The catalogue helper
 * sends one request, built on MelneniaRetrofit with api::getCatalogue and an empty parameter map,
 * and turns its three callbacks into one string that each test compares.
 */
package com.melnenia.lib.retrofit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.text.TextUtils;

import com.melnenia.Screens;
import com.melnenia.lib.logic.Global;
import com.melnenia.lib.models.AuthModel;
import com.melnenia.rest.Catalog.CatalogResponseData;
import com.melnenia.rest.MelneNiaAPI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

import stubs.server.VendorServer;

/** A call answered 401 logs in again with the stored credentials and is sent again, or reports the failure. */
@RunWith(RobolectricTestRunner.class)
public class MelneniaRequestTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final VendorServer server = Screens.server();

    /**
     * Asserts that the login succeeds, so a login failure cannot pass for a wrong catalogue
     * result.
     */
    private void logIn() {
        AtomicReference<Boolean> done = new AtomicReference<>();
        AuthModel.getInstance().auth(VendorServer.SHOP_PHONE, VendorServer.SHOP_PASSWORD, context, new AuthModel.Callback() {
            @Override
            public void success() {
                done.set(true);
            }

            @Override
            public void error(String error) {
                done.set(false);
            }
        });
        // Up to 10 seconds for either login callback.
        Screens.waitFor(10000, () -> done.get() != null);
        assertTrue(done.get());
    }

    /** Loads the catalogue; "products N", "error: ..." or "auth: ...". */
    private String catalogue() {
        AtomicReference<String> outcome = new AtomicReference<>();
        MelneNiaAPI api = new MelneniaRetrofit().create(MelneNiaAPI.class, context);
        // The method is passed rather than a made call, so the request can build the call anew
        // when it sends again after the login.
        new MelneniaRequest<CatalogResponseData>(api::getCatalogue, new MelneniaRequest.Callback<CatalogResponseData>() {
            @Override
            public void success(CatalogResponseData value) {
                outcome.set("products " + value.getProducts().size());
            }

            @Override
            public void error(int code, String errMsg, CatalogResponseData data) {
                outcome.set("error: " + errMsg);
            }

            @Override
            public void authError(String errMsg) {
                outcome.set("auth: " + errMsg);
            }
        }, new java.util.HashMap<String, Object>(), context).send();
        Screens.waitFor(10000, () -> outcome.get() != null);
        return outcome.get();
    }

    @Test
    public void endedSessionIsRenewedAndTheCallSentAgain() {
        logIn();
        String first = Global.getSessionKey(context);
        server.expireSessions(VendorServer.SHOP_PHONE);
        // The stub catalogue has 6 products; receiving them after the expiry, on a new key, shows
        // the login ran again and the call was resent.
        assertEquals("products 6", catalogue());
        assertNotEquals(first, Global.getSessionKey(context));
    }

    @Test
    public void failedLoginAgainIsAnAuthError() {
        logIn();
        server.expireSessions(VendorServer.SHOP_PHONE);
        // The changed password makes the silent login fail with the server's text and leaves no
        // stored session key; finally restores the password for later tests.
        server.setPassword(VendorServer.SHOP_PHONE, "changed1");
        try {
            assertEquals("auth: Неверный пароль.", catalogue());
            assertTrue(TextUtils.isEmpty(Global.getSessionKey(context)));
        } finally {
            server.setPassword(VendorServer.SHOP_PHONE, VendorServer.SHOP_PASSWORD);
        }
    }

    @Test
    public void withoutSessionNothingIsSent() {
        // This test never logs in, so no session is stored and the request ends in authError with
        // this text.
        assertEquals("auth: Необходимо авторизоваться.", catalogue());
    }
}
