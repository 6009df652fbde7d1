/*
 * Drives the login wizard in LoginMainActivity against a running BackendServer, checking what each
 * step refuses, which toast it shows, and which step the wizard stays on or goes back to. The
 * shared helpers from LoginMainActivityTest do the work: they open the wizard from the welcome
 * screen, type into fields, press the main button, and read or await the current step.
 * toSmsCodeStep chains these helpers through the first two registration steps. Every test starts
 * with forgetClicks, and one test calls it again mid-way, so that the double-click guard lets the
 * next press through.
 */
package com.beldatia.im.activity;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.Button;

import com.beldatia.backend.BackendServer;
import com.beldatia.im.Accounts;
import com.beldatia.im.AppTestRunner;
import com.beldatia.im.Host;
import com.beldatia.im.R;
import com.beldatia.im.libapi.impl.LoginApiImpl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static com.beldatia.im.activity.LoginMainActivityTest.PASSWORD;
import static com.beldatia.im.activity.LoginMainActivityTest.awaitStep;
import static com.beldatia.im.activity.LoginMainActivityTest.forgetClicks;
import static com.beldatia.im.activity.LoginMainActivityTest.fromWelcome;
import static com.beldatia.im.activity.LoginMainActivityTest.inStep;
import static com.beldatia.im.activity.LoginMainActivityTest.press;
import static com.beldatia.im.activity.LoginMainActivityTest.registerWithoutProfile;
import static com.beldatia.im.activity.LoginMainActivityTest.step;
import static com.beldatia.im.activity.LoginMainActivityTest.type;
import static com.beldatia.im.activity.LoginMainActivityTest.typeSmsCode;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The login wizard's rules: what each check refuses, the SMS countdown, the way back, the profile gate. */
@RunWith(AppTestRunner.class)
public class LoginRulesTest {

    @Before
    public void freshProcess() throws Exception {
        // Resets the remembered clicks so that the 3 s double-click guard cannot reject this
        // test's first press because of a click made earlier.
        forgetClicks();
    }

    private static void toastSays(String text) throws InterruptedException {
        // Polls until the latest toast equals the text. Use this where the toast only appears
        // after a server round trip, so it cannot be read at once.
        Host.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Steps 1 and 2 of registration: returns the wizard on the SMS code step. */
    private static Activity toSmsCodeStep(String mobile) throws Exception {
        Activity login = fromWelcome(R.id.tv_register);
        type(login, R.id.et_captcha_register, mobile);
        press(login);
        // The phone number goes to the backend first, so the step change is awaited instead of
        // being read straight away.
        awaitStep(login, LoginMainActivity.REGISTER_SECOND_CAPTCHA);
        // Returning only once the backend holds a code lets callers read it with
        // BackendServer.smsCode without racing the request that issues it.
        Host.waitFor(() -> BackendServer.smsCode(mobile) != null);
        return login;
    }

    @Test
    public void wrongOrShortPasswordKeepsTheLoginStep() throws Exception {
        String mobile = Accounts.newMobile();
        Accounts.register(mobile, PASSWORD);
        Activity login = fromWelcome(R.id.tv_enter);
        View enter = login.findViewById(R.id.btn_login);
        type(login, R.id.et_captcha_register, mobile);
        // A 7-character password keeps the enter button disabled, while the 10-character one below
        // enables it.
        type(login, R.id.et_password_login, "short12");
        assertFalse(enter.isEnabled());

        type(login, R.id.et_password_login, "wrongpass1");
        assertTrue(enter.isEnabled());
        press(login);
        // The loading overlay is already visible before any wait, so the login request runs
        // asynchronously and this check must come before waitFor.
        assertEquals(View.VISIBLE, login.findViewById(R.id.layout_loading).getVisibility());
        Host.waitFor(() -> login.findViewById(R.id.layout_loading).getVisibility() == View.GONE);
        // A wrong password produces the toast, keeps the wizard on LOGIN_MAIN, does not finish the
        // activity and starts no other screen.
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginMainActivity.LOGIN_MAIN, step(login));
        assertFalse(login.isFinishing());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void malformedTakenAndUnknownPhonesAreRefusedWithTheirMessage() throws Exception {
        String taken = Accounts.newMobile();
        Accounts.register(taken, PASSWORD);
        Activity login = fromWelcome(R.id.tv_register);

        type(login, R.id.et_captcha_register, "23456789012");
        press(login);
        // The toast is read with no wait, unlike the taken-number case below, which needs the
        // server and therefore uses toastSays.
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());

        type(login, R.id.et_captcha_register, taken);
        press(login);
        toastSays("该手机号已注册");
        assertEquals(LoginMainActivity.REGISTER_FIRST_PHONENO, step(login));

        // Forgot password wants a registered phone (asked after the 3 s guard against double clicks).
        login.findViewById(R.id.tv_whether_has_account).performClick();
        inStep(login, R.id.tv_forget_password).performClick();
        // Cleared again after the forgot-password click, otherwise the press below would fall
        // inside the 3 s guard.
        forgetClicks();
        type(login, R.id.et_captcha_register, Accounts.newMobile());
        press(login);
        toastSays("该手机号尚未注册");
        assertEquals(LoginMainActivity.FORGET_PASSWORD_INPUT_PHONE, step(login));
    }

