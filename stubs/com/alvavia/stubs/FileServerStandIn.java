package com.alvavia.stubs;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import fi.iki.elonen.NanoHTTPD;

/**
 * Stands in for the provisioning server and the contact server that the Maintenance settings name
 * (on a real network, hosts of the phone's owner): plain HTTP on 127.0.0.1 serving the files of one
 * folder by name (uvp&lt;MAC&gt;.xml, vCard files), counting the GETs of each path.
 */
public class FileServerStandIn extends NanoHTTPD {
    final File folder;
    final ConcurrentHashMap<String, AtomicInteger> gets = new ConcurrentHashMap<>();

    public FileServerStandIn(File folder) throws IOException {
        super("127.0.0.1", 0);
        this.folder = folder;
        start(SOCKET_READ_TIMEOUT, true);
    }

    /** The URL to put in the settings, without a trailing slash. */
    public String url() {
        return "http://127.0.0.1:" + getListeningPort();
    }

    /** How many times a path was asked for. */
    public int gets(String path) {
        AtomicInteger count = gets.get(path);
        return count == null ? 0 : count.get();
    }

    @Override
    public Response serve(IHTTPSession session) {
        gets.computeIfAbsent(session.getUri(), k -> new AtomicInteger()).incrementAndGet();
        File file = new File(folder, session.getUri());
        if (!file.isFile()) {
            return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "not found");
        }
        try {
            return newFixedLengthResponse(Response.Status.OK, "application/octet-stream",
                    new FileInputStream(file), file.length());
        } catch (IOException e) {
            return newFixedLengthResponse(Response.Status.INTERNAL_ERROR, MIME_PLAINTEXT, e.toString());
        }
    }
}
