// Stand-in for the Alibaba OpenIM SDK's GifFrame: one decoded frame of an animated smiley
// (its bitmap and how long it stays on screen), played by GifView.
package com.alibaba.mobileim.fundamental.graphic;

import android.graphics.Bitmap;

public class GifFrame {

    public Bitmap image;
    public int delay;

    public GifFrame(Bitmap image, int delay) {
        this.image = image;
        this.delay = delay;
    }
}
