/*
 * All reads and writes go through prefs, which opens the single private file named by FILE_NAME.
 * In put, the value's runtime type picks the typed setter; in get, the default's type picks the
 * typed getter, so callers must read a key with a default of the same type it was stored with.
 */
package com.mh.library.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用的偏好设置：所有键都存放在同一个 SharedPreferences 文件中，
 * 一个界面写入的键可以被其它界面读取。
 */
public class SpUtils {

    private static final String FILE_NAME = "share_data";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 按值的类型保存（Boolean、String、Integer、Long、Float，其它类型存为字符串）
     */
    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = prefs(context).edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // A Double or any other object is stored as its toString text, and a null value is
            // passed to putString as null, which removes the key.
            editor.putString(key, value == null ? null : value.toString());
        }
        // commit writes synchronously before returning; its success result is not checked.
        editor.commit();
    }

    /**
     * 按默认值的类型读取，键不存在时返回默认值
     */
    public static Object get(Context context, String key, Object defaultValue) {
        SharedPreferences sp = prefs(context);
        // A key stored with one type and read with a default of another makes the typed getter
        // throw ClassCastException; for example, put 5 and then get with default "0".
        if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sp.getLong(key, (Long) defaultValue);
        } else if (defaultValue instanceof Float) {
            return sp.getFloat(key, (Float) defaultValue);
        }
        // A null default returns null when the key is absent.
        return sp.getString(key, defaultValue == null ? null : defaultValue.toString());
    }
}
