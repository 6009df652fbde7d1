/*
 * Drives the friends tab and the friend card dialog under Robolectric, with Alice and Bob set up
 * as friends through the API and the app signed in as Bob. The tests follow a friend from the
 * server into FriendDb and the list, then through the card's chat, remark, settings and gated
 * links, and back to the server through FriendApiImpl. State lives in the fields set by
 * aliceAndMe, which each test except the concurrent-save one calls first. clickOnCard builds a
 * card by IM id, as a chat avatar tap does, and returns the intent that one click started.
 */
package com.beldatia.im.activity.friend;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.mobileim.WXAPI;
import com.alibaba.mobileim.conversation.YWConversation;
import com.beldatia.im.Accounts;
import com.beldatia.im.AppTestRunner;
import com.beldatia.im.Host;
import com.beldatia.im.R;
import com.beldatia.im.activity.Mine.MineImpressActivity;
import com.beldatia.im.activity.chat.ChatActivity;
import com.beldatia.im.activity.dynamic.DynamicActivity;
import com.beldatia.im.activity.find.SocietyGroupListActivity;
import com.beldatia.im.db.FriendDb;
import com.beldatia.im.db.SynchronizationDb;
import com.beldatia.im.dialog.CardDialog;
import com.beldatia.im.libapi.impl.MineApiImpl;
import com.beldatia.im.libapi.impl.friend.FriendApiImpl;
import com.beldatia.im.libapi.pojo.FriendEntity;
import com.beldatia.im.libapi.pojo.LoginEntity;
import com.beldatia.im.libapi.vo.UserInfoPost;
import com.beldatia.im.util.ConversationUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import static com.beldatia.im.activity.friend.Friends.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The friends tab: sync from the server, a friend's card with its buttons, remark, permissions
 * and blacklist, delete by long press; what a blacklisted user and a stranger may open.
 */
@RunWith(AppTestRunner.class)
public class FriendListTest {

    /**
     * Set by aliceAndMe; remain null in a test that never calls it.
     */
    private LoginEntity alice;
    private LoginEntity me;
    private Activity home;
    private ListView list;

    /** Alice and I are friends; the app runs signed in as me, on the friends tab. */
    private void aliceAndMe(String aliceCode) throws Exception {
        alice = user("Alice");
        me = user("Bob");
        befriend(alice, me);
        if (aliceCode != null) {
            // Alice then acts towards me with this code; the blacklist test passes "2" so that she
            // has blacklisted me.
            changeFriend(alice, aliceCode, me);
        }
        home = launch(me);
        // The friend list view inside the pull-to-refresh widget, used to find rows by nick.
        list = openFriendsTab(home);
    }

    @Test
    public void friendsTabSyncsFriendsAndTheCardStartsAChatNamedAfterHerProfileAtEachStart() throws Exception {
        aliceAndMe(null);
        Dialog card = openCard(list, "Alice");
        assertNotNull(FriendDb.getInstance().getFriendByUserId(alice.getUserInfo().getUserId()));
        // The friend sync stores a record under key 0 once it has run.
        Host.waitFor(() -> SynchronizationDb.getInstance().getSynchronization(0L) != null);
        // Header views come first in the adapter, so one extra item means Alice's row appears
        // exactly once.
        assertEquals(list.getHeaderViewsCount() + 1, list.getAdapter().getCount()); // listed once
        // her section's letter heads her row, above the avatar
        View row = list.getChildAt(rowOf(list, "Alice") - list.getFirstVisiblePosition());
        int[] letter = new int[2], avatar = new int[2];
        row.findViewById(R.id.tv_item_aleph).getLocationOnScreen(letter);
        row.findViewById(R.id.head).getLocationOnScreen(avatar);
        // Index 1 of each location is the vertical coordinate; a smaller value lies higher on
        // screen.
        assertTrue(letter[1] < avatar[1]);
        assertEquals("Alice", ((TextView) card.findViewById(R.id.tv_name)).getText().toString());
        Button start = (Button) card.findViewById(R.id.btn_start);
        assertEquals("开始聊天", start.getText().toString());
        start.performClick();
        Intent chat = shadowOf(home).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        // A chat opened from a friend's card carries chat type "000", unlike the group chats in
        // GroupsTabTest.
        assertEquals("000", chat.getStringExtra("extra_chat_type"));
        assertNotNull(chat.getStringExtra("conversationId"));

        YWConversation c = WXAPI.getInstance().getConversationManager().getConversationByUserId(alice.getUserInfo().getOpenimId());
        assertEquals("Alice", ConversationUtils.getConversationName(c));
        // Switches the API account to Alice, who changes her nick and gives her avatar URL a query
        // suffix so it differs.
        Accounts.as(alice.getUserInfo().getMobile());
        UserInfoPost rose = Accounts.profile();
        rose.setNick("Alice Rose");
        rose.setIconUrl(rose.getIconUrl() + "?rose");
        new MineApiImpl().updateMyUserInfo(rose);
        // Relaunching as me must refresh the stored conversation's name and avatar from her new
        // profile.
        launch(me);
        assertEquals("Alice Rose", ConversationUtils.getConversationName(c));
        assertEquals(rose.getIconUrl(), ConversationUtils.getAvatarPath(c));
    }

