/*
 * Runs one end-to-end scenario for dynamic interaction messages. Bob comments on Me's post,
 * praises it and then withdraws the praise. The test then checks the unread header on My dynamics,
 * the rows and footer of the message list, and what a tap on each row does. The API calls act as
 * whichever user ConstantApi.setUserInfo2Local stored last, so Bob must be set before the comment
 * and praise, and Me before the delete. BackendServer.unreachable is a static flag, so it is
 * cleared in a finally block to keep later tests from seeing a dead server.
 */
package com.beldatia.im.activity.dynamic;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.mobileim.fundamental.widget.refreshlist.PullToRefreshBase;
import com.beldatia.backend.BackendServer;
import com.beldatia.im.AppTestRunner;
import com.beldatia.im.Host;
import com.beldatia.im.R;
import com.beldatia.im.libapi.ConstantApi;
import com.beldatia.im.libapi.impl.DynamicApiImpl;
import com.beldatia.im.libapi.pojo.DynamicEntity;
import com.beldatia.im.libapi.pojo.LoginEntity;
import com.beldatia.im.push.db.PushDynamicMsgDb;
import com.beldatia.im.util.DynamicUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** Y5 interaction messages from the header of my dynamics, Y3 the one dynamic they open. */
@RunWith(AppTestRunner.class)
public class DynamicMsgTest {

    @Test
    public void aMessageOpensTheDynamicUnlessItsCommentOrPraiseIsGone() throws Exception {
        // Me owns the post and Bob interacts with it; befriending comes before any post or
        // interaction.
        LoginEntity bob = Dyn.user("Bob"), me = Dyn.user("Me");
        Dyn.befriend(me, bob);
        Dyn.post(me, "my post", "");
        // Me has only this one post, so index 0 of Me's feed is its id.
        String dynamicId = Dyn.feed(me).get(0).getDynamicId();
        // From here on the DynamicApiImpl calls act as Bob.
        ConstantApi.setUserInfo2Local(bob.getUserInfo());
        new DynamicApiImpl().recommendDynamic(DynamicUtils.getRecommendDynamicParams("great", "0", "0", dynamicId, Dyn.id(me)));
        // A short pause between the comment and the praise. The rows checked below show the praise
        // at index 0 and the comment at index 1.
        Thread.sleep(5);
        new DynamicApiImpl().praiseDynamic(DynamicUtils.getPraiseDynamicParams("1", dynamicId));
        new DynamicApiImpl().praiseDynamic(DynamicUtils.getPraiseDynamicParams("0", dynamicId)); // a praise taken back since

        Activity home = Dyn.launch(me, bob);
        // Two unread interactions arrive, the comment and the praise, even though the praise was
        // withdrawn afterwards.
        Host.waitFor(() -> PushDynamicMsgDb.getInstance().getAllInteractUnReadMsg().size() == 2);

        DynamicActivity mine = Dyn.openMyDynamics(home);
        assertEquals(View.VISIBLE, mine.findViewById(R.id.layout_dynamic_msg).getVisibility());
        // The header counts the two unread messages from the wait above.
        assertEquals("2条动态消息", ((TextView) mine.findViewById(R.id.tv_dynamic_msg)).getText().toString());
        mine.findViewById(R.id.layout_dynamic_msg).performClick();
        Activity messages = Host.next(mine);
        ListView list = (ListView) messages.findViewById(R.id.list_dynamic_message);
        assertEquals(3, list.getAdapter().getCount()); // two messages and the "more" footer
        list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2); // the footer row opens nothing
        View commentRow = list.getAdapter().getView(1, null, list);
        assertEquals("great", ((TextView) commentRow.findViewById(R.id.text_content)).getText().toString());
        assertEquals("Bob", ((TextView) commentRow.findViewById(R.id.tv_nick_comment)).getText().toString());
        assertEquals("评论了你的动态", ((TextView) commentRow.findViewById(R.id.text_msg_type)).getText().toString());
        View praiseRow = list.getAdapter().getView(0, null, list);
        assertEquals("赞了你的动态", ((TextView) praiseRow.findViewById(R.id.text_msg_type)).getText().toString());

        // The praise row points to a praise that was taken back with "0", so the tap only shows
        // the cancelled-praise toast and opens nothing.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Host.waitFor(() -> RuntimeEnvironment.getApplication().getString(R.string.dynamic_praise_is_canceled)
                .equals(ShadowToast.getTextOfLatestToast()));

        list.performItemClick(commentRow, 1, 1);
        // A one-element array lets the lambda store the started intent, since the lambda may only
        // capture effectively final locals.
        Intent[] next = new Intent[1];
        Host.waitFor(() -> (next[0] = Dyn.nextStarted(messages, DynamicActivity.class)) != null);
        Intent toDetail = next[0];
        // The comment row opens the detail with jumpTag 4; the default of 0 would fail this check
        // if the extra were missing.
        assertEquals(4, toDetail.getIntExtra("jumpTag", 0));
        DynamicActivity detail = (DynamicActivity) Host.start(toDetail);
        assertEquals("动态详情", ((TextView) detail.findViewById(R.id.tv_topbar_title)).getText().toString());
        assertEquals(Collections.singletonList("my post"), Dyn.shown(detail, 1));
        // Bob's one comment is attached to the single post shown in the detail.
        assertEquals(1, ((DynamicEntity) Dyn.list(detail).getAdapter().getItem(0)).getRecommends().size());
        // a refresh that cannot reach the server ends
        PullToRefreshBase<?> refresh = detail.findViewById(R.id.dynamic_list);
        // The try/finally restores the server even when the wait times out.
        BackendServer.unreachable = true;
        try {
            Dyn.pull(detail, true);
            // The refresh spinner must stop on its own after the failed request.
            Host.waitFor(() -> !refresh.isRefreshing());
        } finally {
            BackendServer.unreachable = false;
        }

        // all read now: nothing older; and a deleted post says so
        messages.findViewById(R.id.text_more_msg).performClick();
        // Opening the list marked both messages read, so "more" finds nothing older.
        assertEquals("没有更早的消息了", ShadowToast.getTextOfLatestToast());
        assertFalse(PushDynamicMsgDb.getInstance().getAllInteractUnReadMsg().size() > 0);
        // Switches back to Me, who owns the post and may delete it.
        ConstantApi.setUserInfo2Local(me.getUserInfo());
        new DynamicApiImpl().deleteDynamic(dynamicId);
        // The same comment row now leads to a deleted post, which produces the deleted toast
        // instead of a detail screen.
        list.performItemClick(commentRow, 1, 1);
        Host.waitFor(() -> RuntimeEnvironment.getApplication().getString(R.string.dynamic_is_deleted)
                .equals(ShadowToast.getTextOfLatestToast()));
    }
}
