package com.baidu.platform.comjni.map.cloud;

import com.baidu.mapapi.http.HttpClient;

class b extends com.baidu.mapapi.http.HttpClient.ProtoResultCallback {
    final a_2 a;

    b(a_2 client) {
        this.a = client;
    }

    @Override
    public void onFailed(HttpClient.HttpStateError error) {
        if (error == HttpClient.HttpStateError.NETWORK_ERROR) {
            this.a.a(-3);
        } else {
            this.a.a(1);
        }

    }

    @Override
    public void onSuccess(String response) {
        this.a.h = response;
        if (this.a.a()) {
            this.a.f(response);
        } else {
            this.a.g.post(new c(this, response));
        }

    }
}
