/*
 * Sets up shared libraries when the process starts. attachBaseContext installs MultiDex before
 * anything else runs, so classes in secondary dex files can load. onCreate builds the $ core with
 * logging under the WSDS tag and two five-second values, then gives HttpSir an OkHttp interceptor
 * that adds common headers to each request, plus the user's token when one is stored.
 */
package com.brivevan.seek.ui;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;
import android.text.TextUtils;

import com.adzz.show.AdShowInit;
import com.dzm.liblibrary.http.http.HttpSir;
import com.dzm.liblibrary.utils.LibUtils;
import com.dzm.liblibrary.utils.LogUtils;
import com.zallavex.lesscode.core.$;
import com.jt.recover.manager.RecoverManager;
import com.lib.pay.um.MobclickHelper;
import com.login.UserManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class App extends Application {

    public void initLibraries() {
        //init helper
        LibUtils.init(this);
        RecoverManager.getInstance().init(this);
        MobclickHelper.preInit(this);
        AdShowInit.initAd(this);
        MobclickHelper.init(this);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        //分包方法调用
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Both http values are in milliseconds: 1000 * 5 = 5000, five seconds each.
        $.getInstance()
                .context(getApplicationContext())
                .log(true, "WSDS")
                .http(1000 * 5, 1000 * 5)
                .build();
        List<Interceptor> interceptors = new ArrayList<>();
        interceptors.add(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request oldRequest = chain.request();
                Request.Builder uRequest = oldRequest.newBuilder();
                //公共请求头
                uRequest.addHeader("Content-Type", "application/json; charset=UTF-8")
                        .addHeader("Accept-Encoding", "gzip, deflate")
                        .addHeader("Connection", "keep-alive")
                        .addHeader("Accept", "*/*")
                        .addHeader("userAgent", "Android");
                LogUtils.log("App == > url :" + oldRequest.url().toString());
                // Authorization is added only when the token is non-empty, so signed-out requests
                // go without it.
                if (!TextUtils.isEmpty(UserManager.getInstance().getToken())) {
                    uRequest.addHeader("Authorization", UserManager.getInstance().getToken());
                }
                // newBuilder edits a copy, so the original request is left as it was and the
                // rebuilt one is sent on.
                return chain.proceed(uRequest.build());
            }
        });
        // Registered after the list is filled, with the client's debug mode off.
        HttpSir.getInstance().setDebug(false).addInterceptors(interceptors);
    }
}
