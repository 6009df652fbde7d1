/*
 * Covers the privacy screen's switches, the blacklist reached from that screen, and help and
 * feedback. Results are read back from shared preferences, the local FriendDb and the backend's
 * own APIs. title takes a screen's title from its top bar, listed finds one friend in the
 * backend's friend list, and needAgree reads the add-friend setting from the server so waits can
 * poll it. The switch test runs the privacy activity through an ActivityController, so the test
 * decides when the screen stops, which is when the setting reaches the server.
 */
package com.beldatia.im.activity.Mine;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.beldatia.alacore.util.MiscUtils;
import com.beldatia.backend.BackendServer;
import com.beldatia.im.AppTestRunner;
import com.beldatia.im.Host;
import com.beldatia.im.R;
import com.beldatia.im.activity.HomeTabsFragmentActivity;
import com.beldatia.im.activity.friend.ContactsSelectActivity;
import com.beldatia.im.db.FriendDb;
import com.beldatia.im.libapi.impl.MineApiImpl;
import com.beldatia.im.libapi.impl.friend.FriendApiImpl;
import com.beldatia.im.libapi.pojo.FriendEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.Map;

import static com.beldatia.im.Accounts.befriend;
import static com.beldatia.im.activity.Mine.MineProfileTest.mineTab;
import static com.beldatia.im.activity.Mine.MineSettingsTest.find;
import static com.beldatia.im.activity.Mine.MineProfileTest.newUser;
import static com.beldatia.im.activity.Mine.MineProfileTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Privacy (switches and the four lists) and help and feedback, from the mine tab. */
@RunWith(AppTestRunner.class)
public class MinePrivacyTest {

    static String title(Activity a) {
        // find from MineSettingsTest locates a TextView inside the top bar, and its text is taken
        // as the title.
        return find(a.findViewById(R.id.top_bar_view), TextView.class).getText().toString();
    }

    /** The friend as the backend now lists it to me. */
    static FriendEntity listed(String friendId) throws Exception {
        // Asks for one page of the friend list with arguments "0" and "1" and compares ids as
        // strings. It returns null when the friend is not in that page.
        for (FriendEntity f : new FriendApiImpl().apiGetFriendList("0", "1").getData().getFriendList()) {
            if (String.valueOf(f.getUserId()).equals(friendId)) {
                return f;
            }
        }
        return null;
    }

