/*
 * Relays the outcome of one a_2 GET back to it: failures become status codes, and successes are
 * stored and then parsed on the main thread.
 */
package com.baidu.platform.comjni.map.cloud;

import com.baidu.mapapi.http.HttpClient;

class b extends com.baidu.mapapi.http.HttpClient.ProtoResultCallback {
    final a_2 client;

    b(a_2 client) {
        this.client = client;
    }

    @Override
    public void onFailed(HttpClient.HttpStateError error) {
        // NETWORK_ERROR maps to -3; every other error state maps to 1.
        if (error == HttpClient.HttpStateError.NETWORK_ERROR) {
            this.client.notifyFailure(-3);
        } else {
            this.client.notifyFailure(1);
        }

    }

    @Override
    public void onSuccess(String response) {
        this.client.lastResponse = response;
        // The response is parsed directly when already on the main thread; otherwise it is posted
        // through mainHandler, whose looper is the main one.
        if (this.client.isMainThread()) {
            this.client.handleResponse(response);
        } else {
            this.client.mainHandler.post(new c(this, response));
        }

    }
}
