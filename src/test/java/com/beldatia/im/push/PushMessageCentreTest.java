/*
 * Robolectric tests of how received push messages are stored, listed and opened, plus two pieces
 * of state the push code keeps: the first-open flag and the local notification settings. The long
 * test drives two accounts through the API so that three pushes wait for one of them. It then
 * checks the stored rows in PushMessageDb, opens each list row through the PushActivity trampoline
 * with the open helper, and clears the list. PushMessageDb is one shared table, so tests empty it
 * before counting. ConstantApi's local user decides which account the API calls act for.
 */
package com.beldatia.im.push;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.sdk.android.push.MessageReceiver;
import com.beldatia.im.Accounts;
import com.beldatia.im.AppTestRunner;
import com.beldatia.im.Host;
import com.beldatia.im.R;
import com.beldatia.im.activity.dynamic.DynamicMsgActivity;
import com.beldatia.im.activity.find.SocietyEssenceDetailActivity;
import com.beldatia.im.libapi.ConstantApi;
import com.beldatia.im.libapi.impl.DinnerApiImpl;
import com.beldatia.im.libapi.impl.DynamicApiImpl;
import com.beldatia.im.libapi.impl.FindApiImpl;
import com.beldatia.im.libapi.pojo.LoginEntity;
import com.beldatia.im.libapi.vo.DinnerStartPost;
import com.beldatia.im.libapi.vo.InviteGroupMemberPost;
import com.beldatia.im.libapi.vo.dynami.AddDynamicParams;
import com.beldatia.im.libapi.vo.dynami.DynamicListPost;
import com.beldatia.im.libapi.vo.society.CreateSocietyPost;
import com.beldatia.im.libapi.vo.society.RecommendEssencePost;
import com.beldatia.im.libapi.vo.society.SocietyJoinPost;
import com.beldatia.im.push.activity.PushActivity;
import com.beldatia.im.push.activity.PushMessageActivity;
import com.beldatia.im.push.db.PushMessageDb;
import com.beldatia.im.push.db.PushMessageEntity;
import com.beldatia.im.util.DynamicUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Received push messages kept, listed in the push message centre and opened; the open flags and local settings. */
@RunWith(AppTestRunner.class)
public class PushMessageCentreTest {

