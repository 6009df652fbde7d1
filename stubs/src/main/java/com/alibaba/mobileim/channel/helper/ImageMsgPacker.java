// Stand-in for the Alibaba OpenIM SDK's ImageMsgPacker: the default display size of gif messages.
package com.alibaba.mobileim.channel.helper;

import android.content.Context;

public class ImageMsgPacker {

    private final int gifSize;

    public ImageMsgPacker(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        gifSize = (int) (120 * density);
    }

    public int getDefaultGifWidth() {
        return gifSize;
    }

    public int getDefaultGifHeight() {
        return gifSize;
    }
}
