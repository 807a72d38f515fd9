/*
 * Sends user feedback asynchronously: addAdvice posts an advice type and its text, and addScore
 * posts two score values, each tagged with the org code.
 */
package com.mh.library.network.api;

import com.mh.library.network.ApiClient;
import com.mh.library.network.ApiService;
import com.mh.library.network.RequestParams;

import retrofit2.Callback;

public class FeedbackApi {

    public void addAdvice(String orgCode, String aType, String aContent, Callback<String> callback) {
        ApiClient.getInstance().createService(ApiService.class)
                .addAdvice(new RequestParams().adviceParams(orgCode, aType, aContent)).enqueue(callback);
    }

    /**
     * pScore and sScore go to the helper as strings in this order, with no checking here.
     */
    public void addScore(String orgCode, String pScore, String sScore, Callback<String> callback) {
        ApiClient.getInstance().createService(ApiService.class)
                .addScore(new RequestParams().scoreParams(orgCode, pScore, sScore)).enqueue(callback);
    }
}