    @Test
    public void aTappedNotificationListsTheMessagesNewestFirstWhichOpenTheirPagesAndAreCleared() throws Exception {
        // The first account signed in plays the other user. The society it creates gives the group
        // id that the join and the praise use below.
        LoginEntity other = Accounts.signIn();
        CreateSocietyPost society = new CreateSocietyPost();
        society.setType("0");
        society.setName("Bakers");
        society.setTags("1");
        // The society's OpenIM group id is compared later with the "society_id" extra of the
        // essence page.
        String tribe = new FindApiImpl().apiFindCreateSociety(society).getOpenimGroupId();
        LoginEntity me = Accounts.signIn(); // joins the other's society and posts a dynamic all may see
        SocietyJoinPost join = new SocietyJoinPost();
        join.setMethod("joinSociety");
        join.setOpenimGroupId(tribe);
        new FindApiImpl().apiFindJoinSociety(join);
        AddDynamicParams post = new AddDynamicParams();
        post.setContent("my post");
        // System.nanoTime gives the dynamic a new key on each run.
        post.setDynamicKey("post" + System.nanoTime());
        post.setAnonymousType("1");
        new DynamicApiImpl().addDynamic(post);

        // The other user, through their own calls: a dinner I am invited to, a praise of my line, of my post.
        ConstantApi.setUserInfo2Local(other.getUserInfo());
        DinnerStartPost dinner = new DinnerStartPost();
        dinner.setMethod("createScene");
        dinner.setName("Hotpot");
        InviteGroupMemberPost invite = new InviteGroupMemberPost();
        // apiStartDinner returns the dinner's group, and inviting me into it is the push that
        // later shows the "聚餐开始" toast.
        invite.setOpenimGroupId(new DinnerApiImpl().apiStartDinner(dinner).getOpenimGroupId());
        invite.setMemberOpenimId(me.getUserInfo().getOpenimId());
        new FindApiImpl().apiInviteGroupMember(invite);
        RecommendEssencePost praise = new RecommendEssencePost();
        praise.setType(1);
        praise.setOpenimGroupId(tribe);
        // Message id "9" comes back as the "message_id" extra of the page that row 1 opens.
        praise.setMessageId("9");
        praise.setMessage("Rye needs two days");
        praise.setMessageType("1");
        praise.setMessageUoid(me.getUserInfo().getOpenimId());
        new FindApiImpl().apiRecommendEssence(praise);
        DynamicListPost feed = new DynamicListPost();
        feed.setTimestamp("");
        feed.setPageNo(1);
        feed.setAnonymousType("1");
        // The test relies on the first entry of page 1, fetched with an empty timestamp, being the
        // post made above.
        String dynamicId = new DynamicApiImpl().apiRequestList(feed).getDynamicList().get(0).getDynamicId();
        new DynamicApiImpl().praiseDynamic(DynamicUtils.getPraiseDynamicParams("1", dynamicId));

        PushMessageDb.getInstance().clearAll(); // the table is not per account
        Accounts.launchSignedIn(me.getUserInfo().getMobile(), "secret123"); // the pushes waited for me
        // Three pushes are expected: the dinner invite, the essence praise and the dynamic praise.
        Host.waitFor(() -> PushMessageDb.getInstance().listAll().size() == 3);
        List<PushMessageEntity> kept = PushMessageDb.getInstance().listAll();
        // listAll gives newest first, so row 0 is the dynamic praise, the last one sent.
        assertEquals("动态消息", kept.get(0).getTitle());
        assertEquals("ala", kept.get(0).getAppId());
        // The content is kept as a JSON string, and the dynamic message is expected to carry
        // msgType 200 in it.
        assertEquals(200, new JSONObject(kept.get(0).getContent()).getInt("msgType"));

        Context app = RuntimeEnvironment.getApplication();
        shadowOf((Application) app).clearNextStartedActivities(); // the screens of the start
        Host.tapNotification("动态消息");
        // Tapping the notification starts the message centre, and Host.start creates the activity
        // from that intent.
        Activity centre = Host.start(shadowOf((Application) app).getNextStartedActivity());
        assertTrue(centre instanceof PushMessageActivity);
        ListView list = (ListView) centre.findViewById(R.id.push__list);
        // The list gets its adapter only once the rows are loaded, so the counts are read after
        // this wait.
        Host.waitFor(() -> list.getAdapter() != null);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(3, list.getAdapter().getCount());
        // Passing a null convertView makes the adapter inflate a fresh row to read the title from.
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("动态消息", ((TextView) first.findViewById(R.id.title)).getText().toString());

        // Rows keep the newest-first order: 0 is the dynamic praise, 1 the essence praise and 2
        // the dinner invite.
        assertEquals(DynamicMsgActivity.class, open(centre, list, 0).getClass());
        Activity essence = open(centre, list, 1);
        assertEquals(SocietyEssenceDetailActivity.class, essence.getClass());
        assertEquals(tribe, essence.getIntent().getStringExtra("society_id"));
        assertEquals("9", essence.getIntent().getStringExtra("message_id"));
        assertNull(open(centre, list, 2)); // a dinner message has no page: its title is shown
        assertEquals("聚餐开始", ShadowToast.getTextOfLatestToast());

        // Clearing asks for confirmation first, and only the positive button deletes the rows.
        centre.findViewById(R.id.btn_clear).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idle lets the deletion and the list refresh run before the checks.
        Host.idle();
        assertTrue(PushMessageDb.getInstance().listAll().isEmpty());
        // With no rows, the empty view replaces the list.
        assertEquals(View.VISIBLE, centre.findViewById(R.id.push__empty).getVisibility());
        assertEquals(View.GONE, list.getVisibility());
    }

    /** Taps a row; the page that the trampoline's action resolves to, started, or null when it opens none. */
    private static Activity open(Activity centre, ListView list, int row) throws Exception {
        // The row index serves as both position and id of the click.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        // Each row opens through the PushActivity trampoline, which must finish as soon as it has
        // started its target.
        Activity trampoline = Host.start(shadowOf(centre).getNextStartedActivity());
        assertTrue(trampoline.isFinishing());
        // The target is the trampoline's own next started intent, and it is null when the row
        // opens no page.
        Intent target = shadowOf(trampoline).getNextStartedActivity();
        if (target == null) {
            return null;
        }
        // The target names only an action, so the package manager resolves it to an activity, and
        // setClassName makes the intent explicit for Host.start.
        ResolveInfo page = centre.getPackageManager().resolveActivity(target, 0);
        return Host.start(target.setClassName(centre, page.activityInfo.name));
    }

