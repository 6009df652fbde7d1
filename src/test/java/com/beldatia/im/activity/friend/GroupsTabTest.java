package com.beldatia.im.activity.friend;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.beldatia.im.Accounts;
import com.beldatia.im.AppTestRunner;
import com.beldatia.im.Host;
import com.beldatia.im.R;
import com.beldatia.im.activity.chat.ChatActivity;
import com.beldatia.im.db.GroupGeneralDb;
import com.beldatia.im.db.GroupSocietyDb;
import com.beldatia.im.db.SynchronizationDb;
import com.beldatia.im.libapi.impl.FindApiImpl;
import com.beldatia.im.libapi.pojo.LoginEntity;
import com.beldatia.im.libapi.vo.group.CreateGroupPost;
import com.beldatia.im.libapi.vo.society.CreateSocietyPost;
import com.beldatia.im.libapi.vo.society.SocietyJoinPost;

import org.junit.Test;
import org.junit.runner.RunWith;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The friends tab's groups page: discussion groups, societies I created and societies I joined,
 * synced from the server (getGroupList / getSocietyInfoList) and kept up to date incrementally.
 */
@RunWith(AppTestRunner.class)
public class GroupsTabTest {

    /**
     * The API acts as whichever user signed in last.
     */
    private final FindApiImpl api = new FindApiImpl();
    /**
     * OpenIM group ids of my society, Alice's society and the discussion group, set by groupsPage.
     */
    private long mine, hers, hikers;
    private Activity home;
    private View page;

    /** Alice made a society that I joined; I made a society and a discussion group with Alice; the app runs as me on the groups page. */
    private void groupsPage() throws Exception {
        LoginEntity alice = Accounts.signIn();
        hers = society("Knitters");
        // Signing in again makes me the local user, so the following society, join and group
        // belong to me.
        LoginEntity me = Accounts.signIn();
        mine = society("Climbers");
        SocietyJoinPost join = new SocietyJoinPost();
        join.setMethod("joinSociety");
        // The society is joined by its OpenIM group id as text.
        join.setOpenimGroupId(String.valueOf(hers));
        api.apiFindJoinSociety(join);
        CreateGroupPost group = new CreateGroupPost();
        group.setGroupName("Hikers");
        group.setMemberOpenimId(alice.getUserInfo().getOpenimId());
        // The group's OpenIM id arrives as a string and is parsed into the same long form as the
        // society ids.
        hikers = Long.parseLong(api.setCreateGroup(group).getGroupInfo().getOpenimGroupId());

        home = Friends.launch(me);
        tab("friend").findViewById(R.id.radionbtn_group).performClick();
        Host.idle();
        // The root view of the groups page, used to find the three section lists.
        page = home.findViewById(R.id.group_create_title).getRootView();
        // Created societies need no wait; the joined and discussion sections are polled until each
        // title ends in "[1]".
        Host.waitFor(() -> title(R.id.group_title_general).endsWith("[1]") && title(R.id.group_title_join).endsWith("[1]"));
    }

    private long society(String name) throws Exception {
        CreateSocietyPost post = new CreateSocietyPost();
        post.setType("0");
        post.setName(name);
        post.setLat("30.25");
        post.setLng("120.17");
        post.setTags("1");
        post.setNeedVerify("0");
        // Returns the new society's OpenIM group id parsed as a long.
        return Long.parseLong(api.apiFindCreateSociety(post).getOpenimGroupId());
    }

    private View tab(String tag) {
        // Tab buttons are found by their tag inside the tab bar.
        home.findViewById(R.id.layout_tab_bar).findViewWithTag(tag).performClick();
        Host.idle();
        return home.findViewById(R.id.real_tab_content);
    }

    private String title(int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    /** Taps the first row of the section's list; returns the chat it opens. */
    private Intent tapFirst(int list) {
        ListView view = page.findViewById(list);
        // A new row from the adapter is clicked at position 0 with id 0; the page's listener must
        // start the chat at once.
        view.performItemClick(view.getAdapter().getView(0, null, view), 0, 0);
        Intent chat = shadowOf(home).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        return chat;
    }

    @Test
    public void groupsPageSyncsThreeSectionsAndRowsOpenTheirChats() throws Exception {
        groupsPage();
        assertEquals("我创建的社群 [1]", title(R.id.group_create_title));
        assertEquals("我加入的社群 [1]", title(R.id.group_title_join));
        assertEquals("临时会话 [1]", title(R.id.group_title_general));
        // The group sync and the society sync store their records under keys 1 and 2.
        assertNotNull(SynchronizationDb.getInstance().getSynchronization(1L));
        assertNotNull(SynchronizationDb.getInstance().getSynchronization(2L));

        Intent chat = tapFirst(R.id.group_create_list_view);
        assertEquals(mine, chat.getLongExtra("extraTribeId", 0));
        // Societies open as chat type "004"; the discussion group below opens as "001".
        assertEquals("004", chat.getStringExtra("extra_chat_type"));
        assertEquals("Climbers", chat.getStringExtra("chat_top_bar_name"));
        chat = tapFirst(R.id.group_join_listview);
        assertEquals(hers, chat.getLongExtra("extraTribeId", 0));
        assertEquals("004", chat.getStringExtra("extra_chat_type"));
        chat = tapFirst(R.id.general_list_view);
        assertEquals(hikers, chat.getLongExtra("extraTribeId", 0));
        assertEquals("001", chat.getStringExtra("extra_chat_type"));

        // a section title folds its list
        home.findViewById(R.id.group_title_join).performClick();
        assertEquals(View.GONE, page.findViewById(R.id.group_join_listview).getVisibility());
    }

    @Test
    public void groupsLeftElsewhereLeaveThePageAtTheNextIncrementalSync() throws Exception {
        groupsPage();
        api.apiQuitSociety(String.valueOf(hers));
        api.apiLeavGroup(String.valueOf(hikers));
        // Leaving for the mine tab and returning to the friend tab is what the test expects to run
        // the incremental sync.
        tab("mine");
        tab("friend");
        Host.waitFor(() -> title(R.id.group_title_general).endsWith("[0]") && title(R.id.group_title_join).endsWith("[0]"));
        assertEquals("我创建的社群 [1]", title(R.id.group_create_title));
        assertNull(GroupGeneralDb.getInstance().getGroupByOpenImId(String.valueOf(hikers)));
        assertNull(GroupSocietyDb.getInstance().getSocietyGroupByOpenImId(String.valueOf(hers)));
        assertNotNull(GroupSocietyDb.getInstance().getSocietyGroupByOpenImId(String.valueOf(mine)));
    }
}
