/*
 * Tests the account jobs under the mine tab's settings in a signed-in app, then checks the
 * screens, the stored user info and the server. The helpers read the user-info shared preferences,
 * fill dialog fields, log in straight through LoginApiImpl to read the server's profile, and open
 * the account-info screen through MineProfileTest's mineTab and open. awaitLoginInNewTask and
 * assertSignedOutOnServer are the common end checks. The first checks that the app opened
 * LoginMainActivity in a cleared task; the second checks that the server refuses a logout for the
 * old session.
 */
package com.beldatia.im.activity.Mine;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.mobileim.StandInIMServer;
import com.beldatia.alacore.api.exception.ApiException;
import com.beldatia.alacore.util.MiscUtils;
import com.beldatia.backend.BackendServer;
import com.beldatia.im.Accounts;
import com.beldatia.im.AppTestRunner;
import com.beldatia.im.Host;
import com.beldatia.im.R;
import com.beldatia.im.activity.HomeTabsFragmentActivity;
import com.beldatia.im.activity.LoginMainActivity;
import com.beldatia.im.libapi.ConstantApi;
import com.beldatia.im.libapi.impl.LoginApiImpl;
import com.beldatia.im.libapi.pojo.UserInfoEntity;
import com.beldatia.im.util.LoginUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static com.beldatia.im.activity.Mine.MineProfileTest.dialog;
import static com.beldatia.im.activity.Mine.MineProfileTest.mineTab;
import static com.beldatia.im.activity.Mine.MineProfileTest.newUser;
import static com.beldatia.im.activity.Mine.MineProfileTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Account jobs from the mine tab's settings: log out, change password, change phone; and being signed out by another login. */
@RunWith(AppTestRunner.class)
public class AccountChangesTest {

    /**
     * Must equal the password that MineProfileTest.mineTab signs in with, since the old-password
     * fields and the direct logins here reuse it.
     */
    private static final String PASSWORD = "secret123";

    private static String pref(String key) {
        // The default is "", so a key that was cleared or never set also reads as "". The logout
        // and change tests compare against exactly that value.
        return MiscUtils.getSharepreferenceValue(ConstantApi.APP_USER_INFO, key, "");
    }

    private static void fill(Dialog d, int id, String text) {
        ((EditText) d.findViewById(id)).setText(text);
    }

    /** The user as the server has it, when these credentials log in. */
    private static UserInfoEntity profile(String mobile, String password) throws Exception {
        // Logs in through the API, bypassing the UI. A profile coming back shows that the server
        // now accepts this mobile and password pair.
        return new LoginApiImpl().apiLogin(LoginUtils.getLoginPost(mobile, password, "")).getUserInfo();
    }

    /** Mine tab → settings → account info. */
    private static Activity accountInfo(String mobile) throws Exception {
        return open(open(mineTab(mobile), R.id.item_setting), R.id.text_account_info);
    }

