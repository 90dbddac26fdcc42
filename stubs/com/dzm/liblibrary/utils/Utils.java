// Stand-in for the maker's base library (com.dzm.liblibrary): app information helpers.
package com.dzm.liblibrary.utils;

import android.content.Context;

public class Utils {

    /** The app's name: the application label from the manifest. */
    public static String b(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }
}
