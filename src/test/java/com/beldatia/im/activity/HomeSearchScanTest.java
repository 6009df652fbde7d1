/*
 * Robolectric tests that drive a signed-in user's home screen through the + menu, the QR scanner
 * and the search screens, against users and societies first created through the API. Each user()
 * call signs a new user in, and ConstantApi.setUserInfo2Local picks who later API calls act as. So
 * setup creates the other users first and the tested user last, then launch() logs that user in
 * through the UI. UI helpers tap menus, feed scan results back as activity results, type into the
 * search box and click list rows, calling Host.idle after each so queued work runs before the
 * asserts. Started intents are popped from Robolectric's queue, and tests drain it with
 * HomeTabsTest.started before an action whose intent they check.
 */
package com.beldatia.im.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.mobileim.fundamental.widget.refreshlist.PullToRefreshListView;
import com.beldatia.im.Accounts;
import com.beldatia.im.AppTestRunner;
import com.beldatia.im.Host;
import com.beldatia.im.R;
import com.beldatia.im.activity.chat.ChatActivity;
import com.beldatia.im.activity.find.SocietyCardActivity;
import com.beldatia.im.activity.friend.ContactsSelectActivity;
import com.beldatia.im.activity.friend.FriendAddActivity;
import com.beldatia.im.db.FriendDb;
import com.beldatia.im.db.GroupSocietyDb;
import com.beldatia.im.libapi.ConstantApi;
import com.beldatia.im.libapi.impl.FindApiImpl;
import com.beldatia.im.libapi.pojo.UserInfoEntity;
import com.beldatia.im.libapi.vo.ChangeFriendParams;
import com.beldatia.im.libapi.vo.society.CreateSocietyPost;
import com.beldatia.im.view.qrview.CustomViewFinderView;
import com.google.zxing.client.android.Intents;
import com.google.zxing.integration.android.IntentIntegrator;
import com.journeyapps.barcodescanner.CompoundBarcodeView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** From the home screen: the + menu, the scanner and what a scanned code opens, and search. */
@RunWith(AppTestRunner.class)
public class HomeSearchScanTest {

    /** A new user with this nick, signed in through the API (the local user is now them). */
    static UserInfoEntity user(String nick) throws Exception {
        // Each call replaces the local user, so a test that creates several users must reset the
        // local user before acting as an earlier one.
        return Accounts.signIn(nick).getUserInfo();
    }

    /** The user as whom the API calls go out makes a society; returns its openimGroupId. */
    static String society(UserInfoEntity owner, String name) throws Exception {
        // Setting the owner first makes the create call go out as them; otherwise the society
        // would belong to whoever signed in last.
        ConstantApi.setUserInfo2Local(owner);
        CreateSocietyPost post = new CreateSocietyPost();
        // Every field except the name is fixed, so societies made here differ only by name, which
        // is what the search tests match on.
        post.setType("0");
        post.setName(name);
        post.setLat("30.25");
        post.setLng("120.17");
        post.setTags("");
        post.setNeedVerify("0");
        // The returned openimGroupId is what tests compare with EXTRAS_GROUP_ID and parse as a
        // long for extraTribeId.
        return new FindApiImpl().apiFindCreateSociety(post).getOpenimGroupId();
    }

    /**
     * Sends one friend application from who to other and leaves who as the local user; tests call
     * it in both directions before expecting a friend in FriendDb.
     */
    static void askFriend(UserInfoEntity who, UserInfoEntity other) throws Exception {
        ConstantApi.setUserInfo2Local(who);
        Accounts.changeFriend(ChangeFriendParams.OPERATE_APPLY_FRIEND, other.getUserId());
    }

    static HomeTabsFragmentActivity launch(UserInfoEntity me) throws Exception {
        // The cast requires the UI login to land on the home screen; otherwise the test fails with
        // a ClassCastException.
        return (HomeTabsFragmentActivity) Accounts.launchSignedIn(me.getMobile(), "secret123");
    }

