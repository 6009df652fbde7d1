/*
 * Turns name/value pairs into a signed JSON request envelope, sends it through the shared
 * AlaHttpClient, parses the reply into an ApiResponse and throws ApiException for any code other
 * than 1000, 1001 or 8051. Each post or upload method follows the same path: reject an empty body,
 * build the envelope, send, parse, then call handleResponse. I/O failures become HttpException,
 * ApiException passes through unchanged, and any other failure becomes InternalException.
 * Subclasses supply the endpoint, user id and user token that feed the signatures, and the typed
 * helpers read data out of the checked response. A deprecated GET path instead builds a signed URL
 * that carries a random parameter.
 */
package com.beldatia.alacore.api;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.beldatia.alacore.api.exception.ApiException;
import com.beldatia.alacore.api.exception.HttpException;
import com.beldatia.alacore.api.exception.InternalException;
import com.beldatia.alacore.api.fetch.FetchMoreRequest;
import com.beldatia.alacore.api.fetch.FetchMoreResponse;
import com.beldatia.alacore.http.AlaHttpClient;
import com.beldatia.alacore.http.AlaNameValuePair;
import com.beldatia.alacore.util.AlaUrl;
import com.beldatia.alacore.util.InfoUtils;
import com.beldatia.alacore.util.LogUtils;
import com.beldatia.alacore.util.MiscUtils;
import com.beldatia.alacore.util.SHAUtil;
import com.beldatia.alacore.util.SignUtils;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Http请求,API交互规范
 * 
 */
public abstract class BaseApi {
	
	/**
	 * Passed to handleResponse to say which transport produced a response; the check there does
	 * not read it.
	 */
	public enum HttpMethod {
		Post,Get
	}
	
    private static final String TAG = BaseApi.class.getSimpleName();
    
    /**
     * Result codes compared against ApiResponse.getCode(); handleResponse accepts only SUCCESS,
     * FALSE and TRUE and turns every other code, including the error codes listed here, into an
     * ApiException.
     */
    public static final class ResponseCode{
    	
    	//成功
    	public static final int SUCCESS = 1000;		
    	
    	//false
    	public static final int FALSE = 1001;		
    	
    	//true
    	public static final int TRUE = 8051;		
    	
    	//系统异常
    	public static final int ERR_SYSTEM = 2001;
    	
    	//请求参数错误
    	public static final int ERR_PARAM = 3001;
    	
    	//非法请求方法(Method)
    	public static final int ERR_METHOD = 3002;
    			
    	//非法请求
    	public static final int CLIENT_INVALID_REQUEST = 3010;
    	
    }
    
    /**
     * Preference file and key names under which the setters below store the user id and token.
     */
    public static final String BASE_PER_INFO = "__base_api_per_info";
    public static final String PER_SYSTEM_USER_ID = "userId";
    public static final String PER_SYSTEM_USER_TOKEN = "userToken";
    /**
     * A pair with this name is lifted out of params to the top level of the JSON envelope.
     */
    public static final String REQUEST_METHOD = "method";
	/**
	 * Any pair with this name makes buildFullParams use the anonymous system block instead of the
	 * logged-in one.
	 */
	public static final String REQUEST_SELF_USER_TOKEN = "userToken";
    public static final String REQUEST_USER_TOKEN_VALUE = "ala";

    /**
     * Stores the id in BASE_PER_INFO; CoreBaseApi calls this on every read, so this copy follows
     * the app's own store.
     */
    public void setBaseApiUserId(String userId){
    	MiscUtils.setSharedPreferenceValue(BASE_PER_INFO, PER_SYSTEM_USER_ID, userId);
    }

    public String getBaseApiUserId(){
    	return MiscUtils.getSharepreferenceValue(BASE_PER_INFO, PER_SYSTEM_USER_ID, "");
    }

    public void setBaseApiUserToken(String userToken){
    	MiscUtils.setSharedPreferenceValue(BASE_PER_INFO, PER_SYSTEM_USER_TOKEN, userToken);
    }

    /**
     * Endpoint that buildFullUrl puts in front of the signed query string.
     */
    protected abstract String getApi();
    
