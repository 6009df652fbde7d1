/*
 * Drives the society settings screen end to end under Robolectric. Each test makes two fresh
 * accounts through the Societies helpers, signs one in, opens the society chat's settings and taps
 * its rows, then checks both the screen and the society card read back with Societies.card. The
 * fields owner, member, tribe and memberInfo are set by society() (or inline in the join test) and
 * must be filled before settings() or memberCell() run. Host.waitFor polls until asynchronous work
 * has landed, so the assertion after it sees the settled state. Societies.as is called before
 * reads whose answer depends on the account, such as getInGroup.
 */
package com.beldatia.im.activity.find;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.mobileim.StandInIMServer;
import com.alibaba.mobileim.conversation.YWMessageChannel;
import com.alibaba.mobileim.gingko.model.tribe.YWTribe;
import com.beldatia.alacore.util.MiscUtils;
import com.beldatia.im.db.GroupSocietyDb;
import com.beldatia.im.libapi.ConstantApi;
import com.beldatia.im.libapi.vo.society.SocietyJoinPost;
import com.beldatia.im.push.db.PushSocietyJoinMsgDb;
import com.beldatia.im.util.Utils;
import com.alibaba.mobileim.tribe.YWTribeManagerImpl;
import com.beldatia.im.Accounts;
import com.beldatia.im.AppTestRunner;
import com.beldatia.im.Host;
import com.beldatia.im.R;
import com.beldatia.im.activity.HomeTabsFragmentActivity;
import com.beldatia.im.libapi.impl.FindApiImpl;
import com.beldatia.im.libapi.pojo.GroupSocietyEntity;
import com.beldatia.im.libapi.pojo.SocietyMemberEntity;
import com.beldatia.im.libapi.vo.group.GroupSocietyPost;
import com.beldatia.im.libapi.pojo.UserInfoEntity;
import com.beldatia.im.view.customswitch.CustomSwitch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The society settings, opened from the society chat: owner-only rows, member rows, members, quit and dissolve. */
@RunWith(AppTestRunner.class)
public class SocietySettingTest {

    /**
     * Account identifiers passed to settings() and Societies.as, so one test can act as either
     * side of the society.
     */
    private String owner, member;
    /**
     * The member's user info. memberCell matches its OpenIM id against the grid items, and the
     * join test takes its user id and token from it.
     */
    private UserInfoEntity memberInfo;
    /**
     * Tribe id of the society, used both to open its chat and to read its card from the server.
     */
    private long tribe;

    /**
     * The owner creates "Choir singers" with tags "1,2" and the member joins. Societies.me is read
     * right after joined, which leaves it set for the member.
     */
    private void society() throws Exception {
        owner = Societies.account();
        member = Societies.account();
        tribe = Societies.joined(owner, member, "Choir singers", "1,2");
        memberInfo = Societies.me;
    }

    /** The account signs in through the app, opens the society chat and its settings. */
    private Activity settings(String mobile) throws Exception {
        // Opens the settings from the society's chat. The wait on the name field makes sure the
        // screen has loaded the society before any row is tapped.
        Activity settings = Societies.settings(mobile, Societies.chat(tribe), GroupSocietySettingActivity.class);
        Host.waitFor(() -> "Choir singers".contentEquals(((TextView) settings.findViewById(R.id.text_name)).getText()));
        return settings;
    }

