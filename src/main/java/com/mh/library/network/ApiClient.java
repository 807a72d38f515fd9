/*
 * Builds one shared Retrofit instance over an OkHttp client with two interceptors. The first
 * refuses requests when the network is down, and the second turns 401 replies into IOExceptions.
 * setAppContext must be called before any request runs, because the connectivity interceptor reads
 * the static context at request time. getInstance lazily creates the singleton. createService
 * builds typed API interfaces from the current Retrofit, and setBaseUrl replaces it, so services
 * created earlier keep the old base URL.
 */
package com.mh.library.network;

import android.content.Context;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * API客户端管理类
 * 封装Retrofit实例，提供便捷的API访问
 * 包含网络状态检查、请求超时配置和认证错误处理
 */
public class ApiClient {
    private static ApiClient instance;
    private Retrofit retrofit;
    /**
     * Static and shared with the interceptor, which reads it on every request rather than at
     * construction.
     */
    private static Context appContext;

    /**
     * 设置应用上下文，用于网络状态检查
     */
    public static void setAppContext(Context context) {
        appContext = context;
    }


    private ApiClient() {
        initRetrofit();
    }

    /**
     * Synchronized so that concurrent first calls build only one client.
     */
    public static synchronized ApiClient getInstance() {
        if (instance == null) {
            instance = new ApiClient();
        }
        return instance;
    }

    private void initRetrofit() {
        // 创建OkHttpClient，配置超时设置和拦截器
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                // 添加网络状态检查拦截器
                .addInterceptor(chain -> {
                    Request request = chain.request();
                    // 检查网络连接状态
                    if (!NetworkUtil.isNetworkAvailable(appContext)) {
                        // Thrown before any connection attempt, so callers get an immediate
                        // IOException instead of waiting for a timeout.
                        throw new IOException("network not connected");
                    }
                    return chain.proceed(request);
                })
                // 添加认证错误处理拦截器
                .addInterceptor(chain -> {
                    Response response = chain.proceed(chain.request());
                    // 处理认证错误
                    if (response.code() == 401) {
                        // Closed before throwing because the caller never receives this response
                        // and cannot release its body.
                        response.close();
                        throw new IOException("401 UnAuthentication");
                    }
                    return response;
                })
                // 配置连接超时
                .connectTimeout(15, TimeUnit.SECONDS)
                // 配置读取超时
                .readTimeout(15, TimeUnit.SECONDS)
                // 配置写入超时
                .writeTimeout(15, TimeUnit.SECONDS)
                // 连接失败时重试
                .retryOnConnectionFailure(true)
                .build();

        // 创建Retrofit实例
        retrofit = new Retrofit.Builder()
                .baseUrl("http://api.sample-host.example/web/api/")
                .addConverterFactory(ScalarsConverterFactory.create())
                .addCallAdapterFactory(retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory.create())
                .client(okHttpClient)
                // 回调在主线程执行（与 Android 平台默认一致，在其它宿主上也如此）
                .callbackExecutor(new android.os.Handler(android.os.Looper.getMainLooper())::post)
                .build();
    }

    /**
     * 设置新的基础URL
     */
    public void setBaseUrl(String baseUrl) {
        // newBuilder keeps the client, converters, call adapter and executor, so only the base URL
        // changes.
        Retrofit.Builder builder = retrofit.newBuilder();
        retrofit = builder.baseUrl(baseUrl).build();
    }

    /**
     * 创建API服务实例
     */
    public <T> T createService(Class<T> serviceClass) {
        // Each call returns a new proxy bound to whichever Retrofit is current at that moment.
        return retrofit.create(serviceClass);
    }
}
