package com.alvavia.controller;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * Stands in for the provider redirect server outside the phone's network, which RedirectService asks
 * at https://redirect.example/api/itsp/v1/redirect/: HTTPS on 127.0.0.1:443 (the tests' name lookup
 * points that host here, stubs/hosts). A POST of a phone's identity (its /data/uni/idcache bytes)
 * answers with the JSON reply registered for that identity (redirect_url, itsp_name, logins,
 * certificate_type and key), 404 otherwise. Its certificate is the one made at run time for
 * {@link ControllerApiStandIn}; the phone's client checks it against the platform's trust store, and its host name.
 */
public final class RedirectServerStandIn {

    public static final int PORT = 443;

    final Map<String, String> replies = new ConcurrentHashMap<>();
    final HttpsServer server;

    public RedirectServerStandIn() throws Exception {
        server = ControllerApiStandIn.httpsServer(PORT);
        server.createContext("/api/itsp/v1/redirect/", this::redirect);
        server.start();
    }

    /** Registers the reply to a phone with this identity. */
    public void answer(byte[] identity, JSONObject reply) {
        replies.put(Base64.getEncoder().encodeToString(identity), reply.toString());
    }

    void redirect(HttpExchange exchange) throws IOException {
        String reply = "POST".equals(exchange.getRequestMethod())
                ? replies.get(Base64.getEncoder().encodeToString(exchange.getRequestBody().readAllBytes())) : null;
        byte[] body = reply == null ? new byte[0] : reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(reply == null ? 404 : 200, reply == null ? -1 : body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    public void stop() {
        server.stop(0);
    }
}