    /**
     * User id sent in the system block and included in the signature string built by
     * buildSystemParams.
     */
    protected abstract String getApiUserId();
    
    /**
     * Appended to the end of the login signature string and used to sign GET URLs; it is never
     * sent as a field of its own.
     */
    protected abstract String getUserToken();
    
    /**
     * Extra query parameters merged into GET URLs; null or empty adds none, and a key named _r
     * replaces the random value.
     */
    protected Map<String, String> getExtraParams() {
        return null;
    }
    
    protected <T> FetchMoreResponse<T> httpPostFetchMoreResponse(String cmd, List<AlaNameValuePair> kvs, 
    		Class<T> tClass) throws InternalException, ApiException, HttpException {
        ApiResponse response = httpPost(cmd, kvs);
        return response.parseFetchMoreResponse(tClass);
    }
    
    protected <T> T httpPostData(String cmd, List<AlaNameValuePair> kvs, Class<T> tClass) throws InternalException, ApiException, HttpException {
        ApiResponse response = httpPost(cmd, kvs);
        return response.getData(tClass);
    }
    
    /**
     * Works like the three-argument overload, but ApiResponse.getEntity picks the part named by
     * entity.
     */
    protected <T> T httpPostData(String name, List<AlaNameValuePair> kvs, 
    		String entity, Class<T> tClass) throws InternalException, ApiException, HttpException {
        ApiResponse response = httpPost(name, kvs);
        return response.getEntity(entity,tClass);
    }
    
    protected <T> List<T> httpPostDataList(String name, List<AlaNameValuePair> kvs, 
    		String entity, Class<T> tClass) throws InternalException, ApiException, HttpException {
        ApiResponse response = httpPost(name, kvs);
        return response.getDataArray(entity,tClass);
    }
    
    /**
     * Uploads one file with the pairs sent as a JSON envelope, then reads the result through
     * ApiResponse.getData with the entity name.
     */
    protected <T> T httpUploadImage(String name, List<AlaNameValuePair> kvs,  
    		File file, String entity, Class<T> tClass) throws InternalException, ApiException, HttpException {
        ApiResponse response = httpUploadImage(name, kvs ,file); 
        return response.getData(entity,tClass);
    }
    
    /**
     * Unlike httpPost, the envelope here always comes from buildJsonParams, so it is signed with
     * the stored user id and token even when the pairs carry userToken.
     */
    protected ApiResponse httpUploadImage(String method, List<AlaNameValuePair> body, File file) throws ApiException, HttpException, InternalException {
        // A null or empty pair list is rejected as InternalException before any network work
        // starts.
        if(MiscUtils.isEmpty(body)){
        	throw new InternalException("POST的时候,body不能为空");
        }
        try {
            String reqData = buildJsonParams(body);
            String back =  AlaHttpClient.getDefault().uploadImage(method,reqData,file);
            JSONObject jsonObject = JSON.parseObject(back);
            ApiResponse response = new ApiResponse(jsonObject);
            handleResponse(method, response, HttpMethod.Post);
            return response;            
        }  catch (IOException ioe){  
			throw  new HttpException(ioe);    
        }  catch (ApiException api){  
			throw  api;       		
        } catch (Exception ex) {
			throw  new InternalException(ex);
		}
    }
    
    /**
     * Same flow as httpUploadImage, but the client receives a list of files in one request.
     */
    protected ApiResponse httpUploadImageList(String method, List<AlaNameValuePair> body, List<File> files) throws ApiException, HttpException, InternalException {
        if(MiscUtils.isEmpty(body)){
        	throw new InternalException("POST的时候,body不能为空");
        }
        try {
            String reqData = buildJsonParams(body);
            String back =  AlaHttpClient.getDefault().uploadImageList(method,reqData,files);
            JSONObject jsonObject = JSON.parseObject(back);
            ApiResponse response = new ApiResponse(jsonObject);
            handleResponse(method, response, HttpMethod.Post);
            return response;            
        } catch (IOException ioe) { 
			throw  new HttpException(ioe);
        } catch (ApiException api){  
			throw  api;       		
        } catch (Exception ex) {
			throw  new InternalException(ex);    
		}
    }
    
