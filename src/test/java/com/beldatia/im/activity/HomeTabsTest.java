/*
 * Robolectric tests of the home screen of a newly registered user: the tab bar, the floating
 * bubble and its big window, the guide pages, and the Mine tab's profile and links. home()
 * registers a fresh mobile and logs in through the UI. tab() taps a tab by its tag and returns the
 * tab's content. started() and startedClass() pop the intents the screen started.
 * HomeSearchScanTest reuses these helpers. The class-level GraphicsMode puts every test here in
 * native graphics mode.
 */
package com.beldatia.im.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.beldatia.alacore.util.MiscUtils;
import com.beldatia.im.Accounts;
import com.beldatia.im.AppTestRunner;
import com.beldatia.im.DataCenter;
import com.beldatia.im.Host;
import com.beldatia.im.R;
import com.beldatia.im.activity.Mine.MineHelpFeedbackActivity;
import com.beldatia.im.activity.Mine.MineImpressActivity;
import com.beldatia.im.activity.Mine.MineInfoActivity;
import com.beldatia.im.activity.Mine.MinePrivacyActivity;
import com.beldatia.im.activity.Mine.MineSettingActivity;
import com.beldatia.im.activity.dynamic.DynamicActivity;
import com.beldatia.im.libapi.impl.MineApiImpl;
import com.beldatia.im.libapi.vo.impress.ImpressAddTagOrItemParams;
import com.beldatia.im.view.FloatWindowSmallView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home screen of a signed-in user: its tab bar, the floating tab window, the Mine and Scene tabs. */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeTabsTest {

    static HomeTabsFragmentActivity home() throws Exception {
        // A new mobile for each call keeps tests from sharing an account.
        String mobile = Accounts.newMobile();
        Accounts.register(mobile, "secret123");
        return (HomeTabsFragmentActivity) Accounts.launchSignedIn(mobile, "secret123");
    }

    /** Taps the tab of the tab bar, as a user does; returns the content the tab shows. */
    static View tab(HomeTabsFragmentActivity home, String tag) {
        // Host.idle lets the tab switch finish, so child 0 of real_tab_content is the newly shown
        // tab rather than the old one.
        home.findViewById(R.id.layout_tab_bar).findViewWithTag(tag).performClick();
        Host.idle();
        return ((ViewGroup) home.findViewById(R.id.real_tab_content)).getChildAt(0);
    }

    /** The activities the screen has started so far, first first. */
    static List<Intent> started(Activity activity) {
        List<Intent> all = new ArrayList<>();
        // Each call pops the most recently started intent, so inserting at the front restores
        // start order. It also leaves the queue empty.
        for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
            all.add(0, next);
        }
        return all;
    }

    static String startedClass(Activity activity) {
        // Pops the latest started intent. If nothing was started, the call throws a
        // NullPointerException and the test fails.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    static void tap(View v) {
        long t = SystemClock.uptimeMillis();
        // A DOWN and an UP at (5, 5), 10 ms apart, make a quick tap for views that react to touch
        // events rather than performClick, such as the bubble.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 5, 5, 0));
    }

    @Test
    public void tabBarAndFloatingWindowSwitchTabs() throws Exception {
        HomeTabsFragmentActivity home = home();
        Host.screenshot(home, "home_tabs");
        View bar = home.findViewById(R.id.layout_tab_bar);
        assertTrue(bar.isShown() && bar.getHeight() > 0);
        // A fresh home screen opens on the find tab.
        assertEquals("find", home.getCurrentTabTag());
        assertTrue(bar.findViewWithTag("find").isSelected());

        View mine = tab(home, "mine");
        assertEquals("mine", home.getCurrentTabTag());
        assertNotNull(mine.findViewById(R.id.item_myinfo));
        assertFalse(bar.findViewWithTag("find").isSelected());
        assertEquals("Let", ((TextView) tab(home, "scene").findViewById(R.id.tv_center)).getText().toString());

        // the floating bubble opens the big window, whose icons switch tabs too
        ViewGroup root = (ViewGroup) home.findViewById(R.id.layout_home_root);
        // The bubble is the last child of the home root, so it draws over the rest.
        View bubble = root.getChildAt(root.getChildCount() - 1);
        assertTrue(bubble instanceof FloatWindowSmallView && bubble.isShown());
        // Tapping the bubble hides it and opens the big window, whose scene icon is selected.
        tap(bubble);
        assertFalse(bubble.isShown());
        assertTrue(home.findViewById(R.id.image_scene).isSelected());
        home.findViewById(R.id.image_mine).performClick();
        Host.idle();
        assertEquals("mine", home.getCurrentTabTag());
        assertTrue(bar.findViewWithTag("mine").isSelected());
        // Choosing a tab in the big window closes it and brings the bubble back.
        assertFalse(home.findViewById(R.id.image_mine).isShown());
        assertTrue(bubble.isShown());
        Host.screenshot(home, "home_mine");

        // the bubble's long press leaves the tab bar alone on screen
        long t = SystemClock.uptimeMillis();
        // Only DOWN is sent. Advancing the clock by 1 s and idling lets the long-press fire with
        // no UP, which hides the bubble and leaves the tab bar shown.
        bubble.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        Host.idle();
        assertFalse(bubble.isShown());
        assertTrue(bar.isShown());
    }

    @Test
    public void guidePagesShowOnceForTheFloatingWindowAndTheCommunicationTab() throws Exception {
        HomeTabsFragmentActivity home = home();
        List<Integer> pages = new ArrayList<>();
        // Collects the guide page of every guide screen started during launch. The float-view page
        // must be among them.
        for (Intent i : started(home)) {
            if (i.getComponent().getClassName().equals(GuideActivity.class.getName())) {
                pages.add(i.getIntExtra(GuideActivity.EXTRA_GUIDE_PAGE, -1));
            }
        }
        assertTrue(pages.toString(), pages.contains(GuideActivity.GUIDE_PAGE_FLOAT_VIEW));
        tab(home, "communication");
        // The first visit to the communication tab starts its guide. After visiting another tab, a
        // second visit starts nothing.
        Intent guide = shadowOf(home).getNextStartedActivity();
        assertEquals(GuideActivity.GUIDE_PAGE_COMMUNICATION, guide.getIntExtra(GuideActivity.EXTRA_GUIDE_PAGE, -1));
        tab(home, "scene");
        tab(home, "communication");
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void mineTabShowsTheProfileAndOpensItsScreens() throws Exception {
        String mobile = Accounts.newMobile();
        Accounts.register(mobile, "secret123");
        // The new user's id is read from preferences before signIn replaces the local user.
        String myId = MiscUtils.getSharepreferenceValue("__app_user_info", "__app_user_id", "");
        Accounts.signIn(); // another user gives me a tag: its push waits until I sign in
        ImpressAddTagOrItemParams kind = new ImpressAddTagOrItemParams();
        kind.setType("1");
        kind.setToUserId(myId);
        kind.setTag("kind");
        // Adds the tag "kind" to this user as the other user. The Mine tab should then show an
        // impression count of 1.
        new MineApiImpl().apiImpressAddTagOrItem(kind);
        HomeTabsFragmentActivity home = (HomeTabsFragmentActivity) Accounts.launchSignedIn(mobile, "secret123");
        // Drains the launch's intents, so started(home).get(0) below is the guide started by
        // opening the Mine tab.
        started(home);
        View mine = tab(home, "mine");
        Host.waitFor(() -> mine.findViewById(R.id.text_impress_num).getVisibility() == View.VISIBLE);
        assertEquals("1", ((TextView) mine.findViewById(R.id.text_impress_num)).getText().toString());
        String userNo = MiscUtils.getSharepreferenceValue("__app_user_info", "__app_user_no", "");
        assertFalse(userNo.isEmpty());
        assertEquals("社交ID: " + userNo, ((TextView) mine.findViewById(R.id.text_alaId)).getText().toString());
        String nick = MiscUtils.getSharepreferenceValue("__app_user_info", "__app_user_nick_name", "");
        // With no nick stored, the tab shows the app name instead.
        assertEquals(nick.isEmpty() ? home.getString(R.string.app_name) : nick,
                ((TextView) mine.findViewById(R.id.tv_nick_comment)).getText().toString());
        assertEquals(GuideActivity.GUIDE_PAGE_MINE, started(home).get(0).getIntExtra(GuideActivity.EXTRA_GUIDE_PAGE, -1));

        mine.findViewById(R.id.item_impression).performClick();
        Intent impress = shadowOf(home).getNextStartedActivity();
        assertEquals(MineImpressActivity.class.getName(), impress.getComponent().getClassName());
        assertEquals(1, impress.getIntExtra("impressTag", 0));
        // Opening the impressions screen also hides the count badge.
        assertEquals(View.GONE, mine.findViewById(R.id.text_impress_num).getVisibility());
        mine.findViewById(R.id.item_dynamic).performClick();
        Intent dynamic = shadowOf(home).getNextStartedActivity();
        assertEquals(DynamicActivity.class.getName(), dynamic.getComponent().getClassName());
        assertEquals(2, dynamic.getIntExtra("jumpTag", 0));
        int[] rows = {R.id.item_myinfo, R.id.item_privacy, R.id.item_setting, R.id.item_help_feedback, R.id.iv_search};
        Class<?>[] screens = {MineInfoActivity.class, MinePrivacyActivity.class, MineSettingActivity.class,
                MineHelpFeedbackActivity.class, SearchActivity.class};
        // startedClass pops each intent, so every row's check sees only the intent its own click
        // started.
        for (int i = 0; i < rows.length; i++) {
            mine.findViewById(rows[i]).performClick();
            assertEquals(screens[i].getName(), startedClass(home));
        }

        // logging out (MineSettingActivity reports it) closes the home screen
        DataCenter.getInstance().reportLoginOut();
        // The home screen reacts to the reported logout by finishing.
        assertTrue(home.isFinishing());
    }
}
