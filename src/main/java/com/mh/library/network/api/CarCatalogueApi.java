/*
 * Loads the car catalogue one level at a time: brands need only common params, styles need a brand
 * id and models need a style id. The ids chain from one level to the next, and each reply reaches
 * the callback as a raw string.
 */
package com.mh.library.network.api;

import com.mh.library.network.ApiClient;
import com.mh.library.network.ApiService;
import com.mh.library.network.RequestParams;

import retrofit2.Callback;

public class CarCatalogueApi {

    public void listBrands(Callback<String> callback) {
        ApiClient.getInstance().createService(ApiService.class)
                .listBrands(new RequestParams().commonParams()).enqueue(callback);
    }

    public void listModels(String styleId, Callback<String> callback) {
        ApiClient.getInstance().createService(ApiService.class).listModels(new RequestParams().styleParams(styleId)).enqueue(callback);
    }

    public void listStyles(String brandId, Callback<String> callback) {
        ApiClient.getInstance().createService(ApiService.class).listStyles(new RequestParams().brandParams(brandId))
                .enqueue(callback);
    }

}
