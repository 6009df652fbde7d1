/*
 * Carries the uploaded image URLs as a list of strings; ImageUrlList reuses it unchanged by
 * subclassing.
 */
package com.beldatia.im.libapi.pojo;

import com.beldatia.alacore.db.IdEntity;
import java.util.List;

/**
 * 多张图片上传结果，顺序与上传的文件相同。
 */
public class DynamicUploadImageUrlList extends IdEntity {

    private List<String> urlList;

    public List<String> getUrlList() {
        return urlList;
    }

    public void setUrlList(List<String> urlList) {
        this.urlList = urlList;
    }
}
