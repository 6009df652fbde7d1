// Stand-in for the Alibaba OpenIM SDK's ContactHeadLoadHelper: puts contact avatars into the
// head ImageViews of list rows. setHeadView shows a placeholder and remembers the view;
// loadAyncHead (run from the adapter's loadAsyncTask) looks the avatar up from the app's
// profile (IMUtility.getContactProfileInfo) or the IM contact, and loads it off the main thread.
package com.alibaba.mobileim.kit.contact;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.LruCache;
import android.widget.ImageView;

import com.alibaba.mobileim.WXAPI;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.kit.common.AsyncBaseAdapter;
import com.alibaba.mobileim.kit.common.IMUtility;
import com.alibaba.mobileim.utility.IMImageUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ContactHeadLoadHelper {

    private static final ExecutorService LOADER = Executors.newFixedThreadPool(2);
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final LruCache<String, Bitmap> CACHE = new LruCache<String, Bitmap>(4 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };
    private static final int MAX_SIDE = 256;

    protected final Activity context;
    protected final AsyncBaseAdapter adapter;
    /** Views waiting for their avatar, in binding order, with the user they now show. */
    private final LinkedHashMap<ImageView, String[]> pending = new LinkedHashMap<ImageView, String[]>();
    /** The user each bound view shows now, so a late load never lands on a reused row. */
    private final Map<ImageView, String> boundUser = new WeakHashMap<ImageView, String>();
    private int maxVisible;

    public ContactHeadLoadHelper(Activity context, AsyncBaseAdapter adapter) {
        this.context = context;
        this.adapter = adapter;
    }

    /** Binds view to userId's avatar: a cached one at once, otherwise at the next loadAyncHead. */
    public void setHeadView(ImageView view, String userId, String appKey, boolean isRound) {
        if (view == null) {
            return;
        }
        boundUser.put(view, userId);
        pending.remove(view);
        String url = avatarOf(userId, appKey);
        Bitmap cached = url == null ? null : CACHE.get(url);
        if (cached != null) {
            view.setImageBitmap(cached);
            return;
        }
        view.setImageDrawable(new ColorDrawable(Color.LTGRAY));
        if (url != null) {
            pending.put(view, new String[]{userId, url});
        }
    }

    /** At most this many of the latest bound views are loaded per round (0: all). */
    public void setMaxVisible(int maxVisible) {
        this.maxVisible = maxVisible;
    }

    public void loadAyncHead() {
        if (pending.isEmpty()) {
            return;
        }
        List<Map.Entry<ImageView, String[]>> entries = new ArrayList<Map.Entry<ImageView, String[]>>(pending.entrySet());
        pending.clear();
        int from = maxVisible > 0 ? Math.max(0, entries.size() - maxVisible) : 0;
        for (int i = from; i < entries.size(); i++) {
            final ImageView view = entries.get(i).getKey();
            final String userId = entries.get(i).getValue()[0];
            final String url = entries.get(i).getValue()[1];
            LOADER.execute(new Runnable() {
                @Override
                public void run() {
                    final Bitmap bitmap = IMImageUtils.load(url, MAX_SIDE);
                    if (bitmap == null) {
                        return;
                    }
                    CACHE.put(url, bitmap);
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            if (TextUtils.equals(userId, boundUser.get(view))) {
                                view.setImageBitmap(bitmap);
                            }
                        }
                    });
                }
            });
        }
    }

    private static String avatarOf(String userId, String appKey) {
        if (TextUtils.isEmpty(userId)) {
            return null;
        }
        IYWContact contact = IMUtility.getContactProfileInfo(userId, appKey);
        if (contact == null || TextUtils.isEmpty(contact.getAvatarPath())) {
            contact = WXAPI.getInstance().getWXIMContact(userId);
        }
        if (contact == null || TextUtils.isEmpty(contact.getAvatarPath())) {
            return null;
        }
        return contact.getAvatarPath();
    }
}
