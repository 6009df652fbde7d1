/*
 * Robolectric tests that walk the login wizard from the welcome screen: registration with every
 * profile step, login by social ID and password, SMS login, password reset, and the user
 * agreement. The wizard is a ViewFlipper whose displayed child is the current step. Helpers look
 * up views only in that step, because several steps reuse ids such as et_captcha_register. The
 * tests talk to an in-process BackendServer that records the SMS codes it sends and can be made
 * unreachable. Before each test the static double-click guard is reset, so the first press is
 * never swallowed.
 */
package com.beldatia.im.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.beldatia.alacore.clip.ClipHeaderActivity;
import com.beldatia.alacore.util.Digests;
import com.beldatia.alacore.util.MiscUtils;
import com.beldatia.backend.BackendServer;
import com.beldatia.im.Accounts;
import com.beldatia.im.AppTestRunner;
import com.beldatia.im.Host;
import com.beldatia.im.R;
import com.beldatia.im.libapi.ConstantApi;
import com.beldatia.im.libapi.impl.LoginApiImpl;
import com.beldatia.im.libapi.pojo.UserInfoEntity;
import com.beldatia.im.util.LoginUtils;
import com.beldatia.im.util.OnlyOnClick;
import com.beldatia.im.view.WheelView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The account jobs of the login wizard, each from the welcome screen as a user goes. */
@RunWith(AppTestRunner.class)
public class LoginMainActivityTest {

    /**
     * The same password serves every account these tests make. The backend receives its MD5 via
     * Digests.md5.
     */
    static final String PASSWORD = "secret123";

    /** A fresh app process: the wizard's 3 s double-click guard remembers no earlier click. */
    @Before
    public void freshProcess() throws Exception {
        forgetClicks();
    }

    static void forgetClicks() throws Exception {
        Field last = OnlyOnClick.class.getDeclaredField("lastClickTimeCustom");
        last.setAccessible(true);
        // The static field survives between tests in one process, so it is pushed far into the
        // past. Half of MIN_VALUE keeps "now minus last" from overflowing. For example, 1000 −
        // Long.MIN_VALUE wraps to a negative number, while 1000 − (MIN_VALUE / 2) is about 4.6 ×
        // 10^18.
        last.setLong(null, Long.MIN_VALUE / 2);
    }

    // ---- the screen, as a user sees it

    static int step(Activity login) {
        // The displayed child's index equals the step constants, such as REGISTER_FIRST_PHONENO.
        return ((ViewFlipper) login.findViewById(R.id.viewFlipper)).getDisplayedChild();
    }

    static View inStep(Activity login, int id) {
        // Searching only the current step keeps a shared id from resolving to a field on another
        // step.
        return ((ViewFlipper) login.findViewById(R.id.viewFlipper)).getCurrentView().findViewById(id);
    }

    static void type(Activity login, int id, String text) {
        ((EditText) inStep(login, id)).setText(text);
    }

    /** The wizard's main button ("下一步", "进入", "完成"), pressed where the user sees it. */
    static void press(Activity login) {
        View button = login.findViewById(R.id.btn_login);
        // A hidden button fails the test, rather than being clicked where no user could reach it.
        assertTrue(button.isShown());
        button.performClick();
    }

    static void awaitStep(Activity login, int step) throws InterruptedException {
        // Steps that follow a server call change asynchronously, so the test polls instead of
        // asserting at once.
        Host.waitFor(() -> step(login) == step);
    }

    /** Welcome page, "进入" (step 0) or "注册" (step 1). */
    static Activity fromWelcome(int button) throws Exception {
        // Host.launch starts the app's entry screen. Host.next returns the activity that the click
        // started.
        Activity welcome = Host.launch();
        welcome.findViewById(button).performClick();
        return Host.next(welcome);
    }

    /** Types the SMS code that the backend sent to the mobile into the shown step. */
    static void typeSmsCode(Activity login, String mobile) throws InterruptedException {
        // The code exists only after the app's send request reaches the backend, so the test waits
        // for it.
        Host.waitFor(() -> BackendServer.smsCode(mobile) != null);
        type(login, R.id.et_captcha_register, BackendServer.smsCode(mobile));
    }

    static UserInfoEntity serverProfile(String mobile, String password) throws Exception {
        // Logs in through the API with an empty third argument and returns the server's stored
        // profile, independent of what the UI shows.
        return new LoginApiImpl().apiLogin(LoginUtils.getLoginPost(mobile, password, "")).getUserInfo();
    }

