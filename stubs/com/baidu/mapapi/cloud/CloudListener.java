package com.baidu.mapapi.cloud;

/** Stand-in for Baidu's CloudListener: the answers of a cloud (LBS table) search. */
public interface CloudListener {

    void onGetSearchResult(CloudSearchResult result, int error);

    void onGetDetailSearchResult(DetailSearchResult result, int error);

    void onGetCloudRgcResult(CloudRgcResult result, int error);
}
