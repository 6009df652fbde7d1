/*
 * Holds one tag URL string, which is null until setTagUrl is called.
 */
package com.beldatia.im.libapi.pojo;

public class ImpressUploadTagUrl {
    private String tagUrl;

    public String getTagUrl() {
        return tagUrl;
    }

    public void setTagUrl(String tagUrl) {
        this.tagUrl = tagUrl;
    }
}
