/*
 * Wraps a private SharedPreferences file named by the caller, saving the login name and password
 * under the keys "userName" and "password" that getValue reads back. AppContext.context has to be
 * set before construction.
 */
package com.rendania.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.rendania.app.AppContext;

public class PreferenceStore {

    private SharedPreferences prefs;

    private SharedPreferences.Editor editor;

    public PreferenceStore(String name) {
        prefs = AppContext.context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public void saveCredentials(String username, String password) {
        editor = prefs.edit();
        editor.putString("userName", username);
        editor.putString("password", password);
        // commit writes synchronously on the calling thread and returns only when the write is
        // done.
        editor.commit();
    }

    public void savePassword(String password) {
        editor = prefs.edit();
        editor.putString("password", password);
        editor.commit();
    }

    public String getValue(String key) {
        // A missing key yields an empty string, never null.
        return prefs.getString(key, "");
    }

}
