/*
 * Groups terminal-side requests for a vehicle or its hardware: switch updates, a factory password
 * check, dial lists, the factory version, model setup, setting reads, fixed commands and install
 * pictures. Several calls send a fixed command string through vehicleJsonPayloadParams. All calls
 * are asynchronous and reply with raw strings.
 */
package com.mh.library.network.api;

import com.mh.library.network.ApiClient;
import com.mh.library.network.ApiService;
import com.mh.library.network.RequestParams;

import retrofit2.Callback;

public class TerminalApi {

    public void updateSwitch(String updateId, String vehicleId, String jsonStr, String flag, Callback<String> callback) {
        ApiClient.getInstance().createService(ApiService.class)
                .updateSwitch(new RequestParams().updateParams(updateId, vehicleId, jsonStr, flag)).enqueue(callback);
    }

    /**
     * This calls factoryValidatePassword, with orgCode passed before the password.
     */
    public void validateFactoryPassword(String orgCode, String pwd, Callback<String> callback) {
        ApiClient.getInstance().createService(ApiService.class)
                .factoryValidatePassword(new RequestParams().orgPwdParams(orgCode, pwd)).enqueue(callback);
    }

    public void listDialAll(String vehicleHwId, Callback<String> callback) {
        ApiClient.getInstance().createService(ApiService.class)
                .listDialAll(new RequestParams().hwIdParams(vehicleHwId)).enqueue(callback);
    }

    public void getFactoryVersion(String vehicleId, Callback<String> callback) {
        ApiClient.getInstance().createService(ApiService.class)
                .getFactoryVersion(new RequestParams().vehicleDetailParams(vehicleId)).enqueue(callback);
    }

    /**
     * Unlike the other methods the callback is not last; configContent comes after it.
     */
    public void setVehicleModel(String vehicleId, Callback<String> callback, String configContent) {
        // The payload is B300FF followed by characters 2 and 3 of configContent, so 01AB gives
        // B300FFAB. With fewer than four characters this throws StringIndexOutOfBoundsException
        // before any request is made, and a null configContent throws NullPointerException.
        ApiClient.getInstance().createService(ApiService.class)
                .setVehicleModel(new RequestParams().vehicleJsonPayloadParams(vehicleId, "B300FF".concat(configContent.substring(2, 4)))).enqueue(callback);
    }

    public void listModelConfigs(Callback<String> callback) {
        // Takes no input; typeZeroParams fixes the query type.
        ApiClient.getInstance().createService(ApiService.class)
                .queryConfigByType(new RequestParams().typeZeroParams()).enqueue(callback);
    }

    public void readSetting(String vehicleId, String params, Callback<String> callback) {
        // readSetting uses searchSettingB with vehicleSettingParams, while searchSetting below
        // uses searchSettingA with vehicleParameterParams, so the two are not interchangeable.
        ApiClient.getInstance().createService(ApiService.class)
                .searchSettingB(new RequestParams().vehicleSettingParams(vehicleId, params)).enqueue(callback);
    }

    public void searchSetting(String vehicleId, String params, Callback<String> callback) {
        ApiClient.getInstance().createService(ApiService.class)
                .searchSettingA(new RequestParams().vehicleParameterParams(vehicleId, params)).enqueue(callback);
    }

    public void sendB4A0Command(String vehicleId, Callback<String> callback) {
        // The command string is fixed, so only vehicleId varies.
        ApiClient.getInstance().createService(ApiService.class)
                .sendB4A0Command(new RequestParams().vehicleJsonPayloadParams(vehicleId, "B4A0FFFF")).enqueue(callback);
    }

    public void sendB40BCommand(String vehicleId, Callback<String> callback) {
        // Same shape as sendB4A0Command, with a different fixed string and call.
        ApiClient.getInstance().createService(ApiService.class)
                .sendB40BCommand(new RequestParams().vehicleJsonPayloadParams(vehicleId, "B40BFFFF")).enqueue(callback);
    }

    public void listInstallPics(String orgCode, Callback<String> callback) {
        ApiClient.getInstance().createService(ApiService.class)
                .listInstallPics(new RequestParams().orgParams(orgCode)).enqueue(callback);
    }
}
