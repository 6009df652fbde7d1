/*
 * Uploads image files and fetches a global config entry by sending a method pair to the server.
 * Single files go through the inherited httpUploadImage and file lists through
 * httpUploadImageList, each to its own upload address from ConstantApi. The returned ApiResponse
 * payload is then read into the matching result class with getData. getGlobalConfig instead posts
 * to the general API address through httpPostData.
 */
package com.beldatia.im.libapi.impl;

import com.beldatia.alacore.api.ApiResponse;
import com.beldatia.alacore.api.exception.ApiException;
import com.beldatia.alacore.api.exception.HttpException;
import com.beldatia.alacore.api.exception.InternalException;
import com.beldatia.alacore.http.AlaNameValuePair;
import com.beldatia.im.libapi.CommonApi;
import com.beldatia.im.libapi.ConstantApi;
import com.beldatia.im.libapi.MyBaseApi;
import com.beldatia.im.libapi.pojo.AvataUrl;
import com.beldatia.im.libapi.pojo.DynamicUploadImageUrlList;
import com.beldatia.im.libapi.pojo.ImageUrlList;
import com.beldatia.im.libapi.pojo.ImageUrls;
import com.beldatia.im.libapi.pojo.ImpressUploadTagUrl;
import com.beldatia.im.libapi.pojo.SocietyOpenImIdResponseEntity;
import com.beldatia.im.libapi.vo.GlobalConfigPost;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CommonApiImpl extends MyBaseApi implements CommonApi {

	/**
	 * These are the server operation names placed in each upload request's method pair, and the
	 * list upload and the dynamic upload send the same name to different addresses.
	 */
	private static final String METHOD_UPLOAD_IMAGE = "uploadImage";
	private static final String METHOD_UPLOAD_AVATA_IMAGE = "uploadAvataImage";
	private static final String METHOD_UPLOAD_IMAGE_LIST = "uploadDynamicImages";
	private static final String METHOD_UPLOAD_DYNAMIC_IMAGE = "uploadDynamicImages";
	private static final String METHOD_UPLOAD_TAG_IMAGE = "uploadTagImage";
	
	@Override
	public ImageUrls uploadImage(File file) throws InternalException,
			ApiException, HttpException {
		ArrayList<AlaNameValuePair> nameValuePairs = new ArrayList<AlaNameValuePair>();
		nameValuePairs
				.add(new AlaNameValuePair("method", METHOD_UPLOAD_IMAGE));
		// The image goes to a dedicated upload address rather than ConstantApi.getApi(), and the
		// result is whatever getData maps from the response into ImageUrls.
		ApiResponse response = httpUploadImage(
				ConstantApi.getUploadImageUrl(), nameValuePairs, file);

		return response.getData(ImageUrls.class);
	}
	
	@Override
	public AvataUrl uploadAvataImage(File file) throws InternalException,
			ApiException, HttpException {
		ArrayList<AlaNameValuePair> nameValuePairs = new ArrayList<AlaNameValuePair>();
		nameValuePairs.add(new AlaNameValuePair("method",
				METHOD_UPLOAD_AVATA_IMAGE));
		// This is the same flow as uploadImage, but it uses the avatar address and method name and
		// reads the payload as AvataUrl.
		ApiResponse response = httpUploadImage(
				ConstantApi.getUploadAvataImageUrl(), nameValuePairs, file);

		return response.getData(AvataUrl.class);
	}

	@Override
	public DynamicUploadImageUrlList uploadDynamicImages(List<File> fileList)
			throws InternalException, ApiException, HttpException {
		ArrayList<AlaNameValuePair> nameValuePairs = new ArrayList<AlaNameValuePair>();
		nameValuePairs.add(new AlaNameValuePair("method",
				METHOD_UPLOAD_DYNAMIC_IMAGE));
		// The whole fileList goes in one httpUploadImageList call, so a single response and a
		// single DynamicUploadImageUrlList cover the batch.
		ApiResponse response = httpUploadImageList(
				ConstantApi.getUploadDynamicImagesUrl(), nameValuePairs, fileList);

		return response.getData(DynamicUploadImageUrlList.class);
	}

	@Override
	public ImageUrlList uploadImageList(List<File> fileList)
			throws InternalException, ApiException, HttpException {
		ArrayList<AlaNameValuePair> nameValuePairs = new ArrayList<AlaNameValuePair>();
		nameValuePairs
				.add(new AlaNameValuePair("method", METHOD_UPLOAD_IMAGE_LIST));
		// This is the same batch flow as uploadDynamicImages, but it uses a separate list upload
		// address and reads the payload as ImageUrlList.
		ApiResponse response = httpUploadImageList(
				ConstantApi.getUploadImageListUrl(), nameValuePairs, fileList);

		return response.getData(ImageUrlList.class);
	}

	@Override
	public SocietyOpenImIdResponseEntity getGlobalConfig(GlobalConfigPost globalConfigPost) throws InternalException, ApiException, HttpException {
		ArrayList<AlaNameValuePair> nameValuePairs = new ArrayList<AlaNameValuePair>();
		// Both method and type come from the caller, so this one pair layout can request different
		// config operations, and nothing here fixes the method name.
		nameValuePairs.add(new AlaNameValuePair("method",
				globalConfigPost.getMethod()));
		nameValuePairs.add(new AlaNameValuePair("type",
				globalConfigPost.getType()));

		return httpPostData(ConstantApi.getApi(), nameValuePairs,SocietyOpenImIdResponseEntity.class);
	}

	@Override
	public ImpressUploadTagUrl uploadTagImage(File file) throws InternalException, ApiException, HttpException {
		ArrayList<AlaNameValuePair> nameValuePairs = new ArrayList<AlaNameValuePair>();
		nameValuePairs.add(new AlaNameValuePair("method",
				METHOD_UPLOAD_TAG_IMAGE));
		// Tag images use their own upload address and method name, and the payload is read as
		// ImpressUploadTagUrl.
		ApiResponse response = httpUploadImage(
				ConstantApi.getUploadTagImageUrl(), nameValuePairs, file);

		return response.getData(ImpressUploadTagUrl.class);
	}
}
