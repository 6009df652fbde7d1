/*
 * Checks which notifications appear, and what their tap opens, when an IM text or tribe message
 * arrives through StandInIMServer or when an impression push is sent through
 * PushDataRulesTest.push. Each helper cancels all notifications first and then reads the first one
 * present, so each check sees only what the latest message produced. The quiet, vibration and
 * sound switches are statics in NotificationInitHelper and are reset after every test. The
 * do-not-disturb window and the per-type switches are shared-preference values under "Ala", set
 * before the message they should affect.
 */
package com.beldatia.im.push;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.alibaba.mobileim.StandInIMServer;
import com.alibaba.mobileim.conversation.YWMessageChannel;
import com.beldatia.alacore.util.MiscUtils;
import com.beldatia.im.Accounts;
import com.beldatia.im.AppTestRunner;
import com.beldatia.im.Host;
import com.beldatia.im.activity.Mine.MineImpressInteractionActivity;
import com.beldatia.im.activity.chat.ChatActivity;
import com.beldatia.im.helper.NotificationInitHelper;
import com.beldatia.im.libapi.impl.FindApiImpl;
import com.beldatia.im.libapi.pojo.LoginEntity;
import com.beldatia.im.libapi.vo.society.CreateSocietyPost;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** IM message notifications (NotificationInitHelper through the IM SDK) and the impression push's own notification. */
@RunWith(AppTestRunner.class)
public class NotificationRulesTest {

    /**
     * Both helpers go through the application's NotificationManager; its Robolectric shadow
     * records what was posted.
     */
    private static NotificationManager manager() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private static ShadowNotificationManager notifications() {
        return shadowOf(manager());
    }

    /** The only notification shown after the message arrives, or null; earlier ones are cleared first. */
    private static Notification onMessage(String from, String text) {
        manager().cancelAll();
        StandInIMServer.deliverMessage(from, YWMessageChannel.createTextMessage(text));
        Host.idle();
        // Returns null instead of failing when nothing was posted, so callers can assert that a
        // message was suppressed.
        return notifications().size() == 0 ? null : notifications().getAllNotifications().get(0);
    }

    /**
     * Start and end are minutes of the day, so 23 * 60 + 59 = 1439 stands for 23:59.
     */
    private static void doNotDisturb(boolean on, int startMinute, int endMinute) {
        MiscUtils.setSharedPreferenceValue("Ala", "__mine_setting_no_disturb", on);
        MiscUtils.setSharedPreferenceValue("Ala", "__mine_setting_no_disturb_start_time", startMinute);
        MiscUtils.setSharedPreferenceValue("Ala", "__mine_setting_no_disturb_end_time", endMinute);
    }

    /** The switches live in statics (as the settings screen sets them): back to the defaults. */
    @After
    public void defaults() {
        // Statics outlive a test, so without this reset a test that leaves quiet on or vibration
        // off would change the next test's notifications.
        NotificationInitHelper.setNeedQuiet(false);
        NotificationInitHelper.setNeedVibrator(true);
        NotificationInitHelper.setNeedSound(true);
    }

