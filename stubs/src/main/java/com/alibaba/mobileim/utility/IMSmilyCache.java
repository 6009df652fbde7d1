// Stand-in for the Alibaba OpenIM SDK's IMSmilyCache: the smiley set (shortcut text such as
// "[微笑]" shown as the drawable aliwx_sNNN) and the animated smileys (drawables aliwx_gifNNN,
// sent as gif messages whose url is "aliwx_gif_smily://N").
package com.alibaba.mobileim.utility;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

import com.alibaba.mobileim.fundamental.graphic.GifFrame;

import java.util.List;

public class IMSmilyCache {

    private static final String GIF_URL = "aliwx_gif_smily://";
    private static final String[] MEANINGS = {"微笑", "大笑", "害羞", "眨眼", "惊讶", "难过", "生气", "大哭",
            "可爱", "得意", "睡觉", "再见", "赞", "握手", "爱心", "玫瑰"};
    private static final String[] SHORTCUTS = new String[MEANINGS.length];

    public static int[] smileResArray = new int[MEANINGS.length];
    public static int[] gifResArray = new int[4];

    private static final IMSmilyCache INSTANCE = new IMSmilyCache();

    static {
        for (int i = 0; i < MEANINGS.length; i++) {
            SHORTCUTS[i] = "[" + MEANINGS[i] + "]";
            smileResArray[i] = ResourceLoader.getIdByName(null, "drawable", String.format("aliwx_s%03d", i + 1));
        }
        for (int i = 0; i < gifResArray.length; i++) {
            gifResArray[i] = ResourceLoader.getIdByName(null, "drawable", String.format("aliwx_gif%03d", i + 1));
        }
    }

    public static IMSmilyCache getInstance() {
        return INSTANCE;
    }

    public CharSequence getSmilySpan(Context context, String text, int size) {
        return getSmilySpan(context, text, size, false);
    }

    /** The text with every smiley shortcut shown as its image, size x size pixels. */
    public CharSequence getSmilySpan(Context context, String text, int size, boolean withLinks) {
        if (text == null) {
            return "";
        }
        SpannableString span = new SpannableString(text);
        for (int i = 0; i < SHORTCUTS.length; i++) {
            int from = text.indexOf(SHORTCUTS[i]);
            while (from >= 0) {
                Drawable d = context.getResources().getDrawable(smileResArray[i]);
                d.setBounds(0, 0, size, size);
                span.setSpan(new ImageSpan(d), from, from + SHORTCUTS[i].length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                from = text.indexOf(SHORTCUTS[i], from + SHORTCUTS[i].length());
            }
        }
        return span;
    }

    public String[] getMeanings() {
        return MEANINGS.clone();
    }

    public String[] getShortCuts() {
        return SHORTCUTS.clone();
    }

    public String getGifSmilyUrl(int index) {
        return GIF_URL + index;
    }

    /** Decoded frames of a gif; the stand-in decodes none (the caller then uses getGifFrame). */
    public List<GifFrame> getGif(String url) {
        return null;
    }

    /** The drawable of an animated smiley url, or 0 for any other url. */
    public int getGifFrame(String url) {
        if (url != null && url.startsWith(GIF_URL)) {
            try {
                int i = Integer.parseInt(url.substring(GIF_URL.length()));
                if (i >= 0 && i < gifResArray.length) {
                    return gifResArray[i];
                }
            } catch (NumberFormatException e) {
                return 0;
            }
        }
        return 0;
    }

    public void setMaxGifCount(int count) {
    }

    public void recycle() {
    }
}
