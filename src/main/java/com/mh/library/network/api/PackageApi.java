/*
 * Covers paid service packages: listing those offered for an org, brand and package type, placing
 * an order for one package on a piece of equipment, and reading an equipment id's order history.
 * All calls are asynchronous and reply with raw strings.
 */
package com.mh.library.network.api;

import com.mh.library.network.ApiClient;
import com.mh.library.network.ApiService;
import com.mh.library.network.RequestParams;

import retrofit2.Callback;

public class PackageApi {

    public void payOrder(String orgCode, String packId, String price, String equipCode, Callback<String> callback) {
        // price is sent exactly as the caller gives it, a string, alongside packId and equipCode.
        ApiClient.getInstance().createService(ApiService.class)
                .payOrder(new RequestParams().purchasePackageParams(orgCode, packId, price, equipCode))
                .enqueue(callback);
    }

    public void listPackages(String orgCode, String brandId, String packageType, Callback<String> callback) {
        ApiClient.getInstance().createService(ApiService.class)
                .listPackages(new RequestParams().brandPackageParams(orgCode, brandId, packageType)).enqueue(callback);
    }

    public void listOrderHistory(String equipmentId, Callback<String> callback) {
        ApiClient.getInstance().createService(ApiService.class)
                .listOrderHistory(new RequestParams().equipmentIdParams(equipmentId))
                .enqueue(callback);
    }
}
