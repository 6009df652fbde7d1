/*
 * Tests essences end to end. essence() builds a society as one account and has a member praise
 * their own chat message "1001", which the server then lists as an essence. The tests check the
 * essence list tabs and the detail screen, where praise, cancel and comment must reach the server,
 * and the communication tab's chat page and interaction page. The fields are filled by essence()
 * and read by detail() and both tests, so essence() must run first. detail() reads the server's
 * copy of the essence to confirm each UI action was stored.
 */
package com.beldatia.im.activity.find;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.mobileim.StandInIMServer;
import com.alibaba.mobileim.conversation.YWMessageChannel;
import com.beldatia.backend.BackendServer;
import com.beldatia.im.Accounts;
import com.beldatia.im.AppTestRunner;
import com.beldatia.im.Host;
import com.beldatia.im.R;
import com.beldatia.im.activity.HomeTabsFragmentActivity;
import com.beldatia.im.activity.chat.ChatActivity;
import com.beldatia.im.libapi.impl.FindApiImpl;
import com.beldatia.im.push.db.PushEssenceMsgDb;
import com.beldatia.im.libapi.pojo.SocietyEssenceDetailEntity;
import com.beldatia.im.libapi.pojo.UserInfoEntity;
import com.beldatia.im.libapi.vo.society.RecommendEssencePost;
import com.beldatia.im.libapi.vo.society.SocietyEssenceDetailPost;
import com.beldatia.im.util.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Essences (the messages members praised) in their list and detail, and the communication tab's two pages. */
@RunWith(AppTestRunner.class)
public class EssenceLineTest {

    /**
     * Account names for the society owner and its member, set by essence().
     */
    private String owner, member;
    /**
     * The member's profile, whose openim id and nick are written into the praised message.
     */
    private UserInfoEntity memberInfo;
    /**
     * The society's openim group id, used as a long in intents and as a string in API posts.
     */
    private long tribe;

    /** A society whose member's chat message "1001" the member praised, which makes it an essence. */
    private void essence() throws Exception {
        // Both accounts are created before any switch, because Societies.as sets which account the
        // following API calls act as.
        owner = Societies.account();
        member = Societies.account();
        Societies.as(owner);
        // The society is created while acting as the owner, and joined below while acting as the
        // member.
        tribe = Societies.create("Bakers guild", "1", 0);
        memberInfo = Societies.as(member);
        Societies.join(tribe);
        RecommendEssencePost post = new RecommendEssencePost();
        post.setType(1);
        post.setOpenimGroupId(String.valueOf(tribe));
        // The message id "1001" is what detail() and both tests use to find this essence again.
        post.setMessageId("1001");
        post.setMessage("Rye needs two days");
        post.setMessageType("1");
        // A fixed message time keeps the posted essence the same on every run.
        post.setMessageTime("1700000000000");
        post.setMessageUoid(memberInfo.getOpenimId());
        post.setMessageUnick(memberInfo.getNick());
        // The member's own praise makes this message an essence with a praise count of 1.
        new FindApiImpl().apiRecommendEssence(post);
    }

    /**
     * Fetches page 1 of the essence's server-side detail by group id and message id "1001".
     */
    private SocietyEssenceDetailEntity detail() {
        try {
            SocietyEssenceDetailPost post = new SocietyEssenceDetailPost();
            post.setMethod("getSocietyEssenceDetail");
            post.setOpenimGroupId(String.valueOf(tribe));
            post.setMessageId("1001");
            post.setPageNo(1);
            return new FindApiImpl().apiGetSocietyEssenceDetail(post).getData();
        } catch (Exception e) {
            // Checked exceptions are wrapped in AssertionError, so tests can call detail() inside
            // assertEquals without a throws clause.
            throw new AssertionError(e);
        }
    }

    @Test
    public void essenceListByTabsOpensTheDetailWherePraiseCancelAndCommentGoToTheServer() throws Exception {
        essence();
        // The app is signed in as the owner, and the API identity is also switched to the owner
        // for the detail() checks.
        Accounts.launchSignedIn(owner, Societies.PASSWORD);
        Societies.as(owner);
        Activity chat = Host.start(Societies.chat(tribe));
        chat.findViewById(R.id.iv_essence_entrance).performClick();
        Activity list = Societies.open(chat, SocietyEssenceListActivity.class);
        ListView rows = list.findViewById(R.id.list_view);
        // Each of the month, all and day tabs must list exactly the one essence; the wait also
        // covers the adapter being null before the first load.
        for (int tab : new int[]{R.id.tv_month, R.id.tv_all, R.id.tv_day}) {
            list.findViewById(tab).performClick();
            Host.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1);
        }
        rows.performItemClick(null, 0, 0);
        Activity detail = Societies.open(list, SocietyEssenceDetailActivity.class);
        TextView praises = detail.findViewById(R.id.tv_parse_count);
        // The detail starts at one praise, the member's own.
        Host.waitFor(() -> "1".contentEquals(praises.getText()));
        assertEquals("Rye needs two days", ((TextView) detail.findViewById(R.id.tv_content)).getText().toString());

