package com.beldatia.im.libapi.pojo;

/**
 * 多张图片上传结果（与动态图片上传是同一个服务端方法）。
 */
public class ImageUrlList extends DynamicUploadImageUrlList {
}
