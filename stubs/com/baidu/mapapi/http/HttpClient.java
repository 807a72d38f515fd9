package com.baidu.mapapi.http;

import android.os.Build;

/** Stand-in for Baidu's HttpClient: the key authority and phone details that signed requests carry. */
public class HttpClient {

    /** The token the SDK's key check hands out; there is no key authority here, so none. */
    public static String getAuthToken() {
        return null;
    }

    public static String getPhoneInfo() {
        return "&os=android&sv=" + Build.VERSION.RELEASE + "&mb=" + Build.MODEL;
    }

    public enum HttpStateError {
        NO_ERROR, NETWORK_ERROR, INNER_ERROR, REQUEST_ERROR, SERVER_ERROR
    }

    public static abstract class ProtoResultCallback {

        public abstract void onSuccess(String response);

        public abstract void onFailed(HttpStateError error);
    }
}
