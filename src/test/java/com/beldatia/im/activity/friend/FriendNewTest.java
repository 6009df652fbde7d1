/*
 * Checks incoming friend requests under Robolectric: other users ask Bob through the API with code
 * "8", Bob launches the app, and the friends tab shows a badge once the pushes are stored. Its
 * header then opens the request screen, whose rows accept or ignore a request. Outcomes are
 * checked in FriendDb, in PushFriendMsgDb and on the server through FriendApiImpl. One test makes
 * the backend unreachable through a static flag and must restore it in a finally block.
 */
package com.beldatia.im.activity.friend;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.beldatia.backend.BackendServer;
import com.beldatia.alacore.api.exception.ApiException;
import com.beldatia.im.AppTestRunner;
import com.beldatia.im.Host;
import com.beldatia.im.R;
import com.beldatia.im.db.FriendDb;
import com.beldatia.im.libapi.impl.friend.FriendApiImpl;
import com.beldatia.im.libapi.pojo.LoginEntity;
import com.beldatia.im.push.db.PushFriendMsgDb;
import com.beldatia.im.push.db.PushFriendMsgEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import static com.beldatia.im.activity.friend.Friends.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
        // The accepted label shows as soon as the tap happens, before the server replies.
        assertEquals(View.VISIBLE, row.findViewById(R.id.text_accepted).getVisibility());
        String aliceId = alice.getUserInfo().getUserId();
        // The local friend row is written later, so the test polls for it.
        Host.waitFor(() -> FriendDb.getInstance().getFriendByUserId(aliceId) != null);
        // Accepting gives friend type 1 both locally and on the server.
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
        // Ignoring still stores a local row for Alice, but with friend type 0.
        assertEquals(0, FriendDb.getInstance().getFriendByUserId(aliceId).getFriendType());
        // The request is gone: accepting it now fails.
        assertThrows(ApiException.class, () -> changeFriend(me, "1", alice));
    }

    @Test
    public void twoRequestsAcceptedAtOnceAreBothSavedAndOneThatFailsIsOpenAgain() throws Exception {
        LoginEntity alice = user("Alice"), carol = user("Carol");
        LoginEntity me = user("Bob");
        ListView list = requests(me, alice, carol);
        // The first request's sender id, kept to look up its push record after the failure.
        String first = ((PushFriendMsgEntity) list.getAdapter().getItem(0)).getSenderId();
        // the server cannot be reached: the request shows and stays open, and I am told
        BackendServer.unreachable = true;
        try {
            list.getAdapter().getView(0, null, list).findViewById(R.id.radio_accept).performClick();
            // String.valueOf turns a null toast text into "null", so the check doesn't throw
            // before any toast appears.
            Host.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("操作失败"));
        } finally {
            BackendServer.unreachable = false;
        }
        // A new view from the adapter shows the row's state after the failure, not the view that
        // was tapped.
        View again = list.getAdapter().getView(0, null, list);
        assertEquals(View.VISIBLE, again.findViewById(R.id.radio_accept).getVisibility());
        // The failed accept leaves the stored push record open.
        assertFalse(PushFriendMsgDb.getInstance().getPushFriendMsgBySendId(first).isDone());

        // two accepted before either reply: both become friends
        again.findViewById(R.id.radio_accept).performClick();
        // The second accept is tapped without waiting for the first reply, so the two requests
        // overlap.
        list.getAdapter().getView(1, null, list).findViewById(R.id.radio_accept).performClick();
        for (int i = 0; i < 2; i++) {
            String id = ((PushFriendMsgEntity) list.getAdapter().getItem(i)).getSenderId();
            Host.waitFor(() -> FriendDb.getInstance().getFriendByUserId(id) != null);
            assertEquals(1, FriendDb.getInstance().getFriendByUserId(id).getFriendType());
        }
    }

    /** Alice asks me; once I sign in her push arrives; the friends tab shows the badge; its header opens the requests. */
    private static View requestRow(LoginEntity alice, LoginEntity me) throws Exception {
        // Builds the request screen with Alice as the only asker.
        ListView list = requests(me, alice);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Alice", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        return row;
    }

    /** The requests screen, once each asker's request has reached me. */
    private static ListView requests(LoginEntity me, LoginEntity... askers) throws Exception {
        for (LoginEntity asker : askers) {
            // Code "8" is the request that befriend sends in both directions; here only the asker
            // sends it.
            changeFriend(asker, "8", me);
        }
        Activity home = launch(me);
        openFriendsTab(home);
        // Waits for the badge and for one stored push per asker, so the screen opens with every
        // request present.
        Host.waitFor(() -> home.findViewById(R.id.icon_new_friend).getVisibility() == View.VISIBLE
                && PushFriendMsgDb.getInstance().getAllPushFriendMsg().size() == askers.length);
        home.findViewById(R.id.layout_add_friend).performClick();
        Activity requests = Host.next(home);
        // Opening the requests clears the badge on the friends tab.
        assertEquals(View.GONE, home.findViewById(R.id.icon_new_friend).getVisibility());
        ListView list = (ListView) requests.findViewById(R.id.list_view_line);
        // One row per asker, in the order the list adapter gives.
        assertEquals(askers.length, list.getAdapter().getCount());
        return list;
    }
}
