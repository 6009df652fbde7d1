/*
 * Exercises dinner scenes end to end against the backend: a host creates one from the scene tab or
 * the start form, and guests join, list and leave it. The static helpers build the createScene
 * request directly, read the member list with getGroupMemberInfo, poll until that list reaches a
 * count, open a screen with the group id extra, and read a TextView. Users are switched by signing
 * in again, so each helper call acts as whichever account signed in last. Observers are added to
 * DataCenter only around a send and removed right after, so each test sees only the cards its own
 * send produced.
 */
package com.beldatia.im.activity.dinner;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWMessage;
import com.beldatia.im.Accounts;
import com.beldatia.im.AppTestRunner;
import com.beldatia.im.DataCenter;
import com.beldatia.im.Host;
import com.beldatia.im.R;
import com.beldatia.im.activity.HomeTabsFragmentActivity;
import com.beldatia.im.activity.SceneActivity;
import com.beldatia.im.entity.CustomStartDinnerMsg;
import com.beldatia.im.helper.LoginHelper;
import com.beldatia.im.libapi.impl.DinnerApiImpl;
import com.beldatia.im.libapi.pojo.DinnerStartResponseEntity;
import com.beldatia.im.libapi.pojo.GroupMemberInfoListItemEntity;
import com.beldatia.im.libapi.pojo.LoginEntity;
import com.beldatia.im.libapi.vo.DinnerPersonListPost;
import com.beldatia.im.libapi.vo.DinnerStartPost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Observer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Scene mode and dinner scenes: a host starts a dinner from the scene tab, a guest joins, lists and leaves it. */
@RunWith(AppTestRunner.class)
public class DinnerSceneTest {

    /** A dinner the signed-in user (the host) creates through the app's API call, as StartDinnerActivity sends it. */
    static DinnerStartResponseEntity createDinner(String theme) throws Exception {
        // Sets every field the create call takes to fixed values: total 2, pay mode 1, a fixed
        // millisecond event time. The guest tests later find the place name and billboard set here
        // on the dinner screen.
        DinnerStartPost post = new DinnerStartPost();
        post.setMethod("createScene");
        post.setSceneType("1");
        post.setName(theme);
        post.setTotal("2");
        post.setPayMode("1");
        post.setEventTime("1700000000000");
        post.setPlaceName("West Lake");
        post.setPosition("x=53,y=123");
        post.setBillboard("bring friends");
        post.setAutoDelete("0");
        return new DinnerApiImpl().apiStartDinner(post);
    }

    /** The scene's members as the server lists them to the signed-in user. */
    static List<Long> members(String groupId) throws Exception {
        // Returns user ids in the order the server lists them. The guest test expects the host
        // first and then the guest.
        DinnerPersonListPost post = new DinnerPersonListPost();
        post.setMethod("getGroupMemberInfo");
        post.setGroupId(groupId);
        List<Long> ids = new ArrayList<>();
        for (GroupMemberInfoListItemEntity m : new DinnerApiImpl().apiDinnerPersonList(post).getGroupMemberInfoList()) {
            ids.add(m.getUserId());
        }
        return ids;
    }

