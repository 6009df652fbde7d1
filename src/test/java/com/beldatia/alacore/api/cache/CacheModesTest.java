package com.beldatia.alacore.api.cache;

import com.beldatia.alacore.api.ApiResponse;
import com.beldatia.alacore.api.cache.impl.CacheKeyUrlSomeParamsGenerator;
import com.beldatia.alacore.api.cache.impl.DbCacheStorage;
import com.beldatia.alacore.api.cache.impl.FileCacheStorage;
import com.beldatia.backend.BackendServer;
import com.beldatia.im.Accounts;
import com.beldatia.im.AppTestRunner;
import com.beldatia.im.Host;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.net.URLEncoder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

/**
 * CacheBaseApi used by a subclass as a caller would: "is this mobile registered?" (checkMobile:
 * 1000 free, 1001 taken) asked by GET, while the backend's answer changes.
 */
@RunWith(AppTestRunner.class)
public class CacheModesTest {

    static class MobileApi extends CacheBaseApi {
        boolean down;

        @Override
        protected String getApi() {
            return down ? "http://127.0.0.1:1" : BackendServer.baseUrl();
        }

        @Override
        protected String getApiUserId() {
            return "";
        }

        @Override
        protected String getUserToken() {
            return "";
        }

        Integer code(CacheConfig config, String url) throws Exception {
            ApiResponse response = httpGet(config, url);
            return response == null ? null : response.getCode();
        }
    }

    private final String mobile = Accounts.newMobile();
    private final String url = "/app/acs.htm?data=" + URLEncoder.encode(
            "{\"method\":\"checkMobile\",\"params\":{\"mobile\":\"" + mobile + "\"}}");
    private final MobileApi api = new MobileApi();
    private final CacheStorage db = new DbCacheStorage();
    private int keep = 60;

    /** Database storage, key from the "data" parameter only, kept {@code keep} s, checked after 60 s. */
    private CacheConfig mode(CacheMode mode, long timeout) {
        return new CacheConfig.Builder().setCacheMode(mode).setCacheStorage(db).setRemoteFirstTimeout(timeout)
                .setCacheKeyGenerator(new CacheKeyUrlSomeParamsGenerator("data"))
                .setCacheTimeGenerator(response -> keep).setCheckTimeGenerator(response -> 60).build();
    }

    private CacheConfig mode(CacheMode mode) {
        return mode(mode, 2000);
    }

    private Integer cached(CacheConfig config) {
        CacheApiResponse cache = config.getCache(url);
        return cache == null ? null : cache.getApiResponse().getCode();
    }

    @Test
    public void defaultConfigAnswersFromFileCacheAndRefreshesInBackground() throws Exception {
        CacheConfig config = api.defaultCacheConfig;
        assertTrue(config.getCacheStorage() instanceof FileCacheStorage);
        assertEquals(1000, (int) api.code(config, url));
        Host.waitFor(() -> cached(config) != null);

        Accounts.register(mobile, "secret123");
        // AUTO: the stored answer at once; its check time (the response's, none) has passed, so it is refreshed
        assertEquals(1000, (int) api.code(config, url));
        Host.waitFor(() -> cached(config) == 1001);
        assertEquals(1001, (int) api.code(config, url));
    }

    @Test
    public void modes() throws Exception {
        assertNull(api.code(mode(CacheMode.CACHE_ONLY), url));
        assertEquals(1000, (int) api.code(mode(CacheMode.NO_CACHE), url));
        assertEquals(1000, (int) api.code(mode(CacheMode.CACHE_FIRST), url));
        Host.waitFor(() -> cached(mode(CacheMode.AUTO)) != null);

        Accounts.register(mobile, "secret123");
        assertEquals(1000, (int) api.code(mode(CacheMode.CACHE_FIRST), url));
        // another parameter outside the key generator's pattern: the same entry
        assertEquals(1000, (int) api.code(mode(CacheMode.CACHE_ONLY), url + "&page=2"));
        assertEquals(1001, (int) api.code(mode(CacheMode.REMOTE_FIRST), url));
        Host.waitFor(() -> cached(mode(CacheMode.AUTO)) == 1001);

        // remote-first modes fall back to the stored answer when the server cannot be reached
        api.down = true;
        assertEquals(1001, (int) api.code(mode(CacheMode.REMOTE_FIRST), url));
        assertEquals(1001, (int) api.code(mode(CacheMode.REMOTE_FIRST_WITH_TIMEOUT), url));
        assertThrows(IllegalArgumentException.class, () -> api.code(mode(CacheMode.REMOTE_FIRST_WITH_TIMEOUT, 0), url));

        // an entry past its cache time is dropped: CACHE_ONLY has nothing, the other modes fetch
        api.down = false;
        keep = 0;
        assertEquals(1001, (int) api.code(mode(CacheMode.REMOTE_FIRST), url));
        Host.waitFor(() -> mode(CacheMode.AUTO).getCache(url).getCacheTime() < System.currentTimeMillis());
        assertNull(api.code(mode(CacheMode.CACHE_ONLY), url));
        assertNull(cached(mode(CacheMode.AUTO)));
        assertEquals(1001, (int) api.code(mode(CacheMode.CACHE_FIRST), url));
    }
}
