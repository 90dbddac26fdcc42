// Stand-in for the maker's base library (com.dzm.liblibrary): owns the app's OkHttp client.
package com.dzm.liblibrary.http.http;

import java.util.List;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

public class HttpSir {

    private static final HttpSir INSTANCE = new HttpSir();

    private OkHttpClient client;

    public static HttpSir getInstance() {
        return INSTANCE;
    }

    /** The maker's debug switch; this stand-in has no extra logging to switch. */
    public HttpSir setDebug(boolean debug) {
        return this;
    }

    /** Builds the app's OkHttpClient with the given interceptors, in order. */
    public HttpSir addInterceptors(List<Interceptor> interceptors) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        if (interceptors != null) {
            for (Interceptor interceptor : interceptors) {
                builder.addInterceptor(interceptor);
            }
        }
        client = builder.build();
        return this;
    }
}
