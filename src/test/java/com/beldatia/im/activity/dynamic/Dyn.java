package com.beldatia.im.activity.dynamic;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.alibaba.mobileim.fundamental.widget.refreshlist.PullToRefreshListView;
import com.beldatia.im.Accounts;
import com.beldatia.im.Host;
import com.beldatia.im.R;
import com.beldatia.im.db.FriendDb;
import com.beldatia.im.libapi.ConstantApi;
import com.beldatia.im.libapi.impl.DynamicApiImpl;
import com.beldatia.im.libapi.pojo.DynamicEntity;
import com.beldatia.im.libapi.pojo.LoginEntity;
import com.beldatia.im.libapi.vo.dynami.AddDynamicParams;
import com.beldatia.im.libapi.vo.dynami.DynamicListPost;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** Users, posts and screen steps shared by the dynamic tests. */
final class Dyn {

    private Dyn() {
    }

    /** A new user with this nick, signed in through the API (the local user is now them). */
    static LoginEntity user(String nick) throws Exception {
        return Accounts.signIn(nick);
    }

    static String id(LoginEntity u) {
        return String.valueOf(u.getUserInfo().getUserId());
    }

    /**
     * Both ask each other to be friends, which makes them friends: b first, so the acceptance push
     * goes to b and a's app keeps the friend row its sync brings.
     */
    static void befriend(LoginEntity a, LoginEntity b) throws Exception {
        for (LoginEntity[] p : new LoginEntity[][] {{b, a}, {a, b}}) {
            ConstantApi.setUserInfo2Local(p[0].getUserInfo());
            Accounts.changeFriend("8", id(p[1]));
        }
    }

    /** The user posts the text (with the image URLs, may be "") through the API. */
    static void post(LoginEntity who, String text, String images) throws Exception {
        ConstantApi.setUserInfo2Local(who.getUserInfo());
        AddDynamicParams p = new AddDynamicParams();
        p.setContent(text);
        p.setImageUrl(images);
        p.setDynamicKey(text + System.nanoTime());
        p.setViewRight("1");
        p.setAnonymousType("0");
        new DynamicApiImpl().addDynamic(p);
    }

    /** The friends' feed (first page) that the user gets from the backend. */
    static List<DynamicEntity> feed(LoginEntity who) throws Exception {
        ConstantApi.setUserInfo2Local(who.getUserInfo());
        DynamicListPost p = new DynamicListPost();
        p.setTimestamp("");
        p.setPageNo(1);
        p.setAnonymousType("0");
        return new DynamicApiImpl().apiRequestList(p).getDynamicList();
    }

    /** The texts of that feed. */
    static List<String> feedOf(LoginEntity who) throws Exception {
        List<String> texts = new ArrayList<>();
        for (DynamicEntity d : feed(who)) {
            texts.add(d.getContent());
        }
        return texts;
    }

    /** The app started by this user, with the friends tab opened once (it syncs the friend list). */
    static Activity launch(LoginEntity me, LoginEntity... friends) throws Exception {
        Activity home = Accounts.launchSignedIn(me.getUserInfo().getMobile(), "secret123");
        Accounts.openTab(home, R.id.image_friend);
        for (LoginEntity f : friends) {
            Host.waitFor(() -> FriendDb.getInstance().getFriendByUserId(id(f)) != null);
        }
        return home;
    }

    /** Mine tab → "动态": my dynamics (jumpTag 2). */
    static DynamicActivity openMyDynamics(Activity home) throws Exception {
        Accounts.openTab(home, R.id.image_mine);
        home.findViewById(R.id.item_dynamic).performClick();
        return (DynamicActivity) Host.start(nextStarted(home, DynamicActivity.class));
    }

    /** The friends' feed, opened as the home tab would open it (jumpTag 1). */
    static DynamicActivity openFeed() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DynamicActivity.class).putExtra("jumpTag", 1);
        return (DynamicActivity) Host.start(intent);
    }

    static ListView list(Activity dynamics) {
        return ((PullToRefreshListView) dynamics.findViewById(R.id.dynamic_list)).getRefreshableView();
    }

    /** The posts the list shows, once it shows the count (texts, in order). */
    static List<String> shown(Activity dynamics, int count) throws Exception {
        ListView list = list(dynamics);
        Host.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == count);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            texts.add(((DynamicEntity) list.getAdapter().getItem(i)).getContent());
        }
        return texts;
    }

    /** Scrolls the list to the post and returns its row as the screen shows it. */
    static View row(Activity dynamics, int position) {
        ListView list = list(dynamics);
        list.setSelection(position);
        layOut(list);
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** The layout pass a frame would run. */
    static void layOut(View v) {
        int w = v.getWidth() > 0 ? v.getWidth() : 480, h = v.getHeight() > 0 ? v.getHeight() : 800;
        v.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        v.layout(v.getLeft(), v.getTop(), v.getLeft() + w, v.getTop() + h);
    }

    /** Scrolls to the top (down: refresh) or to the end (up: next page) and drags past the threshold. */
    static void pull(Activity dynamics, boolean down) {
        ListView list = list(dynamics);
        list.setSelection(down ? 0 : list.getCount() - 1);
        layOut(list);
        if (!down) {
            list.scrollListBy(list.getChildAt(list.getChildCount() - 1).getHeight());
            layOut(list);
        }
        View v = dynamics.findViewById(R.id.dynamic_list);
        float from = down ? 50 : 700, to = down ? 700 : 50;
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, from, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 20, (from + to) / 2, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 20, to, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 20, to, 0));
        Host.idle();
    }

    /** Starts what the screen started last and returns it with the intent, for result(). */
    static Activity started(Activity from, Intent[] intent) throws Exception {
        intent[0] = shadowOf(from).getNextStartedActivity();
        return Host.start(intent[0]);
    }

    /** The next screen of this class that the app started (guides and the like skipped). */
    static Intent nextStarted(Activity from, Class<?> cls) {
        Intent next;
        do {
            next = shadowOf(from).getNextStartedActivity();
        } while (next != null && !cls.getName().equals(next.getComponent().getClassName()));
        return next;
    }

    /** Hands the finished screen's result to the one that started it, as Android does. */
    static void result(Activity to, Intent started, Activity finished) {
        shadowOf(to).receiveResult(started, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        Host.idle();
    }
}
