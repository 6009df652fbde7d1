/*
 * Checks delivery between two accounts through the IM server. A society, a discussion group and a
 * direct chat are set up at API level; account A signs into the app and writes once in each, then
 * B signs in and the test reads B's conversation list, the society chat screen and the SDK's
 * conversations. say() drives ChatActivity for one message, and chat() builds its intent, choosing
 * a tribe or P2P conversation from the id's type. Order matters: B is signed in first to learn its
 * openimId for the group, and B joins the society before A writes.
 */
package com.beldatia.im.activity.find;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.mobileim.WXAPI;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.alibaba.mobileim.conversation.YWMessage;
import com.beldatia.im.Accounts;
import com.beldatia.im.AppTestRunner;
import com.beldatia.im.Host;
import com.beldatia.im.R;
import com.beldatia.im.activity.HomeTabsFragmentActivity;
import com.beldatia.im.activity.chat.ChatActivity;
import com.beldatia.im.helper.ConversationHelper;
import com.beldatia.im.libapi.impl.FindApiImpl;
import com.beldatia.im.libapi.pojo.UserInfoEntity;
import com.beldatia.im.libapi.vo.group.CreateGroupPost;
import com.beldatia.im.util.ConversationUtils;
import com.beldatia.im.util.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

/**
 * What one user writes in a society, a discussion group and a P2P chat reaches the other user's
 * app, started afterwards, through the IM server (conversations, unread counts and the writer's nick).
 */
@RunWith(AppTestRunner.class)
public class MessagesBetweenAccountsTest {

    /**
     * Starts the chat, types and sends, then idles so the send is processed before the next screen
     * starts.
     */
    private static void say(Intent chat, String text) throws Exception {
        Activity shown = Host.start(chat);
        ((EditText) shown.findViewById(R.id.chat_inputtext)).setText(text);
        shown.findViewById(R.id.chat_send).performClick();
        Host.idle();
    }

    /**
     * A Long id gives a tribe chat under the given key, anything else is cast to String and gives
     * a P2P chat; e.g. the group id 42L becomes a long extra plus the Tribe type.
     */
    private static Intent chat(String type, String key, Object id) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class).putExtra("extra_chat_type", type);
        return id instanceof Long ? i.putExtra(key, (long) (Long) id).putExtra("conversationType", YWConversationType.Tribe.getValue())
                : i.putExtra(key, (String) id).putExtra("conversationType", YWConversationType.P2P.getValue());
    }

    @Test
    public void whatAWritesInASocietyAGroupAndToBReachesBWhenBSignsInLater() throws Exception {
        String a = Societies.account();
        String b = Societies.account();
        UserInfoEntity bInfo = Societies.as(b);
        // A signs in last so the society and the group are created as A.
        UserInfoEntity aInfo = Societies.as(a);
        long society = Societies.create("Readers", "", 0);
        CreateGroupPost post = new CreateGroupPost();
        post.setGroupName("Trip");
        post.setMemberOpenimId(bInfo.getOpenimId());
        long group = Long.parseLong(new FindApiImpl().setCreateGroup(post).getGroupInfo().getOpenimGroupId());
        // B joins the society directly, before any message is written.
        Societies.as(b);
        Societies.join(society);

        Accounts.launchSignedIn(a, Societies.PASSWORD);
        say(Societies.chat(society), "hello readers");
        say(chat("001", "extraTribeId", group), "hello trip");
        // The P2P conversation to B is found by B's openimId, and its id keys the direct chat.
        String toB = ConversationHelper.getInstance().getP2PConversationByOpenImId(bInfo.getOpenimId()).getConversationId();
        say(chat("000", "conversationId", toB), "hello b");

        HomeTabsFragmentActivity home = (HomeTabsFragmentActivity) Accounts.launchSignedIn(b, Societies.PASSWORD);
        // Waits until B's app records the society as one of its groups before the tab is read.
        Host.waitFor(() -> Utils.containGroupSocietyOpenImId(String.valueOf(society)));
        home.change2Tab(HomeTabsFragmentActivity.TAB_COMMUNICATION);
        Host.idle();
        Fragment line = Societies.tab(home, HomeTabsFragmentActivity.TAB_COMMUNICATION);
        ListView chats = ((ViewPager) line.getView().findViewById(R.id.find_viewpager)).getChildAt(0).findViewById(R.id.list_view_line);
        // Waits for exactly one row on the first page of the communication tab.
        Host.waitFor(() -> chats.getAdapter().getCount() == 1);
        View row = chats.getAdapter().getView(0, null, chats);
        // One message in the society shows as an unread count of "1".
        assertEquals("1", ((TextView) row.findViewById(R.id.tv_unread)).getText().toString());
        chats.performItemClick(row, 0, 0);
        // The row click started ChatActivity; it is launched here to read the messages.
        Activity societyChat = Societies.open(home, ChatActivity.class);
        ListView messages = societyChat.findViewById(android.R.id.list);
        Host.waitFor(() -> messages.getAdapter().getCount() == 1);
        assertEquals("hello readers", ((YWMessage) messages.getAdapter().getItem(0)).getContent());
        View said = messages.getAdapter().getView(0, null, messages);
        // The message row names the writer by A's nick.
        assertEquals(aInfo.getNick(), ((TextView) said.findViewById(R.id.left_name)).getText().toString());

        // The group and the direct chat are checked through the SDK's conversation manager rather
        // than through screens.
        YWConversation trip = WXAPI.getInstance().getConversationManager().getTribeConversation(group);
        assertEquals(1, trip.getUnreadCount());
        assertEquals("Trip", ConversationUtils.getConversationName(trip));
        assertEquals("hello trip", trip.getMessageLoader().loadMsgContext(null, 10, 0, null).get(0).getContent());
        YWConversation fromA = WXAPI.getInstance().getConversationManager().getConversationByUserId(aInfo.getOpenimId());
        assertEquals(aInfo.getNick(), ConversationUtils.getConversationName(fromA));
        YWMessage p2p = fromA.getMessageLoader().loadMsgContext(null, 10, 0, null).get(0);
        assertEquals("hello b", p2p.getContent());
        // The direct message must carry A's openimId as its author.
        assertEquals(aInfo.getOpenimId(), p2p.getAuthorUserId());
    }
}
