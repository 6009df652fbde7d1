/*
 * Tests the impression screens under Robolectric: a user's own page, friends' pages, strangers'
 * pages and an unregistered contact's page, with their tags, items, likes, comments, reports,
 * invites and interaction pushes. Each test first sets up data at API level as another account
 * (`impress`, `tag`), then signs in through the app and drives the screens. Results are checked
 * against the backend through `tags`, `detail` and the `BackendServer` records. The screen helpers
 * (`row`, `pause`, `started`, `next`) advance the main looper and drain started intents, so the
 * order of clicks and waits inside each test matters.
 */
package com.beldatia.im.activity.impress;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.beldatia.alaalbum.library.activity.SelectImageActivity;
import com.beldatia.backend.BackendServer;
import com.beldatia.im.Accounts;
import com.beldatia.im.AppTestRunner;
import com.beldatia.im.Host;
import com.beldatia.im.R;
import com.beldatia.im.activity.HomeTabsFragmentActivity;
import com.beldatia.im.activity.Mine.MineImpressActivity;
import com.beldatia.im.activity.Mine.MineImpressDaTuActivity;
import com.beldatia.im.activity.Mine.MineImpressDetailsActivity;
import com.beldatia.im.activity.Mine.MineImpressInteractionActivity;
import com.beldatia.im.activity.Mine.MineImpressJuBaoActivity;
import com.beldatia.im.activity.Mine.MinePrivacyListActivity;
import com.beldatia.im.db.FriendDb;
import com.beldatia.im.libapi.impl.CommonApiImpl;
import com.beldatia.im.libapi.impl.MineApiImpl;
import com.beldatia.im.libapi.impl.friend.FriendApiImpl;
import com.beldatia.im.libapi.pojo.ImpressItemTagEntity;
import com.beldatia.im.libapi.pojo.ImpressTagEntity;
import com.beldatia.im.libapi.vo.ContactsParams;
import com.beldatia.im.libapi.vo.SetViewRoleParams;
import com.beldatia.im.libapi.vo.UserInfoPost;
import com.beldatia.im.libapi.vo.impress.ImpressAddTagOrItemParams;
import com.beldatia.im.libapi.vo.impress.ImpressDetailParams;
import com.beldatia.im.libapi.vo.impress.TagListParams;
import com.beldatia.im.push.db.PushImpressMsgDb;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static com.beldatia.im.Accounts.as;
import static com.beldatia.im.Accounts.befriend;
import static com.beldatia.im.Accounts.changeFriend;
import static com.beldatia.im.Accounts.newAccount;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Impressions: the tags and items that users give each other, through the impression screens. */
@RunWith(AppTestRunner.class)
public class ImpressTest {

    // ---------------------------------------------------------------- the other party, at API level

    /** Another new user signs in (later API calls go out as them) to act on this one; returns this one's id. */
    static String anotherActsOn(String mobile) throws Exception {
        // The value that `as(mobile)` returns is kept before `as(newAccount())` runs. That first
        // value is what the method returns.
        String id = as(mobile);
        as(newAccount());
        return id;
    }

    /** The signed-in user gives toUserId a tag with a first impression (type 3). */
    static void impress(String toUserId, String tag, String intro, String icon) throws Exception {
        ImpressAddTagOrItemParams p = new ImpressAddTagOrItemParams();
        // `assertTrue` fails the test as soon as the backend reports that it did not add the tag.
        p.setType("3");
        p.setToUserId(toUserId);
        p.setTag(tag);
        p.setItemIntro(intro);
        p.setItemIcon(icon);
        assertTrue(new MineApiImpl().apiImpressAddTagOrItem(p));
    }

    /** The signed-in user gives toUserId a tag alone (type 1). */
    static void tag(String toUserId, String name) throws Exception {
        ImpressAddTagOrItemParams p = new ImpressAddTagOrItemParams();
        p.setType("1");
        p.setToUserId(toUserId);
        p.setTag(name);
        assertTrue(new MineApiImpl().apiImpressAddTagOrItem(p));
    }

    /**
     * Only page one is fetched. A null list becomes an empty list, so callers can call `size` or
     * `get` on it without a null check.
     */
    static List<ImpressTagEntity> tags(String hisId) throws Exception {
        TagListParams p = new TagListParams();
        p.setHisId(hisId);
        p.setPageNo(1);
        List<ImpressTagEntity> list = new MineApiImpl().apiRequestList(p).getTagList();
        return list == null ? new ArrayList<>() : list;
    }

