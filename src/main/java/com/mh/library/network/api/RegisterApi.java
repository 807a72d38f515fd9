package com.mh.library.network.api;

import com.mh.library.network.ApiClient;
import com.mh.library.network.ApiService;
import com.mh.library.network.RequestParams;

import retrofit2.Callback;

public class RegisterApi {

    public void broadcastMessage(String page, String body, String intervalMillis, String from, String to, String waitMillis, String with, String withMain, Callback<String> callback) {
        ApiClient.getInstance().createService(ApiService.class)
                .register(new RequestParams().fullRegisterParams(body, intervalMillis, from, to, waitMillis, page, with,
                        withMain)).enqueue(callback);
    }

    public void sendMessage(String page, String body, Callback<String> callback) {
        ApiClient.getInstance().createService(ApiService.class)
                .requestSmsCode(new RequestParams().phoneTypeParams(page, body)).enqueue(callback);
    }

    public void listMessages(String page, Callback<String> callback) {
        ApiClient.getInstance().createService(ApiService.class)
                .verifyPhoneNumber(new RequestParams().phoneParams(page)).enqueue(callback);
    }

    public void readMessage(String page, Callback<String> callback) {
        ApiClient.getInstance().createService(ApiService.class)
                .verifyUsername(new RequestParams().userNameParams(page)).enqueue(callback);
    }

    public void deleteMessage(String page, Callback<String> callback) {
        ApiClient.getInstance().createService(ApiService.class)
                .verifyEmail(new RequestParams().emailParams(page)).enqueue(callback);
    }

    public void markMessage(String page, Callback<String> callback) {
        ApiClient.getInstance().createService(ApiService.class)
                .getTermsOfService(new RequestParams().orgCodeParams(page)).enqueue(callback);
    }
}
