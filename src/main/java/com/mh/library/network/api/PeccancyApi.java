package com.mh.library.network.api;

import com.mh.library.network.ApiClient;
import com.mh.library.network.ApiService;
import com.mh.library.network.RequestParams;

import retrofit2.Callback;

public class PeccancyApi {

    public void bookSchedule(String page, String body, String intervalMillis, String from, Callback<String> callback) {
        ApiClient.getInstance().createService(ApiService.class)
                .getPeccancyInfo(new RequestParams().engineSignParams(page, body, from, intervalMillis)).enqueue(callback);
    }

}
