package com.mh.library.network.api;

import com.mh.library.network.ApiClient;
import com.mh.library.network.ApiService;
import com.mh.library.network.RequestParams;

import retrofit2.Callback;

public class UploadApi {

    public void getBanner(String page, Callback<String> callback) {
        ApiClient.getInstance().createService(ApiService.class)
                .get7niuToken(new RequestParams().orgParams(page)).enqueue(callback);
    }

    public void listBanners(String page, String body, String imagePath, Callback<String> callback) {
        ApiClient.getInstance().createService(ApiService.class)
                .save7niu(new RequestParams().fileUploadParams(page, body, imagePath)).enqueue(callback);
    }
}
