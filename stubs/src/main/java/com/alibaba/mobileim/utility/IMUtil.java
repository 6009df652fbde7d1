// Stand-in for the Alibaba OpenIM SDK's IMUtil: message summary text, free storage and small
// collection helpers.
package com.alibaba.mobileim.utility;

import com.alibaba.mobileim.conversation.YWConversationType;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.YWMessageBody;

import java.io.File;
import java.util.Iterator;
import java.util.Set;

public class IMUtil {

    /** The text shown for a message in the conversation list: its summary, else its content. */
    public static String getContent(YWMessage message, String sid, YWConversationType type) {
        if (message == null) {
            return "";
        }
        YWMessageBody body = message.getMessageBody();
        if (body != null && body.getSummary() != null && body.getSummary().length() > 0) {
            return body.getSummary();
        }
        return message.getContent() == null ? "" : message.getContent();
    }

    public static long getSDFreeSize() {
        return new File(IMConstants.rootPath).getUsableSpace();
    }

    /** The cache key of a shop item link shown in a message. */
    public static String getSpecialItemUrl(String url, boolean self) {
        return url + (self ? "#self" : "#other");
    }

    /** Drops the oldest entries of an ordered set until at most max are left. */
    public static <T> void removeLinkedHashSet(Set<T> set, int max) {
        Iterator<T> it = set.iterator();
        while (set.size() > max && it.hasNext()) {
            it.next();
            it.remove();
        }
    }
}
