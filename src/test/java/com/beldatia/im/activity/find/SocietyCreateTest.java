/*
 * Covers creating a society. The first test opens SocietyCreateActivity from the find tab, submits
 * empty to get the validation toast, then fills each field through the child screen the form
 * starts, passing each child's result back with receiveResult because results aren't delivered on
 * their own here. It then presses Send until the success dialog shows and reads the new society
 * back from the server. The second test starts SocietySelectActivity and several find screens with
 * bare intents and checks that none finishes at once. photo() writes the small JPEG used as the
 * picked album image.
 */
package com.beldatia.im.activity.find;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.mobileim.ui.multi.lightservice.MultiPickGalleryActivity;
import com.beldatia.alacore.clip.ClipHeaderActivity;
import com.beldatia.alacore.util.MiscUtils;
import com.beldatia.im.Accounts;
import com.beldatia.im.AppTestRunner;
import com.beldatia.im.Host;
import com.beldatia.im.R;
import com.beldatia.im.activity.HomeTabsFragmentActivity;
import com.beldatia.im.activity.MapActivity;
import com.beldatia.im.libapi.pojo.SocietyCardEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Creating a society from the find tab: logo, tags (at most three), place, billboard, verify switch. */
@RunWith(AppTestRunner.class)
public class SocietyCreateTest {