    /**
     * Main JSON POST path: buildFullParams picks the signing mode from the pairs, and the raw
     * reply is logged at debug level before fastjson parses it.
     */
    protected ApiResponse httpPost(String method, List<AlaNameValuePair> body) throws ApiException, HttpException, InternalException {
        if(MiscUtils.isEmpty(body)){
        	throw new InternalException("POST的时候,body不能为空");
        }
        try {
            String reqData = buildFullParams(body);
            String back =  AlaHttpClient.getDefault().httpPost(method,reqData);
            LogUtils.d(TAG, "back:" + back);
            JSONObject jsonObject = JSON.parseObject(back);
            ApiResponse response = new ApiResponse(jsonObject);
            handleResponse(method, response, HttpMethod.Post);
            return response;            
        } catch (IOException ioe) {  
			throw  new HttpException(ioe);        
        } catch (ApiException api){  
			throw  api;    
		} catch (Exception ex) {
			throw  new InternalException(ex);
		}
    }
    
    /**
     * Sends an already built JSON string through the client's encrypted post; no id, system block
     * or signature is added here.
     */
    protected ApiResponse httpPostEncrypted(String method, String json) throws HttpException, ApiException, InternalException {
        if(MiscUtils.isEmpty(json)){
        	throw new InternalException("POST的时候,body不能为空");
        }
        try {
            String back =  AlaHttpClient.getDefault().httpPostEncrypted(method,json);
            JSONObject jsonObject = JSON.parseObject(back);
            ApiResponse response = new ApiResponse(jsonObject);
            handleResponse(method, response, HttpMethod.Post);
            return response;            
        } catch (IOException ioe) {  
			throw  new HttpException(ioe);
        } catch (ApiException api){  
			throw  api;       		
        } catch (Exception ex) {
			throw  new InternalException(ex);    
		}
    }
    
    /**
     * @param url 在{@link #buildFullUrl(String)}基础上添加分页参数
     * @param fetch
     */
    protected static void buildFetchMoreParams(StringBuilder url, FetchMoreRequest fetch) {
        // A null request adds nothing; page is added only when non-empty and pageSize only when
        // positive, so page "2" with size 0 gives just page=2.
        if (fetch != null) {
            List<AlaNameValuePair> kvs = new ArrayList<AlaNameValuePair>();
            if (MiscUtils.isNotEmpty(fetch.getPage())) {
                kvs.add(new AlaNameValuePair("page", fetch.getPage()));
            }
            if (fetch.getPageSize() > 0) {
                kvs.add(new AlaNameValuePair("pageSize", String.valueOf(fetch.getPageSize())));
            }
            buildUrlWithParams(url, kvs);
        }
    }
    
    /**
     * @param object 实体转换以键值对的形式包装
     * @return
     */
    protected static List<AlaNameValuePair> toForm(Object object){
    	List<AlaNameValuePair> kvs = new ArrayList<AlaNameValuePair>();
        try {
           // Reads only fields declared on the object's own class, not inherited ones, and keeps
           // only primitives and Strings; String.valueOf turns a null String into the text "null".
           Field[] fs=object.getClass().getDeclaredFields();
           for(Field f: fs){
               Class<?> cls = f.getType();
               if (cls.isPrimitive() || cls == String.class) {
                   f.setAccessible(true);
                   kvs.add(new AlaNameValuePair(f.getName(),String.valueOf(f.get(object))));
               }
           }
        }catch(Exception e){
            // On any reflection failure the trace is printed and the pairs gathered so far are
            // returned.
            e.printStackTrace();
        }
        return kvs;
    }
    
    /**
     * 将连接和参数值拼装在一起
     * <p>第一个参数允许已经有连接</p>
     * <p>所有参数均做了URI Encode处理</p>
     * <p>如果有衍生方法，请在注释中加以说明</p>
     *
     * @param link   连接
     * @param kvList 参数列表
     */