    private int needVerify() {
        try {
            return Societies.card(tribe).getNeedVerify();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void ownerRenamesRetagsAuditsPublishesKicksAndDissolves() throws Exception {
        society();
        Activity settings = settings(owner);
        // Only the owner's quit row offers "退出并解散", quit and dissolve. The member test checks the
        // opposite.
        assertEquals("退出并解散", ((TextView) settings.findViewById(R.id.item_quit)).getText().toString());

        settings.findViewById(R.id.item_name).performClick();
        Societies.edit(settings, "societyInfo_nick", "Choir");
        Host.waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        // The server keeps the name with a "004_" prefix while the screen shows it bare: "Choir"
        // typed becomes "004_Choir" on the card.
        assertEquals("004_Choir", Societies.card(tribe).getName());
        // The server allows two name changes a month: the third is refused and the name shown goes back.
        settings.findViewById(R.id.item_name).performClick();
        Societies.edit(settings, "societyInfo_nick", "Chorus");
        // The second rename is accepted, so the wait is on the displayed name rather than a toast.
        Host.waitFor(() -> "Chorus".contentEquals(((TextView) settings.findViewById(R.id.text_name)).getText()));
        settings.findViewById(R.id.item_name).performClick();
        Societies.edit(settings, "societyInfo_nick", "Singers");
        Host.waitFor(() -> "每个月最多修改两次群名称".equals(ShadowToast.getTextOfLatestToast()));
        // After the refused third rename, both the screen and the card still carry the second
        // name, Chorus.
        assertEquals("Chorus", ((TextView) settings.findViewById(R.id.text_name)).getText().toString());
        assertEquals("004_Chorus", Societies.card(tribe).getName());

        settings.findViewById(R.id.item_tag).performClick();
        // The tag row starts SocietyTagSelectActivity. receiveResult hands back three names with
        // their ids, as if they had been picked there.
        Intent tags = Societies.started(settings, SocietyTagSelectActivity.class);
        shadowOf(settings).receiveResult(tags, Activity.RESULT_OK, new Intent()
                .putStringArrayListExtra("extra_selected_tags_name", new ArrayList<>(Arrays.asList("a", "b", "c")))
                .putStringArrayListExtra("extra_selected_tags_id", new ArrayList<>(Arrays.asList("3", "4", "5"))));
        // The tag layout gets one child per returned tag. The card's tag names are comma-joined,
        // so splitting gives the same three.
        Host.waitFor(() -> ((ViewGroup) settings.findViewById(R.id.tag_layout)).getChildCount() == 3);
        assertEquals(3, Societies.card(tribe).getTagNames().split(",").length);

        settings.findViewById(R.id.switch_not_audit).performClick();
        Host.waitFor(() -> needVerify() == 1);

        settings.findViewById(R.id.item_announcement).performClick();
        // The announcement row leads to the show screen. Its write button leads to the publish
        // screen, whose submit finishes it once the billboard is saved.
        Activity show = Societies.open(settings, SocietyBillboardShowActivity.class);
        show.findViewById(R.id.image_write_billboard).performClick();
        Activity publish = Societies.open(show, SocietyBillboardPublishActivity.class);
        ((EditText) publish.findViewById(R.id.edit_billboard)).setText("Rehearsal at eight");
        publish.findViewById(R.id.text_submit).performClick();
        Host.waitFor(publish::isFinishing);
        assertEquals("Rehearsal at eight", Societies.card(tribe).getBillboard());

        settings.findViewById(R.id.item_members).performClick();
        Activity members = Societies.open(settings, SocietyMemberListActivity.class);
        GridView grid = members.findViewById(R.id.grid_view);
        // The title counts members in brackets: two here, the owner and the member.
        Host.waitFor(() -> "社群成员[2]".contentEquals(((TextView) members.findViewById(R.id.tv_title)).getText()));
        // Long-pressing the member's cell, at the position memberCell returns, asks to remove
        // them. confirm() accepts the dialog.
        grid.getOnItemLongClickListener().onItemLongClick(grid, null, memberCell(grid), 0);
        Societies.confirm();
        Host.waitFor(() -> "移除成功".equals(ShadowToast.getTextOfLatestToast()));
        // Switches to the member so that the card's getInGroup answers for them: 0 means the
        // removal reached the server.
        Societies.as(member);
        assertEquals(0, Societies.card(tribe).getInGroup());

        // Back to the owner before quitting, so the quit and the later society-list call run as
        // the owner.
        Societies.as(owner);
        settings.findViewById(R.id.item_quit).performClick();
        // Quitting as owner dissolves the society. The settings screen finishes and the home tabs
        // start.
        Host.waitFor(settings::isFinishing);
        Societies.started(settings, HomeTabsFragmentActivity.class);
        // Reads the owner's society list (page 1, timestamp "0"). No entry may carry the dissolved
        // tribe's OpenIM group id.
        GroupSocietyPost mine = new GroupSocietyPost();
        mine.setTimestamp("0");
        mine.setPageNo(1);
        for (GroupSocietyEntity left : new FindApiImpl().getSocietyGroup(mine).getData().getSocietyInfoList()) {
            assertFalse(left.getOpenimGroupId().equals(String.valueOf(tribe)));
        }
    }

    /**
     * Scans the grid adapter for the member's OpenIM id and returns a count starting at 1: an item
     * at adapter index 0 gives 1, index 1 gives 2. If no item matches, it fails the test.
     */
    private int memberCell(GridView grid) {
        for (int i = 1; i <= grid.getAdapter().getCount(); i++) {
            SocietyMemberEntity m = (SocietyMemberEntity) grid.getAdapter().getItem(i - 1);
            if (memberInfo.getOpenimId().equals(m.getUserOpenimId())) return i;
        }
        throw new AssertionError("member not listed");
    }

    @Test
    public void memberHasNoOwnerRowsAndSetsNickMutesClearsAndQuits() throws Exception {
        society();
        Activity settings = settings(member);
        assertFalse(((TextView) settings.findViewById(R.id.item_quit)).getText().toString().contains("解散"));
        settings.findViewById(R.id.item_name).performClick();
        // Runs pending fragment transactions so that a nick dialog, had the name row opened one,
        // would be attached. The null lookup then proves the member cannot rename.
        settings.getFragmentManager().executePendingTransactions();
        assertNull(settings.getFragmentManager().findFragmentByTag("societyInfo_nick"));
        // A member's tap on the audit switch is ignored: it stays unchecked and the server still
        // reports needVerify 0.
        CustomSwitch audit = settings.findViewById(R.id.switch_not_audit);
        audit.performClick();
        assertFalse(audit.isChecked());
        assertEquals(0, needVerify());

        // Unlike the society name, the member's own nick row opens the edit dialog, and the new
        // nick shows on the screen.
        settings.findViewById(R.id.item_my_nick).performClick();
        Societies.edit(settings, "societyInfo_nick", "Alto");
        Host.waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Alto", ((TextView) settings.findViewById(R.id.text_my_nick)).getText().toString());

        // The not-disturb switch is checked on the IM side. The tribe's message receive type turns
        // to 1.
        settings.findViewById(R.id.switch_not_disturb).performClick();
        YWTribe im = YWTribeManagerImpl.getInstance().getTribe(tribe);
        Host.waitFor(() -> im.getMsgRecType() == 1);

        settings.findViewById(R.id.item_clear).performClick();
        Societies.confirm();
        // Clearing history toasts at once after the confirm, so no wait is needed.
        assertEquals("记录已清空", ShadowToast.getTextOfLatestToast());

        settings.findViewById(R.id.item_quit).performClick();
        Host.waitFor(settings::isFinishing);
        Societies.started(settings, HomeTabsFragmentActivity.class);
        // After the member quits, their card shows they are no longer in the group.
        assertEquals(0, Societies.card(tribe).getInGroup());
    }

    @Test
    public void ownerAcceptsAJoinRequestFromTheSystemList() throws Exception {
        // The owner creates the society here instead of society(), so the member never joins and
        // must apply. memberInfo comes from as(member).
        owner = Societies.account();
        member = Societies.account();
        Societies.as(owner);
        tribe = Societies.create("Quiet readers", "1", 1);
        memberInfo = Societies.as(member);

        // The owner's app learns its societies on the communication tab (a society chat is there).
        Activity home = Accounts.launchSignedIn(owner, Societies.PASSWORD);
        // Waits until the app knows the society as one of the owner's before a message makes it
        // appear on the communication tab.
        Host.waitFor(() -> Utils.containGroupSocietyOpenImId(String.valueOf(tribe)));
        StandInIMServer.deliverTribeMessage(tribe, "someone", YWMessageChannel.createTextMessage("Hello"));
        ((HomeTabsFragmentActivity) home).change2Tab(HomeTabsFragmentActivity.TAB_COMMUNICATION);
        // The society row in GroupSocietyDb is the state the push handling relies on.
        Host.waitFor(() -> GroupSocietyDb.getInstance().getCreateSocietyGroupByOpenimGroupId(String.valueOf(tribe)) != null);
        // The member applies through their own backend calls; the push reaches the owner's app.
        String ownerId = MiscUtils.getSharepreferenceValue(ConstantApi.APP_USER_INFO, ConstantApi.SharedPreferences.APP_USER_ID, "");
        String ownerToken = MiscUtils.getSharepreferenceValue(ConstantApi.APP_USER_INFO, ConstantApi.SharedPreferences.APP_USER_TOKEN, "");
        MiscUtils.setSharedPreferenceValue(ConstantApi.APP_USER_INFO, ConstantApi.SharedPreferences.APP_USER_ID, memberInfo.getUserId());
        MiscUtils.setSharedPreferenceValue(ConstantApi.APP_USER_INFO, ConstantApi.SharedPreferences.APP_USER_TOKEN, memberInfo.getUserToken());
        SocietyJoinPost apply = new SocietyJoinPost();
        apply.setMethod("joinSociety");
        apply.setOpenimGroupId(String.valueOf(tribe));
        apply.setVerifyMsg("I read a lot");
        new FindApiImpl().apiFindJoinSociety(apply);
        MiscUtils.setSharedPreferenceValue(ConstantApi.APP_USER_INFO, ConstantApi.SharedPreferences.APP_USER_ID, ownerId);
        MiscUtils.setSharedPreferenceValue(ConstantApi.APP_USER_INFO, ConstantApi.SharedPreferences.APP_USER_TOKEN, ownerToken);
        // The join request arrives as a push and is stored. Exactly one pending join message is
        // expected.
        Host.waitFor(() -> PushSocietyJoinMsgDb.getInstance().getAllSocietyJoinMsg().size() == 1);

        Activity inbox = Host.start(SocietySystemListActivity.startIntent(home));
        ListView rows = inbox.findViewById(R.id.list_view_line);
        // The system list shows that one request as its only row.
        Host.waitFor(() -> rows.getChildCount() == 1);
        rows.getChildAt(0).findViewById(R.id.radio_accept).performClick();
        // Accepting marks the stored message agreed (1). Host.idle then lets the list redraw
        // before its row is inspected.
        Host.waitFor(() -> PushSocietyJoinMsgDb.getInstance().getAllSocietyJoinMsg().get(0).getIsAgree() == 1);
        Host.idle();
        // the row as the list shows it once the request is over: accepted, with nothing left to tap
        assertEquals(View.GONE, rows.getChildAt(0).findViewById(R.id.radio_accept).getVisibility());
        assertEquals(View.VISIBLE, rows.getChildAt(0).findViewById(R.id.text_accepted).getVisibility());
        // The member's card now shows them in the group, so the acceptance reached the server.
        Societies.as(member);
        assertEquals(1, Societies.card(tribe).getInGroup());
    }
}
