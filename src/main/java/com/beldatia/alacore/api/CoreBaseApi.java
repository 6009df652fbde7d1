/*
 * Concrete client that reads the user id and token from the app's preference store and copies each
 * into BaseApi's own store on every read. The endpoint is built from the configured server plus a
 * fixed path.
 */
package com.beldatia.alacore.api;

import com.beldatia.alacore.api.exception.ApiException;
import com.beldatia.alacore.api.exception.HttpException;
import com.beldatia.alacore.api.exception.InternalException;
import com.beldatia.alacore.config.AlaConfig;
import com.beldatia.alacore.http.AlaNameValuePair;
import com.beldatia.alacore.util.MiscUtils;

import java.util.List;

public class CoreBaseApi extends BaseApi {

    /**
     * Both hosts read the ala.server system property and fall back to the same default.
     */
    private static final String API_SERVER = System.getProperty("ala.server", "https://api-server.example");
    private static final String API_TEST_SERVER = System.getProperty("ala.server", "https://api-server.example");
    public static final String APP_USER_INFO = "__app_user_info";
    public static final String APP_USER_ID = "__app_user_id";
    public static final String APP_USER_TOKEN = "__app_user_token";
    
    public static final String API_REQUEST_INFO = "/app/acs.htm";
    
    /**
     * Prefix used for every signed GET URL: the server followed by API_REQUEST_INFO.
     */
    @Override
	public String getApi() {
		StringBuilder sb = new StringBuilder();
		sb.append(getApiServer()).append(API_REQUEST_INFO);
		return sb.toString();
	}
    
    
	protected String getApiHost() {
		return getApiServer();
	}

    @Override
    public <T> T httpPostData(String cmd, List<AlaNameValuePair> kvs, Class<T> tClass) throws InternalException, ApiException, HttpException {
        return super.httpPostData(cmd, kvs, tClass);
    }

	@Override
	protected String getUserToken() {
		// A missing value gives an empty token, which is still appended to the signature string.
		String token = MiscUtils.getSharepreferenceValue(APP_USER_INFO, APP_USER_TOKEN, "");
		setBaseApiUserToken(token);
		return token;
	}

    @Override
    protected String getApiUserId() {
    	// Read again on every signing, so a new login is picked up by the next request.
    	String userId = MiscUtils.getSharepreferenceValue(APP_USER_INFO, APP_USER_ID, "");
    	setBaseApiUserId(userId);
        return userId;
    }

    /**
     * The server is chosen again on each call from AlaConfig.isDebug().
     */
    public static String getApiServer() {
        String host = "";
        if (MiscUtils.isEmpty(host)) {
            if (AlaConfig.isDebug()) {
                host = API_TEST_SERVER;
            } else {
                host = API_SERVER;
            }
        }
        return host;
    }
	
	

}
