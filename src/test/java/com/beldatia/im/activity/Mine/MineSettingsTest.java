/*
 * Exercises the settings screen reached from a fresh user's mine tab, acting on its rows and
 * checking dialogs, toasts, started intents, saved preferences and NotificationInitHelper's
 * answers. The version tests publish an update on BackendServer and withdraw it by publishing
 * version 0 in a finally block, so later tests find none. checkVersion, pickTime and quietAt are
 * the shared steps. quietAt shifts the JVM default time zone so that the present moment reads as a
 * chosen time of day, then restores the zone before returning. Every setting checked here is read
 * back from the "Ala" preference file.
 */
package com.beldatia.im.activity.Mine;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.alibaba.mobileim.StandInIMServer;
import com.alibaba.mobileim.conversation.YWMessageChannel;
import com.beldatia.alacore.util.MiscUtils;
import com.beldatia.backend.BackendServer;
import com.beldatia.im.Accounts;
import com.beldatia.im.AppTestRunner;
import com.beldatia.im.Host;
import com.beldatia.im.R;
import com.beldatia.im.activity.HomeTabsFragmentActivity;
import com.beldatia.im.helper.NotificationInitHelper;
import com.beldatia.im.libapi.impl.LoginApiImpl;
import com.beldatia.im.util.LoginUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import static com.beldatia.im.activity.Mine.MineProfileTest.dialog;
import static com.beldatia.im.activity.Mine.MineProfileTest.mineTab;
import static com.beldatia.im.activity.Mine.MineProfileTest.newUser;
import static com.beldatia.im.activity.Mine.MineProfileTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The settings hub from the mine tab: version check, cache, about, message alerts, tones, do-not-disturb. */
@RunWith(AppTestRunner.class)
public class MineSettingsTest {

    /**
     * Registers a new user, opens the mine tab and then the row with id item_setting; most tests
     * start from this screen.
     */
    static Activity settings() throws Exception {
        return open(mineTab(newUser()), R.id.item_setting);
    }

