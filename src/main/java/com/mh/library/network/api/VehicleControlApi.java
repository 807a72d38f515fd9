package com.mh.library.network.api;

import com.mh.library.network.ApiClient;
import com.mh.library.network.ApiService;
import com.mh.library.network.RequestParams;

import org.json.JSONObject;

import retrofit2.Callback;

public class VehicleControlApi {

    public void submitReport(String page, String body, String from, String to, String waitMillis, String with,
                             String sys, Callback<String> callback) {
        JSONObject jObj = new JSONObject(new RequestParams().controlTimeParams(body, from, to, waitMillis, with, sys));
        ApiClient.getInstance().createService(ApiService.class).listControls(new RequestParams().jsonUserParams(jObj.toString(), page)).enqueue(callback);
    }

    public void uploadReport(String page, String body, String from, Callback<String> callback) {
        ApiClient.getInstance().createService(ApiService.class).listPositions(new RequestParams().vehicleTypeCoordParams(page, body, from)).enqueue(callback);
    }

    public void generateReport(String page, Callback<String> callback) {
        ApiClient.getInstance().createService(ApiService.class).listContacts(new RequestParams().orgOnlyParams(page)).enqueue(callback);
    }

    public void exportReport(String page, Callback<String> callback) {
        ApiClient.getInstance().createService(ApiService.class).chooseVehicle(new RequestParams().vehicleInfoParams(page)).enqueue(callback);
    }

    public void viewReport(String page, Callback<String> callback) {
        ApiClient.getInstance().createService(ApiService.class).delBoundVehicle(new RequestParams().vehicleQueryParams(page)).enqueue(callback);
    }

    public void filterReport(String page, String body, Callback<String> callback) {
        ApiClient.getInstance().createService(ApiService.class).delBoundUser(new RequestParams().boundUsersParams(page, body)).enqueue(callback);
    }
}
