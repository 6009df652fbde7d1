/*
 * Creates 21 groups for a signed-in account, then reads the group list page by page through
 * FindManagerImpl.getSocietyGroup. A Screen records which GroupListUI callback answered each
 * request. Page 1 supplies the page count, pages 2 up to that count are fetched in order, and
 * every page must report its own number and the same count. The names from all pages are sorted
 * and compared with the expected names, so a group that is repeated or missing fails the test.
 * fetch builds a new Screen for each page, so one page's answer cannot be read as another's.
 */
package com.beldatia.im.libmanager.manager.impl;

import com.beldatia.im.Accounts;

import android.app.Activity;

import com.beldatia.alacore.api.fetch.FetchMoreResponse;
import com.beldatia.im.AppTestRunner;
import com.beldatia.im.Host;
import com.beldatia.im.libapi.impl.FindApiImpl;
import com.beldatia.im.libapi.pojo.GroupGeneralEntity;
import com.beldatia.im.libapi.pojo.GroupGeneralListEntity;
import com.beldatia.im.libapi.vo.group.CreateGroupPost;
import com.beldatia.im.libapi.vo.group.GroupGeneralPost;
import com.beldatia.im.libmanager.uiinterface.friend.GroupListUI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * A paged list through FindManagerImpl against the backend replacement: each page's
 * FetchMoreResponse carries the page asked for and the page count, page 1 reaches the UI as the
 * first page and the others as more, and the pages together hold every group once.
 */
@RunWith(AppTestRunner.class)
public class FindManagerImplTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /** What the group list screen receives; first says which callback answered. */
    private static class Screen implements GroupListUI {
        /**
         * The fields are volatile so that writes made in the callbacks are visible to the test
         * thread while it polls them.
         */
        volatile FetchMoreResponse<GroupGeneralListEntity> page;
        /**
         * A boxed Boolean stays null until a success callback runs, which lets the asserts tell
         * "no answer" apart from "answered as more".
         */
        volatile Boolean first;
        volatile boolean failed;

        @Override
        public void loadGroupGeneralSuccessMore(FetchMoreResponse<GroupGeneralListEntity> response) {
            page = response;
            first = false;
        }

        @Override
        public void onGroupGeneralSuccess(FetchMoreResponse<GroupGeneralListEntity> response) {
            page = response;
            first = true;
        }

        @Override
        public void onGroupGeneralFailure() {
            failed = true;
        }
    }

    /**
     * Only the timestamp "0" and the page number are set on the post. The assertTrue after the
     * wait turns a failure callback into a test failure that names the page.
     */
    private Screen fetch(int pageNo) throws Exception {
        GroupGeneralPost post = new GroupGeneralPost();
        post.setTimestamp("0");
        post.setPageNo(pageNo);
        final Screen screen = new Screen();
        new FindManagerImpl(activity).getSocietyGroup(post, screen);
        Host.waitFor(() -> screen.page != null || screen.failed);
        assertTrue("page " + pageNo + " failed", screen.page != null);
        return screen;
    }

    @Test
    public void groupListPagesCarryTheirNumberAndTheCountAndTogetherHoldEveryGroup() throws Exception {
        Accounts.signIn();
        List<String> created = new ArrayList<String>();
        FindApiImpl api = new FindApiImpl();
        // 21 groups, so the list cannot fit on a single page; the test then requires at least two
        // pages instead of assuming a page size.
        for (int i = 0; i < 21; i++) {
            CreateGroupPost post = new CreateGroupPost();
            post.setGroupName("group " + i);
            api.setCreateGroup(post);
            // The expected name is the created name with a "001_" prefix, which is the form the
            // comparison at the end requires the list to return.
            created.add("001_group " + i);
        }

        Screen first = fetch(1);
        assertEquals(Boolean.TRUE, first.first);
        assertEquals(1, first.page.getPageNo());
        int total = first.page.getTotalPage();
        assertTrue("one page only: " + total, total >= 2);
        List<String> seen = names(first.page);
        // Pages after the first must arrive through loadGroupGeneralSuccessMore and repeat the
        // same total. For example, with total 3, pages 2 and 3 are fetched, and each must report
        // its own number and 3.
        for (int pageNo = 2; pageNo <= total; pageNo++) {
            Screen more = fetch(pageNo);
            assertEquals(Boolean.FALSE, more.first);
            assertEquals(pageNo, more.page.getPageNo());
            assertEquals(total, more.page.getTotalPage());
            seen.addAll(names(more.page));
        }
        // Sorting both lists makes the order across pages irrelevant, while a group seen twice or
        // not at all still makes the lists differ.
        Collections.sort(created);
        Collections.sort(seen);
        assertEquals(created, seen);
    }

    /**
     * Gathers the group names from one page's data, in the order the page lists them.
     */
    private static List<String> names(FetchMoreResponse<GroupGeneralListEntity> page) {
        List<String> names = new ArrayList<String>();
        for (GroupGeneralEntity group : page.getData().getGroupList()) {
            names.add(group.getName());
        }
        return names;
    }
}
