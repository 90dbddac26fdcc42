// Stand-in for the maker's base library (com.dzm.liblibrary): owns the app's OkHttp client.
package com.dzm.liblibrary.http.http;

import android.util.Log;

import java.io.IOException;
import java.util.List;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HttpSir {

    private static final String TAG = "HttpSir";
    private static final HttpSir INSTANCE = new HttpSir();

    private boolean debug;
    private OkHttpClient client;

    public static HttpSir getInstance() {
        return INSTANCE;
    }

    /** When true, the client built by addInterceptors logs each request and its response code. */
    public HttpSir setDebug(boolean debug) {
        this.debug = debug;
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
        if (debug) {
            builder.addInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    Request request = chain.request();
                    Log.d(TAG, request.method() + " " + request.url());
                    Response response = chain.proceed(request);
                    Log.d(TAG, response.code() + " " + request.url());
                    return response;
                }
            });
        }
        client = builder.build();
        return this;
    }
}