    @Test
    public void aMessageIsNotifiedAndItsTapOpensTheChat() throws Exception {
        LoginEntity me = Accounts.signIn();
        Accounts.launchSignedIn(me.getUserInfo().getMobile(), "secret123");

        Notification shown = onMessage("friend42", "在吗");
        assertNotNull(shown);
        // A single message gives the count 1 in the text.
        assertEquals("收到消息:1条", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertNotNull(shown.vibrate);
        assertNull(shown.sound); // the app plays its chosen tone itself
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(ChatActivity.class.getName(), tap.getComponent().getClassName());
        // The direct message gives chat type "000", and the tribe message below gives "004"; the
        // conversation id must end with the sender's id.
        assertEquals("000", tap.getStringExtra("extra_chat_type"));
        assertTrue(tap.getStringExtra("conversationId").endsWith("friend42"));
        // Starting the saved intent shows that the chat screen accepts the extras and does not
        // finish at once.
        Activity chat = Host.start(tap);
        assertFalse(chat.isFinishing());

        CreateSocietyPost society = new CreateSocietyPost();
        society.setType("0");
        society.setName("读书会");
        // The IM group id from the create-society response is the tribe id that the message is
        // delivered to, and the tap intent must carry that id.
        long club = Long.parseLong(new FindApiImpl().apiFindCreateSociety(society).getOpenimGroupId());
        // Cleared again so that get(0) below is the tribe message's notification and not the
        // leftover from the direct message.
        manager().cancelAll();
        StandInIMServer.deliverTribeMessage(club, "someone", YWMessageChannel.createTextMessage("大家好"));
        Host.idle();
        tap = shadowOf(notifications().getAllNotifications().get(0).contentIntent).getSavedIntent();
        assertEquals(club, tap.getLongExtra("extraTribeId", 0));
        assertEquals("004", tap.getStringExtra("extra_chat_type"));
    }

    @Test
    public void quietVibrationAndTheDoNotDisturbWindowDecideTheNotification() throws Exception {
        // The new-message switch is off before launch, so the app starts quiet and the first
        // message must show nothing.
        MiscUtils.setSharedPreferenceValue("Ala", "__mine_setting_new_message_notification", false);
        LoginEntity me = Accounts.signIn();
        Accounts.launchSignedIn(me.getUserInfo().getMobile(), "secret123");
        assertNull(onMessage("friend7", "1")); // notifications off at login: quiet

        NotificationInitHelper.setNeedQuiet(false); // as the new-message settings switch does
        NotificationInitHelper.setNeedVibrator(false);
        Notification shown = onMessage("friend7", "2");
        assertNotNull(shown);
        // With vibration switched off, the notification carries no vibrate pattern.
        assertNull(shown.vibrate);

        // 0 to 1439 covers every minute, so suppression holds whatever the test clock reads.
        doNotDisturb(true, 0, 23 * 60 + 59); // all day
        assertNull(onMessage("friend7", "3"));
        // Start 1 is after end 0, so this exercises the wrapping case of the window instead of a
        // plain range.
        doNotDisturb(true, 1, 0); // over midnight, leaving no minute out
        assertNull(onMessage("friend7", "4"));
        // The same all-day range with the switch off: the window is ignored and the notification
        // returns.
        doNotDisturb(false, 0, 23 * 60 + 59);
        assertNotNull(onMessage("friend7", "5"));
    }

    /**
     * Sends msgType 300 with entryType "2" and entry content; optType selects the wording, and the
     * test checks 3 and 2. No extra idle is needed, because push idles after broadcasting.
     */
    private static Notification onImpression(int optType) throws Exception {
        manager().cancelAll();
        PushDataRulesTest.push("印象", 300, new JSONObject().put("optType", String.valueOf(optType)).put("entryType", "2")
                .put("entryContent", "守时").put("operatorNick", "B"));
        return notifications().size() == 0 ? null : notifications().getAllNotifications().get(0);
    }

    @Test
    public void anImpressionPushShowsItsOwnNotificationUnlessSwitchedOffOrQuiet() throws Exception {
        Accounts.signIn();
        Notification shown = onImpression(3);
        // The operator's nick becomes the title; for optType 3 the text is the entry content
        // followed by fixed wording.
        assertEquals("B", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("守时: 多了一条评论", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertNotNull(shown.vibrate);
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(MineImpressInteractionActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("给你点了个赞", onImpression(2).extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // Quiet, an all-day do-not-disturb window and the impression switch are each turned on
        // alone, with the previous one reset first, so each is shown to suppress the notification
        // by itself.
        NotificationInitHelper.setNeedQuiet(true);
        assertNull(onImpression(2));
        NotificationInitHelper.setNeedQuiet(false);
        doNotDisturb(true, 0, 23 * 60 + 59);
        assertNull(onImpression(2));
        // Turns the window off so that only the impression switch decides the last check.
        doNotDisturb(false, 0, 0);
        MiscUtils.setSharedPreferenceValue("Ala", "__mine_setting_impress_push_message", false);
        assertNull(onImpression(2));
    }
}
