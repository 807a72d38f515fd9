/*
 * Queries traffic violations for a vehicle asynchronously.
 */
package com.mh.library.network.api;

import com.mh.library.network.ApiClient;
import com.mh.library.network.ApiService;
import com.mh.library.network.RequestParams;

import retrofit2.Callback;

public class PeccancyApi {

    public void getPeccancyInfo(String vehicleId, String sign, String vin, String engineNum, Callback<String> callback) {
        // The helper takes engineNum before vin, the reverse of this method's parameters.
        ApiClient.getInstance().createService(ApiService.class)
                .getPeccancyInfo(new RequestParams().engineSignParams(vehicleId, sign, engineNum, vin)).enqueue(callback);
    }

}
