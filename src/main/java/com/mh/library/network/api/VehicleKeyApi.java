/*
 * Sends vehicle transfer and key bind and unbind requests. Each method packs its arguments into a
 * body with one RequestParams builder method, gets an ApiService from the ApiClient singleton, and
 * enqueues the call. The method returns at once, and the outcome arrives later through the given
 * Retrofit Callback. The methods share no state, and a new service is created on every call.
 */
package com.mh.library.network.api;

import com.mh.library.network.ApiClient;
import com.mh.library.network.ApiService;
import com.mh.library.network.RequestParams;

import retrofit2.Callback;

public class VehicleKeyApi {

    public void transferVehicle(String transferPhoneNumber, String transferSmsCode, String receivePhoneNumber, String receiveSmsCode, String vehicleId, Callback<String> callback) {
        ApiClient.getInstance().createService(ApiService.class)
                .transferVehicle(new RequestParams().transferParams(transferPhoneNumber, transferSmsCode, receivePhoneNumber, receiveSmsCode, vehicleId)).enqueue(callback);
    }

    public void boundKey(String vehicleId, String keyCode, String aliasName, Callback<String> callback) {
        ApiClient.getInstance().createService(ApiService.class)
                .boundKey(new RequestParams().keyAliasParams(vehicleId, keyCode, aliasName)).enqueue(callback);
    }

    public void unboundKey(String vehicleId, String keyCode, Callback<String> callback) {
        ApiClient.getInstance().createService(ApiService.class)
                .unboundKey(new RequestParams().keyParams(vehicleId, keyCode)).enqueue(callback);
    }
}
