// Stand-in for the Alibaba OpenIM SDK's YWImageMessageBody: an image (original and compressed
// path or URL) with its size.
package com.alibaba.mobileim.conversation;

public class YWImageMessageBody extends YWFileMessageBody {

    private final String oriContent;
    private final int width;
    private final int height;

    public YWImageMessageBody(String oriContent, String content, int width, int height) {
        this.oriContent = oriContent;
        setContent(content != null ? content : oriContent);
        this.width = width;
        this.height = height;
    }

    public String getOriContent() {
        return oriContent;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
