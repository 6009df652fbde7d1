/*
 * Tests the publish screen opened from My dynamics: a full post with pictures, a place, a hidden
 * friend and a reminded friend; a failed send that keeps its state; and the rules that enable the
 * send button. openAlbum drives the add-picture dialog and pick drives the contact chooser. Child
 * screens are opened with Dyn.started and their results are handed back with Dyn.result, so each
 * child must be returned before the next step reads the publish screen. One-element Intent arrays
 * act as out-parameters, so a helper can return the started activity and also expose the intent
 * that started it.
 */
package com.beldatia.im.activity.dynamic;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.beldatia.backend.BackendServer;
import com.beldatia.alaalbum.library.activity.SelectImageActivity;
import com.beldatia.im.AppTestRunner;
import com.beldatia.im.DeviceMedia;
import com.beldatia.im.Host;
import com.beldatia.im.R;
import com.beldatia.im.activity.MapActivity;
import com.beldatia.im.activity.friend.ContactsSelectActivity;
import com.beldatia.im.entity.ComparableContact;
import com.beldatia.im.libapi.ConstantApi;
import com.beldatia.im.libapi.impl.DynamicApiImpl;
import com.beldatia.im.libapi.pojo.DynamicEntity;
import com.beldatia.im.libapi.pojo.LoginEntity;
import com.beldatia.im.libapi.vo.dynami.GetDynamicByIdParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Y6 publish a post and Y7 preview or remove its pictures; the empty post; who may see it. */
@RunWith(AppTestRunner.class)
public class DynamicPublishTest {

    @Test
    public void publishesTextPicturesPlaceHiddenAndRemindedFromMyDynamics() throws Exception {
        // Three accounts: Me posts, Bob and Carol are both friends, so either could see the post
        // unless it is hidden.
        LoginEntity bob = Dyn.user("Bob"), carol = Dyn.user("Carol"), me = Dyn.user("Me");
        Dyn.befriend(me, bob);
        Dyn.befriend(me, carol);
        // Three device pictures exist, so the album can return three.
        DeviceMedia.addPicture("red", Color.RED);
        DeviceMedia.addPicture("blue", Color.BLUE);
        DeviceMedia.addPicture("green", Color.GREEN);
        DynamicActivity mine = Dyn.openMyDynamics(Dyn.launch(me, bob, carol));
        Dyn.shown(mine, 0);

        // toPublish keeps the intent that opened the publish screen, so its result can be
        // delivered to My dynamics at the end. step is reused for every child screen of the
        // publish screen.
        Intent[] toPublish = new Intent[1], step = new Intent[1];
        mine.findViewById(R.id.imgbtn_topbar_publish).performClick();
        Activity publish = Dyn.started(mine, toPublish);
        ((EditText) publish.findViewById(R.id.edittext_content)).setText("Sunday at the lake");

        // three pictures from the album ("从相册选取" in the bottom picker)
        assertEquals(9, openAlbum(publish).getIntExtra("image_select_count", 0));
        // All three pictures become three thumbnails in the container.
        DeviceMedia.pick(publish, 3);
        LinearLayout thumbs = (LinearLayout) publish.findViewById(R.id.layout_image_container);
        assertEquals(3, thumbs.getChildCount());

        // the first one previewed and removed in the gallery
        thumbs.getChildAt(0).performClick();
        // The gallery gets the full list of three paths, and the counter starts at the tapped
        // first picture.
        Activity gallery = Dyn.started(publish, step);
        assertEquals(3, step[0].getStringArrayListExtra("imageList").size());
        assertEquals("1/3", ((TextView) gallery.findViewById(R.id.tv_index)).getText().toString());
        gallery.findViewById(R.id.img_btn_trash).performClick();
        // Trashing the current picture shrinks the total from 3 to 2 while staying at position 1.
        assertEquals("1/2", ((TextView) gallery.findViewById(R.id.tv_index)).getText().toString());
        gallery.findViewById(R.id.iv_topbar_left).performClick();
        // Only after the gallery's result comes back does the publish screen rebuild its
        // thumbnails to two.
        Dyn.result(publish, step[0], gallery);
        assertEquals(2, thumbs.getChildCount());

        // a place from the map
        publish.findViewById(R.id.layout_location_publish).performClick();
        Activity map = Dyn.started(publish, step);
        assertEquals(MapActivity.class.getName(), step[0].getComponent().getClassName());
        ListView places = (ListView) map.findViewById(R.id.list_view_place);
        // The place list may first hold a single row, so the wait is for a second row, which is
        // then chosen at position 1.
        Host.waitFor(() -> places.getAdapter().getCount() > 1);
        places.performItemClick(null, 1, 1);
        Dyn.result(publish, step[0], map);
        String place = ((TextView) publish.findViewById(R.id.tv_location)).getText().toString();
        // The chosen place is kept and later compared with the address stored on the server.
        assertFalse(place.isEmpty());

        // hidden from Carol, Bob reminded
        pick(publish, R.id.layout_fobid, "Carol");
        // Each pick adds one avatar to its own container, one for hidden friends and one for
        // reminded friends.
        pick(publish, R.id.layout_at_friend, "Bob");
        assertEquals(1, ((LinearLayout) publish.findViewById(R.id.image_forbid_container)).getChildCount());
        assertEquals(1, ((LinearLayout) publish.findViewById(R.id.image_at_friends_container)).getChildCount());

        publish.findViewById(R.id.button_publish).performClick();
        Host.waitFor(publish::isFinishing);
        // A successful publish finishes with result code 1002; leaving an empty screen uses 1001
        // (see the last test).
        assertEquals(1002, shadowOf(publish).getResultCode());
        // Delivering the publish result switches My dynamics to the friends' feed, which now shows
        // the new post.
        Dyn.result(mine, toPublish[0], publish);
        // back on the friends' feed
        assertEquals("动态圈", ((TextView) mine.findViewById(R.id.tv_topbar_title)).getText().toString());
        assertEquals(Collections.singletonList("Sunday at the lake"), Dyn.shown(mine, 1));

        // Reads the post back from the server as Me, page 1 with an empty friend id, to check what
        // was actually stored.
        ConstantApi.setUserInfo2Local(me.getUserInfo());
        GetDynamicByIdParams params = new GetDynamicByIdParams();
        params.setPageNo(1);
        params.setFriendId("");
        DynamicEntity held = new DynamicApiImpl().getFriendsDynamicByFriendId(params).getDynamicList().get(0);
        // The server keeps the picture addresses as one comma-separated string; two are left after
        // the gallery removed one.
        assertEquals(2, held.getImageUrl().split(",").length);
        assertEquals(place, held.getAddress());
        // atUser holds Bob's id, the reminded friend.
        assertEquals(Dyn.id(bob), held.getAtUser());
        assertEquals(Collections.singletonList("Sunday at the lake"), Dyn.feedOf(bob));
        // Carol was hidden, so her feed stays empty while Bob's shows the post.
        assertEquals(Collections.emptyList(), Dyn.feedOf(carol));
    }

