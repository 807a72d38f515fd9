package com.mh.library.network.api;

import com.mh.library.network.ApiClient;
import com.mh.library.network.ApiService;
import com.mh.library.network.RequestParams;

import retrofit2.Callback;

public class CarCatalogueApi {

    public void checkSession(Callback<String> callback) {
        ApiClient.getInstance().createService(ApiService.class)
                .listBrands(new RequestParams().commonParams()).enqueue(callback);
    }

    public void login(String page, Callback<String> callback) {
        ApiClient.getInstance().createService(ApiService.class).listModels(new RequestParams().styleParams(page)).enqueue(callback);
    }

    public void logout(String page, Callback<String> callback) {
        ApiClient.getInstance().createService(ApiService.class).listStyles(new RequestParams().brandParams(page))
                .enqueue(callback);
    }

}