    /** The login screen that the app opened in a new task, from outside any activity. */
    private static Intent awaitLoginInNewTask() throws InterruptedException {
        // A one-element array lets the lambda hand back the matching intent, because a lambda
        // cannot assign a local variable.
        Intent[] next = new Intent[1];
        Host.waitFor(() -> {
            // Reads from the application, not from an activity, because the login screen is
            // started outside any activity. Each poll takes one intent off the queue, so intents
            // for other screens are skipped and dropped.
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (started != null && LoginMainActivity.class.getName().equals(started.getComponent().getClassName())) {
                next[0] = started;
            }
            return next[0] != null;
        });
        // The login screen must clear the old task, so no earlier screen of the signed-in app
        // survives underneath it.
        assertTrue((next[0].getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        return next[0];
    }

    private static void assertSignedOutOnServer() throws Exception {
        try {
            // Success here would mean the server still accepts the session. The expected path is
            // an ApiException carrying the server's "log in first" message.
            new LoginApiImpl().apiLoginOut();
            fail("the server still knows the session");
        } catch (ApiException expected) {
            assertEquals("请先登录", expected.getMessage());
        }
    }

    @Test
    public void logoutSignsOutEverywhereAndClosesHome() throws Exception {
        HomeTabsFragmentActivity home = mineTab(newUser());
        Activity settings = open(home, R.id.item_setting);
        settings.findViewById(R.id.text_quit).performClick();
        dialog(settings, "tip_dialog").findViewById(R.id.text_positive).performClick();

        // Finishing settings must also finish home, blank the stored password and end the session
        // on the server.
        Host.waitFor(settings::isFinishing);
        assertTrue(home.isFinishing());
        assertEquals("", pref("__app_user_password"));
        assertSignedOutOnServer();
    }

    @Test
    public void changedPasswordIsTheOneThatLogsInAfterTheAppSignsOut() throws Exception {
        String mobile = newUser();
        Activity account = accountInfo(mobile);
        // The account screen shows the user number stored in the preferences.
        assertEquals(pref("__app_user_no"), ((TextView) account.findViewById(R.id.text_app_id)).getText().toString());
        account.findViewById(R.id.text_app_pwd).performClick();
        Dialog d = dialog(account, "password_change");
        fill(d, R.id.edit_old_pwd, PASSWORD);
        fill(d, R.id.edit_new_pwd, "another123");
        fill(d, R.id.edit_new_pwd_again, "another123");
        d.findViewById(R.id.text_ok).performClick();

        // Changing the password signs the app out. The login screen opens in a new task, the
        // stored password is blanked, and the new password logs in with status "1".
        awaitLoginInNewTask();
        assertEquals("", pref("__app_user_password"));
        assertEquals("1", profile(mobile, "another123").getStatus());
    }

    @Test
    public void changedPhoneIsTheOneThatLogsInAfterTheAppSignsOut() throws Exception {
        String mobile = newUser();
        Activity change = open(accountInfo(mobile), R.id.text_mobile_num);
        // The number is shown split 3, 4 and 4 digits, for example 13812345678 as "138 1234 5678".
        assertEquals(String.format("我的手机号码: %s %s %s", mobile.substring(0, 3), mobile.substring(3, 7), mobile.substring(7)),
                ((TextView) change.findViewById(R.id.text_my_mobile)).getText().toString());
        change.findViewById(R.id.text_submit).performClick();
        Dialog d = dialog(change, "mobile_change");
        String newMobile = Accounts.newMobile();
        fill(d, R.id.edit_new_mobile, newMobile);
        d.findViewById(R.id.text_verify_code).performClick();
        // Waits for the toast naming the new number, which confirms a code was sent, before
        // reading that code from the backend.
        Host.waitFor(() -> ("验证码已发送至:" + newMobile).equals(ShadowToast.getTextOfLatestToast()));
        fill(d, R.id.edit_verify_code, BackendServer.smsCode(newMobile));
        fill(d, R.id.edit_old_pwd, PASSWORD);
        d.findViewById(R.id.text_ok).performClick();

        awaitLoginInNewTask();
        // After the change, the stored mobile is the new one, the stored account is blank, and the
        // server accepts the new mobile with the unchanged password.
        assertEquals(newMobile, pref("__app_user_mobile"));
        assertEquals("", pref("__app_user_account"));
        assertEquals(newMobile, profile(newMobile, PASSWORD).getMobile());
    }

    @Test
    public void wrongOldPasswordOrTakenPhoneIsRefusedWithTheServersMessage() throws Exception {
        String mobile = newUser();
        Activity account = accountInfo(mobile);
        account.findViewById(R.id.text_app_pwd).performClick();
        Dialog d = dialog(account, "password_change");
        fill(d, R.id.edit_old_pwd, "notmine123");
        fill(d, R.id.edit_new_pwd, "another123");
        fill(d, R.id.edit_new_pwd_again, "another123");
        d.findViewById(R.id.text_ok).performClick();
        Host.waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A wrong old password leaves the dialog open, so the user can retry without retyping the
        // new password.
        assertTrue(d.isShowing());

        Activity change = open(account, R.id.text_mobile_num);
        change.findViewById(R.id.text_submit).performClick();
        Dialog m = dialog(change, "mobile_change");
        // newUser registers a fresh account, so its number is taken. Asking for a code for that
        // number gets the server's refusal toast.
        fill(m, R.id.edit_new_mobile, newUser());
        m.findViewById(R.id.text_verify_code).performClick();
        Host.waitFor(() -> "您输入的号码已注册.".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void loginOnAnotherDeviceSendsThisOneToTheLoginScreen() throws Exception {
        mineTab(newUser());
        StandInIMServer.kickOff();
        // Lets the main looper run the app's reaction to the kick-off before looking for the login
        // intent and the toast.
        Host.idle();
        awaitLoginInNewTask();
        assertEquals("你的账号在其它终端登录，请重新登录.", ShadowToast.getTextOfLatestToast());
    }
}
