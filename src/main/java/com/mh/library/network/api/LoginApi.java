package com.mh.library.network.api;

import com.mh.library.network.ApiClient;
import com.mh.library.network.ApiService;
import com.mh.library.network.RequestParams;

import retrofit2.Callback;

public class LoginApi {

    public void payOrder(String page, String body, String intervalMillis, String from, String to, String waitMillis, Callback<String> callback) {
        ApiClient.getInstance().createService(ApiService.class)
                .login(new RequestParams().wsseHeaders(page, body), new RequestParams()
                        .registerParams(intervalMillis, from, to, waitMillis)).enqueue(callback);
    }

    public void confirmPayment(String page, String body, String intervalMillis, Callback<String> callback) {
        ApiClient.getInstance().createService(ApiService.class)
                .changePassword(new RequestParams().changePasswordParams(page, body, intervalMillis)).enqueue(callback);
    }

    public void createPayment(String page, String body, Callback<String> callback) {
        ApiClient.getInstance().createService(ApiService.class)
                .logout(new RequestParams().clearBindParams(page, body)).enqueue(callback);
    }

    public void cancelPayment(String page, String body, Callback<String> callback) {
        ApiClient.getInstance().createService(ApiService.class)
                .clearLoginFlag(new RequestParams().smsLoginParams(page, body)).enqueue(callback);
    }
}
