package com.baidu.location;

/** Stand-in for Baidu's BDLocationListener: receives each location fix. */
public interface BDLocationListener {

    void onReceiveLocation(BDLocation location);
}