    @Test
    public void aFailedPublishAndACancelledAlbumKeepTheHiddenFriendAndThePictures() throws Exception {
        // Same setup as above with two pictures; this time Carol is hidden before a send that
        // fails.
        LoginEntity bob = Dyn.user("Bob"), carol = Dyn.user("Carol"), me = Dyn.user("Me");
        Dyn.befriend(me, bob);
        Dyn.befriend(me, carol);
        DeviceMedia.addPicture("red", Color.RED);
        DeviceMedia.addPicture("blue", Color.BLUE);
        DynamicActivity mine = Dyn.openMyDynamics(Dyn.launch(me, bob, carol));
        mine.findViewById(R.id.imgbtn_topbar_publish).performClick();
        Activity publish = Host.next(mine);
        ((EditText) publish.findViewById(R.id.edittext_content)).setText("Picnic");
        // Carol is hidden first so the test can show that this choice survives the failed send.
        pick(publish, R.id.layout_fobid, "Carol");

        // the server cannot be reached: the post fails and keeps Carol hidden
        BackendServer.unreachable = true;
        try {
            // The send runs while the server is unreachable, so only the failure toast appears and
            // the screen stays open.
            publish.findViewById(R.id.button_publish).performClick();
            Host.waitFor(() -> "发布失败！".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            BackendServer.unreachable = false;
        }

        // a picture removed in the gallery leaves no thumbnail, though the text stays
        Intent[] step = new Intent[1];
        // One album picture is removed again in the gallery, leaving no thumbnails while the typed
        // text remains.
        openAlbum(publish);
        DeviceMedia.pick(publish, 1);
        LinearLayout thumbs = (LinearLayout) publish.findViewById(R.id.layout_image_container);
        thumbs.getChildAt(0).performClick();
        Activity gallery = Dyn.started(publish, step);
        gallery.findViewById(R.id.img_btn_trash).performClick();
        Dyn.result(publish, step[0], gallery);
        assertEquals(0, thumbs.getChildCount());

        // two album pictures, then the album opened again and left: both stay and are sent
        openAlbum(publish);
        DeviceMedia.pick(publish, 2);
        // Reopening the album with two pictures already chosen still offers a limit of 9.
        Intent again = openAlbum(publish);
        assertEquals(9, again.getIntExtra("image_select_count", 0));
        // Consumes the album intent and answers it with RESULT_CANCELED and no data, which must
        // leave the two chosen pictures untouched.
        shadowOf(publish).receiveResult(shadowOf(publish).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertEquals(2, thumbs.getChildCount());
        // The retry succeeds; Bob sees the post and Carol does not, so the hidden friend from
        // before the failure was kept.
        publish.findViewById(R.id.button_publish).performClick();
        Host.waitFor(publish::isFinishing);
        assertEquals(Collections.singletonList("Picnic"), Dyn.feedOf(bob));
        assertEquals(Collections.emptyList(), Dyn.feedOf(carol));
        ConstantApi.setUserInfo2Local(me.getUserInfo());
        // Both album pictures from before the cancelled album were sent.
        assertEquals(2, Dyn.feed(me).get(0).getImageUrl().split(",").length);
    }

    /** "添加图片" → "从相册选取": the album picker; returns the intent that starts it. */
    private static Intent openAlbum(Activity publish) {
        // The add-images button opens a dialog whose list offers the picture sources.
        publish.findViewById(R.id.btn_add_images).performClick();
        ListView choices = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list_view_line);
        // Row 1 of the dialog list is the album choice.
        choices.performItemClick(choices.getChildAt(1), 1, 1);
        // Uses peek rather than get so the intent stays queued for DeviceMedia.pick or for the
        // caller, as the cancel at the receiveResult step consumes it later.
        Intent album = shadowOf(publish).peekNextStartedActivity();
        assertEquals(SelectImageActivity.class.getName(), album.getComponent().getClassName());
        return album;
    }

    /** Opens the contact picker from the row, ticks the friend and confirms. */
    private static void pick(Activity publish, int row, String nick) throws Exception {
        Intent[] step = new Intent[1];
        publish.findViewById(row).performClick();
        // The row must open the contact chooser, checked by its class name.
        Activity contacts = Dyn.started(publish, step);
        assertEquals(ContactsSelectActivity.class.getName(), step[0].getComponent().getClassName());
        ListView list = (ListView) contacts.findViewById(R.id.contacts_list_view);
        // Waits until the chooser lists more than one row before searching it.
        Host.waitFor(() -> list.getAdapter().getCount() > 1);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            // Rows that are not ComparableContact are skipped; every contact whose nick matches is
            // clicked once.
            if (item instanceof ComparableContact && nick.equals(((ComparableContact) item).getNick())) {
                list.performItemClick(null, i, i);
            }
        }
        // The top-right button confirms the selection, and its result is then handed back to the
        // publish screen.
        contacts.findViewById(R.id.iv_right).performClick();
        Dyn.result(publish, step[0], contacts);
    }

