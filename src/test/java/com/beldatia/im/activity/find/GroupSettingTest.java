/*
 * Drives the discussion-group settings screen against the server with two accounts. group()
 * registers a host and a member and creates a two-person group as the host, keeping the tribe id
 * in fields that settings() and info() read, so group() must run first. settings() signs the given
 * account into the app, opens the group chat and then its settings screen, and waits for the
 * member grid to fill. info() reads the group back as whichever account Societies.as signed in
 * last, so the tests switch accounts before reading. One test walks every host action in one
 * session; the other checks that a member gets none of the host-only actions.
 */
package com.beldatia.im.activity.find;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.mobileim.gingko.model.tribe.YWTribe;
import com.alibaba.mobileim.tribe.YWTribeManagerImpl;
import com.beldatia.im.AppTestRunner;
import com.beldatia.im.Host;
import com.beldatia.im.R;
import com.beldatia.im.activity.HomeTabsFragmentActivity;
import com.beldatia.im.libapi.impl.FindApiImpl;
import com.beldatia.im.libapi.pojo.GroupGeneralEntity;
import com.beldatia.im.libapi.pojo.UserInfoEntity;
import com.beldatia.im.libapi.vo.group.CreateGroupPost;
import com.beldatia.im.libapi.vo.group.GetGroupInfoPost;

import org.junit.Test;
import org.junit.runner.RunWith;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The discussion-group settings, opened from the group chat. The app's server makes the group and
 * its IM tribe ("001_" + name, as the screens strip it).
 */
@RunWith(AppTestRunner.class)
public class GroupSettingTest {

    /**
     * Filled by group() and read by settings() and info(); tribe is the IM tribe id the server
     * returned.
     */
    private String host, member;
    private UserInfoEntity memberInfo;
    private long tribe;

    private void group() throws Exception {
        host = Societies.account();
        member = Societies.account();
        memberInfo = Societies.as(member);
        // Back to the host so the group is created by the host, with the member's openimId from
        // the sign-in above.
        Societies.as(host);
        CreateGroupPost post = new CreateGroupPost();
        post.setGroupName("Hikers");
        post.setMemberOpenimId(memberInfo.getOpenimId());
        // The id comes back as a string; it is parsed to the long that the chat intent and the
        // tribe manager take.
        tribe = Long.parseLong(new FindApiImpl().setCreateGroup(post).getGroupInfo().getOpenimGroupId());
    }

    private Activity settings(String mobile) throws Exception {
        Activity settings = Societies.settings(mobile, Societies.chat(tribe, "001"), GroupGeneralSettingActivity.class);
        GridView grid = settings.findViewById(R.id.head_gv);
        // The grid fills from the server asynchronously; host plus member make at least two
        // entries, so this waits until the screen has loaded.
        Host.waitFor(() -> grid.getAdapter().getCount() >= 2);
        return settings;
    }

    private GroupGeneralEntity info() throws Exception {
        GetGroupInfoPost post = new GetGroupInfoPost();
        post.setOpenimGroupId(String.valueOf(tribe));
        return new FindApiImpl().getGroupInfo(post);
    }

    @Test
    public void hostRenamesPublishesSetsNickPinMuteKicksAndQuits() throws Exception {
        group();
        Activity settings = settings(host);
        // the members sit side by side, the creator marked 群主
        GridView grid = settings.findViewById(R.id.head_gv);
        // The adapter count alone doesn't mean the cells are laid out, so this waits for child
        // views before their positions are compared.
        Host.waitFor(() -> grid.getChildCount() >= 2);
        // Equal tops put both cells on the same grid row.
        assertEquals(grid.getChildAt(0).getTop(), grid.getChildAt(1).getTop());
        // Only the first cell, the creator's, shows the badge image.
        assertTrue(grid.getChildAt(0).findViewById(R.id.iv_image).isShown());
        assertFalse(grid.getChildAt(1).findViewById(R.id.iv_image).isShown());

        settings.findViewById(R.id.item_name).performClick();
        Societies.edit(settings, "societyInfo_nick", "Trail");
        // Polls the server until the rename lands; info() throws checked exceptions, so a failing
        // call surfaces as an AssertionError.
        Host.waitFor(() -> {
            try {
                return "001_Trail".equals(info().getName());
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });

        settings.findViewById(R.id.item_notice).performClick();
        // The billboard screen is opened by hand from the intent settings started; its own editor
        // follows the same way.
        Intent showIntent = Societies.started(settings, GroupBillboardShowActivity.class);
        Activity show = Host.start(showIntent);
        show.findViewById(R.id.image_write_billboard).performClick();
        Intent publishIntent = Societies.started(show, GroupBillboardPublishActivity.class);
        Activity publish = Host.start(publishIntent);
        ((EditText) publish.findViewById(R.id.edit_billboard)).setText("Meet at the gate");
        publish.findViewById(R.id.text_submit).performClick();
        Host.waitFor(publish::isFinishing);
        // Results are handed back by hand, innermost first: publish to show, then show to
        // settings, so each screen sees its child's answer.
        shadowOf(show).receiveResult(publishIntent, Activity.RESULT_OK, shadowOf(publish).getResultIntent());
        shadowOf(settings).receiveResult(showIntent, Activity.RESULT_OK, shadowOf(show).getResultIntent());
        // The notice is checked on the IM tribe the SDK holds, not on the server record.
        YWTribe im = YWTribeManagerImpl.getInstance().getTribe(tribe);
        assertEquals("Meet at the gate", im.getTribeNotice());

        settings.findViewById(R.id.item_nick).performClick();
        Societies.edit(settings, "societyInfo_nick", "Leader");
        // Societies.edit idles after OK, so the new nick is already on screen.
        assertEquals("Leader", ((TextView) settings.findViewById(R.id.text_nick)).getText().toString());

        settings.findViewById(R.id.switch_not_disturb).performClick();
        // Waits for the tribe's message receive type to become 1 after the do-not-disturb switch.
        Host.waitFor(() -> im.getMsgRecType() == 1);
        settings.findViewById(R.id.switch_message_top).performClick();

        // Position 1 is the member, since position 0 is the creator; the long click offers the
        // kick.
        grid.getOnItemLongClickListener().onItemLongClick(grid, null, 1, 0);
        Societies.confirm();
        Host.waitFor(() -> grid.getAdapter().getCount() == 2);
        // Reads as the member, whose view of the group should now be marked deleted.
        Societies.as(member);
        assertEquals(1, info().getIsDelete());

        Societies.as(host);
        // The host quits; the screen finishes and must have started the home tabs.
        settings.findViewById(R.id.item_quit).performClick();
        Host.waitFor(settings::isFinishing);
        Societies.started(settings, HomeTabsFragmentActivity.class);
        assertEquals(1, info().getIsDelete());
    }

    @Test
    public void memberSeesTheNameButCannotRenameOrKick() throws Exception {
        group();
        Activity settings = settings(member);
        // The member sees the name without the prefix the server stores.
        assertEquals("Hikers", ((TextView) settings.findViewById(R.id.text_name)).getText().toString());
        settings.findViewById(R.id.item_name).performClick();
        // Runs pending transactions so any dialog the click added would be findable by its tag.
        settings.getFragmentManager().executePendingTransactions();
        assertNull(settings.getFragmentManager().findFragmentByTag("societyInfo_nick"));
        // No long-click listener means the member cannot kick anyone from the grid.
        assertNull(((GridView) settings.findViewById(R.id.head_gv)).getOnItemLongClickListener());
    }
}