    @Test
    public void createSendsEveryFieldAndTheNewSocietyCountsAsJoined() throws Exception {
        // A fresh account signed into the app; the home activity is cast for its support fragment
        // manager.
        Activity home = Accounts.launchSignedIn(Societies.account(), Societies.PASSWORD);
        View tab = Societies.tab((FragmentActivity) home, HomeTabsFragmentActivity.TAB_FIND).getView();
        tab.findViewById(R.id.iv_society_create).performClick();
        Activity create = Societies.open(home, SocietyCreateActivity.class);

        create.findViewById(R.id.btn_send).performClick();
        // Sending with nothing filled in only shows this toast.
        assertEquals("请填写信息", ShadowToast.getTextOfLatestToast());

        ((EditText) create.findViewById(R.id.ed_name)).setText("Kite flyers");

        // Logo: from the album, clipped, uploaded.
        create.findViewById(R.id.layout_logo).performClick();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list_view_line)).performItemClick(null, 1, 1);
        // Item 1 of the picture dialog's list leads to the gallery picker.
        Intent gallery = Societies.started(create, MultiPickGalleryActivity.class);
        File photo = photo();
        ArrayList<String> picked = new ArrayList<>();
        picked.add(photo.getPath());
        // The gallery answers with the list of picked paths under result_list; one path is picked.
        shadowOf(create).receiveResult(gallery, Activity.RESULT_OK, new Intent().putStringArrayListExtra("result_list", picked));
        Intent clip = Societies.started(create, ClipHeaderActivity.class);
        // The clip screen answers with the file's Uri; the upload may still be running when Send
        // is first pressed below.
        shadowOf(create).receiveResult(clip, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        // Tags: the fourth pick is refused with a dialog.
        create.findViewById(R.id.layout_attr).performClick();
        Intent tagsIntent = Societies.started(create, SocietyTagSelectActivity.class);
        Activity tags = Host.start(tagsIntent);
        ListView list = tags.findViewById(R.id.list_tags);
        // Waits for more than three tags, so four distinct picks are possible.
        Host.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 3);
        // Save stays disabled while no tag is picked.
        assertFalse(tags.findViewById(R.id.text_save).isEnabled());
        for (int i = 0; i < 4; i++) {
            list.performItemClick(null, i, 0);
        }
        tags.getFragmentManager().executePendingTransactions();
        // The fourth pick is refused by a dialog fragment.
        assertTrue(tags.getFragmentManager().getFragments().stream().anyMatch(f -> f instanceof DialogFragment));
        tags.findViewById(R.id.text_save).performClick();
        Intent chosen = shadowOf(tags).getResultIntent();
        // Only the first three picks are kept in the result.
        assertEquals(3, chosen.getStringArrayListExtra("extra_selected_tags_id").size());
        shadowOf(create).receiveResult(tagsIntent, Activity.RESULT_OK, chosen);

        // Place: the first place the map offers.
        create.findViewById(R.id.ed_location).performClick();
        Intent mapIntent = Societies.started(create, MapActivity.class);
        Activity map = Host.start(mapIntent);
        ListView places = map.findViewById(R.id.list_view_place);
        // Waits for the map's place list to load before picking the first place.
        Host.waitFor(() -> places.getAdapter() != null && places.getAdapter().getCount() > 0);
        places.performItemClick(null, 0, 0);
        shadowOf(create).receiveResult(mapIntent, Activity.RESULT_OK, shadowOf(map).getResultIntent());

        // Billboard.
        create.findViewById(R.id.ed_desc).performClick();
        Intent boardIntent = Societies.started(create, SocietyBillboardEditActivity.class);
        Activity board = Host.start(boardIntent);
        ((EditText) board.findViewById(R.id.edit_billboard)).setText("Sundays on the hill");
        board.findViewById(R.id.text_submit).performClick();
        shadowOf(create).receiveResult(boardIntent, Activity.RESULT_OK, shadowOf(board).getResultIntent());
        assertEquals("Sundays on the hill", ((TextView) create.findViewById(R.id.ed_desc)).getText().toString());

        // Turning the switch on makes the society need verification, read back as 1 below.
        create.findViewById(R.id.switch_need_verify).performClick();
        // Send is pressed until the logo upload has come back and the society is made.
        Host.waitFor(() -> {
            // Each poll presses Send again; the loop ends once the success dialog is attached.
            create.findViewById(R.id.btn_send).performClick();
            return create.getFragmentManager().findFragmentByTag("dialog_create_society_success") != null;
        });
        // The stored value is a comma-separated list of open-IM ids; the last entry is taken as
        // the new society, e.g. a value ending ",123" gives 123.
        String joined = MiscUtils.getSharepreferenceValue("__remote_global_config_shared_per__", "__remote_global_config_open_im_id__", "");
        SocietyCardEntity card = Societies.card(Long.parseLong(joined.substring(joined.lastIndexOf(',') + 1)));
        // The server stores the society name with the "004_" prefix.
        assertEquals("004_Kite flyers", card.getName());
        assertEquals("Sundays on the hill", card.getBillboard());
        assertEquals(1, card.getNeedVerify());
        assertEquals(3, card.getTagNames().split(",").length);
        // A URL as icon shows the logo upload reached the server.
        assertTrue(card.getIconUrl().startsWith("http"));
        // The creator counts as a member of the new society.
        assertEquals(1, card.getInGroup());
    }

    @Test
    public void selectScreenOpensCreateForACompanyAndScreensWithoutCallersOpen() throws Exception {
        Accounts.launchSignedIn(Societies.account(), Societies.PASSWORD);
        Context app = RuntimeEnvironment.getApplication();
        Activity select = Host.start(new Intent(app, SocietySelectActivity.class));
        select.findViewById(R.id.iv_company).performClick();
        Intent create = Societies.started(select, SocietyCreateActivity.class);
        // The company button sets EXTRAS_TYPE to 1; the default 0 would mean the extra was
        // missing.
        assertEquals(1, create.getIntExtra("EXTRAS_TYPE", 0));
        assertFalse(Host.start(create).isFinishing());
        // Each screen started without extras must stay open rather than finish at once.
        for (Class<?> screen : new Class<?>[]{FindDetailActivity.class, SocietyListActivity.class, SocietyInteractionActivity.class}) {
            assertFalse(Host.start(new Intent(app, screen)).isFinishing());
        }
    }

    private static File photo() throws Exception {
        File file = File.createTempFile("logo", ".jpg");
        // An 8×8 bitmap saved as JPEG at quality 90; try-with-resources closes the stream before
        // the file is returned.
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }
}
