package com.mh.library.network.api;

import com.mh.library.network.ApiClient;
import com.mh.library.network.ApiService;
import com.mh.library.network.RequestParams;

import retrofit2.Callback;

public class AppVersionApi {

    public void trackItem(String page, String body, Callback<String> callback) {
        ApiClient.getInstance().createService(ApiService.class).getAppVersion(new RequestParams().mobileTypeParams(body, page)).enqueue(callback);
    }
}
