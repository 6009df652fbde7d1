/*
 * Wraps one OkHttpClient with fixed timeouts and sends every request through prepareBuilder, which
 * adds an Accept: application/json header, and then through toString, which runs the call
 * synchronously on the calling thread. GET, JSON POST and multipart uploads differ only in how
 * they fill the builder before that shared path. getDefault returns one shared instance, while
 * each new instance gets its own OkHttpClient. Because execute blocks until the response arrives,
 * these methods belong on a background thread.
 */
package com.beldatia.alacore.http;

import com.beldatia.alacore.util.LogUtils;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 基于okhttp的HTTP客户端。
 * <ul>
 * <li>httpPost/httpPostEncrypted：请求体为JSON文本（application/json; charset=utf-8）</li>
 * <li>uploadImage/uploadImageList：multipart/form-data，字段"data"为请求JSON，
 * 每个文件放在字段"file"中</li>
 * </ul>
 * 返回内容为响应体文本；非2xx的响应抛出IOException。
 */
public class AlaHttpClient {

	private static final String TAG = "AlaHttpClient";

	private static final MediaType MEDIA_TYPE_JSON = MediaType.parse("application/json; charset=utf-8");
	private static final MediaType MEDIA_TYPE_IMAGE = MediaType.parse("image/*");

	/**
	 * Timeouts are in seconds; writes get the longest window, which gives multipart image uploads
	 * the most time.
	 */
	private static final int CONNECT_TIMEOUT = 15;
	private static final int READ_TIMEOUT = 30;
	private static final int WRITE_TIMEOUT = 60;

	/**
	 * Created eagerly when the class loads and not reassigned anywhere here, so getDefault always
	 * returns the same instance.
	 */
	private static AlaHttpClient defaultClient = new AlaHttpClient();

	private final OkHttpClient okHttpClient;

	public AlaHttpClient() {
		okHttpClient = new OkHttpClient();
		okHttpClient.setConnectTimeout(CONNECT_TIMEOUT, TimeUnit.SECONDS);
		okHttpClient.setReadTimeout(READ_TIMEOUT, TimeUnit.SECONDS);
		okHttpClient.setWriteTimeout(WRITE_TIMEOUT, TimeUnit.SECONDS);
	}

	public static AlaHttpClient getDefault() {
		return defaultClient;
	}

	/**
	 * 所有请求共用的Builder起点
	 */
	public Request.Builder prepareBuilder() {
		Request.Builder builder = new Request.Builder();
		builder.header("Accept", "application/json");
		return builder;
	}

	/**
	 * 执行请求并返回响应体文本
	 */
	protected String toString(Request.Builder builder) throws IOException {
		// execute runs the call synchronously; network failures surface here as IOException.
		Response response = okHttpClient.newCall(builder.build()).execute();
		try {
			// Any status outside 200-299 becomes an IOException that carries only the code, for
			// example "http 404", and the body is discarded.
			if (!response.isSuccessful()) {
				throw new IOException("http " + response.code());
			}
			return response.body().string();
		} finally {
			// Closing in finally releases the response on both the error path and the success
			// path; on success, string() has already read the body.
			response.body().close();
		}
	}

	public String httpGet(String url) throws IOException {
		return httpGet(null, url, null);
	}

	/**
	 * @param httpId 作为请求的tag
	 * @param extraHeader 额外的请求头，JSON对象文本，由子类解析；此处不使用
	 */
	public String httpGet(String httpId, String url, String extraHeader) throws IOException {
		Request.Builder builder = prepareBuilder();
		builder.url(url);
		// A null httpId leaves the request untagged, which is what the one-argument overload
		// passes.
		builder.tag(httpId);
		String content = toString(builder);
		// Logging runs only after a successful read, because toString throws on failure.
		LogUtils.d(TAG, "httpGet,url=" + url);
		return content;
	}

	/**
	 * POST JSON文本
	 */
	public String httpPost(String url, String json) throws IOException {
		Request.Builder builder = prepareBuilder();
		builder.url(url);
		// A null json is sent as an empty body that still carries the JSON media type.
		builder.post(RequestBody.create(MEDIA_TYPE_JSON, json == null ? "" : json));
		String content = toString(builder);
		LogUtils.d(TAG, "httpPost,url=" + url);
		return content;
	}

	/**
	 * 调用方已经准备好的完整JSON，原样发送
	 */
	public String httpPostEncrypted(String url, String json) throws IOException {
		// Delegates unchanged to httpPost; json is not transformed here.
		return httpPost(url, json);
	}

	public String uploadImage(String url, String json, File file) throws IOException {
		MultipartBuilder multipart = new MultipartBuilder().type(MultipartBuilder.FORM);
		// The data part is always present, and it is empty when json is null; the file part is
		// added only when file is non-null.
		multipart.addFormDataPart("data", json == null ? "" : json);
		if (file != null) {
			multipart.addFormDataPart("file", file.getName(), RequestBody.create(MEDIA_TYPE_IMAGE, file));
		}
		return upload(url, multipart);
	}

	public String uploadImageList(String url, String json, List<File> files) throws IOException {
		MultipartBuilder multipart = new MultipartBuilder().type(MultipartBuilder.FORM);
		multipart.addFormDataPart("data", json == null ? "" : json);
		if (files != null) {
			for (File file : files) {
				// Every file goes under the same field name "file", so the server receives
				// repeated parts in list order; the elements must be non-null because getName is
				// called on each one.
				multipart.addFormDataPart("file", file.getName(), RequestBody.create(MEDIA_TYPE_IMAGE, file));
			}
		}
		return upload(url, multipart);
	}

	private String upload(String url, MultipartBuilder multipart) throws IOException {
		Request.Builder builder = prepareBuilder();
		builder.url(url);
		builder.post(multipart.build());
		String content = toString(builder);
		LogUtils.d(TAG, "upload,url=" + url);
		return content;
	}
}
