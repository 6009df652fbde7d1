/*
 * Tests the find tab's ways of reaching a society: the three letter wheels, shaking the phone, the
 * hot and nearby lists, and the society card with its owner's list. Each test creates its
 * societies as one fresh account and then signs in as another, so the finder starts out as a
 * non-member. code() hands out three-letter codes from a static counter shared by every test in
 * the run, and turnWheels dials such a code to show the societies filed under it. tapJoin searches
 * either list for a society in the state a test needs.
 */
package com.beldatia.im.activity.find;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.beldatia.alacore.util.MiscUtils;
import com.beldatia.im.Accounts;
import com.beldatia.im.AppTestRunner;
import com.beldatia.im.Host;
import com.beldatia.im.R;
import com.beldatia.im.activity.HomeTabsFragmentActivity;
import com.beldatia.im.activity.chat.ChatActivity;
import com.beldatia.im.libapi.pojo.GroupSocietyEntity;
import com.beldatia.im.libapi.pojo.SocietyHotEntity;
import com.beldatia.im.libapi.pojo.SocietyLocationEntity;
import com.beldatia.im.util.Utils;
import com.beldatia.im.view.BandView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** Finding societies from the find tab (wheels, shake, hub, hot and nearby lists, cards) and joining them. */
@RunWith(AppTestRunner.class)
public class FindSocietyTest {

    /** A three-letter band code (the backend takes a society's code from the first letters of its name). */
    private static final AtomicInteger codes = new AtomicInteger();

    /** A code no other society of this run has: no other test names a society starting with Z. */
    private static String code() {
        // Counter n becomes "Z" plus two letters, for example n = 0 → "ZAA" and n = 27 → "ZBB".
        // The codes repeat after 676 values, when n = 676 gives "ZAA" again.
        int n = codes.getAndIncrement();
        return "Z" + (char) ('A' + n / 26 % 26) + (char) ('A' + n % 26);
    }

    private static View findTab(Activity home) throws Exception {
        // The find tab fragment's view, returned only once its progress indicator is gone.
        View tab = Societies.tab((FragmentActivity) home, HomeTabsFragmentActivity.TAB_FIND).getView();
        Host.waitFor(() -> tab.findViewById(R.id.progress).getVisibility() == View.GONE);
        return tab;
    }

    /** Turns the three wheels to the code and waits for the societies of that code. */
    private static void turnWheels(View tab, String code) throws InterruptedException {
        // The left, middle and right wheels take the code's first, second and third letters.
        BandView[] wheels = {tab.findViewById(R.id.wheel_view_l), tab.findViewById(R.id.wheel_view_m), tab.findViewById(R.id.wheel_view_r)};
        for (int i = 0; i < 3; i++) {
            // The wheel index is the letter's offset plus one: 'A' → 1 and 'Z' → 26.
            wheels[i].setSeletion(code.charAt(i) - 'A' + 1);
        }
        // What the wheel reports once the finger lifts and its scroll stops.
        wheels[2].getOnWheelViewListener().onSelected(wheels[2].getSelectIndex(), wheels[2].getSeletedItem());
        // The wheel selection starts a load, which is done when the progress indicator is gone.
        Host.waitFor(() -> tab.findViewById(R.id.progress).getVisibility() == View.GONE);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void wheelCodeShowsItsSocietyAndCheckJoinsItThenOpensItsChat() throws Exception {
        String code = code();
        Societies.as(Societies.account());
        // The society is created by one account, and a different new account signs in below, so
        // the finder is not yet a member.
        long tribe = Societies.create(code + " chess club", "1,2", 0);
        Activity home = Accounts.launchSignedIn(Societies.account(), Societies.PASSWORD);
        View tab = findTab(home);
        assertFalse(Utils.containGroupSocietyOpenImId(String.valueOf(tribe)));

        turnWheels(tab, code);
        assertEquals(code + " chess club", text(tab, R.id.tv_name));
        // The degree label shows "1" for a society created with "1,2".
        assertEquals("1", text(tab, R.id.tv_degree));

        // The first tap on the check joins; only after the membership shows locally does the
        // second tap on the same control open the chat instead.
        tab.findViewById(R.id.iv_check).performClick();
        Host.waitFor(() -> Utils.containGroupSocietyOpenImId(String.valueOf(tribe)));
        // The server's card agrees that the finder is now in the group.
        assertEquals(1, Societies.card(tribe).getInGroup());

        tab.findViewById(R.id.iv_check).performClick();
        Intent chat = Societies.started(home, ChatActivity.class);
        assertEquals(tribe, chat.getLongExtra("extraTribeId", 0));
        assertEquals("004", chat.getStringExtra("extra_chat_type"));
    }

    @Test
    public void shakeFindsSocietiesOnceTheRipplePlayed() throws Exception {
        // An accelerometer is registered with the sensor manager so the shake detector has a
        // sensor to listen to.
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        Societies.as(Societies.account());
        Societies.create(code() + " shaken society", "3", 0);
        Activity home = Accounts.launchSignedIn(Societies.account(), Societies.PASSWORD);
        View tab = findTab(home);
        // Dialing a code that no society uses leaves the degree empty, so a later non-empty degree
        // can only come from the shake.
        turnWheels(tab, code());
        assertEquals("", text(tab, R.id.tv_degree));

        // Two strong readings, 30 on each axis, sent 100 ms apart.
        for (int i = 0; i < 2; i++) {
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(accelerometer).setValues(new float[]{30f, 30f, 30f}).build());
            Thread.sleep(100); // the detector times its samples by the wall clock
        }
        // Four seconds on the main looper let the ripple play before the search result is shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        Host.waitFor(() -> tab.findViewById(R.id.progress).getVisibility() == View.GONE);
        // The shake found some society, so the degree label is filled.
        assertFalse(text(tab, R.id.tv_degree).isEmpty());
    }

