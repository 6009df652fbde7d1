package com.beldatia.im.activity.friend;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.beldatia.im.AppTestRunner;
import com.beldatia.im.Host;
import com.beldatia.im.R;
import com.beldatia.im.activity.chat.ChatActivity;
import com.beldatia.im.db.FriendDb;
import com.beldatia.im.libapi.pojo.LoginEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlertDialog;

import static com.beldatia.im.activity.friend.Friends.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The friends tab: sync from the server, a friend's card and its chat button, delete by long press. */
@RunWith(AppTestRunner.class)
public class FriendListTest {

    @Test
    public void friendsTabSyncsFriendsAndTheCardStartsAChat() throws Exception {
        LoginEntity alice = user("Alice");
        LoginEntity me = user("Bob");
        befriend(alice, me);
        Activity home = launch(me);
        ListView list = openFriendsTab(home);
        Dialog card = openCard(list, "Alice");
        assertNotNull(FriendDb.getInstance().getFriendByUserId(alice.getUserInfo().getUserId()));

        assertEquals("Alice", ((TextView) card.findViewById(R.id.tv_name)).getText().toString());
        Button start = (Button) card.findViewById(R.id.btn_start);
        assertEquals("开始聊天", start.getText().toString());
        start.performClick();
        Intent chat = shadowOf(home).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("000", chat.getStringExtra("extra_chat_type"));
        assertNotNull(chat.getStringExtra("conversationId"));
    }

    @Test
    public void longPressDeletesTheFriendAndResyncs() throws Exception {
        LoginEntity alice = user("Alice");
        LoginEntity me = user("Bob");
        befriend(alice, me);
        Activity home = launch(me);
        ListView list = openFriendsTab(home);
        Host.waitFor(() -> rowOf(list, "Alice") >= 0);

        int row = rowOf(list, "Alice");
        list.getOnItemLongClickListener().onItemLongClick(list, null, row, row);
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(menu).clickOnItem(0);
        Host.waitFor(() -> rowOf(list, "Alice") < 0);
        assertNull(FriendDb.getInstance().getFriendByUserId(alice.getUserInfo().getUserId()));
    }
}
