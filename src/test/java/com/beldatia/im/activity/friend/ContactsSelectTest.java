/*
 * Drives ContactsSelectActivity, started the way each calling screen starts it: the title and
 * extras set its mode. It also drives ShareSelectActivity with its group picker. friends() must
 * run first in each test: it makes three accounts, befriends Bob with Alice and Carol, launches
 * the app signed in as Bob and waits until both friends are listed. pick() taps list rows by nick.
 * Outcomes are checked three ways: on the intents started or returned, on the server through
 * FindApiImpl reads (groupMembers, society member lists), and in the IM conversations' stored
 * messages through assertCard.
 */
package com.beldatia.im.activity.friend;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.mobileim.StandInIMServer;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.YWMessageChannel;
import com.beldatia.alacore.util.MiscUtils;
import com.beldatia.im.AppTestRunner;
import com.beldatia.im.Host;
import com.beldatia.im.R;
import com.beldatia.im.activity.chat.ChatActivity;
import com.beldatia.im.entity.ComparableContact;
import com.beldatia.im.entity.CustomChatCardEntity;
import com.beldatia.im.helper.ConversationHelper;
import com.beldatia.im.helper.LoginHelper;
import com.beldatia.im.libapi.impl.FindApiImpl;
import com.beldatia.im.libapi.pojo.GroupGeneralEntity;
import com.beldatia.im.libapi.pojo.LoginEntity;
import com.beldatia.im.libapi.vo.GroupMemberInfoPost;
import com.beldatia.im.libapi.vo.group.CreateGroupPost;
import com.beldatia.im.libapi.vo.group.GetGroupInfoPost;
import com.beldatia.im.libapi.vo.society.CreateSocietyPost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import static com.beldatia.im.activity.friend.Friends.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The contact picker: start a chat or a discussion group, invite to a group or a society, share a
 * society card to friends, pick for other screens; and the share screen with its group picker.
 */
@RunWith(AppTestRunner.class)
public class ContactsSelectTest {

    /**
     * These fields are set by friends(). home is the signed-in home activity that pickers are
     * started from and that the menu test taps.
     */
    private LoginEntity alice;
    private LoginEntity carol;
    private LoginEntity me;
    private Activity home;

    /** Alice and Carol are my friends; the app runs signed in as me, its friend list synced. */
    private void friends() throws Exception {
        alice = user("Alice");
        carol = user("Carol");
        me = user("Bob");
        befriend(alice, me);
        befriend(carol, me);
        home = launch(me);
        ListView list = openFriendsTab(home);
        // The wait keeps tests from calling pick before both rows exist, which would fail with "no
        // Alice" or "no Carol".
        Host.waitFor(() -> rowOf(list, "Alice") >= 0 && rowOf(list, "Carol") >= 0);
    }

