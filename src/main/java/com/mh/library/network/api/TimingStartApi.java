/*
 * Wraps three vehicle schedule requests: save a scheduled start, search schedules by hardware id,
 * and delete one by id. Each builds its parameters with a new RequestParams, calls a service from
 * the shared ApiClient instance, and enqueues asynchronously, so results reach only the caller's
 * callback.
 */
package com.mh.library.network.api;

import com.mh.library.network.ApiClient;
import com.mh.library.network.ApiService;
import com.mh.library.network.RequestParams;

import retrofit2.Callback;

public class TimingStartApi {

    /**
     * userId is passed last to scheduleParams, after type, so the builder's argument order differs
     * from this method's.
     */
    public void saveTimingStart(String orgCode, String vehicleHwId, String userId, String id, String startTime, String weeks,
                             String switchFlag, String type, Callback<String> callback) {
        ApiClient.getInstance().createService(ApiService.class)
                .saveVehicleTimeStart(new RequestParams().scheduleParams(orgCode, vehicleHwId, id, startTime, weeks, switchFlag, type,
                        userId)).enqueue(callback);
    }

    public void searchTimingStarts(String vehicleHwId, Callback<String> callback) {
        ApiClient.getInstance().createService(ApiService.class).searchVehicleTime(new RequestParams().hardwareIdParams(vehicleHwId)).enqueue(callback);
    }

    public void deleteTimingStart(String id, Callback<String> callback) {
        ApiClient.getInstance().createService(ApiService.class).deleteVehicleTime(new RequestParams().idParams(id)).enqueue(callback);
    }
}
