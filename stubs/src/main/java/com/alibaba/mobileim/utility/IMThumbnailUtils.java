// Stand-in for the Alibaba OpenIM SDK's IMThumbnailUtils: the shown size of an image thumbnail
// in the chat (the longer side at most 360 px, keeping the aspect ratio).
package com.alibaba.mobileim.utility;

public class IMThumbnailUtils {

    private static final int MAX = 360;
    private static final int MIN = 120;

    public static int[] getResizedDimensionOfThumbnailForImageView(int width, int height) {
        if (width <= 0 || height <= 0) {
            return new int[]{MIN, MIN};
        }
        float scale = Math.min(1f, (float) MAX / Math.max(width, height));
        int w = Math.max(MIN / 2, Math.round(width * scale));
        int h = Math.max(MIN / 2, Math.round(height * scale));
        return new int[]{w, h};
    }
}
