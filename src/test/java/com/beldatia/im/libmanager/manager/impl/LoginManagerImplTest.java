/*
 * Logs registered accounts in through LoginManagerImpl.login and checks what the LoginUI Screen
 * receives and which token is left in shared preferences. The refused case first stores a stale
 * token, then shows that the refused login leaves the stored token empty. The accepted case stores
 * the user info as the login screen does and sends one request through MyBaseApi to a LocalServer.
 * It then recomputes the SHA-1 sign from the captured system block with the stored token appended.
 * login waits until one of the two callbacks has fired before any assert reads the Screen.
 */
package com.beldatia.im.libmanager.manager.impl;

import com.beldatia.im.Accounts;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.beldatia.alacore.api.BaseApi;
import com.beldatia.alacore.api.LocalServer;
import com.beldatia.alacore.api.exception.ApiException;
import com.beldatia.alacore.http.AlaNameValuePair;
import com.beldatia.alacore.util.MiscUtils;
import com.beldatia.im.AppTestRunner;
import com.beldatia.im.Host;
import com.beldatia.im.libapi.ConstantApi;
import com.beldatia.im.libapi.MyBaseApi;
import com.beldatia.im.libapi.pojo.LoginEntity;
import com.beldatia.im.libmanager.uiinterface.LoginUI;
import com.beldatia.im.util.LoginUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

/**
 * LoginManagerImpl.login against the backend replacement: a refused login reaches the UI's
 * onFailure with the server's message; an accepted one stores the user's token, which later
 * requests are signed with.
 */
@RunWith(AppTestRunner.class)
public class LoginManagerImplTest {

    /**
     * Every account in these tests is registered with this password; the refused case logs in with
     * a different one.
     */
    private static final String PASSWORD = "secret123";

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /** What the login screen receives. */
    private static class Screen implements LoginUI {
        /**
         * volatile because the callbacks may write these fields while the test thread is polling
         * answered().
         */
        volatile LoginEntity success;
        volatile ApiException failure;

        @Override
        public void onSuccess(LoginEntity loginResponse) {
            success = loginResponse;
        }

        @Override
        public void onFailure(ApiException e) {
            failure = e;
        }

        /**
         * Becomes true once either callback has run; login waits on it, so a test never reads a
         * Screen that has not been answered yet.
         */
        boolean answered() {
            return success != null || failure != null;
        }
    }

    /**
     * Reads the user token from the user-info preferences; when the key is absent it returns the
     * empty-string default, which is the value the refused case checks for.
     */
    private static String storedToken() {
        return MiscUtils.getSharepreferenceValue(ConstantApi.APP_USER_INFO,
                ConstantApi.SharedPreferences.APP_USER_TOKEN, "");
    }

    private Screen login(String mobile, String password) throws Exception {
        final Screen screen = new Screen();
        // The post is built from the mobile and password, with an empty string as the third
        // argument.
        new LoginManagerImpl(activity).login(screen, LoginUtils.getLoginPost(mobile, password, ""));
        Host.waitFor(screen::answered);
        return screen;
    }

    @Test
    public void wrongPasswordReachesOnFailureWithTheServersMessageAndClearsTheOldToken() throws Exception {
        String mobile = Accounts.newMobile();
        Accounts.register(mobile, PASSWORD);
        // Stores a token from an earlier session first, so the test can show that the refused
        // login clears it.
        MiscUtils.setSharedPreferenceValue(ConstantApi.APP_USER_INFO, ConstantApi.SharedPreferences.APP_USER_TOKEN,
                "token-of-an-earlier-session");

        Screen screen = login(mobile, "wrong1234");

        assertNull(screen.success);
        // The server's code and message text must arrive in the ApiException unchanged.
        assertEquals(BaseApi.ResponseCode.ERR_PARAM, screen.failure.getCode());
        assertEquals("密码错误", screen.failure.getMessage());
        assertEquals("", storedToken());
    }

    @Test
    public void loginStoresTheTokenThatLaterRequestsAreSignedWith() throws Exception {
        String mobile = Accounts.newMobile();
        Accounts.register(mobile, PASSWORD);

        Screen screen = login(mobile, PASSWORD);

        assertNull(screen.failure);
        String token = screen.success.getUserInfo().getUserToken();
        // The token must be non-empty and equal to the stored value, so the signature check below
        // uses the token the server issued.
        assertFalse(MiscUtils.isEmpty(token));
        assertEquals(token, storedToken());

        // What the login screen does next (LoginMainActivity.doNext), then any signed request.
        ConstantApi.setUserInfo2Local(screen.success.getUserInfo());
        String userId = screen.success.getUserInfo().getUserId();
        // LocalServer records the request body so the system block that MyBaseApi adds can be
        // inspected; try-with-resources closes it even when an assert fails.
        try (LocalServer server = new LocalServer()) {
            new MyBaseApi().httpPostData(server.url(),
                    Collections.singletonList(new AlaNameValuePair("method", "getSelfInfo")), JSONObject.class);

            JSONObject system = JSON.parseObject(server.lastBody()).getJSONObject("system");
            assertEquals(userId, system.getString("userId"));
            // Fields appear in the fixed order netType, time, userId, version, each written as
            // &key=value, with the version value taken from appVersion and the token appended with
            // no separator. For example, netType "wifi" and time "100" give
            // "&netType=wifi&time=100&userId=…&version=…" followed by the token.
            String signed = "&netType=" + system.getString("netType") + "&time=" + system.getString("time")
                    + "&userId=" + userId + "&version=" + system.getString("appVersion") + token;
            assertEquals(sha1(signed), system.getString("sign"));
        }
    }

    private static String sha1(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8));
        // BigInteger with signum 1 reads the digest as positive even when its first byte is 0x80
        // or above. %040x then writes it as lowercase hex padded with leading zeros to 40 digits,
        // the length of a 20-byte SHA-1.
        return String.format("%040x", new BigInteger(1, digest));
    }
}