    /** The start's friend sync, the find tab's and the acceptance pushes save the same friends at once. */
    @Test
    public void concurrentSavesOfOneFriendLeaveOneRow() throws Exception {
        // One signed-in account; every saver writes the same twenty friends, user ids 1 to 20.
        Accounts.signIn();
        int friends = 20, savers = 4;
        // All four savers wait at the barrier and start saving at the same moment, so their saves
        // overlap.
        CyclicBarrier start = new CyclicBarrier(savers);
        ExecutorService pool = Executors.newFixedThreadPool(savers);
        List<Future<?>> done = new ArrayList<>();
        for (int t = 0; t < savers; t++) {
            done.add(pool.submit(() -> {
                start.await();
                for (int i = 1; i <= friends; i++) {
                    FriendEntity f = new FriendEntity();
                    f.setUserId(i);
                    f.setOpenimId("friend" + i);
                    f.setFriendType(1);
                    FriendDb.getInstance().saveFriend(f);
                }
                return null;
            }));
        }
        for (Future<?> f : done) {
            // get rethrows any exception a saver hit, which fails the test.
            f.get();
        }
        pool.shutdown();
        // Four savers wrote each friend four times, yet the list must hold twenty rows, one per
        // user id.
        assertEquals(friends, FriendDb.getInstance().getFriendList().size());
    }

    @Test
    public void longPressDeletesTheFriendAndResyncs() throws Exception {
        aliceAndMe(null);
        Host.waitFor(() -> rowOf(list, "Alice") >= 0);
        int row = rowOf(list, "Alice");
        // The listener is called directly with no row view; the position doubles as the item id.
        list.getOnItemLongClickListener().onItemLongClick(list, null, row, row);
        // Picks the first item of the dialog the long press shows, which the test expects to be
        // delete.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // The list resyncs from the server and Alice's row disappears, then her local record must
        // be gone too.
        Host.waitFor(() -> rowOf(list, "Alice") < 0);
        assertNull(FriendDb.getInstance().getFriendByUserId(alice.getUserInfo().getUserId()));
    }

    @Test
    public void remarkFromTheCardIsSavedOnTheServerAndLocally() throws Exception {
        aliceAndMe(null);
        openCard(list, "Alice").findViewById(R.id.tv_beizhu).performClick();
        Activity remark = Host.next(home);
        String aliceId = alice.getUserInfo().getUserId();
        // The remark screen receives her user id as the "hisId" extra.
        assertEquals(aliceId, remark.getIntent().getStringExtra("hisId"));
        // Confirm stays disabled until the remark text changes.
        assertFalse(remark.findViewById(R.id.iv_right).isEnabled());
        ((EditText) remark.findViewById(R.id.et_nick)).setText("Ally");
        remark.findViewById(R.id.iv_right).performClick();
        Host.waitFor(remark::isFinishing);
        assertEquals("Ally", FriendDb.getInstance().getFriendByUserId(aliceId).getRemark());
        // Reading her back from the server with apiGetUserInfo shows the same remark.
        assertEquals("Ally", new FriendApiImpl().apiGetUserInfo(0, aliceId).getRemark());
    }

