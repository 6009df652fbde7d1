package com.beldatia.im.activity.friend;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.ListView;

import com.alibaba.mobileim.fundamental.widget.refreshlist.PullToRefreshListView;
import com.beldatia.alacore.util.MiscUtils;
import com.beldatia.im.Accounts;
import com.beldatia.im.Host;
import com.beldatia.im.R;
import com.beldatia.im.entity.ComparableContact;
import com.beldatia.im.libapi.ConstantApi;
import com.beldatia.im.libapi.impl.CommonApiImpl;
import com.beldatia.im.libapi.impl.MineApiImpl;
import com.beldatia.im.libapi.pojo.LoginEntity;
import com.beldatia.im.libapi.vo.UserInfoPost;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/** Users on the backend replacement and the way to the friends tab, for the friend tests. */
public final class Friends {

    private Friends() {
    }

    /** A new user with this nick and an uploaded avatar, signed in through the API (the local user is now them). */
    static LoginEntity user(String nick) throws Exception {
        LoginEntity u = Accounts.signIn(nick);
        File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), nick + ".png");
        Bitmap avatar = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        avatar.eraseColor(Color.rgb(nick.hashCode() & 0xff, 120, 200));
        try (FileOutputStream out = new FileOutputStream(png)) {
            avatar.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        UserInfoPost info = Accounts.profile();
        info.setIconUrl(new CommonApiImpl().uploadAvataImage(png).getAvataUrl());
        new MineApiImpl().updateMyUserInfo(info);
        return u;
    }

    /** The user acts through the API: changeFriend with this code towards the other; the local user stays. */
    public static void changeFriend(LoginEntity who, String code, LoginEntity other) throws Exception {
        String id = MiscUtils.getSharepreferenceValue(ConstantApi.APP_USER_INFO, ConstantApi.SharedPreferences.APP_USER_ID, "");
        String token = MiscUtils.getSharepreferenceValue(ConstantApi.APP_USER_INFO, ConstantApi.SharedPreferences.APP_USER_TOKEN, "");
        MiscUtils.setSharedPreferenceValue(ConstantApi.APP_USER_INFO, ConstantApi.SharedPreferences.APP_USER_ID, who.getUserInfo().getUserId());
        MiscUtils.setSharedPreferenceValue(ConstantApi.APP_USER_INFO, ConstantApi.SharedPreferences.APP_USER_TOKEN, who.getUserInfo().getUserToken());
        try {
            Accounts.changeFriend(code, other.getUserInfo().getUserId());
        } finally {
            MiscUtils.setSharedPreferenceValue(ConstantApi.APP_USER_INFO, ConstantApi.SharedPreferences.APP_USER_ID, id);
            MiscUtils.setSharedPreferenceValue(ConstantApi.APP_USER_INFO, ConstantApi.SharedPreferences.APP_USER_TOKEN, token);
        }
    }

    /** Both ask each other, which makes them friends. */
    static void befriend(LoginEntity a, LoginEntity b) throws Exception {
        changeFriend(a, "8", b);
        changeFriend(b, "8", a);
    }

    /** The app started by this user, on the home screen. */
    static Activity launch(LoginEntity me) throws Exception {
        return Accounts.launchSignedIn(me.getUserInfo().getMobile(), "secret123");
    }

    /** Opens the friends tab through the floating tab window; returns the friend list. */
    static ListView openFriendsTab(Activity home) {
        Accounts.openTab(home, R.id.image_friend);
        return ((PullToRefreshListView) home.findViewById(R.id.pull_to_refresh_list)).getRefreshableView();
    }

    /** The row position (header counted) whose contact shows this nick, or -1. */
    static int rowOf(ListView list, String nick) {
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof ComparableContact && nick.equals(((ComparableContact) item).getNick())) {
                return i;
            }
        }
        return -1;
    }

    static Dialog shownDialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Taps the friend's row in the friends tab (once synced) and returns the card it shows. */
    static Dialog openCard(ListView list, String nick) throws Exception {
        Host.waitFor(() -> rowOf(list, nick) >= 0);
        int row = rowOf(list, nick);
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        Host.idle();
        return shownDialog();
    }
}
