package com.mh.library.network.api;

import com.mh.library.network.ApiClient;
import com.mh.library.network.ApiService;
import com.mh.library.network.RequestParams;

import retrofit2.Callback;

public class TimingStartApi {

    public void createTicket(String page, String body, String intervalMillis, String from, String sys, String to,
                             String waitMillis, String with, Callback<String> callback) {
        ApiClient.getInstance().createService(ApiService.class)
                .startVehicleTime(new RequestParams().scheduleParams(page, body, from, sys, to, waitMillis, with,
                        intervalMillis)).enqueue(callback);
    }

    public void getTicket(String page, Callback<String> callback) {
        ApiClient.getInstance().createService(ApiService.class).searchVehicleTime(new RequestParams().hardwareIdParams(page)).enqueue(callback);
    }

    public void closeTicket(String page, Callback<String> callback) {
        ApiClient.getInstance().createService(ApiService.class).deleteVehicleTime(new RequestParams().idParams(page)).enqueue(callback);
    }
}
