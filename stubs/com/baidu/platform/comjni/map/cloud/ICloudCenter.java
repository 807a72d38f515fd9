package com.baidu.platform.comjni.map.cloud;

import com.baidu.mapapi.cloud.CloudListener;

/** Stand-in for the Baidu SDK's internal ICloudCenter: the cloud search engine that a_2 implements. */
public interface ICloudCenter {

    void a(CloudListener listener);

    boolean a(String param);

    boolean b(String param);

    boolean c(String param);
}