    @Test
    public void anEmptyPostCannotBeSent() throws Exception {
        // A single account with no friends is enough to test the send button.
        LoginEntity me = Dyn.user("Me");
        DynamicActivity mine = Dyn.openMyDynamics(Dyn.launch(me));
        mine.findViewById(R.id.imgbtn_topbar_publish).performClick();
        Activity publish = Host.next(mine);
        TextView send = (TextView) publish.findViewById(R.id.button_publish);
        EditText text = (EditText) publish.findViewById(R.id.edittext_content);
        // With no text and no pictures the send button starts disabled; typing enables it, and
        // clearing the text disables it again.
        assertFalse(send.isEnabled());
        text.setText("x");
        assertTrue(send.isEnabled());
        text.setText("");
        assertFalse(send.isEnabled());

        // a picture alone may be sent; removing it in the gallery disables sending again
        String pic = DeviceMedia.addPicture("only", Color.RED);
        Intent[] step = new Intent[1];
        openAlbum(publish);
        DeviceMedia.pick(publish, 1);
        // A picture alone, with the text empty, is enough to enable sending.
        assertTrue(send.isEnabled());
        ((LinearLayout) publish.findViewById(R.id.layout_image_container)).getChildAt(0).performClick();
        Activity gallery = Dyn.started(publish, step);
        // The gallery receives exactly the one chosen path.
        assertEquals(Arrays.asList(pic), step[0].getStringArrayListExtra("imageList"));
        gallery.findViewById(R.id.img_btn_trash).performClick();
        // Trashing the only picture finishes the gallery by itself, with no back press.
        assertTrue(gallery.isFinishing());
        Dyn.result(publish, step[0], gallery);
        // Once the last picture is gone, sending is disabled again and no thumbnail is left.
        assertFalse(send.isEnabled());
        assertEquals(0, ((LinearLayout) publish.findViewById(R.id.layout_image_container)).getChildCount());
        // leaving an empty screen needs no confirmation
        publish.findViewById(R.id.imagebutton_publish_back).performClick();
        // Back on an empty screen finishes at once with result code 1001.
        assertEquals(1001, shadowOf(publish).getResultCode());
    }
}
