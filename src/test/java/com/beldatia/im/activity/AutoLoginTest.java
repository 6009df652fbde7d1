/*
 * Saves credentials where the login screen keeps them, then launches the app and checks where
 * StartActivity's auto-login ends up. A working account opens home with the user id saved and the
 * IM kit set up, and an account made by registerWithoutProfile opens the birthday step. A wrong
 * password opens the welcome screen, and a login the backend holds past eight seconds opens it
 * with a timeout toast. Each test registers a fresh mobile, because the backend keeps its accounts
 * for the whole run.
 */
package com.beldatia.im.activity;

import android.app.Activity;
import android.os.Looper;

import com.beldatia.alacore.util.MiscUtils;
import com.beldatia.backend.BackendServer;
import com.beldatia.im.Accounts;
import com.beldatia.im.AppTestRunner;
import com.beldatia.im.Host;
import com.beldatia.im.helper.LoginHelper;
import com.beldatia.im.libapi.ConstantApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;

import static com.beldatia.im.activity.LoginMainActivityTest.PASSWORD;
import static com.beldatia.im.activity.LoginMainActivityTest.registerWithoutProfile;
import static com.beldatia.im.activity.LoginMainActivityTest.serverProfile;
import static com.beldatia.im.activity.LoginMainActivityTest.step;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start screen's auto-login with the account the login screen saved. */
@RunWith(AppTestRunner.class)
public class AutoLoginTest {

    @Test
    public void savedAccountLogsInAtStartAndOpensHome() throws Exception {
        String mobile = Accounts.newMobile();
        Accounts.register(mobile, PASSWORD);

        // Returns the first screen that is not a finishing StartActivity, found by following what
        // each finished screen started.
        Activity shown = Accounts.launchSignedIn(mobile, PASSWORD);

        assertTrue(shown instanceof HomeTabsFragmentActivity);
        // The id saved locally must match the one a fresh server login with the same credentials
        // returns.
        assertEquals(serverProfile(mobile, PASSWORD).getUserId(),
                MiscUtils.getSharepreferenceValue(ConstantApi.APP_USER_INFO, ConstantApi.SharedPreferences.APP_USER_ID, ""));
        assertNotNull(LoginHelper.getInstance().getIMKit());
    }

    @Test
    public void savedAccountWithAnIncompleteProfileOpensTheBirthdayStep() throws Exception {
        String mobile = Accounts.newMobile();
        registerWithoutProfile(mobile);

        Activity shown = Accounts.launchSignedIn(mobile, PASSWORD);

        assertTrue(shown instanceof LoginMainActivity);
        assertEquals(LoginMainActivity.REGISTER_FOURTH_BIRTHDAY, step(shown));
    }

    @Test
    public void savedPasswordThatNoLongerWorksOpensWelcome() throws Exception {
        String mobile = Accounts.newMobile();
        Accounts.register(mobile, PASSWORD);

        // The saved password differs from the registered one, so the server refuses the login.
        assertTrue(Accounts.launchSignedIn(mobile, "changed123") instanceof WelcomeActivity);
    }

    @Test
    public void serverSlowerThanEightSecondsLeadsToWelcome() throws Exception {
        String mobile = Accounts.newMobile();
        Accounts.register(mobile, PASSWORD);
        // The preferences are set by hand so that the launch can happen inside the lock below.
        MiscUtils.setSharedPreferenceValue(ConstantApi.APP_USER_INFO, ConstantApi.SharedPreferences.APP_USER_ACCOUNT, mobile);
        MiscUtils.setSharedPreferenceValue(ConstantApi.APP_USER_INFO, ConstantApi.SharedPreferences.APP_USER_PASSWORD, PASSWORD);

        // The backend answers each request while holding its state: holding it here keeps the login unanswered.
        Field state = BackendServer.class.getDeclaredField("state");
        state.setAccessible(true);
        Activity start;
        // Leaving this block lets the backend answer, so the whole timeout has to run inside it.
        synchronized (state.get(null)) {
            start = Host.launch();
            assertTrue(start instanceof StartActivity);
            // The main looper's clock is advanced without real waiting. At 7 seconds StartActivity
            // has not given up, and the next second brings the total to 8, where the timeout
            // fires.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
            assertFalse(start.isFinishing());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        assertEquals("自动登录超时", ShadowToast.getTextOfLatestToast());
        // StartActivity finished after the timeout, and follow moves on to the screen it started.
        assertTrue(Host.follow(start) instanceof WelcomeActivity);
    }
}