    @Test
    public void wrongSmsCodeFailsRegistrationAndKeepsThePasswordStep() throws Exception {
        String mobile = Accounts.newMobile();
        Activity login = toSmsCodeStep(mobile);
        String code = BackendServer.smsCode(mobile);
        // Changes only the sixth character. A code ending in 0 gets a 1 and any other ending gets
        // a 0, so "482930" becomes "482931" and "482937" becomes "482930". The typed code is
        // therefore always wrong.
        type(login, R.id.et_captcha_register, code.substring(0, 5) + (code.charAt(5) == '0' ? '1' : '0'));
        press(login);
        // The wrong code is not rejected on its own step. The wizard moves on to the password
        // step, and the error only arrives when registration is submitted.
        type(login, R.id.et_password_register, PASSWORD);
        View next = login.findViewById(R.id.btn_login);
        press(login);

        // Disables the button by hand and waits for it to come back. This relies on the app
        // enabling it again when the registration request ends, which tells the test the response
        // has arrived.
        next.setEnabled(false);
        Host.waitFor(next::isEnabled);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginMainActivity.REGISTER_THIRD_PASSWORD, step(login));
        assertTrue(new LoginApiImpl().apiCheckPhone("checkMobile", mobile));
    }

    @Test
    public void smsCodeCanBeAskedAgainOnlyAfterSixtySeconds() throws Exception {
        String mobile = Accounts.newMobile();
        Activity login = toSmsCodeStep(mobile);
        String first = BackendServer.smsCode(mobile);
        Button again = (Button) inStep(login, R.id.img_btn_get_captcha);
        assertFalse(again.isEnabled());
        // The countdown starts at 60 with the button disabled.
        assertEquals("60", again.getText().toString());

        // 58 s in, the button is still disabled. A further 3 s brings the total to 61, past the 60
        // s mark, and the label returns to the get-code text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(58));
        assertFalse(again.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(again.isEnabled());
        assertEquals("获取验证码", again.getText().toString());

        again.performClick();
        assertFalse(again.isEnabled());
        // Clicking again disables the button and asks for a new code. The wait runs until the
        // backend's code differs from the first one, so typeSmsCode then enters the new code.
        Host.waitFor(() -> !first.equals(BackendServer.smsCode(mobile)));
        typeSmsCode(login, mobile);
        assertTrue(login.findViewById(R.id.btn_login).isEnabled());
    }

    @Test
    public void backGoesOneStepBackAndFromForgotOrSmsLoginToLogin() throws Exception {
        String mobile = Accounts.newMobile();
        Activity login = toSmsCodeStep(mobile);
        typeSmsCode(login, mobile);
        press(login);
        assertEquals(LoginMainActivity.REGISTER_THIRD_PASSWORD, step(login));

        // The top-bar back button and the system back both move exactly one step back. From the
        // first registration step they land on LOGIN_MAIN, where the back button is hidden.
        login.findViewById(R.id.img_btn_back).performClick();
        assertEquals(LoginMainActivity.REGISTER_SECOND_CAPTCHA, step(login));
        login.onBackPressed();
        assertEquals(LoginMainActivity.REGISTER_FIRST_PHONENO, step(login));
        login.onBackPressed();
        assertEquals(LoginMainActivity.LOGIN_MAIN, step(login));
        assertEquals(View.GONE, login.findViewById(R.id.img_btn_back).getVisibility());

        // Forgot password and SMS login both open from LOGIN_MAIN, and back returns straight to
        // it, not through any intermediate step.
        inStep(login, R.id.tv_forget_password).performClick();
        login.onBackPressed();
        assertEquals(LoginMainActivity.LOGIN_MAIN, step(login));
        inStep(login, R.id.tv_captcha_login).performClick();
        login.onBackPressed();
        assertEquals(LoginMainActivity.LOGIN_MAIN, step(login));

        // Back on LOGIN_MAIN itself leaves the wizard by finishing the activity.
        login.onBackPressed();
        assertTrue(login.isFinishing());
    }

    @Test
    public void loginWithAnIncompleteProfileGoesToTheBirthdayStepWhoseBackLeadsToLogin() throws Exception {
        String mobile = Accounts.newMobile();
        // The account has no profile, so a correct login stops at the birthday step instead of
        // leaving the wizard.
        registerWithoutProfile(mobile);
        Activity login = fromWelcome(R.id.tv_enter);
        type(login, R.id.et_captcha_register, mobile);
        type(login, R.id.et_password_login, PASSWORD);
        press(login);

        awaitStep(login, LoginMainActivity.REGISTER_FOURTH_BIRTHDAY);
        assertFalse(login.isFinishing());
        // The back button is hidden on the birthday step, and the system back returns to
        // LOGIN_MAIN instead of the previous registration step.
        assertEquals(View.GONE, login.findViewById(R.id.img_btn_back).getVisibility());
        login.onBackPressed();
        assertEquals(LoginMainActivity.LOGIN_MAIN, step(login));
    }
}
