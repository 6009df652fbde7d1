// Stand-in for the Alibaba OpenIM SDK's IMBitmapCache: in-memory bitmap caches, one per kind.
package com.alibaba.mobileim.utility;

import android.graphics.Bitmap;
import android.util.LruCache;

import java.util.HashMap;
import java.util.Map;

public class IMBitmapCache {

    private static final Map<Integer, IMBitmapCache> CACHES = new HashMap<Integer, IMBitmapCache>();

    private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(64);

    public static synchronized IMBitmapCache getInstance(int kind) {
        IMBitmapCache c = CACHES.get(kind);
        if (c == null) {
            c = new IMBitmapCache();
            CACHES.put(kind, c);
        }
        return c;
    }

    public Bitmap get(String key) {
        return key == null ? null : cache.get(key);
    }
}
