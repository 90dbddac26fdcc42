// Stand-in for the maker's analytics wrapper (com.lib.pay.um, over Umeng): no analytics is
// started; it only reads the channel from the manifest.
package com.lib.pay.um;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class MobclickHelper {

    private static Context context;

    /** Keeps the application context for getChannel. */
    public static void preInit(Context ctx) {
        context = ctx.getApplicationContext();
    }

    /** Would start the analytics SDK; the stand-in starts nothing. */
    public static void init(Context ctx) {
    }

    /**
     * The manifest's UMENG_CHANNEL meta-data as a String (e.g. "38001"), or null when preInit has
     * not run or the meta-data is missing.
     */
    public static String getChannel() {
        if (context == null) {
            return null;
        }
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData == null || info.metaData.get("UMENG_CHANNEL") == null) {
                return null;
            }
            // aapt stores a numeric value such as 38001 as an Integer.
            return String.valueOf(info.metaData.get("UMENG_CHANNEL"));
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