        // The first tap adds the owner's praise, 1 → 2, and the second withdraws it, 2 → 1. The
        // server count is checked after each tap, not just the label.
        detail.findViewById(R.id.iv_zan).performClick();
        Host.waitFor(() -> "2".contentEquals(praises.getText()));
        assertEquals(2, detail().getPraiseCount());
        detail.findViewById(R.id.iv_zan).performClick();
        Host.waitFor(() -> "1".contentEquals(praises.getText()));
        assertEquals(1, detail().getPraiseCount());

        ((EditText) detail.findViewById(R.id.tv_bottom)).setText("Mine took three");
        // the server cannot be reached: the comment fails, is said so, and can be sent again
        BackendServer.unreachable = true;
        // The comment is sent while the server is unreachable, and the flag is restored in finally
        // even if the toast never comes.
        try {
            detail.findViewById(R.id.iv_send).performClick();
            Host.waitFor(() -> "评论失败，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            BackendServer.unreachable = false;
        }
        // After the failure the send button stays enabled, so the same text can be sent again.
        assertTrue(detail.findViewById(R.id.iv_send).isEnabled());
        detail.findViewById(R.id.iv_send).performClick();
        // Only the retry counts: the comment count becomes 1 on screen and on the server.
        Host.waitFor(() -> "1".contentEquals(((TextView) detail.findViewById(R.id.tv_comment_count)).getText()));
        assertEquals(1, detail().getRecommentCount());
    }

    @Test
    public void communicationTabListsJoinedSocietyChatsAndEssenceInteractions() throws Exception {
        essence();
        // This praise is made by the owner through the API before the member signs in.
        Societies.as(owner); // the owner praises the member's essence: its push waits for the member
        RecommendEssencePost praise = new RecommendEssencePost();
        praise.setType(1);
        praise.setOpenimGroupId(String.valueOf(tribe));
        praise.setMessageId("1001");
        // The praise post carries only its type, group id and message id; the message body came
        // with the member's earlier praise.
        new FindApiImpl().apiRecommendEssence(praise);
        Activity home = Accounts.launchSignedIn(member, Societies.PASSWORD);
        // Waits until the app knows the member belongs to the society.
        Host.waitFor(() -> Utils.containGroupSocietyOpenImId(String.valueOf(tribe)));
        // A message from another sender arrives in the society's chat before the list is checked.
        StandInIMServer.deliverTribeMessage(tribe, "someone", YWMessageChannel.createTextMessage("Flour is in"));
        // Exactly one unread essence push is stored, the owner's praise.
        Host.waitFor(() -> PushEssenceMsgDb.getInstance().getAllEssenceUnReadMsg().size() == 1);

        ((HomeTabsFragmentActivity) home).change2Tab(HomeTabsFragmentActivity.TAB_COMMUNICATION);
        // Lets the tab switch and fragment creation run before the fragment is looked up.
        Host.idle();
        Fragment line = Societies.tab((FragmentActivity) home, HomeTabsFragmentActivity.TAB_COMMUNICATION);
        ViewPager pager = line.getView().findViewById(R.id.find_viewpager);
        // Page 0 of the pager lists the joined society chats.
        ListView chats = pager.getChildAt(0).findViewById(R.id.list_view_line);
        Host.waitFor(() -> chats.getAdapter().getCount() == 1);
        // with a row listed, neither 暂无社群 nor the other page's 更多消息 shows under it
        assertFalse(pager.getChildAt(0).findViewById(R.id.tv_no_society).isShown());
        assertFalse(pager.getChildAt(0).findViewById(R.id.text_more_msg).isShown());
        // Tapping the society row starts a chat with the tribe id and chat type "004".
        chats.performItemClick(chats.getAdapter().getView(0, null, chats), 0, 0);
        Intent opened = Societies.started(home, ChatActivity.class);
        assertEquals(tribe, opened.getLongExtra("extraTribeId", 0));
        assertEquals("004", opened.getStringExtra("extra_chat_type"));

        // Page 1 lists essence interactions; it is shown only after the pager moves and the looper
        // runs.
        pager.setCurrentItem(1);
        Host.idle();
        ListView interactions = pager.getChildAt(1).findViewById(R.id.list_view_line);
        // The one row is the owner's praise, and tapping it opens the essence detail for message
        // "1001".
        assertEquals(1, interactions.getAdapter().getCount());
        interactions.performItemClick(null, 0, 0);
        Intent essence = Societies.started(home, SocietyEssenceDetailActivity.class);
        assertEquals("1001", essence.getStringExtra("message_id"));
    }
}