    protected static void buildUrlWithParams(StringBuilder link, List<AlaNameValuePair> kvList) {
        // A null or empty list leaves the link unchanged; no ? is added.
        if (MiscUtils.isEmpty(kvList)) {
            return;
        }
        // 检查是否有参数，若没有则增加一个？
        if(link.indexOf("?")<0){
            link.append("?");
        }

        //以？或&结尾时无需再追加分隔符
        char delimiter = link.charAt(link.length() - 1);
        // "a?x=1" ends with neither character, so & is appended before the new pairs, while "a?"
        // gets nothing extra.
        if ((delimiter == '&') || (delimiter == '?')) {
            // ignored
        } else {
            link.append("&");
        }

        // Names are written raw and only values are URL-encoded as UTF-8; every pair is followed
        // by &, and the last & is removed below, so pairs p=1 and q=2 on "a" give "a?p=1&q=2".
        for (AlaNameValuePair kv : kvList) {
            link.append(kv.getName())
            .append("=")
            .append(MiscUtils.safeURLEncode(kv.getValue(), "UTF-8"))
            .append("&");
        }
        // delete the last &
        if (link.charAt(link.length() - 1) == '&') {
            link.deleteCharAt(link.length() - 1);
        }
    }
    
    /**
     * 除了1000、1001和8051 以外，其他都是错误
     * @param method
     * @param response
     * @throws ApiException
     */
    protected void handleResponse(String method, ApiResponse response,HttpMethod httpMethod) throws ApiException {
        // FALSE and TRUE count as success, so a boolean-style answer returns normally instead of
        // throwing.
        if(response.getCode() != ResponseCode.SUCCESS 
        		&& response.getCode() != ResponseCode.FALSE 
        		&& response.getCode() != ResponseCode.TRUE 
        ) {
            throw new ApiException(response.getCode(), response.getMsg());
        }
    }
    
    /**
     * Always uses the logged-in system block. The pair named method goes to the top level and
     * every other pair goes into params, with values trimmed and null turned into an empty string;
     * a later pair with the same name replaces an earlier one.
     */
    protected String buildJsonParams(List<AlaNameValuePair> params)throws Exception{
        JSONObject jsonObjectReq = new JSONObject();
        jsonObjectReq.put("id", InfoUtils.getRequestId());
        JSONObject jsonObjectSystem =  buildSystemParams();
        jsonObjectReq.put("system", jsonObjectSystem);
        JSONObject jsonObjectParams =  new JSONObject();
        for (AlaNameValuePair item : params) {
            if(REQUEST_METHOD.equals(item.getName())){
                jsonObjectReq.put(REQUEST_METHOD,trimToEmpty(item.getValue()));
            }else{
                jsonObjectParams.put(item.getName(),trimToEmpty(item.getValue()));
            }
        }
        jsonObjectReq.put("params", jsonObjectParams);
        String reqData=jsonObjectReq.toJSONString();
        return reqData;
    }
    
    protected String buildFullParams(List<AlaNameValuePair> params)throws Exception{
        JSONObject jsonObjectReq = new JSONObject();
        jsonObjectReq.put("id", InfoUtils.getRequestId());
        JSONObject jsonObjectSystem = new JSONObject();
        // The scan stops at the first userToken pair, because one is enough to choose the
        // anonymous signing mode.
        boolean hasSelfToken = false ;
        for (AlaNameValuePair item : params) {
            if(REQUEST_SELF_USER_TOKEN.equals(item.getName())){
                hasSelfToken = true ;
                break;
            }
        }
        // 带有userToken参数时不附带登录用户信息签名
        if(hasSelfToken){
            jsonObjectSystem =  buildReadySystemParams();
        }else if(!params.isEmpty()){
            jsonObjectSystem =  buildSystemParams();
        }
        jsonObjectReq.put("system", jsonObjectSystem);
        JSONObject jsonObjectParams =  new JSONObject();
        for (AlaNameValuePair item : params) {
            if(REQUEST_METHOD.equals(item.getName())){
                jsonObjectReq.put(REQUEST_METHOD,trimToEmpty(item.getValue()));
            }else{
                jsonObjectParams.put(item.getName(),trimToEmpty(item.getValue()));
            }
        }
        jsonObjectReq.put("params", jsonObjectParams);
        String reqData=jsonObjectReq.toJSONString();
        LogUtils.d(TAG, "reqData:" + reqData);
        return reqData;
    }
    
