package com.beldatia.alacore.api;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A tiny HTTP server on 127.0.0.1 for tests: answers every request with {@link #status} and
 * {@link #answer}, and keeps the request bodies it received.
 */
public final class LocalServer implements AutoCloseable {

    private final HttpServer server;
    private final List<String> bodies = Collections.synchronizedList(new ArrayList<String>());
    public volatile int status = 200;
    public volatile String answer = "{\"code\":1000,\"msg\":\"ok\"}";

    public LocalServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            bodies.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            byte[] out = answer.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(status, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
            exchange.close();
        });
        server.start();
    }

    /** The address to post to, shaped like the app's API endpoint. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/app/acs.htm";
    }

    /** The body of the last request received. */
    public String lastBody() {
        return bodies.get(bodies.size() - 1);
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