    @Test
    public void switchesAreKeptAndLeavingTellsTheServerWhetherAddingMeNeedsMyAgreement() throws Exception {
        HomeTabsFragmentActivity home = mineTab(newUser());
        home.findViewById(R.id.item_privacy).performClick();
        ActivityController<MinePrivacyActivity> screen =
                Robolectric.buildActivity(MinePrivacyActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        Activity privacy = screen.get();
        privacy.findViewById(R.id.switch_need_confirm).performClick();
        privacy.findViewById(R.id.switch_impress_push_message).performClick();
        // Each click stores false at once. Reading with true as the default means a missing key
        // would also fail the check.
        assertFalse(MiscUtils.getSharepreferenceValue("Ala", "__mine_privacy_add_friend_need_agree", true));
        assertFalse(MiscUtils.getSharepreferenceValue("Ala", "__mine_setting_impress_push_message", true));

        // a list opened on top stops the screen, which sends the change
        privacy.findViewById(R.id.item_back_list).performClick();
        // Stopping the screen is what sends the switch to the server. Turning need-confirm off
        // shows up there as 0.
        screen.pause().stop();
        Host.waitFor(() -> needAgree() == 0);
        // back, switched on again and left: that change goes out too
        screen.restart().resume();
        privacy.findViewById(R.id.switch_need_confirm).performClick();
        privacy.findViewById(R.id.top_bar_left_image_view).performClick();
        assertTrue(privacy.isFinishing());
        screen.pause().stop().destroy();
        Host.waitFor(() -> needAgree() == 1);
    }

    static int needAgree() {
        try {
            // Checked exceptions are rethrown as AssertionError, so the method can be called
            // inside a waitFor condition.
            return new MineApiImpl().getMyUserInfo().getNeedAgreeToAddFriend();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Adds two friends at once to the blacklist through the contact picker (one request with both
     * ids), then removes one by its row; checks the title and the friends as the backend lists them.
     */
    @Test
    public void blacklistAddsFriendsThroughThePickerAndRemovesOneByItsRow() throws Exception {
        String me = newUser();
        // befriend returns the new friend's id, which is later looked up in FriendDb and in the
        // backend's list.
        String first = befriend(me, newUser()), second = befriend(me, newUser());
        HomeTabsFragmentActivity home = mineTab(me);
        // Waits until the second friend is stored locally, so the picker can list both friends.
        Host.waitFor(() -> FriendDb.getInstance().getFriendByUserId(second) != null);
        Activity list = open(open(home, R.id.item_privacy), R.id.item_back_list);
        assertEquals("黑名单", title(list));

        list.findViewById(R.id.text_add_contact).performClick();
        Intent pick = shadowOf(list).getNextStartedActivity();
        assertEquals(ContactsSelectActivity.class.getName(), pick.getComponent().getClassName());
        Activity picker = Host.start(pick);
        ListView contacts = (ListView) picker.findViewById(R.id.contacts_list_view);
        // Requires more than two rows before picking rows 0 and 1.
        Host.waitFor(() -> contacts.getAdapter() != null && contacts.getAdapter().getCount() > 2);
        contacts.performItemClick(contacts.getAdapter().getView(0, null, contacts), 0, 0);
        contacts.performItemClick(contacts.getAdapter().getView(1, null, contacts), 1, 1);
        picker.findViewById(R.id.iv_right).performClick();
        // The picker runs as a separate activity, so its result code and intent are handed back to
        // the list by hand, using the same request intent.
        shadowOf(list).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        ListView rows = (ListView) list.findViewById(R.id.black_list);
        Host.waitFor(() -> rows.getAdapter().getCount() == 2);
        assertEquals("黑名单[2]", title(list));
        // Both friends now have friend type 2 on the server, and the second friend also has it in
        // FriendDb. The title count reads 2.
        assertEquals(2, listed(first).getFriendType());
        assertEquals(2, listed(second).getFriendType());
        assertEquals(2, FriendDb.getInstance().getFriendByUserId(second).getFriendType());

        rows.getAdapter().getView(0, null, rows).findViewById(R.id.text_remove).performClick();
        Host.waitFor(() -> rows.getAdapter().getCount() == 1);
        assertEquals("黑名单[1]", title(list));
        // Row 0 may be either friend, so the check uses the sum. One friend keeps type 2 and the
        // removed one has type 1, which gives 3.
        assertEquals(3, listed(first).getFriendType() + listed(second).getFriendType());
    }

    @Test
    public void feedbackIsSentOnlyWhenThereIsText() throws Exception {
        Activity feedback = open(mineTab(newUser()), R.id.item_help_feedback);
        View submit = feedback.findViewById(R.id.text_submit);
        EditText text = (EditText) feedback.findViewById(R.id.edit_help_feedback);
        assertFalse(submit.isEnabled());
        text.setText("   ");
        // Whitespace-only text keeps submit disabled, so blank input counts as empty.
        assertFalse(submit.isEnabled());
        text.setText("希望增加夜间模式");
        assertTrue(submit.isEnabled());
        submit.performClick();
        // Sending clears the field, and that disables submit again.
        Host.waitFor(() -> text.getText().length() == 0);
        assertFalse(submit.isEnabled());
        List<?> received = BackendServer.feedback(); // the backend's own JSONObjects (another class loader)
        // The newest feedback is the last entry. It is read as a Map because the objects come from
        // the backend's class loader.
        assertEquals("希望增加夜间模式", ((Map<?, ?>) received.get(received.size() - 1)).get("content"));
    }
}
