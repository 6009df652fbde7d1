// Stand-in for the Alibaba OpenIM SDK's PicSendThread: turns picked pictures into image
// messages. For each path it (optionally) writes a compressed JPEG copy under
// IMConstants.rootPath, builds the message with YWMessageChannel.createImageMessag and hands it
// to the MessageSender on the main thread.
package com.alibaba.mobileim.kit.chat.widget;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.YWMessageChannel;
import com.alibaba.mobileim.utility.IMConstants;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

public class PicSendThread implements Runnable {

    public interface MessageSender {
        void sendPicMessage(YWMessage message);
    }

    private static final int MAX_SIDE = 1280;
    private static final int JPEG_QUALITY = 80;

    private final ArrayList<String> paths;
    private final Activity context;
    private final MessageSender sender;
    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean needCompress = true;
    private boolean thumnailNeedRound;
    private float thumnailRoundPixels;

    public PicSendThread(ArrayList<String> paths, Activity context, MessageSender sender) {
        this.paths = paths;
        this.context = context;
        this.sender = sender;
    }

    public PicSendThread setNeedCompress(boolean needCompress) {
        this.needCompress = needCompress;
        return this;
    }

    public PicSendThread setThumnailNeedRound(boolean needRound) {
        this.thumnailNeedRound = needRound;
        return this;
    }

    public PicSendThread setThumnailRoundPixels(float pixels) {
        this.thumnailRoundPixels = pixels;
        return this;
    }

    @Override
    public void run() {
        if (paths == null) {
            return;
        }
        for (String path : paths) {
            final YWMessage message = buildMessage(path);
            if (message != null && sender != null) {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        sender.sendPicMessage(message);
                    }
                });
            }
        }
    }

    private YWMessage buildMessage(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        File ori = new File(path);
        if (!ori.exists()) {
            return null;
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        int width = bounds.outWidth;
        int height = bounds.outHeight;
        String type = typeOf(path, bounds.outMimeType);
        String comp = path;
        if (needCompress && !"gif".equals(type)) {
            String compressed = compress(path, width, height);
            if (compressed != null) {
                comp = compressed;
                type = "jpg";
            }
        }
        int size = (int) new File(comp).length();
        return YWMessageChannel.createImageMessag(path, comp, width, height, size, type);
    }

    private static String typeOf(String path, String mime) {
        if (mime != null && mime.startsWith("image/")) {
            String t = mime.substring("image/".length());
            return "jpeg".equals(t) ? "jpg" : t;
        }
        int dot = path.lastIndexOf('.');
        return dot >= 0 ? path.substring(dot + 1).toLowerCase() : "jpg";
    }

    /** Writes a JPEG of at most MAX_SIDE pixels a side under rootPath; null when that fails. */
    private String compress(String path, int width, int height) {
        try {
            int sample = 1;
            while (width / sample > MAX_SIDE * 2 || height / sample > MAX_SIDE * 2) {
                sample *= 2;
            }
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inSampleSize = sample;
            Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
            if (bitmap == null) {
                return null;
            }
            int w = bitmap.getWidth();
            int h = bitmap.getHeight();
            float scale = Math.min(1f, (float) MAX_SIDE / Math.max(w, h));
            if (scale < 1f) {
                Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (w * scale)),
                        Math.max(1, (int) (h * scale)), true);
                if (scaled != bitmap) {
                    bitmap.recycle();
                }
                bitmap = scaled;
            }
            File dir = new File(IMConstants.rootPath);
            if (!dir.exists() && !dir.mkdirs()) {
                dir = context.getCacheDir();
            }
            File out = new File(dir, "pic_" + System.currentTimeMillis() + "_" + Math.abs(path.hashCode()) + ".jpg");
            FileOutputStream fos = new FileOutputStream(out);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, fos);
            } finally {
                fos.close();
                bitmap.recycle();
            }
            return out.getAbsolutePath();
        } catch (Exception e) {
            return null;
        }
    }
}