    protected JSONObject buildReadySystemParams()throws Exception{
        JSONObject jsonObjectSystem = new JSONObject();
        // The one timestamp is both sent and signed, so the time field and the signature always
        // agree.
        long time = System.currentTimeMillis();
        jsonObjectSystem.put("appVersion", InfoUtils.getVersionCode());
        jsonObjectSystem.put("userId", "");
        jsonObjectSystem.put("time",String.valueOf(time));
        jsonObjectSystem.put("netType", MiscUtils.getNetworkType());
        // Keys appear in alphabetical order, each prefixed by &, and appVersion is signed under
        // the name version; changing the order or spelling changes the hash.
        String shaString = "&netType="+MiscUtils.getNetworkType()+"&time="+time+"&version="+InfoUtils.getVersionCode();
        String signKey = SHAUtil.shaEncode(shaString);
        jsonObjectSystem.put("sign", signKey);
        return jsonObjectSystem;
    }
    
    protected JSONObject buildSystemParams()throws Exception{
        JSONObject jsonObjectSystem = new JSONObject();
        long time = System.currentTimeMillis();
        jsonObjectSystem.put("appVersion", InfoUtils.getVersionCode());
        jsonObjectSystem.put("userId", getApiUserId());
        jsonObjectSystem.put("time", String.valueOf(time));
        jsonObjectSystem.put("netType", MiscUtils.getNetworkType());
        // Adds userId between time and version and appends the token with no key or separator, so
        // version 47 with token abc ends the string with "&version=47abc".
        String shaLogin = "&netType="+MiscUtils.getNetworkType()+"&time="+time+"&userId="+getApiUserId()+"&version="+InfoUtils.getVersionCode()+getUserToken();
        String signKey = SHAUtil.shaEncode(shaLogin);
        jsonObjectSystem.put("sign", signKey);
        return jsonObjectSystem;    
    }
    
    /**
     * Null or empty gives ""; otherwise surrounding whitespace is removed.
     */
    private static String trimToEmpty(String value){
       return MiscUtils.isEmpty(value) ? "" : value.trim();
    }

	/**
     * @link AlaHttpClient#httpGet(String)
     */
    @Deprecated
	protected ApiResponse httpGet(String method) throws ApiException, HttpException,InternalException {
        // The signed URL is also what handleResponse receives as its method argument.
        String fullUrl = buildFullUrl(method);
        try {
            String back =  AlaHttpClient.getDefault().httpGet(fullUrl);
            JSONObject jsonObject = JSON.parseObject(back);
            ApiResponse response = new ApiResponse(jsonObject);
            handleResponse(fullUrl, response, HttpMethod.Get);
            return response;            
        } catch (IOException e) {
            throw new HttpException("网络不给力");
        } catch (ApiException api) {
            throw api;
        } catch (Exception ex) {
            throw new InternalException(ex);
        }
    }
	
	protected String buildFullUrl(String method) {

        StringBuilder url = new StringBuilder(method);

        Map<String, String> map = new HashMap<String, String>();
        
        // A new random value of 32 hex characters on each call, because the four dashes are
        // stripped from the 36-character UUID string.
        map.put("_r", UUID.randomUUID().toString().replace("-", ""));
        
        Map<String, String> extra = getExtraParams();
        
        if (MiscUtils.isNotEmpty(extra)) {
            for (Map.Entry<String, String> entry : extra.entrySet()) {
                map.put(entry.getKey(), entry.getValue());
            }
        }

        AlaUrl.buildJsonUrl(url, "4.7", map, true, null);
        
        // Signed with the user token before getApi() is prepended, so signUrl sees only the method
        // and query, not the endpoint.
        String fullUrl = SignUtils.signUrl(url.toString(), getUserToken());
        
        return getApi() + fullUrl;
        
    }
	
}
