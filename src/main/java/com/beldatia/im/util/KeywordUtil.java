/*
 * Builds a SpannableString from a text and colours the keyword matches, for showing search
 * results.
 */
package com.beldatia.im.util;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 搜索结果中的关键字高亮
 */
public class KeywordUtil {

    /**
     * 把 text 中每一处 keyword（不分大小写，按字面匹配）设为 color 色
     */
    public static SpannableString matcherTitle(int color, String text, String keyword) {
        SpannableString s = new SpannableString(text == null ? "" : text);
        // An empty keyword would match at every position as zero-length spans, so the text is
        // returned uncoloured. A null text comes back as an empty string.
        if (text == null || keyword == null || keyword.length() == 0) {
            return s;
        }
        Pattern p = Pattern.compile(Pattern.quote(keyword), Pattern.CASE_INSENSITIVE);
        Matcher m = p.matcher(s);
        // Matches do not overlap: in "aaa" the keyword "aa" colours only 0 to 2.
        while (m.find()) {
            s.setSpan(new ForegroundColorSpan(color), m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return s;
    }
}