    /**
     * The result is turned into a fastjson `JSONObject`, so tests can read fields such as "item"
     * or "commentList" by name without the result's own types.
     */
    static JSONObject detail(long itemId) throws Exception {
        ImpressDetailParams p = new ImpressDetailParams();
        p.setId(String.valueOf(itemId));
        p.setPageNo(1);
        return (JSONObject) JSONObject.toJSON(new MineApiImpl().apiImpressDetail(p));
    }

    /**
     * Writes a 40 by 40 ARGB PNG to a temp file. try-with-resources closes the stream before the
     * file is handed out for uploading or picking.
     */
    static File picture() throws Exception {
        File f = File.createTempFile("impress", ".png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    /** The newest record of a backend list, read across the class loaders. */
    static JSONObject last(List<?> records) {
        // The record's string form must be JSON. An empty list throws `IndexOutOfBoundsException`
        // instead of returning null.
        return JSONObject.parseObject(String.valueOf(records.get(records.size() - 1)));
    }

    // ---------------------------------------------------------------- screens

    /** The signed-in user's own impression page, reached from the mine tab. */
    static Activity ownPage(String mobile) throws Exception {
        HomeTabsFragmentActivity home = (HomeTabsFragmentActivity) Accounts.launchSignedIn(mobile, "secret123");
        home.change2Tab(HomeTabsFragmentActivity.TAB_MINE);
        // Lets the mine tab lay out, so that `item_impression` exists before it is clicked.
        Host.idle();
        home.findViewById(R.id.item_impression).performClick();
        return next(home);
    }

    /** Signs in in the app and syncs the friend list, as the friend tab does. */
    static HomeTabsFragmentActivity withFriends(String mobile, String... friendIds) throws Exception {
        HomeTabsFragmentActivity home = (HomeTabsFragmentActivity) Accounts.launchSignedIn(mobile, "secret123");
        home.change2Tab(HomeTabsFragmentActivity.TAB_FRIEND);
        // Waits until each given friend is stored in `FriendDb`. `friendPage` reads the nick and
        // the entity from there and would get null without this.
        for (String id : friendIds) {
            Host.waitFor(() -> FriendDb.getInstance().getFriendByUserId(id) != null);
        }
        return home;
    }

    /** A friend's page, opened with the intent the friend list builds (TabFriendFragment). */
    static Activity friendPage(Activity from, String hisId) throws Exception {
        Intent i = new Intent(from, MineImpressActivity.class);
        // These extras copy what the friend list puts on its intent, so the page opens in the same
        // mode as it does from the app.
        i.putExtra("impressTag", 2);
        i.putExtra("nick", FriendDb.getInstance().getFriendByUserId(hisId).getNick());
        i.putExtra("hisId", hisId);
        i.putExtra("FriendEntity", FriendDb.getInstance().getFriendByUserId(hisId));
        return Host.start(i);
    }

    static ListView tagList(Activity page, int tags) throws Exception {
        ListView list = (ListView) page.findViewById(R.id.lv_impress);
        // The adapter holds the header at position 0, so a page with n tags has n + 1 entries. For
        // example, `tagList(page, 20)` waits for 21.
        Host.waitFor(() -> list.getAdapter().getCount() == 1 + tags);
        return list;
    }

    /** Row at the list position (0 is the header), bound as the list binds it. */
    static View row(ListView list, int position) {
        View v = list.getAdapter().getView(position, null, list);
        // Runs the work that binding posted to the main looper, so the row's contents are in place
        // when it is returned.
        Host.idle();
        return v;
    }

    /** Lets time pass on the device clock (screen frames, the guard against fast double taps). */
    static void pause(long ms) {
        // Advances the main looper's clock by the given time and runs everything that falls due
        // within it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static PopupWindow popup() {
        // Returns the most recent popup window the application has shown.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /**
     * Clicks the positive button of the latest dialog, which must be a support `AlertDialog`, or
     * the cast fails. It then idles so the click's effects run.
     */
    static void confirm() {
        Dialog d = ShadowDialog.getLatestDialog();
        ((android.support.v7.app.AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle();
    }

    /**
     * Walks the view tree depth first and returns the first `TextView` whose text equals the given
     * text exactly, or null when none does.
     */
    static View withText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** What the activity started after the guide pages it shows, null when nothing else. */
    static Intent started(Activity a) {
        // Each intent is removed as it is read, so guide screens passed over here are consumed and
        // will not be seen by a later call.
        Intent i;
        do {
            i = shadowOf(a).getNextStartedActivity();
        } while (i != null && i.getComponent().getClassName().endsWith(".GuideActivity"));
        return i;
    }

    static Intent nextIntent(Activity a) throws Exception {
        // A one-slot array holds the result, because the lambda can only capture effectively final
        // locals. `waitFor` keeps polling until some non-guide intent has been started.
        Intent[] found = new Intent[1];
        Host.waitFor(() -> (found[0] = started(a)) != null);
        return found[0];
    }

    static Activity next(Activity a) throws Exception {
        return Host.start(nextIntent(a));
    }

    // ---------------------------------------------------------------- jobs

    @Test
    public void ownPageAddsTagWithPictureAndFirstImpression() throws Exception {
        // The impression comes from another account, so `a` sees a tag from someone else on their
        // own page.
        String a = newAccount(), idA = anotherActsOn(a);
        impress(idA, "靠谱", "always on time", "");
        Activity page = ownPage(a);
        assertTrue(page instanceof MineImpressActivity);
        ListView list = tagList(page, 1);
        View head = row(list, 0);
        // The default name expected is "ala" followed by the mobile from its eighth character on.
        assertEquals("ala" + a.substring(7), ((TextView) head.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("靠谱", ((TextView) row(list, 1).findViewById(R.id.tv_name)).getText().toString());

        head.findViewById(R.id.radionbtn_friend).performClick();
        Activity addTag = next(page);
        ((EditText) addTag.findViewById(R.id.et_tag)).setText("幽默");
        addTag.findViewById(R.id.iv_right2).performClick();
        Activity input = next(addTag);
        assertEquals("幽默", ((TextView) input.findViewById(R.id.tv_title)).getText().toString());
        ((EditText) input.findViewById(R.id.tv_wenben)).setText("makes everyone laugh");

        input.findViewById(R.id.btn_add_image).performClick();
        ListView choices = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list_view_line);
        // Item 1 of the choice dialog is the one that leads to `SelectImageActivity`, as the next
        // assertion checks.
        choices.performItemClick(null, 1, 1);
        Intent pick = started(input);
        assertEquals(SelectImageActivity.class.getName(), pick.getComponent().getClassName());
        File png = picture();
        // The picker's result returns the file path under "image_selected". The screen then starts
        // a crop step on that file's Uri, which is answered with the same Uri.
        shadowOf(input).receiveResult(pick, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("image_selected", new ArrayList<>(Collections.singletonList(png.getPath()))));
        Intent clip = started(input);
        assertEquals(Uri.fromFile(png), clip.getData());
        shadowOf(input).receiveResult(clip, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));

        input.findViewById(R.id.btn_right).performClick();
        Intent back = nextIntent(input);
        assertEquals(MineImpressActivity.class.getName(), back.getComponent().getClassName());
        // The screen returns to the page with `impressTag` 1 and `FLAG_ACTIVITY_CLEAR_TOP`, so the
        // earlier add screens are removed from the stack.
        assertEquals(1, back.getIntExtra("impressTag", 0));
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        ImpressTagEntity made = null;
        // The loop keeps the last tag named "幽默". `assertNotNull` then proves that the backend
        // created it.
        for (ImpressTagEntity t : tags(idA)) {
            if (t.getName().equals("幽默")) made = t;
        }
        assertNotNull(made);
        ImpressItemTagEntity first = made.getTagItems().get(0);
        assertEquals("makes everyone laugh", first.getIntro());
        // The icon must be a URL under the test backend's "/files/" path, which proves the cropped
        // picture was uploaded.
        assertTrue(first.getIcon(), first.getIcon().startsWith(BackendServer.baseUrl() + "/files/"));
    }

    @Test
    public void tagListIsPagedOnScroll() throws Exception {
        String a = newAccount(), idA = anotherActsOn(a);
        // With 21 tags, the first page shows 20. The 21st can only appear after the list loads
        // page two.
        for (int i = 1; i <= 21; i++) {
            tag(idA, "tag" + i);
        }
        Activity page = ownPage(a);
        ListView list = tagList(page, 20);
        // Jumping to the last row and letting a frame pass puts the list at its end. The private
        // scroll listener is then fired with `SCROLL_STATE_IDLE` directly, because no real fling
        // happens here.
        list.setSelection(list.getCount() - 1);
        pause(100);
        AbsListView.OnScrollListener scroll = ReflectionHelpers.getField(list, "mOnScrollListener");
        scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        Host.waitFor(() -> list.getAdapter().getCount() == 1 + 21);
    }

    @Test
    public void addTagRefusesADuplicateName() throws Exception {
        String a = newAccount(), idA = anotherActsOn(a);
        impress(idA, "靠谱", "always on time", "");
        Activity page = ownPage(a);
        ListView list = tagList(page, 1);
        row(list, 0).findViewById(R.id.radionbtn_friend).performClick();
        Activity addTag = next(page);
        ListView groups = (ListView) addTag.findViewById(R.id.general_list_view);
        // The add-tag screen lists three system tag groups. The test waits for them before picking
        // from one.
        Host.waitFor(() -> groups.getAdapter().getCount() == 3);
        View right = addTag.findViewById(R.id.iv_right2);

        // picked from the system groups: the name is checked against the tags the user has
        withText(row(groups, 0), "靠谱").performClick();
        Host.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("已经存在"));
        assertFalse(right.isEnabled());
        withText(row(groups, 0), "幽默").performClick();
        Host.waitFor(right::isEnabled);

        // typed: the server refuses the duplicate when the tag is created alone (type 1)
        ((EditText) addTag.findViewById(R.id.et_tag)).setText("靠谱");
        right.performClick();
        Activity input = next(addTag);
        input.findViewById(R.id.btn_right).performClick();
        // No screen is started after the refusal, and the backend still holds just the one tag.
        Host.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("创建的标签失败"));
        assertNull(started(input));
        assertEquals(1, tags(idA).size());
    }

    @Test
    public void addItemToTagAndSeeTheTagsGrid() throws Exception {
        String a = newAccount(), idA = anotherActsOn(a);
        impress(idA, "靠谱", "always on time", "");
        Activity page = ownPage(a);
        ListView list = tagList(page, 1);

        row(list, 1).findViewById(R.id.add_impress).performClick();
        Activity add = next(page);
        assertEquals("靠谱", ((TextView) add.findViewById(R.id.tv_title)).getText().toString());
        ((EditText) add.findViewById(R.id.tv_wenben)).setText("keeps promises");
        add.findViewById(R.id.btn_right).performClick();
        assertEquals(MineImpressActivity.class.getName(), nextIntent(add).getComponent().getClassName());
        // The tag now holds two items: the first impression and the one just added.
        assertEquals(2, tags(idA).get(0).getItemCount());

        row(list, 1).findViewById(R.id.rl_biaoqian).performClick();
        Activity grid = next(page);
        GridView cells = (GridView) grid.findViewById(R.id.gv_datu);
        // Three cells are expected, with the new item at index 1. Tapping cell 0 opens an input
        // screen that adds another item.
        Host.waitFor(() -> cells.getAdapter().getCount() == 3);
        assertEquals("keeps promises", ((TextView) cells.getAdapter().getView(1, null, cells)
                .findViewById(R.id.tv_yinxiang)).getText().toString());
        cells.performItemClick(null, 0, 0);
        Activity more = next(grid);
        ((EditText) more.findViewById(R.id.tv_wenben)).setText("and is punctual");
        more.findViewById(R.id.btn_right).performClick();
        Intent back = nextIntent(more);
        assertEquals(MineImpressDaTuActivity.class.getName(), back.getComponent().getClassName());
        // The add screen returns to the grid with the tag's id as a string. The tag then counts
        // three items.
        assertEquals(String.valueOf(tags(idA).get(0).getId()), back.getStringExtra("tagId"));
        assertEquals(3, tags(idA).get(0).getItemCount());
    }

    @Test
    public void impressionDetailLikeCommentReportAndDelete() throws Exception {
        String a = newAccount(), idA = anotherActsOn(a);
        // The picture is uploaded first, so the item has an icon. The background image then opens
        // `BigImageActivity` with the image data.
        String icon = new CommonApiImpl().uploadTagImage(picture()).getTagUrl();
        impress(idA, "靠谱", "always on time", icon);
        Activity page = ownPage(a);
        ListView list = tagList(page, 1);
        GridView items = (GridView) row(list, 1).findViewById(R.id.impress_grid);
        Host.waitFor(() -> items.getAdapter() != null);
        items.performItemClick(null, 0, 0);
        Activity detail = next(page);
        TextView intro = (TextView) detail.findViewById(R.id.textView);
        Host.waitFor(() -> "always on time".equals(intro.getText().toString()));
        // The item's id is read back from the backend, so `detail` can check what the screen sent.
        long itemId = tags(idA).get(0).getTagItems().get(0).getId();
        TextView likes = (TextView) detail.findViewById(R.id.radionbtn_contacts);

        // The like button toggles. The first click makes the count 1 and records `idA` as
        // `praiseUser`. The second click brings the count back to 0.
        likes.performClick();
        Host.waitFor(() -> "1".equals(likes.getText().toString()));
        assertEquals(idA, detail(itemId).getJSONObject("item").getString("praiseUser"));
        likes.performClick();
        Host.waitFor(() -> "0".equals(likes.getText().toString()));

        detail.findViewById(R.id.radionbtn_group).performClick();
        assertEquals(View.VISIBLE, detail.findViewById(R.id.layout_reply).getVisibility());
        ((EditText) detail.findViewById(R.id.et_shuru)).setText("thanks!");
        detail.findViewById(R.id.chat_send).performClick();
        // The reply bar hides once the comment has been sent. The backend's comment list must then
        // start with that comment's text.
        Host.waitFor(() -> detail.findViewById(R.id.layout_reply).getVisibility() == View.GONE);
        assertEquals("thanks!", detail(itemId).getJSONArray("commentList").getJSONObject(0).getString("content"));

        detail.findViewById(R.id.iv_backgrand).performClick();
        Intent big = started(detail);
        assertTrue(big.getComponent().getClassName().endsWith("BigImageActivity"));
        assertNotNull(big.getParcelableExtra("album__image_data"));

        detail.findViewById(R.id.iv_touxiang).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // The popup menu is rebuilt on each click of `iv_right`, so it is opened again before the
        // delete entry is chosen.
        detail.findViewById(R.id.iv_right).performClick();
        popup().getContentView().findViewById(R.id.menu_item_jubao).performClick();
        Intent report = started(detail);
        assertEquals(MineImpressJuBaoActivity.class.getName(), report.getComponent().getClassName());
        assertEquals(idA, report.getStringExtra("hisId"));

        detail.findViewById(R.id.iv_right).performClick();
        // After deleting its only item, the tag remains but counts zero items.
        popup().getContentView().findViewById(R.id.menu_item_shanchu).performClick();
        assertEquals(MineImpressActivity.class.getName(), nextIntent(detail).getComponent().getClassName());
        assertEquals(0, tags(idA).get(0).getItemCount());
    }

    @Test
    public void friendsTagsShowOnlyWhenAllowed() throws Exception {
        String a = newAccount(), b = newAccount(), c = newAccount();
        befriend(a, b);
        befriend(a, c);
        String idB = as(b), idC = as(c);
        impress(idB, "直爽", "says what he thinks", "");
        // The role values are passed to `setViewRole` as they stand. The test then expects `c`'s
        // page to hide `c`'s tags from `a`, while `b`'s page shows them.
        SetViewRoleParams deny = new SetViewRoleParams();
        deny.setViewType("2");
        deny.setAuthType("1");
        deny.setAuth("0");
        deny.setTargetId(as(a));
        as(c);
        assertTrue(new MineApiImpl().setViewRole(deny));

        Activity home = withFriends(a, idB, idC);
        Activity pageB = friendPage(home, idB);
        ListView list = tagList(pageB, 1);
        // Row 0 is the header. Its not-allowed note stays hidden when viewing is permitted.
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.tv_not_allow).getVisibility());

        Activity pageC = friendPage(home, idC);
        View head = row((ListView) pageC.findViewById(R.id.lv_impress), 0);
        assertEquals(View.VISIBLE, head.findViewById(R.id.tv_not_allow).getVisibility());
        // When viewing is denied, the add area is hidden as well, so `a` cannot add tags on `c`'s
        // page.
        assertEquals(View.GONE, head.findViewById(R.id.add_rl).getVisibility());
    }

    @Test
    public void friendPageCardsPopupMenuAndReport() throws Exception {
        String a = newAccount(), b = newAccount();
        String idB = as(b);
        UserInfoPost me = Accounts.profile();
        me.setSignature("carpe diem");
        assertTrue(new MineApiImpl().updateMyUserInfo(me));
        befriend(a, b);
        Activity home = withFriends(a, idB);
        Activity page = friendPage(home, idB);

        View head = row((ListView) page.findViewById(R.id.lv_impress), 0);
        TextView motto = (TextView) head.findViewById(R.id.tv_card_qianming);
        assertEquals("carpe diem", motto.getText().toString());
        // The pause lets the guard against fast double taps pass, so the click on the signature is
        // not swallowed.
        pause(600);
        motto.performClick();
        assertNotNull(withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "carpe diem"));

        // The two arrays are parallel: entry i opens the screen whose simple name is
        // `popupTargets[i]`. The popup is reopened on each pass.
        String[] popupTargets = {"DynamicActivity", "SocietyGroupListActivity", "ChatActivity"};
        int[] entries = {R.id.menu_item_dynamic, R.id.menu_item_society, R.id.menu_item_chatting};
        for (int i = 0; i < entries.length; i++) {
            head.findViewById(R.id.iv_pop_dynamic_society).performClick();
            popup().getContentView().findViewById(entries[i]).performClick();
            Intent open = started(page);
            assertTrue(open.toString(), open.getComponent().getClassName().endsWith("." + popupTargets[i]));
            if (i == 0) {
                // Entry 0 carries `jumpTag` 3 and the friend's user id. Entry 1 carries the
                // friend's group target id from `FriendDb`. Entry 2 carries some conversation id.
                assertEquals(3, open.getIntExtra("jumpTag", 0));
                assertEquals(idB, open.getStringExtra("userId"));
            } else if (i == 1) {
                assertEquals(FriendDb.getInstance().getFriendByUserId(idB).getOpenimId(), open.getStringExtra("targetOpenimId"));
            } else {
                assertNotNull(open.getStringExtra("conversationId"));
            }
        }

        page.findViewById(R.id.iv_right).performClick();
        View menu = popup().getContentView();
        // The hide entry does not appear on a friend's page. The recommend entry opens contact
        // selection with the page's entity attached.
        assertEquals(View.GONE, menu.findViewById(R.id.menu_item_pinbi).getVisibility());
        menu.findViewById(R.id.menu_item_tuijian).performClick();
        Intent share = started(page);
        assertTrue(share.getComponent().getClassName().endsWith("ContactsSelectActivity"));
        assertNotNull(share.getSerializableExtra("society_entity"));

        page.findViewById(R.id.iv_right).performClick();
        popup().getContentView().findViewById(R.id.menu_item_jugao).performClick();
        Activity report = next(page);
        ListView reasons = (ListView) report.findViewById(R.id.lv_jubao);
        // Reason position 2 is sent as `contentType` "2" with type "3". The test reads this from
        // the newest feedback record the backend has kept.
        reasons.performItemClick(null, 2, 2);
        confirm();
        Host.waitFor(() -> "举报成功".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        JSONObject last = last(BackendServer.feedback());
        assertEquals(idB, last.getString("hisId"));
        assertEquals("3", last.getString("type"));
        assertEquals("2", last.getString("contentType"));
    }

    @Test
    public void strangersPageFromTheCreatorsCardAsksToBeFriends() throws Exception {
        String a = newAccount(), c = newAccount();
        String idA = as(a), idC = as(c);
        impress(idA, "靠谱", "met at the station", "");
        Activity page = ownPage(a);
        GridView items = (GridView) row(tagList(page, 1), 1).findViewById(R.id.impress_grid);
        Host.waitFor(() -> items.getAdapter() != null);
        items.performItemClick(null, 0, 0);
        Activity detail = next(page);
        TextView name = (TextView) detail.findViewById(R.id.tv_name);
        // The detail header shows the default name of the item's creator, `c`. Waiting on it
        // ensures the card data has loaded before the avatar is tapped.
        Host.waitFor(() -> name.getText().toString().equals("ala" + c.substring(7)));
        detail.findViewById(R.id.iv_touxiang).performClick();
        Dialog card = ShadowDialog.getLatestDialog();
        View see = card.findViewById(R.id.btn_see_impress);
        Intent[] opened = new Intent[1];
        // Every poll clicks the button again and then checks whether a screen was started. A click
        // that starts nothing is retried rather than failing the test.
        Host.waitFor(() -> {
            see.performClick();
            return (opened[0] = started(detail)) != null;
        });
        Activity stranger = Host.start(opened[0]);
        // A stranger's page opens with `impressTag` 3 and, since `a`'s tags were never given to
        // `c`, only the header row.
        assertEquals(3, stranger.getIntent().getIntExtra("impressTag", 0));
        tagList(stranger, 0);

        row((ListView) stranger.findViewById(R.id.lv_impress), 0).findViewById(R.id.iv_pop_dynamic_society).performClick();
        TextView chat = (TextView) popup().getContentView().findViewById(R.id.menu_item_chatting);
        // On a stranger's page the chat entry reads as a friend request and sends an invitation
        // instead of opening a chat.
        assertEquals("加为好友", chat.getText().toString());
        chat.performClick();
        Host.waitFor(() -> "邀请发出".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        as(c);
        assertTrue(changeFriend("1", idA)); // the request is there to accept
    }

    @Test
    public void unregisteredContactIsInvited() throws Exception {
        String a = newAccount();
        as(a);
        String mobile = Accounts.newMobile();
        ContactsParams p = new ContactsParams();
        p.setMobiles(mobile);
        // Looking up a mobile with no account still returns a user id, under which tags can be
        // given before registration.
        String hisId = String.valueOf(new FriendApiImpl().apiContactsList(p).getResultList().get(0).getUserId());
        impress(hisId, "老同学", "sat behind me", "");
        Activity home = Accounts.launchSignedIn(a, "secret123");
        Intent i = new Intent(home, MineImpressActivity.class);
        // The page is opened with `impressTag` 4 and the contact's mobile, which shows the
        // contact-info header with the invite button.
        i.putExtra("impressTag", 4);
        i.putExtra("nick", "Old Wang");
        i.putExtra("hisId", hisId);
        i.putExtra("mobile", mobile);
        Activity page = Host.start(i);
        ListView list = tagList(page, 1);
        View head = row(list, 0);
        assertEquals(View.VISIBLE, head.findViewById(R.id.rl_hisinfo).getVisibility());
        assertEquals("Old Wang", ((TextView) head.findViewById(R.id.tv_his_name)).getText().toString());
        head.findViewById(R.id.btn_invite).performClick();
        Host.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("您已经成功邀请"));
        // The newest invite record must name the contact's id and carry the mobile as its keyword.
        JSONObject invite = last(BackendServer.invites());
        assertEquals(hisId, invite.getString("toUserId"));
        assertEquals(mobile, invite.getString("keyWord"));

        // the tags wait for the contact: registering the mobile takes them over
        Accounts.register(mobile, "secret123");
        assertEquals(hisId, as(mobile));
        assertEquals("老同学", tags(hisId).get(0).getName());
    }

    @Test
    public void aFriendWhoseHometownIsNotInTheCityListStillHasHisPage() throws Exception {
        String a = newAccount(), b = newAccount();
        String idB = as(b);
        UserInfoPost him = Accounts.profile();
        // These codes are expected to be absent from the app's city list. The page must still
        // open, with the address view hidden.
        him.setProvince("990000");
        him.setCity("990100");
        assertTrue(new MineApiImpl().updateMyUserInfo(him));
        befriend(a, b);
        Activity page = friendPage(withFriends(a, idB), idB);
        View head = row((ListView) page.findViewById(R.id.lv_impress), 0);
        assertEquals(View.GONE, head.findViewById(R.id.tv_card_address).getVisibility());
    }

    @Test
    public void latestInteractionsFromAnImpressionPush() throws Exception {
        String a = newAccount(), idA = anotherActsOn(a);
        impress(idA, "靠谱", "always on time", "");
        long itemId = tags(idA).get(0).getTagItems().get(0).getId();
        Activity home = Accounts.launchSignedIn(a, "secret123"); // B's impression push waited for A
        // One unread impression push must be stored before the badge on the page can show 1.
        Host.waitFor(() -> PushImpressMsgDb.getInstance().getAllUnReadMsg().size() == 1);

        ((HomeTabsFragmentActivity) home).change2Tab(HomeTabsFragmentActivity.TAB_MINE);
        Host.idle();
        home.findViewById(R.id.item_impression).performClick();
        Activity page = next(home);
        View head = row(tagList(page, 1), 0);
        TextView badge = (TextView) head.findViewById(R.id.tv_hudong_num);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("1", badge.getText().toString());

        head.findViewById(R.id.radionbtn_interaction).performClick();
        Activity latest = next(page);
        ListView rows = (ListView) latest.findViewById(R.id.lv_interaction);
        View first = rows.getAdapter().getView(0, null, rows);
        assertEquals("打了一个新印象", ((TextView) first.findViewById(R.id.text_two)).getText().toString());
        // Opening the latest-interactions screen marks the unread messages as read.
        assertTrue(PushImpressMsgDb.getInstance().getAllUnReadMsg().isEmpty());
        latest.findViewById(R.id.btn_see_interaction).performClick(); // the read rows after the unread ones
        // With no older read messages, asking for earlier ones only shows a toast.
        Host.waitFor(() -> "没有更早的消息了".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        first.performClick();
        // Tapping the row opens the impression details, with the item's id passed as a string.
        Intent open = started(latest);
        assertEquals(MineImpressDetailsActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(String.valueOf(itemId), open.getStringExtra("id"));

        // opened again with nothing unread: the earlier messages begin with the newest read one
        head.findViewById(R.id.radionbtn_interaction).performClick();
        Activity again = next(page);
        again.findViewById(R.id.btn_see_interaction).performClick();
        ListView read = (ListView) again.findViewById(R.id.lv_interaction);
        View newest = read.getAdapter().getView(0, null, read);
        assertEquals("打了一个新印象", ((TextView) newest.findViewById(R.id.text_two)).getText().toString());
    }

    @Test
    public void theImpressionNotificationOpensLatestInteractionsWhoseBackArrowLeaves() throws Exception {
        String a = newAccount(), b = newAccount(), idA = as(a);
        as(b);
        impress(idA, "靠谱", "always on time", "");
        Activity home = Accounts.launchSignedIn(a, "secret123");
        // The notification's title is the giver's default name, built the same way as the names
        // checked earlier.
        Host.tapNotification("ala" + b.substring(7));
        Activity latest = next(home);
        assertTrue(latest instanceof MineImpressInteractionActivity);
        latest.findViewById(R.id.iv_left).performClick();
        // The back arrow finishes the interactions screen reached from the notification.
        assertTrue(latest.isFinishing());
    }

    @Test
    public void ownPageMenuAvatarAndQrCode() throws Exception {
        String a = newAccount();
        Activity page = ownPage(a);
        page.findViewById(R.id.iv_right).performClick();
        View menu = popup().getContentView();
        // The own page's menu hides the report entry. Its hide entry opens the privacy list with
        // type 4.
        assertEquals(View.GONE, menu.findViewById(R.id.menu_item_jugao).getVisibility());
        menu.findViewById(R.id.menu_item_pinbi).performClick();
        Intent privacy = started(page);
        assertEquals(MinePrivacyListActivity.class.getName(), privacy.getComponent().getClassName());
        assertEquals(4, privacy.getIntExtra("mine_privacy_list_type", 0));

        View head = row((ListView) page.findViewById(R.id.lv_impress), 0);
        pause(600);
        head.findViewById(R.id.iv_touxiang).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        head.findViewById(R.id.erweima_layout).performClick();
        // The QR code is shown as a fragment, found by its tag once it has been added.
        Host.waitFor(() -> page.getFragmentManager().findFragmentByTag("userinfo_qr_code") != null);
    }

    @Test
    public void aUserWithNoTagsYetPicksASystemTag() throws Exception {
        Activity page = ownPage(newAccount());
        // A new account has no tags, so the list holds only the header. The add flow must still
        // offer the system tags.
        row(tagList(page, 0), 0).findViewById(R.id.radionbtn_friend).performClick();
        Activity addTag = next(page);
        ListView groups = (ListView) addTag.findViewById(R.id.general_list_view);
        Host.waitFor(() -> groups.getAdapter().getCount() == 3);
        withText(row(groups, 0), "幽默").performClick();
        View right = addTag.findViewById(R.id.iv_right2);
        Host.waitFor(right::isEnabled);
        right.performClick();
        assertEquals("幽默", ((TextView) next(addTag).findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    @Config(qualifiers = "h2000dp")
    public void eachTagRowShowsItsOwnImpressions() throws Exception {
        String a = newAccount(), idA = anotherActsOn(a);
        impress(idA, "靠谱", "always on time", "");
        impress(idA, "幽默", "makes everyone laugh", "");
        Activity page = ownPage(a);
        ListView list = tagList(page, 2);
        // scrolled past the header of a tall screen, one frame lays out both rows, then runs what they posted
        list.setSelection(1);
        Host.idle();
        List<String> shown = new ArrayList<>();
        for (int i = 1; i <= 2; i++) {
            // Child views are indexed from the first visible position. With `setSelection(1)`,
            // position 1 is child 0 and position 2 is child 1.
            GridView items = (GridView) list.getChildAt(i - list.getFirstVisiblePosition()).findViewById(R.id.impress_grid);
            assertNotNull(items.getAdapter());
            shown.add(((ImpressItemTagEntity) items.getAdapter().getItem(0)).getIntro());
        }
        // Sorting makes the check independent of the order the backend returns the tags in. It
        // still catches two rows showing the same item.
        Collections.sort(shown);
        assertEquals(Arrays.asList("always on time", "makes everyone laugh"), shown);
    }
}
