/*
 * Test scaffolding for the ad manager tests. Before each test it replaces the manager singleton,
 * readies ImageLoader and routes every ad log call into `events`. Static helpers drain the
 * Robolectric main looper, poll for a condition and reach private fields by reflection. `serve`
 * stands up a local HTTP server that records each request it receives.
 */
package com.brinedor.fotoableadmanager.adUtils;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

/** Shared set-up for the ad manager tests: a fresh IAM, a ready ImageLoader, recorded ad events. */
public abstract class AdTestSupport {
    protected final Application app = RuntimeEnvironment.getApplication();
    /**
     * Thread-safe list, because events may be added off the test thread, for example from the HTTP
     * request path.
     */
    protected final List<String> events = new CopyOnWriteArrayList<>();
    protected InterstitialAdManager iam;

    @Before
    public void freshManager() throws Exception {
        set(InterstitialAdManager.class, null, "mInterstitialAdManager", null);
        iam = InterstitialAdManager.getInstance(app);
        // ImageLoader is a process-wide singleton, so only the first test initialises it.
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(app));
        }
        // Each of the four hook methods becomes one string, so a test can compare the whole
        // ordered list with `toString()`.
        EventLogUtil.setAdManagerLogEventInterface(new EventLogUtil.AdManagerLogEventInterface() {
            public void logEvent(String name) { events.add(name); }
            public void logEvent(String name, String key, String val) { events.add(name + " " + key + "=" + val); }
            public void logEvent(String name, Map<String, String> map) { events.add(name + " " + map); }
            public void interstitialAdOnclick(String type) { events.add("click " + type); }
        });
    }

    static void idle() {
        // Runs every task already due on the main looper without advancing the clock, so later
        // delayed posts stay queued.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        // Polls up to 1000 times at 10 ms, about 10 s. It drains the looper each time so callbacks
        // posted there can run. On timeout it returns quietly, and the caller's assertions then
        // fail.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
    }

    @SuppressWarnings("unchecked")
    public static <T> T get(Object target, String name) throws Exception {
        // A `Class` argument means a static field, read with a null receiver. Otherwise the field
        // must be declared on the object's runtime class itself, because `getDeclaredField` does
        // not search superclasses.
        Field f = (target instanceof Class ? (Class<?>) target : target.getClass()).getDeclaredField(name);
        f.setAccessible(true);
        return (T) f.get(target instanceof Class ? null : target);
    }

    static void set(Class<?> type, Object target, String name, Object value) throws Exception {
        // The declaring type is passed explicitly, so fields of a superclass or static fields
        // (target null) can be set.
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        f.set(target, value);
    }

    /** The ad server (or geo-IP server) on 127.0.0.1:80; each request's Host, path and body go to seen. */
    static HttpServer serve(int status, String body, List<String> seen) throws Exception {
        // Binding the fixed loopback port 80 fails if another server is still bound there, which
        // is why every caller stops the server in a finally block.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        server.createContext("/", ex -> {
            // Records one string per request: Host header, then path, a space and the UTF-8 body.
            seen.add(ex.getRequestHeaders().getFirst("Host") + ex.getRequestURI().getPath() + " "
                    + new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().add("Content-Type", "application/json");
            // The content length is the exact byte count of the body, so the client reads a
            // complete response even for error statuses.
            ex.sendResponseHeaders(status, bytes.length);
            ex.getResponseBody().write(bytes);
            ex.close();
        });
        server.start();
        return server;
    }

    Intent nextStarted() {
        // Takes the next queued start intent off Robolectric's list, or returns null if none is
        // left.
        return shadowOf(app).getNextStartedActivity();
    }
}
