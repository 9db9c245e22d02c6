/*
 * Runs asynchronous HTTP GET and POST requests with a shared set of headers and two timeouts. Each
 * get or post call builds a fresh HttpHandle for the chosen callback type, copies the current
 * headers and timeouts into it, and starts it on its own thread. Only the most recently started
 * handle is kept, so cancel reaches only the last request. Changing headers or timeouts affects
 * only requests started afterwards.
 */
package com.brinedor.ad.http;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class AsyncHttpClient {
    /**
     * Holds the handle of the latest request. Each get or post overwrites it, so earlier requests
     * keep running but can no longer be cancelled through this client. It is null until the first
     * request.
     */
    private HttpHandle httpHandle;
    private int socketTimeOut = 10000;// 设置获取数据的超时时长（默认10S）
    private int connectTimeOut = 10000; // 设置连接超时时长（默认10S）
    /**
     * Every later request sends these headers. Adding an existing key overwrites its value, and
     * nothing here removes an entry.
     */
    private Map<String, String> headers = new HashMap<>();

    public void addHeader(String headkey, String headValue) {
        headers.put(headkey, headValue);
    }

    /**
     * 设置超时时长
     * 
     * @param timeOut
     */
    public void setTimeOut(int timeOut) {
        // Sets both limits to one value; for example, setTimeOut(5000) gives a 5000 ms connect
        // limit and a 5000 ms read limit for the next request.
        this.setConnectTimeOut(timeOut);
        this.setSocketTimeOut(timeOut);
    }

    /**
     * 设置连接超时时长
     * 
     * @param timeOut
     */
    public void setConnectTimeOut(int timeOut) {
        this.connectTimeOut = timeOut;

    }

    /**
     * 设置获取数据的超时时长
     * 
     * @param timeOut
     */
    public void setSocketTimeOut(int timeOut) {
        this.socketTimeOut = timeOut;
    }

    /**
     * 开启GET方式的异步HTTP请求
     * 
     * @param applicationContext
     * @param requestString
     * @param jsonResponse
     */
    public void get(Context applicationContext, String requestString,
            HttpJsonResponse jsonResponse) {
        httpHandle = new HttpHandle(applicationContext, requestString,
                HttpHandle.HttpType.GET, jsonResponse);
        // The entries are put into the handle's own map, so an addHeader call made after this line
        // does not reach the request that is already running.
        httpHandle.addHeaders(headers);
        httpHandle.setConnectTimeOut(connectTimeOut);
        httpHandle.setSocketTimeOut(socketTimeOut);

        // Returns at once; results arrive later through the callback, posted to the main looper of
        // the given context.
        httpHandle.asyncExecute();
    }

    /**
     * 开启GET方式的异步HTTP请求
     * 
     * @param applicationContext
     * @param requestString
     * @param byteResponse
     */
    public void get(Context applicationContext, String requestString,
            HttpByteResponse byteResponse) {
        httpHandle = new HttpHandle(applicationContext, requestString,
                HttpHandle.HttpType.GET, byteResponse);
        httpHandle.addHeaders(headers);
        httpHandle.setConnectTimeOut(connectTimeOut);
        httpHandle.setSocketTimeOut(socketTimeOut);

        httpHandle.asyncExecute();
    }

    /**
     * 开启POST方式的异步HTTP请求
     * 
     * @param applicationContext
     * @param requestString
     * @param jsonResponse
     */
    public void post(Context applicationContext, String requestString,
            HttpJsonResponse jsonResponse) {
        httpHandle = new HttpHandle(applicationContext, requestString,
                HttpHandle.HttpType.POST, jsonResponse);
        httpHandle.addHeaders(headers);
        httpHandle.setConnectTimeOut(connectTimeOut);
        httpHandle.setSocketTimeOut(socketTimeOut);

        httpHandle.asyncExecute();
    }

    /**
     * 开启POST方式的异步HTTP请求
     * 
     * @param applicationContext
     * @param requestString
     * @param byteResponse
     */
    public void post(Context applicationContext, String requestString,
            HttpByteResponse byteResponse) {
        httpHandle = new HttpHandle(applicationContext, requestString,
                HttpHandle.HttpType.POST, byteResponse);
        httpHandle.addHeaders(headers);
        httpHandle.setConnectTimeOut(connectTimeOut);
        httpHandle.setSocketTimeOut(socketTimeOut);

        httpHandle.asyncExecute();
    }

    /**
     * 中断Http请求
     */
    public void cancel() {
        // Does nothing if no request has been started yet.
        if (httpHandle != null) {
            httpHandle.cancel();
        }
    }

}
