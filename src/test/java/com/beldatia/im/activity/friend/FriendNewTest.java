package com.beldatia.im.activity.friend;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.beldatia.alacore.api.exception.ApiException;
import com.beldatia.im.AppTestRunner;
import com.beldatia.im.Host;
import com.beldatia.im.R;
import com.beldatia.im.db.FriendDb;
import com.beldatia.im.libapi.impl.friend.FriendApiImpl;
import com.beldatia.im.libapi.pojo.LoginEntity;

import org.junit.Test;
import org.junit.runner.RunWith;

import static com.beldatia.im.activity.friend.Friends.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

/** New friend requests: the badge on the friends tab, then accept or ignore on the request screen. */
@RunWith(AppTestRunner.class)
public class FriendNewTest {

    @Test
    public void acceptingARequestMakesUsFriends() throws Exception {
        LoginEntity alice = user("Alice");
        LoginEntity me = user("Bob");
        View row = requestRow(alice, me);
        row.findViewById(R.id.radio_accept).performClick();
        assertEquals(View.VISIBLE, row.findViewById(R.id.text_accepted).getVisibility());
        String aliceId = alice.getUserInfo().getUserId();
        Host.waitFor(() -> FriendDb.getInstance().getFriendByUserId(aliceId) != null);
        assertEquals(1, FriendDb.getInstance().getFriendByUserId(aliceId).getFriendType());
        assertEquals(1, new FriendApiImpl().apiGetUserInfo(0, aliceId).getFriendType());
    }

    @Test
    public void ignoringARequestDropsItOnTheServer() throws Exception {
        LoginEntity alice = user("Alice");
        LoginEntity me = user("Bob");
        View row = requestRow(alice, me);
        row.findViewById(R.id.radio_ignore).performClick();
        assertEquals(View.VISIBLE, row.findViewById(R.id.text_ignored).getVisibility());
        String aliceId = alice.getUserInfo().getUserId();
        Host.waitFor(() -> FriendDb.getInstance().getFriendByUserId(aliceId) != null);
        assertEquals(0, FriendDb.getInstance().getFriendByUserId(aliceId).getFriendType());
        // The request is gone: accepting it now fails.
        assertThrows(ApiException.class, () -> changeFriend(me, "1", alice));
    }

    /** Alice asks me; once I sign in her push arrives; the friends tab shows the badge; its header opens the requests. */
    private static View requestRow(LoginEntity alice, LoginEntity me) throws Exception {
        changeFriend(alice, "8", me);
        Activity home = launch(me);
        openFriendsTab(home);
        Host.waitFor(() -> home.findViewById(R.id.icon_new_friend).getVisibility() == View.VISIBLE);
        home.findViewById(R.id.layout_add_friend).performClick();
        Activity requests = Host.next(home);
        assertEquals(View.GONE, home.findViewById(R.id.icon_new_friend).getVisibility());
        ListView list = (ListView) requests.findViewById(R.id.list_view_line);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Alice", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        return row;
    }
}
