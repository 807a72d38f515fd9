/*
 * Sends a vehicle's Bluetooth PIN or name to the server. Each call builds new params, enqueues at
 * once and hands the raw string reply to the callback.
 */
package com.mh.library.network.api;

import com.mh.library.network.ApiClient;
import com.mh.library.network.ApiService;
import com.mh.library.network.RequestParams;

import retrofit2.Callback;

public class BluetoothApi {

    /**
     * The helper takes pin before vehicleId, while setBluetoothName puts vehicleId first; keep
     * each order when editing.
     */
    public void setBluetoothPassword(String pin, String vehicleId, Callback<String> callback) {
        ApiClient.getInstance().createService(ApiService.class)
                .setBluetoothPassword(new RequestParams().bluetoothPasswordParams(pin, vehicleId)).enqueue(callback);
    }

    public void setBluetoothName(String vehicleId, String bluetoothName, Callback<String> callback) {
        ApiClient.getInstance().createService(ApiService.class)
                .setBluetoothName(new RequestParams().bluetoothNameParams(vehicleId, bluetoothName)).enqueue(callback);
    }
}
