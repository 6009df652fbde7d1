package com.beldatia.im;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.CheckBox;
import android.widget.GridView;

import com.beldatia.alaalbum.R;
import com.beldatia.alaalbum.library.activity.SelectImageActivity;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/** Pictures on the device as the album reads them (MediaStore rows with their files), and the album's picking. */
public final class DeviceMedia {

    private DeviceMedia() {
    }

    /**
     * Adds a picture as a camera app leaves it: a MediaStore row under DCIM/Camera and a small PNG
     * of the colour at the path the row names. Returns that path.
     */
    public static String addPicture(String name, int color) throws Exception {
        return addPicture("DCIM/Camera", name, color);
    }

    /** The same in another folder (its album): e.g. "Pictures/Screenshots". */
    public static String addPicture(String folder, String name, int color) throws Exception {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues row = new ContentValues();
        row.put(MediaStore.MediaColumns.DISPLAY_NAME, name + ".png");
        row.put(MediaStore.MediaColumns.MIME_TYPE, "image/png");
        row.put(MediaStore.MediaColumns.RELATIVE_PATH, folder);
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        String path;
        try (Cursor cursor = resolver.query(uri, new String[] {MediaStore.MediaColumns.DATA}, null, null, null)) {
            cursor.moveToFirst();
            path = cursor.getString(0);
        }
        File file = new File(path);
        file.getParentFile().mkdirs();
        // the album the device's media scanner files it under: its folder
        ContentValues bucket = new ContentValues();
        bucket.put(MediaStore.Images.ImageColumns.BUCKET_ID, file.getParent().toLowerCase().hashCode());
        bucket.put(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, file.getParentFile().getName());
        resolver.update(uri, bucket, null, null);
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return path;
    }

    /**
     * In the album that the screen started last (through the IM kit's gallery, where it started
     * that): ticks the grid's first pictures, as many as given, taps 确定 and hands the result
     * back to the screen, as Android does.
     */
    public static void pick(Activity from, int count) throws Exception {
        Intent started = shadowOf(from).getNextStartedActivity();
        Activity shown = Host.start(started);
        if (shown instanceof SelectImageActivity) {
            GridView grid = (GridView) shown.findViewById(R.id.gridview);
            Host.waitFor(() -> grid.getAdapter().getCount() >= count);
            for (int i = 0; i < count; i++) {
                ((CheckBox) grid.getAdapter().getView(i, null, grid).findViewById(R.id.check)).setChecked(true);
            }
            shown.findViewById(R.id.btn_determine).performClick();
        } else {
            pick(shown, count);
        }
        shadowOf(from).receiveResult(started, shadowOf(shown).getResultCode(), shadowOf(shown).getResultIntent());
        Host.idle();
    }
}
