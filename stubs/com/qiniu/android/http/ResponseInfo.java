/*
 * Stand-in for the qiniu SDK's ResponseInfo: the HTTP status of one upload and its error text.
 */
package com.qiniu.android.http;

public final class ResponseInfo {
    /** 上传令牌无法解析 */
    public static final int INVALID_TOKEN = -5;
    /** 网络错误 */
    public static final int NETWORK_ERROR = -1;

    public final int statusCode;
    public final String error;

    public ResponseInfo(int statusCode, String error) {
        this.statusCode = statusCode;
        this.error = error;
    }

    public boolean isOK() {
        return statusCode == 200 && error == null;
    }

    @Override
    public String toString() {
        return "{ResponseInfo: status:" + statusCode + ", error:" + error + "}";
    }
}
