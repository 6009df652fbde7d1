/*
 * Robolectric tests that drive ChatActivity through shared helpers from ChatActivityTest and check
 * the chat's rules by their effects: toasts, stored messages, the local database records and the
 * find API. Each test first seeds a database record (FriendDb, ChatSocietyFirstDb or
 * ChatEssencePraiseDb) that ChatActivity reads. It then types or clicks in the chat and asserts on
 * the result. Where the activity works in the background, Host.waitFor or idleFor runs before the
 * checks.
 */
package com.beldatia.im.activity.chat;

import android.app.Activity;

import com.alibaba.mobileim.StandInIMServer;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.YWMessageChannel;
import com.beldatia.alacore.util.MiscUtils;
import com.beldatia.im.AppTestRunner;
import com.beldatia.im.Host;
import com.beldatia.im.R;
import com.beldatia.im.db.ChatEssencePraiseDb;
import com.beldatia.im.db.ChatSocietyFirstDb;
import com.beldatia.im.db.FriendDb;
import com.beldatia.im.entity.ChatEssencePraiseEntity;
import com.beldatia.im.entity.ChatSocietyFirstEntity;
import com.beldatia.im.libapi.impl.FindApiImpl;
import com.beldatia.im.libapi.pojo.FriendEntity;
import com.beldatia.im.libapi.pojo.UserInfoEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import static com.beldatia.im.activity.chat.ChatActivityTest.chatWith;
import static com.beldatia.im.activity.chat.ChatActivityTest.conversation;
import static com.beldatia.im.activity.chat.ChatActivityTest.essence;
import static com.beldatia.im.activity.chat.ChatActivityTest.idleFor;
import static com.beldatia.im.activity.chat.ChatActivityTest.list;
import static com.beldatia.im.activity.chat.ChatActivityTest.messages;
import static com.beldatia.im.activity.chat.ChatActivityTest.openTribe;
import static com.beldatia.im.activity.chat.ChatActivityTest.peer;
import static com.beldatia.im.activity.chat.ChatActivityTest.row;
import static com.beldatia.im.activity.chat.ChatActivityTest.signedIn;
import static com.beldatia.im.activity.chat.ChatActivityTest.society;
import static com.beldatia.im.activity.chat.ChatActivityTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The rules the chat rests on: who may be written to, the daily first message, one praise. */
@RunWith(AppTestRunner.class)
public class ChatRulesTest {

    /**
     * Saves a friend record for the peer with the given type and blacklist flag. The first test
     * relies on each later call for the same user taking the place of the earlier one, since it
     * switches the relation between sends.
     */
    private static void friend(UserInfoEntity peer, int friendType, long beenBlacklisted) {
        FriendEntity f = new FriendEntity();
        f.setUserId(Long.parseLong(peer.getUserId()));
        f.setOpenimId(peer.getOpenimId());
        f.setNick("Bob");
        f.setFriendType(friendType);
        f.setBeenBlacklisted(beenBlacklisted);
        FriendDb.getInstance().saveFriend(f);
    }

    @Test
    public void aPeerWhoBlockedMeOrWhomIBlockedIsNotWrittenTo() throws Exception {
        UserInfoEntity bob = peer();
        ChatActivity chat = chatWith(bob, "hi");
        YWConversation c = conversation(bob);

        // Type 1 with the blacklist flag set and type 2 with it cleared must both refuse the send,
        // each with its own toast.
        friend(bob, 1, 1);
        type(chat, "are you there");
        assertEquals("由于对方的设置，你将无法发送消息", ShadowToast.getTextOfLatestToast());
        friend(bob, 2, 0);
        type(chat, "are you there");
        assertEquals("由于你的设置，你将无法发送消息", ShadowToast.getTextOfLatestToast());
        // Both refused sends leave only the opening message from chatWith in the conversation.
        assertEquals(1, messages(c).size());

        // A plain friend record with no blacklist flag lets the send through, so the count rises
        // to 2.
        friend(bob, 1, 0);
        type(chat, "are you there");
        assertEquals(2, messages(c).size());
    }

