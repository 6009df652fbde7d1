// Stand-in for the Alibaba OpenIM SDK's IMImageCache: the in-memory image cache of one directory,
// also the cache of the chat's LeftRightImageLoader.
package com.alibaba.mobileim.utility;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import java.util.HashMap;
import java.util.Map;

public class IMImageCache {

    private static final Map<String, IMImageCache> CACHES = new HashMap<String, IMImageCache>();

    private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(64);

    public static synchronized IMImageCache findOrCreateCache(Context context, String dir) {
        IMImageCache c = CACHES.get(dir);
        if (c == null) {
            c = new IMImageCache();
            CACHES.put(dir, c);
        }
        return c;
    }

    public void putBitmap(String key, Bitmap bitmap) {
        if (key != null && bitmap != null) {
            cache.put(key, bitmap);
        }
    }

    public Bitmap getBitmapFromMemCache(String key) {
        return key == null ? null : cache.get(key);
    }
}
