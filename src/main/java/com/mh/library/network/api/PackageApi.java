package com.mh.library.network.api;

import com.mh.library.network.ApiClient;
import com.mh.library.network.ApiService;
import com.mh.library.network.RequestParams;

import retrofit2.Callback;

public class PackageApi {

    public void issueInvoice(String page, String body, String intervalMillis, String from, Callback<String> callback) {
        ApiClient.getInstance().createService(ApiService.class)
                .payOrder(new RequestParams().purchasePackageParams(page, body, intervalMillis, from))
                .enqueue(callback);
    }

    public void requestInvoice(String page, String body, String intervalMillis, Callback<String> callback) {
        ApiClient.getInstance().createService(ApiService.class)
                .listPackages(new RequestParams().brandPackageParams(page, body, intervalMillis)).enqueue(callback);
    }

    public void getInvoice(String page, Callback<String> callback) {
        ApiClient.getInstance().createService(ApiService.class)
                .listOrderHistory(new RequestParams().equipmentIdParams(page))
                .enqueue(callback);
    }
}
