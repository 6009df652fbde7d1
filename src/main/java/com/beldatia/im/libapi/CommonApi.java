/*
 * Declares the shared upload and configuration calls. Single files go up as a plain image, an
 * avatar or a tag image. Lists of files go up through uploadDynamicImages or uploadImageList, each
 * taking the whole list in one call. getGlobalConfig sends no file: it posts a GlobalConfigPost
 * and returns a SocietyOpenImIdResponseEntity. Every call returns a response object and may throw
 * InternalException, ApiException or HttpException.
 */
package com.beldatia.im.libapi;

import com.beldatia.alacore.api.exception.ApiException;
import com.beldatia.alacore.api.exception.HttpException;
import com.beldatia.alacore.api.exception.InternalException;
import com.beldatia.im.libapi.pojo.AvataUrl;
import com.beldatia.im.libapi.pojo.DynamicUploadImageUrlList;
import com.beldatia.im.libapi.pojo.ImageUrlList;
import com.beldatia.im.libapi.pojo.ImageUrls;
import com.beldatia.im.libapi.pojo.ImpressUploadTagUrl;
import com.beldatia.im.libapi.pojo.SocietyOpenImIdResponseEntity;
import com.beldatia.im.libapi.vo.GlobalConfigPost;

import java.io.File;
import java.util.List;

public interface CommonApi {
    public ImageUrls uploadImage(File file) throws InternalException, ApiException, HttpException;

    AvataUrl uploadAvataImage(File file) throws InternalException, ApiException, HttpException;

    DynamicUploadImageUrlList uploadDynamicImages(List<File> files) throws InternalException, ApiException, HttpException;
    ImageUrlList uploadImageList(List<File> file) throws InternalException, ApiException, HttpException;

    ImpressUploadTagUrl uploadTagImage(File file) throws InternalException, ApiException, HttpException;

    SocietyOpenImIdResponseEntity getGlobalConfig(GlobalConfigPost globalConfigPost) throws InternalException, ApiException, HttpException;
}
