/*
 * Manages a vehicle's collision-alarm contacts on the server: adding one, deleting one by number,
 * or querying all of them. Replies come back asynchronously as raw strings.
 */
package com.mh.library.network.api;

import com.mh.library.network.ApiClient;
import com.mh.library.network.ApiService;
import com.mh.library.network.RequestParams;

import retrofit2.Callback;

public class RescueTelephoneApi {

    public void setRescueTelephone(String vehicleId, String phoneName, String phoneNumber, Callback<String> callback) {
        // Name and number are sent together for the given vehicle.
        ApiClient.getInstance().createService(ApiService.class)
                .setRescueTelephone(new RequestParams().rescueTelephoneParams(vehicleId, phoneName, phoneNumber)).enqueue(callback);
    }

    public void deleteRescueTelephone(String vehicleId, String phoneNumber, Callback<String> callback) {
        // The contact is selected by vehicleId and phoneNumber only; phoneName is not sent.
        ApiClient.getInstance().createService(ApiService.class)
                .delRescueTelephone(new RequestParams().phoneNumberParams(vehicleId, phoneNumber)).enqueue(callback);
    }

    public void queryRescueTelephone(String vehicleId, Callback<String> callback) {
        ApiClient.getInstance().createService(ApiService.class)
                .queryRescueTelephone(new RequestParams().vehicleSimpleParams(vehicleId)).enqueue(callback);
    }
}
