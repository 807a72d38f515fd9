/*
 * Sends a switch setting update, given as a JSON string, for a vehicle. It uses the same params
 * helper as TerminalApi.updateSwitch but calls updateSwitchSetting instead.
 */
package com.mh.library.network.api;

import com.mh.library.network.ApiClient;
import com.mh.library.network.ApiService;
import com.mh.library.network.RequestParams;

import retrofit2.Callback;

public class SwitchSettingApi {

    public void updateSwitchSetting(String updateId, String vehicleId, String jsonStr, String flag, Callback<String> callback) {
        ApiClient.getInstance().createService(ApiService.class)
                .updateSwitchSetting(new RequestParams().updateParams(updateId, vehicleId, jsonStr, flag)).enqueue(callback);
    }
}