    /** The day record as ChatActivity keeps it, for the signed-in account. */
    private static void firstRecord(long tid, long time) {
        // ChatId and time are stored as strings, and the account id comes from the same
        // shared-preferences key the app uses. Without that key the record would not match the
        // signed-in account.
        ChatSocietyFirstEntity e = new ChatSocietyFirstEntity();
        e.setChatId(tid + "");
        e.setTime(time + "");
        e.setAccountId(MiscUtils.getSharepreferenceValue("__app_user_info", "__app_user_id", ""));
        ChatSocietyFirstDb.getInstance().save(e);
    }

    private static String recordTime(long tid) {
        return ChatSocietyFirstDb.getInstance().getEntityByChatId(tid + "").getTime();
    }

    @Test
    public void onlyTheFirstSocietyMessageOfTheDayIsReported() throws Exception {
        Activity home = signedIn();
        long tid = society();
        ChatActivity chat = openTribe(home, tid, "004");
        long now = System.currentTimeMillis();
        // A record stamped now means today's first message was already reported, so typing again
        // must leave the stored time unchanged.
        firstRecord(tid, now);
        type(chat, "again");
        idleFor(500);
        assertEquals(now + "", recordTime(tid));

        // One day back is 24 * 3600 * 1000 = 86,400,000 ms, so the stored record falls on an
        // earlier day.
        long yesterday = now - 24 * 3600 * 1000L;
        firstRecord(tid, yesterday);
        type(chat, "a new day");
        // The send is reported in the background, so the test waits until the stored time is no
        // longer yesterday's stamp.
        Host.waitFor(() -> !recordTime(tid).equals(yesterday + ""));
        // Once the day's report has been made, the find API must answer FALSE for this tribe.
        assertEquals(Boolean.FALSE, new FindApiImpl().apiSayFirstPerDay(tid + ""));
    }

    @Test
    public void aMessageIsPraisedOncePerDevice() throws Exception {
        UserInfoEntity bob = peer();
        Activity home = signedIn();
        long tid = society();
        ChatActivity chat = openTribe(home, tid, "004");
        StandInIMServer.deliverTribeMessage(tid, bob.getOpenimId(), YWMessageChannel.createTextMessage("one"));
        StandInIMServer.deliverTribeMessage(tid, bob.getOpenimId(), YWMessageChannel.createTextMessage("two"));
        Host.idle();
        YWMessage one = (YWMessage) list(chat).getAdapter().getItem(0);
        YWMessage two = (YWMessage) list(chat).getAdapter().getItem(1);

        // A praise record for message one (time "1") marks it as already praised on this device
        // before any click.
        ChatEssencePraiseEntity earlier = new ChatEssencePraiseEntity();
        earlier.setMessageId(one.getMsgId() + "");
        earlier.setChatId(tid + "");
        earlier.setTime("1");
        ChatEssencePraiseDb.getInstance().savePraise(earlier);
        row(chat, 0).findViewById(R.id.iv_left_praise).performClick();
        assertEquals("你已经点过赞了", ShadowToast.getTextOfLatestToast());

        // The first click on message two praises it; the second click must be refused with the
        // same toast as row 0.
        row(chat, 1).findViewById(R.id.iv_left_praise).performClick();
        row(chat, 1).findViewById(R.id.iv_left_praise).performClick();
        assertEquals("你已经点过赞了", ShadowToast.getTextOfLatestToast());
        // The essence entry shows up after background work, and the extra idle lets a stray second
        // praise land before the count is checked.
        Host.waitFor(() -> essence(tid, two) != null);
        idleFor(500);
        assertEquals(1, essence(tid, two).getPraiseCount());
        // Message one was only marked in the local record and never sent, so it has no essence
        // entry.
        assertNull(essence(tid, one));
    }
}
