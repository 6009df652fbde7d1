/*
 * Drives CoreBaseApi's POST calls against a LocalServer that is created fresh before each test and
 * stopped after it. Each test sets the server's canned answer or HTTP status, then checks what the
 * call returns or throws. The last test inspects the request body the server recorded.
 */
package com.beldatia.alacore.api;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.beldatia.alacore.api.exception.ApiException;
import com.beldatia.alacore.api.exception.HttpException;
import com.beldatia.alacore.http.AlaNameValuePair;
import com.beldatia.im.AppTestRunner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

/**
 * BaseApi's request path (through the app's CoreBaseApi and AlaHttpClient) against a tiny local
 * server: which response codes pass, and what the others become.
 */
@RunWith(AppTestRunner.class)
public class BaseApiTest {

    private LocalServer server;
    private final CoreBaseApi api = new CoreBaseApi();
    /**
     * The padded "  ala  " value lets the body-shape test check trimming.
     */
    private final List<AlaNameValuePair> body = Arrays.asList(
            new AlaNameValuePair("method", "getSelfInfo"), new AlaNameValuePair("name", "  ala  "));

    @Before
    public void startServer() throws Exception {
        server = new LocalServer();
    }

    @After
    public void stopServer() {
        server.close();
    }

    @Test
    public void successFalseAndTrueCodesAllReturnTheData() throws Exception {
        // Each answer echoes its code in data.v, so every pass checks its own response rather than
        // a leftover one.
        for (int code : new int[]{1000, 1001, 8051}) {
            server.answer = "{\"code\":" + code + ",\"msg\":\"m\",\"data\":{\"v\":" + code + "}}";

            JSONObject data = api.httpPostData(server.url(), body, JSONObject.class);

            assertEquals(code, data.getIntValue("v"));
        }
    }

    @Test
    public void otherCodeBecomesApiExceptionWithTheServersCodeAndMessage() throws Exception {
        // A code outside 1000, 1001 and 8051 must raise ApiException carrying the server's code
        // and msg.
        server.answer = "{\"code\":2001,\"msg\":\"系统繁忙\"}";
        try {
            api.httpPost(server.url(), body);
            fail("no ApiException");
        } catch (ApiException e) {
            assertEquals(2001, e.getCode());
            assertEquals("系统繁忙", e.getMessage());
        }
    }

    @Test
    public void httpErrorStatusBecomesHttpException() throws Exception {
        // Status 500 with the default body still fails as HttpException, before the body's code
        // counts.
        server.status = 500;
        try {
            api.httpPost(server.url(), body);
            fail("no HttpException");
        } catch (HttpException expected) {
            // the server's status, not a response code
        }
    }

    @Test
    public void methodGoesAtTheTopLevelAndOtherPairsTrimmedIntoParams() throws Exception {
        api.httpPost(server.url(), body);

        // method sits at the top level, while the other pairs go under params with "  ala  "
        // trimmed to "ala". method is not repeated in params.
        JSONObject sent = JSON.parseObject(server.lastBody());
        assertEquals("getSelfInfo", sent.getString("method"));
        assertEquals("ala", sent.getJSONObject("params").getString("name"));
        assertFalse(sent.getJSONObject("params").containsKey("method"));
    }
}
