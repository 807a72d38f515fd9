/*
 * Wraps account session calls: login, password change, logout, and clearing a login flag with an
 * SMS code. Each method builds fresh RequestParams, enqueues at once and reports the raw string
 * reply to the callback. Only login sends two parameter sets.
 */
package com.mh.library.network.api;

import com.mh.library.network.ApiClient;
import com.mh.library.network.ApiService;
import com.mh.library.network.RequestParams;

import retrofit2.Callback;

public class LoginApi {

    public void login(String userName, String password, String udid, String orgCode, String register, String version, Callback<String> callback) {
        // The user name and password go only into wsseHeaders; the body params carry udid,
        // orgCode, register and version.
        ApiClient.getInstance().createService(ApiService.class)
                .login(new RequestParams().wsseHeaders(userName, password), new RequestParams()
                        .loginParams(udid, orgCode, register, version)).enqueue(callback);
    }

    public void changePassword(String oldPassword, String newPassword, String userName, Callback<String> callback) {
        ApiClient.getInstance().createService(ApiService.class)
                .changePassword(new RequestParams().changePasswordParams(oldPassword, newPassword, userName)).enqueue(callback);
    }

    public void logout(String clearBind, String udid, Callback<String> callback) {
        ApiClient.getInstance().createService(ApiService.class)
                .logout(new RequestParams().clearBindParams(clearBind, udid)).enqueue(callback);
    }

    public void clearLoginFlag(String mobile, String smsCode, Callback<String> callback) {
        // Both the mobile number and an SMS code received on it are required here.
        ApiClient.getInstance().createService(ApiService.class)
                .clearLoginFlag(new RequestParams().clearLoginFlagParams(mobile, smsCode)).enqueue(callback);
    }
}
