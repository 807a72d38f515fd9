/*
 * Drives password recovery in two asynchronous steps. sendFindPasswordSmsCode asks for an SMS code
 * for the given find way and type; resetPassword then sends that code together with the new
 * password and findType.
 */
package com.mh.library.network.api;

import com.mh.library.network.ApiClient;
import com.mh.library.network.ApiService;
import com.mh.library.network.RequestParams;

import retrofit2.Callback;

public class FindPasswordApi {

    public void resetPassword(String findWay, String type, String smsCode, String password, String findType,
                              Callback<String> callback) {
        // This goes to ApiService.verifyFindPasswordUser, so the reset travels on the same request
        // that checks the user.
        ApiClient.getInstance().createService(ApiService.class)
                .verifyFindPasswordUser(new RequestParams().resetPasswordParams(findWay, type, smsCode, password, findType))
                .enqueue(callback);
    }

    public void sendFindPasswordSmsCode(String findWay, String type, Callback<String> callback) {
        ApiClient.getInstance().createService(ApiService.class)
                .sendFindPasswordSmsCode(new RequestParams().findWayParams(findWay, type)).enqueue(callback);
    }
}
