package com.mh.library.network.api;

import com.mh.library.network.ApiClient;
import com.mh.library.network.ApiService;
import com.mh.library.network.RequestParams;

import retrofit2.Callback;

public class VehicleKeyApi {

    public void completeService(String page, String body, String intervalMillis, String from, String to, Callback<String> callback) {
        ApiClient.getInstance().createService(ApiService.class)
                .transferVehicle(new RequestParams().transferParams(page, body, intervalMillis, from, to)).enqueue(callback);
    }

    public void requestService(String page, String body, String intervalMillis, Callback<String> callback) {
        ApiClient.getInstance().createService(ApiService.class)
                .boundKey(new RequestParams().keyAliasParams(page, body, intervalMillis)).enqueue(callback);
    }

    public void cancelService(String page, String body, Callback<String> callback) {
        ApiClient.getInstance().createService(ApiService.class)
                .unboundKey(new RequestParams().keyParams(page, body)).enqueue(callback);
    }
}
