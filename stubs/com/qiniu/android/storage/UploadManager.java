/*
 * Stand-in for the qiniu SDK's UploadManager. qiniu's own cloud is not reachable, so the bytes go to
 * the upload URL that the token's put policy names (the token is accessKey:sign:base64url(policy JSON),
 * with "uploadUrl" in the policy): a POST of application/octet-stream with query parameters key and
 * token, on a background thread. The handler runs on the main thread with the JSON reply.
 */
package com.qiniu.android.storage;

import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.qiniu.android.http.ResponseInfo;

import org.json.JSONObject;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public final class UploadManager {
    private static final OkHttpClient CLIENT = new OkHttpClient();

    /**
     * options is never read here, so the mime type, progress handler or cancellation that qiniu's
     * UploadOptions would carry has no effect.
     */
    public void put(final byte[] data, final String key, final String token,
                    final UpCompletionHandler handler, Object options) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                ResponseInfo info;
                JSONObject response = null;
                String uploadUrl;
                try {
                    String policy = new String(Base64.decode(token.split(":")[2],
                            Base64.URL_SAFE | Base64.NO_WRAP), "UTF-8");
                    uploadUrl = new JSONObject(policy).getString("uploadUrl");
                } catch (Exception e) {
                    complete(handler, key, new ResponseInfo(ResponseInfo.INVALID_TOKEN, "invalid token"), null);
                    return;
                }
                HttpUrl url = HttpUrl.parse(uploadUrl).newBuilder()
                        .addQueryParameter("key", key)
                        .addQueryParameter("token", token)
                        .build();
                Request request = new Request.Builder().url(url)
                        .post(RequestBody.create(MediaType.parse("application/octet-stream"), data))
                        .build();
                try (Response reply = CLIENT.newCall(request).execute()) {
                    String body = reply.body() == null ? "" : reply.body().string();
                    if (reply.code() == 200) {
                        response = new JSONObject(body);
                        info = new ResponseInfo(200, null);
                    } else {
                        info = new ResponseInfo(reply.code(), body);
                    }
                } catch (Exception e) {
                    info = new ResponseInfo(ResponseInfo.NETWORK_ERROR, e.toString());
                }
                complete(handler, key, info, response);
            }
        }).start();
    }

    private static void complete(final UpCompletionHandler handler, final String key,
                                 final ResponseInfo info, final JSONObject response) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                handler.complete(key, info, response);
            }
        });
    }
}
