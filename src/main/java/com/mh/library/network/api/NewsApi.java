/*
 * Fetches news asynchronously: listNews pages through the items of one type for an org, and
 * getNewsById loads a single item.
 */
package com.mh.library.network.api;

import com.mh.library.network.ApiClient;
import com.mh.library.network.ApiService;
import com.mh.library.network.RequestParams;

import retrofit2.Callback;

public class NewsApi {

    /**
     * The paging values pass through as strings, so callers convert any numbers themselves.
     */
    public void listNews(String firstIndex, String maxResult, String type, String orgId, Callback<String> callback) {
        ApiClient.getInstance().createService(ApiService.class)
                .listNews(new RequestParams().pagedListParams(firstIndex, maxResult, type, orgId)).enqueue(callback);
    }

    public void getNewsById(String newsId, Callback<String> callback) {
        ApiClient.getInstance().createService(ApiService.class)
                .getNewsById(new RequestParams().newsIdParams(newsId)).enqueue(callback);
    }
}
