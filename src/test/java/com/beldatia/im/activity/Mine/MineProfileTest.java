/*
 * Tests the profile screen reached from the mine tab: each field editor, the hometown and trade
 * wheels, saving and the prompt on leaving, the avatar path through the gallery and the crop
 * screen, and the QR card. The static helpers are shared with the other mine tests. mineTab signs
 * a user in on the mine tab, open clicks a row and returns the screen it started, and dialog gets
 * a DialogFragment's dialog by tag after flushing pending work. Every edit follows the same route:
 * click a row, fill the dialog shown under its tag using type, spin or the date picker, confirm,
 * then check the row text. Saving is checked against MineApiImpl.getMyUserInfo and the user-info
 * preferences.
 */
package com.beldatia.im.activity.Mine;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.mobileim.ui.multi.lightservice.MultiPickGalleryActivity;
import com.beldatia.alacore.clip.ClipHeaderActivity;
import com.beldatia.alacore.util.MiscUtils;
import com.beldatia.im.Accounts;
import com.beldatia.im.AppTestRunner;
import com.beldatia.im.DeviceMedia;
import com.beldatia.im.Host;
import com.beldatia.im.R;
import com.beldatia.im.activity.HomeTabsFragmentActivity;
import com.beldatia.im.libapi.impl.MineApiImpl;
import com.beldatia.im.libapi.pojo.UserInfoEntity;
import com.beldatia.im.view.WheelView;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My profile (MineInfoActivity), reached from the mine tab: its editors, avatar, save and QR card. */
@RunWith(AppTestRunner.class)
public class MineProfileTest {

    /** A user signed in in the app, on the mine tab (tapping the float bubble, then its mine icon). */
    static HomeTabsFragmentActivity mineTab(String mobile) throws Exception {
        // The password must equal AccountChangesTest's PASSWORD, which that class uses as the old
        // password and for direct logins.
        HomeTabsFragmentActivity home = (HomeTabsFragmentActivity) Accounts.launchSignedIn(mobile, "secret123");
        Accounts.openTab(home, R.id.image_mine);
        // Confirms that tapping the mine icon really switched to the mine tab.
        assertEquals(HomeTabsFragmentActivity.TAB_MINE, home.getCurrentTabTag());
        return home;
    }

    static String newUser() throws Exception {
        // Returns the new account's mobile, which callers pass to mineTab and befriend.
        return Accounts.newAccount();
    }

    /** Opens the screen behind a row. */
    static Activity open(Activity from, int row) throws Exception {
        from.findViewById(row).performClick();
        // Host.next returns the activity that the click just started.
        return Host.next(from);
    }

