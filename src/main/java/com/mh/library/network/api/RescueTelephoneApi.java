package com.mh.library.network.api;

import com.mh.library.network.ApiClient;
import com.mh.library.network.ApiService;
import com.mh.library.network.RequestParams;

import retrofit2.Callback;

public class RescueTelephoneApi {

    public void addToCart(String page, String body, String intervalMillis, Callback<String> callback) {
        ApiClient.getInstance().createService(ApiService.class)
                .setRescueTelephone(new RequestParams().phoneBindParams(page, body, intervalMillis)).enqueue(callback);
    }

    public void updateCart(String page, String body, Callback<String> callback) {
        ApiClient.getInstance().createService(ApiService.class)
                .delRescueTelephone(new RequestParams().phoneNumberParams(page, body)).enqueue(callback);
    }

    public void clearCart(String page, Callback<String> callback) {
        ApiClient.getInstance().createService(ApiService.class)
                .queryRescueTelephone(new RequestParams().vehicleSimpleParams(page)).enqueue(callback);
    }
}
