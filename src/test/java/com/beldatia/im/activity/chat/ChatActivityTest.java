/*
 * Drives ChatActivity and the screens it starts, with two users. A peer is registered and logged
 * in through LoginApiImpl only, while the other user launches the app signed in. Incoming messages
 * come through StandInIMServer and outgoing ones through the chat's own views. Tests then compare
 * the IM conversation's stored messages with the rows in the list adapter. A screen the chat opens
 * is reached by taking the intent it started and running it with Host.start; that screen's result
 * is then passed back with receiveResult. ConstantApi.setUserInfo2Local changes whose user info
 * later FindApiImpl calls carry.
 */
package com.beldatia.im.activity.chat;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.mobileim.StandInIMServer;
import com.alibaba.mobileim.WXAPI;
import com.alibaba.mobileim.YWLoginParam;
import com.alibaba.mobileim.contact.YWContactManager;
import com.alibaba.mobileim.conversation.YWAudioMessageBody;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.YWMessageBody;
import com.alibaba.mobileim.conversation.YWMessageChannel;
import com.alibaba.mobileim.conversation.YWMessageType;
import com.beldatia.alacore.location.LocationResult;
import com.beldatia.alacore.util.MiscUtils;
import com.beldatia.im.Accounts;
import com.beldatia.im.AppTestRunner;
import com.beldatia.im.DeviceMedia;
import com.beldatia.im.Host;
import com.beldatia.im.R;
import com.beldatia.im.activity.find.GroupGeneralSettingActivity;
import com.beldatia.im.activity.find.GroupSocietySettingActivity;
import com.beldatia.im.activity.find.SocietyCardActivity;
import com.beldatia.im.activity.find.SocietyEssenceListActivity;
import com.beldatia.im.activity.friend.ContactsSelectActivity;
import com.beldatia.im.db.ChatBackgroundImageDb;
import com.beldatia.im.db.ChatSocietyFirstDb;
import com.beldatia.im.db.FriendDb;
import com.beldatia.im.entity.ComparableContact;
import com.beldatia.im.entity.CustomChatCardEntity;
import com.beldatia.im.entity.CustomChatCardMsg;
import com.beldatia.im.helper.LoginHelper;
import com.beldatia.im.libapi.ConstantApi;
import com.beldatia.im.libapi.impl.FindApiImpl;
import com.beldatia.im.libapi.impl.LoginApiImpl;
import com.beldatia.im.libapi.pojo.FriendEntity;
import com.beldatia.im.libapi.pojo.SocietyEssenceListItemEntity;
import com.beldatia.im.libapi.pojo.UserInfoEntity;
import com.beldatia.im.libapi.vo.group.SocietyUpdateNumberNickPost;
import com.beldatia.im.libapi.vo.society.CreateSocietyPost;
import com.beldatia.im.libapi.vo.society.RecommendEssencePost;
import com.beldatia.im.libapi.vo.society.SocietyEssenceListPost;
import com.beldatia.im.libapi.vo.society.SocietyJoinPost;
import com.beldatia.im.util.LoginUtils;
import com.beldatia.im.view.customswitch.CustomSwitch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The chat screen with two users: the signed-in one works the screen, the other (Bob) writes
 * through the IM stand-in.
 */
@RunWith(AppTestRunner.class)
public class ChatActivityTest {

    // ---------------------------------------------------------------- shared steps

    /** Registers and signs in a peer on the backend; its open IM id is what the IM knows it by. */
    static UserInfoEntity peer() throws Exception {
        // A new mobile number for each call keeps peers apart; the same password is then used for
        // the API login, without launching the app.
        String mobile = Accounts.newMobile();
        Accounts.register(mobile, "secret123");
        return new LoginApiImpl().apiLogin(LoginUtils.getLoginPost(mobile, "secret123", "")).getUserInfo();
    }

    /** A new user who starts the app signed in; returns the screen the start leads to. */
    static Activity signedIn() throws Exception {
        String mobile = Accounts.newMobile();
        Accounts.register(mobile, "secret123");
        // Unlike peer, this launches the app, so the returned screen and the IM session belong to
        // this user.
        return Accounts.launchSignedIn(mobile, "secret123");
    }

    /** The P2P chat as the communication tab and the notification open it. */
    static ChatActivity openP2P(Activity from, YWConversation c) throws Exception {
        Intent intent = new Intent(from, ChatActivity.class);
        // One-to-one chats carry chat type "000"; tribe chats use "001" or "004".
        intent.putExtra("conversationType", c.getConversationType().getValue());
        // This title is what the paging test later reads back from tv_title.
        intent.putExtra("chat_top_bar_name", "Bob");
        intent.putExtra("extra_chat_type", "000");
        intent.putExtra("conversationId", c.getConversationId());
        return (ChatActivity) Host.start(intent);
    }

    /** A tribe chat as the groups tab opens it (chat type 001 or 004). */
    static ChatActivity openTribe(Activity from, long tribeId, String chatType) throws Exception {
        Intent intent = new Intent(from, ChatActivity.class);
        // Chat type 004 makes the settings button lead to GroupSocietySettingActivity, and 001
        // makes it lead to GroupGeneralSettingActivity, as the settings test checks.
        intent.putExtra("conversationType", YWConversationType.Tribe.getValue());
        intent.putExtra("extraTribeId", tribeId);
        intent.putExtra("chat_top_bar_name", "Club");
        intent.putExtra("extra_chat_type", chatType);
        return (ChatActivity) Host.start(intent);
    }