    /** The dialog of the DialogFragment shown under the tag. */
    static Dialog dialog(Activity a, String tag) {
        // A dialog shown through a fragment transaction can only be found by tag once that
        // transaction has run. Without these two calls, findFragmentByTag could return null and
        // the cast would fail.
        Host.idle();
        a.getFragmentManager().executePendingTransactions();
        return ((DialogFragment) a.getFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    /** Turns the wheel to the item, as a finger does, and lets it settle. */
    static void spin(WheelView wheel, int item) {
        // Uses the first row's height as the row height. Item 2 with 40 px rows scrolls to y 80.
        int height = ((ViewGroup) wheel.getChildAt(0)).getChildAt(0).getHeight();
        wheel.scrollTo(0, item * height);
        long t = SystemClock.uptimeMillis();
        // An ACTION_UP at (5, 5) acts like a finger lifting, and the 500 ms idle gives the wheel
        // time to settle on the item.
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    static void type(Activity a, String tag, String text) {
        Dialog d = dialog(a, tag);
        ((EditText) d.findViewById(R.id.edit_content)).setText(text);
        d.findViewById(R.id.text_ok).performClick();
    }

    static String row(Activity a, int item) {
        return ((TextView) a.findViewById(item).findViewById(R.id.item_describe)).getText().toString();
    }

    @Test
    public void everyEditorChangesTheProfileWhichSaveSendsAndKeeps() throws Exception {
        HomeTabsFragmentActivity home = mineTab(newUser());
        Activity info = open(home, R.id.item_myinfo);
        View save = info.findViewById(R.id.text_save);
        // Save stays disabled until something changes. A new account's hometown shows the default
        // province and city.
        assertFalse(save.isEnabled());
        assertEquals("浙江省 杭州市", row(info, R.id.item_hometown));

        info.findViewById(R.id.tv_nick_comment).performClick();
        type(info, "userInfo_nick", "阿拉丁");
        info.findViewById(R.id.item_signature).performClick();
        type(info, "userInfo_signature", "天天向上");
        info.findViewById(R.id.item_school).performClick();
        type(info, "userInfo_school", "浙江大学");

        info.findViewById(R.id.item_birthday).performClick();
        Dialog d = dialog(info, "userInfo_birthday");
        ((DatePicker) d.findViewById(R.id.date_picker)).updateDate(1995, 5, 20);
        d.findViewById(R.id.text_ok).performClick();
        assertTrue(row(info, R.id.item_birthday), row(info, R.id.item_birthday).startsWith("1995-06-20"));

        info.findViewById(R.id.item_hometown).performClick();
        d = dialog(info, "userInfo_hometown");
        // Index 1 on the city wheel, with the default province, gives the city that is later saved
        // with code 330200.
        spin((WheelView) d.findViewById(R.id.wheel_view_wv_r), 1);
        d.findViewById(R.id.text_ok).performClick();
        assertEquals("浙江省 宁波市", row(info, R.id.item_hometown));

        info.findViewById(R.id.item_trade).performClick();
        d = dialog(info, "userInfo_trade");
        spin((WheelView) d.findViewById(R.id.wheel_view_wv_l), 1);
        spin((WheelView) d.findViewById(R.id.wheel_view_wv_r), 2);
        d.findViewById(R.id.text_ok).performClick();
        String finance = info.getString(R.string.trade_finance);
        String vocation = info.getResources().getStringArray(R.array.array_trade_finance)[2];
        // The trade row joins the category name and the vocation name with a space. The saved
        // trade "1" and vocation "2" match wheel indices 1 and 2.
        assertEquals(finance + " " + vocation, row(info, R.id.item_trade));

        info.findViewById(R.id.item_trade_experience).performClick();
        d = dialog(info, "userInfo_trade_experience");
        spin((WheelView) d.findViewById(R.id.wheel_view_wv), 3);
        d.findViewById(R.id.text_ok).performClick();
        assertEquals(info.getResources().getStringArray(R.array.array_trade_experience)[3], row(info, R.id.item_trade_experience));

        assertTrue(save.isEnabled());
        save.performClick();
        // Save turning disabled again marks the end of the save request, so the reads below see
        // the new profile.
        Host.waitFor(() -> !save.isEnabled());

        UserInfoEntity saved = new MineApiImpl().getMyUserInfo();
        assertEquals("阿拉丁", saved.getNick());
        assertEquals("天天向上", saved.getSignature());
        assertEquals("浙江大学", saved.getSchool());
        assertEquals("1995-06-20", saved.getBirthday());
        assertEquals("330000", saved.getProvince());
        assertEquals("330200", saved.getCity());
        assertEquals("1", saved.getTrade());
        assertEquals("2", saved.getVocation());
        assertEquals(3, saved.getTradeExperience());
        assertEquals("阿拉丁", MiscUtils.getSharepreferenceValue("__app_user_info", "__app_user_nick_name", ""));
        assertEquals("330200", MiscUtils.getSharepreferenceValue("__app_user_info", "__app_user_city_code", ""));

        // a field emptied and saved stays empty
        info.findViewById(R.id.item_school).performClick();
        // An emptied field is sent as well, and the server then holds "".
        type(info, "userInfo_school", "");
        save.performClick();
        Host.waitFor(() -> !save.isEnabled());
        assertEquals("", new MineApiImpl().getMyUserInfo().getSchool());
    }

    @Test
    public void hometownWheelsListTheChosenProvincesCitiesAndShowAMunicipalityAlone() throws Exception {
        Activity info = open(mineTab(newUser()), R.id.item_myinfo);
        info.findViewById(R.id.item_hometown).performClick();
        Dialog d = dialog(info, "userInfo_hometown");
        WheelView cities = (WheelView) d.findViewById(R.id.wheel_view_wv_r);
        assertEquals("杭州市", ((TextView) ((ViewGroup) cities.getChildAt(0)).getChildAt(1)).getText().toString());
        spin((WheelView) d.findViewById(R.id.wheel_view_wv_l), 0);
        // With province 0 chosen, the city wheel holds three rows: the municipality between two
        // blank rows. The saved city code is 110000.
        assertEquals(3, ((ViewGroup) cities.getChildAt(0)).getChildCount()); // 北京市 between two blank rows
        d.findViewById(R.id.text_ok).performClick();
        assertEquals("北京市", row(info, R.id.item_hometown));
        info.findViewById(R.id.text_save).performClick();
        Host.waitFor(() -> !info.findViewById(R.id.text_save).isEnabled());
        assertEquals("110000", new MineApiImpl().getMyUserInfo().getCity());
    }

    @Test
    public void leavingWithChangesAsksToSaveAndLeavingWithoutChangesDoesNot() throws Exception {
        HomeTabsFragmentActivity home = mineTab(newUser());
        Activity info = open(home, R.id.item_myinfo);
        // With nothing changed, back finishes at once without asking.
        info.findViewById(R.id.image_back).performClick();
        assertTrue(info.isFinishing());

        info = open(home, R.id.item_myinfo);
        info.findViewById(R.id.item_school).performClick();
        type(info, "userInfo_school", "北京大学");
        info.findViewById(R.id.image_back).performClick();
        Host.idle();
        // With a change, back shows tip_dialog instead of finishing. Positive saves and then
        // finishes.
        assertFalse(info.isFinishing());
        dialog(info, "tip_dialog").findViewById(R.id.text_positive).performClick();
        // A copy that is never reassigned, for the lambda, since info is reassigned later.
        Activity saving = info;
        Host.waitFor(saving::isFinishing);
        assertEquals("北京大学", new MineApiImpl().getMyUserInfo().getSchool());

        info = open(home, R.id.item_myinfo);
        assertEquals("北京大学", row(info, R.id.item_school));
        info.findViewById(R.id.item_school).performClick();
        type(info, "userInfo_school", "清华大学");
        info.findViewById(R.id.image_back).performClick();
        // Negative finishes without saving, so the server keeps the earlier school.
        dialog(info, "tip_dialog").findViewById(R.id.text_negative).performClick();
        assertTrue(info.isFinishing());
        assertEquals("北京大学", new MineApiImpl().getMyUserInfo().getSchool());
    }

    /**
     * Native graphics mode gives the picture and the crop real pixels.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void avatarFromTheGalleryIsCroppedUploadedAndSaved() throws Exception {
        DeviceMedia.addPicture("me", Color.MAGENTA);
        HomeTabsFragmentActivity home = mineTab(newUser());
        Activity info = open(home, R.id.item_myinfo);
        info.findViewById(R.id.iv_avatar).performClick();
        ListView choices = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list_view_line);
        // Item 1 of the avatar dialog opens the gallery with maxCount 1. peek leaves that intent
        // in the queue for DeviceMedia.pick.
        choices.performItemClick(choices.getAdapter().getView(1, null, choices), 1, 1);
        Intent pick = shadowOf(info).peekNextStartedActivity();
        assertEquals(MultiPickGalleryActivity.class.getName(), pick.getComponent().getClassName());
        assertEquals(1, pick.getIntExtra("maxCount", 0));
        DeviceMedia.pick(info, 1);
        Intent clipIntent = shadowOf(info).getNextStartedActivity();
        Activity clip = Host.start(clipIntent);
        assertTrue(clip instanceof ClipHeaderActivity);
        // the crop screen's "确定", right in its top bar
        ViewGroup bar = (ViewGroup) ((ViewGroup) ((ViewGroup) clip.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        bar.getChildAt(1).performClick();
        assertTrue(clip.isFinishing());
        // The crop result goes back to the profile by hand. Save only becomes enabled once the new
        // avatar has been handled.
        shadowOf(info).receiveResult(clipIntent, shadowOf(clip).getResultCode(), shadowOf(clip).getResultIntent());

        View save = info.findViewById(R.id.text_save);
        Host.waitFor(save::isEnabled);
        save.performClick();
        Host.waitFor(() -> !save.isEnabled());
        String url = new MineApiImpl().getMyUserInfo().getIconUrl();
        // The server's icon URL is an http address, and the same value is stored in the
        // preferences.
        assertTrue(url, url.startsWith("http"));
        assertEquals(url, MiscUtils.getSharepreferenceValue("__app_user_info", "__app_user_icon_url", ""));
    }

    @Test
    public void qrCardShowsMyAgeAndTheCodeOfMyPage() throws Exception {
        HomeTabsFragmentActivity home = mineTab(newUser());
        Activity info = open(home, R.id.item_myinfo);
        info.findViewById(R.id.item_qr_code).performClick();
        Host.waitFor(() -> info.getFragmentManager().findFragmentByTag("userinfo_qr_code") != null);
        Dialog card = dialog(info, "userinfo_qr_code");
        // The expected age is the current year minus 1990, the birth year this test expects for a
        // new account.
        int age = Calendar.getInstance().get(Calendar.YEAR) - 1990;
        assertEquals(age + "岁", ((TextView) card.findViewById(R.id.text_age)).getText().toString());
        Bitmap qr = ((BitmapDrawable) ((ImageView) card.findViewById(R.id.image_qr_code)).getDrawable()).getBitmap();
        // The drawable's pixels are copied out and decoded with ZXing. The text must be the fixed
        // page prefix followed by the stored user id.
        int[] px = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(px, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), px)))).getText();
        String me = MiscUtils.getSharepreferenceValue("__app_user_info", "__app_user_id", "");
        assertEquals("econ://app.sample.example/" + me, text);
    }
}
