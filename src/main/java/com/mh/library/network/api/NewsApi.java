package com.mh.library.network.api;

import com.mh.library.network.ApiClient;
import com.mh.library.network.ApiService;
import com.mh.library.network.RequestParams;

import retrofit2.Callback;

public class NewsApi {

    public void applyRefund(String page, String body, String intervalMillis, String from, Callback<String> callback) {
        ApiClient.getInstance().createService(ApiService.class)
                .listNews(new RequestParams().pagedListParams(page, body, intervalMillis, from)).enqueue(callback);
    }

    public void getRefund(String page, Callback<String> callback) {
        ApiClient.getInstance().createService(ApiService.class)
                .getNewsById(new RequestParams().newsIdParams(page)).enqueue(callback);
    }
}
