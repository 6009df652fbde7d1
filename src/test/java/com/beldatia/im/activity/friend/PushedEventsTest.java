/*
 * Runs one end-to-end scenario under Robolectric in which a friend request, a society join
 * application and a praise, each made by one account, reach the other account through backend
 * pushes. Some pushes wait until the receiver signs in, and others arrive while he is signed in.
 * `as` swaps the stored user id and token for the length of one call, so backend requests go out
 * as the other account. `titles` reads the stored pushes to find a row in the message centre, and
 * `startedOf` drains started intents until the wanted screen shows up. The stages must run in
 * order, because each waits on databases or views that the earlier pushes fill.
 */
package com.beldatia.im.activity.friend;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.beldatia.alacore.util.MiscUtils;
import com.beldatia.im.AppTestRunner;
import com.beldatia.im.Host;
import com.beldatia.im.R;
import com.beldatia.im.activity.HomeTabsFragmentActivity;
import com.beldatia.im.activity.dynamic.DynamicActivity;
import com.beldatia.im.activity.find.SocietySystemListActivity;
import com.beldatia.im.db.GroupSocietyDb;
import com.beldatia.im.libapi.ConstantApi;
import com.beldatia.im.libapi.impl.DynamicApiImpl;
import com.beldatia.im.libapi.impl.FindApiImpl;
import com.beldatia.im.libapi.pojo.LoginEntity;
import com.beldatia.im.libapi.vo.dynami.AddDynamicParams;
import com.beldatia.im.libapi.vo.dynami.DynamicListPost;
import com.beldatia.im.libapi.vo.society.CreateSocietyPost;
import com.beldatia.im.libapi.vo.society.SocietyJoinPost;
import com.beldatia.im.push.db.PushDynamicMsgDb;
import com.beldatia.im.push.db.PushMessageDb;
import com.beldatia.im.push.db.PushMessageEntity;
import com.beldatia.im.push.db.PushSocietyJoinRespMsgDb;
import com.beldatia.im.util.DynamicUtils;
import com.beldatia.im.util.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static com.beldatia.im.activity.friend.Friends.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** What one user does reaches the other through the backend's pushes, from the app's start. */
@RunWith(AppTestRunner.class)
public class PushedEventsTest {