    /** A society the signed-in user creates; returns its open IM group id. */
    static long society() throws Exception {
        CreateSocietyPost post = new CreateSocietyPost();
        post.setType("1");
        post.setName("Club");
        // The backend returns the group id as a string; parseLong throws when it is not numeric.
        return Long.parseLong(new FindApiImpl().apiFindCreateSociety(post).getOpenimGroupId());
    }

    /** Bob makes the society "Club" and calls himself Bobby in it, through his own API calls; returns its open IM group id. */
    static long bobsSociety(UserInfoEntity bob) throws Exception {
        // The following FindApiImpl calls carry Bob's user info, so Bob creates the society and
        // sets his own nickname.
        ConstantApi.setUserInfo2Local(bob);
        long tid = society();
        SocietyUpdateNumberNickPost nick = new SocietyUpdateNumberNickPost();
        nick.setNick("Bobby");
        nick.setOpenimGroupId(String.valueOf(tid));
        // The nickname Bobby is what the tribe chat and its member picker later show for Bob.
        assertTrue(new FindApiImpl().apiUpdateSocietyNumberNick(nick));
        return tid;
    }

    /** The signed-in user joins the society. */
    static void join(long tid) throws Exception {
        SocietyJoinPost post = new SocietyJoinPost();
        post.setMethod("joinSociety");
        post.setOpenimGroupId(String.valueOf(tid));
        // The join runs under whichever user info is held locally at the time; the essence test
        // switches to a peer first, so that the peer is the one who joins.
        assertTrue(new FindApiImpl().apiFindJoinSociety(post));
    }

    static YWConversation fromBob(UserInfoEntity bob, String text) {
        // deliverMessage returns the conversation the message landed in, and idling lets the app
        // handle the arrival before the caller looks.
        YWConversation c = StandInIMServer.deliverMessage(bob.getOpenimId(), YWMessageChannel.createTextMessage(text));
        Host.idle();
        return c;
    }

    /** A new user signs in, Bob writes these lines to them and they open his chat. */
    static ChatActivity chatWith(UserInfoEntity bob, String... lines) throws Exception {
        Activity home = signedIn();
        // At least one line is needed: with none, c stays null and openP2P calls a method on it.
        YWConversation c = null;
        for (String line : lines) {
            c = fromBob(bob, line);
        }
        return openP2P(home, c);
    }

    /** The signed-in user's P2P conversation with the peer. */
    static YWConversation conversation(UserInfoEntity peer) {
        // Looked up by the same open IM id that StandInIMServer delivered under.
        return WXAPI.getInstance().getConversationManager().getConversationByUserId(peer.getOpenimId());
    }

    /** A new user signs in, joins the society and opens its chat. */
    static ChatActivity joinedChat(long tid) throws Exception {
        Activity home = signedIn();
        join(tid);
        return openTribe(home, tid, "004");
    }

    static void idleFor(long ms) {
        // Advances the main looper's clock by ms, running each posted task whose time falls within
        // that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static ListView list(Activity chat) {
        return (ListView) chat.findViewById(android.R.id.list);
    }

    /** The row the list shows for position, bound with its listeners. */
    static View row(Activity chat, int position) {
        ListView list = list(chat);
        // A null convertView makes the adapter build and bind a new row on each call, so clicks on
        // it go through the listeners the adapter sets.
        return list.getAdapter().getView(position, null, list);
    }

    /** Whether the view shows in the row: it and every parent up to the row are visible. */
    static boolean shownIn(View row, View view) {
        // Walks up from the view to the row without checking the row's own visibility; the view
        // must lie inside the row, or the walk runs past the top of the tree.
        for (; view != row; view = (View) view.getParent()) {
            if (view.getVisibility() != View.VISIBLE) {
                return false;
            }
        }
        return true;
    }

    static int count(Activity chat) {
        return list(chat).getAdapter().getCount();
    }

    static List<YWMessage> messages(YWConversation c) {
        // Asks for up to Integer.MAX_VALUE messages, so tests see the whole stored history, oldest
        // first, as the indices they use show.
        return c.getMessageLoader().loadMsgContext(null, Integer.MAX_VALUE, 0, null);
    }

    static void type(Activity chat, String text) {
        ((EditText) chat.findViewById(R.id.chat_inputtext)).setText(text);
        // The message is sent through the send button's click, as a user would send it.
        chat.findViewById(R.id.chat_send).performClick();
        Host.idle();
    }

    /** Drags the view from y0 to y1 and lets go. */
    static void drag(View v, int y0, int y1) {
        // Four events 10 ms apart at a fixed x of 5, with one move at the midpoint, so the gesture
        // reads as a vertical drag.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, y0, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 5, (y0 + y1) / 2, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 5, y1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 5, y1, 0));
    }

