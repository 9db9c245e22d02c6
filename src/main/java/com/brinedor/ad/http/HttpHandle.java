/*
 * Performs one GET or POST request on a new background thread, using a client obtained from
 * HttpClientHelper. Results go to either a byte callback or a JSON callback, and every callback
 * runs on the main looper of the given context. Each constructor keeps one callback and nulls the
 * other, and that choice selects the read path. Headers and timeouts must be set before
 * asyncExecute. cancel clears both callbacks and the context and interrupts the thread, so
 * runnables posted later find nulls and report nothing. Exceptions are reported through
 * handleFailureMessage with status 0.
 */
package com.brinedor.ad.http;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.ByteArrayBuffer;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class HttpHandle {

    public enum HttpType {
        GET, POST
    }

    /**
     * Sets the size of each read from the response stream. It is also the starting buffer capacity
     * when the entity length is unknown or zero.
     */
    protected static final int BUFFER_SIZE = 4096;// size of the internal read buffer (4 kB)
    private Context applicationContext;
    private HttpType httpType;
    private String requestString;
    private int socketTimeOut = 10000;// 设置获取数据的超时时长（默认10S）
    private int connectTimeOut = 10000; // 设置连接超时时长（默认10S）
    /**
     * Comes from HttpEntity.getContentLength, which is negative when the server sends no length.
     * It is passed unchanged to onProgress as the total.
     */
    private long contentLength;
    /**
     * Counts bytes read so far on the worker thread. Progress runnables read this field only when
     * they run on the main thread, so a report may show a larger count than the one present when
     * it was posted.
     */
    private long reciveLength;

    /**
     * Headers to send with the request. In the GET path with a byte callback, the response headers
     * replace this map's contents once the response arrives.
     */
    private Map<String, String> headers = new HashMap<String, String>();
    private Thread myThread;
    /**
     * Set by cancel and checked after each read in analysisByteResponse, which then stops the read
     * loop.
     */
    private boolean isCanceled = false;// 这个标志位是用来判断当前请求是否被取消,默认值为false表示当前请求没有被取消
    /**
     * After construction exactly one of these two callbacks is non-null. Every posted runnable
     * checks for null again, because cancel may clear the callbacks in the meantime.
     */
    private HttpByteResponse byteResponse = null;// HTTP请求结果处理接口
    private HttpJsonResponse jsonResponse = null;// HTTP请求结果处理接口

    /**
     * 构造函数
     * 
     * @param applicationContext
     *            当前传入的上下文
     * @param requestString
     *            HTTP请求的主机信息
     * @param httpType
     *            HTTP的请求方式，有两个可能选项，GET或者POST
     * @param byteResponse
     *            HTTP请求结果处理接口
     */
    public HttpHandle(Context applicationContext, String requestString,
            HttpType httpType, HttpByteResponse byteResponse) {
        this.applicationContext = applicationContext;
        this.requestString = requestString;
        this.httpType = httpType;
        this.byteResponse = byteResponse;
        // Nulling the JSON callback makes the byte-reading path handle every response from this
        // instance.
        jsonResponse = null;
    }

    /**
     * 构造函数
     * 
     * @param applicationContext
     *            当前传入的上下文
     * @param requestString
     *            HTTP请求的主机信息
     * @param httpType
     *            HTTP的请求方式，有两个可能选项，GET或者POST
     * @param jsonResponse
     *            HTTP请求结果处理接口
     */
    public HttpHandle(Context applicationContext, String requestString,
            HttpType httpType, HttpJsonResponse jsonResponse) {
        this.applicationContext = applicationContext;
        this.requestString = requestString;
        this.httpType = httpType;
        this.jsonResponse = jsonResponse;
        // With no byte callback, a GET uses BasicResponseHandler and a POST uses
        // analysisJsonResponse.
        byteResponse = null;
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
     * 修改请求主机的信息（地址＋路径）
     * 
     * @param requestString
     */
    public void setRequestString(String requestString) {
        this.requestString = requestString;
    }

    /**
     * 设置HTTP请求类型
     * 
     * @param httpType
     */
    public void setHttpType(HttpType httpType) {
        this.httpType = httpType;
    }

    public void addHeader(String headkey, String headValue) {
        headers.put(headkey, headValue);
    }

    /**
     * Copies each entry into this handle's own map, so a key already present gets the incoming
     * value. A null map throws NullPointerException when its keySet is read.
     */
    public void addHeaders(Map<String, String> headers) {
        for (String headKey : headers.keySet()) {
            this.headers.put(headKey, headers.get(headKey));
        }
    }

    /**
     * 中断Http请求
     */
    public void cancel() {
        // The flag is set first so that the read loop stops at its next check. Nulling the context
        // stops any new runnable from being posted, and nulling the callbacks silences runnables
        // already queued.
        isCanceled = true;
        byteResponse = null;
        jsonResponse = null;
        applicationContext = null;
        try {
            if (myThread != null) {
                // The interrupt is seen by the isInterrupted check in the byte read loop. The
                // catch ignores any Throwable, so cancel itself never throws.
                myThread.interrupt();
            }
        } catch (Throwable ignore) {
        }
    }

    /**
     * 开启异步HTTP请求
     */
    public void asyncExecute() {
        // Each call creates and starts a new thread and overwrites myThread, so calling this twice
        // runs two requests while cancel interrupts only the second.
        try {
            myThread = new Thread(new Runnable() {

                @Override
                public void run() {
                    // Any Throwable inside this block, including connect and socket timeouts, goes
                    // to the catch below. It is then reported through handleFailureMessage with
                    // status 0 and the exception message, which may be null.
                    try {
                        // onStart is only ever sent to the byte callback, and only when a context
                        // is still present.
                        if (applicationContext != null) {
                            Handler mainHandle = new Handler(
                                    applicationContext.getMainLooper());
                            mainHandle.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (byteResponse != null) {
                                        byteResponse.onStart();
                                    }
                                }
                            });
                        }

                        /*
                         * 下面的内容是进行与服务器交互（包括连接和获取数据），需要在另开的线程中完成，并等待结果返回
                         */
                        HttpClient httpClient = HttpClientHelper
                                .getHttpClient();

                        // The timeouts are written into the client's params just before execute,
                        // so they apply to this request.
                        HttpParams httpParams = httpClient.getParams();
                        HttpConnectionParams.setConnectionTimeout(httpParams,
                                connectTimeOut);
                        HttpConnectionParams.setSoTimeout(httpParams,
                                socketTimeOut);

                        // Any type other than GET is sent as POST.
                        if (httpType == HttpType.GET) {
                            HttpGet httpGet = new HttpGet(requestString);
                            if (byteResponse != null) {
                                // Sends every entry of the header map, including the ones copied
                                // in by AsyncHttpClient.
                                for (String headKey : headers.keySet()) {
                                    httpGet.addHeader(headKey,
                                            headers.get(headKey));
                                }

                                HttpResponse response = httpClient
                                        .execute(httpGet);
                                // 获取所有头部信息（ Header[] ）; 根据Header名字获取对应的值(String)

                                Header[] headerstemp = response
                                        .getAllHeaders();
                                // The map is cleared only when the response has at least one
                                // header; otherwise the request headers stay. Headers with a null
                                // name or value are skipped. For a repeated name only the last
                                // value is kept, so two Set-Cookie headers leave just the second
                                // in the map.
                                if (headerstemp != null
                                        && headerstemp.length > 0) {
                                    headers.clear();
                                    for (int index = 0; index < headerstemp.length; index++) {
                                        Header headertemp = headerstemp[index];
                                        String key = headertemp.getName();
                                        String value = headertemp.getValue();
                                        if (key != null && value != null) {
                                            headers.put(key, value);
                                        }
                                    }
                                }

                                analysisByteResponse(response);
                            } else if (jsonResponse != null) {
                                // The JSON GET path leaves the header map unchanged after the
                                // response.
                                for (String headKey : headers.keySet()) {
                                    httpGet.addHeader(headKey,
                                            headers.get(headKey));
                                }
                                // setHeader replaces any Content-Encoding value added from the map
                                // just above.
                                httpGet.setHeader("Content-Encoding",
                                        "gzip, deflate");
                                // BasicResponseHandler returns the body as text for a status below
                                // 300 and throws HttpResponseException otherwise. The outer catch
                                // then reports that failure with status 0.
                                ResponseHandler<String> responseHandler = new BasicResponseHandler();

                                // Execute the request here
                                final String responseString = httpClient
                                        .execute(httpGet, responseHandler);

                                // The body is parsed on the main thread, and success is reported
                                // with the fixed status 200.
                                analysisJsonString(responseString);
                            }

                        } else {
                            // The POST carries only the URL and the headers; no entity is attached
                            // to it here.
                            HttpPost httpPost = new HttpPost(requestString);

                            for (String headKey : headers.keySet()) {
                                httpPost.addHeader(headKey, headers.get(headKey));
                            }

                            HttpResponse response = httpClient
                                    .execute(httpPost);

                            // POST responses are read as bytes when a byte callback is set, and as
                            // UTF-8 JSON text otherwise.
                            analysisResponse(response);
                        }
                    } catch (final Throwable e) {
                        // 这里是处理异常的地方
                        handleFailureMessage(0, e.getMessage());
                    }
                }
            });

            myThread.start();
        } catch (Throwable e) {
            // Reached only if creating or starting the thread throws. The callbacks then run at
            // once on the calling thread, not on the main looper.
            if (jsonResponse != null) {
                jsonResponse.onFailure(0, "throwable : " + e.getMessage());
            }
            if (byteResponse != null) {
                byteResponse.onFailure(0,
                        "throwable in thread : " + e.getMessage());
            }
        }
    }

    /**
     * 处理错误信息
     * 
     * @param statusCode
     * @param errString
     */
    private void handleFailureMessage(final int statusCode,
            final String errString) {
        // Nothing is reported once cancel has cleared the context. The two callbacks get different
        // message prefixes, and errString may be null, which produces text such as "throwable :
        // null".
        if (applicationContext != null) {
            Handler mainHandle = new Handler(applicationContext.getMainLooper());
            mainHandle.post(new Runnable() {
                @Override
                public void run() {
                    if (jsonResponse != null) {
                        jsonResponse.onFailure(statusCode, "throwable : "
                                + errString);
                    }
                   
                    if (byteResponse != null) {
                        byteResponse.onFailure(statusCode,
                                "throwable in thread : " + errString);
                    }

                }
            });
        }
    }

    /**
     * Chooses the read path for POST responses. The byte callback wins if both were somehow set.
     */
    private void analysisResponse(HttpResponse response) {
        if (byteResponse != null) {
            analysisByteResponse(response);
        } else if (jsonResponse != null) {
            analysisJsonResponse(response);
        }
    }

    /**
     * Takes the body text already produced by BasicResponseHandler. A JSON parse error runs on the
     * main thread and goes to onFailure with status 0. The outer catch only covers creating the
     * Handler and posting, and it reports a fixed message.
     */
    private void analysisJsonString(final String responseString) {
        try {

            if (applicationContext != null) {
                Handler mainHandle = new Handler(
                        applicationContext.getMainLooper());
                mainHandle.post(new Runnable() {
                    @Override
                    public void run() {
                        if (jsonResponse != null) {
                            try {
                                JSONObject respJobj = new JSONObject(
                                        responseString);

                                jsonResponse.onSuccess(200, respJobj);
                            } catch (Throwable ex) {

                                jsonResponse.onFailure(0, ex.getMessage());
                            }
                        }
                    }
                });
            }

        } catch (Throwable e) {
            handleFailureMessage(0, "File too large to fit into available memory");
        }
    }

    /**
     * Reads the entity as UTF-8 on the worker thread and parses it on the main thread. The status
     * code is not checked, so a 404 or 500 whose body is valid JSON reaches onSuccess with that
     * code.
     */
    private void analysisJsonResponse(HttpResponse response) {
        try {
            // 首先判断获得的响应是否为空，如果为空，需要通知调用者（这种情况可能是网络没有连接或者路径有问题）
            if (response == null) {
                handleFailureMessage(0, "response is null!");
                return;
            }
            // Kept in a final local so the posted runnable can report it.
            final int statusCode = response.getStatusLine().getStatusCode();
            // 这里需要注意，当statusCode大于等于300的时候，需要对获取的内容进行重定向,这个地方没有做，待完善。
            /**
             * 这里是客户端使用http协议与服务器进行通信的一些注意事项 1. 当statusCode为100的ontinue时，一般由于请求包括特殊头信息（例如Expect：100-continue）
             * 这个时候需要判断server是否愿意接受请求的剩余部分，这个时候需要再回发一个请求 2. 当statusCode为2xx的响应会有消息体; 3.
             * 当statusCode为301,302,307这三种情况的时候needs to be redirected to a different URL。这个时候会有两种情况：
             * 第一种情况下，此次的客户端请求是GET或者HEAD请求，这种情况下客户端会自动根据Location头信息来进行重定向，且不再需要用户干涉； 而另一种情况是改变请求方法或者网址，这个时候就需要用户的干涉。
             * 这个是我们需要注意的重点。 4. 当statusCode为4xx的时候，表示客户端的请求有问题，这个时候客户甚至都没有看到response body；
             * 5. 当statusCode为5xx的时候，可能是客户端的请求问题或者服务器端有问题，因其早的关于服务器端的bug
             */

            HttpEntity entity = response.getEntity();

            if (entity != null) {
                // Reads the whole body into one String; a large body is held entirely in memory.
                final String jsonSting = EntityUtils.toString(entity, "utf-8");
                if (applicationContext != null) {
                    Handler mainHandle = new Handler(
                            applicationContext.getMainLooper());
                    mainHandle.post(new Runnable() {
                        @Override
                        public void run() {
                            if (jsonResponse != null) {
                                // Logs the status and the full body at error level on every
                                // success.
                                Log.e("HttpHandle", "onsuccess " + statusCode
                                        + ", " + jsonSting);
                                try {
                                    JSONObject respJobj = new JSONObject(
                                            jsonSting);
                                    jsonResponse.onSuccess(statusCode, respJobj);
                                } catch (Throwable ex) {

                                    // Malformed JSON is reported with the real HTTP status, not 0.
                                    jsonResponse.onFailure(statusCode,
                                            ex.getMessage());
                                }
                            }
                        }
                    });
                }

            } else {
                // An entity-less response, such as one with status 204, ends here with its status
                // code.
                handleFailureMessage(statusCode,
                        "response entity content is null");
                return;
            }

        } catch (Throwable e) {
            // Any Throwable, such as an IOException while reading the body, is reported with
            // status 0 and this fixed message.
            handleFailureMessage(0, "File too large to fit into available memory");
        }
    }

    /**
     * 解析Http请求response
     * 
     * @param response
     *            请求response对象
     */
    private void analysisByteResponse(HttpResponse response) {
        // Reads the body in chunks, posts a progress report per chunk, and finally posts the whole
        // byte array to onSuccess with the HTTP status. The status code is not checked, so error
        // pages are also delivered as success.
        try {
            // 首先判断获得的响应是否为空，如果为空，需要通知调用者（这种情况可能是网络没有连接或者路径有问题）
            if (response == null) {
                handleFailureMessage(0, "response is null!");
                return;
            }
            final int statusCode = response.getStatusLine().getStatusCode();
            // 这里需要注意，当statusCode大于等于300的时候，需要对获取的内容进行重定向,这个地方没有做，待完善。
            /**
             * 这里是客户端使用http协议与服务器进行通信的一些注意事项 1. 当statusCode为100的ontinue时，一般由于请求包括特殊头信息（例如Expect：100-continue）
             * 这个时候需要判断server是否愿意接受请求的剩余部分，这个时候需要再回发一个请求 2. 当statusCode为2xx的响应会有消息体; 3.
             * 当statusCode为301,302,307这三种情况的时候needs to be redirected to a different URL。这个时候会有两种情况：
             * 第一种情况下，此次的客户端请求是GET或者HEAD请求，这种情况下客户端会自动根据Location头信息来进行重定向，且不再需要用户干涉； 而另一种情况是改变请求方法或者网址，这个时候就需要用户的干涉。
             * 这个是我们需要注意的重点。 4. 当statusCode为4xx的时候，表示客户端的请求有问题，这个时候客户甚至都没有看到response body；
             * 5. 当statusCode为5xx的时候，可能是客户端的请求问题或者服务器端有问题，因其早的关于服务器端的bug
			 */

            HttpEntity entity = response.getEntity();

            if (entity != null) {
                InputStream instream = entity.getContent();
                if (instream != null) {

                    // A negative value means the length is unknown.
                    contentLength = entity.getContentLength();
                    // Lengths that cannot become an int array size are rejected before any buffer
                    // is allocated; for example, 3,000,000,000 fails here.
                    if (contentLength > Integer.MAX_VALUE) {
                        handleFailureMessage(statusCode,
                                "HTTP entity too large to be buffered in memory");
                        instream.close();
                        return;
                    }
                    // An unknown (-1) or zero length starts the buffer at 4096 bytes. A known
                    // length such as 1500 starts it at exactly 1500. ByteArrayBuffer grows if more
                    // bytes arrive than the starting capacity.
                    int buffersize = contentLength <= 0 ? BUFFER_SIZE
                            : (int) contentLength;
                    try {
                        ByteArrayBuffer buffer = new ByteArrayBuffer(buffersize);
                        try {

                            // The read happens before the cancel and interrupt checks, so a chunk
                            // read after cancel is dropped rather than appended. A 10,000-byte
                            // body read in full 4096-byte chunks takes three appends (4096, 4096,
                            // 1808) and three progress posts.
                            byte[] tmp = new byte[BUFFER_SIZE];
                            int l;

                            reciveLength = 0;
                            // 每次读取后检查请求是否已被取消或线程是否已被中断
                            while ((l = instream.read(tmp)) != -1
                                    && !isCanceled
                                    && !Thread.currentThread().isInterrupted()) {
                                reciveLength += l;
                                buffer.append(tmp, 0, l);

                                // One runnable is posted per chunk. After cancel the context is
                                // null, so progress stops at once.
                                if (applicationContext != null) {
                                    Handler mainHandle = new Handler(
                                            applicationContext.getMainLooper());
                                    mainHandle.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (byteResponse != null) {
                                                byteResponse.onProgress(
                                                        reciveLength,
                                                        contentLength);
                                            }
                                        }
                                    });
                                }

                            }
                            // After cancel the context is already null, so this failure reaches no
                            // callback. It is delivered only when the thread was interrupted
                            // without cancel.
                            if (isCanceled
                                    || Thread.currentThread().isInterrupted()) {
                                handleFailureMessage(statusCode,
                                        "request has been cancelled or interrupted");
                                instream.close();
                                return;
                            }
                        } catch (Throwable e) {
                            // A read error is reported as a failure; the part buffered so far is
                            // dropped.
                            Log.e("HttpHandle 2", e.getMessage());
                            // Read errors report status 0 rather than the HTTP status.
                            handleFailureMessage(0, e.getMessage());
                            return;
                        } finally {
                            // TODO：这个地方需要测试一下是否需要将instream关闭？
                            instream.close();
                        }

                        // The array is built on the worker thread and shared with the main thread
                        // through the final local.
                        final byte[] responseByteBody = buffer.toByteArray();
                        if (applicationContext != null) {
                            Handler mainHandle = new Handler(
                                    applicationContext.getMainLooper());
                            mainHandle.post(new Runnable() {
                                @Override
                                public void run() {
                                    // Status codes of 300 and above are passed through as they
                                    // are, together with whatever body the server sent.
                                    if (byteResponse != null) {
                                        byteResponse.onSuccess(statusCode,
                                                responseByteBody);
                                    }
                                    if (jsonResponse != null) {
                                        // Decodes the bytes with the platform default charset, not
                                        // UTF-8.
                                        String jsonSting = new String(
                                                responseByteBody);
                                        Log.e("HttpHandle", "onsuccess "
                                                + statusCode + ", " + jsonSting);
                                        try {
                                            JSONObject respJobj = new JSONObject(
                                                    jsonSting);
                                            jsonResponse.onSuccess(statusCode,
                                                    respJobj);
                                        } catch (Throwable ex) {

                                            jsonResponse.onFailure(statusCode,
                                                    ex.getMessage());
                                        }
                                    }
                                }
                            });
                        }

                    } catch (OutOfMemoryError e) {
                        // 这里需要进行一次垃圾回收的操作，保证不再关闭过程中发生OOM
                        System.gc();
                        // Reached when allocating or growing the buffer runs out of memory, for
                        // example with a very large declared length. The failure carries the HTTP
                        // status.
                        handleFailureMessage(statusCode,
                                "File too large to fit into available memory");
                    }
                } else {
                    // The entity exists but has no content stream; the HTTP status is reported.
                    handleFailureMessage(statusCode, "entity content is null");
                    return;
                }
            } else {
                handleFailureMessage(statusCode,
                        "response entity content is null");
                return;
            }

        } catch (Throwable e) {
            // Any other Throwable, for example from getContent or close, is reported with status 0
            // and this fixed message.
            handleFailureMessage(0, "File too large to fit into available memory");
        }
    }

    /**
     * Returns the internal map itself, so changes made by the caller affect any later request on
     * this handle. After a byte GET it holds the response headers.
     */
    public Map<String, String> getHeaders() {
        return headers;
    }

}
