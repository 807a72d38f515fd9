package com.baidu.platform.comjni.map.cloud;

/** Stand-in for the Baidu SDK's internal c: hands a search answer that b got to a_2 on the main thread. */
class c implements Runnable {
    private final b callback;
    private final String response;

    c(b callback, String response) {
        this.callback = callback;
        this.response = response;
    }

    @Override
    public void run() {
        callback.client.handleResponse(response);
    }
}
