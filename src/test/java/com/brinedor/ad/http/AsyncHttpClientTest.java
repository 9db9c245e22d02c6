/*
 * Runs AsyncHttpClient against a local HttpServer, started before each test on a free loopback
 * port, and records every callback of the JSON and byte handlers as a string in the shared seen
 * list. Each test sends requests, polls with await until the expected entries arrive, then
 * compares the recorded strings. seen is a copy-on-write list and header is volatile because the
 * server handlers and the client may write them from threads other than the test's.
 */
package com.brinedor.ad.http;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AsyncHttpClientTest {
    private final Context ctx = RuntimeEnvironment.getApplication();
    private final List<String> seen = new CopyOnWriteArrayList<>();
    private volatile String header;
    private HttpServer server;
    private String base;

    /**
     * Sends the status with the exact body length as the content length, writes the body and
     * closes the exchange, which ends the response.
     */
    static void reply(HttpExchange ex, int status, byte[] body) throws IOException {
        ex.sendResponseHeaders(status, body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }

    /**
     * Polls at most 1000 times, 10 ms apart (about 10 seconds), and idles the Robolectric main
     * looper each round so callbacks posted to the main thread actually run. On timeout it returns
     * quietly and leaves the next assertion to fail.
     */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Before
    public void startServer() throws IOException {
        // Port 0 lets the system pick a free port; the second 0 asks for the default backlog.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/json", ex -> reply(ex, 200, "{\"ok\":true,\"ads\":[1,2]}".getBytes()));
        server.createContext("/text", ex -> reply(ex, 200, "not json".getBytes()));
        server.createContext("/gone", ex -> reply(ex, 404, "{}".getBytes()));
        // Records the X-Ad request header so the test can check that headers added to the client
        // reach the server.
        server.createContext("/bytes", ex -> {
            header = ex.getRequestHeaders().getFirst("X-Ad");
            reply(ex, 200, new byte[] {1, 2, 3, 4, 5});
        });
        // Announces 10 bytes but writes only 3 and closes, so the client sees a body that ends
        // before its declared length.
        server.createContext("/cut", ex -> {
            ex.sendResponseHeaders(200, 10);
            ex.getResponseBody().write(new byte[] {1, 2, 3});
            ex.getResponseBody().flush();
            ex.close();
        });
        server.start();
        // Built after start, once the port the system picked can be read.
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        // A delay of 0 stops the server at once, without waiting for open exchanges.
        server.stop(0);
    }

    /**
     * Each success is tagged with the thread it ran on, so a test can assert delivery on the main
     * looper.
     */
    class Json implements HttpJsonResponse {
        @Override
        public void onSuccess(int statusCode, JSONObject respJobj) {
            seen.add((Looper.myLooper() == Looper.getMainLooper() ? "main " : "worker ") + statusCode + " " + respJobj);
        }

        @Override
        public void onFailure(int statusCode, String errorMsg) {
            seen.add("failure " + statusCode + " " + errorMsg);
        }
    }

    /**
     * Keeps the delivered body for comparison and logs start, the total size given to progress,
     * and the outcome.
     */
    class Bytes implements HttpByteResponse {
        byte[] body;

        @Override
        public void onStart() {
            seen.add("start");
        }

        @Override
        public void onProgress(long bytesWritten, long totalSize) {
            seen.add("progress " + totalSize);
        }

        @Override
        public void onSuccess(int statusCode, byte[] responseBody) {
            body = responseBody;
            seen.add("success " + statusCode);
        }

        @Override
        public void onFailure(int statusCode, String errorMsg) {
            seen.add("failure " + statusCode + " " + errorMsg);
        }
    }

    @Test
    public void getJsonDeliversParsedBodyOnMainThread() throws Exception {
        new AsyncHttpClient().get(ctx, base + "/json", new Json());
        await(() -> !seen.isEmpty());
        // Exactly one callback is expected, on main, with the parsed object printed back as the
        // same JSON text.
        assertEquals("[main 200 {\"ok\":true,\"ads\":[1,2]}]", seen.toString());
    }

    @Test
    public void getBytesSendsHeadersAndReportsStartProgressAndBody() throws Exception {
        AsyncHttpClient client = new AsyncHttpClient();
        client.addHeader("X-Ad", "7");
        Bytes response = new Bytes();
        client.get(ctx, base + "/bytes", response);
        await(() -> seen.contains("success 200"));
        assertEquals("7", header);
        // With a 5-byte body, exactly one progress entry with total 5 is expected between start
        // and success.
        assertEquals("[start, progress 5, success 200]", seen.toString());
        assertArrayEquals(new byte[] {1, 2, 3, 4, 5}, response.body);
    }

    @Test
    public void failuresArriveThroughOnFailure() throws Exception {
        AsyncHttpClient client = new AsyncHttpClient();
        client.get(ctx, base + "/gone", new Json());
        // Each request is awaited before the next, so list order matches request order: the 404
        // first, then the non-JSON body.
        await(() -> seen.size() == 1);
        client.get(ctx, base + "/text", new Json());
        await(() -> seen.size() == 2);
        int closedPort;
        // Binding a socket and closing it again leaves a port that most likely has no listener, so
        // the connection is refused.
        try (ServerSocket s = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"))) {
            closedPort = s.getLocalPort();
        }
        client.get(ctx, "http://127.0.0.1:" + closedPort + "/bytes", new Bytes());
        await(() -> seen.size() == 4);
        // The byte handler logs start before it fails; removing that entry leaves the three
        // failures at positions 0, 1 and 2.
        assertEquals("start", seen.remove(2));
        // A 404 is expected to arrive as status 0 with a throwable message, not as status 404.
        assertTrue(seen.get(0), seen.get(0).startsWith("failure 0 throwable : "));
        assertTrue(seen.get(1), seen.get(1).startsWith("failure 0 "));
        // A refused connection is expected to fail inside the worker thread, hence the "throwable
        // in thread" prefix.
        assertTrue(seen.get(2), seen.get(2).startsWith("failure 0 throwable in thread : "));
        // a body cut short is a failure, not a shorter success
        seen.clear();
        client.get(ctx, base + "/cut", new Bytes());
        // Waits for either outcome; the following regex then requires a failure, and requires it
        // to be the last entry.
        await(() -> seen.toString().matches(".*(success|failure).*"));
        assertTrue(seen.toString(), seen.toString().matches(".*failure 0 throwable in thread : [^,]*]"));
    }
}