    /** Clicks "check version"; returns the dialog it ends with, or null when it says the app is up to date. */
    static AlertDialog checkVersion(Activity settings) throws Exception {
        // Captured before the click so that a dialog left over from an earlier check is not taken
        // for this check's result.
        Dialog before = ShadowDialog.getLatestDialog();
        // Cleared so that a toast from an earlier check cannot end the wait below.
        ShadowToast.reset();
        settings.findViewById(R.id.text_version_check).performClick();
        // Either a new AlertDialog or the up-to-date toast ends the wait, so the same step serves
        // both outcomes.
        Host.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog() != before
                || ShadowToast.showedToast("当前版本已经是最新版!"));
        Dialog d = ShadowDialog.getLatestDialog();
        // Null when the latest dialog is still the earlier one or is not an AlertDialog, which is
        // the up-to-date case.
        return d instanceof AlertDialog && d != before ? (AlertDialog) d : null;
    }

    @Test
    public void versionCheckSaysLatestThenOffersAPublishedVersionWhoseOkOpensItsApk() throws Exception {
        Activity settings = settings();
        // With no version published, the check reports the app as current and yields no dialog.
        assertNull(checkVersion(settings));

        // Publishes version code 2, name "2.0", not forced; the code reappears in the APK path
        // asserted below.
        BackendServer.publishVersion(2, "2.0", "新功能", false);
        try {
            AlertDialog offer = checkVersion(settings);
            // A non-forced offer keeps its negative button, so the user can decline it.
            assertEquals(View.VISIBLE, offer.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
            offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            Host.idle();
            // The positive button starts a view intent, which the shadow records as the next
            // started activity.
            Intent view = shadowOf(settings).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            // Example: version code 2 gives baseUrl + "/files/app-2.apk".
            assertEquals(BackendServer.baseUrl() + "/files/app-2.apk", view.getDataString());
        } finally {
            // Publishing version 0 withdraws the offer, so tests that run later see the app as up
            // to date even when an assertion above fails.
            BackendServer.publishVersion(0, "", "", false);
        }
    }

    @Test
    public void aForcedVersionIsOfferedAtStartAndOnCheckWithNoCancelAndCannotBeDismissed() throws Exception {
        // The last argument, true, marks this version as forced.
        BackendServer.publishVersion(3, "3.0", "必须升级", true);
        try {
            HomeTabsFragmentActivity home = mineTab(newUser());
            // The offer appears on its own when the mine tab opens, before any check is clicked.
            Host.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
            AlertDialog atStart = (AlertDialog) ShadowDialog.getLatestDialog();
            // The start-up offer and the one from an explicit check on the same home screen must
            // both show the forced form.
            for (AlertDialog offer : new AlertDialog[]{atStart, checkVersion(open(home, R.id.item_setting))}) {
                TextView title = (TextView) offer.findViewById(android.support.v7.appcompat.R.id.alertTitle);
                assertEquals("发现新版本: 3.0", title.getText().toString());
                // A forced offer hides its negative button and is not cancelable, so neither a
                // button nor a back press declines it.
                assertNotEquals(View.VISIBLE, offer.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
                assertFalse(shadowOf(offer).isCancelable());
            }
        } finally {
            BackendServer.publishVersion(0, "", "", false);
        }
    }

    @Test
    public void clearCacheEmptiesTheCacheDirAndAboutShowsTheVersion() throws Exception {
        Activity settings = settings();
        // A file one directory deep checks that clearing removes nested directories, not only
        // top-level files.
        File cached = new File(settings.getCacheDir(), "img/a.jpg");
        cached.getParentFile().mkdirs();
        assertTrue(cached.createNewFile());
        settings.findViewById(R.id.text_clear_cache).performClick();
        // The toast is asserted straight after the click, while the removal of the directory is
        // waited for, so the test does not depend on the deletion finishing within the click.
        assertTrue(ShadowToast.showedToast("已清理缓存."));
        Host.waitFor(() -> !cached.getParentFile().exists());

        // open returns the activity the row started, so the type check confirms which screen the
        // account row leads to.
        assertTrue(open(settings, R.id.text_account_info) instanceof MineSettingAccountInfoActivity);
        Activity about = open(settings, R.id.text_about_app);
        // The about screen's version line is the app name followed directly by "1.0", with no
        // separator.
        assertEquals(about.getString(R.string.app_name) + "1.0", ((TextView) about.findViewById(R.id.tv_version)).getText().toString());
    }

    @Test
    public void messageAlertSwitchesAreKeptAndDriveTheNotification() throws Exception {
        Activity alerts = open(settings(), R.id.text_new_message_remind);
        View sound = alerts.findViewById(R.id.item_sound), tones = alerts.findViewById(R.id.text_sounds_choose);
        // Built with null and asked with null arguments; the test uses the helper only to read the
        // decisions that the saved switches produce.
        NotificationInitHelper helper = new NotificationInitHelper(null);
        // Before any switch is touched vibration is on, which matches the default of true used
        // when reading the preference.
        assertTrue(helper.needVibrator(null, null));

        alerts.findViewById(R.id.switch_shake).performClick();
        // Each switch click is saved at once, so the preference can be read back right after the
        // click.
        assertFalse(MiscUtils.getSharepreferenceValue("Ala", "__mine_setting_new_message_shake", true));
        assertFalse(helper.needVibrator(null, null));
        alerts.findViewById(R.id.switch_sound).performClick();
        assertFalse(MiscUtils.getSharepreferenceValue("Ala", "__mine_setting_new_message_soud", true));
        // Turning sound off hides the tone chooser row, and turning it back on shows it again.
        assertEquals(View.GONE, tones.getVisibility());
        alerts.findViewById(R.id.switch_sound).performClick();
        assertEquals(View.VISIBLE, tones.getVisibility());

        // Turning notifications off makes the helper choose quiet delivery and hides the sound and
        // tone rows together.
        alerts.findViewById(R.id.switch_new_message_remind).performClick();
        assertFalse(MiscUtils.getSharepreferenceValue("Ala", "__mine_setting_new_message_notification", true));
        assertTrue(helper.needQuiet(null, null));
        assertEquals(View.GONE, sound.getVisibility());
        assertEquals(View.GONE, tones.getVisibility());
    }

    @Test
    public void aChosenToneIsSavedAndShownChosenNextTime() throws Exception {
        Activity alerts = open(settings(), R.id.text_new_message_remind);
        Activity picker = open(alerts, R.id.text_sounds_choose);
        ListView list = (ListView) picker.findViewById(R.id.list_tones);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            shown.add((String) list.getAdapter().getItem(i));
        }
        // The list starts with the default entry and then three named tones, so index 2 is
        // "Chime".
        assertEquals(Arrays.asList("默认", "Bell", "Chime", "Drop"), shown);
        View save = picker.findViewById(R.id.text_save);
        // Save starts disabled and stays so until a tone other than the saved one is chosen.
        assertFalse(save.isEnabled());

        // performItemClick needs a row view; a fresh one from the adapter is enough for the click
        // listener.
        list.performItemClick(list.getAdapter().getView(2, null, list), 2, 0);
        assertTrue(save.isEnabled());
        save.performClick();
        assertTrue(picker.isFinishing());
        // The saved value is the list position, 2, not the tone's name.
        assertEquals(2, MiscUtils.getSharepreferenceValue("Ala", "__app_notification_tone_index", 0));

        picker = open(alerts, R.id.text_sounds_choose);
        list = (ListView) picker.findViewById(R.id.list_tones);
        // Picking the index that is already saved leaves Save disabled on the reopened picker, so
        // the saved choice is the picker's starting selection.
        list.performItemClick(list.getAdapter().getView(2, null, list), 2, 0);
        assertFalse(picker.findViewById(R.id.text_save).isEnabled());
    }

    @Test
    public void aFriendsMessagePlaysTheChosenTone() throws Exception {
        String me = newUser(), friend = newUser();
        Accounts.befriend(me, friend);
        // Logging the friend in through the API yields the open IM id under which StandInIMServer
        // delivers the friend's message.
        String friendIm = new LoginApiImpl().apiLogin(LoginUtils.getLoginPost(friend, "secret123", "")).getUserInfo().getOpenimId();
        // Records every MediaPlayer created from here on; the copy-on-write list lets the waiting
        // check iterate while the listener may still append.
        List<ShadowMediaPlayer> players = new CopyOnWriteArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        Activity alerts = open(open(mineTab(me), R.id.item_setting), R.id.text_new_message_remind);
        Activity picker = open(alerts, R.id.text_sounds_choose);
        ListView list = (ListView) picker.findViewById(R.id.list_tones);
        list.performItemClick(list.getAdapter().getView(2, null, list), 2, 0); // Chime
        picker.findViewById(R.id.text_save).performClick();

        StandInIMServer.deliverMessage(friendIm, YWMessageChannel.createTextMessage("hi"));
        DataSource chime = DataSource.toDataSource(ContentUris.withAppendedId(MediaStore.Audio.Media.INTERNAL_CONTENT_URI, 3).toString());
        // Passes only when some player was given the chosen tone's media URI and has reached
        // STARTED, so a player for another sound does not count.
        Host.waitFor(() -> players.stream().anyMatch(p -> chime.equals(p.getDataSource()) && p.getState() == ShadowMediaPlayer.State.STARTED));
    }

    /**
     * Depth-first search: returns the root itself when it matches, otherwise the first match among
     * its descendants in child order, or null when none matches.
     */
    static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        // Because the instanceof check sits in the loop condition, a plain view ends the search
        // right after the root test.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = find(((ViewGroup) root).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Sets a do-not-disturb time through its row and picker. */
    static void pickTime(Activity screen, int row, String tag, int hour, int minute) {
        screen.findViewById(row).performClick();
        // The dialog is looked up by the tag its row gives it, start_time or end_time.
        Dialog d = dialog(screen, tag);
        // The TimePicker is found by its type anywhere in the dialog's window.
        TimePicker picker = find(d.getWindow().getDecorView(), TimePicker.class);
        picker.setHour(hour);
        picker.setMinute(minute);
        // The time is committed through the dialog's own OK button, the same path a user takes.
        d.findViewById(R.id.text_ok).performClick();
    }

    /** Whether a message arriving at this local time of day is quiet, as NotificationInitHelper decides. */
    static boolean quietAt(int hour, int minute) {
        TimeZone saved = TimeZone.getDefault();
        // Current minute of the day in UTC, from 0 to 1439.
        long utcMinute = System.currentTimeMillis() / 60000 % 1440;
        // Minutes to add to UTC so that the local clock reads hour:minute. Java's % can return a
        // negative value, so 1440 is added before taking % again, which gives a value from 0 to
        // 1439.
        long offset = ((hour * 60 + minute - utcMinute) % 1440 + 1440) % 1440;
        // Offsets past 12 hours are moved to the negative side so the zone stays within ±12 hours.
        // Example: a target of 23:15 (1395) at 10:00 UTC (600) gives 795, then −645, a zone of
        // UTC−10:45 in which it is 23:15 of the day before.
        if (offset > 720) {
            offset -= 1440;
        }
        // The raw offset is in milliseconds; SimpleTimeZone built this way has no daylight saving,
        // so the shift is exact.
        TimeZone.setDefault(new SimpleTimeZone((int) (offset * 60000), "local"));
        try {
            return new NotificationInitHelper(null).needQuiet(null, null);
        } finally {
            // The default zone is shared by the whole JVM, so it is restored even when the check
            // throws.
            TimeZone.setDefault(saved);
        }
    }

    @Test
    public void noDisturbWindowAcrossMidnightQuietsMessagesInsideItOnly() throws Exception {
        Activity screen = open(settings(), R.id.text_no_disturb);
        View times = screen.findViewById(R.id.item_choose_time);
        assertEquals(View.GONE, times.getVisibility());
        // The time rows appear only after do-not-disturb is switched on.
        screen.findViewById(R.id.switch_no_disturb).performClick();
        assertEquals(View.VISIBLE, times.getVisibility());

        pickTime(screen, R.id.item_start_time, "start_time", 22, 0);
        pickTime(screen, R.id.item_end_time, "end_time", 7, 30);
        // The labels use a 12-hour clock with AM/PM and a leading zero.
        assertEquals("10:00 PM", ((TextView) screen.findViewById(R.id.text_start_time)).getText().toString());
        assertEquals("07:30 AM", ((TextView) screen.findViewById(R.id.text_end_time)).getText().toString());
        // Times are stored as minutes after midnight: 22:00 is 1320 and 7:30 is 450.
        assertEquals(22 * 60, MiscUtils.getSharepreferenceValue("Ala", "__mine_setting_no_disturb_start_time", 0));
        assertEquals(7 * 60 + 30, MiscUtils.getSharepreferenceValue("Ala", "__mine_setting_no_disturb_end_time", 0));

        // A window that ends earlier in the day than it starts wraps past midnight: 23:15 and 3:00
        // fall inside it, while 12:00 and 21:30 fall outside.
        assertTrue(quietAt(23, 15));
        assertTrue(quietAt(3, 0));
        assertFalse(quietAt(12, 0));
        assertFalse(quietAt(21, 30));

        // a window within one day
        pickTime(screen, R.id.item_start_time, "start_time", 9, 0);
        // With 9:00–18:00 the window no longer wraps, so noon is quiet and 23:15 is not.
        pickTime(screen, R.id.item_end_time, "end_time", 18, 0);
        assertTrue(quietAt(12, 0));
        assertFalse(quietAt(23, 15));

        // Switching off hides the rows and stops quiet delivery, even though the saved 9:00–18:00
        // window would include noon.
        screen.findViewById(R.id.switch_no_disturb).performClick();
        assertEquals(View.GONE, times.getVisibility());
        assertFalse(quietAt(12, 0));
    }
}
