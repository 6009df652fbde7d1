/*
 * Drives the add-friend screen under Robolectric as a signed-in user, reaching it from the friends
 * tab's top-right popup menu. It checks the screen's own social number, QR code, scan link and
 * search results. Search results appear in a PopupWindow, so the helpers read the latest popup the
 * shadow application recorded and poll with Host.waitFor until it shows the expected row or the
 * no-result view. Users and friendships are set up through the Friends helpers before the app is
 * launched. A found row's button depends on whether that user is already a friend.
 */
package com.beldatia.im.activity.friend;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.beldatia.im.AppTestRunner;
import com.beldatia.im.Host;
import com.beldatia.im.R;
import com.beldatia.im.activity.QRCaptureActivity;
import com.beldatia.im.activity.chat.ChatActivity;
import com.beldatia.im.libapi.pojo.LoginEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static com.beldatia.im.activity.friend.Friends.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Add a friend: search by social number or mobile, ask a stranger, chat with a friend; my QR code. */
@RunWith(AppTestRunner.class)
public class FriendAddTest {

    @Test
    public void searchAsksAStrangerToBeFriendsAndOpensAChatWithAFriend() throws Exception {
        LoginEntity alice = user("Alice");
        LoginEntity carol = user("Carol");
        LoginEntity me = user("Bob");
        // Alice and Bob become mutual friends; Carol stays a stranger, so her row must offer an
        // add button.
        befriend(alice, me);
        Activity add = openFriendAdd(me);
        assertEquals("我的社交号: " + me.getUserInfo().getUserNo(), text(add.findViewById(R.id.shejiao_txt)));
        assertNotNull(((ImageView) add.findViewById(R.id.img_qr_code)).getDrawable());
        // getNextStartedActivity consumes this intent, so the later chat check sees only the
        // intent started by its own click.
        add.findViewById(R.id.text_qr_scan).performClick();
        assertEquals(QRCaptureActivity.class.getName(),
                shadowOf(add).getNextStartedActivity().getComponent().getClassName());

        // A user number is shorter than a mobile, so the search only runs when the search icon is
        // tapped.
        View row = search(add, carol.getUserInfo().getUserNo(), true, "Carol");
        assertEquals("加为好友", text(row.findViewById(R.id.tv_add)));
        row.findViewById(R.id.tv_add).performClick();
        // The popup closes a second after the server took the request.
        Host.waitFor(() -> {
            // Each poll moves the main looper clock one second forward, so the delayed dismissal
            // can run without real waiting.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return !popup().isShowing();
        });
        // changeFriend restores Bob as the local user afterwards; this accept call succeeding
        // shows the server recorded Bob's request.
        changeFriend(carol, "1", me); // Carol has the request

        // A mobile number (over 10 characters) searches as it is typed.
        row = search(add, alice.getUserInfo().getMobile(), false, "Alice");
        // Alice is already a friend, so her row offers a chat instead of a request.
        assertEquals("开始聊天", text(row.findViewById(R.id.tv_add)));
        row.findViewById(R.id.tv_add).performClick();
        Intent chat = shadowOf(add).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertNotNull(chat.getStringExtra("conversationId"));
        // Starting the chat also closes the add screen.
        assertTrue(add.isFinishing());
    }

    @Test
    public void anUnknownNumberFindsNobodyAndMyOwnRowHasNoButton() throws Exception {
        LoginEntity me = user("Bob");
        Activity add = openFriendAdd(me);
        assertNull(search(add, "nobody", true, null)); // under 11 characters: one search, on the tap
        View row = search(add, me.getUserInfo().getUserNo(), true, "Bob");
        // The searcher's own row hides the button entirely rather than showing either label.
        assertEquals(View.GONE, row.findViewById(R.id.tv_add).getVisibility());
    }

    /** The friends tab's top-right menu, "添加好友". */
    private static Activity openFriendAdd(LoginEntity me) throws Exception {
        Activity home = launch(me);
        openFriendsTab(home);
        home.findViewById(R.id.iv_right).performClick();
        // popup() here is the menu popup, the latest one shown; the search popups later replace it
        // as the latest.
        popup().getContentView().findViewById(R.id.menu_item_add_friend).performClick();
        Activity add = Host.next(home);
        assertTrue(add instanceof FriendAddActivity);
        return add;
    }

    /** Types the key (and taps the search icon when asked); returns the first result row, shown with this nick. */
    private static View search(Activity add, String key, boolean tapSearch, String nick) throws Exception {
        ((EditText) add.findViewById(R.id.friend_autoTextView)).setText(key);
        if (tapSearch) {
            add.findViewById(R.id.icon_search).performClick();
        }
        // The popup may be null or still show an older result list, so the wait also requires the
        // no-result view (nick null) or a first row carrying the expected nick.
        Host.waitFor(() -> popup() != null && popup().isShowing() && (nick == null
                ? popup().getContentView().findViewById(R.id.search_no_result).getVisibility() == View.VISIBLE
                : firstRow() != null && nick.equals(text(firstRow().findViewById(R.id.search_nick)))));
        return nick == null ? null : firstRow();
    }

    private static View firstRow() {
        ListView list = (ListView) popup().getContentView().findViewById(R.id.search_listview);
        // Builds a new row from the adapter rather than reading a laid-out child, so it works
        // before layout; null when there are no results.
        return list.getAdapter().getCount() == 0 ? null : list.getAdapter().getView(0, null, list);
    }

    private static PopupWindow popup() {
        // Whatever popup the application showed last, which may be the menu rather than the search
        // results.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static String text(View v) {
        // The caller must pass a TextView, or the cast fails.
        return ((TextView) v).getText().toString();
    }
}
