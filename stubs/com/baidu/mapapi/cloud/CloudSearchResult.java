package com.baidu.mapapi.cloud;

/** Stand-in for Baidu's CloudSearchResult: the answer of a cloud (LBS table) search. */
public class CloudSearchResult extends BaseCloudResult {
}
