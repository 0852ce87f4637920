package com.net.network;

import android.content.Context;
import android.content.SharedPreferences;

import com.application.NetworkMonitorApp;

/**
 * Reads and writes single values in a named SharedPreferences file, by the value's type.
 */
public enum PreferenceStore {
    Instance;

    private SharedPreferences getPreferences(String prefsFileName) {
        return NetworkMonitorApp.getAppContext().getSharedPreferences(prefsFileName, Context.MODE_PRIVATE);
    }

    public <T> T get(Class<T> type, String prefsFileName, String key, T defaultValue) {
        SharedPreferences preferences = getPreferences(prefsFileName);
        if (type == Long.class)
            return type.cast(preferences.getLong(key, (Long) defaultValue));
        return type.cast(preferences.getString(key, (String) defaultValue));
    }

    public <T> void put(Class<T> type, String prefsFileName, String key, T value) {
        SharedPreferences.Editor editor = getPreferences(prefsFileName).edit();
        if (type == Long.class)
            editor.putLong(key, (Long) value);
        else
            editor.putString(key, (String) value);
        editor.apply();
    }
}