    @Test
    public void hubListsHotAndNearbySocietiesWhoseButtonsJoinOrApply() throws Exception {
        Societies.as(Societies.account());
        // The open society has nothing after its "1", and the closed one gets 1 and a position, so
        // the nearby list can find it.
        Societies.create(code() + " hot open society", "1", 0);
        // Right where the device is (the location stand-in's default place).
        Societies.create(code() + " hot closed society", "2", 1, "30.2460", "120.1450");
        Activity home = Accounts.launchSignedIn(Societies.account(), Societies.PASSWORD);
        findTab(home).findViewById(R.id.iv_hot).performClick();
        // The hot icon on the find tab opens the hub, which leads to both the hot list and the
        // nearby list.
        Activity hub = Societies.open(home, SocietyActiveActivity.class);

        hub.findViewById(R.id.iv_hot).performClick();
        Activity hot = Societies.open(hub, SocietyHotActivity.class);
        ListView day = hot.findViewById(R.id.list_view_line);
        Host.waitFor(() -> day.getAdapter() != null && day.getAdapter().getCount() > 0);
        // A society with needVerify 0 is joined directly from the list's button.
        long open = tapJoin(day, 0);
        Host.waitFor(() -> Utils.containGroupSocietyOpenImId(String.valueOf(open)));
        assertEquals(1, Societies.card(open).getInGroup());

        hub.findViewById(R.id.iv_location).performClick();
        Activity nearby = Societies.open(hub, SocietyLocationActivity.class);
        ListView near = nearby.findViewById(R.id.list_view_line);
        // The nearby list must hold more than one row before it is searched.
        Host.waitFor(() -> near.getAdapter() != null && near.getAdapter().getCount() > 1);
        // A society with needVerify 1 opens the application screen instead of joining.
        long closed = tapJoin(near, 1);
        Activity apply = Societies.open(nearby, SocietyJoinApplyActivity.class);

        apply.findViewById(R.id.top_bar_right_image_view).performClick();
        // Sending an application without a reason shows a toast, and the screen stays open.
        assertEquals("请填写申请入群的原因", ShadowToast.getTextOfLatestToast());
        ((EditText) apply.findViewById(R.id.edit_content)).setText("I play chess");
        apply.findViewById(R.id.top_bar_right_image_view).performClick();
        Host.waitFor(apply::isFinishing);
        // A sent application finishes the screen but does not make the finder a member.
        assertEquals(0, Societies.card(closed).getInGroup());
    }

