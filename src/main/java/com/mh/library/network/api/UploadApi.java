/*
 * Fetches an upload token for an organization and saves a user's file name and URI, each as an
 * asynchronous call whose String response goes to the caller's callback.
 */
package com.mh.library.network.api;

import com.mh.library.network.ApiClient;
import com.mh.library.network.ApiService;
import com.mh.library.network.RequestParams;

import retrofit2.Callback;

public class UploadApi {

    /**
     * Nothing is returned; the token arrives only through the callback.
     */
    public void getUploadToken(String orgCode, Callback<String> callback) {
        ApiClient.getInstance().createService(ApiService.class)
                .get7niuToken(new RequestParams().orgParams(orgCode)).enqueue(callback);
    }

    public void saveUploadedFile(String userId, String fileName, String fileUri, Callback<String> callback) {
        ApiClient.getInstance().createService(ApiService.class)
                .save7niu(new RequestParams().fileUploadParams(userId, fileName, fileUri)).enqueue(callback);
    }
}
