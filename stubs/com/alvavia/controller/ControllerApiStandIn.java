package com.alvavia.controller;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.util.Scanner;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stands in for the controller's management API: HTTPS on loopback at the port the app derives from
 * the inform URL (:9080/inform -> :9443). POST /api/login takes {"username", "password", "strict"}
 * and checks them against the controller's admin account: 200 when both match, 400 otherwise.
 * Its certificate is self-signed for 127.0.0.1 and redirect.example (RedirectServerStandIn), made
 * once a run with the JDK's keytool into {@link #KEY_STORE} (PKCS12, password
 * {@link #STORE_PASSWORD}); a phone that is to trust the controller adds that certificate to its
 * trusted ones.
 */
public final class ControllerApiStandIn {

    public static final int PORT = 9443;
    public static final String STORE_PASSWORD = "controller";
    public static final File KEY_STORE = new File(System.getProperty("java.io.tmpdir"),
            "controller-api-" + ProcessHandle.current().pid() + ".p12");

    final HttpsServer server;
    final String username;
    final String password;

    public ControllerApiStandIn(String username, String password) throws Exception {
        this.username = username;
        this.password = password;
        server = httpsServer(PORT);
        server.createContext("/api/login", this::login);
        server.start();
    }

    /** An HTTPS server on 127.0.0.1 at this port, with the certificate made at run time. */
    static HttpsServer httpsServer(int port) throws Exception {
        KeyStore keys = keyStore();
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, STORE_PASSWORD.toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), null, null);
        HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        return server;
    }

    /** The key store with the certificate made at run time, loaded. */
    public static KeyStore keyStore() throws Exception {
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(makeKeyStore())) {
            keys.load(in, STORE_PASSWORD.toCharArray());
        }
        return keys;
    }

    static synchronized File makeKeyStore() throws Exception {
        if (!KEY_STORE.exists()) {
            KEY_STORE.deleteOnExit();
            Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                    "-alias", "controller", "-keyalg", "EC", "-dname", "CN=127.0.0.1", "-ext", "SAN=ip:127.0.0.1,dns:redirect.example,dns:downloads.example",
                    "-validity", "2", "-storetype", "PKCS12", "-keystore", KEY_STORE.getPath(),
                    "-storepass", STORE_PASSWORD).inheritIO().start();
            if (keytool.waitFor() != 0) {
                throw new IOException("keytool failed");
            }
        }
        return KEY_STORE;
    }

    void login(HttpExchange exchange) throws IOException {
        int code = 400;
        try (Scanner body = new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A")) {
            JSONObject account = new JSONObject(body.hasNext() ? body.next() : "{}");
            if ("POST".equals(exchange.getRequestMethod()) && username.equals(account.optString("username"))
                    && password.equals(account.optString("password"))) {
                code = 200;
            }
        } catch (Exception e) {
            // not JSON: refused as a wrong login
        }
        exchange.sendResponseHeaders(code, -1);
        exchange.close();
    }

    public void stop() {
        server.stop(0);
    }
}
