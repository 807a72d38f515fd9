package com.mh.library.network.api;

import com.mh.library.network.ApiClient;
import com.mh.library.network.ApiService;
import com.mh.library.network.RequestParams;

import retrofit2.Callback;

public class BluetoothApi {

    public void listOrders(String page, String body, Callback<String> callback) {
        ApiClient.getInstance().createService(ApiService.class)
                .getSettingsB8A(new RequestParams().commandParams(page, body)).enqueue(callback);
    }

    public void cancelOrder(String page, String body, Callback<String> callback) {
        ApiClient.getInstance().createService(ApiService.class)
                .setBluetoothName(new RequestParams().bluetoothNameParams(page, body)).enqueue(callback);
    }
}