    @Test
    public void startChatOpensAP2PChatForOneFriendAndADiscussionGroupForTwo() throws Exception {
        friends();
        Activity picker = pickerFromMenu();
        assertEquals("发起聊天", ((TextView) picker.findViewById(R.id.tv_title)).getText().toString());
        ImageView confirm = picker.findViewById(R.id.iv_right);
        // The confirm button is disabled, with its disabled drawable, until a contact is picked.
        // One pick switches it to the enabled drawable.
        assertFalse(confirm.isEnabled());
        assertEquals(R.mipmap.btn_queren_disabled, shadowOf(confirm.getDrawable().getCurrent()).getCreatedFromResId());
        pick(picker, "Alice");
        assertEquals(R.mipmap.btn_queren, shadowOf(confirm.getDrawable().getCurrent()).getCreatedFromResId());
        confirm.performClick();
        // With one friend picked, confirm opens a P2P chat directly. It uses chat type "000" and
        // Alice's existing P2P conversation id.
        Intent chat = shadowOf(picker).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("000", chat.getStringExtra("extra_chat_type"));
        assertEquals(ConversationHelper.getInstance().getP2PConversationByOpenImId(alice.getUserInfo().getOpenimId())
                .getConversationId(), chat.getStringExtra("conversationId"));

        // A second picker from the same menu. Two friends make a discussion group instead.
        Activity two = pickerFromMenu();
        pick(two, "Alice");
        pick(two, "Carol");
        two.findViewById(R.id.iv_right).performClick();
        // the avatars load and upload off the UI thread, which is left free under its waiting dialog
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        Host.waitFor(two::isFinishing);
        chat = shadowOf(two).getNextStartedActivity();
        // Group chats use type "001". The bar name counts all three members, me included:
        // "讨论组[3]".
        assertEquals("001", chat.getStringExtra("extra_chat_type"));
        assertEquals("讨论组[3]", chat.getStringExtra("chat_top_bar_name"));
        long tribeId = chat.getLongExtra("extraTribeId", 0);
        // The new tribe id is also written to the shared preference read here.
        assertEquals(String.valueOf(tribeId), MiscUtils.getSharepreferenceValue("__sp_group_general_id_name__",
                "__sp_group_general_id_value__", ""));
        assertEquals(ids(me, alice, carol), groupMembers(tribeId));
        // Its icon is the avatars combined and uploaded.
        GetGroupInfoPost info = new GetGroupInfoPost();
        info.setOpenimGroupId(String.valueOf(tribeId));
        // The group icon URL from the server must end in groupGeneralIcon.png, the name the
        // combined avatar is uploaded under.
        String icon = new FindApiImpl().getGroupInfo(info).getIconUrl();
        assertTrue(icon, icon.endsWith("groupGeneralIcon.png"));
    }

    @Test
    public void invitingAMemberToADiscussionGroupIsRefusedAndThenOnlyTheFriendTickedNowIsAddedAndTheGroupChatOpens() throws Exception {
        friends();
        // A discussion group already holding Alice, so inviting her is refused.
        long tribeId = group("周末");

        // As the discussion group's settings screen starts it.
        Intent invite = new Intent(home, ContactsSelectActivity.class)
                .putExtra("extra_top_bar_name", "邀请成员").putExtra("extra_initial_limit_selected_contacts", 49)
                .putExtra("getUserId", tribeId).putExtra("讨论组名", "周末");
        // The picker gets the tribe id under "getUserId", a selection limit of 49 and the group
        // name.
        Activity picker = Host.start(invite);
        pick(picker, "Alice");
        picker.findViewById(R.id.iv_right).performClick();
        Host.waitFor(() -> "好友已在讨论组".equals(ShadowToast.getTextOfLatestToast()));
        // The refusal only toasts: the picker stays open with its selection.
        assertFalse(picker.isFinishing());

        // Tapping Alice again unticks her. The second confirm therefore sends only Carol, and the
        // chat for the existing tribe opens.
        pick(picker, "Alice");
        pick(picker, "Carol");
        picker.findViewById(R.id.iv_right).performClick();
        Host.waitFor(picker::isFinishing);
        Intent chat = shadowOf(picker).getNextStartedActivity();
        assertEquals("001", chat.getStringExtra("extra_chat_type"));
        assertEquals(tribeId, chat.getLongExtra("extraTribeId", 0));
        assertEquals("周末", chat.getStringExtra("chat_top_bar_name"));
        assertEquals(ids(me, alice, carol), groupMembers(tribeId));
    }

