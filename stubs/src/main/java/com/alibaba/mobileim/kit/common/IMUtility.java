// Stand-in for the Alibaba OpenIM SDK's IMUtility: kit helpers for names shown in chats and
// for marking "@name" mentions in the reply text.
package com.alibaba.mobileim.kit.common;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.alibaba.mobileim.WXAPI;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.contact.IYWContactService;
import com.alibaba.mobileim.conversation.YWMessage;

import java.util.Map;

public class IMUtility {

    private static final int AT_COLOR = Color.parseColor("#3d8ee0");

    /** The profile the app gives for the user, or null when there is none. */
    public static IYWContact getContactProfileInfo(String userId, String appKey) {
        if (TextUtils.isEmpty(userId)) {
            return null;
        }
        IYWContactService service = WXAPI.getInstance().getContactService();
        if (service == null) {
            return null;
        }
        return service.getContactProfileInfo(userId, appKey);
    }

    /** The name shown for a tribe message's author: the tribe nick, else the author's name or id. */
    public static String getTribeShowName(YWMessage message, String nick) {
        if (!TextUtils.isEmpty(nick)) {
            return nick;
        }
        if (message == null) {
            return "";
        }
        if (!TextUtils.isEmpty(message.getAuthorUserName())) {
            return message.getAuthorUserName();
        }
        return message.getAuthorUserId() == null ? "" : message.getAuthorUserId();
    }

    /**
     * Colours every "@name" in text from index start on whose name is one of atMembers' values
     * (user id -> shown name), so mentions stand out in the input field.
     */
    public static void generateAtSpans(SpannableStringBuilder text, Context context, int start,
                                       Map<String, String> atMembers, int width) {
        if (text == null || atMembers == null || atMembers.isEmpty()) {
            return;
        }
        String s = text.toString();
        for (String name : atMembers.values()) {
            if (TextUtils.isEmpty(name)) {
                continue;
            }
            String at = "@" + name;
            int from = Math.max(0, start);
            int index;
            while ((index = s.indexOf(at, from)) >= 0) {
                text.setSpan(new ForegroundColorSpan(AT_COLOR), index, index + at.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                from = index + at.length();
            }
        }
    }
}
