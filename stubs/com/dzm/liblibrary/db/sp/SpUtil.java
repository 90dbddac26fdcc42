// Stand-in for the maker's base library (com.dzm.liblibrary): values in a named SharedPreferences
// file.
package com.dzm.liblibrary.db.sp;

import android.content.Context;
import android.content.SharedPreferences;

import com.dzm.liblibrary.utils.LibUtils;

public class SpUtil {

    public static boolean getBoolean(String file, String key, boolean def) {
        return prefs(file).getBoolean(key, def);
    }

    public static void putBoolean(String file, String key, boolean value) {
        prefs(file).edit().putBoolean(key, value).apply();
    }

    public static String getString(String file, String key, String def) {
        return prefs(file).getString(key, def);
    }

    public static void putString(String file, String key, String value) {
        prefs(file).edit().putString(key, value).apply();
    }

    private static SharedPreferences prefs(String file) {
        return LibUtils.getContext().getSharedPreferences(file, Context.MODE_PRIVATE);
    }
}
