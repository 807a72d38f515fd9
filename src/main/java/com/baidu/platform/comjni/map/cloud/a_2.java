/*
 * Issues cloud search, detail search and reverse-geocoding requests as asynchronous GETs and hands
 * the parsed results to one registered CloudListener. Each of the three String entry points
 * records the request type and whether a token is added, then buildRequestUrl appends the token,
 * phone info and a signature, and sendRequest starts the GET with a b callback. That callback
 * calls back into notifyFailure or handleResponse, and both choose the result class from
 * requestType, so a reply is read according to the type set by the most recent call. Every
 * listener call runs while holding lock, the same lock taken when the listener is replaced.
 */
package com.baidu.platform.comjni.map.cloud;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.cloud.CloudListener;
import com.baidu.mapapi.cloud.CloudRgcResult;
import com.baidu.mapapi.cloud.CloudSearchResult;
import com.baidu.mapapi.cloud.DetailSearchResult;
import com.baidu.mapapi.http.AsyncHttpClient;
import com.baidu.mapapi.http.HttpClient;
import com.baidu.platform.comjni.util.AppMD5;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONException;
import org.json.JSONObject;

public class a_2 implements ICloudCenter {
    private CloudListener listener;
    /**
     * Held around every listener callback and around replacing the listener, so a callback never
     * sees the listener swapped mid-call.
     */
    protected final Lock lock = new ReentrantLock();
    /**
     * Set false by a(String) and b(String) and true by c(String); only buildRequestUrl reads it.
     */
    private boolean appendToken = true;
    /**
     * Starts true and no shown method changes it, so buildRequestUrl appends a signature to each
     * request.
     */
    private boolean appendSign = true;
    // Pending request type: 10001 search, 10002 detail search, 10003 reverse geocoding.
    private int requestType;
    private AsyncHttpClient httpClient = new AsyncHttpClient();
    /**
     * Raw body of the latest successful reply, stored by the callback before parsing.
     */
    String lastResponse;
    /**
     * Bound to the main looper; the callback posts work here when a reply arrives on another
     * thread.
     */
    Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Delivers an empty result of the kind named by requestType with the given status: -4 from
     * buildRequestUrl when no auth token exists, and -3 for network errors or 1 for other HTTP
     * errors from the callback. For a requestType outside 10001–10003 nothing is delivered.
     */
    void notifyFailure(int status) {
        switch (this.requestType) {
            case 10001:
                CloudSearchResult cloudSearchResult = new CloudSearchResult();
                this.lock.lock();

                try {
                    this.listener.onGetSearchResult(cloudSearchResult, status);
                } finally {
                    this.lock.unlock();
                }
                break;
            case 10002:
                DetailSearchResult detailSearchResult = new DetailSearchResult();
                this.lock.lock();

                try {
                    this.listener.onGetDetailSearchResult(detailSearchResult, status);
                } finally {
                    this.lock.unlock();
                }
                break;
            case 10003:
                CloudRgcResult cloudRgcResult = new CloudRgcResult();
                this.lock.lock();

                try {
                    this.listener.onGetCloudRgcResult(cloudRgcResult, status);
                } finally {
                    this.lock.unlock();
                }
        }

    }

    final boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * A null url means buildRequestUrl gave up, so false is returned and no request is made; true
     * only means the GET was started, and the outcome arrives later through the b callback.
     */
    private boolean sendRequest(String url) {
        if (url == null) {
            return false;
        } else {
            this.httpClient.get(url, new b(this));
            return true;
        }
    }

    /**
     * Null or empty param yields null without telling the listener, while a missing auth token
     * reports -4 before returning null. The order is token (when appendToken is set), then phone
     * info, then sign, because the sign is computed over the query built so far.
     */
    private String buildRequestUrl(String param) {
        if (param != null && !param.equals("")) {
            String token = com.baidu.mapapi.http.HttpClient.getAuthToken();
            if (token == null) {
                this.notifyFailure(-4);
                return null;
            } else {
                if (this.appendToken) {
                    param = param + "&token=" + AppMD5.encodeUrlParamsValue(token);
                }

                param = param + com.baidu.mapapi.http.HttpClient.getPhoneInfo();
                if (this.appendSign) {
                    // The signature covers the encoded query of everything appended above, so
                    // anything added after this line would not be signed.
                    param = param + "&sign=" + AppMD5.getSignMD5String(Uri.parse(param).buildUpon().build().getEncodedQuery());
                }

                return param;
            }
        } else {
            return null;
        }
    }

    /**
     * A reply that is not valid JSON is logged and dropped, so the listener hears nothing for that
     * request.
     */
    final void handleResponse(String strResponse) {
        JSONObject jsonResponse = null;

        try {
            jsonResponse = new JSONObject(strResponse);
        } catch (JSONException ex) {
            ex.printStackTrace();
            return;
        }

        switch (this.requestType) {
            case 10001:
                CloudSearchResult cloudSearchResult = new CloudSearchResult();

                try {
                    // A parse error is only logged; the result, with whatever fields were filled,
                    // is still delivered with its own status field.
                    cloudSearchResult.parseFromJSON(jsonResponse);
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }

                this.lock.lock();

                try {
                    this.listener.onGetSearchResult(cloudSearchResult, cloudSearchResult.status);
                } finally {
                    this.lock.unlock();
                }
                break;
            case 10002:
                DetailSearchResult detailSearchResult = new DetailSearchResult();

                try {
                    detailSearchResult.parseFromJSON(jsonResponse);
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }

                this.lock.lock();

                try {
                    this.listener.onGetDetailSearchResult(detailSearchResult, detailSearchResult.status);
                } finally {
                    this.lock.unlock();
                }
                break;
            case 10003:
                CloudRgcResult result = new CloudRgcResult();

                try {
                    result.parseFromJSON(jsonResponse);
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }

                this.lock.lock();

                try {
                    this.listener.onGetCloudRgcResult(result, result.status);
                } finally {
                    this.lock.unlock();
                }
        }

    }

    /**
     * Replaces the listener under lock, so a callback already in progress finishes with the old
     * one.
     */
    @Override
    public void a(CloudListener listener) {
        this.lock.lock();
        this.listener = listener;
        this.lock.unlock();
    }

    /**
     * Search request without a token; the result reaches onGetSearchResult. Returns false when no
     * URL could be built.
     */
    @Override
    public boolean a(String param) {
        this.requestType = 10001;
        this.appendToken = false;
        return this.sendRequest(this.buildRequestUrl(param));
    }

    /**
     * Detail search, also without a token; the result reaches onGetDetailSearchResult.
     */
    @Override
    public boolean b(String param) {
        this.requestType = 10002;
        this.appendToken = false;
        return this.sendRequest(this.buildRequestUrl(param));
    }

    /**
     * Reverse geocoding, the only request that appends the token; the result reaches
     * onGetCloudRgcResult.
     */
    @Override
    public boolean c(String param) {
        this.requestType = 10003;
        this.appendToken = true;
        return this.sendRequest(this.buildRequestUrl(param));
    }
}
