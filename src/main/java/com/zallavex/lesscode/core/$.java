/*
 * A process-wide singleton that holds the application context for the lesscode helpers.
 * context(...) must be called before SharedPreferenceLess or ToastLess is used, and every setter
 * returns this so set-up can be chained.
 */
package com.zallavex.lesscode.core;

import android.content.Context;

/**
 * Set-up of the lesscode helpers: keeps the application context that SharedPreferenceLess and
 * ToastLess use.
 */
public class $ {

    private static volatile $ instance;

    private Context context;

    public static $ getInstance() {
        if (instance == null) {
            synchronized ($.class) {
                if (instance == null) {
                    instance = new $();
                }
            }
        }
        return instance;
    }

    public $ context(Context context) {
        // Keeping the application context rather than the one passed in stops the singleton from
        // holding on to an Activity.
        this.context = context.getApplicationContext();
        return this;
    }

    /**
     * The copy of lesscode in this app has no logger or HTTP client to set up, so the log and
     * http settings are accepted and not kept.
     */
    public $ log(boolean enabled, String tag) {
        return this;
    }

    public $ http(int connectTimeout, int readTimeout) {
        return this;
    }

    public $ build() {
        return this;
    }

    Context getContext() {
        return context;
    }
}
