// Stand-in helper for the Alibaba OpenIM SDK (not an SDK class): its connection to the IM server,
// which here is the replacement at <ala.server>/im/ (com.beldatia.backend.ImServer). A call posts
// JSON and returns the JSON answer, or null when the server is not reached or refuses.
package com.alibaba.mobileim.lib;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public final class ServerLink {

    private ServerLink() {
    }

    /** Posts the key/value pairs to the server's op; blocks the calling thread until it answers. */
    public static JSONObject call(String op, Object... kv) {
        String base = System.getProperty("ala.server");
        if (base == null) {
            return null;
        }
        JSONObject body = new JSONObject();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            body.put((String) kv[i], kv[i + 1]);
        }
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(base + "/im/" + op).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.toJSONString().getBytes(StandardCharsets.UTF_8));
            }
            if (c.getResponseCode() != 200) {
                c.disconnect();
                return null;
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (InputStream in = c.getInputStream()) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) {
                    bytes.write(buf, 0, n);
                }
            }
            return JSON.parseObject(new String(bytes.toByteArray(), StandardCharsets.UTF_8));
        } catch (Exception e) {
            return null;
        }
    }
}
