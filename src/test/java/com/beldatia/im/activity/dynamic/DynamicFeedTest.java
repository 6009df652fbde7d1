/*
 * Runs the dynamic feed scenarios against the backend through the app's screens, with Dyn
 * supplying users, posts and gestures. Each test creates fresh users, befriends them, and posts
 * through the API. It then launches the app as the viewer, opens the feed, acts on list rows, and
 * checks both the list and the backend copy returned by held. Dyn.post and held switch the local
 * user to whoever they act as. That is why the viewer is set back before steps that must run as
 * them, as after Bob posts b13.
 */
package com.beldatia.im.activity.dynamic;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.beldatia.alaalbum.library.activity.BigImageActivity;
import com.beldatia.backend.BackendServer;
import com.beldatia.im.AppTestRunner;
import com.beldatia.im.Host;
import com.beldatia.im.R;
import com.beldatia.im.activity.Mine.MineImpressJuBaoActivity;
import com.beldatia.im.libapi.ConstantApi;
import com.beldatia.im.libapi.impl.DynamicApiImpl;
import com.beldatia.im.libapi.pojo.DynamicEntity;
import com.beldatia.im.libapi.pojo.LoginEntity;
import com.beldatia.im.libapi.pojo.RecommendEntity;
import com.beldatia.im.util.DynamicUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Y1 the friends' feed, Y2 a user's feed, Y4 acting on a post; the view roles behind them. */
@RunWith(AppTestRunner.class)
public class DynamicFeedTest {

    @Test
    public void friendsFeedPagesUpAndRefreshesDown() throws Exception {
        // Me signs in last and is the one whose app is launched. Stranger is never befriended, so
        // its post must stay out of the feed.
        LoginEntity bob = Dyn.user("Bob"), stranger = Dyn.user("Stranger"), me = Dyn.user("Me");
        Dyn.befriend(me, bob);
        // Twelve posts come back newest first, so the first page of ten runs from b12 down to b3.
        for (int i = 1; i <= 12; i++) {
            Dyn.post(bob, "b" + i, "");
        }
        Dyn.post(stranger, "not a friend", "");
        Dyn.launch(me, bob);
        DynamicActivity feed = Dyn.openFeed();
        assertEquals("动态圈", ((TextView) feed.findViewById(R.id.tv_topbar_title)).getText().toString());
        List<String> first = Dyn.shown(feed, 10);
        assertEquals("b12", first.get(0));
        assertEquals("b3", first.get(9));

        // Pulling up loads the next page, which appends the remaining two posts, b2 and b1, as
        // rows 10 and 11.
        Dyn.pull(feed, false);
        assertEquals(Arrays.asList("b2", "b1"), Dyn.shown(feed, 12).subList(10, 12));

        Dyn.post(bob, "b13", "");
        // Dyn.post left Bob as the local user, so Me is set back before refreshing.
        ConstantApi.setUserInfo2Local(me.getUserInfo());
        Dyn.pull(feed, true);
        Host.waitFor(() -> "b13".equals(((DynamicEntity) Dyn.list(feed).getAdapter().getItem(0)).getContent()));
        // A refresh replaces the list with the first page alone: ten rows with b13 on top, not the
        // previous twelve plus one.
        assertEquals(10, Dyn.list(feed).getAdapter().getCount());
    }

