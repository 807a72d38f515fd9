package com.baidu.mapapi.cloud;

import org.json.JSONException;
import org.json.JSONObject;

/** Stand-in for the common part of Baidu's cloud search results: the status the server answered. */
public abstract class BaseCloudResult {
    public int status;
    public String message;

    public void parseFromJSON(JSONObject json) throws JSONException {
        status = json.getInt("status");
        message = json.optString("message");
    }
}
