/*
 * Holds one advert's image URL and local image resource id; only the id has a setter.
 */
package com.beldatia.im.view.advert;

/**
 * 广告栏的一项：网络图片地址，或本地图片资源 id（没有地址时使用）
 */
public class AdvertEntity {

    String mImageUrl;
    int imageRid;

    public void setImageRid(int imageRid) {
        this.imageRid = imageRid;
    }
}
