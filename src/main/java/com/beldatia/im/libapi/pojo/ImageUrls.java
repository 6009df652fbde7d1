/*
 * Carries the single URL returned for one uploaded image; null until set.
 */
package com.beldatia.im.libapi.pojo;

import com.beldatia.alacore.db.IdEntity;

/**
 * 单张图片上传结果。
 */
public class ImageUrls extends IdEntity {

    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
