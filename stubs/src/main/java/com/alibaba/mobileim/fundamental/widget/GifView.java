// Stand-in for the Alibaba OpenIM SDK's GifView: the picture view of chat rows. It plays the
// frames of an animated smiley, or loads a picture from a URL or a local path off the main
// thread (like volley's NetworkImageView), showing the default image meanwhile and the error
// image when loading fails.
package com.alibaba.mobileim.fundamental.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.alibaba.android.volley.toolbox.LeftRightImageLoader;
import com.alibaba.mobileim.fundamental.graphic.GifFrame;
import com.alibaba.mobileim.utility.IMImageUtils;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class GifView extends ImageView {

    private static final ExecutorService LOADER = Executors.newFixedThreadPool(2);
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final int MAX_SIDE = 1024;

    private final List<GifFrame> frames = new ArrayList<GifFrame>();
    private int frameIndex;
    private boolean playing;
    private String imageUrl;
    private int defaultImageResId;
    private int errorImageResId;
    /** 0: someone else's message, 1: one's own, other: no bubble effect. */
    private int selfOtherOrNoEffect = -1;

    private final Runnable nextFrame = new Runnable() {
        @Override
        public void run() {
            if (!playing || frames.isEmpty()) {
                return;
            }
            GifFrame frame = frames.get(frameIndex % frames.size());
            frameIndex++;
            if (frame != null && frame.image != null) {
                GifView.super.setImageBitmap(frame.image);
            }
            int delay = frame == null || frame.delay <= 0 ? 100 : frame.delay;
            postDelayed(this, delay);
        }
    };

    public GifView(Context context) {
        super(context);
    }

    public GifView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSelfOtherOrNoEffect(int selfOtherOrNoEffect) {
        this.selfOtherOrNoEffect = selfOtherOrNoEffect;
    }

    /** Stops any animation and forgets the frames and the picture address. */
    public void reset() {
        stopPlay();
        frames.clear();
        frameIndex = 0;
        imageUrl = null;
    }

    /** Remembers the address of the picture this view stands for. */
    public void setImageUrl(String url) {
        this.imageUrl = url;
    }

    /** Shows the picture at url (http(s), file:// or a local path), loaded off the main thread. */
    public void setImageUrl(final String url, LeftRightImageLoader imageLoader) {
        stopPlay();
        this.imageUrl = url;
        if (defaultImageResId != 0) {
            super.setImageResource(defaultImageResId);
        }
        if (TextUtils.isEmpty(url)) {
            if (errorImageResId != 0) {
                super.setImageResource(errorImageResId);
            }
            return;
        }
        LOADER.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = IMImageUtils.load(url, MAX_SIDE);
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!TextUtils.equals(url, imageUrl)) {
                            return;
                        }
                        if (bitmap != null) {
                            GifView.super.setImageBitmap(bitmap);
                        } else if (errorImageResId != 0) {
                            GifView.super.setImageResource(errorImageResId);
                        }
                    }
                });
            }
        });
    }

    public void setFrames(List<GifFrame> gifFrames) {
        stopPlay();
        frames.clear();
        frameIndex = 0;
        if (gifFrames != null) {
            frames.addAll(gifFrames);
        }
    }

    public void startPlay() {
        if (frames.isEmpty()) {
            return;
        }
        stopPlay();
        playing = true;
        post(nextFrame);
    }

    public void setEnable(boolean enable) {
        setEnabled(enable);
    }

    public void setDefaultImageResId(int resId) {
        this.defaultImageResId = resId;
    }

    public void setErrorImageResId(int resId) {
        this.errorImageResId = resId;
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        stopPlay();
        super.setImageBitmap(bm);
    }

    @Override
    public void setImageResource(int resId) {
        stopPlay();
        super.setImageResource(resId);
    }

    @Override
    protected void onDetachedFromWindow() {
        stopPlay();
        super.onDetachedFromWindow();
    }

    private void stopPlay() {
        playing = false;
        removeCallbacks(nextFrame);
    }
}
