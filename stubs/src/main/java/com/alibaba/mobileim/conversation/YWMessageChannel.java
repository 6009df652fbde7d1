// Stand-in for the Alibaba OpenIM SDK's YWMessageChannel: factories of outgoing messages, authored
// by the logged-in user. Sub types: 0 text (also tribe @ text, with its at flag), 1 image,
// 2 audio, 4 gif, 8 geo, 66 custom P2P, 17 custom tribe, -3 local system notice (never sent).
package com.alibaba.mobileim.conversation;

import com.alibaba.mobileim.WXAPI;
import com.alibaba.mobileim.YWChannel;
import com.alibaba.mobileim.lib.model.message.Message;

import java.util.HashMap;
import java.util.List;

public class YWMessageChannel {

    private static YWMessage make(int subType, YWMessageBody body) {
        Message m = new Message(subType, body);
        m.setAuthor(WXAPI.getInstance().getLoginUserId(), YWChannel.getInstance().getAppKey(), null);
        return m;
    }

    private static YWMessageBody text(String content) {
        YWMessageBody body = new YWMessageBody();
        body.setContent(content);
        body.setSummary(content);
        return body;
    }

    public static YWMessage createTextMessage(String content) {
        return make(0, text(content));
    }

    /**
     * In this stub, size and type are ignored, and the body is marked downloaded at once.
     */
    public static YWMessage createImageMessag(String ori, String comp, int width, int height, int size, String type) {
        YWImageMessageBody body = new YWImageMessageBody(ori, comp, width, height);
        body.setSummary("[图片]");
        body.setHasDownload(YWMessageType.DownloadState.success);
        return make(1, body);
    }

    /**
     * Rounds milliseconds to whole seconds, with a minimum of 1: 1499 ms gives 1, 1500 gives 2,
     * and 200 gives 1. In this stub, size and type are ignored.
     */
    public static YWMessage createAudioMessage(String path, int durationMs, int size, String type) {
        YWAudioMessageBody body = new YWAudioMessageBody(path, Math.max(1, (durationMs + 500) / 1000));
        body.setSummary("[语音]");
        body.setHasDownload(YWMessageType.DownloadState.success);
        body.setHasRead(YWMessageType.ReadState.read);
        return make(2, body);
    }

    public static YWMessage createTBGifMessage(String url) {
        YWImageMessageBody body = new YWImageMessageBody(url, url, 0, 0);
        body.setSummary("[动画表情]");
        return make(4, body);
    }

    public static YWMessage createGeoMessage(double latitude, double longitude, String address) {
        YWGeoMessageBody body = new YWGeoMessageBody(latitude, longitude, address);
        body.setSummary("[位置]");
        return make(8, body);
    }

    public static YWMessage createCustomMessage(YWMessageBody body) {
        return make(66, body);
    }

    public static YWMessage createTribeCustomMessage(YWMessageBody body) {
        return make(17, body);
    }

    public static YWMessage createLocalSystemMessage(String content) {
        return make(-3, text(content));
    }

    private static YWMessage at(String content, int atFlag) {
        Message m = (Message) createTextMessage(content);
        m.setAtFlag(atFlag);
        return m;
    }

    /**
     * In this stub, atMembers is ignored by all three @ factories; only the at flag is kept on a
     * plain text message.
     */
    public static YWMessage createTribeAtMessage(String content, List<String> atMembers, int atFlag) {
        return at(content, atFlag);
    }

    public static YWMessage createTribeAtMessageWithNick(String content, List<HashMap<String, String>> atMembers, int atFlag) {
        return at(content, atFlag);
    }

    public static YWMessage createTribeAtMessageForWangXin(String content, List<String> atMembers, int atFlag) {
        return at(content, atFlag);
    }
}
