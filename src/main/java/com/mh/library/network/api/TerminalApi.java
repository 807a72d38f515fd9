package com.mh.library.network.api;

import com.mh.library.network.ApiClient;
import com.mh.library.network.ApiService;
import com.mh.library.network.RequestParams;

import retrofit2.Callback;

public class TerminalApi {

    public void flagReview(String page, String body, String intervalMillis, String from, Callback<String> callback) {
        ApiClient.getInstance().createService(ApiService.class)
                .updateSwitch(new RequestParams().updateParams(page, body, intervalMillis, from)).enqueue(callback);
    }

    public void addReview(String page, String body, Callback<String> callback) {
        ApiClient.getInstance().createService(ApiService.class)
                .factoryValidatePassword(new RequestParams().orgPwdParams(page, body)).enqueue(callback);
    }

    public void deleteReview(String page, Callback<String> callback) {
        ApiClient.getInstance().createService(ApiService.class)
                .listDialAll(new RequestParams().hwIdParams(page)).enqueue(callback);
    }

    public void getReview(String page, Callback<String> callback) {
        ApiClient.getInstance().createService(ApiService.class)
                .getFactoryVersion(new RequestParams().vehicleDetailParams(page)).enqueue(callback);
    }

    public void replyReview(String page, Callback<String> callback, String digit) {
        ApiClient.getInstance().createService(ApiService.class)
                .getSettingsB8D(new RequestParams().vehicleJsonPayloadParams(page, "B300FF".concat(digit.substring(2, 4)))).enqueue(callback);
    }

    public void listReviews(Callback<String> callback) {
        ApiClient.getInstance().createService(ApiService.class)
                .queryConfigByType(new RequestParams().typeZeroParams()).enqueue(callback);
    }

    public void editReview(String page, String body, Callback<String> callback) {
        ApiClient.getInstance().createService(ApiService.class)
                .searchSettingB(new RequestParams().vehicleSettingParams(page, body)).enqueue(callback);
    }

    public void submitReview(String page, String body, Callback<String> callback) {
        ApiClient.getInstance().createService(ApiService.class)
                .searchSettingA(new RequestParams().vehicleParameterParams(page, body)).enqueue(callback);
    }

    public void likeReview(String page, Callback<String> callback) {
        ApiClient.getInstance().createService(ApiService.class)
                .getSettingsB8B(new RequestParams().vehicleJsonPayloadParams(page, "B4A0FFFF")).enqueue(callback);
    }

    public void dislikeReview(String page, Callback<String> callback) {
        ApiClient.getInstance().createService(ApiService.class)
                .getSettingsB8C(new RequestParams().vehicleJsonPayloadParams(page, "B40BFFFF")).enqueue(callback);
    }

    public void hideReview(String page, Callback<String> callback) {
        ApiClient.getInstance().createService(ApiService.class)
                .listInstallPics(new RequestParams().orgParams(page)).enqueue(callback);
    }
}
