/*
 * Adapts Retrofit string responses to the server's errno envelope. onResponse closes the optional
 * loading dialog, parses the body as JSON and sends errno 0 to onSuccess with the "data" field or
 * the whole body, and any other errno to onError with the data, msg or error text. A login reply
 * carrying a "user" array first sets the shared user, token and token-valid flag. onFailure maps
 * transport errors to app codes by matching text in the throwable and, on a 401 while the token
 * was valid, logs in again with the stored credentials.
 */
package com.rendania.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.google.gson.Gson;
import com.rendania.app.AppContext;
import com.mh.library.bean.UserMessage;
import com.mh.library.network.ApiClient;
import com.mh.library.network.RequestParams;
import com.mh.library.network.api.LoginApi;
import com.mh.library.util.DeviceUtils;
import com.mh.library.util.SpUtils;
import com.mh.library.util.StringUtils;
import com.mh.library.view.dialog.LoadingDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class ResponseCallback implements Callback<String> {

    private Dialog progressDialog;

    public ResponseCallback() {

    }

    /**
     * The loading dialog is shown when the callback is built and closed in whichever of onResponse
     * or onFailure runs.
     */
    public ResponseCallback(Activity activity) {
        progressDialog = LoadingDialog.create(activity, "");
        progressDialog.show();
    }

    /**
     * 当返回成功时
     *
     * @param data 返回的字符文体
     */
    public abstract void onSuccess(String data);

    /**
     * @param message 返回的提示信息
     */
    public abstract void onError(int errno, String message);

    /**
     * @param errorType 返回的错误类型
     */
    public void onErrorType(int errno, String errorType){};

    @Override
    public void onResponse(Call<String> call, Response<String> response) {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }

        // A null or empty body is reported as errno 233 without parsing.
        if (StringUtils.isEmpty(response.body())) {
            onError(233, "获取的返回值s为空值");
            return;
        }

        try {
            JSONObject jsonObject = new JSONObject(response.body());
            int errno = jsonObject.getInt("errno");
            if (errno == 0) {
                // This matches "data" anywhere in the JSON text, not only as a key; if the key is
                // then absent, getString throws and the catch below reports errno 233.
                if (jsonObject.toString().contains("data")) {
                    // 登录的返回：先存好用户信息和 token，onSuccess 里的下一个请求才用得上
                    if (jsonObject.has("user")) {
                        AppContext.isTokenValid = true;

                        // "user" holds a JSON array as a string; only its first element is turned
                        // into a UserMessage by Gson.
                        JSONArray jsonArray = new JSONArray(jsonObject.getString("user"));
                        JSONObject obj = jsonArray.getJSONObject(0);
                        Gson gson = new Gson();
                        AppContext.userMessage = gson.fromJson(obj.toString(), UserMessage.class);
                        RequestParams.token = jsonObject.getString("data");
                    }

                    onSuccess(jsonObject.getString("data"));
                } else {
                    onSuccess(response.body());
                }
            } else {
                // The error text is taken from data first, then msg, then error.
                if (jsonObject.toString().contains("data")) {
                    onError(errno, jsonObject.getString("data"));
                } else if (jsonObject.toString().contains("msg")){
                    onError(errno, jsonObject.getString("msg"));
                }else{
                    onError(errno, jsonObject.getString("error"));
                }
            }

            // Runs after onSuccess or onError, for any errno, whenever the reply has an errorType
            // field.
            if(jsonObject.has("errorType"))
                onErrorType(errno, jsonObject.getString("errorType"));
        } catch (JSONException e) {
            // 返回值不是 JSON 或缺少字段：也要告诉调用方请求已结束
            onError(233, e.toString());
        } catch (Exception e) {
            // Other exceptions, including runtime ones thrown from a subclass's onSuccess or
            // onError, are only logged and reach no callback.
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(Call<String> call, Throwable t) {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }

        // Clearing the flag first means a second 401 during the new login is reported as an error
        // instead of starting another login.
        if (t.toString().contains("401")) {
            if (AppContext.isTokenValid) {
                AppContext.isTokenValid = false;
                autoLogin();
            } else {
                onError(401, t.toString());
            }
        } else if (t.toString().contains("403") || t.toString().contains("No address associated with hostname")) {
            // Later requests go to the alternate base URL, and this one reports errno 600.
            ApiClient.getInstance().setBaseUrl("http://203.0.113.10/web/api/");
            onError(600, t.toString());
        } else if (t.toString().contains("500")) {
            onError(500, t.toString());
        } else if (t.toString().contains("network not connected")) {
            onError(-2, t.toString());
        } else if (t.toString().contains("Socket closed")) {
            // ignore
        } else if (t.toString().contains("timeout")) {
            onError(604, t.toString());
        } else {
            // Any unmatched failure is reported as 600, the same code used for the 403 and
            // hostname case.
            onError(600, t.toString());
        }
    }

    /**
     * The no-argument constructor is used, so this login shows no loading dialog; its onSuccess
     * gets the "data" field, which is the token. On failure it marks authentication as failed,
     * clears the saved password and broadcasts, so a later auto login sends an empty password.
     */
    private static void autoLogin() {
        final PreferenceStore store = new PreferenceStore("UserAccount");
        new LoginApi().login(store.getValue("userName"), store.getValue("password"),
                DeviceUtils.getDeviceId(AppContext.context), "1268710",
                AppContext.registrationId, DeviceUtils.getAppVersion(AppContext.context),
                new ResponseCallback() {
                    @Override
                    public void onSuccess(String token) {
                        RequestParams.token = token;
                        AppContext.isTokenValid = true;
                    }

                    @Override
                    public void onError(int errno, String message) {
                        // 免密验证失败的界面刷新
                        SpUtils.put(AppContext.context, "isAuthenticationFailure", true);

                        // 清掉保存的密码
                        new PreferenceStore("UserAccount").savePassword("");

                        // 发出通知
                        Intent intent = new Intent();
                        // Receivers registered for this action refresh the screen after a failed
                        // login.
                        intent.setAction("RefreshAuthenticationFailure");
                        AppContext.context.sendBroadcast(intent);
                    }
                });
    }
}