    /** An account as registration leaves it, before the profile steps. */
    static void registerWithoutProfile(String mobile) throws Exception {
        LoginApiImpl api = new LoginApiImpl();
        api.apiSendCaptcha("sendSMSCaptcha", mobile);
        api.apiRegister("userRegister", mobile, BackendServer.smsCode(mobile), Digests.md5(PASSWORD));
    }

    static void assertHomeOpened(Activity login) throws InterruptedException {
        Host.waitFor(login::isFinishing);
        assertEquals(HomeTabsFragmentActivity.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    // ---- the jobs

    @Test
    public void newUserRegistersCompletesTheProfileAndReachesHome() throws Exception {
        String mobile = Accounts.newMobile();
        Activity login = fromWelcome(R.id.tv_register);
        // The mobile number goes into et_captcha_register, the field that the phone, social ID and
        // code steps share.
        assertEquals(LoginMainActivity.REGISTER_FIRST_PHONENO, step(login));
        type(login, R.id.et_captcha_register, mobile);
        press(login);
        awaitStep(login, LoginMainActivity.REGISTER_SECOND_CAPTCHA);
        typeSmsCode(login, mobile);
        press(login);
        assertEquals(LoginMainActivity.REGISTER_THIRD_PASSWORD, step(login));
        type(login, R.id.et_password_register, PASSWORD);
        press(login);

        // Registered, logged in (server, IM, push); a new profile is incomplete: on to the birthday.
        awaitStep(login, LoginMainActivity.REGISTER_FOURTH_BIRTHDAY);
        // After the password step, the account is saved in preferences under __app_user_account.
        assertEquals(mobile, MiscUtils.getSharepreferenceValue(ConstantApi.APP_USER_INFO, "__app_user_account", ""));
        inStep(login, R.id.tv_confirm).performClick();

        // Hometown: the province wheel turned to its first entry (北京市, a municipality).
        assertEquals(LoginMainActivity.REGISTER_FIFTH_CITY, step(login));
        spin((WheelView) inStep(login, R.id.wheel_view_wv_l), 0);
        inStep(login, R.id.tv_confirm).performClick();

        assertEquals(LoginMainActivity.REGISTER_SIXTH_SEX, step(login));
        inStep(login, R.id.radio_btn_woman).performClick();
        press(login);

        assertEquals(LoginMainActivity.REGISTER_SEVENTH_NICK, step(login));
        type(login, R.id.et_nick_register, "小红");
        press(login);

        // Avatar: the camera, then the clip screen, then the upload.
        assertEquals(LoginMainActivity.REGISTER_EIGHTH_ICON, step(login));
        // The main button stays disabled until an avatar has been uploaded.
        assertFalse(login.findViewById(R.id.btn_login).isEnabled());
        inStep(login, R.id.img_btn_add_photo).performClick();
        ListView choices = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list_view_line);
        // The first choice in the photo dialog starts the camera capture.
        choices.performItemClick(choices.getChildAt(0), 0, 0);
        Intent camera = shadowOf(login).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The photo is written to the EXTRA_OUTPUT path. The result carries no data, so the app
        // must read the file it asked for.
        takePhoto(new File(output.getPath()));
        shadowOf(login).receiveResult(camera, Activity.RESULT_OK, null);

        // The app then starts the clip screen. It runs for real, its confirm button is clicked,
        // and its result code and intent are handed back to the wizard.
        Intent clipIntent = shadowOf(login).getNextStartedActivity();
        Activity clip = Host.start(clipIntent);
        assertTrue(clip instanceof ClipHeaderActivity);
        clickText(clip.getWindow().getDecorView(), "确定");
        shadowOf(login).receiveResult(clipIntent, shadowOf(clip).getResultCode(), shadowOf(clip).getResultIntent());
        Host.waitFor(() -> login.findViewById(R.id.btn_login).isEnabled());

        press(login);
        assertHomeOpened(login);
        UserInfoEntity saved = serverProfile(mobile, PASSWORD);
        assertEquals("1", saved.getStatus());
        assertEquals("小红", saved.getNick());
        // The woman option is stored as gender 1, and the first wheel entry as city "110000".
        assertEquals(1, saved.getGender());
        assertEquals("110000", saved.getCity());
        assertTrue(saved.getIconUrl().startsWith(BackendServer.baseUrl() + "/files/"));
        assertEquals("小红", MiscUtils.getSharepreferenceValue(ConstantApi.APP_USER_INFO, "__app_user_nick_name", ""));
    }

    @Test
    public void userLogsInWithSocialIdAndPasswordAndReachesHome() throws Exception {
        String mobile = Accounts.newMobile();
        Accounts.register(mobile, PASSWORD);
        String socialId = serverProfile(mobile, PASSWORD).getUserNo();

        Activity login = fromWelcome(R.id.tv_enter);
        assertEquals(LoginMainActivity.LOGIN_MAIN, step(login));
        type(login, R.id.et_captcha_register, socialId);
        type(login, R.id.et_password_login, PASSWORD);

        // The server cannot be reached: the loading ends, and the same button tries again.
        BackendServer.unreachable = true;
        // The finally block resets the flag even if the wait fails, so later tests reach the
        // server.
        try {
            press(login);
            Host.waitFor(() -> login.findViewById(R.id.layout_loading).getVisibility() == View.GONE);
        } finally {
            BackendServer.unreachable = false;
        }
        // The same field values are sent again, and this time the server answers.
        press(login);

        assertHomeOpened(login);
        // Kept for the next start's auto-login.
        assertEquals(socialId, MiscUtils.getSharepreferenceValue(ConstantApi.APP_USER_INFO, "__app_user_account", ""));
        assertEquals(PASSWORD, MiscUtils.getSharepreferenceValue(ConstantApi.APP_USER_INFO, "__app_user_password", ""));
    }

    @Test
    public void userLogsInWithAnSmsCode() throws Exception {
        String mobile = Accounts.newMobile();
        Accounts.register(mobile, PASSWORD);

        Activity login = fromWelcome(R.id.tv_enter);
        // tv_captcha_login switches the wizard to the SMS login steps.
        inStep(login, R.id.tv_captcha_login).performClick();
        assertEquals(LoginMainActivity.CAPTCHA_LOGIN_INPUT_PHONE, step(login));
        type(login, R.id.et_captcha_register, mobile);
        press(login);
        awaitStep(login, LoginMainActivity.CAPTCHA_LOGIN);
        typeSmsCode(login, mobile);
        press(login);

        assertHomeOpened(login);
    }

    @Test
    public void forgottenPasswordIsResetWithAnSmsCodeThenTheNewOneLogsIn() throws Exception {
        String mobile = Accounts.newMobile();
        Accounts.register(mobile, PASSWORD);

        Activity login = fromWelcome(R.id.tv_enter);
        inStep(login, R.id.tv_forget_password).performClick();
        assertEquals(LoginMainActivity.FORGET_PASSWORD_INPUT_PHONE, step(login));
        type(login, R.id.et_captcha_register, mobile);
        press(login);
        awaitStep(login, LoginMainActivity.FORGET_PASSWORD_TO_LOGIN);
        typeSmsCode(login, mobile);
        type(login, R.id.et_password_login, "newpass99");
        press(login);
        // A successful reset returns to LOGIN_MAIN, where the new password must then log in.
        awaitStep(login, LoginMainActivity.LOGIN_MAIN);

        type(login, R.id.et_captcha_register, mobile);
        type(login, R.id.et_password_login, "newpass99");
        press(login);
        assertHomeOpened(login);
    }

    @Test
    public void userAgreementOpensFromLoginAndClosesWithItsBackButton() throws Exception {
        Activity login = fromWelcome(R.id.tv_enter);
        login.findViewById(R.id.layout_user_agreement).performClick();
        Activity agreement = Host.next(login);
        assertTrue(agreement instanceof UserAgreementActivity);
        agreement.findViewById(R.id.imgbtn_topbar_back).performClick();
        // The back button finishes the agreement screen.
        assertTrue(agreement.isFinishing());
    }

    /** Turns the wheel to the item, as a finger does, and lets it settle. */
    static void spin(WheelView wheel, int item) {
        Host.idle();
        // Scrolls by the item index times the height of the wheel's first row. For example, item 2
        // with 40-pixel rows scrolls to 80, and item 0 scrolls to 0. The UP event starts the
        // settling, which the 500 ms idle lets run.
        wheel.scrollTo(0, item * ((ViewGroup) wheel.getChildAt(0)).getChildAt(0).getHeight());
        long t = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** What the camera app does: writes the photo where the app asked. */
    static void takePhoto(File file) throws Exception {
        // A 400 × 300 bitmap filled with one colour and saved as PNG. The parent directory is
        // created first, because the camera path may not exist yet.
        Bitmap photo = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        photo.eraseColor(0xFF3366CC);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    static boolean clickText(View view, String text) {
        // Depth-first search: clicks the first TextView whose text equals the given text and
        // returns that click's result. Returns false if no view matches.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view.performClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (clickText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
