/*
 * Collects vehicle queries and updates, most of them keyed by vehicleId: the user's vehicles,
 * alert types and filtered alerts, bound users, switches, trips and their traces, live status,
 * equipment matching, control authorization, settings and hiding traces. Each method asks
 * ApiClient for the ApiService, builds fresh RequestParams, enqueues at once and returns nothing.
 * Results therefore arrive only through the callback, as raw strings.
 */
package com.mh.library.network.api;

import com.mh.library.network.ApiClient;
import com.mh.library.network.ApiService;
import com.mh.library.network.RequestParams;

import retrofit2.Callback;

public class VehicleApi {

    public void searchVehiclesByUser(String orgCode, Callback<String> callback) {
        // Only orgCode is sent; no user id is passed in this call.
        ApiClient.getInstance().createService(ApiService.class)
                .searchVehiclesByUser(new RequestParams().orgParams(orgCode)).enqueue(callback);
    }

    public void filterAlertTypes(String orgCode, Callback<String> callback) {
        ApiClient.getInstance().createService(ApiService.class)
                .filterAlertTypes(new RequestParams().orgParams(orgCode)).enqueue(callback);
    }

    public void filterAlerts(String page, String pageSize, String dateFrom, String dateTo, String vehicleId, String order,
                             String alertType, String coordinate, Callback<String> callback) {
        // All eight filters pass to alertListParams as strings, in the same order as this method's
        // parameters, and empty or null values are handed on unchanged.
        ApiClient.getInstance().createService(ApiService.class)
                .filterAlerts(new RequestParams().alertListParams(page, pageSize, dateFrom, dateTo, vehicleId, order, alertType, coordinate))
                .enqueue(callback);
    }

    public void searchBoundUsers(String vehicleId, Callback<String> callback) {
        ApiClient.getInstance().createService(ApiService.class)
                .searchBoundUsers(new RequestParams().vehicleParams(vehicleId)).enqueue(callback);
    }

    public void listNewSwitches(String vehicleId, String params, Callback<String> callback) {
        ApiClient.getInstance().createService(ApiService.class)
                .listNewSwitches(new RequestParams().vehicleCommandParams(vehicleId, params)).enqueue(callback);
    }

    public void listTrips(String dateFrom, String dateTo, String coordinate, String vehicleId, Callback<String> callback) {
        // tripListParams takes vehicleId last, after coordinate, unlike tripTraceParams in
        // listTraces, where it comes first.
        ApiClient.getInstance().createService(ApiService.class)
                .listTrips(new RequestParams().tripListParams(dateFrom, dateTo, coordinate, vehicleId)).enqueue(callback);
    }

    public void listTraces(String vehicleId, String type, String tripId, String coordinate, Callback<String> callback) {
        ApiClient.getInstance().createService(ApiService.class)
                .listTraces(new RequestParams().tripTraceParams(vehicleId, type, tripId, coordinate)).enqueue(callback);
    }

    public void getVehicleStatus(String vehicleId, String mode, String type, String coordinate, Callback<String> callback) {
        ApiClient.getInstance().createService(ApiService.class)
                .getVehicleStatus(new RequestParams().modeParams(vehicleId, mode, type, coordinate)).enqueue(callback);
    }

    public void matchEquipment(String equipmentCode, String vehicleId, Callback<String> callback) {
        // equipmentCode comes before vehicleId, the same order the helper takes.
        ApiClient.getInstance().createService(ApiService.class)
                .matchEquipment(new RequestParams().equipmentVehicleParams(equipmentCode, vehicleId)).enqueue(callback);
    }

    public void authorizeControl(String userId, String vehicleId, String flag, Callback<String> callback) {
        // userVehicleFlagParams takes vehicleId before userId, the reverse of this method's order;
        // swapping them while editing would send each id in the other's place.
        ApiClient.getInstance().createService(ApiService.class)
                .authorizeControl(new RequestParams().userVehicleFlagParams(vehicleId, userId, flag)).enqueue(callback);
    }

    public void searchSetting(String vehicleId, String params, Callback<String> callback) {
        // This sends the same request as TerminalApi.searchSetting: searchSettingA with
        // vehicleParameterParams.
        ApiClient.getInstance().createService(ApiService.class)
                .searchSettingA(new RequestParams().vehicleParameterParams(vehicleId, params)).enqueue(callback);
    }

    public void hideTraces(String vehicleId, String traceIds, Callback<String> callback) {
        // traceIds is a single string; how several ids are joined is left to the caller.
        ApiClient.getInstance().createService(ApiService.class)
                .hideTraces(new RequestParams().traceIdsParams(vehicleId, traceIds)).enqueue(callback);
    }
}
