/*
 * Requests the app message for an app code asynchronously through ApiService; the reply reaches
 * the callback as a raw string.
 */
package com.mh.library.network.api;

import com.mh.library.network.ApiClient;
import com.mh.library.network.ApiService;
import com.mh.library.network.RequestParams;

import retrofit2.Callback;

public class AppMessageApi {
    public void getAppMessage(String appCode, Callback<String> callback) {
        ApiClient.getInstance().createService(ApiService.class).getAppMessage(new RequestParams().appCodeParams(appCode))
                .enqueue(callback);
    }
}
