// Stand-in for the Alibaba OpenIM SDK's AsyncLoadMessageTaobaoItemTask: here only its URL
// matcher, which tells Taobao/Tmall goods links in chat text and gives their item id.
package com.alibaba.mobileim.kit.chat.task;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AsyncLoadMessageTaobaoItemTask {

    public static final TaobaoItemUrlMatcher mMatcher = new TaobaoItemUrlMatcher();

    public static class TaobaoItemUrlMatcher {

        private static final Pattern ITEM_URL = Pattern.compile(
                "^(https?://)?(item|detail|h5|a\\.m)\\.(taobao|tmall)\\.com/.*[?&](id|item_id)=(\\d+).*$",
                Pattern.CASE_INSENSITIVE);

        public boolean isTaobaoItemUrl(String url) {
            return url != null && ITEM_URL.matcher(url.trim()).matches();
        }

        /** The goods id in a Taobao/Tmall item link, or null for other links. */
        public String getItemIDFromUrl(String url) {
            if (url == null) {
                return null;
            }
            Matcher m = ITEM_URL.matcher(url.trim());
            return m.matches() ? m.group(5) : null;
        }
    }
}
