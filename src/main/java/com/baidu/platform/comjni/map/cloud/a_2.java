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
    private CloudListener c;
    protected final Lock a = new ReentrantLock();
    private boolean d = true;
    private boolean e = true;
    // Pending request type: 10001 search, 10002 detail search, 10003 reverse geocoding.
    private int b;
    private AsyncHttpClient f = new AsyncHttpClient();
    String h;
    Handler g = new Handler(Looper.getMainLooper());

    void a(int status) {
        switch (this.b) {
            case 10001:
                CloudSearchResult cloudSearchResult = new CloudSearchResult();
                this.a.lock();

                try {
                    this.c.onGetSearchResult(cloudSearchResult, status);
                } finally {
                    this.a.unlock();
                }
                break;
            case 10002:
                DetailSearchResult detailSearchResult = new DetailSearchResult();
                this.a.lock();

                try {
                    this.c.onGetDetailSearchResult(detailSearchResult, status);
                } finally {
                    this.a.unlock();
                }
                break;
            case 10003:
                CloudRgcResult cloudRgcResult = new CloudRgcResult();
                this.a.lock();

                try {
                    this.c.onGetCloudRgcResult(cloudRgcResult, status);
                } finally {
                    this.a.unlock();
                }
        }

    }

    final boolean a() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    private boolean d(String url) {
        if (url == null) {
            return false;
        } else {
            this.f.get(url, new b(this));
            return true;
        }
    }

    private String e(String param) {
        if (param != null && !param.equals("")) {
            String token = com.baidu.mapapi.http.HttpClient.getAuthToken();
            if (token == null) {
                this.a(-4);
                return null;
            } else {
                if (this.d) {
                    param = param + "&token=" + AppMD5.encodeUrlParamsValue(token);
                }

                param = param + com.baidu.mapapi.http.HttpClient.getPhoneInfo();
                if (this.e) {
                    param = param + "&sign=" + AppMD5.getSignMD5String(Uri.parse(param).buildUpon().build().getEncodedQuery());
                }

                return param;
            }
        } else {
            return null;
        }
    }

    final void f(String strResponse) {
        JSONObject jsonResponse = null;

        try {
            jsonResponse = new JSONObject(strResponse);
        } catch (JSONException ex) {
            ex.printStackTrace();
            return;
        }

        switch (this.b) {
            case 10001:
                CloudSearchResult cloudSearchResult = new CloudSearchResult();

                try {
                    cloudSearchResult.parseFromJSON(jsonResponse);
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }

                this.a.lock();

                try {
                    this.c.onGetSearchResult(cloudSearchResult, cloudSearchResult.status);
                } finally {
                    this.a.unlock();
                }
                break;
            case 10002:
                DetailSearchResult detailSearchResult = new DetailSearchResult();

                try {
                    detailSearchResult.parseFromJSON(jsonResponse);
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }

                this.a.lock();

                try {
                    this.c.onGetDetailSearchResult(detailSearchResult, detailSearchResult.status);
                } finally {
                    this.a.unlock();
                }
                break;
            case 10003:
                CloudRgcResult result = new CloudRgcResult();

                try {
                    result.parseFromJSON(jsonResponse);
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }

                this.a.lock();

                try {
                    this.c.onGetCloudRgcResult(result, result.status);
                } finally {
                    this.a.unlock();
                }
        }

    }

    @Override
    public void a(CloudListener listener) {
        this.a.lock();
        this.c = listener;
        this.a.unlock();
    }

    @Override
    public boolean a(String param) {
        this.b = 10001;
        this.d = false;
        return this.d(this.e(param));
    }

    @Override
    public boolean b(String param) {
        this.b = 10002;
        this.d = false;
        return this.d(this.e(param));
    }

    @Override
    public boolean c(String param) {
        this.b = 10003;
        this.d = true;
        return this.d(this.e(param));
    }
}
