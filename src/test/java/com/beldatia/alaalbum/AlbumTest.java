/*
 * Robolectric tests that drive the album screens through their views and check titles, counters,
 * popups and the results they return. Pictures come from DeviceMedia or are PNG files written to
 * the cache directory, and activities start through Host.start. deliver carries a finished
 * screen's parcelled result back to its caller. Timed behaviour is checked by advancing the main
 * looper's clock with later instead of waiting in real time.
 */
package com.beldatia.alaalbum;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.Parcel;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.beldatia.alaalbum.library.activity.BigImageActivity;
import com.beldatia.alaalbum.library.activity.FullImageActivity;
import com.beldatia.alaalbum.library.activity.SelectImageActivity;
import com.beldatia.alaalbum.library.model.ImageData;
import com.beldatia.alacore.clip.ClipActivity;
import com.beldatia.alacore.clip.ClipHeaderActivity;
import com.beldatia.im.AppTestRunner;
import com.beldatia.im.DeviceMedia;
import com.beldatia.im.Host;
import com.beldatia.im.activity.dynamic.GalleryImagePathActivity;
import com.beldatia.im.libapi.impl.CommonApiImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The album's own screens: picker, preview, big-picture viewer, picked-picture gallery, avatar crop. */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AlbumTest {

    /** The picker as a caller opens it: at most {@code count}, these paths already chosen. */
    private static Activity picker(int count, String... selected) throws Exception {
        // The limit and the preselected paths travel as the image_select_count and image_selected
        // extras.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectImageActivity.class)
                .putExtra("image_select_count", count)
                .putStringArrayListExtra("image_selected", new ArrayList<>(Arrays.asList(selected)));
        return Host.start(intent);
    }

    private static GridView grid(Activity picker, int pictures) throws Exception {
        GridView grid = (GridView) picker.findViewById(R.id.gridview);
        // Returns only once Host.waitFor sees the grid's adapter count reach the expected number
        // of pictures.
        Host.waitFor(() -> grid.getAdapter().getCount() == pictures);
        return grid;
    }

    private static CheckBox cell(GridView grid, int position) {
        // Builds a fresh row with no convert view each time, so its check box reflects the
        // adapter's state for that position.
        return (CheckBox) grid.getAdapter().getView(position, null, grid).findViewById(R.id.check);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static PopupWindow latestPopup() {
        // Robolectric's shadow application remembers the most recently shown popup window.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static void later(int seconds) {
        // Advances the main looper's fake clock and runs any delayed posts that fall due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** The intent as Android passes it between screens: through a Parcel, extras copied. */
    private static Intent parcelled(Intent intent) {
        Parcel parcel = Parcel.obtain();
        // Writing and reading back through a Parcel gives the receiver unmarshalled copies of
        // every extra.
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        // Lets ImageData parcelables in the copy's extras be unmarshalled.
        copy.setExtrasClassLoader(ImageData.class.getClassLoader());
        return copy;
    }

    /** Delivers what the finished screen returns to the screen that started it for a result. */
    private static void deliver(Activity caller, Intent started, Activity finished) {
        ShadowActivity done = shadowOf(finished);
        // The original started intent goes back with the result so the caller can match it; the
        // result intent is parcelled first.
        shadowOf(caller).receiveResult(started, done.getResultCode(), parcelled(done.getResultIntent()));
    }

    private static File picture(String name, int width, int height) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // A solid colour fills the bitmap; the tests check only sizes, counts and paths.
        bitmap.eraseColor(Color.MAGENTA);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static ImageData image(String path, int index) {
        ImageData data = new ImageData();
        data.setPath(path);
        data.setCurrentIndex(index);
        return data;
    }

    @Test
    public void picksWithinTheCountAndTipsAtTheLimit() throws Exception {
        String older = DeviceMedia.addPicture("older", Color.RED);
        DeviceMedia.addPicture("middle", Color.GREEN);
        String newest = DeviceMedia.addPicture("newest", Color.BLUE);
        // Limit 2, with the oldest picture already chosen.
        Activity picker = picker(2, older);
        GridView grid = grid(picker, 3);
        // newest first; the preselected picture is ticked
        assertEquals(newest, ((ImageData) grid.getAdapter().getItem(0)).getPath());
        assertTrue(cell(grid, 2).isChecked());
        assertEquals("1/2", text(picker, R.id.tv_title_count));

        cell(grid, 0).setChecked(true);
        assertEquals("2/2", text(picker, R.id.tv_title_count));
        // a third is refused with the tip, which goes 3 s after the latest refusal
        CheckBox third = cell(grid, 1);
        third.setChecked(true);
        assertFalse(third.isChecked());
        assertEquals("2/2", text(picker, R.id.tv_title_count));
        PopupWindow tip = latestPopup();
        assertTrue(tip.isShowing());
        assertEquals("目前支持最多2张图片", ((TextView) ((ViewGroup) tip.getContentView()).getChildAt(0)).getText().toString());
        // Timeline: refused at 0 s and again at 2 s; at 4 s the tip still shows because only 2 s
        // have passed since the latest refusal, and by 6 s, 4 s after it, it is gone.
        later(2);
        third.setChecked(true);
        later(2);
        assertTrue(tip.isShowing());
        later(2);
        assertFalse(tip.isShowing());

        // Unticking the preselected oldest picture leaves only the newest, which becomes the
        // single returned path.
        cell(grid, 2).setChecked(false);
        assertEquals("1/2", text(picker, R.id.tv_title_count));
        picker.findViewById(R.id.btn_determine).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals(Arrays.asList(newest), shadowOf(picker).getResultIntent().getStringArrayListExtra("image_selected"));
    }

    @Test
    public void switchesAlbumsInThePopup() throws Exception {
        DeviceMedia.addPicture("photo1", Color.RED);
        DeviceMedia.addPicture("photo2", Color.GREEN);
        // The third picture goes into a Screenshots folder, so the popup lists the all-pictures
        // row plus two albums.
        String shot = DeviceMedia.addPicture("Pictures/Screenshots", "shot", Color.BLUE);
        Activity picker = picker(9);
        GridView grid = grid(picker, 3);

        picker.findViewById(R.id.btn_photo_album).performClick();
        PopupWindow albums = latestPopup();
        assertTrue(albums.isShowing());
        ListView list = (ListView) albums.getContentView().findViewById(R.id.list_view);
        assertEquals(3, list.getAdapter().getCount());
        View all = list.getAdapter().getView(0, null, list);
        assertEquals("全部", ((TextView) all.findViewById(R.id.tv_album_name)).getText().toString());
        assertEquals("3张", ((TextView) all.findViewById(R.id.tv_album_count)).getText().toString());
        int shots = -1;
        // Rows 1 and 2 are searched by name because the test does not fix the order of the albums.
        for (int i = 1; i < 3; i++) {
            View row = list.getAdapter().getView(i, null, list);
            if ("Screenshots".equals(((TextView) row.findViewById(R.id.tv_album_name)).getText().toString())) {
                shots = i;
                assertEquals("1张", ((TextView) row.findViewById(R.id.tv_album_count)).getText().toString());
            }
        }
        list.performItemClick(null, shots, shots);
        assertFalse(albums.isShowing());
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals(shot, ((ImageData) grid.getAdapter().getItem(0)).getPath());

        picker.findViewById(R.id.btn_photo_album).performClick();
        list.performItemClick(null, 0, 0);
        assertEquals(3, grid.getAdapter().getCount());
    }

    @Test
    public void previewTogglesThenGoesBackOrCompletes() throws Exception {
        DeviceMedia.addPicture("first", Color.RED);
        String second = DeviceMedia.addPicture("second", Color.GREEN);
        String third = DeviceMedia.addPicture("third", Color.BLUE);
        Activity picker = picker(2);
        // The grid order is third, second, first, so position 1 opens the preview on second.
        GridView grid = grid(picker, 3);

        grid.performItemClick(null, 1, 1);
        Intent started = shadowOf(picker).getNextStartedActivityForResult().intent;
        // The preview starts from a parcelled copy of the intent the picker asked to start.
        Activity full = Host.start(parcelled(started));
        ViewPager pager = (ViewPager) full.findViewById(R.id.viewpager);
        CheckBox check = (CheckBox) full.findViewById(R.id.check);
        assertEquals("2/3", text(full, R.id.tv_image_count));
        assertEquals("完成(0/2)", text(full, R.id.btn_image_select));
        // Tapping the label beside the check box also ticks.
        full.findViewById(R.id.tv_check_text).performClick();
        assertEquals("完成(1/2)", text(full, R.id.btn_image_select));
        pager.setCurrentItem(0);
        assertEquals("1/3", text(full, R.id.tv_image_count));
        assertFalse(check.isChecked());
        check.setChecked(true);
        // With both allowed pictures ticked, the button shows its text without a count.
        assertEquals("完成", text(full, R.id.btn_image_select));
        // over the count: refused with the tip
        pager.setCurrentItem(2);
        check.setChecked(true);
        assertFalse(check.isChecked());
        assertTrue(latestPopup().isShowing());
        // unticking page 1 and ticking it again keeps one entry
        pager.setCurrentItem(1);
        assertTrue(check.isChecked());
        check.setChecked(false);
        // Untick, then tick again; the later picker count of 2/2 shows the entry was not doubled.
        check.setChecked(true);

        // Back returns RESULT_BACK, so the picker takes over the ticks and stays open.
        full.findViewById(R.id.btn_back).performClick();
        assertEquals(FullImageActivity.RESULT_BACK, shadowOf(full).getResultCode());
        deliver(picker, started, full);
        assertFalse(picker.isFinishing());
        assertEquals("2/2", text(picker, R.id.tv_title_count));
        assertTrue(cell(grid, 0).isChecked());
        assertTrue(cell(grid, 1).isChecked());
        assertFalse(cell(grid, 2).isChecked());

        // Position 2 is the first picture, the last of three pages.
        grid.performItemClick(null, 2, 2);
        started = shadowOf(picker).getNextStartedActivityForResult().intent;
        full = Host.start(parcelled(started));
        assertEquals("3/3", text(full, R.id.tv_image_count));
        full.findViewById(R.id.btn_image_select).performClick();
        assertEquals(FullImageActivity.RESULT_COMPLETE, shadowOf(full).getResultCode());
        deliver(picker, started, full);
        // RESULT_COMPLETE makes the picker finish itself with RESULT_OK and the chosen paths.
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // third comes before second, which fits second being unticked and ticked again after third
        // was added.
        assertEquals(Arrays.asList(third, second), shadowOf(picker).getResultIntent().getStringArrayListExtra("image_selected"));
    }

    @Test
    public void bigPicturesPageLocalAndUploadedPictures() throws Exception {
        File local = picture("local.png", 64, 48);
        // The second picture is an uploaded copy reached by its URL.
        String url = new CommonApiImpl().uploadImage(picture("remote.png", 32, 32)).getUrl();
        ArrayList<ImageData> list = new ArrayList<>(Arrays.asList(image("file://" + local.getPath(), 0), image(url, 1)));
        // The data extra picks the starting page, index 1 of the list.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BigImageActivity.class)
                .putExtra("album__image_data", list.get(1))
                .putParcelableArrayListExtra("album__image_list", list);
        Activity big = Host.start(intent);
        ViewPager pager = (ViewPager) big.findViewById(R.id.viewpager);
        assertEquals("2/2", text(big, R.id.tv_index));
        assertEquals(1, pager.getCurrentItem());
        // both pages load: the loaded bitmap is kept for the long-press save
        Host.waitFor(() -> {
            int loaded = 0;
            for (int i = 0; i < pager.getChildCount(); i++) {
                // A photo_view whose tag is a Bitmap counts as loaded.
                loaded += pager.getChildAt(i).findViewById(R.id.photo_view).getTag() instanceof Bitmap ? 1 : 0;
            }
            return loaded == 2;
        });
        pager.setCurrentItem(0);
        assertEquals("1/2", text(big, R.id.tv_index));
        // The top-bar left button closes the viewer.
        big.findViewById(R.id.iv_topbar_left).performClick();
        assertTrue(big.isFinishing());

        // a single picture without a list
        Activity one = Host.start(new Intent(RuntimeEnvironment.getApplication(), BigImageActivity.class)
                .putExtra("album__image_data", image(url, 0)));
        assertEquals("1/1", text(one, R.id.tv_index));
    }

    @Test
    public void galleryRemovingTheLastPageStepsBackAndReturnsTheRest() throws Exception {
        ArrayList<String> paths = new ArrayList<>();
        for (String name : new String[] {"a.png", "b.png", "c.png"}) {
            paths.add(picture(name, 20, 20).getPath());
        }
        // Opens on the last of three pictures.
        Activity gallery = Host.start(new Intent(RuntimeEnvironment.getApplication(), GalleryImagePathActivity.class)
                .putStringArrayListExtra("imageList", paths).putExtra("position", 2));
        assertEquals("3/3", text(gallery, R.id.tv_index));
        // Deleting the last page moves to the new last page, shown as 2/2.
        gallery.findViewById(R.id.img_btn_trash).performClick();
        assertEquals("2/2", text(gallery, R.id.tv_index));
        ((ViewPager) gallery.findViewById(R.id.viewpager)).setCurrentItem(0);
        assertEquals("1/2", text(gallery, R.id.tv_index));
        // Deleting a, of a and b, leaves b alone.
        gallery.findViewById(R.id.img_btn_trash).performClick();
        assertEquals("1/1", text(gallery, R.id.tv_index));
        // Back arrives as a key-down event; the gallery then finishes with the remaining paths.
        gallery.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(gallery.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(gallery).getResultCode());
        // The returned list holds only b, the middle path.
        assertEquals(paths.subList(1, 2), shadowOf(gallery).getResultIntent().getStringArrayListExtra("imageList"));
    }

    /** The impression crop as Utils.startImpressClipActivity opens it. */
    private static Activity clip(File file) throws Exception {
        // The caller supplies the left button's text through EXTRA_LEFT_PHOTO_TEXT.
        return Host.start(new Intent(RuntimeEnvironment.getApplication(), ClipActivity.class)
                .setData(Uri.fromFile(file)).putExtra(ClipActivity.EXTRA_LEFT_PHOTO_TEXT, "返回"));
    }

    private static boolean click(View view, String text) {
        // Searches the view tree depth-first and clicks the first TextView whose text equals the
        // given text; contentEquals also matches styled CharSequence text.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view.performClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (click(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static Bitmap clipped(Activity clip) {
        // Asserts OK first, so a cancelled crop fails here rather than on a null intent; the
        // cropped picture is the file at the result intent's data URI.
        assertEquals(Activity.RESULT_OK, shadowOf(clip).getResultCode());
        return BitmapFactory.decodeFile(shadowOf(clip).getResultIntent().getData().getPath());
    }

    @Test
    public void cropsASquareOfTheAskedSide() throws Exception {
        // the avatar crop as Utils.startClipActivity opens it: 200 px
        Intent avatar = new Intent(RuntimeEnvironment.getApplication(), ClipHeaderActivity.class)
                .setData(Uri.fromFile(picture("avatar.png", 600, 400))).putExtra("side_length", 200);
        Activity header = Host.start(avatar);
        // The confirm button is found by its label 确定 rather than by id.
        assertTrue(click(header.getWindow().getDecorView(), "确定"));
        Bitmap square = clipped(header);
        assertEquals(200, square.getWidth());
        assertEquals(200, square.getHeight());

        // the impression crop: the picture's short side, never enlarged, at most 800 px
        Activity small = clip(picture("small.png", 300, 160));
        click(small.getWindow().getDecorView(), "确定");
        // 160 is the short side of 300 × 160, kept as is; for 1200 × 1000 the short side of 1000
        // is capped to 800.
        assertEquals(160, clipped(small).getWidth());
        Activity large = clip(picture("large.png", 1200, 1000));
        click(large.getWindow().getDecorView(), "确定");
        assertEquals(800, clipped(large).getHeight());

        // its left button, named by the caller, cancels
        Activity back = clip(picture("back.png", 50, 50));
        // Finding the button proves the caller's text was applied, and clicking it finishes with
        // RESULT_CANCELED.
        assertTrue(click(back.getWindow().getDecorView(), "返回"));
        assertEquals(Activity.RESULT_CANCELED, shadowOf(back).getResultCode());
    }
}
