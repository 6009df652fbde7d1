package com.beldatia.im;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.beldatia.alacore.util.Digests;
import com.beldatia.alacore.util.MiscUtils;
import com.beldatia.backend.BackendServer;
import com.beldatia.im.activity.StartActivity;
import com.beldatia.im.libapi.ConstantApi;
import com.beldatia.im.libapi.impl.LoginApiImpl;
import com.beldatia.im.libapi.impl.MineApiImpl;
import com.beldatia.im.libapi.pojo.LoginEntity;
import com.beldatia.im.libapi.pojo.UserInfoEntity;
import com.beldatia.im.libapi.vo.ChangeFriendParams;
import com.beldatia.im.libapi.vo.UserInfoPost;
import com.beldatia.im.util.LoginUtils;
import com.beldatia.im.view.FloatWindowSmallView;

import java.util.concurrent.ThreadLocalRandom;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertTrue;

/**
 * Accounts on the backend replacement, made through the app's own API calls the way the login
 * screen makes them (the SMS code is read from the backend, as a user reads it from the phone).
 */
public final class Accounts {

    // Random start: the backend keeps its accounts for the whole run, and Robolectric's clock is not real.
    private static final AtomicInteger next = new AtomicInteger(ThreadLocalRandom.current().nextInt(90000000));

    private Accounts() {
    }

    /** A mobile number no other test has used in this run. */
    public static String newMobile() {
        return String.format("139%08d", next.incrementAndGet());
    }

    /**
     * Registers the mobile with the password, as LoginMainActivity does (password sent as md5), and
     * completes the profile as its steps 4-8 do, so that logging in leads to the home screen.
     */
    public static void register(String mobile, String password) throws Exception {
        LoginApiImpl api = new LoginApiImpl();
        api.apiSendCaptcha("sendSMSCaptcha", mobile);
        api.apiRegister("userRegister", mobile, BackendServer.smsCode(mobile), Digests.md5(password));
        ConstantApi.setUserInfo2Local(api.apiLogin(LoginUtils.getLoginPost(mobile, password, "")).getUserInfo());
        UserInfoPost profile = profile();
        profile.setBirthday("1990-01-01");
        profile.setProvince("330000");
        profile.setCity("330100");
        profile.setGender(0);
        profile.setIconUrl(BackendServer.baseUrl() + "/files/avatar.png");
        new MineApiImpl().updateMyUserInfo(profile);
    }

    /**
     * The signed-in user's whole profile as MineInfoActivity sends it (the server keeps what it is
     * sent, empty fields included); callers change what they edit.
     */
    public static UserInfoPost profile() throws Exception {
        UserInfoEntity me = new MineApiImpl().getMyUserInfo();
        UserInfoPost p = new UserInfoPost();
        p.setNick(me.getNick());
        p.setBirthday(me.getBirthday());
        p.setProvince(me.getProvince());
        p.setCity(me.getCity());
        p.setConstellation(me.getConstellation());
        p.setSchool(me.getSchool());
        p.setTrade(me.getTrade());
        p.setTradeExperience(me.getTradeExperience());
        p.setVocation(me.getVocation());
        p.setSignature(me.getSignature());
        p.setIconUrl(me.getIconUrl());
        return p;
    }

    /** Registers a new account with the password secret123; returns its mobile. */
    public static String newAccount() throws Exception {
        String mobile = newMobile();
        register(mobile, "secret123");
        return mobile;
    }

    /** Registers a new account and signs in with it, keeping the user locally as the app does. */
    public static LoginEntity signIn() throws Exception {
        String mobile = newAccount();
        LoginEntity login = new LoginApiImpl().apiLogin(LoginUtils.getLoginPost(mobile, "secret123", ""));
        ConstantApi.setUserInfo2Local(login.getUserInfo());
        return login;
    }

    /** A new user with this nick, signed in through the API (the local user is now them). */
    public static LoginEntity signIn(String nick) throws Exception {
        LoginEntity u = signIn();
        UserInfoPost info = profile();
        info.setNick(nick);
        new MineApiImpl().updateMyUserInfo(info);
        u.getUserInfo().setNick(nick);
        return u;
    }

    /** Signs in at API level; later API calls go out as this user. Returns the user id. */
    public static String as(String mobile) throws Exception {
        UserInfoEntity u = new LoginApiImpl().apiLogin(LoginUtils.getLoginPost(mobile, "secret123", "")).getUserInfo();
        ConstantApi.setUserInfo2Local(u);
        return u.getUserId();
    }

    /** The user as whom the API calls go out does changeFriend with this code towards the friend id. */
    public static Boolean changeFriend(String code, String friendId) throws Exception {
        ChangeFriendParams p = new ChangeFriendParams();
        p.setOperateCode(code);
        p.setFriendId(friendId);
        return new MineApiImpl().changeFriend(p);
    }

    /**
     * Makes the two users friends: the friend asks, I agree, so my app is pushed only the request
     * and keeps the friend row its sync brings. Returns the friend's id.
     */
    public static String befriend(String me, String friend) throws Exception {
        String myId = as(me), friendId = as(friend);
        assertTrue(changeFriend("8", myId));
        as(me);
        assertTrue(changeFriend("1", friendId));
        return friendId;
    }

    /**
     * The app started by a user who logged in before: the account and password are where the
     * login screen saves them, and StartActivity's auto-login leads on from there.
     */
    public static Activity launchSignedIn(String mobile, String password) throws Exception {
        MiscUtils.setSharedPreferenceValue(ConstantApi.APP_USER_INFO, ConstantApi.SharedPreferences.APP_USER_ACCOUNT, mobile);
        MiscUtils.setSharedPreferenceValue(ConstantApi.APP_USER_INFO, ConstantApi.SharedPreferences.APP_USER_PASSWORD, password);
        Activity shown = Host.launch();
        Host.waitFor(() -> !(shown instanceof StartActivity) || shown.isFinishing());
        return Host.follow(shown);
    }

    /** On the home screen: opens a tab through the floating tab window (its bubble, then the tab's icon). */
    public static void openTab(Activity home, int icon) {
        ViewGroup root = (ViewGroup) home.findViewById(R.id.layout_home_root);
        for (int i = 0; i < root.getChildCount(); i++) {
            if (root.getChildAt(i) instanceof FloatWindowSmallView) {
                long t = SystemClock.uptimeMillis();
                root.getChildAt(i).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
                root.getChildAt(i).dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 5, 5, 0));
            }
        }
        home.findViewById(icon).performClick();
        Host.idle();
    }
}
