package com.alvavia.controller;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.security.SecureRandom;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

/**
 * Stands in for the network controller that phones inform, on loopback over plain HTTP (the app
 * reaches it through the inform URL setting).
 * POST /inform: a TNBU packet (magic "TNBU", version, 6-byte MAC, flags 1 = encrypted, 16-byte IV,
 * data version, data length, then the JSON state AES-128-CBC/PKCS5 encrypted with the phone's auth
 * key). It keeps the decrypted state (informs) and answers in the same framing with the next reply it
 * was given (send), else with the inform interval alone. A reply carrying "authkey" adopts the phone:
 * from then on its packets must come under that key; others get 400.
 * POST /upload/s/{site}/device/{id}: a device log upload, its body's bytes kept by its path (uploads).
 */
public class ControllerStandIn {

    /** The key every phone uses until it is adopted. */
    public static final String DEFAULT_KEY = "00112233445566778899aabbccddeeff";
    static final int MAGIC = 0x544E4255;

    public final List<JSONObject> informs = new CopyOnWriteArrayList<>();
    public final Map<String, byte[]> uploads = new ConcurrentHashMap<>();
    final Queue<JSONObject> replies = new ConcurrentLinkedQueue<>();
    final HttpServer server;
    volatile String key = DEFAULT_KEY;

    public ControllerStandIn() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/inform", this::inform);
        server.createContext("/upload/", this::upload);
        server.start();
    }

    /** Where the controller answers, e.g. http://127.0.0.1:40123 */
    public String address() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public String informUrl() {
        return address() + "/inform";
    }

    /** Queues the reply to the next inform. */
    public void send(JSONObject reply) {
        replies.add(reply);
    }

    public void stop() {
        server.stop(0);
    }

    void inform(HttpExchange exchange) throws IOException {
        try {
            ByteBuffer in = ByteBuffer.wrap(exchange.getRequestBody().readAllBytes());
            byte[] mac = new byte[6], iv = new byte[16];
            if (in.getInt() != MAGIC) {
                throw new IOException("not a TNBU packet");
            }
            in.getInt();
            in.get(mac);
            int flags = in.getShort();
            in.get(iv);
            int dataVersion = in.getInt();
            byte[] data = new byte[in.getInt()];
            in.get(data);
            if ((flags & 1) == 0) {
                throw new IOException("not encrypted");
            }
            informs.add(new JSONObject(new String(crypt(Cipher.DECRYPT_MODE, key, iv, data), "UTF-8")));

            JSONObject reply = replies.poll();
            if (reply == null) {
                reply = new JSONObject().put("interval", 30);
            }
            new SecureRandom().nextBytes(iv);
            data = crypt(Cipher.ENCRYPT_MODE, key, iv, reply.toString().getBytes("UTF-8"));
            ByteBuffer out = ByteBuffer.allocate(40 + data.length);
            out.putInt(MAGIC).putInt(0).put(mac).putShort((short) 1).put(iv).putInt(dataVersion).putInt(data.length).put(data);
            key = reply.optString("authkey", key);
            exchange.sendResponseHeaders(200, out.capacity());
            exchange.getResponseBody().write(out.array());
        } catch (Exception e) {
            exchange.sendResponseHeaders(400, -1);
        }
        exchange.close();
    }

    void upload(HttpExchange exchange) throws IOException {
        uploads.put(exchange.getRequestURI().getPath(), exchange.getRequestBody().readAllBytes());
        exchange.sendResponseHeaders(200, 2);
        exchange.getResponseBody().write("{}".getBytes("UTF-8"));
        exchange.close();
    }

    static byte[] crypt(int mode, String hexKey, byte[] iv, byte[] data) throws Exception {
        byte[] key = new byte[16];
        for (int i = 0; i < 16; i++) {
            key[i] = (byte) Integer.parseInt(hexKey.substring(2 * i, 2 * i + 2), 16);
        }
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        return cipher.doFinal(data);
    }
}
