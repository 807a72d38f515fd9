/*
 * Parses JSON text with a fresh Gson per call; fromJson takes a plain class, while fromJsonType
 * takes a TypeToken so generic targets such as lists keep their element type.
 */
package com.mh.library.network;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public class GsonUtil {

    public static <T> T fromJsonType(String text,TypeToken<T> tToken){
        Gson gson = new Gson();
        return gson.fromJson(text,tToken.getType());
    }

    public static <T> T fromJson(String text,Class<T> classOfT){
        Gson gson = new Gson();
        return gson.fromJson(text,classOfT);
    }

}