    static String unique(String prefix) {
        // Adds the microsecond count modulo 1,000,000, at most six digits. For example, nanoTime
        // 5,123,456,789,000 gives 5,123,456,789 µs, which leaves 456789, so "Bob456789". The value
        // repeats every second.
        return prefix + (System.nanoTime() / 1000 % 1000000);
    }

    /** Opens the + menu of the tab's top bar and taps the item. */
    static void menu(HomeTabsFragmentActivity home, View tab, int item) {
        // The application shadow reports only the most recent popup, so it is fetched right after
        // the click that opened it.
        tab.findViewById(R.id.iv_right).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(item).performClick();
        // The item click must also dismiss the popup, so a later menu() call opens a new one.
        assertTrue(!popup.isShowing());
    }

    static Dialog cardShowing(String nick) throws Exception {
        // Matching the nick in tv_name tells this card apart from an earlier dialog that could
        // still be the latest one. The polling covers a card that appears only after the user
        // lookup finishes.
        Host.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && nick.equals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_name)).getText().toString()));
        return ShadowDialog.getLatestDialog();
    }

    static void scanned(Activity home, ShadowActivity.IntentForResult scan, String contents) {
        // receiveResult finds the pending request by its intent, so scan must be the one taken
        // from getNextStartedActivityForResult. The result carries ZXing's RESULT extra as the
        // scanner would, and Host.idle lets the home screen act on it.
        shadowOf(home).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra(Intents.Scan.RESULT, contents));
        Host.idle();
    }

    static void type(Activity search, String text) {
        ((EditText) search.findViewById(R.id.edit_search)).setText(text);
        Host.idle();
    }

    static ListView list(Activity search, int id) {
        View v = search.findViewById(id);
        // The society list is wrapped in a pull-to-refresh view whose inner ListView holds the
        // adapter and item clicks, so callers always get a plain ListView.
        return v instanceof PullToRefreshListView ? ((PullToRefreshListView) v).getRefreshableView() : (ListView) v;
    }

    static Intent clickRow(Activity screen, ListView list, int row) {
        // The row view comes from the adapter rather than from the laid-out children, so it exists
        // even when the list was never laid out. The position is also passed as the id. The result
        // is null if the click started nothing.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        Host.idle();
        return shadowOf(screen).getNextStartedActivity();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void plusMenuStartsChatPickerAddFriendAndScannerWhoseCodesOpenCardsSocietiesAndPages() throws Exception {
        UserInfoEntity bob = user(unique("Bob"));
        // Bob and his society are created before Amy, so Amy is the local user when the home
        // screen launches.
        String sail = society(bob, unique("Sail"));
        UserInfoEntity me = user(unique("Amy"));
        HomeTabsFragmentActivity home = launch(me);
        View scene = HomeTabsTest.tab(home, "scene");
        // Drains the intents started by the launch, so the next getNextStartedActivity returns the
        // chat picker.
        HomeTabsTest.started(home);

        menu(home, scene, R.id.menu_item_chat);
        Intent chat = shadowOf(home).getNextStartedActivity();
        assertEquals(ContactsSelectActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("发起聊天", chat.getStringExtra("extra_top_bar_name"));
        // The chat picker receives its top bar title and a limit of 49 selected contacts as
        // extras.
        assertEquals(49, chat.getIntExtra("extra_initial_limit_selected_contacts", 0));
        menu(home, scene, R.id.menu_item_add_friend);
        assertEquals(FriendAddActivity.class.getName(), HomeTabsTest.startedClass(home));

        menu(home, scene, R.id.menu_item_scan);
        // The scanner is started for a result with ZXing's IntentIntegrator request code, which
        // the home screen matches when the result comes back.
        ShadowActivity.IntentForResult scan = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(QRCaptureActivity.class.getName(), scan.intent.getComponent().getClassName());
        assertEquals(IntentIntegrator.REQUEST_CODE, scan.requestCode);
        HomeTabsTest.started(home);
        // The camera permission is granted before the scanner starts, so it starts with the
        // permission already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        Activity scanner = Host.start(scan.intent);
        assertTrue(scanner.findViewById(R.id.zxing_barcode_scanner).isShown());
        // its viewfinder draws over the back camera's preview; its "my QR code" text shows the user's own code
        CustomViewFinderView finder = (CustomViewFinderView) ((CompoundBarcodeView) scanner.findViewById(R.id.zxing_barcode_scanner)).getViewFinder();
        // The bitmap is only a drawing target. The loop draws until the viewfinder reports where
        // its "my QR code" text sits.
        Canvas canvas = new Canvas(Bitmap.createBitmap(finder.getWidth(), finder.getHeight(), Bitmap.Config.ARGB_8888));
        Host.waitFor(() -> {
            finder.draw(canvas);
            return finder.getClickTextRect() != null;
        });
        Rect myCode = finder.getClickTextRect();
        long t = SystemClock.uptimeMillis();
        // A DOWN and an UP 50 ms apart at the centre of that text make a tap. It should open the
        // fragment tagged dialog_qr_code.
        finder.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, myCode.centerX(), myCode.centerY(), 0));
        finder.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, myCode.centerX(), myCode.centerY(), 0));
        Host.waitFor(() -> scanner.getFragmentManager().findFragmentByTag("dialog_qr_code") != null);

        // the codes the app writes: a user's (MineInfo, QRCaptureActivity) and a society's (GroupSocietySetting)
        scanned(home, scan, "econ://app.sample.example/" + bob.getUserId());
        cardShowing(bob.getNick()).dismiss();
        scanned(home, scan, "econ://app.example/" + me.getUserId());
        cardShowing(me.getNick()).dismiss();
        // A group-card code starts SocietyCardActivity with the scanned group id rather than
        // showing a dialog.
        scanned(home, scan, "econ://group-card.example/" + sail);
        Intent card = shadowOf(home).getNextStartedActivity();
        assertEquals(SocietyCardActivity.class.getName(), card.getComponent().getClassName());
        assertEquals(sail, card.getStringExtra("EXTRAS_GROUP_ID"));
        // anything else is a web page
        scanned(home, scan, "https://example.org/page");
        Intent web = shadowOf(home).getNextStartedActivity();
        assertEquals("https://example.org/page", web.getStringExtra(WebViewActivity.EXTRA_INIT_URL));
        Activity page = Host.start(web);
        assertEquals("https://example.org/page", shadowOf((android.webkit.WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());
        // a scan given up opens nothing
        shadowOf(home).receiveResult(scan.intent, Activity.RESULT_CANCELED, new Intent());
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void searchFindsFriendsAndSocietiesLocallyAndUsersAndSocietiesOnTheServer() throws Exception {
        UserInfoEntity bob = user(unique("Bob"));
        String sailName = unique("Sail");
        String sail = society(bob, sailName);
        UserInfoEntity me = user(unique("Amy"));
        String hikeName = unique("Hike");
        // Hike is Amy's own society, so opening it leads to the chat. Sail belongs to Bob, so
        // opening it leads to its card.
        String hike = society(me, hikeName);
        askFriend(me, bob);
        // Mutual applications make them friends. This call leaves Bob as the local user, so
        // launch(me) must log Amy back in.
        askFriend(bob, me);
        HomeTabsFragmentActivity home = launch(me);
        HomeTabsTest.tab(home, "friend");
        // Local friend search reads FriendDb, so the friend tab is opened and the test waits until
        // Bob is stored there.
        Host.waitFor(() -> FriendDb.getInstance().getFriendByUserId(bob.getUserId()) != null);
        View scene = HomeTabsTest.tab(home, "scene");
        HomeTabsTest.started(home);
        scene.findViewById(R.id.iv_search).performClick();
        Activity search = Host.next(home);
        // Local society search reads GroupSocietyDb, so the test waits for Hike to be stored
        // before typing.
        Host.waitFor(() -> GroupSocietyDb.getInstance().getSocietyGroupByOpenImId(hike) != null);

        // typing searches the local societies and friends; a society I'm in, or a friend, opens the chat
        type(search, hikeName);
        ListView societies = list(search, R.id.result_list_society);
        // The unique name makes exactly one local match.
        assertEquals(1, societies.getAdapter().getCount());
        Intent chat = clickRow(search, societies, 0);
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        // A society chat carries type "004" and the group id as the tribe id. A friend's chat
        // below carries type "000" and the nick as its title.
        assertEquals("004", chat.getStringExtra("extra_chat_type"));
        assertEquals(Long.parseLong(hike), chat.getLongExtra("extraTribeId", 0));
        type(search, bob.getNick());
        ListView users = list(search, R.id.result_list_user);
        assertTrue(users.getAdapter().getCount() >= 1);
        Intent p2p = clickRow(search, users, 0);
        assertEquals("000", p2p.getStringExtra("extra_chat_type"));
        assertEquals(bob.getNick(), p2p.getStringExtra("chat_top_bar_name"));

        // the user-ID row asks the server (searchUser)
        type(search, bob.getMobile());
        search.findViewById(R.id.layout_search_user).performClick();
        Intent byId = shadowOf(search).getNextStartedActivity();
        assertEquals(3, byId.getIntExtra("jumpTag", -1));
        assertEquals(bob.getMobile(), byId.getStringExtra("keyWords"));
        Activity userSearch = Host.start(byId);
        // The unique mobile makes the server's user search return exactly one row.
        Host.waitFor(() -> list(userSearch, R.id.result_list_user).getAdapter().getCount() == 1);

        // the society-name row asks the server (searchSociety); a society I'm not in opens its card
        type(search, sailName);
        search.findViewById(R.id.layout_search_society).performClick();
        Intent byName = shadowOf(search).getNextStartedActivity();
        assertEquals(SearchActivity.SEARCH_SOCIETY_NAME, byName.getIntExtra("jumpTag", -1));
        Activity societySearch = Host.start(byName);
        ListView found = list(societySearch, R.id.result_list_society);
        // The society-name search runs on the server, so the test polls until the single unique
        // match arrives.
        Host.waitFor(() -> found.getAdapter().getCount() == 1);
        Intent card = clickRow(societySearch, found, 0);
        assertEquals(SocietyCardActivity.class.getName(), card.getComponent().getClassName());
        assertEquals(sail, card.getStringExtra("EXTRAS_GROUP_ID"));
    }

    static boolean shown(Activity screen, int id) {
        // Checks only the view's own visibility, not its parents'.
        return screen.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void moreThanThreeFriendsFoundOpenAllOfThemOnTheirOwnPage() throws Exception {
        String kit = unique("Kit");
        // Four users share the prefix, with suffixes a to d, so the search matches all four.
        UserInfoEntity[] kits = {user(kit + "a"), user(kit + "b"), user(kit + "c"), user(kit + "d")};
        UserInfoEntity me = user(unique("Amy"));
        for (UserInfoEntity friend : kits) {
            askFriend(me, friend);
            askFriend(friend, me);
        }
        HomeTabsFragmentActivity home = launch(me);
        HomeTabsTest.tab(home, "friend");
        // Waits for the last friend before searching, because the local search reads FriendDb.
        Host.waitFor(() -> FriendDb.getInstance().getFriendByUserId(kits[3].getUserId()) != null);
        View scene = HomeTabsTest.tab(home, "scene");
        HomeTabsTest.started(home);
        scene.findViewById(R.id.iv_search).performClick();
        Activity search = Host.next(home);

        type(search, kit);
        // The search screen lists at most three friends. The check-more row opens a page with all
        // four.
        assertEquals(3, list(search, R.id.result_list_user).getAdapter().getCount());
        search.findViewById(R.id.layout_check_more_user).performClick();
        Activity all = Host.start(shadowOf(search).getNextStartedActivity());
        assertEquals(4, list(all, R.id.result_list_user).getAdapter().getCount());
    }

    @Test
    public void searchOffersTheRowsThatFitWhatIsTypedAndEachOpensItsMode() throws Exception {
        // Any signed-in user will do, since this test only checks which rows show for the typed
        // text.
        Accounts.signIn();
        Activity search = Host.start(new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class));
        // Observed cases: empty text shows only the search button. "ab" shows only the
        // society-name row. "abcd" adds the society-ID row. "a12345" shows the user row and the
        // society-ID row. "13912345678" shows the user row without the society-ID row.
        assertTrue(shown(search, R.id.layout_search_btn) && !shown(search, R.id.layout_search_user)
                && !shown(search, R.id.layout_search_society) && !shown(search, R.id.tv_empty_info));
        type(search, "ab");
        assertTrue(!shown(search, R.id.layout_search_btn) && !shown(search, R.id.layout_search_user)
                && !shown(search, R.id.layout_search_society_id) && shown(search, R.id.layout_search_society));
        type(search, "abcd");
        assertTrue(!shown(search, R.id.layout_search_user) && shown(search, R.id.layout_search_society_id));
        type(search, "a12345");
        assertTrue(shown(search, R.id.layout_search_user) && shown(search, R.id.layout_search_society_id));
        type(search, "13912345678");
        assertTrue(shown(search, R.id.layout_search_user) && !shown(search, R.id.layout_search_society_id));
        type(search, "");
        assertTrue(shown(search, R.id.layout_search_btn) && !shown(search, R.id.layout_search_user)
                && !shown(search, R.id.layout_search_society));

        type(search, "abcd");
        search.findViewById(R.id.layout_search_society_id).performClick();
        // The society-ID row opens search mode 4 with the typed text as keyWords.
        Intent byChannel = shadowOf(search).getNextStartedActivity();
        assertEquals(4, byChannel.getIntExtra("jumpTag", -1));
        assertEquals("abcd", byChannel.getStringExtra("keyWords"));
        type(search, "");
        // With empty text, tv_search_user opens user mode (jumpTag 3), which hides the search
        // button.
        search.findViewById(R.id.tv_search_user).performClick();
        Activity users = Host.next(search);
        assertEquals(3, users.getIntent().getIntExtra("jumpTag", -1));
        assertTrue(!shown(users, R.id.layout_search_btn));
        // the user mode offers no society rows
        type(users, "abcd1234");
        assertTrue(shown(users, R.id.layout_search_user) && !shown(users, R.id.layout_search_society_id)
                && !shown(users, R.id.layout_search_society));
        // The first search screen is still live, and its society button opens the name mode.
        search.findViewById(R.id.tv_search_society).performClick();
        assertEquals(SearchActivity.SEARCH_SOCIETY_NAME, shadowOf(search).getNextStartedActivity().getIntExtra("jumpTag", -1));
    }

    @Test
    public void societySearchByNamePagesUpToTheLastSocietyAndANewSearchStartsAtPageOne() throws Exception {
        UserInfoEntity bob = user(unique("Bob"));
        String name = unique("Row");
        // 23 societies share one prefix. At 10 per page that means pages of 10, 10 and 3, so the
        // counts go 10, 20, 23.
        for (int i = 0; i < 23; i++) {
            society(bob, name + "n" + i);
        }
        // The searcher is a new user, who is the local user from here on.
        user(unique("Amy"));
        Activity search = Host.start(new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class));
        type(search, name);
        search.findViewById(R.id.layout_search_society).performClick();
        Activity found = Host.next(search);
        ListView societies = list(found, R.id.result_list_society);
        for (int count : new int[] {10, 20, 23}) {
            Host.waitFor(() -> societies.getAdapter().getCount() == count);
            // scrolled to the end, a drag up asks for the next page
            View v = found.findViewById(R.id.result_list_society);
            // Selecting the last row and laying the list out at 480 × 800 puts it at its end. The
            // drag from y 700 to 50 then pulls it up to load the next page.
            societies.setSelection(count - 1);
            v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            v.layout(0, 0, 480, 800);
            long t = SystemClock.uptimeMillis();
            v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 700, 0));
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 20, 400, 0));
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 20, 50, 0));
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 20, 50, 0));
            Host.idle();
        }
        // After the third page, one more drag adds nothing, so the count stays 23.
        assertEquals(23, societies.getAdapter().getCount());
        // a new search there starts again at page 1
        type(found, name + "n2");
        found.findViewById(R.id.layout_search_society).performClick();
        Host.waitFor(() -> societies.getAdapter().getCount() == 4);
    }
}
