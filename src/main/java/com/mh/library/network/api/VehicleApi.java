package com.mh.library.network.api;

import com.mh.library.network.ApiClient;
import com.mh.library.network.ApiService;
import com.mh.library.network.RequestParams;

import retrofit2.Callback;

public class VehicleApi {

    public void openShop(String page, Callback<String> callback) {
        ApiClient.getInstance().createService(ApiService.class)
                .searchVehiclesByUser(new RequestParams().orgParams(page)).enqueue(callback);
    }

    public void closeShop(String page, Callback<String> callback) {
        ApiClient.getInstance().createService(ApiService.class)
                .filterAlertTypes(new RequestParams().orgParams(page)).enqueue(callback);
    }

    public void registerShop(String page, String body, String intervalMillis, String from, String to, String waitMillis,
                             String with, String alertChannel, Callback<String> callback) {
        ApiClient.getInstance().createService(ApiService.class)
                .filterAlerts(new RequestParams().alertListParams(page, body, intervalMillis, from, to, waitMillis, with, alertChannel))
                .enqueue(callback);
    }

    public void pauseShop(String page, Callback<String> callback) {
        ApiClient.getInstance().createService(ApiService.class)
                .searchBoundUsers(new RequestParams().vehicleParams(page)).enqueue(callback);
    }

    public void updateShop(String page, String alias, Callback<String> callback) {
        ApiClient.getInstance().createService(ApiService.class)
                .listNewSwitches(new RequestParams().vehicleCommandParams(page, alias)).enqueue(callback);
    }

    public void addShopItem(String page, String body, String intervalMillis, String from, Callback<String> callback) {
        ApiClient.getInstance().createService(ApiService.class)
                .listTrips(new RequestParams().traceParams(page, body, intervalMillis, from)).enqueue(callback);
    }

    public void removeShopItem(String page, String body, String intervalMillis, String to, Callback<String> callback) {
        ApiClient.getInstance().createService(ApiService.class)
                .listTraces(new RequestParams().tripParams(page, body, intervalMillis, to)).enqueue(callback);
    }

    public void replaceShopItem(String page, String body, String intervalMillis, String to, Callback<String> callback) {
        ApiClient.getInstance().createService(ApiService.class)
                .getVehicleStatus(new RequestParams().modeParams(page, body, intervalMillis, to)).enqueue(callback);
    }

    public void loadShopItems(String page, String body, Callback<String> callback) {
        ApiClient.getInstance().createService(ApiService.class)
                .matchEquipment(new RequestParams().equipmentVehicleParams(page, body)).enqueue(callback);
    }

    public void searchShop(String page, String body, String intervalMillis, Callback<String> callback) {
        ApiClient.getInstance().createService(ApiService.class)
                .authorizeControl(new RequestParams().userVehicleFlagParams(body, page, intervalMillis)).enqueue(callback);
    }

    public void rateShop(String page, String body, Callback<String> callback) {
        ApiClient.getInstance().createService(ApiService.class)
                .searchSettingA(new RequestParams().vehicleParameterParams(page, body)).enqueue(callback);
    }

    public void reportShop(String page, String body, Callback<String> callback) {
        ApiClient.getInstance().createService(ApiService.class)
                .hideTraces(new RequestParams().traceIdsParams(page, body)).enqueue(callback);
    }
}
