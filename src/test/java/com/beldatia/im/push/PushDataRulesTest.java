/*
 * Simulates the push SDK by broadcasting its receive action with a JSON envelope of msgType and
 * content. It then checks what the app stores or changes for friend requests (100), friend replies
 * sent through the server, essence interactions (260), society join requests (261) and results
 * (263), impressions (300), and the types 1005 and 999. Tests sign in server-backed users through
 * Accounts, and some launch the signed-in app so that its receivers are registered before messages
 * arrive. The LocalBroadcastManager singleton is reset before each test. NotificationRulesTest
 * reuses push.
 */
package com.beldatia.im.push;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.alibaba.sdk.android.push.MessageReceiver;
import com.beldatia.alacore.util.MiscUtils;
import com.beldatia.im.Accounts;
import com.beldatia.im.AppTestRunner;
import com.beldatia.im.Host;
import com.beldatia.im.activity.friend.Friends;
import com.beldatia.im.db.FriendDb;
import com.beldatia.im.db.GroupSocietyDb;
import com.beldatia.im.libapi.ConstantApi;
import com.beldatia.alacore.api.exception.ApiException;
import com.beldatia.im.libapi.impl.MineApiImpl;
import com.beldatia.im.libapi.pojo.GroupSocietyEntity;
import com.beldatia.im.libapi.pojo.LoginEntity;
import com.beldatia.im.libapi.vo.ChangeFriendParams;
import com.beldatia.im.push.db.PushEssenceMsgDb;
import com.beldatia.im.push.db.PushFriendMsgDb;
import com.beldatia.im.push.db.PushImpressMsgDb;
import com.beldatia.im.push.db.PushImpressMsgEntity;
import com.beldatia.im.push.db.PushSocietyJoinMsgDb;
import com.beldatia.im.push.db.PushSocietyJoinRespMsgDb;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

/** What PushManager.broadcastPushData does with each message type, as the push SDK hands it to AlaPushReceiver. */
@RunWith(AppTestRunner.class)
public class PushDataRulesTest {

    /**
     * Static, so message ids stay distinct across every push in the run; incrementAndGet runs
     * before use, so the first id is 1001.
     */
    private static final AtomicInteger ids = new AtomicInteger(1000);

