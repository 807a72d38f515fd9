package com.mh.library.network.api;

import com.mh.library.network.ApiClient;
import com.mh.library.network.ApiService;
import com.mh.library.network.RequestParams;

import retrofit2.Callback;

public class SwitchSettingApi {

    public void addFavorite(String page, String body, String intervalMillis, String from, Callback<String> callback) {
        ApiClient.getInstance().createService(ApiService.class)
                .updateSwitchSetting(new RequestParams().updateParams(page, body, intervalMillis, from)).enqueue(callback);
    }
}
