package com.mh.library.network.api;

import com.mh.library.network.ApiClient;
import com.mh.library.network.ApiService;
import com.mh.library.network.RequestParams;

import retrofit2.Callback;

public class FindPasswordApi {

    public void updateAddress(String page, String body, String intervalMillis, String from, String to,
                              Callback<String> callback) {
        ApiClient.getInstance().createService(ApiService.class)
                .verifyFindPasswordUser(new RequestParams().resetPasswordParams(page, body, intervalMillis, from, to))
                .enqueue(callback);
    }

    public void addAddress(String page, String body, Callback<String> callback) {
        ApiClient.getInstance().createService(ApiService.class)
                .sendFindPasswordSmsCode(new RequestParams().findWayParams(page, body)).enqueue(callback);
    }
}