    @Test
    public void permissionSwitchesAndBlacklistReachTheServer() throws Exception {
        aliceAndMe(null);
        openCard(list, "Alice").findViewById(R.id.iv_setting).performClick();
        Activity settings = Host.next(home);
        assertTrue(settings instanceof CardSettingActivity);
        // Switching one back to where it was leaves nothing to confirm.
        settings.findViewById(R.id.switch_not_see_ta_dynamic).performClick();
        assertTrue(settings.findViewById(R.id.iv_right).isEnabled());
        settings.findViewById(R.id.switch_not_see_ta_dynamic).performClick();
        assertFalse(settings.findViewById(R.id.iv_right).isEnabled());

        settings.findViewById(R.id.switch_not_see_my_dynamic).performClick();
        settings.findViewById(R.id.switch_not_see_impress).performClick();
        // Three permission switches are changed along with the blacklist, then all are confirmed
        // in one tap.
        settings.findViewById(R.id.switch_blacklist).performClick();
        settings.findViewById(R.id.iv_right).performClick();
        Host.waitFor(settings::isFinishing);
        String aliceId = alice.getUserInfo().getUserId();
        FriendEntity local = FriendDb.getInstance().getFriendByUserId(aliceId);
        FriendEntity server = new FriendApiImpl().apiGetUserInfo(0, aliceId);
        // The local row and the server's answer must hold the same values for all four fields.
        for (FriendEntity f : new FriendEntity[] {local, server}) {
            assertEquals(0, f.getDynamicRole());
            assertEquals(1, f.getViewDynamic());
            assertEquals(0, f.getTagRole());
            assertEquals(2, f.getFriendType());
        }
    }

    @Test
    public void aFriendWhoBlacklistedMeHidesTheirDynamicsSocietiesAndImpressions() throws Exception {
        aliceAndMe("2");
        Dialog card = openCard(list, "Alice");
        card.findViewById(R.id.rl_dynamic).performClick();
        assertEquals("由于对方设置,您无法查看对方的动态", ShadowToast.getTextOfLatestToast());
        card.findViewById(R.id.rl_shequn).performClick();
        assertEquals("由于对方设置,您无法查看对方的社群", ShadowToast.getTextOfLatestToast());
        card.findViewById(R.id.btn_see_impress).performClick();
        assertEquals("由于对方设置,您无法查看对方的印象", ShadowToast.getTextOfLatestToast());
        // Every refused link leaves the card open, since nothing was started.
        assertTrue(card.isShowing());
    }

    @Test
    public void aCardOpenedByImIdLeadsToTheFriendsDynamicsSocietiesAndImpressionsAndGatesAStranger()
            throws Exception {
        // Carol is created but never befriended, so her card belongs to a stranger.
        LoginEntity carol = user("Carol");
        aliceAndMe(null);
        Host.waitFor(() -> rowOf(list, "Alice") >= 0);
        String aliceId = alice.getUserInfo().getUserId();
        Intent next = clickOnCard(alice, R.id.rl_dynamic);
        assertEquals(DynamicActivity.class.getName(), next.getComponent().getClassName());
        // A friend's dynamics open with jumpTag 3 and her user id.
        assertEquals(3, next.getIntExtra("jumpTag", 0));
        assertEquals(aliceId, next.getStringExtra("userId"));
        next = clickOnCard(alice, R.id.rl_shequn);
        assertEquals(SocietyGroupListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(alice.getUserInfo().getOpenimId(), next.getStringExtra("targetOpenimId"));
        next = clickOnCard(alice, R.id.btn_see_impress);
        assertEquals(MineImpressActivity.class.getName(), next.getComponent().getClassName());
        // A friend's impressions open with impressTag 2; a stranger's open with 3, as checked
        // below.
        assertEquals(2, next.getIntExtra("impressTag", 0));
        assertEquals(aliceId, next.getStringExtra("hisId"));

        // A stranger's dynamics are closed; their impressions open as a stranger's.
        assertNull(clickOnCard(carol, R.id.rl_dynamic));
        assertEquals("他不是你的好友，请加为好友再查看", ShadowToast.getTextOfLatestToast());
        assertEquals(3, clickOnCard(carol, R.id.btn_see_impress).getIntExtra("impressTag", 0));
        // My own card cannot start anything.
        CardDialog own = new CardDialog(home, me.getUserInfo().getOpenimId(), 1);
        // The title shows the nick once the profile has loaded; only then is the start button's
        // state settled.
        Host.waitFor(() -> "Bob".equals(own.getTitle().getText().toString()));
        assertFalse(own.getDialog().findViewById(R.id.btn_start).isEnabled());
    }

    /** Shows the user's card as a chat avatar tap does (by IM id); once loaded, taps the view; returns what it started. */
    private Intent clickOnCard(LoginEntity user, int view) throws Exception {
        CardDialog card = new CardDialog(home, user.getUserInfo().getOpenimId(), 1);
        card.getDialog().show();
        // Waits for the profile load, which fills the title with the user's nick, before tapping.
        Host.waitFor(() -> user.getUserInfo().getNick().equals(card.getTitle().getText().toString()));
        // Drains every intent already queued, so the one returned below comes only from this
        // click, or null if it started nothing.
        while (shadowOf(home).getNextStartedActivity() != null) {
            // drops what started before
        }
        card.getDialog().findViewById(view).performClick();
        return shadowOf(home).getNextStartedActivity();
    }
}
