package com.mh.library.network.api;

import com.mh.library.network.ApiClient;
import com.mh.library.network.ApiService;
import com.mh.library.network.RequestParams;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;

public class VehicleBindApi {

    public void sendJsonRecord(String page, String body, String intervalMillis, String from, String sys, String to,
                               String waitMillis, String with, String mStyle, Callback<String> callback) {
        ApiClient.getInstance().createService(ApiService.class)
                .addVehicleBoundInfo(new RequestParams().equipmentParams(new JSONObject(new RequestParams()
                                .vehicleRegisterParams(page, body, intervalMillis, from, sys, to, waitMillis, with)),
                        mStyle)).enqueue(callback);
    }

    public void sendJsonUpdate(String page, String body, String intervalMillis, String from, String sys, String to,
                               String waitMillis, String with, String mStyle, Callback<String> callback) {
        ApiClient.getInstance().createService(ApiService.class)
                .updateVehicleBoundInfo(new RequestParams().vehicleJsonParams(new JSONObject(new RequestParams()
                                .vehicleRegisterParams(page, body, intervalMillis, from, sys, to, waitMillis, with)),
                        mStyle)).enqueue(callback);
    }

    public Call<String> queryRecord(String page, String body, String intervalMillis, Callback<String> callback) {
        Call<String> call
                = ApiClient.getInstance().createService(ApiService.class).boundEquipment(new RequestParams().simBindParams(page, body, intervalMillis));
        call.enqueue(callback);
        return call;
    }

    public void sendPayload(String page, String body, String intervalMillis, Callback<String> callback) {
        ApiClient.getInstance().createService(ApiService.class)
                .boundVehicle(new RequestParams().mobileSmsVehicleParams(page, body, intervalMillis)).enqueue(callback);
    }
}
