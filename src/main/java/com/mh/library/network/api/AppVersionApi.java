/*
 * Asks asynchronously for the app version for a mobile type and org code; the helper takes
 * mobileType first, the reverse of this method's order.
 */
package com.mh.library.network.api;

import com.mh.library.network.ApiClient;
import com.mh.library.network.ApiService;
import com.mh.library.network.RequestParams;

import retrofit2.Callback;

public class AppVersionApi {

    public void getAppVersion(String orgCode, String mobileType, Callback<String> callback) {
        ApiClient.getInstance().createService(ApiService.class).getAppVersion(new RequestParams().mobileTypeParams(mobileType, orgCode)).enqueue(callback);
    }
}
