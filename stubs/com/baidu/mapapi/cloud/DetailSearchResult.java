package com.baidu.mapapi.cloud;

/** Stand-in for Baidu's DetailSearchResult: the answer of a cloud detail search. */
public class DetailSearchResult extends BaseCloudResult {
}