    /** Opens the reply bar's "+" grid and taps the item with this text. */
    static void gridItem(Activity chat, String text) {
        // The grid panel is given 200 ms to appear; the first visible GridView in the window is
        // then used.
        chat.findViewById(R.id.reply_bar_expand).performClick();
        idleFor(200);
        GridView grid = find(chat.getWindow().getDecorView(), GridView.class);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // An item matches when its text contains the label, so a partial label is enough; no
            // match fails the test.
            if (grid.getAdapter().getItem(i).toString().contains(text)) {
                grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, grid.getAdapter().getItemId(i));
                return;
            }
        }
        throw new AssertionError("no grid item " + text);
    }

    /** Taps (down, up) the view with this id inside the panel with the given id. */
    static void tap(Activity chat, int panel, int id) {
        View v = chat.findViewById(panel).findViewById(id);
        long t = SystemClock.uptimeMillis();
        // A down and then an up 50 ms later at (1,1) inside the view, a short press that counts as
        // a tap.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        Host.idle();
    }

    static <T extends View> T find(View v, Class<T> type) {
        // Only the matching view itself must be VISIBLE: a hidden group is still searched, so a
        // visible view under it can be returned.
        if (type.isInstance(v) && v.getVisibility() == View.VISIBLE) {
            return type.cast(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static Dialog latestDialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Fails at once when no dialog has been shown yet, instead of returning null.
        assertNotNull(d);
        return d;
    }

    /** Taps the item with this text in the bottom picker that is showing. */
    static void choose(String text) {
        ListView items = find(latestDialog().getWindow().getDecorView(), ListView.class);
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (items.getAdapter().getItem(i).toString().contains(text)) {
                // The position is also passed as the item id.
                items.performItemClick(items.getAdapter().getView(i, null, items), i, i);
                Host.idle();
                return;
            }
        }
        throw new AssertionError("no item " + text);
    }

    /** A small picture file, as the camera or the album leaves one. */
    static File picture() throws Exception {
        File f = File.createTempFile("pic", ".png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            // A blank 40×40 ARGB PNG, enough for code that decodes or uploads the file.
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    /** A card bubble as the reply bar builds it (msgType 1006). */
    static YWMessage card(String title, String userId, String name) {
        CustomChatCardMsg msg = new CustomChatCardMsg();
        // msgType "1006" marks a card; the card's title decides whether tapping it opens a user or
        // a society, as the card test shows.
        msg.setMsgType("1006");
        CustomChatCardEntity content = new CustomChatCardEntity();
        content.setTitle(title);
        content.setUserId(userId);
        content.setUserName(name);
        msg.setContent(content);
        YWMessageBody body = new YWMessageBody();
        body.setSummary("[名片]");
        body.setContent(JSONObject.toJSONString(msg));
        return YWMessageChannel.createCustomMessage(body);
    }

    /** The essence the backend keeps for this society message, or null. */
    static SocietyEssenceListItemEntity essence(long tid, YWMessage m) {
        try {
            SocietyEssenceListPost post = new SocietyEssenceListPost();
            post.setOpenimGroupId(tid + "");
            // Only type 1 on page 1 is fetched, so an essence that falls beyond the first page is
            // not found.
            post.setType(1);
            post.setPageNo(1);
            for (SocietyEssenceListItemEntity e : new FindApiImpl().apiGetSocietyEssenceList(post).getData().getEssenceList()) {
                // Matched by comparing the essence's message id with the IM message's id.
                if (e.getMessageId() == m.getMsgId()) {
                    return e;
                }
            }
            return null;
        } catch (Exception e) {
            // Checked exceptions become an AssertionError, so callers, including wait conditions,
            // need no throws handling.
            throw new AssertionError(e);
        }
    }

    // ---------------------------------------------------------------- jobs

    @Test
    public void openingAConversationShowsTheNewestPagePagesOlderAndFollowsIncomingMessages() throws Exception {
        UserInfoEntity bob = peer();
        Activity home = signedIn();
        YWConversation c = null;
        // 25 messages, five more than the 20 the chat shows on opening.
        for (int i = 0; i < 25; i++) {
            c = fromBob(bob, "m" + i);
        }
        assertEquals(25, c.getUnreadCount());
        ChatActivity chat = openP2P(home, c);
        // Opening shows the newest 20 messages and marks the conversation read.
        assertEquals(20, count(chat));
        assertEquals(0, c.getUnreadCount());
        assertEquals("Bob", ((TextView) chat.findViewById(R.id.tv_title)).getText().toString());

        // After a settle, the list is scrolled to its top and its parent is dragged down, the pull
        // that loads the older page.
        idleFor(300);
        list(chat).setSelection(0);
        idleFor(50);
        drag((View) list(chat).getParent(), 10, 1200);
        idleFor(300);
        // All 25 are then shown, with the oldest, m0, first.
        assertEquals(25, count(chat));
        assertEquals("m0", ((YWMessage) list(chat).getAdapter().getItem(0)).getContent());

        fromBob(bob, "hello again");
        // A message that arrives while the chat is open is appended at index 25.
        assertEquals(26, count(chat));
        assertEquals("hello again", ((YWMessage) list(chat).getAdapter().getItem(25)).getContent());
    }

    /**
     * Runs with native graphics, so the bitmaps made and decoded here hold real pixels.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void textVoiceAndPicturesFromTheAlbumAndTheCameraAreSentIntoTheConversation() throws Exception {
        UserInfoEntity bob = peer();
        ChatActivity chat = chatWith(bob, "hi");
        YWConversation c = conversation(bob);

        type(chat, "hello bob");
        // Index 1, because Bob's "hi" is at index 0.
        YWMessage sent = messages(c).get(1);
        assertEquals("hello bob", sent.getContent());
        assertEquals(WXAPI.getInstance().getLoginUserId(), sent.getAuthorUserId());
        assertEquals(2, count(chat));

        // The record button switches the reply bar to voice mode; the voice key is then held for
        // two seconds of looper time before release.
        chat.findViewById(R.id.reply_bar_record).performClick();
        View record = chat.findViewById(R.id.chat_record);
        long t = SystemClock.uptimeMillis();
        record.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // Advancing the clock while the key is pressed gives the clip its length.
        idleFor(2000);
        record.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, 5, 5, 0));
        Host.idle();
        // The voice clip is stored at index 2 with subtype 2.
        assertEquals(2, messages(c).get(2).getSubType());

        DeviceMedia.addPicture("red", Color.RED);
        DeviceMedia.addPicture("blue", Color.BLUE);
        gridItem(chat, "选择照片");
        // The album picker is asked for at most 6 pictures; peek leaves the intent in place for
        // DeviceMedia.pick to answer.
        assertEquals(6, shadowOf(chat).peekNextStartedActivity().getIntExtra("maxCount", 0));
        // Each picked picture becomes its own message, so two picks take the count from 3 to 5;
        // subtype 1 marks pictures.
        DeviceMedia.pick(chat, 2);
        final YWConversation conv = c;
        Host.waitFor(() -> messages(conv).size() == 5);
        assertEquals(1, messages(c).get(4).getSubType());

        gridItem(chat, "拍照");
        Intent camera;
        do { // skips the guide pages shown over the chat
            Host.waitFor(() -> shadowOf(chat).peekNextStartedActivity() != null);
            camera = shadowOf(chat).getNextStartedActivity();
        } while (!MediaStore.ACTION_IMAGE_CAPTURE.equals(camera.getAction()));
        File shot = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        // The PNG is moved to the path the camera was told to write to, before the result is
        // returned.
        picture().renameTo(shot);
        shadowOf(chat).receiveResult(camera, Activity.RESULT_OK, new Intent());
        // A successful shot opens a preview, which must be run and confirmed before anything is
        // sent.
        Intent preview = shadowOf(chat).getNextStartedActivity();
        Activity show = Host.start(preview);
        // The first visible Button in the preview is cancel, and its sibling at index 1 sends.
        Button cancel = find(show.getWindow().getDecorView(), Button.class);
        ((ViewGroup) cancel.getParent()).getChildAt(1).performClick(); // "发送"
        shadowOf(chat).receiveResult(preview, Activity.RESULT_OK, shadowOf(show).getResultIntent());
        // The camera picture becomes the sixth message.
        Host.waitFor(() -> messages(conv).size() == 6);
        assertEquals(1, messages(c).get(5).getSubType());

        // text with a link is shown with the link apart
        type(chat, "see https://example.com");
        // Row 6 is the link text: hi, hello bob, the voice clip, the two album pictures and the
        // camera shot fill rows 0 to 5.
        View row = row(chat, 6);
        // Text with a link is drawn in the custom area, which keeps the whole text.
        ViewGroup link = row.findViewById(R.id.right_custom_msg);
        assertTrue(shownIn(row, link));
        assertEquals("see https://example.com", ((TextView) link.getChildAt(0)).getText().toString());
    }

    @Test
    public void anEmojiGoesIntoTheTextAndAGifIsSentFromTheFacePanel() throws Exception {
        UserInfoEntity bob = peer();
        ChatActivity chat = chatWith(bob, "hi");
        YWConversation c = conversation(bob);

        chat.findViewById(R.id.face_button).performClick();
        idleFor(200);
        // Tapping the view with id 1 in the emoji scroller puts text into the input field rather
        // than sending it.
        tap(chat, R.id.smily_scroller, 1);
        String typed = ((EditText) chat.findViewById(R.id.chat_inputtext)).getText().toString();
        assertTrue(typed, typed.length() > 0);
        chat.findViewById(R.id.chat_send).performClick();
        Host.idle();
        // The sent text equals the field's content, whatever characters the emoji uses.
        assertEquals(typed, messages(c).get(1).getContent());

        ((RadioButton) chat.findViewById(R.id.gif_radio)).setChecked(true);
        Host.idle();
        // On the GIF tab a tap sends at once, so the conversation grows to 3 messages and the new
        // one has a non-zero subtype.
        tap(chat, R.id.gif_smily_scroller, 2);
        assertEquals(3, messages(c).size());
        assertTrue(messages(c).get(2).getSubType() != 0);

        String pic = picture().getPath();
        // Bob sends back the same GIF content and then a picture, which become rows 3 and 4 of 5.
        StandInIMServer.deliverMessage(bob.getOpenimId(), YWMessageChannel.createTBGifMessage(messages(c).get(2).getContent()));
        StandInIMServer.deliverMessage(bob.getOpenimId(), YWMessageChannel.createImageMessag(pic, pic, 40, 40, 100, "png"));
        idleFor(100);
        assertEquals(5, count(chat));
        assertEquals(View.VISIBLE, row(chat, 4).findViewById(R.id.left_content_layout).getVisibility());
    }

    @Test
    public void aLocationIsPickedOnTheMapUploadedAndSentThenOpensTheMap() throws Exception {
        UserInfoEntity bob = peer();
        ChatActivity chat = chatWith(bob, "where are you");
        YWConversation c = conversation(bob);

        gridItem(chat, "位置");
        // The map screen runs from the intent the chat started; the image at the right of its top
        // bar confirms the spot and finishes the screen.
        Intent mapIntent = shadowOf(chat).getNextStartedActivity();
        ChatMapActivity map = (ChatMapActivity) Host.start(mapIntent);
        map.findViewById(com.beldatia.alacore.R.id.top_bar_right_image_view).performClick();
        Host.waitFor(map::isFinishing);
        Intent result = shadowOf(map).getResultIntent();
        String address = ((LocationResult) result.getSerializableExtra("extra_chat_map_location")).getAddress();
        // The returned address carries "_url:" followed by an http link, added before the chat
        // receives the result.
        assertTrue(address, address.contains("_url:http"));
        shadowOf(chat).receiveResult(mapIntent, Activity.RESULT_OK, result);
        Host.idle();
        // The chat sends the location as subtype 8.
        assertEquals(8, messages(c).get(1).getSubType());

        row(chat, 1).findViewById(R.id.right_content_layout).performClick();
        // Tapping a location bubble starts the map from the application context, so the intent is
        // read from the application's shadow.
        Intent open = shadowOf(chat.getApplication()).getNextStartedActivity();
        assertEquals(ChatMapActivity.class.getName(), open.getComponent().getClassName());
        // Type 1 is used for one's own location and type 2 for the other side's, as the next
        // bubble shows.
        assertEquals(1, open.getIntExtra("extra_chat_map_type", 0));

        // Bob's location has nothing after "_url:", and the map still starts with it.
        StandInIMServer.deliverMessage(bob.getOpenimId(), YWMessageChannel.createGeoMessage(30.5, 114.3, "Bob's place_url:"));
        Host.idle();
        row(chat, 2).findViewById(R.id.left_content_layout).performClick();
        Intent theirs = shadowOf(chat.getApplication()).getNextStartedActivity();
        assertEquals(2, theirs.getIntExtra("extra_chat_map_type", 0));
        assertNotNull(Host.start(theirs));
    }

    @Test
    public void aPersonalCardIsPickedAndSentAndCardBubblesOpenTheUserOrTheSociety() throws Exception {
        UserInfoEntity bob = peer();
        ChatActivity chat = chatWith(bob, "hi");
        YWConversation c = conversation(bob);

        gridItem(chat, "个人名片");
        Intent pick = shadowOf(chat).getNextStartedActivity();
        assertEquals(ContactsSelectActivity.class.getName(), pick.getComponent().getClassName());
        assertEquals("选择个人名片", pick.getStringExtra("extra_top_bar_name"));
        ArrayList<ComparableContact> picked = new ArrayList<ComparableContact>();
        // A contact with user id "77"; the card sent must carry that id.
        picked.add(new ComparableContact("Carol", "Carol", "", "oid-carol", "77", "", "tag"));
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("extra_result_selected_contacts", picked));
        Host.idle();
        String sent = messages(c).get(1).getMessageBody().getContent();
        // Checked as raw JSON text in the message body.
        assertTrue(sent, sent.contains("\"msgType\":\"1006\"") && sent.contains("\"userId\":\"77\""));
        View mine = row(chat, 1);
        assertTrue(shownIn(mine, mine.findViewById(R.id.right_custom_msg)));

        StandInIMServer.deliverMessage(bob.getOpenimId(), card("个人名片", bob.getUserId(), "Bob"));
        StandInIMServer.deliverMessage(bob.getOpenimId(), card("社群名片", "4242", "Club"));
        Host.idle();
        View theirs = row(chat, 2); // the card shows in place of an empty bubble
        assertTrue(shownIn(theirs, theirs.findViewById(R.id.left_custom_msg)));
        assertFalse(shownIn(theirs, theirs.findViewById(R.id.left_content_layout)));
        // The avatar tap's dialog is dismissed, so the later isShowing check can only pass for a
        // dialog that the card opens.
        row(chat, 0).findViewById(R.id.left_head).performClick();
        Dialog avatarCard = latestDialog();
        assertTrue(avatarCard.isShowing());
        avatarCard.dismiss();
        // A personal card opens a dialog, while a society card starts SocietyCardActivity with the
        // id taken from the card.
        row(chat, 2).findViewById(R.id.left_custom_msg).performClick();
        Host.idle();
        assertTrue(latestDialog().isShowing());
        row(chat, 3).findViewById(R.id.left_custom_msg).performClick();
        Intent society = shadowOf(chat).getNextStartedActivity();
        assertEquals(SocietyCardActivity.class.getName(), society.getComponent().getClassName());
        assertEquals("4242", society.getStringExtra("EXTRAS_GROUP_ID"));
    }

    @Test
    public void longPressCopiesForwardsAndDeletesAMessage() throws Exception {
        UserInfoEntity bob = peer();
        ChatActivity chat = chatWith(bob, "first", "copy me");
        YWConversation c = conversation(bob);

        // A long press on a bubble opens an action dialog holding the copy, forward and delete
        // buttons.
        row(chat, 1).findViewById(R.id.left_content_layout).performLongClick();
        latestDialog().findViewById(R.id.btn_copy).performClick();
        ClipboardManager cm = (ClipboardManager) chat.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("copy me", cm.getPrimaryClip().getItemAt(0).getText().toString());

        row(chat, 1).findViewById(R.id.left_content_layout).performLongClick();
        latestDialog().findViewById(R.id.btn_transmit).performClick();
        Intent forward = shadowOf(chat).getNextStartedActivity();
        assertEquals("转发信息", forward.getStringExtra("extra_top_bar_name"));
        // The forward picker receives the message itself as a serializable extra.
        assertEquals("copy me", ((YWMessage) forward.getSerializableExtra("extra_transmit_message")).getContent());
        UserInfoEntity carol = peer();
        FriendEntity friend = new FriendEntity();
        friend.setUserId(Long.parseLong(carol.getUserId()));
        friend.setOpenimId(carol.getOpenimId());
        friend.setNick("Carol");
        friend.setFriendType(1);
        // Carol is saved as a local friend so that the forward picker lists her.
        FriendDb.getInstance().saveFriend(friend);
        Activity picker = Host.start(forward);
        ListView contacts = (ListView) picker.findViewById(R.id.contacts_list_view);
        for (int i = 0; i < contacts.getAdapter().getCount(); i++) {
            // Only rows that hold a ComparableContact are clicked; all other rows are skipped.
            if (contacts.getAdapter().getItem(i) instanceof ComparableContact) {
                contacts.performItemClick(contacts.getAdapter().getView(i, null, contacts), i, i);
            }
        }
        // iv_right confirms the choice, and the message then appears in Carol's conversation.
        picker.findViewById(R.id.iv_right).performClick();
        Host.idle();
        YWConversation toCarol = conversation(carol);
        assertEquals("copy me", messages(toCarol).get(0).getContent());

        // Deleting row 0, "first", removes it from both the stored history and the list.
        row(chat, 0).findViewById(R.id.left_content_layout).performLongClick();
        latestDialog().findViewById(R.id.btn_delete).performClick();
        Host.idle();
        assertEquals(1, messages(c).size());
        assertEquals(1, count(chat));
        assertEquals("copy me", messages(c).get(0).getContent());
    }

    @Test
    public void aMessageThatFailedOfflineIsResentWithItsMarkAndAVoiceClipPlays() throws Exception {
        UserInfoEntity bob = peer();
        ChatActivity chat = chatWith(bob, "hi");
        YWConversation c = conversation(bob);
        String me = WXAPI.getInstance().getLoginUserId();
        // With the IM session kicked off, the typed message is shown but not stored: one message
        // is stored, two rows are shown.
        StandInIMServer.kickOff();
        Host.idle();
        type(chat, "lost");
        assertEquals(1, messages(c).size());
        assertEquals(2, count(chat));

        // Logging back in with the same user id lets sending work again; the failed row shows its
        // send_state mark.
        LoginHelper.getInstance().getIMKit().getLoginService().login(YWLoginParam.createLoginParam(me, "x"), null);
        Host.idle();
        View mark = row(chat, 1).findViewById(R.id.send_state);
        assertEquals(View.VISIBLE, mark.getVisibility());
        // Clicking the mark resends, which stores "lost" after "hi".
        mark.performClick();
        Host.idle();
        assertEquals("lost", messages(c).get(1).getContent());

        // The audio path points at a PNG file, with a duration of 3000; the clip is marked unread
        // so that playing it can change the state.
        YWMessage clip = YWMessageChannel.createAudioMessage(picture().getPath(), 3000, 100, "amr");
        ((YWAudioMessageBody) clip.getMessageBody()).setHasRead(YWMessageType.ReadState.unread);
        StandInIMServer.deliverMessage(bob.getOpenimId(), clip);
        Host.idle();
        // Playing the clip needs mounted external storage, which is set just before the tap.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the phone's storage
        row(chat, 2).findViewById(R.id.left_content_layout).performClick();
        Host.idle();
        // Playing a clip marks it read.
        assertEquals(YWMessageType.ReadState.read, ((YWAudioMessageBody) messages(c).get(2).getMessageBody()).getHasRead());
    }

    @Test
    public void inASocietyChatTheFirstMessageOfTheDayIsReportedAndMessagesArePraisedAndCommented() throws Exception {
        UserInfoEntity bob = peer();
        // Bob creates the society before the new user signs in and joins.
        long tid = bobsSociety(bob);
        ChatActivity chat = joinedChat(tid);

        type(chat, "morning all");
        // Once the first message of the day is reported, it is recorded locally in
        // ChatSocietyFirstDb.
        Host.waitFor(() -> ChatSocietyFirstDb.getInstance().getEntityByChatId(tid + "") != null);
        // After the report, the backend answers FALSE for this society.
        assertEquals(Boolean.FALSE, new FindApiImpl().apiSayFirstPerDay(tid + ""));

        StandInIMServer.deliverTribeMessage(tid, bob.getOpenimId(), YWMessageChannel.createTextMessage("essence?"));
        Host.idle();
        // Bob's message is taken from the adapter up front, because the essence lookups need its
        // id.
        YWMessage bobs = (YWMessage) list(chat).getAdapter().getItem(1);
        // The name shown is Bob's society nickname, not his account name.
        assertEquals("Bobby", ((TextView) row(chat, 1).findViewById(R.id.left_name)).getText().toString());
        row(chat, 1).findViewById(R.id.iv_left_praise).performClick();
        // The praise goes to the backend, which then lists the message as an essence with one
        // praise.
        Host.waitFor(() -> essence(tid, bobs) != null && essence(tid, bobs).getPraiseCount() == 1);

        row(chat, 1).findViewById(R.id.iv_left_comment).performClick();
        Dialog comment = latestDialog();
        ((EditText) comment.findViewById(R.id.tv_send_content)).setText("nice one");
        comment.findViewById(R.id.iv_send).performClick();
        // The comment dialog's send is given 200 ms before the backend's comment count is awaited.
        idleFor(200);
        Host.waitFor(() -> essence(tid, bobs).getRecommentCount() == 1);
    }

    /** Types "@" in the tribe chat, picks the row with this text in the member picker, sends. */
    static YWMessage mention(ChatActivity chat, String row) throws Exception {
        ((EditText) chat.findViewById(R.id.chat_inputtext)).setText("hi @");
        // Typing a trailing "@" starts the member picker for a result, with request code 99,
        // without any click.
        ShadowActivity.IntentForResult started = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(99, started.requestCode);
        Intent pick = started.intent;
        Activity picker = Host.start(pick);
        ListView rows = find(picker.getWindow().getDecorView(), ListView.class);
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            // Rows are compared with equals, so "Bobby" or "all" must match an item exactly.
            if (row.equals(rows.getAdapter().getItem(i))) {
                rows.performItemClick(rows.getAdapter().getView(i, null, rows), i, i);
            }
        }
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        chat.findViewById(R.id.chat_send).performClick();
        Host.idle();
        // The sent message is the last row of the list.
        return (YWMessage) list(chat).getAdapter().getItem(count(chat) - 1);
    }

    @Test
    public void typingAtInATribeChatPicksAMemberOrAllAndSendsATribeAtMessage() throws Exception {
        UserInfoEntity bob = peer();
        long tid = bobsSociety(bob);
        ChatActivity chat = joinedChat(tid);

        YWMessage toBob = mention(chat, "Bobby");
        // The picked name is inserted after "@", followed by a trailing space.
        assertEquals("hi @Bobby ", toBob.getContent());
        // At flag 1 marks a single member and 2 marks everyone.
        assertEquals(1, toBob.getAtFlag());
        YWMessage toAll = mention(chat, "all");
        assertEquals("hi @all ", toAll.getContent());
        assertEquals(2, toAll.getAtFlag());
    }

    @Test
    public void theEssenceEntryOpensTheListAndAPushedEssenceShowsABannerThatOpensIt() throws Exception {
        Activity home = signedIn();
        // Here the signed-in user creates the society, so the chat opens on that user's own
        // society.
        long tid = society();
        ChatActivity chat = openTribe(home, tid, "004");

        chat.findViewById(R.id.iv_essence_entrance).performClick();
        Intent list = shadowOf(chat).getNextStartedActivity();
        assertEquals(SocietyEssenceListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals(tid + "", list.getStringExtra("society_id"));

        // Bob joins and praises my line, through his own calls: the backend pushes the essence to me.
        String mine = MiscUtils.getSharepreferenceValue(ConstantApi.APP_USER_INFO, ConstantApi.SharedPreferences.APP_OPEN_IM_ID, "");
        // The user's own open IM id is read before switching to the peer, because it names the
        // author of the praised message.
        ConstantApi.setUserInfo2Local(peer());
        join(tid);
        RecommendEssencePost praise = new RecommendEssencePost();
        praise.setType(1);
        praise.setOpenimGroupId(String.valueOf(tid));
        // The message id and text need not match a real message; the banner shows the pushed text
        // and opens that id.
        praise.setMessageId("99");
        praise.setMessage("best line");
        praise.setMessageType("1");
        praise.setMessageUoid(mine);
        new FindApiImpl().apiRecommendEssence(praise);
        View banner = chat.findViewById(R.id.layout_society_essence);
        Host.waitFor(() -> banner.getVisibility() == View.VISIBLE);
        assertEquals("best line", ((TextView) banner.findViewById(R.id.tv_content)).getText().toString());
        banner.performClick();
        assertEquals("99", shadowOf(chat).getNextStartedActivity().getStringExtra("message_id"));
        // Nine seconds later the banner has hidden itself.
        idleFor(9000);
        assertEquals(View.GONE, banner.getVisibility());
    }

    @Test
    public void theSettingsButtonOpensTheSettingsOfEachKindOfChat() throws Exception {
        UserInfoEntity bob = peer();
        Activity home = signedIn();
        ChatActivity p2p = openP2P(home, fromBob(bob, "hi"));
        p2p.findViewById(R.id.iv_set).performClick();
        Intent set = shadowOf(p2p).getNextStartedActivity();
        assertEquals(ChatP2PSettingActivity.class.getName(), set.getComponent().getClassName());
        // The P2P settings receive the peer's open IM id.
        assertEquals(bob.getOpenimId(), set.getStringExtra("EXTRAS_CHAT_USERID"));

        long tid = society();
        ChatActivity club = openTribe(home, tid, "004");
        club.findViewById(R.id.iv_set).performClick();
        assertEquals(GroupSocietySettingActivity.class.getName(), shadowOf(club).getNextStartedActivity().getComponent().getClassName());
        // The same society opened with chat type 001 leads to the general group settings, which
        // receive the tribe id.
        ChatActivity group = openTribe(home, tid, "001");
        group.findViewById(R.id.iv_set).performClick();
        Intent g = shadowOf(group).getNextStartedActivity();
        assertEquals(GroupGeneralSettingActivity.class.getName(), g.getComponent().getClassName());
        assertEquals(tid, g.getLongExtra("extraTribeId", 0));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aBackgroundChosenInTheSettingsIsUploadedAndKeptThenCleared() throws Exception {
        // The red picture on the device is what the album pick returns.
        DeviceMedia.addPicture("wall", Color.RED);
        UserInfoEntity bob = peer();
        ChatActivity chat = chatWith(bob, "hi");
        chat.findViewById(R.id.iv_set).performClick();
        Intent setIntent = shadowOf(chat).getNextStartedActivity();
        setBackground(chat, setIntent);
        // The upload ends with an http URL kept for this peer in ChatBackgroundImageDb.
        Host.waitFor(() -> ChatBackgroundImageDb.getInstance().getImageByOpenImId(bob.getOpenimId()) != null);
        assertTrue(ChatBackgroundImageDb.getInstance().getImageByOpenImId(bob.getOpenimId()).getImageUrl().startsWith("http"));

        // Reopened from the same intent, the settings' restore option removes the record and
        // returns an empty imageUrl.
        ChatP2PSettingActivity settings = (ChatP2PSettingActivity) Host.start(setIntent);
        settings.findViewById(R.id.set_background).performClick();
        choose("恢复默认背景");
        assertNull(ChatBackgroundImageDb.getInstance().getImageByOpenImId(bob.getOpenimId()));
        assertEquals("", shadowOf(settings).getResultIntent().getStringExtra("imageUrl"));
        shadowOf(chat).receiveResult(setIntent, Activity.RESULT_OK, shadowOf(settings).getResultIntent());
        // An empty URL hides the chat's background view.
        assertEquals(View.GONE, chat.findViewById(R.id.background_img).getVisibility());
        // a background set again in the same open chat shows again
        setBackground(chat, setIntent);
        // A new background shows in the same open chat, without reopening it.
        assertEquals(View.VISIBLE, chat.findViewById(R.id.background_img).getVisibility());
    }

    /** Picks a picture as the background in the settings the chat started and hands their result back. */
    static void setBackground(ChatActivity chat, Intent setIntent) throws Exception {
        ChatP2PSettingActivity settings = (ChatP2PSettingActivity) Host.start(setIntent);
        settings.findViewById(R.id.set_background).performClick();
        choose("从相册选取");
        // The album picker is limited to one picture.
        assertEquals(1, shadowOf(settings).peekNextStartedActivity().getIntExtra("image_select_count", 0));
        DeviceMedia.pick(settings, 1);
        // Picking finishes the settings screen, and the chat then receives its result.
        assertTrue(settings.isFinishing());
        shadowOf(chat).receiveResult(setIntent, Activity.RESULT_OK, shadowOf(settings).getResultIntent());
    }

    @Test
    public void p2pSettingsPinMuteClearTheHistoryAndStartAGroupChat() throws Exception {
        UserInfoEntity bob = peer();
        ChatActivity chat = chatWith(bob, "hi");
        YWConversation c = conversation(bob);
        chat.findViewById(R.id.iv_set).performClick();
        ChatP2PSettingActivity settings = (ChatP2PSettingActivity) Host.next(chat);

        settings.findViewById(R.id.switch_message_top).performClick();
        // Pinning is stored on the IM conversation at once.
        assertTrue(c.isTop());
        chat.findViewById(R.id.iv_set).performClick();
        // When the settings are reopened, the pin switch reflects the stored state.
        CustomSwitch pinned = Host.next(chat).findViewById(R.id.switch_message_top);
        assertTrue(pinned.isChecked()); // opened again, the settings show it pinned
        YWContactManager contacts = (YWContactManager) WXAPI.getInstance().getContactService();
        // The EXTRAS_CHAT_ID extra serves as the app key for the receive-flag lookup.
        String appKey = settings.getIntent().getStringExtra("EXTRAS_CHAT_ID");
        // The receive flag is 1 before muting and 2 after the notice switch is flipped.
        assertEquals(1, contacts.getMsgRecFlagForContact(bob.getOpenimId(), appKey));
        settings.findViewById(R.id.switch_notice).performClick();
        Host.idle();
        assertEquals(2, contacts.getMsgRecFlagForContact(bob.getOpenimId(), appKey));

        settings.findViewById(R.id.clear_msg).performClick();
        ((AlertDialog) latestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming with the clear dialog's positive button empties the stored history.
        Host.idle();
        assertEquals(0, messages(c).size());

        settings.findViewById(R.id.add_friend).performClick();
        Intent start = shadowOf(settings).getNextStartedActivity();
        // Starting a group chat from here preselects the peer.
        assertEquals("发起聊天", start.getStringExtra("extra_top_bar_name"));
        @SuppressWarnings("unchecked")
        List<ComparableContact> initial = (List<ComparableContact>) start.getSerializableExtra("extra_initial_selected_contacts");
        assertEquals(bob.getOpenimId(), initial.get(0).getOpenImId());
    }
}
