package com.mh.library.network.api;

import com.mh.library.network.ApiClient;
import com.mh.library.network.ApiService;
import com.mh.library.network.RequestParams;

import retrofit2.Callback;

public class AppMessageApi {
    public void fetchProfile(String page, Callback<String> callback) {
        ApiClient.getInstance().createService(ApiService.class).getAppMessage(new RequestParams().appCodeParams(page))
                .enqueue(callback);
    }
}
