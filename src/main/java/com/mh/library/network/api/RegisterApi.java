/*
 * Supports sign-up. It checks whether a user name, phone number or email can be used, requests an
 * SMS code, fetches the terms of service for an org, and finally registers the account. Each
 * method builds params, enqueues right away and passes the raw string reply to the callback, so
 * callers chain the steps inside their callbacks.
 */
package com.mh.library.network.api;

import com.mh.library.network.ApiClient;
import com.mh.library.network.ApiService;
import com.mh.library.network.RequestParams;

import retrofit2.Callback;

public class RegisterApi {

    public void register(String orgCode, String userName, String mobile, String email, String password, String smsCode, String type, String udid, Callback<String> callback) {
        // fullRegisterParams takes orgCode after smsCode rather than first as this method does;
        // smsCode is the code received after requestSmsCode.
        ApiClient.getInstance().createService(ApiService.class)
                .register(new RequestParams().fullRegisterParams(userName, mobile, email, password, smsCode, orgCode, type,
                        udid)).enqueue(callback);
    }

    public void requestSmsCode(String mobilePhoneNumber, String type, Callback<String> callback) {
        ApiClient.getInstance().createService(ApiService.class)
                .requestSmsCode(new RequestParams().phoneTypeParams(mobilePhoneNumber, type)).enqueue(callback);
    }

    /**
     * Only the number is sent here, with no type, unlike requestSmsCode.
     */
    public void verifyPhoneNumber(String mobilePhoneNumber, Callback<String> callback) {
        ApiClient.getInstance().createService(ApiService.class)
                .verifyPhoneNumber(new RequestParams().phoneParams(mobilePhoneNumber)).enqueue(callback);
    }

    public void verifyUsername(String userName, Callback<String> callback) {
        ApiClient.getInstance().createService(ApiService.class)
                .verifyUsername(new RequestParams().userNameParams(userName)).enqueue(callback);
    }

    public void verifyEmail(String email, Callback<String> callback) {
        ApiClient.getInstance().createService(ApiService.class)
                .verifyEmail(new RequestParams().emailParams(email)).enqueue(callback);
    }

    public void getTermsOfService(String orgCode, Callback<String> callback) {
        ApiClient.getInstance().createService(ApiService.class)
                .getTermsOfService(new RequestParams().orgCodeParams(orgCode)).enqueue(callback);
    }
}
