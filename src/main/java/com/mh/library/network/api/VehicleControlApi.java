/*
 * Handles remote control and related lookups: sending a control command, listing positions,
 * listing contacts for an org, choosing the current vehicle, and removing a bound vehicle or its
 * bound users. Control is the one call whose fields are first packed into a JSONObject and sent as
 * a JSON string.
 */
package com.mh.library.network.api;

import com.mh.library.network.ApiClient;
import com.mh.library.network.ApiService;
import com.mh.library.network.RequestParams;

import org.json.JSONObject;

import retrofit2.Callback;

public class VehicleControlApi {

    public void controlVehicle(String userId, String mode, String type, String vehicleId, String groupCode, String unFireTime,
                             String order, Callback<String> callback) {
        // The command fields go through controlTimeParams and JSONObject. jsonUserParams then
        // pairs the resulting text, not the object, with userId.
        JSONObject jObj = new JSONObject(new RequestParams().controlTimeParams(mode, type, vehicleId, groupCode, unFireTime, order));
        ApiClient.getInstance().createService(ApiService.class).controlVehicle(new RequestParams().jsonUserParams(jObj.toString(), userId)).enqueue(callback);
    }

    public void listPositions(String vehicleId, String type, String coordinate, Callback<String> callback) {
        ApiClient.getInstance().createService(ApiService.class).listPositions(new RequestParams().vehicleTypeCoordParams(vehicleId, type, coordinate)).enqueue(callback);
    }

    public void listContacts(String orgCode, Callback<String> callback) {
        ApiClient.getInstance().createService(ApiService.class).listContacts(new RequestParams().orgOnlyParams(orgCode)).enqueue(callback);
    }

    public void chooseVehicle(String vehicleId, Callback<String> callback) {
        ApiClient.getInstance().createService(ApiService.class).chooseVehicle(new RequestParams().vehicleInfoParams(vehicleId)).enqueue(callback);
    }

    public void deleteBoundVehicle(String vehicleId, Callback<String> callback) {
        ApiClient.getInstance().createService(ApiService.class).delBoundVehicle(new RequestParams().vehicleQueryParams(vehicleId)).enqueue(callback);
    }

    public void deleteBoundUsers(String vehicleId, String userIds, Callback<String> callback) {
        // userIds is sent as one string; how several ids are joined is up to the caller.
        ApiClient.getInstance().createService(ApiService.class).delBoundUser(new RequestParams().boundUsersParams(vehicleId, userIds)).enqueue(callback);
    }
}
