/*
 * Reads and writes booleans in the default SharedPreferences of the context that $ holds, which
 * must be set first.
 */
package com.zallavex.lesscode.core;

import android.preference.PreferenceManager;

/**
 * Booleans in the app's default SharedPreferences.
 */
public class SharedPreferenceLess {

    public static boolean getBoolean(String key, boolean defaultValue) {
        return PreferenceManager.getDefaultSharedPreferences($.getInstance().getContext()).getBoolean(key, defaultValue);
    }

    public static void putBoolean(String key, boolean value) {
        // commit writes synchronously; its result is not checked.
        PreferenceManager.getDefaultSharedPreferences($.getInstance().getContext()).edit().putBoolean(key, value).commit();
    }
}
