package com.alvavia.controller;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stands in for the update servers outside the phone's network (the CDN hosts that the app's update
 * checks name): an HTTP server on loopback that serves the files published to it by their full
 * URL, 404 for any other. It is reached without changing the app's URLs: while it runs, the default
 * ProxySelector sends plain HTTP to hosts other than loopback through it as their proxy, and it
 * answers HTTPS on 127.0.0.1:443, where the tests' name lookup points downloads.example (stubs/hosts),
 * with the certificate made at run time for {@link ControllerApiStandIn}.
 */
public final class UpdateServerStandIn extends ProxySelector {

    final Map<String, String> files = new ConcurrentHashMap<>();
    final HttpServer server;
    final HttpsServer https;
    final ProxySelector previous = ProxySelector.getDefault();
    final Proxy proxy;

    public UpdateServerStandIn() throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::serve);
        server.start();
        https = ControllerApiStandIn.httpsServer(RedirectServerStandIn.PORT);
        https.createContext("/", this::serve);
        https.start();
        proxy = new Proxy(Proxy.Type.HTTP, server.getAddress());
        ProxySelector.setDefault(this);
    }

    /** Publishes a file: a GET of url answers with this text. */
    public void publish(String url, String text) {
        files.put(url, text);
    }

    void serve(HttpExchange exchange) throws IOException {
        // Through a proxy the request line carries the whole URL; over HTTPS only its path.
        URI uri = exchange.getRequestURI();
        String text = files.get(uri.isAbsolute() ? uri.toString()
                : "https://" + exchange.getRequestHeaders().getFirst("Host") + uri);
        byte[] body = text == null ? new byte[0] : text.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(text == null ? 404 : 200, text == null ? -1 : body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    @Override
    public List<Proxy> select(URI uri) {
        boolean outside = "http".equals(uri.getScheme()) && !"127.0.0.1".equals(uri.getHost())
                && !"localhost".equals(uri.getHost());
        return Collections.singletonList(outside ? proxy : Proxy.NO_PROXY);
    }

    @Override
    public void connectFailed(URI uri, SocketAddress address, IOException e) {
    }

    public void stop() {
        ProxySelector.setDefault(previous);
        server.stop(0);
        https.stop(0);
    }
}
