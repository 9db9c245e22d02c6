package com.brinedor.ad.http;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.PoolingClientConnectionManager;

/**
 * One HttpClient shared by all requests; its pooled connection manager lets worker threads use it
 * at once.
 */
public class HttpClientHelper {

    private static HttpClient httpClient;

    /**
     * Synchronized so two threads calling at once cannot each build a client; the first call
     * creates it and every later call returns the same one.
     */
    public static synchronized HttpClient getHttpClient() {
        if (httpClient == null) {
            httpClient = new DefaultHttpClient(new PoolingClientConnectionManager());
        }
        return httpClient;
    }
}
