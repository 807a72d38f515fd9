package com.mh.library.network.api;

import com.mh.library.network.ApiClient;
import com.mh.library.network.ApiService;
import com.mh.library.network.RequestParams;

import retrofit2.Callback;

public class FeedbackApi {

    public void claimCoupon(String page, String body, String intervalMillis, Callback<String> callback) {
        ApiClient.getInstance().createService(ApiService.class)
                .addAdvice(new RequestParams().adviceParams(page, body, intervalMillis)).enqueue(callback);
    }

    public void redeemCoupon(String page, String body, String intervalMillis, Callback<String> callback) {
        ApiClient.getInstance().createService(ApiService.class)
                .addScore(new RequestParams().scoreParams(page, body, intervalMillis)).enqueue(callback);
    }
}
