package com.baidu.mapapi.cloud;

/** Stand-in for Baidu's CloudRgcResult: the answer of a cloud reverse geocoding. */
public class CloudRgcResult extends BaseCloudResult {
}
