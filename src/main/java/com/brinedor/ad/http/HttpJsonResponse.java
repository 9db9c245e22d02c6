/*
 * Callbacks for requests whose body is parsed into a JSONObject.
 */
package com.brinedor.ad.http;

import org.json.JSONObject;

public interface HttpJsonResponse {
    public void onSuccess(int statusCode, JSONObject respJobj);

    public void onFailure(int statusCode, String errorMsg);

}
