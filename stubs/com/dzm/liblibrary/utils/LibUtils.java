// Stand-in for the maker's base library (com.dzm.liblibrary): holds the application context the
// other helpers use.
package com.dzm.liblibrary.utils;

import android.app.Application;
import android.content.Context;

public class LibUtils {

    private static Context context;

    /** Keeps the application context; call once from Application before using the helpers. */
    public static void init(Application application) {
        context = application.getApplicationContext();
    }

    /**
     * The application context given to init.
     *
     * @throws IllegalStateException if init has not been called
     */
    public static Context getContext() {
        if (context == null) {
            throw new IllegalStateException("LibUtils.init(Application) has not been called");
        }
        return context;
    }
}