    @Test
    public void inviteToASocietyAddsMembersAndInvitingAMemberAgainIsRefused() throws Exception {
        friends();
        // Creates a society as me through the API. Its OpenIM group id goes into the card's
        // userId, which the picker reads as the society to invite to.
        CreateSocietyPost post = new CreateSocietyPost();
        post.setType("1");
        post.setName("读书会");
        post.setTags("5");
        String society = new FindApiImpl().apiFindCreateSociety(post).getOpenimGroupId();
        CustomChatCardEntity card = new CustomChatCardEntity();
        card.setUserId(society);

        // As the society's settings screen starts it.
        Intent invite = new Intent(home, ContactsSelectActivity.class)
                .putExtra("extra_top_bar_name", "邀请群成员").putExtra("society_entity", card);
        Activity picker = Host.start(invite);
        pick(picker, "Alice");
        picker.findViewById(R.id.iv_right).performClick();
        Host.waitFor(picker::isFinishing);
        // One invite finishes the picker, toasts, and the server lists me and Alice as members.
        assertEquals("已发出邀请", ShadowToast.getTextOfLatestToast());
        assertEquals(ids(me, alice), new FindApiImpl().apiSocietyMemberList(society).getMemberList().stream()
                .map(m -> String.valueOf(m.getUserId())).collect(Collectors.toSet()));

        // The same intent is started again. Inviting Alice a second time is refused with "没有权限".
        picker = Host.start(invite);
        pick(picker, "Alice");
        picker.findViewById(R.id.iv_right).performClick();
        Host.waitFor(() -> "没有权限".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void sharingASocietyCardSendsACardMessageToEachPickedFriend() throws Exception {
        friends();
        CustomChatCardEntity card = new CustomChatCardEntity();
        card.setTitle("社群名片");
        card.setUserId("12345");
        card.setUserName("读书会");
        // As the society member list starts it.
        Activity picker = Host.start(new Intent(home, ContactsSelectActivity.class)
                .putExtra("extra_top_bar_name", "请选择分享的好友").putExtra("society_entity", card));
        pick(picker, "Alice");
        picker.findViewById(R.id.iv_right).performClick();
        // Sharing finishes the picker at once. Host.idle lets the send run before the
        // conversations are read.
        assertTrue(picker.isFinishing());
        Host.idle();
        assertCard(ConversationHelper.getInstance().getP2PConversationByOpenImId(alice.getUserInfo().getOpenimId()), 1);
        assertTrue(ConversationHelper.getInstance().getP2PConversationByOpenImId(carol.getUserInfo().getOpenimId())
                .getMessageLoader().loadMsgContext(null, 10, 0, null).isEmpty());
    }

    @Test
    public void otherTitlesReturnThePickedContactsWithinTheLimitLeavingHiddenOnesOut() throws Exception {
        friends();
        ArrayList<ComparableContact> hidden = new ArrayList<>();
        // Only the user id is filled in, so hiding matches on user id: Carol is left out of the
        // list.
        hidden.add(new ComparableContact("", "", "", "", carol.getUserInfo().getUserId(), "", ""));
        Activity picker = Host.start(new Intent(home, ContactsSelectActivity.class)
                .putExtra("extra_top_bar_name", "选择个人名片").putExtra("extra_initial_limit_selected_contacts", 1)
                .putExtra("extra_initial_hided_contacts", hidden));
        ListView list = (ListView) picker.findViewById(R.id.contacts_list_view);
        // Footer views are not contacts, so the list holds one contact, Alice.
        assertEquals(1, list.getAdapter().getCount() - list.getFooterViewsCount());
        pick(picker, "Alice");
        // The second tap unticks Alice and the confirm turns disabled. The third ticks her again.
        pick(picker, "Alice");
        assertFalse(picker.findViewById(R.id.iv_right).isEnabled());
        pick(picker, "Alice");
        picker.findViewById(R.id.iv_right).performClick();
        // Under this title the picker returns its choice as a result instead of starting a chat.
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        @SuppressWarnings("unchecked")
        List<ComparableContact> result = (List<ComparableContact>) shadowOf(picker).getResultIntent()
                .getSerializableExtra("extra_result_selected_contacts");
        assertEquals(1, result.size());
        assertEquals(alice.getUserInfo().getUserId(), result.get(0).getUserId());

        // With one friend picked and a limit of one, a second is refused.
        picker = Host.start(new Intent(home, ContactsSelectActivity.class)
                .putExtra("extra_top_bar_name", "添加好友").putExtra("extra_initial_limit_selected_contacts", 1));
        // With a limit of 1 and Alice picked, picking Carol is refused with the toast
        // "最多选择1个联系人.".
        pick(picker, "Alice");
        pick(picker, "Carol");
        assertEquals("最多选择1个联系人.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPreselectedFriendTakenOffTheSelectedRowIsUncheckedInTheListAndCanBePickedAgain() throws Exception {
        friends();
        ArrayList<ComparableContact> chosen = new ArrayList<>();
        chosen.add(new ComparableContact("Alice", "Alice", "", alice.getUserInfo().getOpenimId(),
                alice.getUserInfo().getUserId(), "", ""));
        // As the share screen starts it, with the friends chosen there.
        Activity picker = Host.start(new Intent(home, ContactsSelectActivity.class)
                .putExtra("extra_top_bar_name", "添加好友").putExtra("extra_initial_selected_contacts", chosen));
        GridView grid = picker.findViewById(R.id.grid_view);
        // Tapping Alice's cell in the selected-contacts grid removes her. Nothing is picked, so
        // confirm is disabled, and she can be ticked in the list again.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        assertFalse(picker.findViewById(R.id.iv_right).isEnabled());
        pick(picker, "Alice");
        picker.findViewById(R.id.iv_right).performClick();
        @SuppressWarnings("unchecked")
        List<ComparableContact> result = (List<ComparableContact>) shadowOf(picker).getResultIntent()
                .getSerializableExtra("extra_result_selected_contacts");
        assertEquals(1, result.size());
        assertEquals(alice.getUserInfo().getUserId(), result.get(0).getUserId());
    }

    @Test
    public void shareSendsTheSocietyCardToTheRecentChatThePickedGroupAndThePickedFriend() throws Exception {
        friends();
        // A message from Alice gives the share screen one recent conversation to offer.
        StandInIMServer.deliverMessage(alice.getUserInfo().getOpenimId(), YWMessageChannel.createTextMessage("hi"));
        long tribeId = group("周末");

        // As the society card starts it.
        CustomChatCardEntity card = new CustomChatCardEntity();
        card.setTitle("社群名片");
        card.setUserName("读书会");
        Activity share = Host.start(new Intent(home, ShareSelectActivity.class).putExtra("society_entity", card));
        // Send stays disabled until something is chosen. Picking the one recent chat enables it.
        assertFalse(share.findViewById(R.id.text_send).isEnabled());
        ListView recent = (ListView) share.findViewById(R.id.list_recent_conversation);
        assertEquals(1, recent.getAdapter().getCount());
        recent.performItemClick(recent.getAdapter().getView(0, null, recent), 0, 0);
        assertTrue(share.findViewById(R.id.text_send).isEnabled());

        // My groups: the discussion group, picked in select mode.
        share.findViewById(R.id.text_my_society_group).performClick();
        // The group picker is started by the share screen. Its result is handed back with
        // receiveResult.
        Intent asked = shadowOf(share).getNextStartedActivity();
        Activity groups = Host.start(asked);
        ListView general = (ListView) groups.findViewById(R.id.general_list_view);
        Host.waitFor(() -> general.getAdapter() != null && general.getAdapter().getCount() == 1);
        // The server names the group with a "001_" prefix.
        assertEquals("001_周末", ((GroupGeneralEntity) general.getAdapter().getItem(0)).getName());
        general.performItemClick(general.getAdapter().getView(0, null, general), 0, 0);
        groups.findViewById(R.id.iv_right).performClick();
        shadowOf(share).receiveResult(asked, shadowOf(groups).getResultCode(), shadowOf(groups).getResultIntent());

        // My friends: Carol, picked beside the ones already chosen.
        share.findViewById(R.id.text_my_friend).performClick();
        asked = shadowOf(share).getNextStartedActivity();
        // The friend picker opens as "添加好友" beside the ones already chosen. Adding Carol makes
        // three: the recent chat, the group and Carol.
        assertEquals("添加好友", asked.getStringExtra("extra_top_bar_name"));
        Activity picker = Host.start(asked);
        pick(picker, "Carol");
        picker.findViewById(R.id.iv_right).performClick();
        shadowOf(share).receiveResult(asked, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals("(3)", ((TextView) share.findViewById(R.id.text_selected_num)).getText().toString());

        share.findViewById(R.id.text_send).performClick();
        // Runs pending transactions so the confirm dialog fragment, tagged "dialog", is attached
        // and its view can be read.
        share.getFragmentManager().executePendingTransactions();
        DialogFragment confirm = (DialogFragment) share.getFragmentManager().findFragmentByTag("dialog");
        View dialog = confirm.getView();
        // The recent chat is named by the IM profile, then the group and the friend.
        String names = ((TextView) dialog.findViewById(R.id.text_content)).getText().toString();
        // The names are joined with "，". Three parts, ending with the group and Carol, leave the
        // first for the recent chat.
        assertTrue(names, names.endsWith("，001_周末，Carol") && names.split("，").length == 3);
        dialog.findViewById(R.id.text_ok).performClick();
        assertTrue(share.isFinishing());
        Host.idle();

        // Alice's conversation holds her "hi" and then the card, so two messages. Carol's and the
        // group's hold only the card.
        assertCard(ConversationHelper.getInstance().getP2PConversationByOpenImId(alice.getUserInfo().getOpenimId()), 2);
        assertCard(ConversationHelper.getInstance().getP2PConversationByOpenImId(carol.getUserInfo().getOpenimId()), 1);
        assertCard(LoginHelper.getInstance().getIMKit().getIMCore().getConversationService().getTribeConversation(tribeId), 1);
    }

    /** A discussion group of mine with Alice, made through the API. */
    private long group(String name) throws Exception {
        CreateGroupPost group = new CreateGroupPost();
        group.setGroupName(name);
        group.setMemberOpenimId(alice.getUserInfo().getOpenimId());
        return Long.parseLong(new FindApiImpl().setCreateGroup(group).getGroupInfo().getOpenimGroupId());
    }

    /** The conversation holds this many messages, the newest a 1006 card of the society. */
    private static void assertCard(YWConversation conversation, int count) {
        List<YWMessage> messages = conversation.getMessageLoader().loadMsgContext(null, 10, 0, null);
        assertEquals(count, messages.size());
        String content = messages.get(count - 1).getMessageBody().getContent();
        assertTrue(content, content.contains("1006") && content.contains("读书会"));
    }

    /** The friends tab's top-right menu, "发起聊天". */
    private Activity pickerFromMenu() throws Exception {
        // The top-right button opens a popup menu. Its chat item starts the picker, and the menu
        // is dismissed before Host.next picks up the started activity.
        home.findViewById(R.id.iv_right).performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.menu_item_chat).performClick();
        menu.dismiss();
        return Host.next(home);
    }

    /** Taps the row of the friend with this nick. */
    private static void pick(Activity picker, String nick) {
        ListView list = (ListView) picker.findViewById(R.id.contacts_list_view);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof ComparableContact && nick.equals(((ComparableContact) item).getNick())) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                return;
            }
        }
        throw new AssertionError("no " + nick);
    }

    /**
     * Returns a set, so member comparisons ignore order.
     */
    private static Set<String> ids(LoginEntity... users) {
        return Stream.of(users).map(u -> u.getUserInfo().getUserId()).collect(Collectors.toSet());
    }

    /**
     * Server user ids go through String.valueOf so they compare with the strings from ids().
     */
    private static Set<String> groupMembers(long tribeId) throws Exception {
        GroupMemberInfoPost post = new GroupMemberInfoPost();
        post.setOpenimGroupId(String.valueOf(tribeId));
        return new FindApiImpl().apiGroupMemberInfo(post).getGroupMemberInfoList().stream()
                .map(m -> String.valueOf(m.getUserId())).collect(Collectors.toSet());
    }
}