    @Test
    public void anAvatarInTheFeedOpensThatUsersDynamicsAndThereTheCard() throws Exception {
        LoginEntity bob = Dyn.user("Bob"), me = Dyn.user("Me");
        Dyn.befriend(me, bob);
        Dyn.post(bob, "from bob", "");
        Dyn.post(me, "from me", "");
        Dyn.launch(me, bob);
        DynamicActivity feed = Dyn.openFeed();
        // Newest first: my later post is row 0 and Bob's is row 1.
        assertEquals(Arrays.asList("from me", "from bob"), Dyn.shown(feed, 2));
        assertEquals("Bob", ((TextView) Dyn.row(feed, 1).findViewById(R.id.tv_nickname_autonym)).getText().toString());

        Dyn.row(feed, 1).findViewById(R.id.iv_icon_autonym).performClick();
        Intent toBob = Dyn.nextStarted(feed, DynamicActivity.class);
        // An avatar in the feed opens that user's dynamics with jumpTag 3.
        assertEquals(3, toBob.getIntExtra("jumpTag", 0));
        DynamicActivity bobs = (DynamicActivity) Host.start(toBob);
        assertEquals("Bob的动态", ((TextView) bobs.findViewById(R.id.tv_topbar_title)).getText().toString());
        // On another user's dynamics the publish button is INVISIBLE, so it keeps its space, and
        // the list holds only that user's post.
        assertEquals(View.INVISIBLE, bobs.findViewById(R.id.imgbtn_topbar_publish).getVisibility());
        assertEquals(Collections.singletonList("from bob"), Dyn.shown(bobs, 1));

        // On that user's own dynamics, the avatar opens a card dialog instead of starting a
        // screen.
        Dyn.row(bobs, 0).findViewById(R.id.iv_icon_autonym).performClick();
        Host.idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // the card's "动态" leads to the same user's dynamics
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_dynamic).performClick();
        Intent again = Dyn.nextStarted(bobs, DynamicActivity.class);
        assertEquals(3, again.getIntExtra("jumpTag", 0));
        assertEquals(Dyn.id(bob), again.getStringExtra("userId"));
    }

    @Test
    public void praiseUnpraiseCommentReplyAndDeleteAComment() throws Exception {
        LoginEntity bob = Dyn.user("Bob"), me = Dyn.user("Me");
        Dyn.befriend(me, bob);
        Dyn.post(bob, "hello", "");
        Dyn.launch(me, bob);
        DynamicActivity feed = Dyn.openFeed();
        Dyn.shown(feed, 1);
        // The post's id lets each step be checked against the backend copy through held.
        String dynamicId = ((DynamicEntity) Dyn.list(feed).getAdapter().getItem(0)).getDynamicId();

        ((CheckBox) Dyn.row(feed, 0).findViewById(R.id.checkbox_praise_autonym)).performClick();
        // A praise shows in two places: the backend's praiseUser becomes my id, and the row's
        // checkbox label becomes the count 1.
        Host.waitFor(() -> Dyn.id(me).equals(held(me, dynamicId).getPraiseUser()));
        Host.waitFor(() -> "1".equals(((CheckBox) Dyn.row(feed, 0).findViewById(R.id.checkbox_praise_autonym)).getText().toString()));
        CheckBox praise = (CheckBox) Dyn.row(feed, 0).findViewById(R.id.checkbox_praise_autonym);
        assertTrue(praise.isChecked());
        // A second click withdraws the praise. praiseUser empties, and the row returns to an
        // unchecked box labelled 0.
        praise.performClick();
        Host.waitFor(() -> held(me, dynamicId).getPraiseUser().isEmpty());
        Host.waitFor(() -> "0".equals(((CheckBox) Dyn.row(feed, 0).findViewById(R.id.checkbox_praise_autonym)).getText().toString()));
        assertFalse(((CheckBox) Dyn.row(feed, 0).findViewById(R.id.checkbox_praise_autonym)).isChecked());

        // The comment button opens the reply popup, which send fills and submits.
        Dyn.row(feed, 0).findViewById(R.id.radiobutton_comment_autonym).performClick();
        send("nice");
        Host.waitFor(() -> held(me, dynamicId).getRecommends().size() == 1);
        Host.waitFor(() -> "1".equals(((RadioButton) Dyn.row(feed, 0).findViewById(R.id.radiobutton_comment_autonym)).getText().toString()));
        ListView comments = (ListView) Dyn.row(feed, 0).findViewById(R.id.listview_comment_autonym);
        assertEquals("nice", ((TextView) comments.getAdapter().getView(0, null, comments)
                .findViewById(R.id.tv_content_commentlist)).getText().toString());

        Thread.sleep(900); // the send button drops a second tap within 800 ms
        // Tapping the first comment opens the popup as a reply to it. The stored reply has
        // recommendType 1 and recommendWho set to my id.
        comments.performItemClick(comments.getAdapter().getView(0, null, comments), 0, 0);
        send("and a reply");
        Host.waitFor(() -> held(me, dynamicId).getRecommends().size() == 2);
        RecommendEntity reply = held(me, dynamicId).getRecommends().get(1);
        assertEquals(1, reply.getRecommendType());
        assertEquals(Dyn.id(me), reply.getRecommendWho());

        Host.waitFor(() -> ((ListView) Dyn.row(feed, 0).findViewById(R.id.listview_comment_autonym)).getAdapter().getCount() == 2);
        ListView both = (ListView) Dyn.row(feed, 0).findViewById(R.id.listview_comment_autonym);
        // The long-click listener is called directly on the first comment. Confirming deletes it,
        // which leaves the reply as the only comment.
        both.getOnItemLongClickListener().onItemLongClick(both, both.getAdapter().getView(0, null, both), 0, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.waitFor(() -> held(me, dynamicId).getRecommends().size() == 1);
        assertEquals("and a reply", held(me, dynamicId).getRecommends().get(0).getRecommend());
    }

    @Test
    public void picturesBigReportShieldAndDeleteMyPost() throws Exception {
        LoginEntity bob = Dyn.user("Bob"), me = Dyn.user("Me");
        Dyn.befriend(me, bob);
        // Two image URLs on the test backend are joined with a comma, and the row shows them as a
        // two-cell grid.
        String pics = BackendServer.baseUrl() + "/files/a.png," + BackendServer.baseUrl() + "/files/b.png";
        Dyn.post(bob, "two pictures", pics);
        Dyn.post(me, "mine", "");
        Dyn.launch(me, bob);
        DynamicActivity feed = Dyn.openFeed();
        assertEquals(Arrays.asList("mine", "two pictures"), Dyn.shown(feed, 2));
        String bobsPost = ((DynamicEntity) Dyn.list(feed).getAdapter().getItem(1)).getDynamicId();

        GridView grid = null;
        // The grid is found as the last GridView child of the container that holds the notify
        // text.
        ViewGroup row = (ViewGroup) Dyn.row(feed, 1).findViewById(R.id.tv_notify_autonym).getParent(); // the texts beside the avatar
        for (int i = 0; i < row.getChildCount(); i++) {
            grid = row.getChildAt(i) instanceof GridView ? (GridView) row.getChildAt(i) : grid;
        }
        assertEquals(2, grid.getAdapter().getCount());
        // Tapping the second picture starts BigImageActivity with the whole list of two images,
        // not just the tapped one.
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
        Intent big = Dyn.nextStarted(feed, BigImageActivity.class);
        assertEquals(2, big.getParcelableArrayListExtra("album__image_list").size());

        // report: copy, shield, report offered on a friend's post with text
        Dyn.row(feed, 1).performLongClick();
        // Item index 2, the third entry, is report. It passes the post id as content and Bob's id
        // as hisId.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        Intent report = Dyn.nextStarted(feed, MineImpressJuBaoActivity.class);
        assertEquals(bobsPost, report.getStringExtra("content"));
        assertEquals(Dyn.id(bob), report.getStringExtra("hisId"));

        // shield: Bob's posts leave my feed
        Dyn.row(feed, 1).performLongClick();
        // Item 1 and then confirm. Both the list and my backend feed keep only my own post.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(Collections.singletonList("mine"), Dyn.shown(feed, 1));
        assertEquals(Collections.singletonList("mine"), Dyn.feedOf(me));

        // delete my own post
        Dyn.row(feed, 0).performLongClick();
        // On my own post, item 1 is delete. After confirming, the list empties and so does my
        // backend feed.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Dyn.shown(feed, 0);
        assertEquals(Collections.emptyList(), Dyn.feedOf(me));
    }

    @Test
    public void aCommentIsDeletedFromItsOwnPostWhenTheFeedScrollsBeforeTheServerAnswers() throws Exception {
        LoginEntity bob = Dyn.user("Bob"), me = Dyn.user("Me");
        Dyn.befriend(me, bob);
        // Nine fillers and then hello make ten posts. That fills the first page and puts hello at
        // row 0.
        for (int i = 1; i <= 9; i++) {
            Dyn.post(bob, "b" + i, "");
        }
        Dyn.post(bob, "hello", "");
        String dynamicId = Dyn.feed(me).get(0).getDynamicId();
        for (String text : new String[] {"nice", "great"}) {
            // Dyn.post left Bob as the local user, so both comments on hello are Bob's and are
            // added straight through the API.
            new DynamicApiImpl().recommendDynamic(DynamicUtils.getRecommendDynamicParams(text, "0", "0", dynamicId, Dyn.id(bob)));
        }
        Dyn.launch(me, bob);
        DynamicActivity feed = Dyn.openFeed();
        Dyn.shown(feed, 10);

        ListView comments = (ListView) Dyn.row(feed, 0).findViewById(R.id.listview_comment_autonym);
        // Deletes the second comment, great, through its long-click listener.
        comments.getOnItemLongClickListener().onItemLongClick(comments, comments.getAdapter().getView(1, null, comments), 1, 1);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Scrolling to row 9 right after confirming lets the list reuse row 0's views before the
        // server answers. The delete must still land on hello and leave only nice.
        Dyn.row(feed, 9);
        Host.waitFor(() -> held(me, dynamicId).getRecommends().size() == 1);
        Host.waitFor(() -> ((ListView) Dyn.row(feed, 0).findViewById(R.id.listview_comment_autonym)).getAdapter().getCount() == 1);
        assertEquals("nice", held(me, dynamicId).getRecommends().get(0).getRecommend());
    }

    /** Types into the comment popup and taps send. */
    private static void send(String text) {
        // Takes the latest popup window the application recorded, which is the comment popup
        // opened just before.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((EditText) popup.getContentView().findViewById(R.id.editText_reply_dynamic)).setText(text);
        popup.getContentView().findViewById(R.id.tv_send_reply).performClick();
    }

    /** The dynamic as the backend holds it now, fetched as the user. */
    static DynamicEntity held(LoginEntity as, String dynamicId) {
        // Sets the local user before fetching. A failure becomes an AssertionError, so held can be
        // called inside waitFor lambdas.
        try {
            ConstantApi.setUserInfo2Local(as.getUserInfo());
            return new DynamicApiImpl().getDynamic(dynamicId);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