    @Test
    public void onlyMessagesWithJsonContentAreKept() throws Exception {
        // A signed-in account is set up before the broadcasts are sent.
        Accounts.signIn();
        PushMessageDb.getInstance().clearAll();
        Context app = RuntimeEnvironment.getApplication();
        // A TYPE_MESSAGE push whose content is not JSON must not be stored.
        app.sendBroadcast(new Intent(MessageReceiver.ACTION_RECEIVE).putExtra(MessageReceiver.EXTRA_TYPE, MessageReceiver.TYPE_MESSAGE)
                .putExtra(MessageReceiver.EXTRA_MESSAGE_ID, "1").putExtra(MessageReceiver.EXTRA_CONTENT, "not json"));
        // A TYPE_NOTIFICATION push carries only a title and summary, and the test expects it to be
        // logged and not stored.
        app.sendBroadcast(new Intent(MessageReceiver.ACTION_RECEIVE).putExtra(MessageReceiver.EXTRA_TYPE, MessageReceiver.TYPE_NOTIFICATION)
                .putExtra(MessageReceiver.EXTRA_TITLE, "通知").putExtra(MessageReceiver.EXTRA_SUMMARY, "只记日志"));
        // Idle lets both receivers run before the table is checked.
        Host.idle();
        assertTrue(PushMessageDb.getInstance().listAll().isEmpty());
    }

    @Test
    public void thePushTrampolineStartsTheTarget() throws Exception {
        // The Bundle in EXTRA_TARGET_PARAMS comes out as plain extras on the target intent, as the
        // conversationId check shows.
        Bundle params = new Bundle();
        params.putString("conversationId", "friend");
        Activity trampoline = Host.start(new Intent(RuntimeEnvironment.getApplication(), PushActivity.class)
                .putExtra(PushActivity.EXTRA_TARGET_ACTION, "com.beldatia.im.OPEN_CHAT")
                .putExtra(PushActivity.EXTRA_TARGET_PARAMS, params));
        Intent target = shadowOf(trampoline).getNextStartedActivity();
        assertEquals("com.beldatia.im.OPEN_CHAT", target.getAction());
        assertEquals("friend", target.getStringExtra("conversationId"));
        assertTrue(trampoline.isFinishing());
    }

    @Test
    public void openingAPushNotificationSetsTheFirstOpenFlagOnce() {
        Context app = RuntimeEnvironment.getApplication();
        // Before any open broadcast, the flag reads false.
        assertFalse(NotificationOpenReceiver.notificationClickedFirstTime(app));
        app.sendBroadcast(new Intent(NotificationOpenReceiver.ACTION_OPEN));
        Host.idle();
        // Reading the flag consumes it: true once right after the first open, then false.
        assertTrue(NotificationOpenReceiver.notificationClickedFirstTime(app));
        assertFalse(NotificationOpenReceiver.notificationClickedFirstTime(app));
        app.sendBroadcast(new Intent(NotificationOpenReceiver.ACTION_OPEN)); // only the first open counts
        Host.idle();
        // A second open leaves the flag unset, so only the first open ever yields true.
        assertFalse(NotificationOpenReceiver.notificationClickedFirstTime(app));
    }

    @Test
    public void localNotificationSettingsAreKeptAndAnInvalidQuietWindowIsNot() {
        Context app = RuntimeEnvironment.getApplication();
        // Each PushManager gives its own LocalNotificationSetup, and load reads the stored values.
        LocalNotificationSetup setup = new PushManager(app).getLocalNotificationSetup();
        setup.load();
        // With nothing stored yet, the defaults apply.
        assertEquals(7, setup.getMiPushNotifyType()); // all alerts, 00:00-23:59
        assertEquals(23, setup.getEndHour());
        // The first argument is the accept flag and the next three are alert flags. With only the
        // first alert flag on, the type reads 1, against 7 with all on. The window is 08:30 to
        // 21:00.
        setup.set(true, true, false, false, 8, 30, 21, 0);
        // A fresh PushManager reads back from storage, so the values checked below are the
        // persisted ones, not fields of the same object.
        LocalNotificationSetup next = new PushManager(app).getLocalNotificationSetup(); // the next start
        next.load();
        assertEquals(1, next.getMiPushNotifyType());
        assertEquals(8, next.getStartHour());
        assertEquals(21, next.getEndHour());
        // Start 22:00 comes after end 06:00, so the window is rejected.
        next.set(false, true, true, true, 22, 0, 6, 0); // crosses midnight: times not kept
        next = new PushManager(app).getLocalNotificationSetup();
        next.load();
        // The accept flag from the same call is still stored even though the window is not.
        assertFalse(next.isAccept());
        // The earlier window of 08:30 to 21:00 stays in place.
        assertEquals(8, next.getStartHour());
        assertEquals(30, next.getStartMinute());
        assertEquals(21, next.getEndHour());
    }
}