    @Test
    public void aRequestAJoinApplicationAndAPraiseReachTheOtherUser() throws Exception {
        LoginEntity alice = user("Alice");
        // The post gets a key built from `System.nanoTime()`, so repeated runs never reuse one.
        // Its id is then read back as the first entry of page one of the list, requested with an
        // empty timestamp.
        String dynamicId = as(alice, () -> {
            AddDynamicParams p = new AddDynamicParams();
            p.setContent("my post");
            p.setImageUrl("");
            p.setDynamicKey("post" + System.nanoTime());
            p.setViewRight("1");
            p.setAnonymousType("0");
            new DynamicApiImpl().addDynamic(p);
            DynamicListPost list = new DynamicListPost();
            list.setTimestamp("");
            list.setPageNo(1);
            list.setAnonymousType("0");
            return new DynamicApiImpl().apiRequestList(list).getDynamicList().get(0).getDynamicId();
        });
        LoginEntity bob = user("Bob"); // need-agree is on, as a new account has it
        CreateSocietyPost create = new CreateSocietyPost();
        create.setType("0");
        create.setName("Readers");
        create.setLat("30.25");
        create.setLng("120.17");
        create.setTags("1");
        // The society is created with verification on, so Alice's join later becomes an
        // application that Bob must accept, not a direct join.
        create.setNeedVerify("1");
        // This call is not wrapped in `as`, so it goes out under whatever user id and token the
        // preferences hold at this point.
        String tribe = new FindApiImpl().apiFindCreateSociety(create).getOpenimGroupId();
        // The test then expects a request from Alice to appear in Bob's request list once he signs
        // in.
        changeFriend(alice, "8", bob);

        // Bob signs in afterwards: the request waited for him.
        Activity home = launch(bob);
        ListView friends = openFriendsTab(home);
        // The icon turns visible only after the waiting request has been pushed to Bob's device.
        // Clicking earlier could open an empty list.
        Host.waitFor(() -> home.findViewById(R.id.icon_new_friend).getVisibility() == View.VISIBLE);
        home.findViewById(R.id.layout_add_friend).performClick();
        Activity requests = Host.next(home);
        ListView list = (ListView) requests.findViewById(R.id.list_view_line);
        // The row is bound straight through the adapter, so no layout pass is needed before
        // reading its name.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Alice", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        row.findViewById(R.id.radio_accept).performClick();

        // His groups page knows his society; Alice applies while he is signed in.
        home.findViewById(R.id.radionbtn_group).performClick();
        // The society must be in the local group database before Alice applies. Otherwise the
        // application push has no group on Bob's side to match.
        Host.waitFor(() -> GroupSocietyDb.getInstance().getCreateSocietyGroupByOpenimGroupId(tribe) != null);
        as(alice, () -> {
            SocietyJoinPost apply = new SocietyJoinPost();
            apply.setMethod("joinSociety");
            apply.setOpenimGroupId(tribe);
            apply.setVerifyMsg("I read");
            return new FindApiImpl().apiFindJoinSociety(apply);
        });
        Application app = RuntimeEnvironment.getApplication();
        // The notification is looked up by its title.
        Notification applied = Host.tapNotification("入群申请");
        assertEquals("Alice申请加入Readers", applied.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Tapping the notification starts the message centre from the application context, so the
        // intent is searched for on the application's shadow, not on an activity's.
        Activity centre = Host.start(startedOf(app, "PushMessageActivity"));
        ListView messages = (ListView) centre.findViewById(R.id.push__list);
        Host.waitFor(() -> messages.getAdapter() != null);
        // The position comes from the stored pushes, which must be in the adapter's order. If the
        // title were missing, `at` would be -1 and `getView` would fail.
        int at = titles().indexOf("入群申请");
        messages.performItemClick(messages.getAdapter().getView(at, null, messages), at, at);
        // The clicked item starts an intermediate screen, which in turn starts the real target.
        // That target is resolved through the package manager and given an explicit class before
        // it is started.
        Activity trampoline = Host.start(shadowOf(centre).getNextStartedActivity());
        Intent target = shadowOf(trampoline).getNextStartedActivity();
        ResolveInfo page = app.getPackageManager().resolveActivity(target, 0);
        Activity inbox = Host.start(target.setClassName(app, page.activityInfo.name));
        assertEquals(SocietySystemListActivity.class, inbox.getClass());
        ListView applications = inbox.findViewById(R.id.list_view_line);
        // Exactly one application is expected: Alice's. A count of two would mean a duplicate push
        // was stored.
        Host.waitFor(() -> applications.getAdapter().getCount() == 1);
        View application = applications.getAdapter().getView(0, null, applications);
        application.findViewById(R.id.radio_accept).performClick();
        // The accept button hides once the server has handled the acceptance, so this wait marks
        // the request as finished.
        Host.waitFor(() -> application.findViewById(R.id.radio_accept).getVisibility() == View.GONE);
        // The praise runs outside `as`, under the user id and token that `as` restored.
        new DynamicApiImpl().praiseDynamic(DynamicUtils.getPraiseDynamicParams("1", dynamicId));

        // Alice signs in: Bob's answer, his acceptance and his praise reach her.
        Activity hers = launch(alice);
        ListView herFriends = openFriendsTab(hers);
        Host.waitFor(() -> rowOf(herFriends, "Bob") >= 0);
        // One join response of type 1 is expected.
        Host.waitFor(() -> PushSocietyJoinRespMsgDb.getInstance().getAllSocietyJoinRespMsg().size() == 1);
        assertEquals(1, PushSocietyJoinRespMsgDb.getInstance().getAllSocietyJoinRespMsg().get(0).getType());
        // After the acceptance is pushed, the society's group id must show up among Alice's
        // groups. `getInGroup` then confirms her membership on the server as well.
        Host.waitFor(() -> Utils.containGroupSocietyOpenImId(tribe));
        assertEquals(1, new FindApiImpl().getSocietyCard(tribe).getInGroup());
        Host.waitFor(() -> PushDynamicMsgDb.getInstance().getAllInteractUnReadMsg().size() == 1);
        ((HomeTabsFragmentActivity) hers).change2Tab(HomeTabsFragmentActivity.TAB_MINE);
        // The mine tab's views have to exist before `item_dynamic` can be clicked.
        Host.idle();
        hers.findViewById(R.id.item_dynamic).performClick();
        Activity mine = Host.start(startedOf(hers, DynamicActivity.class.getSimpleName()));
        assertEquals("1条动态消息", ((TextView) mine.findViewById(R.id.tv_dynamic_msg)).getText().toString());
        mine.findViewById(R.id.layout_dynamic_msg).performClick();
        Activity interactions = Host.next(mine);
        ListView praises = (ListView) interactions.findViewById(R.id.list_dynamic_message);
        View praise = praises.getAdapter().getView(0, null, praises);
        assertEquals("Bob", ((TextView) praise.findViewById(R.id.tv_nick_comment)).getText().toString());
        assertEquals(View.VISIBLE, praise.findViewById(R.id.image_parise).getVisibility());
    }

    /** The other user acts through their own backend calls; the signed-in user stays. */
    private static <T> T as(LoginEntity who, Callable<T> call) throws Exception {
        // Each value defaults to an empty string when nothing is stored. That empty value is
        // written back in `finally` as well.
        String id = MiscUtils.getSharepreferenceValue(ConstantApi.APP_USER_INFO, ConstantApi.SharedPreferences.APP_USER_ID, "");
        String token = MiscUtils.getSharepreferenceValue(ConstantApi.APP_USER_INFO, ConstantApi.SharedPreferences.APP_USER_TOKEN, "");
        MiscUtils.setSharedPreferenceValue(ConstantApi.APP_USER_INFO, ConstantApi.SharedPreferences.APP_USER_ID, who.getUserInfo().getUserId());
        MiscUtils.setSharedPreferenceValue(ConstantApi.APP_USER_INFO, ConstantApi.SharedPreferences.APP_USER_TOKEN, who.getUserInfo().getUserToken());
        // The `finally` block puts the previous id and token back even when the call throws, so a
        // failed step never leaves the other account in place.
        try {
            return call.call();
        } finally {
            MiscUtils.setSharedPreferenceValue(ConstantApi.APP_USER_INFO, ConstantApi.SharedPreferences.APP_USER_ID, id);
            MiscUtils.setSharedPreferenceValue(ConstantApi.APP_USER_INFO, ConstantApi.SharedPreferences.APP_USER_TOKEN, token);
        }
    }

    /** The titles of the received pushes, newest first, as the message centre lists them. */
    private static List<String> titles() {
        List<String> titles = new ArrayList<>();
        // The titles keep the order in which `listAll` returns the records.
        for (PushMessageEntity m : PushMessageDb.getInstance().listAll()) {
            titles.add(m.getTitle());
        }
        return titles;
    }

    /** The next started screen of this class (guides and the like passed over). */
    private static Intent startedOf(Context from, String simpleName) {
        // `getNextStartedActivity` removes each intent it returns, so the intents passed over are
        // consumed. The loop returns null once none are left.
        Intent next;
        do {
            // Only `Activity` and `Application` contexts are handled. Any other context fails the
            // `Application` cast.
            next = from instanceof Activity ? shadowOf((Activity) from).getNextStartedActivity()
                    : shadowOf((Application) from).getNextStartedActivity();
        } while (next != null && !next.getComponent().getClassName().endsWith("." + simpleName));
        // The match requires a leading dot, so a name such as `MyPushMessageActivity` does not
        // count as `PushMessageActivity`.
        return next;
    }
}
