/*
 * Scales each source bitmap to its BitmapEntity's size and draws it at that entity's position on a
 * fresh grey square. The result can then be written as a PNG into the app's cache directory.
 * getCombineBitmaps pairs bitmaps and entities by index.
 */
package com.beldatia.im.view.combinebitmap;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.beldatia.alacore.config.AlaConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * 把多个头像拼成一张群头像（九宫格式）。Each BitmapEntity gives one tile's place and size on a
 * square canvas of COMBINE_SIZE pixels.
 */
public class CombineBitmapUtil {

    /**
     * 拼接后头像的边长（像素），与 raw/data 中的坐标一致
     */
    public static final int COMBINE_SIZE = 120;

    /**
     * 按 entities 的位置把 bitmaps 依次画到一张图上；没有可画的图时返回 null
     */
    public static Bitmap getCombineBitmaps(List<BitmapEntity> entities, Bitmap[] bitmaps) {
        if (entities == null || bitmaps == null || bitmaps.length == 0) {
            return null;
        }
        // Creates an ARGB_8888 bitmap COMBINE_SIZE pixels square, filled grey so the gaps between
        // tiles show a background.
        Bitmap newBitmap = Bitmap.createBitmap(COMBINE_SIZE, COMBINE_SIZE, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(newBitmap);
        canvas.drawColor(Color.parseColor("#dddddd"));
        boolean drawn = false;
        // Pairs items only up to the shorter of the two lists, so three bitmaps with four entities
        // draw three tiles; null bitmaps or entities are skipped.
        for (int i = 0; i < bitmaps.length && i < entities.size(); i++) {
            BitmapEntity entity = entities.get(i);
            if (bitmaps[i] == null || entity == null) {
                continue;
            }
            // Sizes are truncated to whole pixels, so a width of 39.6 gives a 39-pixel tile.
            Bitmap tile = Bitmap.createScaledBitmap(bitmaps[i], (int) entity.getWidth(), (int) entity.getHeight(), true);
            canvas.drawBitmap(tile, entity.getX(), entity.getY(), null);
            drawn = true;
        }
        // A canvas with only the grey background counts as nothing drawn.
        return drawn ? newBitmap : null;
    }

    /**
     * 把图保存为缓存目录下的 name.png
     */
    public static File saveMyBitmap(Bitmap bitmap, String name) throws IOException {
        File dir = AlaConfig.getContext().getCacheDir();
        File file = new File(dir, name + ".png");
        // An existing file with the same name is overwritten. The stream is closed in finally even
        // when compress or flush throws.
        FileOutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
        } finally {
            out.close();
        }
        return file;
    }

    /**
     * 一块头像的位置和大小
     */
    public static class BitmapEntity {
        private float x;
        private float y;
        private float width;
        private float height;

        public float getX() {
            return x;
        }

        public void setX(float x) {
            this.x = x;
        }

        public float getY() {
            return y;
        }

        public void setY(float y) {
            this.y = y;
        }

        public float getWidth() {
            return width;
        }

        public void setWidth(float width) {
            this.width = width;
        }

        public float getHeight() {
            return height;
        }

        public void setHeight(float height) {
            this.height = height;
        }
    }
}