    /** Taps the join button of the first listed society not joined yet whose needVerify is as given; returns its id. */
    private static long tapJoin(ListView list, int needVerify) {
        // Items are SocietyHotEntity in the hot list, and anything else is read as
        // SocietyLocationEntity. Already joined societies are skipped, so a repeated run picks a
        // fresh one.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            long id = item instanceof SocietyHotEntity ? ((SocietyHotEntity) item).getOpenimGroupId()
                    : ((SocietyLocationEntity) item).getOpenimGroupId();
            int verify = item instanceof SocietyHotEntity ? ((SocietyHotEntity) item).getNeedVerify()
                    : ((SocietyLocationEntity) item).getNeedVerify();
            if (verify == needVerify && !Utils.containGroupSocietyOpenImId(String.valueOf(id))) {
                // A fresh row view is built for the item, and its join button is clicked through
                // the listener the adapter set on it.
                list.getAdapter().getView(i, null, list).findViewById(R.id.tv_join).performClick();
                return id;
            }
        }
        // Fails the test when no listed society matches.
        throw new AssertionError("no society to join");
    }

    @Test
    public void logoOpensTheCardWhoseButtonJoinsAndWhoseOwnerListsTheirSocieties() throws Exception {
        String code = code();
        Societies.as(Societies.account());
        // Both societies belong to one owner; the second gets its own fresh code, so the wheels
        // show only the first.
        long shown = Societies.create(code + " go players", "1", 0);
        long other = Societies.create(code() + " tennis players", "2", 0);
        Activity home = Accounts.launchSignedIn(Societies.account(), Societies.PASSWORD);
        View tab = findTab(home);
        turnWheels(tab, code);
        assertEquals(code + " go players", text(tab, R.id.tv_name));
        // The logo on the find tab opens the card of the society shown.
        tab.findViewById(R.id.iv_logo).performClick();
        Activity card = Societies.open(home, SocietyCardActivity.class);
        Button button = card.findViewById(R.id.btn_add_shequn);
        // The button reads "加入社群" once the card has loaded for a non-member.
        Host.waitFor(() -> "加入社群".contentEquals(button.getText()));
        assertEquals("[ " + code + " go players ]", text(card.getWindow().getDecorView(), R.id.tv_title));
        // The channel label is the code followed by "1".
        assertEquals(code + "1", text(card.getWindow().getDecorView(), R.id.tv_channel));
        // the gender and age rings side by side, each as tall as its ring
        LinearLayout rings = card.findViewById(R.id.layout_percent_info);
        // Runs pending layout so the ring sizes below are measured.
        Host.idle();
        assertEquals(2, rings.getChildCount());
        // The second ring takes half the row's width, and the first is 120 dp tall in pixels.
        assertEquals(rings.getWidth() / 2, rings.getChildAt(1).getWidth());
        assertEquals(MiscUtils.getPxByDip(120), rings.getChildAt(0).getHeight());

        // Tapping once joins and changes the label to "进入社群"; tapping again opens the society's
        // chat.
        button.performClick();
        Host.waitFor(() -> "进入社群".contentEquals(button.getText()));
        assertEquals(1, Societies.card(shown).getInGroup());
        button.performClick();
        assertEquals(shown, Societies.started(card, ChatActivity.class).getLongExtra("extraTribeId", 0));

        // The owner's avatar opens a dialog.
        card.findViewById(R.id.image_master).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The click is retried until its row has a listener, which makes performClick return true,
        // and the dialog has closed.
        Host.waitFor(() -> dialog.findViewById(R.id.rl_shequn).performClick() && !dialog.isShowing());
        Activity list = Societies.open(card, SocietyGroupListActivity.class);
        ListView rows = list.findViewById(R.id.list_view);
        // The owner's list holds the two societies created above.
        Host.waitFor(() -> rows.getAdapter().getCount() == 2);
        for (int i = 0; i < 2; i++) {
            GroupSocietyEntity entity = (GroupSocietyEntity) rows.getAdapter().getItem(i);
            // Each row is tapped and its started intent consumed, so the next row's intent is read
            // on its own.
            rows.performItemClick(null, i, 0);
            Intent next = shadowOf(list).getNextStartedActivity();
            // The joined society opens its chat; the other, not joined, is opened with its id
            // passed as the EXTRAS_GROUP_ID string.
            if (Long.parseLong(entity.getOpenimGroupId()) == shown) {
                assertEquals(ChatActivity.class.getName(), next.getComponent().getClassName());
            } else {
                assertEquals(String.valueOf(other), next.getStringExtra("EXTRAS_GROUP_ID"));
            }
        }
    }

}