    /** The push SDK delivers a message {msgType, content} to the receiver the manifest registers. */
    static void push(String title, int type, JSONObject content) throws Exception {
        // content is nested as a JSON string inside the envelope, not as an object.
        JSONObject push = new JSONObject().put("msgType", type).put("content", content.toString());
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(MessageReceiver.ACTION_RECEIVE)
                .putExtra(MessageReceiver.EXTRA_TYPE, MessageReceiver.TYPE_MESSAGE)
                .putExtra(MessageReceiver.EXTRA_MESSAGE_ID, String.valueOf(ids.incrementAndGet()))
                .putExtra(MessageReceiver.EXTRA_APP_ID, "app").putExtra(MessageReceiver.EXTRA_TITLE, title)
                .putExtra(MessageReceiver.EXTRA_CONTENT, push.toString()));
        // Idling after the broadcast lets the receiver and any work it posts run before the caller
        // asserts.
        Host.idle();
    }

    /** One app per test, as one per process: local broadcasts go with this test's app, not an earlier one's. */
    @Before
    public void freshLocalBroadcasts() {
        // mInstance is the support library's singleton field; clearing it makes the next
        // getInstance build a manager for the current application.
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
    }

    /**
     * User id of whoever signed in last, read from the user-info preferences; the value is the
     * empty string when none is stored.
     */
    private static String myId() {
        return MiscUtils.getSharepreferenceValue(ConstantApi.APP_USER_INFO, ConstantApi.SharedPreferences.APP_USER_ID, "");
    }

    @Test
    public void withoutApprovalAFriendRequestIsAcceptedAtOnce() throws Exception {
        LoginEntity me = Accounts.signIn();
        LoginEntity alice = Accounts.signIn();
        ChangeFriendParams ask = new ChangeFriendParams();
        // Code "8" sends a friend request; the same code is used below to ask again and in the
        // other tests.
        ask.setOperateCode("8");
        ask.setFriendId(me.getUserInfo().getUserId());
        new MineApiImpl().changeFriend(ask); // Alice asks me (she asks for approval: my server setting wants it)
        // Set after the request and before launch, so the pending request is handled at start with
        // the local setting saying no approval is needed.
        MiscUtils.setSharedPreferenceValue("Ala", "__mine_privacy_add_friend_need_agree", false);
        Accounts.launchSignedIn(me.getUserInfo().getMobile(), "secret123"); // Alice's request waited for me

        Host.waitFor(() -> FriendDb.getInstance().getFriendByUserId(alice.getUserInfo().getUserId()) != null);
        // Friend type 1 and no stored request row show that the request was accepted at once and
        // not kept for approval.
        assertEquals(1, FriendDb.getInstance().getFriendByUserId(alice.getUserInfo().getUserId()).getFriendType());
        assertNull(PushFriendMsgDb.getInstance().getPushFriendMsgBySendId(alice.getUserInfo().getUserId()));
        // The server made us friends: asking again is refused.
        ChangeFriendParams again = new ChangeFriendParams();
        again.setOperateCode("8");
        again.setFriendId(alice.getUserInfo().getUserId());
        // A request in the other direction is refused by the server, which shows the acceptance
        // reached the server too.
        assertThrows(ApiException.class, () -> new MineApiImpl().changeFriend(again));
    }

    /** Two accounts used on one device each keep the request the same user sent them. */
    @Test
    public void aRequestAskedAgainReplacesOnlyThatAccountsOwnRow() throws Exception {
        // The first sign-in sends the request; the next two sign-ins are two receiving accounts on
        // the same device.
        String carol = Accounts.signIn().getUserInfo().getUserId();
        JSONObject ask = new JSONObject().put("senderId", carol).put("senderName", "Carol");
        LoginEntity amy = Accounts.signIn();
        push("好友请求", 100, ask);
        Accounts.signIn();
        push("好友请求", 100, ask);
        push("好友请求", 100, ask); // Carol asks the second account again
        // Switches the stored user back to the first receiver. The lookup by sender must still
        // return the row saved for that account, even after the two pushes to the second account.
        ConstantApi.setUserInfo2Local(amy.getUserInfo());
        assertEquals(amy.getUserInfo().getUserId(),
                PushFriendMsgDb.getInstance().getPushFriendMsgBySendId(carol).getMyUserId());
    }

    @Test
    public void repliesFromAFriendChangeTheLocalFriendRow() throws Exception {
        LoginEntity bob = Accounts.signIn();
        LoginEntity stranger = Accounts.signIn();
        LoginEntity me = Accounts.signIn();
        String bobId = bob.getUserInfo().getUserId();
        Accounts.launchSignedIn(me.getUserInfo().getMobile(), "secret123");

        // As traced by the waits below, the reply codes act as follows: 1 and 0 answer a request
        // with friend type 1 or 0, 2 and 3 set and clear the blacklisted flag, and 7 removes the
        // friend.
        Friends.changeFriend(stranger, "2", me); // not in my friend table: nothing to mark
        Friends.changeFriend(me, "8", bob);
        Friends.changeFriend(bob, "1", me);
        // Waits on the accepted friend; the stranger's reply was sent first, so by now it has been
        // handled and must have added nothing.
        Host.waitFor(() -> FriendDb.getInstance().getFriendByUserId(bobId) != null);
        assertNull(FriendDb.getInstance().getFriendByUserId(stranger.getUserInfo().getUserId()));
        assertEquals(1, FriendDb.getInstance().getFriendByUserId(bobId).getFriendType());
        assertTrue(FriendDb.getInstance().isFriend(bob.getUserInfo().getOpenimId()));
        Friends.changeFriend(bob, "2", me);
        Host.waitFor(() -> FriendDb.getInstance().getFriendByUserId(bobId).getBeenBlacklisted() == 1L);
        Friends.changeFriend(bob, "3", me);
        Host.waitFor(() -> FriendDb.getInstance().getFriendByUserId(bobId).getBeenBlacklisted() == 0L);
        Friends.changeFriend(bob, "7", me);
        Host.waitFor(() -> FriendDb.getInstance().getFriendByUserId(bobId) == null);
        // After the removal, a new request followed by reply "0" adds the friend back with type 0.
        Friends.changeFriend(me, "8", bob);
        Friends.changeFriend(bob, "0", me);
        Host.waitFor(() -> FriendDb.getInstance().getFriendByUserId(bobId) != null);
        assertEquals(0, FriendDb.getInstance().getFriendByUserId(bobId).getFriendType());
    }

    @Test
    public void anEssenceInteractionIsKeptOnlyWhenItIsAboutMyMessage() throws Exception {
        LoginEntity me = Accounts.signIn();
        // Only the second push names my IM id as messageUoid; pushes are handled in order, so once
        // 502 is stored, 501 has already been processed and must be absent.
        push("精华", 260, new JSONObject().put("openimGroupId", 77).put("messageId", 501).put("messageUoid", "someone-else"));
        push("精华", 260, new JSONObject().put("openimGroupId", 77).put("messageId", 502).put("messageUoid", me.getUserInfo().getOpenimId()));
        Host.waitFor(() -> PushEssenceMsgDb.getInstance().getPushMsgByMessageId("502") != null);
        assertNull(PushEssenceMsgDb.getInstance().getPushMsgByMessageId("501"));
    }

    @Test
    public void joinRequestsAreKeptForMySocietiesAndJoinResultsForOthers() throws Exception {
        Accounts.signIn();
        GroupSocietyEntity mine = new GroupSocietyEntity();
        mine.setOpenimGroupId("9001");
        // A society whose master is the signed-in user is saved locally, so join requests for 9001
        // count as mine; 9002 is not in the table and its request is dropped.
        mine.setMasterId(Integer.parseInt(myId()));
        GroupSocietyDb.getInstance().saveSocietyGroup(mine);

        push("申请", 261, new JSONObject().put("openimGroupId", 9002).put("nick", "Carl").put("applyTime", 1L));
        push("申请", 261, new JSONObject().put("openimGroupId", 9001).put("nick", "Dora").put("applyTime", 2L));
        Host.waitFor(() -> PushSocietyJoinMsgDb.getInstance().getAllSocietyJoinMsg().size() == 1);
        assertEquals("Dora", PushSocietyJoinMsgDb.getInstance().getAllSocietyJoinMsg().get(0).getNick());

        // Preference file and key that hold the comma-joined ids of joined groups; the value is
        // cleared first so that the final list holds only this test's joins.
        String joined = "__remote_global_config_open_im_id__", prefs = "__remote_global_config_shared_per__";
        MiscUtils.setSharedPreferenceValue(prefs, joined, "");
        // Of the four results, 9001 is my own society, 9004 is a refusal (type 0), and 9003 and
        // 9005 are acceptances. The asserts expect three of the four stored as unread, and only
        // 9003 and 9005 joined in arrival order.
        push("结果", 263, new JSONObject().put("openimGroupId", 9001).put("type", 1).put("responseTime", 10L)); // my own society
        push("结果", 263, new JSONObject().put("openimGroupId", 9003).put("type", 1).put("responseTime", 11L));
        push("结果", 263, new JSONObject().put("openimGroupId", 9004).put("type", 0).put("responseTime", 12L)); // refused
        push("结果", 263, new JSONObject().put("openimGroupId", 9005).put("type", 1).put("responseTime", 13L));
        assertEquals(3, PushSocietyJoinRespMsgDb.getInstance().getAllSocietyJoinRespUnReadMsg().size());
        assertEquals("9003,9005", MiscUtils.getSharepreferenceValue(prefs, joined, ""));
    }

    @Test
    public void impressionsKeepOnlyCreationsPraisesAndComments() throws Exception {
        Accounts.signIn();
        // optType 0 through 4 are each sent once; only 1, 2 and 3 may be stored, so the wait is
        // for exactly three unread rows.
        for (int opt = 0; opt <= 4; opt++) {
            push("印象", 300, new JSONObject().put("optType", String.valueOf(opt)).put("entryType", "2")
                    .put("entryId", "e" + opt).put("operatorNick", "B").put("ownerId", myId()));
        }
        Host.waitFor(() -> PushImpressMsgDb.getInstance().getAllUnReadMsg().size() == 3);
        for (PushImpressMsgEntity m : PushImpressMsgDb.getInstance().getAllUnReadMsg()) {
            assertTrue(m.getOptType() >= 1 && m.getOptType() <= 3);
        }
    }

    @Test
    public void everyTypeIsBroadcastLocallyAndReachesTheReceiverRegisteredAtStart() throws Exception {
        Accounts.launchSignedIn(Accounts.signIn().getUserInfo().getMobile(), "secret123");
        // Before any push of type 1005 has arrived, the first-click check is false.
        assertFalse(PushDataMessageOpenReceiver.pushDataMessageClickedFirst(RuntimeEnvironment.getApplication(), 1005));
        push("聚餐", 1005, new JSONObject());
        // Type 999 has no dedicated handling in the calls checked here, yet it is still broadcast
        // and recorded, as the last assert shows.
        push("?", 999, new JSONObject());
        assertTrue(PushDataMessageOpenReceiver.pushDataMessageWaring(RuntimeEnvironment.getApplication(), 1005));
        // The first-click check is true once after a push and false on the next call, so it
        // reports only the first click per type.
        assertTrue(PushDataMessageOpenReceiver.pushDataMessageClickedFirst(RuntimeEnvironment.getApplication(), 1005));
        assertFalse(PushDataMessageOpenReceiver.pushDataMessageClickedFirst(RuntimeEnvironment.getApplication(), 1005));
        assertTrue(PushDataMessageOpenReceiver.pushDataMessageClickedFirst(RuntimeEnvironment.getApplication(), 999));
    }
}
