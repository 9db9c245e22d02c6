/*
 * Callbacks for raw-byte requests: start, progress per chunk read, full body on success, or a
 * failure message.
 */
package com.brinedor.ad.http;

public interface HttpByteResponse {
    public void onStart();

    public void onProgress(long bytesWritten, long totalSize);

    public void onSuccess(int statusCode, byte[] responseBody);

    public void onFailure(int statusCode, String errorMsg);
}