    /**
     * Polls until the member count equals count. An API failure is rethrown as an AssertionError
     * because the lambda cannot throw a checked exception.
     */
    static void waitMembers(String groupId, int count) throws Exception {
        Host.waitFor(() -> {
            try {
                return members(groupId).size() == count;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    static Activity open(Class<?> screen, String groupId) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        // The group id always goes under DinnerPersonListActivity.EXTRA_GROUP_ID, whichever screen
        // class is opened.
        intent.putExtra(DinnerPersonListActivity.EXTRA_GROUP_ID, groupId);
        return Host.start(intent);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void hostStartsADinnerFromTheSceneTabAndItsCardGoesToTheDinnerTribe() throws Exception {
        // A freshly registered mobile launches the app signed in, so the home tabs belong to a
        // brand-new host.
        String mobile = Accounts.newMobile();
        Accounts.register(mobile, "secret123");
        HomeTabsFragmentActivity home = (HomeTabsFragmentActivity) Accounts.launchSignedIn(mobile, "secret123");
        // The scene tab is found by its tag inside the tab bar. Its fragment is then taken as the
        // first child of the tab content, which holds the start button.
        home.findViewById(R.id.layout_tab_bar).findViewWithTag(HomeTabsFragmentActivity.TAB_SCENE).performClick();
        Host.idle();
        ((ViewGroup) home.findViewById(R.id.real_tab_content)).getChildAt(0).findViewById(R.id.id_start_btn).performClick();
        Activity scene = Host.next(home);
        assertTrue(scene instanceof SceneActivity);
        scene.findViewById(R.id.iv_dinner).performClick();
        // Picking dinner finishes the scene chooser, and the screen it started is the start form.
        assertTrue(scene.isFinishing());
        Activity start = Host.next(scene);

        List<CustomStartDinnerMsg> reported = new ArrayList<>();
        // Records the CustomStartDinnerMsg carried as obj in each Message that DataCenter notifies
        // with.
        Observer spy = (o, data) -> reported.add((CustomStartDinnerMsg) ((Message) data).obj);
        DataCenter.getInstance().addObserver(spy);
        ((EditText) start.findViewById(R.id.ed_theme)).setText("Hotpot night");
        start.findViewById(R.id.iv_six).performClick();
        start.findViewById(R.id.iv_wo).performClick();
        ((EditText) start.findViewById(R.id.tv_location)).setText("Lakeside");
        ((EditText) start.findViewById(R.id.tv_desc)).setText("my treat");
        ((EditText) start.findViewById(R.id.tv_time)).setText("Saturday 19:00");
        start.findViewById(R.id.btn_send).performClick();
        // The create call returns later, so the test waits for the form to finish instead of
        // assuming the send completed on the click.
        Host.waitFor(start::isFinishing);
        DataCenter.getInstance().deleteObserver(spy);
        assertEquals("发起约饭模式成功", ShadowToast.getTextOfLatestToast());

        // The card, reported once, reached Home, which posted it to the dinner's tribe.
        assertEquals(1, reported.size());
        CustomStartDinnerMsg card = reported.get(0);
        // The card carries two ids. The OpenIM group id, parsed to a long, selects the tribe
        // conversation. groupId is the scene id used with the dinner API and screens.
        YWConversation tribe = LoginHelper.getInstance().getIMKit().getIMCore().getConversationService()
                .getTribeConversation(Long.parseLong(card.getContent().getOpenimGroupId()));
        // Loads the whole local history (count Integer.MAX_VALUE) and takes the last message,
        // which must be the card.
        List<YWMessage> sent = tribe.getMessageLoader().loadMsgContext(null, Integer.MAX_VALUE, 0, null);
        JSONObject body = JSONObject.parseObject(sent.get(sent.size() - 1).getMessageBody().getContent());
        // The card body is JSON with msgType 1005 and a content object that copies the scene's
        // groupId, title and billboard.
        assertEquals("1005", body.getString("msgType"));
        assertEquals(card.getContent().getGroupId(), body.getJSONObject("content").getString("groupId"));
        assertEquals("Hotpot night", body.getJSONObject("content").getString("title"));
        assertEquals("my treat", body.getJSONObject("content").getString("billboard"));

        // The scene on the server holds the form: theme, the option codes (six = "2", 我请 = "1"), place, description.
        Activity dinner = open(DinnerActivity.class, card.getContent().getGroupId());
        // The dinner screen fills in only after its own fetch, so the theme is waited for before
        // the other fields are read.
        Host.waitFor(() -> text(dinner, R.id.tv_tag1_name).equals("Hotpot night"));
        assertEquals("Saturday 19:00", text(dinner, R.id.tv_tag2_name));
        assertEquals("2", text(dinner, R.id.tv_tag4_name));
        assertEquals("1", text(dinner, R.id.tv_tag5_name));
        assertEquals("Lakeside", text(dinner, R.id.tv_tag3_name));
        assertEquals("my treat", text(dinner, R.id.tv_desc));
    }

    @Test
    public void sendIsRefusedUntilEveryFieldIsFilled() throws Exception {
        // The host is kept so the new scene's single member can be checked against their id.
        LoginEntity host = Accounts.signIn();
        Activity start = Host.start(new Intent(RuntimeEnvironment.getApplication(), StartDinnerActivity.class));
        View send = start.findViewById(R.id.btn_send);
        // Each step fills one more required field. Send is tapped before each step, so all six
        // partial states are refused, from a blank form to one missing only the description.
        Runnable[] steps = {
                () -> ((EditText) start.findViewById(R.id.ed_theme)).setText("Noodles"),
                () -> start.findViewById(R.id.iv_two).performClick(),
                () -> start.findViewById(R.id.iv_a).performClick(),
                () -> ((EditText) start.findViewById(R.id.tv_time)).setText("Friday noon"),
                () -> ((EditText) start.findViewById(R.id.tv_location)).setText("Canteen"),
                () -> ((EditText) start.findViewById(R.id.tv_desc)).setText("AA"),
        };
        for (Runnable step : steps) {
            // The toast record is cleared each round, so the toast asserted must come from this
            // tap.
            ShadowToast.reset();
            send.performClick();
            assertEquals("请填写信息", ShadowToast.getTextOfLatestToast());
            // A refused send leaves the button clickable.
            assertTrue(send.isClickable());
            step.run();
        }
        List<CustomStartDinnerMsg> reported = new ArrayList<>();
        Observer spy = (o, data) -> reported.add((CustomStartDinnerMsg) ((Message) data).obj);
        DataCenter.getInstance().addObserver(spy);
        send.performClick();
        // An accepted send makes the button unclickable at once, before the server answers.
        assertFalse(send.isClickable());
        Host.waitFor(start::isFinishing);
        DataCenter.getInstance().deleteObserver(spy);
        // Right after creation, the scene's only member is its host.
        assertEquals(List.of(Long.parseLong(host.getUserInfo().getUserId())), members(reported.get(0).getContent().getGroupId()));
    }

    @Test
    public void guestViewsTheDinnerAcceptsTheInviteAndSeesAllMembers() throws Exception {
        LoginEntity host = Accounts.signIn();
        String groupId = createDinner("Dumplings").getGroupId();
        // The second sign-in makes the guest the local user, so the dinner screen opened next
        // views the host's dinner as the guest.
        LoginEntity guest = Accounts.signIn();

        Activity dinner = open(DinnerActivity.class, groupId);
        Host.waitFor(() -> text(dinner, R.id.tv_tag1_name).equals("Dumplings"));
        assertEquals("West Lake", text(dinner, R.id.tv_tag3_name));
        assertEquals("bring friends", text(dinner, R.id.tv_desc));
        // button_login here acts as the join. The server member count reaching 2 confirms it.
        dinner.findViewById(R.id.button_login).performClick();
        waitMembers(groupId, 2);

        dinner.findViewById(R.id.layout_all_person).performClick();
        // Opening all members finishes the dinner screen and starts the member list.
        assertTrue(dinner.isFinishing());
        Activity list = Host.next(dinner);
        ListView rows = (ListView) list.findViewById(R.id.list_view_line);
        // The list adapter fills after its fetch, so rows are read only once both members are
        // present.
        Host.waitFor(() -> rows.getAdapter().getCount() == 2);
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            ids.add(String.valueOf(((GroupMemberInfoListItemEntity) rows.getAdapter().getItem(i)).getUserId()));
        }
        // Member rows keep the server's order: host first, then guest.
        assertEquals(List.of(host.getUserInfo().getUserId(), guest.getUserInfo().getUserId()), ids);
    }

    @Test
    public void guestLeavesTheDinnerFromItsSettings() throws Exception {
        Accounts.signIn();
        String groupId = createDinner("Barbecue").getGroupId();
        LoginEntity guest = Accounts.signIn();
        Activity join = open(DinnerActivity.class, groupId);
        join.findViewById(R.id.button_login).performClick();
        waitMembers(groupId, 2);

        Activity settings = open(DinnerSettingActivity.class, groupId);
        // Exit acts as the current user, the guest, so the count drops back to 1 and the guest's
        // id is gone.
        settings.findViewById(R.id.button_exit).performClick();
        waitMembers(groupId, 1);
        assertFalse(members(groupId).contains(Long.parseLong(guest.getUserInfo().getUserId())));
        settings.findViewById(R.id.layout_all_person).performClick();
        // The settings screen passes its own group id on to the member list under the same extra
        // key.
        assertEquals(groupId, shadowOf(settings).getNextStartedActivity()
                .getStringExtra(DinnerPersonListActivity.EXTRA_GROUP_ID));
    }
}
