/*
 * Encodes a blank 40x20 bitmap to PNG once, then answers requests on the given path with those
 * bytes; url holds the full address with the port the system picked, and callers call stop when
 * done.
 */
package com.brinedor.adcache;

import android.graphics.Bitmap;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;

/** Serves a 40x20 PNG at one path on a free port of 127.0.0.1, for the tests that fetch ad images. */
public final class PngServer {
    private final HttpServer server;
    public final String url;

    public PngServer(String path) throws IOException {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The content length is the encoded size, so the client reads the whole image before the
        // exchange closes.
        server.createContext(path, ex -> {
            ex.sendResponseHeaders(200, png.size());
            ex.getResponseBody().write(png.toByteArray());
            ex.close();
        });
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    public void stop() {
        server.stop(0);
    }
}
